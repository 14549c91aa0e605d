/*
 * Declares credit operations: four network calls that report through a NoOpCallback, and
 * authenticate, which hands signed parameters to the SDK's CreditApp and reports through the SDK's
 * own listener instead.
 */
package cn.zaldarix.app.api;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.net.NoOpCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

/**
 * Description : 芝麻信用相关接口
 */
public interface CreditApi {

    void fetchAuthInfo(Context context, NoOpCallback callback);

    void authenticate(Activity activity, CreditApp creditApp, String appId, String bizCode, String sign,
                      ICreditListener creditListener);

    void getCreditByParams(Context context, Map<String, String> params, NoOpCallback callback);

    void fetchCreditStatus(Context context, NoOpCallback callback);

    void getCreditByPhone(Context context, String phone, NoOpCallback callback);
}
