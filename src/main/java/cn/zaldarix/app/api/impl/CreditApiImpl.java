/*
 * Implements CreditApi by sending each fetch through NetHelper.send to a fixed ApiUrls address,
 * passing null parameters when a call has none. authenticate makes no request of its own; it only
 * forwards to the SDK's CreditApp.
 */
package cn.zaldarix.app.api.impl;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.api.CreditApi;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Description ： 芝麻信用相关接口
 */
public class CreditApiImpl implements CreditApi {
    @Override
    public void fetchAuthInfo(Context context, NoOpCallback callback) {
        NetHelper.send(context, ApiUrls.CREDIT_AUTH_INFO_URL, null, callback);
    }

    @Override
    public void authenticate(Activity activity, CreditApp creditApp, String appId, String bizCode,
                             String sign, ICreditListener creditListener) {
        // The SDK takes sign before bizCode, the reverse of this method's parameter order, and
        // receives null in the third and sixth positions.
        creditApp.authenticate(activity, appId, null, sign, bizCode, null, creditListener);
    }

    @Override
    public void getCreditByParams(Context context, Map<String, String> params, NoOpCallback callback) {
        NetHelper.send(context, ApiUrls.CREDIT_BY_PARAMS_URL, params, callback);
    }

    @Override
    public void fetchCreditStatus(Context context, NoOpCallback callback) {
        NetHelper.send(context, ApiUrls.CREDIT_STATUS_URL, null, callback);
    }

    @Override
    public void getCreditByPhone(Context context, String phone, NoOpCallback callback) {
        // The phone number becomes a single-entry map under the key "phone".
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        NetHelper.send(context, ApiUrls.CREDIT_BY_PHONE_URL, map, callback);
    }
}
