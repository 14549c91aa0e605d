/*
 * Implements every CookieCallback and ApiCallback event with an empty body, so whatever it
 * receives is discarded.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

public class NoOpCallback implements CookieCallback {

    @Override
    public void onError(VolleyError error) {

    }

    @Override
    public void onResponse(String jsonString) {

    }

    @Override
    public void onResponseWithCookie(String jsonString, String cookie) {

    }

    @Override
    public void onMessage(String text) {

    }
}
