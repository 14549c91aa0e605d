// Stand-in for the Alipay SDK's PayTask (billing; not rebuilt): every payment answers "cancelled" (resultStatus 6001) unless a test sets a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** Off by default; only a test's own call turns it on. */
    private static boolean paidAnswer;

    public PayTask(Activity activity) {
    }

    public static void setPaidAnswer(boolean paid) {
        paidAnswer = paid;
    }

    /**
     * A fixed text here, unlike the SDK's version number.
     */
    public String getVersion() {
        return "stand-in";
    }

    /** Answers in Alipay's result format: resultStatus={...};memo={...};result={...}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (paidAnswer) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
