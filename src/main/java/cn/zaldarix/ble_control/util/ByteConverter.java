/*
 * Converts between ints and big-endian byte arrays, between strings and bytes one character per
 * byte, and between hex strings and bytes.
 */
package cn.zaldarix.ble_control.util;

public class ByteConverter {
    /**
     * 整形转成字节数组
     *
     * @param n int
     * @return Byte[]
     */
    public static byte[] intToBytes(int n) {
        // Most significant byte first, e.g. 0x01020304 gives {1, 2, 3, 4}.
        byte[] b = new byte[4];
        b[0] = (byte) (n >> 24 & 0xff);
        b[1] = (byte) (n >> 16 & 0xff);
        b[2] = (byte) (n >> 8 & 0xff);
        b[3] = (byte) (n & 0xff);
        return b;
    }

    /**
     * 将byte[] -> int
     */
    public static int bytesToInt(byte[] byteNum) {
        // Lengths 1 to 4 are accepted. Shorter arrays are right-aligned into four bytes, so {0x01,
        // 0x02} gives 0x0102 = 258, and a 4-byte array with its top bit set gives a negative int.
        if ((byteNum.length > 4) || (byteNum.length == 0)) {
            throw new RuntimeException("byteToInt size 必须为 4");
        }
        byte[] preCode = byteNum;
        if (byteNum.length < 4) {
            preCode = new byte[4];
            // 数组清零
            for (int y = 0; y < 4; y++) {
                preCode[y] = 0;
            }

            // 把需要转换的填充到后面
            int xo = byteNum.length - 1;
            int yo = 3;
            while (xo >= 0) {
                preCode[yo] = byteNum[xo];
                xo--;
                yo--;
            }
        }
        int val = 0;
        for (int i = 0; i < preCode.length; i++) {
            val <<= 8;
            // Masking with 0xff stops a negative byte from sign-extending over the bits already
            // shifted in.
            val |= (preCode[i] & 0xff);
        }
        return val;
    }

    /**
     * 字符串转字节数组, 每个字符取低8位
     *
     * @param str 数据
     * @return 字节数组
     */
    public static byte[] stringToBytes(String str) {
        // Each char is cut to its low 8 bits, so characters above 0xFF lose their high byte.
        byte[] bytes = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            bytes[i] = (byte) str.charAt(i);
        }
        return bytes;
    }

    /**
     * 字节转换成字符
     */
    public static String bytesToString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // Negative bytes sign-extend, e.g. -1 becomes char 0xFFFF, so a round trip with
            // stringToBytes holds only for characters 0 to 0x7F.
            buffer.append((char) (b[i]));
        }
        return buffer.toString();
    }

    /**
     * 16进制字符串转字节
     */
    public static byte[] hexToBytes(String inHex) {
        // An odd length drops the last digit, and a non-hex digit throws NumberFormatException,
        // which SignatureBuilder catches. "80" parses to 128, which casts to byte -128.
        int hexLen = inHex.length();
        int resultLen = hexLen / 2;
        char[] chars = inHex.toCharArray();
        String hex = "";
        byte[] bytes = new byte[resultLen];
        for (int i = 0, j = 0; j < resultLen; i += 2, j++) {
            hex = "" + chars[i] + chars[i + 1];
            bytes[j] = (byte) Integer.parseInt(hex, 16);
        }
        return bytes;
    }


    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return "";
        }
        stringBuilder = new StringBuilder(src.length * 2);
        int i;
        for (byte b : src) {
            i = (b & 0xFF);
            // %02X writes two uppercase digits per byte, so 5 becomes "05".
            stringBuilder.append(String.format("%02X", i));
        }
        return stringBuilder.toString();
    }
}
