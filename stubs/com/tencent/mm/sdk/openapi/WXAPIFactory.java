// Stand-in for the WeChat SDK's WXAPIFactory (a sharing client; not rebuilt): no WeChat client is installed, so nothing is shared; a test may say one is installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    /** Off by default; only a test's own call turns it on. */
    private static boolean wxAppInstalled;

    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                // The SDK checks the phone; this stub returns the flag.
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return wxAppInstalled && req != null;
            }
        };
    }
}
