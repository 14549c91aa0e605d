/*
 * Runs one SN payment in an embedded WebView. initViews reads the intent extras and fills the
 * header, and initData refuses to start without an orderId. Otherwise it asks the server for a
 * cashier address, and the done button is enabled only once that page is loaded. Pressing done
 * queries the order-payment or top-up result endpoint, chosen by payFrom, with the same parameters
 * the cashier request used. Two exits post a PayResult on the default EventBus before finishing: a
 * successful query posts true and a confirmed back press posts false. Every other answer keeps the
 * screen open, so the user can pay and query again.
 */
package cn.zaldarix.app.activity.divid;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.LoadingCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 易付宝支付 (SN pay, channel 10): pays an order ("payFrom" = "normal_pay_from", with orderId,
 * consumType and sorId) or a balance top-up ("balance_charge_from", with orderId, consumType and
 * money) on the cashier page the server hands out. After the user has paid there, the server is
 * asked whether the money arrived; the answer goes back to the calling screen as a PayResult
 * event.
 */
public class SnPayActivity extends BaseActivity {

    /**
     * Only this exact payFrom value switches the header, the result endpoint and the amount line
     * to a balance top-up. Any other value, including the empty default, is handled as order
     * payment.
     */
    private static final String PAY_FROM_BALANCE = "balance_charge_from";

    /**
     * Each field is "" when its extra is missing. When the intent has no extras at all,
     * readIntentExtras returns early and the fields stay null.
     */
    private String payFrom;
    private String orderId;
    private String consumType;
    private String sorId;
    private String money;

    private WebView webView;
    private TextView amountText;
    private Button doneButton;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sn_pay;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.sunning_pay2, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        TextView payTitleText = (TextView) findView(R.id.tv_sn_pay_title);
        amountText = (TextView) findView(R.id.tv_sn_amount);
        doneButton = (Button) findView(R.id.btn_pay_done);
        doneButton.setOnClickListener(this);
        // The button stays disabled until requestCashier has a cashier url, so the result cannot
        // be queried before a page was loaded.
        doneButton.setEnabled(false);
        webView = (WebView) findView(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The cashier page is never shown over a bad certificate.
                handler.cancel();
            }
        });
        loadingDialog = new LoadingDialog(this, "请稍后...");

        // The extras must be read before the header is filled, because isTopUp depends on payFrom.
        readIntentExtras();
        if (isTopUp()) {
            payTitleText.setText("余额充值");
            // A top-up shows the formatted amount after ¥, so money "50" becomes "¥" plus
            // StringUtils2.formatMoney("50"). An empty money leaves the line blank.
            setTextSafe(amountText, StringUtils2.isEmpty(money) ? "" : "¥" + StringUtils2.formatMoney(money));
        } else {
            payTitleText.setText("订单支付");
            setTextSafe(amountText, StringUtils2.isEmpty(orderId) ? "" : "订单号：" + orderId);
        }
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        payFrom = extras.getString("payFrom", "");
        orderId = extras.getString("orderId", "");
        consumType = extras.getString("consumType", "");
        sorId = extras.getString("sorId", "");
        money = extras.getString("money", "");
    }

    private boolean isTopUp() {
        return PAY_FROM_BALANCE.equals(payFrom);
    }

    @Override
    protected void initData() {
        // Both payment kinds send orderId, so without it no request is made and the screen closes
        // before requestCashier.
        if (StringUtils2.isEmpty(orderId)) {
            ToastUtil.show(getApplicationContext(), "订单信息有误，无法支付");
            finish();
            return;
        }
        requestCashier();
    }

    /**
     * Both the cashier request and the result query use these parameters, so both identify the
     * same payment. sorId and money are added only when non-empty, so an order payment normally
     * carries sorId and a top-up carries money. accountType is fixed at "10".
     */
    private Map<String, String> getPayParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("consumType", consumType);
        params.put("accountType", "10");
        if (!StringUtils2.isEmpty(sorId)) {
            params.put("sorId", sorId);
        }
        if (!StringUtils2.isEmpty(money)) {
            params.put("money", money);
        }
        return params;
    }

    /**
     * 请求收银台地址, and opens it.
     */
    private void requestCashier() {
        // The dialog and the network error text are handed to LoadingCallback; onData itself does
        // not dismiss the dialog.
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.SN_PAY_URL, getPayParams(), new LoadingCallback(this, loadingDialog, getString(R.string.net_visit_exception)) {
            @Override
            protected void onData(String result) {
                // The answer must be a JSON object with a non-empty "url". optString gives "" for
                // a missing key, so an empty body, unparsable JSON (only a stack trace) or a
                // missing key all end in the same toast, and the done button stays disabled.
                String url = null;
                if (!StringUtils2.isEmpty(result)) {
                    try {
                        url = new JSONObject(result).optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtils2.isEmpty(url)) {
                    ToastUtil.show(getApplicationContext(), "支付信息获取失败");
                    return;
                }
                doneButton.setEnabled(true);
                webView.loadUrl(url);
            }

            @Override
            protected void retry() {
                // retry repeats the whole cashier request with fresh parameters from getPayParams.
                requestCashier();
            }
        });
    }

    /**
     * 查询支付结果: a normal answer means the money arrived; an answer with a message means it did
     * not, and the user may pay and ask again.
     */
    private void queryPayResult() {
        loadingDialog.setMessage("支付结果确认中...");
        loadingDialog.show();
        // A top-up and an order payment are confirmed at different endpoints, both with the same
        // getPayParams map as the cashier request.
        String url = isTopUp() ? ApiUrls.RECHARGE_RESULT_URL : ApiUrls.API_QUERY_PAY_RESULT;
        NetHelper.send(this, url, getPayParams(), new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                // Only a normal response counts as paid. PayResult(true) is posted before finish,
                // so the caller receives it while this screen closes.
                loadingDialog.dismiss();
                EventBus.getDefault().post(new PayResult(true));
                finish();
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                // A coded answer means not paid yet, so the screen stays open and done can be
                // pressed again. With no message the toast falls back to 支付未完成.
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), StringUtils2.isEmpty(msg) ? "支付未完成" : msg);
            }

            @Override
            public void onMessage(String text) {
                // Each callback dismisses the dialog itself, because NoOpCallback is not given the
                // dialog.
                loadingDialog.dismiss();
                if (!StringUtils2.isEmpty(text)) {
                    ToastUtil.show(getApplicationContext(), text);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), R.string.net_visit_exception);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_done:
                queryPayResult();
                break;
        }
    }

    /**
     * Leaving asks first; a payment given up is reported to the caller as not paid.
     */
    @Override
    public void onBackPressed() {
        // The toolbar back also routes here. Cancelling only closes the dialog, so this screen is
        // never left without the question; confirming posts PayResult(false) and finishes.
        final CommonDialog dialog = new CommonDialog(this, false, null);
        dialog.setTextsAndListeners("温馨提示", "是否放弃本次支付?", "取消", "确定", new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                dialog.dismissDialog();
                EventBus.getDefault().post(new PayResult(false));
                finish();
            }
        });
        dialog.showTipsDialog();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed in case a request is still showing it. The WebView is then
        // stopped and destroyed before super.onDestroy.
        loadingDialog.dismiss();
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
