/*
 * Implements MapRequestApi as one-line forwards to NetHelper.send, each bound to its own ApiUrls
 * address for WeChat pay orders, pay results and recharge results.
 */
package cn.zaldarix.app.api.impl;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.api.MapRequestApi;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

/**
 * 地图请求接口
 */
public class MapRequestApiImpl implements MapRequestApi {
    /**
     * Taking no Context lets code that holds none call these methods; MyApplication.getContext()
     * supplies it.
     */
    @Override
    public void fetchWeChatPayOrder(Map<String, String> params, NoOpCallback callback) {
        // All three fetches use the application context and pass params through unchanged.
        NetHelper.send(MyApplication.getContext(), ApiUrls.WECHAT_PAY_URL, params, callback);
    }

    @Override
    public void fetchPayResult(Map<String, String> params, NoOpCallback callback) {
        NetHelper.send(MyApplication.getContext(), ApiUrls.PAY_RESULT_URL, params, callback);
    }

    @Override
    public void fetchRechargeResult(Map<String, String> params, NoOpCallback callback) {
        NetHelper.send(MyApplication.getContext(), ApiUrls.RECHARGE_RESULT_URL, params, callback);
    }
}
