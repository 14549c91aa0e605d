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
    public void sendOrderEvent(Map<String, String> params, NoOpCallback callback) {
        impl.sendOrderEvent(params, callback);
    }

    @Override
    public void sendRefundEvent(Map<String, String> params, NoOpCallback callback) {
        impl.sendRefundEvent(params, callback);
    }

    @Override
    public void sendCancelEvent(Map<String, String> params, NoOpCallback callback) {
        impl.sendCancelEvent(params, callback);
    }
}
