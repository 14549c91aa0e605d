/*
 * Declares request overloads that differ only in which of Context, URL and parameter map they
 * take; the implementation ties most overloads to a fixed address, so the chosen signature decides
 * the endpoint.
 */
package cn.zaldarix.app.api;

import android.content.Context;

import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

/**
 * 全局请求接口
 */
public interface RequestApi {

    /**
     * Description 发送简单的请求，没有参数
     */
    void request(NoOpCallback callback);

    void request(Map<String, String> params, NoOpCallback callback);

    void request(Context context, Map<String, String> params, NoOpCallback callback);

    void request(Context context, String url, Map<String, String> params, NoOpCallback callback);

    void request(Context context, NoOpCallback callback);
}
