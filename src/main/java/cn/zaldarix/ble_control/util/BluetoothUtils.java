/*
 * Reflection helpers for pairing a BluetoothDevice, plus a MAC address normalizer. createBond and
 * setPin look the method up on the given class and invoke it on the device, and they pass any
 * reflection failure up to the caller.
 */
package cn.zaldarix.ble_control.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class BluetoothUtils {
    /**
     * 链接蓝牙设备
     */
    public static boolean createBond(Class btClass, BluetoothDevice btDevice) throws Exception {
        BleLogger.debug("BluetoothUtils", "createBond()");
        // getMethod finds only public methods, inherited ones included; a missing method throws
        // NoSuchMethodException to the caller.
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
        BleLogger.debug("BluetoothUtils", "createBond() return Value = " + returnValue);
        return returnValue.booleanValue();
    }

    /**
     * 配对蓝牙设备, 通过反射调用 setPin
     * 使用固定的 PIN "5008", 参数 str 未使用
     */
    public static boolean setPin(Class btClass, BluetoothDevice btDevice, String str) throws Exception {
        Boolean returnVal;
        // getDeclaredMethod searches only btClass itself, not its superclasses, so the class
        // passed must declare setPin; the receiver passes device.getClass().
        Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
        byte[] bytes = ByteConverter.stringToBytes("5008");
        if (bytes == null) {
            BleLogger.error("BluetoothUtils", "bytes is null.");
            return false;
        }
        returnVal = (Boolean) setPinMethod.invoke(btDevice, bytes);
        BleLogger.debug("BluetoothUtils", "returnValue :" + returnVal + ",setPin : " + ByteConverter.bytesToHexString(bytes));
        // Returns true whenever the invocation does not throw; the platform method's own result is
        // only logged.
        return true;
    }

    /**
     * Removes colons and uppercases letters, e.g. "aa:bb:cc:dd:ee:ff" gives "AABBCCDDEEFF". Other
     * separators such as '-' are kept, and a blank input, including the text "null", gives "".
     */
    public static String formatAddress(String address) {
        if (StringUtils2.isBlank(address)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char c;
        for (int i = 0; i < address.length(); i++) {
            c = address.charAt(i);
            // 去掉蓝牙mac地址所有的":"号
            if (c == ':') {
                continue;
            }
            if (Character.isLowerCase(c)) {
                c = Character.toUpperCase(c);
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
