package cn.zaldarix.app.activity.cache;

/**
 * Flag words split into bytes.
 */
public class FlagUtils {

    /** The four bytes of the value, most significant first: 24 gives {0, 0, 0, 24}. */
    public static byte[] toBytes(int value) {
        // Each cast keeps the low eight bits, so -1 gives {-1, -1, -1, -1}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
