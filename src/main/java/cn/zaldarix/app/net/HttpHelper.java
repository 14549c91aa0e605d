package cn.zaldarix.app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * Sends a request through NetHelper (cookie, signing, envelope, re-login) and reports it to a
 * Callback.
 */
public class HttpHelper {

    public static void request(Context context, String url, Map<String, String> params, final Callback callback) {
        NetHelper.send(context, url, params, new CookieCallback() {
            // A request that fails on its way is told twice by NetHelper, as a failure and at once
            // after it as onError: a failure is held for a turn of the looper, and onError takes
            // its place, so the callback hears of each failure once.
            private final Handler handler = new Handler(Looper.getMainLooper());
            // Replaced on each failure, so only the latest held failure can be cancelled.
            private Runnable heldFailure;

            @Override
            public void onResponse(String data) {
                callback.onSuccess(data);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                holdFailure(code, msg);
            }

            @Override
            public void onMessage(String text) {
                // A plain message carries no code, so it goes on with an empty one.
                holdFailure("", text);
            }

            @Override
            public void onError(VolleyError error) {
                // The cancelled failure's code and message were stored in holdFailure, so
                // callback.onError can still report them.
                handler.removeCallbacks(heldFailure);
                callback.onError(error);
            }

            private void holdFailure(final String code, final String msg) {
                // Stored before posting so that an onError right after reaches Callback with this
                // code and message.
                callback.requestFailureCode = code;
                callback.requestFailureMsg = msg;
                heldFailure = new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(code, msg);
                    }
                };
                // Posted rather than called, so an onError that follows before the looper runs it
                // can cancel it.
                handler.post(heldFailure);
            }
        });
    }
}
