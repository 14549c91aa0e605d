/*
 * Drives WeChat payment for a View2. startPay fetches a signed order through MapDelegate and hands
 * it to the WeChat app through sendPayRequest. queryPayResult and queryRechargeResult each wait
 * two seconds and then ask the server for the outcome, reporting success or errors back to the
 * view. Every request uses the same order parameters from view.getOrderParams.
 */
package cn.zaldarix.app.activity.wxpay;

import android.content.Context;

import rx.Observable;
import rx.functions.Action1;

import cn.zaldarix.app.facade.MapDelegate;
import cn.zaldarix.app.api.MapRequestApi;
import cn.zaldarix.app.bean.WeChatBean;
import cn.zaldarix.app.net.NoOpCallback;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.util.concurrent.TimeUnit;

public class WeChatPayPresenter implements WeChatPayContract.Presenter {
    private Context context;
    private WeChatPayContract.View2 view;
    private IWXAPI wxApi;
    private MapRequestApi payApi;

    public WeChatPayPresenter(Context context, WeChatPayContract.View2 view) {
        this.context = context;
        this.view = view;
        // The presenter registers itself with the view on construction, so the view can call it
        // once this constructor returns.
        this.view.setPresenter(this);
        this.payApi = new MapDelegate();
    }

    @Override
    public void startPay() {
        view.showLoading("支付中...");
        // A non-empty response is parsed into a WeChatBean and sent to WeChat. In
        // onResponseWithCookie, a non-empty second argument is shown as the error text.
        payApi.fetchWeChatPayOrder(view.getOrderParams(), new NoOpCallback() {
            @Override
            public void onResponse(String object) {
                view.hideLoading();
                if (!StringUtils2.isEmpty(object)) {
                    WeChatBean bean = JsonUtil.fromJson(object, WeChatBean.class);
                    sendPayRequest(bean);
                }
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                view.hideLoading();
                if (!StringUtils2.isEmpty(cookie)) {
                    view.showError(cookie);
                }
            }
        });
    }

    private void sendPayRequest(WeChatBean bean) {
        // The API object is created with the app id from the server response, so it matches the
        // order being paid.
        wxApi = view.createWxApi(bean.appId);
        wxApi.getWXAppSupportAPI();
        if (!wxApi.isWXAppInstalled()) {
            view.showError("您还未安装微信客户端！");
            return;
        }
        // "Sign=WXPay" is the fixed package value the WeChat app-pay request uses.
        bean.packageValue = "Sign=WXPay";
        wxApi.sendReq(bean);
    }

    @Override
    public void queryPayResult() {
        view.showLoading("支付结果确认中...");
        // Waits two seconds before querying. Any onResponse counts as success whatever its body,
        // and a non-empty cookie argument is shown as an error.
        Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                payApi.fetchPayResult(view.getOrderParams(), new NoOpCallback() {
                    @Override
                    public void onResponse(String object) {
                        view.hideLoading();
                        view.setPaySuccess(true);
                    }

                    @Override
                    public void onResponseWithCookie(String response, String cookie) {
                        view.hideLoading();
                        if (!StringUtils2.isEmpty(cookie)) {
                            view.showError(cookie);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void queryRechargeResult() {
        view.showLoading("支付结果确认中...");
        // Same flow as queryPayResult, but it asks the recharge-result endpoint instead.
        Observable.timer(2L, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                payApi.fetchRechargeResult(view.getOrderParams(), new NoOpCallback() {
                    @Override
                    public void onResponse(String object) {
                        view.hideLoading();
                        view.setPaySuccess(true);
                    }

                    @Override
                    public void onResponseWithCookie(String response, String cookie) {
                        view.hideLoading();
                        if (!StringUtils2.isEmpty(cookie)) {
                            view.showError(cookie);
                        }
                    }
                });
            }
        });
    }
}
