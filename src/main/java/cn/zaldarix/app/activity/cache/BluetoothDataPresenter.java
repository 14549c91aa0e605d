/*
 * Keeps one order's Bluetooth data as JSON in preferences under a single key, and fetches it from
 * the server when the cache does not cover an order. getInstance returns a shared instance and
 * rebinds it to whichever activity is passed, taking the application context from that activity
 * for preference access. tryGetOrderBluetoothInfo checks isOrderBound and only then calls
 * fetchBluetoothInfo, whose response overwrites the cached entry. getOrderId and getBluetoothInfo
 * read that entry back. Because every write uses the same key, at most one order is cached.
 */
package cn.zaldarix.app.activity.cache;

import android.content.Context;
import android.util.Log;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.BluetoothInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;
import com.ta.utdid2.android.utils.StringUtils;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class BluetoothDataPresenter {

    private Context appContext;

    private static final String BLUETOOTH_INFO = "bluetoothInfo";

    private static BluetoothDataPresenter instance;

    /**
     * Passed to NetHelper.send for each fetch, and replaced whenever getInstance receives a
     * different activity.
     */
    private BaseActivity activity;

    private BluetoothDataPresenter() {

    }

    public static BluetoothDataPresenter getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new BluetoothDataPresenter();
        }
        // Rebinding on any differing activity ties later network calls and preference access to
        // the most recently passed caller.
        if (instance.activity == null || instance.activity!= activity) {
            instance.activity = activity;
            instance.appContext = activity.getApplicationContext();
        }
        return instance;
    }

    public  void clearBluetoothInfo() {
        // Writes an empty string rather than removing the key. isOrderBound and getOrderId treat
        // an empty value as no entry.
        PrefUtil.put(appContext,BLUETOOTH_INFO,"");
    }

    public void tryGetOrderBluetoothInfo(String orderId) {
        if (StringUtils.isEmpty(orderId)) {
            Logger2.w("BluetoothDataPresenter","tryGetOrderBluetoothInfo() 方法接受参数错误,orderId="+orderId);
            return;
        }
        // With fetchIfAbsent false, an entry for this order that has a security code but no MAC
        // also counts as bound, so it is not fetched again.
        if (isOrderBound(orderId, false)) {
            return;
        }
        fetchBluetoothInfo(orderId);
    }

    /**
     * True when the cache holds a security code and MAC for this order, or a security code without
     * MAC for this order and fetchIfAbsent is false. A full entry for a different order is wiped and yields
     * false.
     */
    public boolean isOrderBound(String orderId, boolean fetchIfAbsent) {
        String bluetoothInfoStr = PrefUtil.get(appContext, BLUETOOTH_INFO, "");
        if (!StringUtils2.isEmpty(bluetoothInfoStr)) {
            BluetoothInfo bluetoothInfo = JsonUtil.fromJson(bluetoothInfoStr, BluetoothInfo.class);
            if (bluetoothInfo != null) {
                if (!StringUtils.isEmpty(bluetoothInfo.getSecurityCode())) {
                    if (!StringUtils.isEmpty(bluetoothInfo.getBluetoothMac())) {
                        if (orderId.equals(bluetoothInfo.getOrderId())) {
                            return true;
                        } else {
                            // Only the full-entry branch clears. A code-only entry for another
                            // order is left in place and simply yields false.
                            clearBluetoothInfo();
                        }
                    } else {
                        // Example: cached {orderId A, code set, MAC empty}. isOrderBound(A, false)
                        // is true, isOrderBound(A, true) is false, and isOrderBound(B, either) is
                        // false without clearing anything.
                        if (!fetchIfAbsent && orderId.equals(bluetoothInfo.getOrderId())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }



    /**
     * Returns the order only for a full entry with both code and MAC. A code-only entry gives
     * null, like an empty cache.
     */
    public String getOrderId() {
        String bluetoothInfoStr = PrefUtil.get(appContext, BLUETOOTH_INFO, "");
        if (!StringUtils2.isEmpty(bluetoothInfoStr)) {
            BluetoothInfo bluetoothInfo = JsonUtil.fromJson(bluetoothInfoStr, BluetoothInfo.class);
            if (bluetoothInfo != null) {
                if (!StringUtils.isEmpty(bluetoothInfo.getSecurityCode())) {
                    if (!StringUtils.isEmpty(bluetoothInfo.getBluetoothMac())) {
                        return bluetoothInfo.getOrderId();
                    }
                }
            }
        }
        return null;
    }

    public BluetoothInfo getBluetoothInfo() {
        BluetoothInfo bluetoothInfo = JsonUtil.fromJson(PrefUtil.get(appContext, BLUETOOTH_INFO, ""), BluetoothInfo.class);
        if (bluetoothInfo!=null) {
            if (!StringUtils2.isEmpty(bluetoothInfo.getSecurityCode())) {
                // When a code is present, the support flag is recomputed from the MAC on every
                // read. Without a code, the stored flag is returned unchanged.
                bluetoothInfo.setSupport(!StringUtils2.isEmpty(bluetoothInfo.getBluetoothMac()));
            }
        }
        Logger2.d("BluetoothDataPresenter", "[BluetoothDataPresenter][getBluetoothInfo()],bluetoothInfo = " + bluetoothInfo);
        return bluetoothInfo;
    }

    private void fetchBluetoothInfo(final String orderId) {
        String url = ApiUrls.BLUETOOTH_INFO_URL;
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.send(activity, url, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                BluetoothInfo bluetoothInfo =null;
                // orderId and support are set only when the server sent a security code. A
                // code-less reply is therefore stored without an order, never satisfies
                // isOrderBound, and lets the next try fetch again.
                if (response!=null) {
                    bluetoothInfo = JsonUtil.fromJson(response, BluetoothInfo.class);
                    if (bluetoothInfo != null) {
                        if (!StringUtils2.isEmpty(bluetoothInfo.getSecurityCode())) {
                            bluetoothInfo.setOrderId(orderId);
                            bluetoothInfo.setSupport(!StringUtils2.isEmpty(bluetoothInfo.getBluetoothMac()));
                        }
                    }
                }
                if (bluetoothInfo==null) {
                    // A null or unparsable response still overwrites the cache with an empty
                    // object, which drops the previous order's data.
                    bluetoothInfo = new BluetoothInfo();
                }
                PrefUtil.put(appContext, BLUETOOTH_INFO, JsonUtil.toJson(bluetoothInfo));
                Log.i("dbg-------->info",  "-----" +bluetoothInfo.toString());
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                super.onResponseWithCookie(response, cookie);
            }

            @Override
            public void onError(VolleyError error) {
                // On error nothing is written, so the cached entry stays as it was.
                super.onError(error);
            }
        });
    }

}
