/*
 * Account screen for the pay-after flow. ButterKnife binds its views in onCreate. Each resume
 * loads the available, frozen and subsidiary balances plus an instructions text, and the three
 * amounts are shown as labels. Taps open the related screens. The main-balance row first requests
 * the recharge status, and the notice icon forwards the stored instructions as an intent extra.
 * isRequesting is shared by the callbacks of both requests.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoPayAfterActivity extends BaseActivity {
    /**
     * These fields are package-visible rather than private because the binder class assigns them
     * directly.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_zhu)
    TextView tv_zhu;
    @Bind(R.id.tv_fu)
    TextView tv_fu;
    @Bind(R.id.tv_grant)
    TextView tv_grant;
    @Bind(R.id.ll_zhu)
    LinearLayout ll_zhu;
    @Bind(R.id.ll_fu)
    LinearLayout ll_fu;
    @Bind(R.id.rl_grant)
    RelativeLayout rl_grant;
    @Bind(R.id.rl_refund)
    RelativeLayout rl_refund;
    @Bind(R.id.iv_notice)
    ImageView iv_notice;
    @Bind(R.id.rl_invoice)
    RelativeLayout rl_invoice;

    private LoadingDialog loadingDialog;
    /**
     * All four strings start as "", so showAccountInfo and the notice intent never read null, even
     * before the first load.
     */
    private String availableFunds = "";  //可用余额
    private String freezingFunds = ""; //冻结余额
    private String subsidiaryFunds = ""; //副账号余额
    private String instructions = ""; //说明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before setupViews, which calls methods on the bound fields.
        ButterKnife.bind(this);
        setupViews();
    }

    /**
     * True from the moment onResume starts the account request until one of its callbacks runs.
     * This stops repeated resumes from sending duplicate requests.
     */
    private boolean isRequesting = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isRequesting) {
            isRequesting = true;
            loadAccountInfo();
        }
    }

    private void setupViews() {
        // The dialog is created in onCreate, before onResume first calls loadAccountInfo and shows
        // it.
        loadingDialog = new LoadingDialog(this);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.my_account);
        ll_zhu.setOnClickListener(this);
        ll_fu.setOnClickListener(this);
        rl_grant.setOnClickListener(this);
        rl_refund.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);
        iv_notice.setOnClickListener(this);
    }

    private void loadAccountInfo() {
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.ACCOUNT_INFO, null, new NoOpCallback() {
            @Override
            public void onResponse(String jsonStr) {
                loadingDialog.dismiss();
                isRequesting = false;
                // Only null is filtered here. An empty string reaches the JSONObject constructor,
                // which throws JSONException; the exception is caught and printed, and the labels
                // stay as they were.
                if (jsonStr != null) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonStr);
                        availableFunds = jsonObject.optString("availableFunds");
                        freezingFunds = jsonObject.optString("freezingFunds");
                        subsidiaryFunds = jsonObject.optString("subsidiaryFunds");
                        instructions = jsonObject.optString("instructions");
                        showAccountInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onResponseWithCookie(String s, String s1) {
                loadingDialog.dismiss();
                isRequesting = false;
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                isRequesting = false;
            }
        });
    }

    /**
     * All three labels are always overwritten. A key missing from the response leaves its label
     * showing only the currency sign. freezingFunds goes to tv_grant. instructions is not shown
     * here; it is only passed on when the notice icon is tapped.
     */
    private void showAccountInfo() {
        tv_zhu.setText("¥" + availableFunds);
        tv_grant.setText("¥" + freezingFunds);
        tv_fu.setText("¥" + subsidiaryFunds);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhu:
                checkRechargeAndOpenBalance();
                break;
            case R.id.ll_fu:
                createInstance(SubsidiaryAccountActivity.class);
                break;
            case R.id.rl_grant:
                createInstance(BailActivity.class);
                break;
            case R.id.rl_refund:
                createInstance(MyBillAvtivity.class);
                break;
            case R.id.rl_invoice:
                createInstance(InvoiceListActivity.class);
                break;
            case R.id.iv_notice:
                // Sends the instructions text from the last successful load; before any load it is
                // the field's initial value.
                Intent intent = new Intent(this, Direction4SubsidiaryAccountActivity.class);
                intent.putExtra("instructions", instructions);
                startActivity(intent);
                break;
        }
    }

    /**
     * No loading dialog is shown for this request. BalanceActivity opens only when the response's
     * "recharge" is true. A missing value, an empty body or bad JSON leaves the user here with no
     * message, and a server message is shown as a toast.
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
                    ToastUtil.show(AccountInfoPayAfterActivity.this, msg);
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
        // Unbinding before super.onDestroy nulls every bound field through the binder's unbind.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info_pay_after;
    }

    @Override
    public void initViews() {
    }
}
