/*
 * Encrypts bytes with AES in ECB mode with PKCS5 padding and returns the ciphertext as uppercase
 * hex, or null if anything throws.
 */
package cn.zaldarix.ble_control.util;

import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * The key must be 16, 24 or 32 bytes, or init throws and null is returned. A 16-byte input
     * pads to 32 bytes, which gives 64 hex characters.
     */
    public static String encrypt(byte[] keys, byte[] bytes) {
        try {
            SecretKeySpec key = new SecretKeySpec(keys, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);// 初始化
            byte[] result = cipher.doFinal(bytes);
            Log.i("AESUtil", "encrtpted length is : " + result.length);
            return bytesToHex(result);
        } catch (Exception e) {
            Log.i("AESUtil", e.toString());
        }
        return null;
    }


    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Adding 256 maps a negative signed byte into 0–255, e.g. -1 becomes 255, which prints
            // as "ff".
            if (digital < 0) {
                digital += 256;
            }
            // A leading zero keeps two digits per byte, so 10 prints as "0a".
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        String uppercaseStr = md5str.toString();
        return uppercaseStr.toUpperCase();
    }
}
