/*
 * Discards every CookieCallback event with empty bodies. It also adds an empty
 * onResponseWithCookieAndToken, which callers can reach only through this class type because no
 * interface declares it.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

public class NoOpCallbackWithToken implements CookieCallback {

    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onResponse(String jsonString) {

    }

    @Override
    public void onResponseWithCookie(String jsonString, String cookie) {

    }

    public void onResponseWithCookieAndToken(String jsonString, String cookie, String token)
    {

    }

    @Override
    public void onMessage(String text) {

    }
}
