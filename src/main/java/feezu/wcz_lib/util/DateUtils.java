package feezu.wcz_lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates to and from text, and the length of a time span as text ("1天2小时30分钟").
 */
public class DateUtils {

    /**
     * Every formatRange and getTimeSpan caller that passes no pattern reads both times in this
     * one.
     */
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /** "" for a null date. */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // SimpleDateFormat keeps state while it works and is not thread-safe, so each call builds
        // its own instead of sharing one.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    /** null for empty or unreadable text. */
    public static Date parse(String text, String pattern) {
        if (StringUtils2.isEmpty(text)) {
            return null;
        }
        try {
            // DateFormat.parse reads from the start of the text and ignores anything left after
            // the pattern.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            Logger2.error("DateUtils", "parse failed: " + text + " as " + pattern);
            return null;
        }
    }

    public static Date parseDate(String text, String pattern) {
        return parse(text, pattern);
    }

    /**
     * The span from start to end, both written in pattern. With unit "D" the span is told in
     * days, hours and minutes ("2天3小时"), otherwise in hours and minutes ("51小时"). Parts that
     * are zero are left out; a span under a minute gives "0分钟". "" when a time cannot be read.
     */
    public static String getTimeSpan(String start, String end, String pattern, String unit) {
        Date startDate = parse(start, pattern);
        Date endDate = parse(end, pattern);
        if (startDate == null || endDate == null) {
            return "";
        }
        // Seconds are cut off before splitting: 90 seconds counts as 1 minute. An end before the
        // start counts as 0, so it reads "0分钟". Example with "D": 3185 minutes is 2 days (2880),
        // then 305 minutes, which is 5 hours and 5 minutes, giving "2天5小时5分钟".
        long minutes = Math.max(0, (endDate.getTime() - startDate.getTime()) / 60000L);
        long days = 0;
        if ("D".equals(unit)) {
            // Without "D" the whole span stays in hours, so 3185 minutes gives "53小时5分钟".
            days = minutes / (24 * 60);
            minutes = minutes % (24 * 60);
        }
        long hours = minutes / 60;
        minutes = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // The length test makes sure the answer is never empty once both times have been read.
        if (minutes > 0 || sb.length() == 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }

    public static String formatRange(String start, String end, String pattern, String unit) {
        return getTimeSpan(start, end, pattern, unit);
    }

    /** Both times in "yyyy-MM-dd HH:mm". */
    public static String formatRange(String start, String end) {
        return getTimeSpan(start, end, DEFAULT_PATTERN, "D");
    }

    public static String getDuration(String start, String end, String pattern) {
        return getTimeSpan(start, end, pattern, "D");
    }
}
