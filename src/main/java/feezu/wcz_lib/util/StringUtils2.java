package feezu.wcz_lib.util;

import android.text.InputFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 说明 : 字符串处理类. toInteger, toDouble and isBlank come from the copy kept in ble_control.
 */
public class StringUtils2 extends cn.zaldarix.ble_control.util.StringUtils2 {

    /**
     * 11 digits starting with 1, tested after trimming.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * At each position the alternatives are tried in order, so a number starting with 1 wins over
     * the 7 to 8 digit form. There are no word boundaries, so a longer run of digits still yields
     * its first match.
     */
    private static final Pattern PHONE_IN_TEXT = Pattern.compile("1\\d{10}|0\\d{2,3}-?\\d{7,8}|400-?\\d{3}-?\\d{4}|\\d{7,8}");
    /**
     * Only letters and digits, 6 to 16 of them. isStrongPassword builds on this rule.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    /**
     * An optional minus, then digits, then an optional fraction. "+1", ".5" and "1e3" do not
     * match.
     */
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    /** null or ""; blanks and the text "null" are not empty. */
    public static boolean isEmpty(CharSequence str) {
        // Takes a CharSequence so that a TextView's Editable text can be passed straight in.
        return str == null || str.length() == 0;
    }

    /** Empty, or a number equal to zero. */
    public static boolean isEmptyOrZero(String str) {
        if (isEmpty(str)) {
            return true;
        }
        // A null from parseDouble counts as empty as well. "-0" equals 0 and so counts as zero.
        Double d = parseDouble(str);
        return d == null || d == 0;
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }

    public static String trimToEmpty(String str) {
        return trim(str);
    }

    /** Trims the text and drops characters outside the basic plane (emoji), which the server cannot store. */
    public static String filterText(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each emoji is two surrogate chars, and both halves are dropped here.
            if (!Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        // Trimming comes after filtering, so "😀 hi" becomes "hi".
        return sb.toString().trim();
    }

    public static String cleanText(String str) {
        return filterText(str);
    }

    public static String trimText(String str) {
        return filterText(str);
    }

    public static String sanitize(String str) {
        return filterText(str);
    }

    public static String encode(String str) {
        try {
            // Form encoding: a space becomes "+", not "%20". UTF-8 is always supported, so the
            // catch is not reached in practice.
            return URLEncoder.encode(nullToEmpty(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return nullToEmpty(str);
        }
    }

    /** Keeps the first maxLength characters and appends the ellipsis when the text is longer. */
    public static String ellipsize(String str, String ellipsis, int maxLength) {
        // The ellipsis is not counted in maxLength: ("abcdef", "...", 3) gives "abc...". Null
        // stays null.
        if (str == null || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength) + ellipsis;
    }

    public static boolean isPhoneNumber(String str) {
        // Only the check trims. Callers still hold the untrimmed text.
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    public static boolean isPhone(String str) {
        return isPhoneNumber(str);
    }

    /** The first telephone number found in the text, or "". */
    public static String extractPhoneNumber(String str) {
        if (isEmpty(str)) {
            return "";
        }
        Matcher m = PHONE_IN_TEXT.matcher(str);
        return m.find() ? m.group() : "";
    }

    public static String getPhoneNumber(String str) {
        return extractPhoneNumber(str);
    }

    /** 6 to 16 letters and digits. */
    public static boolean isValidPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }

    public static boolean isPassword(String str) {
        return isValidPassword(str);
    }

    /** A valid password holding both letters and digits. */
    public static boolean isStrongPassword(String str) {
        // String.matches needs the whole text to match, hence the .* on both sides.
        return isValidPassword(str) && str.matches(".*[A-Za-z].*") && str.matches(".*\\d.*");
    }

    /** A six digit verification code. */
    public static boolean isValidCode(String str) {
        return str != null && str.matches("^\\d{6}$");
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static boolean isPostcode(String str) {
        return str != null && str.matches("^\\d{6}$");
    }

    /** yyyy-MM-dd */
    public static boolean isDateFormat(String str) {
        // Only the shape is checked: "2017-13-45" passes.
        return str != null && str.matches("^\\d{4}-\\d{2}-\\d{2}$");
    }

    public static boolean isNumeric(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    public static boolean isNumber(String str) {
        return isNumeric(str);
    }

    public static Integer parseInteger(String str) {
        return toInteger(str);
    }

    public static Double parseDouble(String str) {
        return toDouble(str);
    }

    /** Two decimals, e.g. 12.5 gives "12.50". */
    public static String formatMoney(double money) {
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12". It uses the default
        // locale's separators, and where that is a comma 12.5 gives "12,50".
        return new DecimalFormat("0.00").format(money);
    }

    /** A numeric text with two decimals; other text is returned as it is. */
    public static String formatMoney(String money) {
        Double d = isNumeric(money) ? toDouble(money) : null;
        return d == null ? nullToEmpty(money) : formatMoney(d.doubleValue());
    }

    public static String formatAmount(double amount) {
        return formatMoney(amount);
    }

    public static String formatAmount(String amount) {
        return formatMoney(amount);
    }

    /** 13812345678 gives 138****5678. */
    public static String maskPhone(String phone) {
        // Shorter texts come back unmasked. Longer ones keep the last 4, so 12 characters show as
        // 3 + **** + 4.
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Keeps the first 3 and the last 4 characters of a longer text and hides the middle. */
    public static String maskString(String str) {
        // With 7 characters or fewer, the first 3 and last 4 would show everything anyway.
        if (str == null || str.length() <= 7) {
            return str;
        }
        return str.substring(0, 3) + "****" + str.substring(str.length() - 4);
    }

    public static InputFilter[] lengthFilters(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }

    public static InputFilter[] lengthFilter(int maxLength) {
        return lengthFilters(maxLength);
    }

    public static InputFilter[] getLengthFilters(int maxLength) {
        return lengthFilters(maxLength);
    }

    public static InputFilter[] maxLengthFilters(int maxLength) {
        return lengthFilters(maxLength);
    }

    /** The non-empty parts between the separators, in a list that can be changed; null for empty text. */
    public static List<String> split(String str, String separator) {
        if (isEmpty(str)) {
            // Empty text gives null, not an empty list.
            return null;
        }
        List<String> list = new ArrayList<>();
        // Pattern.quote makes the separator literal, so "|" or "." work. Empty parts are dropped:
        // "a,,b," gives [a, b].
        for (String s : str.split(Pattern.quote(separator))) {
            if (!isEmpty(s)) {
                list.add(s);
            }
        }
        return list;
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            // The separator goes only between items. A null item is written as "null".
            for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
                sb.append(it.next());
                if (it.hasNext()) {
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    /** key=value pairs in the map's order, e.g. "a=1&b=2". */
    public static String join(Map<String, String> map, String separator) {
        List<String> pairs = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Keys and values are not encoded, and a null value is written as "null". A
                // HashMap gives no fixed order.
                pairs.add(entry.getKey() + "=" + entry.getValue());
            }
        }
        return join(pairs, separator);
    }
}
