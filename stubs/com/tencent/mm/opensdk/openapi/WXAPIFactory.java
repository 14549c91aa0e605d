// Stand-in for the WeChat open SDK's WXAPIFactory (billing; not rebuilt): no WeChat client is installed, so no payment request is sent; a test may say one is installed.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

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
                return wxAppInstalled;
            }

            @Override
            public int getWXAppSupportAPI() {
                // 0x22000001: the first API level with app payment
                return wxAppInstalled ? 0x22000001 : 0;
            }

            /** Hands the request to the client when one is installed; its answer would reach the app's wxapi entry activity. */
            @Override
            public boolean sendReq(BaseReq req) {
                return wxAppInstalled && req != null;
            }
        };
    }
}
