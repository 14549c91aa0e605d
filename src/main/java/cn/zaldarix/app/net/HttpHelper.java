package cn.zaldarix.app.net;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Sends a request through NetHelper (cookie, signing, envelope, re-login) and reports it to a
 * Callback.
 */
public class HttpHelper {

    public static void request(Context context, String url, Map<String, String> params, final Callback callback) {
        NetHelper.send(context, url, params, new CookieCallback() {
            @Override
            public void onResponse(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onMessage(String text) {
                callback.onFailure("", text);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        });
    }
}
