/*
 * Holds payment-related constants and a lazily created singleton that maps payment channel codes,
 * kept as strings, to display names read from the app's string resources. The first getInstance
 * call builds the map, so it must come after MyApplication's context is available. Later calls
 * reuse the same instance, and callers receive the live map rather than a copy.
 */
package cn.zaldarix.app.tools;

import android.os.Environment;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PaymentChannels {

    private static PaymentChannels instance;

    private Map<String, String> payChannelNames = new HashMap<>();

    private PaymentChannels() {
        // Code "0" shows a plain placeholder, and codes 9 and 12 both map to the same wechat
        // label. A code that is not listed yields null from the map.
        payChannelNames.put("0", "--");
        payChannelNames.put("1", MyApplication.getAppContext().getResources().getString(R.string.alipay_pay2));
        payChannelNames.put("2", MyApplication.getAppContext().getResources().getString(R.string.unionpay_pay2));
        payChannelNames.put("3", MyApplication.getAppContext().getResources().getString(R.string.ten_pay));
        payChannelNames.put("4", MyApplication.getAppContext().getResources().getString(R.string.pre_license));
        payChannelNames.put("5", MyApplication.getAppContext().getResources().getString(R.string.balance));
        payChannelNames.put("10", MyApplication.getAppContext().getResources().getString(R.string.sunning_pay2));
        payChannelNames.put("9", MyApplication.getAppContext().getResources().getString(R.string.wechat));
        payChannelNames.put(String.valueOf(12), MyApplication.getAppContext().getResources().getString(R.string.wechat));
    }

    public static PaymentChannels getInstance() {
        if (instance == null) {
            instance = new PaymentChannels();
        }
        return instance;
    }

    public Map<String, String> getPayChannels() {
        return payChannelNames;
    }

    public static final String DOWNLOAD_APK_PATH = "/sdcard/feezu/download" + File.separator + "download.apk";
    /**
     * Evaluated once, when the class is initialised, from the external storage root at that
     * moment.
     */
    public static final String YIYUECHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "yiyueche";

    public static int LARGE_RADIUS = 500;

    public static int SMALL_RADIUS = 200;

}
