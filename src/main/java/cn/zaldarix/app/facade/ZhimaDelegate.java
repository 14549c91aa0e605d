/*
 * Implements CreditApi by forwarding each of its five methods to a CreditApiImpl held by the
 * delegate. Four of them take a NoOpCallback. authenticate instead takes an Activity, the SDK's
 * CreditApp, the appId, params and sign strings and an ICreditListener, and passes all six on in
 * the same order.
 */
package cn.zaldarix.app.facade;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.api.CreditApi;
import cn.zaldarix.app.api.impl.CreditApiImpl;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

public class ZhimaDelegate implements CreditApi {

    private CreditApiImpl impl = new CreditApiImpl();

    @Override
    public void fetchAuthInfo(Context context, NoOpCallback callback) {
        impl.fetchAuthInfo(context, callback);
    }

    @Override
    public void fetchCreditStatus(Context context, NoOpCallback callback) {
        impl.fetchCreditStatus(context, callback);
    }

    @Override
    public void getCreditByPhone(Context context, String action, NoOpCallback callback) {
        impl.getCreditByPhone(context, action, callback);
    }

    /**
     * appId, params and sign are passed unchanged; AuthorizeBean has string fields with these same
     * names.
     */
    @Override
    public void authenticate(Activity act, CreditApp creditApp, String appId, String params,
                               String sign, ICreditListener listener) {
        impl.authenticate(act, creditApp, appId, params, sign, listener);
    }

    @Override
    public void getCreditByParams(Context context, Map<String, String> params, NoOpCallback callback) {
        impl.getCreditByParams(context, params, callback);
    }
}
