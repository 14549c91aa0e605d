/*
 * Runs the recharge flow behind the balance screen. It loads recharge options, prepares an order,
 * fetches payment data for the chosen method and passes it to the WeChat, Alipay or UnionPay SDK,
 * or asks the view to open its SnPay screen. Requests go through a CreditDelegate model. Callbacks
 * treat onResponse as success and onResponseWithCookie as a refusal, usually toasting its
 * non-empty second argument. Alipay runs on a worker thread and reports through PayHandler, which
 * starts a delayed order-status check that ends in showPaySuccess or showPayFailed. The context
 * must be an MvpBaseActivity for the Alipay and UnionPay calls.
 */
package cn.zaldarix.app.activity.balance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.api.RequestApi;
import cn.zaldarix.app.facade.CreditDelegate;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.WeChatBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.net.NoOpCallback;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class BalancePresenter  implements BalanceContract.Presenter {


    private IWXAPI wxApi;
    private RequestApi model;
    private BalanceContract.View2 view;
    private Context context;

    private boolean  paying = false;

    /**
     * The mode string passed to UPPayAssistEx.startPay with each UnionPay transaction number.
     */
    private final String unionpayMode = ApiUrls.unionpayMode;

    public BalancePresenter(Context context, BalanceContract.View2 view) {
        this.context = context;
        this.view = view;
        // Registers itself with the view here, so the fragment has a presenter before its initView
        // calls loadCoupons.
        view.setPresenter(this);
        model = new CreditDelegate();
    }

    @Override
    public void loadCoupons() {
        view.showLoading();
        model.request(context, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                // The whole reply maps onto CouponBean: its rechargeType list fills the grid, and
                // its payType codes choose which method rows are visible.
                CouponBean bean = JsonUtil.fromJson(response, CouponBean.class);
                view.showCoupon(bean);
            }

            @Override
            public void onResponseWithCookie(String result, String mCookieStr) {
                view.hideLoading();
                if (!StringUtils2.isEmpty(mCookieStr)) {
                    view.showToast(mCookieStr);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void onRechargeTypeSelected(List<RechargeTypeBean> rechargeTypes, int position) {
        // A null or empty list does nothing; otherwise position indexes the fragment's list, which
        // holds the same items as the grid.
        if (rechargeTypes != null && rechargeTypes.size() > 0) {
            RechargeTypeBean rechargeTypeBean = rechargeTypes.get(position);
            if (rechargeTypeBean != null) {
                view.showMoney(rechargeTypeBean.money);
                view.showChargeItem(rechargeTypeBean.description);
            }
        }
    }

    @Override
    public void pay(int payType, String money) {
        prepareOrder(payType, money);
    }

    @Override
    public void queryBalance() {
        // No loading dialog is shown here, since this runs alongside pay. optString returns a
        // default instead of throwing when availableFunds is missing.
        model.request(new NoOpCallback(){
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        String availableFunds = jo.optString("availableFunds");
                        view.setAvailableFunds(availableFunds);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseWithCookie(String result, String msg) {
            }
        });
    }

    private void checkOrderStatus() {
        // money and originalMoney are read from the view now, before the two-second wait, so later
        // changes to the selection do not reach this request.
        final Map params = new HashMap();
        params.put("consumType", "1");
        params.put("money", view.getMoney());
        params.put("originalMoney", view.getOriginalMoney());
        view.showLoading();
        //作延时查询
        Observable.timer(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Runs on the timer's thread. onResponse counts as a completed recharge
                        // and closes the screen, while onResponseWithCookie shows the failure
                        // dialog.
                        model.request(params, new NoOpCallback() {

                            @Override
                            public void onResponse(String result) {
                                view.hideLoading();
                                view.showPaySuccess();
                            }

                            @Override
                            public void onResponseWithCookie(String result, String msg) {
                                view.hideLoading();
                                view.showPayFailed();
                            }
                        });
                    }
                });

    }

    private void prepareOrder( final int payType, final String money) {
        // The prepare request carries an empty parameter map; only its outcome matters, choosing
        // between SnPay and a pay-info request.
        HashMap<String, String> map = new HashMap<>();
        view.showLoading();

        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                // 6 is the code snpaySelect sets. SnPay skips the pay-info request and goes
                // straight to SnPayActivity with a locally built order id.
                if (payType == 6) {
                    view.startSnPay();
                } else {
                    //请求网络
                    requestPayInfo(payType, money);
                }
            }

            @Override
            public void onResponseWithCookie(String result, String mCookieStr) {
                view.hideLoading();
                if (!StringUtils2.isEmpty(mCookieStr)) {
                    view.showToast(mCookieStr);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        };

        model.request(context, map, callback);
    }

    private void requestPayInfo(final int payType, final String money) {
        Map map = new HashMap();
        map.put("money", money);
        // Only the Alipay request adds the app's versionCode.
        if (payType == 1) {
            map.put("versionCode", "" + ((MyApplication) MyApplication.getContext().getApplicationContext()).getVersionCode());
        }

        view.showLoading();
        String action = "";
        // Codes map to endpoints: 12 to WeChat, 1 to Alipay and 2 to UnionPay. Any other code
        // leaves action empty.
        switch (payType) {
            case 12:
                action = ApiUrls.wechatUrl;
                break;
            case 1:
                action = ApiUrls.alipayUrl;
                break;
            case 2:
                action = ApiUrls.unionpayUrl;
                break;
        }
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                view.hideLoading();
                // Hands the raw reply to the SDK that matches payType.
                handlePayData(payType, response);
            }

            @Override
            public void onResponseWithCookie(String result, String mCookieStr) {
                view.hideLoading();
                if (!StringUtils2.isEmpty(mCookieStr)) {
                    view.showToast(mCookieStr);
                } else {
                    view.showToast("支付失败");
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showToast("支付失败");
            }
        };

        model.request(context, action, map, callback);
    }

    private void handlePayData(int payType, String data) {
        // An empty reply ends with the pay-failed toast. payType values other than 12, 1 and 2 do
        // nothing further.
        if (StringUtils2.isEmpty(data)) {
            view.showToast("支付失败");
            return;
        }
        switch (payType) {
            case 12:
                WeChatBean wechatBean = JsonUtil.fromJson(data, WeChatBean.class);
                payWeChat(wechatBean);
                break;
            case 1:
                payAlipay(data);
                break;
            case 2:
                UnionBean unionBean = JsonUtil.fromJson(data, UnionBean.class);
                payUnion(unionBean.tn, unionpayMode);
                break;
        }
    }

    private void payWeChat(WeChatBean bean) {
        // The app id comes from each reply and is registered every time, so wxApi always uses the
        // id the server just returned.
        wxApi = view.registerWeChat(bean.appId);

        if (!wxApi.isWXAppInstalled()) {
            view.showToast("您还未安装微信客户端！");
            return;
        }

        // packageValue is fixed to "Sign=WXPay" before sending, replacing any value parsed from
        // the reply.
        bean.packageValue = "Sign=WXPay";
        wxApi.sendReq(bean);
    }

    //  银联支付接口
    public void payUnion(String tn, String payUnionNode) {
        //  tn	 订单号
        int ret = UPPayAssistEx.startPay((MvpBaseActivity)context, null, null, tn, payUnionNode);
        // A return value of 2 or -1 from startPay brings up the install prompt; other return
        // values get no handling here.
        if (ret == 2 || ret == -1) {
            // 未安装银联支付控件
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The button labelled 确定 installs the plugin although it is set as the negative
            // button; the one labelled 取消 only closes the dialog.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(context);
                            dialog.dismiss();
                        }
                    }).setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Delivers Alipay results on the Looper of the thread that built the presenter. The
     * SoftReference lets the presenter be collected, after which messages are ignored.
     */
    private static class PayHandler extends Handler {

        private SoftReference<BalancePresenter> presenterRef;

        public PayHandler(BalancePresenter mbankDialogActivity) {
            presenterRef = new SoftReference<>(mbankDialogActivity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            BalancePresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }

            switch (message.what) {
                // Message 1 carries the PayTask result string. Only a result containing "9000"
                // leads on to checkOrderStatus; other results trigger nothing here.
                case 1:
                    String result = (String) message.obj;
                    //如果用支付宝成功支付，检查网络支付是否成功
                    if (result.contains("9000")) {
                        presenter.checkOrderStatus();
                    }
                    break;
                case 100:
                    presenter.view.showPayFailed();
                    break;
            }
        }
    }

    private final PayHandler handler = new PayHandler(BalancePresenter.this);

    private void payAlipay(final String orderInfo) {
        try {
            final Runnable payRunnable = new Runnable() {
                @Override
                public void run() {

                    try {

                        // PayTask.pay blocks until the Alipay flow finishes, which is why it runs
                        // on this worker thread.
                        PayTask alipay = new PayTask((MvpBaseActivity)context);
                        Logger2.d("BalancePresenter", "version1---------"+alipay.getVersion());
                        String result = alipay.pay(orderInfo, true);
                        view.hideLoading();

                        Logger2.d("BalancePresenter", "》》》》》》》》》》》》  " + result);

                        // The result goes to the handler as message 1, so the status check starts
                        // on the handler's thread.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        // Failures inside the thread post the toast through the handler, so it is
                        // shown from the handler's thread.
                        view.hideLoading();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.showToast("支付失败");
                            }
                        });
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            view.hideLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.showToast("支付失败");
                }
            });
            e.printStackTrace();
        }
    }
}
