package cn.zaldarix.app.facade;

import cn.zaldarix.app.api.MapRequestApi;
import cn.zaldarix.app.api.impl.MapRequestApiImpl;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

/**
 * Forwards every MapRequestApi event call unchanged to a MapRequestApiImpl that this delegate
 * owns.
 */
public class MapDelegate implements MapRequestApi {

    private MapRequestApi impl = new MapRequestApiImpl();

    @Override
    public void fetchMapDataA(Map<String, String> params, NoOpCallback callback) {
        impl.fetchMapDataA(params, callback);
    }

    @Override
    public void fetchMapDataB(Map<String, String> params, NoOpCallback callback) {
        impl.fetchMapDataB(params, callback);
    }

    @Override
    public void fetchMapDataC(Map<String, String> params, NoOpCallback callback) {
        impl.fetchMapDataC(params, callback);
    }
}
