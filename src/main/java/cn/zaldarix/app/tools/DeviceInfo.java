/*
 * Exposes the device's manufacturer, brand, model, supported ABIs and Android release string
 * straight from android.os.Build, with no caching or transformation.
 */
package cn.zaldarix.app.tools;

import android.os.Build;

public class DeviceInfo {

    /**
     * 设备厂商.
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;//samsung
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The array is ordered by preference, with the most preferred ABI first.
     */
    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    public static String getVersionRelease() {
        return  Build.VERSION.RELEASE;
    }

    private static String[] HUAWEI_MODELS = {"hwH60", "hwPE", "hwH30", "hwHol", "hwG750", "hw7D", "hwChe2"};
    private static String[] SAMSUNG_MODELS = {"SM-N9200"};
}
