package cn.zaldarix.app.api.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

public class SimpleRequestApi {
    private void request(Context context,String url, Map<String, String> params, NoOpCallback callback) {
        NetHelper.send(context,url, params, callback);
    }

    /**
     * The only public entry point; it always sends to the register protocol address without
     * parameters.
     */
    public void request(Context context,NoOpCallback callback) {
        request(context,ApiUrls.REGISTER_PROTOCOL_URL, null, callback);
    }
}
