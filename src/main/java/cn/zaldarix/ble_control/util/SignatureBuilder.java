/*
 * Builds a control frame whose content is a 4-byte value derived from a 4-byte counter and a
 * 32-hex-digit key. The counter fills the last four bytes of a zeroed 16-byte block, AesUtil
 * encrypts the block, and ciphertext bytes 1 to 4 become the frame content for the given action. A
 * bad key posts a failed ControlResult with code -14; the other failures return null with no
 * event.
 */
package cn.zaldarix.ble_control.util;

import cn.zaldarix.ble_control.event.ControlEvents;
import cn.zaldarix.ble_control.transport.TransportData;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：签名
 */
public class SignatureBuilder {
    public static byte[] buildSignature(byte[] count, String keys, int action) {
        // 32 hex digits decode to a 16-byte AES-128 key.
        if (keys == null || keys.equals("") || keys.length() != 32) {
            EventBus.getDefault().post(new ControlEvents.ControlResult(false, "请输入正确格式和长度秘钥.", -14));
            return null;
        }
        byte[] keysByte;
        try {
            keysByte = ByteConverter.hexToBytes(keys);
        } catch (NumberFormatException e) {
            EventBus.getDefault().post(new ControlEvents.ControlResult(false, "请输入正确格式和长度秘钥.", -14));
            return null;
        }
        byte[] temp = new byte[16];
        for (int y = 0; y < temp.length; y++) {
            temp[y] = 0;
        }
        // count must be exactly four bytes, for example the output of ByteConverter.intToBytes.
        if (count.length != 4) {
            return null;
        }
        temp[12] = count[0];
        temp[13] = count[1];
        temp[14] = count[2];
        temp[15] = count[3];

        String result = AesUtil.encrypt(keysByte, temp);

        if (result == null) {
            return null;
        }
        // Hex characters 2 to 9 are ciphertext bytes 1 to 4, so the frame content is always four
        // bytes.
        String s = result.substring(2, 10);
        if (s == null) {
            return null;
        }
        byte[] content = ByteConverter.hexToBytes(s);

        /**
         * 构建控制帧
         */
        return TransportData.buildControlFrame(content, action);

    }
}
