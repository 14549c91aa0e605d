// Stand-in for the Zhima credit SDK's CreditApp (a credit server; not rebuilt): no authorisation page can be reached, so every authorisation answers as cancelled.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class CreditApp {

    private static CreditApp instance;

    private CreditApp() {
    }

    public static CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** Answers on the main thread after the call, as the SDK does once its page closes: cancelled. */
    public void authenticate(Activity activity, String appId, String channel, String sign, String params,
                             HashMap<String, String> extParams, final ICreditListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /** No SDK page is opened, so no result is pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
