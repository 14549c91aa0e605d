package cn.zaldarix.app.api;

import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

/**
 * 地图请求接口
 */
public interface MapRequestApi {

    void fetchMapDataA(Map<String, String> params, NoOpCallback callback);

    void fetchMapDataB(Map<String, String> params, NoOpCallback callback);

    /**
     * Each fetch method maps to its own address.
     */
    void fetchMapDataC(Map<String, String> params, NoOpCallback callback);
}
