package cn.zaldarix.app.net;

import com.android.volley.VolleyError;

/**
 * The answer to an HttpHelper request, given once: the envelope's data on success; on failure the
 * server's code and message; when the request itself failed, the raw error (which, unless a
 * subclass takes it, goes on as a failure with NetHelper's code and message for it). A subclass
 * overrides whichever failure form it wants: onFailure, onFail (code and message) or
 * onResultError (message only).
 */
public abstract class Callback {

    /** NetHelper's code and message for a request that failed on its way, set before onError. */
    String requestFailureCode = "";
    String requestFailureMsg = "";

    public abstract void onSuccess(String data);

    /**
     * The default chain drops the code: onFailure goes to onFail, which goes to onResultError with
     * the message only.
     */
    public void onFailure(String code, String msg) {
        onFail(code, msg);
    }

    public void onFail(String code, String msg) {
        onResultError(msg);
    }

    /**
     * Does nothing by default, so a failure no subclass handles goes unreported.
     */
    public void onResultError(String msg) {
    }

    public void onError(VolleyError error) {
        // These are empty strings unless HttpHelper set them before this call.
        onFailure(requestFailureCode, requestFailureMsg);
    }
}
