package cn.zaldarix.app.tools;

import android.os.Build;

/**
 * What the device's Android version allows.
 */
public class DeviceUtil {

    /** A see-through status bar with dark icons (light status bar), Android 6.0 and later. */
    public static boolean isTranslucentStatusSupported() {
        // M is API level 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** The devices on which the start screen applies the window settings: those with a see-through status bar. */
    public static boolean isTargetDevice() {
        return isTranslucentStatusSupported();
    }

    /** Dangerous permissions are asked for at run time, Android 6.0 and later. */
    public static boolean needsRuntimePermission() {
        // Below API level 23 permissions are granted at install, so none is asked for.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
