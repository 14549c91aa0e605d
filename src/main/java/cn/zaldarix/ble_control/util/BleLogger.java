/*
 * Thin wrappers that send Bluetooth module messages to android.util.Log at the debug, info or
 * error level.
 */
package cn.zaldarix.ble_control.util;

import android.util.Log;

/**
 * 说明 : 蓝牙模块日志
 */
public class BleLogger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
