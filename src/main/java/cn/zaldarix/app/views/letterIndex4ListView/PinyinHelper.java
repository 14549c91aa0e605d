package cn.zaldarix.app.views.letterIndex4ListView;

import java.io.UnsupportedEncodingException;

/**
 * The letter a Chinese name is filed under in the city index: the pinyin initial of its first
 * character, found from the character's place in the GB2312 code table (level-1 characters are
 * ordered by pinyin there). Latin letters stand for themselves; anything else is "#".
 */
public class PinyinHelper {

    private static final PinyinHelper INSTANCE = new PinyinHelper();

    /** GB2312 codes where each initial's characters begin, A to Z (I, U and V begin none). */
    private static final int[] STARTS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA,
            0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    private PinyinHelper() {
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    /** "北京" gives "B", "上海" gives "S". */
    public String getInitial(String name) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length == 2) {
                int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
                if (code >= STARTS[0] && code < STARTS[STARTS.length - 1]) {
                    for (int i = STARTS.length - 2; i >= 0; i--) {
                        if (code >= STARTS[i]) {
                            return String.valueOf(INITIALS.charAt(i));
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            return "#";
        }
        return "#";
    }
}
