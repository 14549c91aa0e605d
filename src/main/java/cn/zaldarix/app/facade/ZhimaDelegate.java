package cn.zaldarix.app.facade;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.api.CreditApi;
import cn.zaldarix.app.api.impl.CreditApiImpl;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

/**
 * Forwards every CreditApi call unchanged to a CreditApiImpl that this delegate owns.
 */
public class ZhimaDelegate implements CreditApi {

    /**
     * The field has the concrete type rather than CreditApi, so calls bind straight to
     * CreditApiImpl.
     */
    private CreditApiImpl impl = new CreditApiImpl();

    @Override
    public void startZhimaAuth(Context context, NoOpCallback callback) {
        impl.startZhimaAuth(context, callback);
    }

    @Override
    public void startZhimaScore(Context context, NoOpCallback callback) {
        impl.startZhimaScore(context, callback);
    }

    @Override
    public void startZhimaAuthWithAction(Context context, String action, NoOpCallback callback) {
        impl.startZhimaAuthWithAction(context, action, callback);
    }

    /**
     * appId, params and sign are all Strings passed through in order. Swapping any two still
     * compiles but sends a different request to the SDK.
     */
    @Override
    public void startCreditSdk(Activity act, CreditApp creditApp, String appId, String params,
                               String sign, ICreditListener listener) {
        impl.startCreditSdk(act, creditApp, appId, params, sign, listener);
    }

    @Override
    public void startZhimaAuthWithParams(Context context, Map<String, String> params, NoOpCallback callback) {
        impl.startZhimaAuthWithParams(context, params, callback);
    }
}
