/*
 * Maps numeric control types to one-byte command codes and back. Types 1–6 encode as 0x01–0x06,
 * types 7 and 8 reuse 0x01 and 0x02, and type 15 encodes as 0xFF, so toValue needs a group
 * argument to tell the overlapping codes apart.
 */
package cn.zaldarix.ble_control.protocol;

/**
 * 说明 : 命令编解码类
 */
public class CommandCodec {
    /**
     * 控制类型转16进制 指令
     */
    public static byte toCode(int type) {
        // Any type without a case (0, 9–14, 16 and up) falls through and gives 0, so callers get a
        // zero byte instead of an error.
        byte b = 0;
        switch (type) {
            case 1: {
                b = 0x01;
                break;
            }
            case 2: {
                b = 0x02;
                break;
            }
            case 3: {
                b = 0x03;
                break;
            }
            case 4: {
                b = 0x04;
                break;
            }
            case 5: {
                b = 0x05;
                break;
            }
            case 6: {
                b = 0x06;
                break;
            }
            // Types 7 and 8 share codes with types 1 and 2, so toCode(7) gives 0x01, which decodes
            // back to 7 only when toValue is called with group 1.
            case 7: {
                b = 0x01;
                break;
            }
            case 8: {
                b = 0x02;
                break;
            }
            // The cast is needed because 0xFF is an int literal above the byte range; the stored
            // byte is -1.
            case 15: {
                b = (byte) 0xFF;
                break;
            }
        }
        return b;
    }

    /**
     * 16进制指令转类型
     */
    public static int toValue(byte code, int type) {
        // Group 0 holds the codes of types 1–6 and 15, and group 1 holds those of types 7 and 8.
        if (type == 0) {
            switch (code) {
                case 0x01: {
                    return 1;
                }
                case 0x02: {
                    return 2;
                }
                case 0x03: {
                    return 3;
                }
                case 0x04: {
                    return 4;
                }
                case 0x05: {
                    return 5;
                }
                case 0x06: {
                    return 6;
                }
                // The case needs the same cast so that it compares against -1, the signed value
                // the byte actually holds.
                case (byte) 0xFF: {
                    return 15;
                }
            }
        } else if (type == 1) {
            switch (code) {
                case 0x01: {
                    return 7;
                }
                case 0x02: {
                    return 8;
                }
            }
        }
        // An unknown code, or a group other than 0 or 1, gives 0, the same sentinel that toCode
        // uses.
        return 0;
    }
}
