/*
 * Maps each RequestApi overload to an endpoint: callback only goes to account balance, params only
 * to recharge result, Context plus params to recharge prepare, and Context only to recharge
 * options. The url overload forwards whatever address it is given. Overloads without a Context use
 * MyApplication.getContext(), and every overload goes through sendRequest.
 */
package cn.zaldarix.app.api.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.api.RequestApi;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

/**
 * 全局请求实现类
 */
public class RequestApiImpl implements RequestApi {

    /**
     * Single path to NetHelper.send for every overload, so a change to how requests are sent
     * belongs here.
     */
    private void sendRequest(Context context, String url, Map<String, String> params,
                             NoOpCallback callback) {
        NetHelper.send(context, url, params, callback);
    }

    @Override
    public void request(NoOpCallback callback) {
        sendRequest(MyApplication.getContext(), ApiUrls.ACCOUNT_BALANCE_URL, null, callback);
    }

    @Override
    public void request(Map<String, String> params, NoOpCallback callback) {
        // This overload posts to the top-up result address, the same one used by
        // MapRequestApiImpl.fetchRechargeResult.
        sendRequest(MyApplication.getContext(), ApiUrls.RECHARGE_RESULT_URL, params, callback);
    }

    @Override
    public void request(Context context, Map<String, String> params, NoOpCallback callback) {
        sendRequest(context, ApiUrls.RECHARGE_PREPARE_URL, params, callback);
    }

    /**
     * The only overload whose address comes from the caller rather than ApiUrls.
     */
    @Override
    public void request(Context context, String url, Map<String, String> params, NoOpCallback callback) {
        sendRequest(context, url, params, callback);
    }

    @Override
    public void request(Context context, NoOpCallback callback) {
        sendRequest(context, ApiUrls.RECHARGE_OPTIONS_URL, null, callback);
    }
}
