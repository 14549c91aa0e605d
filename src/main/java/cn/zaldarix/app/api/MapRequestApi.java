/*
 * Declares three payment-related calls, each taking a parameter map and a NoOpCallback but no
 * Context.
 */
package cn.zaldarix.app.api;

import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

/**
 * 地图请求接口
 */
public interface MapRequestApi {

    void fetchWeChatPayOrder(Map<String, String> params, NoOpCallback callback);

    void fetchPayResult(Map<String, String> params, NoOpCallback callback);

    void fetchRechargeResult(Map<String, String> params, NoOpCallback callback);
}
