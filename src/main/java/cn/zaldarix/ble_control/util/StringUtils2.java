/*
 * String helpers: a blank test that also treats the text "null" as blank, extraction of a number
 * from mixed text, and a hex dump of a string's bytes.
 */
package cn.zaldarix.ble_control.util;

/**
 * 说明 : 字符串处理类
 */
public class StringUtils2 {
    /**
     * Description: 取数字
     */
    public static Integer toInteger(String str) {
        Double d = toDouble(str);
        // intValue cuts toward zero, e.g. "x-3.7" gives -3.
        return d == null ? null : Integer.valueOf(d.intValue());
    }

    /**
     * 从字符串中将数字取出
     *
     * @param str
     * @return 例如: a3dsf4dss5 返回 345.0
     */
    public static Double toDouble(String str) {
        if (StringUtils2.isBlank(str)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < str.length(); i++) {
            c = str.charAt(i);
            // Digits, '.' and '-' are kept wherever they appear, so "a3dsf4dss5" becomes "345",
            // while "1-2" or "1.2.3" fails to parse and gives null.
            if ((c < '0' || '9' < c) && c != '.' && c != '-') {
                continue;
            }
            sb.append(c);
        }
        String temp = sb.toString();
        if (StringUtils2.isBlank(temp)) {
            return null;
        }
        try {
            return Double.valueOf(temp);
        } catch (NumberFormatException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * 判断字符串是否为空
     */
    public static boolean isBlank(String str) {
        // "null" in any letter case counts as blank, and only space, tab, CR and LF count as
        // whitespace.
        if (str == null || "".equals(str) || "null".equalsIgnoreCase(str)) {
            return true;
        }
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    public static String toHexString(String s) {
        if (isBlank(s)) {
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII text can give different bytes
        // on different devices.
        byte[] bs = s.getBytes();
        int[] integer = new int[bs.length];
        for (int i = 0; i < integer.length; i++) {
            integer[i] = (int) bs[i] & 0xff;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < integer.length; i++) {
            // Integer.toString with radix 16 adds no padding, so a byte below 0x10 gives one
            // lowercase digit and the output length varies.
            String string = Integer.toString(integer[i], 16);
            stringBuffer.append(string);
        }
        return stringBuffer.toString();
    }
}
