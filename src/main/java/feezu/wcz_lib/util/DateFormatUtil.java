package feezu.wcz_lib.util;

import java.util.Date;

/**
 * Rewrites a date text from one pattern into another, e.g. "2016-03-01 09:30" in
 * "yyyy-MM-dd HH:mm" to "16-03-01 09:30" in "yy-MM-dd HH:mm". Unreadable text gives "".
 */
public class DateFormatUtil {

    /**
     * Unreadable text gets whatever DateUtils.parse answers for it.
     */
    public static Date parse(String text, String pattern) {
        return DateUtils.parse(text, pattern);
    }

    public static String reformat(String text, String fromPattern, String toPattern) {
        // The text is parsed with the first pattern and written with the second.
        return DateUtils.format(DateUtils.parse(text, fromPattern), toPattern);
    }

    /**
     * convert, convertDate and the three-argument formatDate all answer exactly as reformat.
     */
    public static String convert(String text, String fromPattern, String toPattern) {
        return reformat(text, fromPattern, toPattern);
    }

    public static String convertDate(String text, String fromPattern, String toPattern) {
        return reformat(text, fromPattern, toPattern);
    }

    public static String formatDate(String text, String fromPattern, String toPattern) {
        return reformat(text, fromPattern, toPattern);
    }

    /** The text written again in the same pattern, or "" when it does not fit it. */
    public static String formatDate(String text, String pattern) {
        // The same pattern on both sides rewrites the text in that pattern's normal form.
        return reformat(text, pattern, pattern);
    }
}
