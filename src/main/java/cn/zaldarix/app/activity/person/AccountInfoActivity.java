/*
 * Shows the user's available and frozen balances. On each resume it requests account info unless a
 * request is already pending, stores both amounts and writes them into two labels. Rows open
 * BailActivity, InvoiceListActivity and MyBillAvtivity. The balance row first requests the
 * recharge status and opens BalanceActivity only when the response allows it. The isRequesting
 * flag is written by the callbacks of both requests.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceListActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity {
    /**
     * Tag passed to Logger2 when the raw account response is logged.
     */
    private static final Object TAG = "AccountInfoActivity";
    private TextView tvMoneyCanGet;
    private TextView tvMoneyCannotGet;
    private TextView tvTradeDetail;
    private LinearLayout llBail;
    private LinearLayout llBalance;
    private TextView tvInvoice;
    private String availableFunds;
    private String freezingFunds;
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;

    @Override
    public void initViews() {
        findViews();
        initToolbar();
    }

    /**
     * The loading dialog is created here and must exist before loadAccountInfo calls show on it.
     */
    private void initToolbar() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.my_account);
        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Click listeners are attached to the bail, balance and invoice rows here. The trade-detail
     * label gets its listener only in showAccountInfo, after account info has loaded.
     */
    private void findViews() {
        toolbar = (Toolbar)findView(R.id.toolbar);
        tvMoneyCanGet = (TextView) findView(R.id.tv_money_can_get_value);
        tvMoneyCannotGet = (TextView) findView(R.id.tv_money_cannot_get_value);
        tvTradeDetail = (TextView) findView(R.id.tv_trade_detail);
        llBail = (LinearLayout) findView(R.id.ll_bail);
        llBail.setOnClickListener(this);
        llBalance = (LinearLayout) findView(R.id.balance_ll);
        llBalance.setOnClickListener(this);
        tvInvoice = (TextView) findView(R.id.tv_invoice);
        tvInvoice.setOnClickListener(this);
    }

    /**
     * Set while the account request is in flight so onResume does not start a second request; every
     * callback clears it.
     */
    private boolean isRequesting = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming again while a request is still pending, for example after returning quickly
        // from another screen, does not start a duplicate request.
        if (!isRequesting) {
            isRequesting = true;
            loadAccountInfo();
        }
    }

    private void loadAccountInfo() {
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.ACCOUNT_INFO, null, new NoOpCallback() {
            @Override
            public void onResponse(String jsonStr) {
                loadingDialog.dismiss();
                // Clearing the flag lets the next onResume refresh the figures.
                isRequesting = false;
                Logger2.log(TAG, jsonStr);
                JSONObject jsonObject = null;
                // A malformed body is only printed through printStackTrace, and the labels keep
                // their previous text.
                try {
                    jsonObject = new JSONObject(jsonStr);
                    availableFunds = jsonObject.optString("availableFunds");
                    freezingFunds = jsonObject.optString("freezingFunds");
                    showAccountInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseWithCookie(String status, String msg) {
                loadingDialog.dismiss();
                isRequesting = false;
                // handleError gets a retry callback that calls loadAccountInfo directly, without
                // going through the check in onResume.
                handleError(status, msg, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadAccountInfo();
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                isRequesting = false;
            }
        });
    }

    /**
     * optString returns "" for a missing key, so a missing amount leaves its label unchanged. A
     * value such as "12.50" is shown as "￥12.50".
     */
    private void showAccountInfo() {

        // Because the listener is attached here, bill details can only be opened after at least
        // one successful account load.
        tvTradeDetail.setOnClickListener(this);
        if (!StringUtils2.isEmpty(availableFunds)) {
            tvMoneyCanGet.setText("￥" + availableFunds);
        }
        if (!StringUtils2.isEmpty(freezingFunds)) {
            tvMoneyCannotGet.setText("￥" + freezingFunds);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.balance_ll:
                checkRechargeAndOpenBalance();
                break;
            case R.id.ll_bail:
                createInstance(BailActivity.class);
                break;
            case R.id.tv_invoice:
                createInstance(InvoiceListActivity.class);
                break;
            case R.id.tv_trade_detail:
                createInstance(MyBillAvtivity.class);
                break;
        }
    }

    /**
     * No loading dialog is shown for this request. A missing or false "recharge" value, an empty
     * body or bad JSON keeps the user on this screen with no message. A server message, when
     * present, is shown as a toast.
     */
    private void checkRechargeAndOpenBalance() {
        NetHelper.send(this, ApiUrls.RECHARGE_STATUS, null, new NoOpCallback() {

            @Override
            public void onResponse(String result) {
                isRequesting = false;
                if (!StringUtils2.isEmpty(result)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        boolean recharge = object.optBoolean("recharge");
                        if (recharge) {
                            createInstance(BalanceActivity.class);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseWithCookie(String status, String msg) {
                isRequesting = false;
                if (!StringUtils2.isEmpty(msg)) {
                    ToastUtil.show(AccountInfoActivity.this, msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                isRequesting = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }
}
