/*
 * Implements RequestApi by forwarding each of its five request overloads, with the arguments
 * unchanged, to a RequestApiImpl that each delegate creates for itself. It adds no logic of its
 * own.
 */
package cn.zaldarix.app.facade;

import android.content.Context;

import cn.zaldarix.app.api.RequestApi;
import cn.zaldarix.app.api.impl.RequestApiImpl;
import cn.zaldarix.app.net.NoOpCallback;

import java.util.Map;

public class CreditDelegate implements RequestApi {

    /**
     * One implementation per delegate; it is never reassigned, so every call through an instance
     * reaches the same object.
     */
    private RequestApi impl = new RequestApiImpl();

    @Override
    public void request(Context context, NoOpCallback callback) {
        impl.request(context, callback);
    }

    @Override
    public void request(Context context, Map<String, String> params, NoOpCallback callback) {
        impl.request(context, params, callback);
    }

    @Override
    public void request(Context context, String action, Map<String, String> params, NoOpCallback callback) {
        impl.request(context, action, params, callback);
    }

    @Override
    public void request(Map<String, String> params, NoOpCallback callback) {
        impl.request(params, callback);
    }

    @Override
    public void request(NoOpCallback callback) {
        impl.request(callback);
    }
}
