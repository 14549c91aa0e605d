/*
 * Callback contract for a request outcome: a Volley error, a JSON response string, or a text
 * message.
 */
package cn.zaldarix.app.net;

import com.android.volley.VolleyError;


@Deprecated
public interface ApiCallback {

    public abstract void onError(VolleyError error);

    public abstract void onResponse(String jsonString);

    public abstract void onMessage(String text);
}
