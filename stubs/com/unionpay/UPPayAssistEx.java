// Stand-in for the UnionPay SDK's UPPayAssistEx (billing; not rebuilt): starts the payment page, which answers "cancel" unless a test sets a paid answer.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    /** Off by default; only a test's own call turns it on. */
    private static boolean paidAnswer;

    public static void setPaidAnswer(boolean paid) {
        paidAnswer = paid;
    }

    /** Opens the payment page for a result (request code 10) and returns 0, the plugin being present. */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        intent.putExtra("paid", paidAnswer);
        activity.startActivityForResult(intent, 10);
        return 0;
    }

    /** The payment page is part of this SDK here: there is no plugin to install. */
    public static void installUPPayPlugin(Context context) {
    }
}
