/*
 * Shows the detail of one past order. initViews binds the text views and takes the order id from
 * the intent, and initData closes the screen when that id is missing. Otherwise loadDetail posts
 * the id together with the saved phone number to the history detail endpoint. The content stays
 * hidden until a parsed HistoryOrdersDetailBean reaches showDetail, so a failed or empty answer
 * leaves only the toolbar visible.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.HistoryOrdersDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.LoadingCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One order of the history list (extra "orderId"), loaded for the phone number saved in prefs like
 * the list itself.
 */
public class HistoryOrdersDetailActivity extends BaseActivity {

    private String orderId;
    private LinearLayout contentLayout;
    private TextView orderNumberText;
    private TextView statusText;
    private TextView licenseText;
    private TextView leaseTypeText;
    private TextView pickTimeText;
    private TextView pickAddressText;
    private TextView returnTimeText;
    private TextView returnAddressText;
    private TextView mileageText;
    private TextView balanceAmountText;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_orders_detail;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.order_detail);
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        orderNumberText = (TextView) findView(R.id.tv_order_number);
        statusText = (TextView) findView(R.id.tv_status);
        licenseText = (TextView) findView(R.id.tv_license);
        leaseTypeText = (TextView) findView(R.id.tv_lease_type);
        pickTimeText = (TextView) findView(R.id.tv_pick_time);
        pickAddressText = (TextView) findView(R.id.tv_pick_address);
        returnTimeText = (TextView) findView(R.id.tv_return_time);
        returnAddressText = (TextView) findView(R.id.tv_return_address);
        mileageText = (TextView) findView(R.id.tv_mileage);
        balanceAmountText = (TextView) findView(R.id.tv_balance_amount);
        loadingDialog = new LoadingDialog(this, "加载中...");
        // The order id is read here but checked only in initData, which is the one place that
        // closes the screen for a missing id.
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void initData() {
        if (StringUtils2.isEmpty(orderId)) {
            ToastUtil.show(getApplicationContext(), "order id is null.");
            finish();
            return;
        }
        loadDetail();
    }

    private void loadDetail() {
        // The content is hidden at each load, including retries, so the old content is not visible
        // while a request runs.
        contentLayout.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // The phone saved under "user_phone" is sent along. When none is saved, an empty string is
        // sent rather than leaving the parameter out.
        params.put("phone", PrefUtil.getString(this, "user_phone", ""));
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.HISTORY_ORDER_DETAIL_URL, params, new LoadingCallback(this, loadingDialog, getString(R.string.net_visit_exception)) {
            @Override
            protected void onData(String result) {
                // An empty body, or a result JsonUtil cannot map, gives null. That case ends in a
                // toast and the content stays hidden.
                HistoryOrdersDetailBean bean = StringUtils2.isEmpty(result) ? null
                        : (HistoryOrdersDetailBean) JsonUtil.fromJson(result, HistoryOrdersDetailBean.class);
                if (bean == null) {
                    ToastUtil.show(getApplicationContext(), "data is null !");
                    return;
                }
                showDetail(bean);
            }

            @Override
            protected void retry() {
                // retry repeats the request, which hides the content again first.
                loadDetail();
            }
        });
    }

    private void showDetail(HistoryOrdersDetailBean bean) {
        contentLayout.setVisibility(View.VISIBLE);
        setTextSafe(orderNumberText, bean.orderNumber);
        setTextSafe(statusText, bean.status);
        setTextSafe(licenseText, bean.license);
        setTextSafe(leaseTypeText, bean.leaseType);
        setTextSafe(pickTimeText, bean.pickCarTime);
        setTextSafe(pickAddressText, bean.pickCarAddress);
        setTextSafe(returnTimeText, bean.returnCarTime);
        setTextSafe(returnAddressText, bean.returnCarAddress);
        // Units are added only to present values: mileage "120" shows 120公里 and balance "35.5"
        // shows ¥35.5. An empty value shows a blank field rather than a bare unit.
        setTextSafe(mileageText, StringUtils2.isEmpty(bean.mileage) ? "" : bean.mileage + "公里");
        setTextSafe(balanceAmountText, StringUtils2.isEmpty(bean.balanceAmount) ? "" : "¥" + bean.balanceAmount);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed in case loadDetail is still showing it.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
