/*
 * Implements MapRequestApi by passing each of its three calls, fetchWeChatPayOrder, fetchPayResult
 * and fetchRechargeResult, with the same params map and callback to a MapRequestApiImpl created
 * per delegate instance. No parameter is checked or changed here.
 */
package cn.zaldarix.app.facade;

import cn.zaldarix.app.api.MapRequestApi;
import cn.zaldarix.app.api.impl.MapRequestApiImpl;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

public class MapDelegate implements MapRequestApi {

    private MapRequestApi impl = new MapRequestApiImpl();

    @Override
    public void fetchWeChatPayOrder(Map<String, String> params, NoOpCallback callback) {
        impl.fetchWeChatPayOrder(params, callback);
    }

    @Override
    public void fetchPayResult(Map<String, String> params, NoOpCallback callback) {
        impl.fetchPayResult(params, callback);
    }

    @Override
    public void fetchRechargeResult(Map<String, String> params, NoOpCallback callback) {
        impl.fetchRechargeResult(params, callback);
    }
}
