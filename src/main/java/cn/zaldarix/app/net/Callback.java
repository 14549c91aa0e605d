package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * The answer to an HttpHelper request: the envelope's data on success; on failure the server's
 * code and message, and in addition the raw error when the request itself failed. A subclass
 * overrides whichever failure form it wants: onFailure, onFail (code and message) or
 * onResultError (message only).
 */
public abstract class Callback {

    public abstract void onSuccess(String data);

    public void onFailure(String code, String msg) {
        onFail(code, msg);
    }

    public void onFail(String code, String msg) {
        onResultError(msg);
    }

    public void onResultError(String msg) {
    }

    public void onError(VolleyError error) {
    }
}
