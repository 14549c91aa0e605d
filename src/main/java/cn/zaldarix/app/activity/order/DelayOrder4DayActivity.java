/*
 * Shows an unpaid renewal order and lets the user pay it or cancel it. initViews runs findViews,
 * parseData and fillData in that order, because the views must exist and the intent's JSON must be
 * parsed before any text is filled. Fee breakdowns go into two dialog views that are inflated once
 * and shown, on tap, in one shared tips dialog. Confirming hands the order to DividTimePayActivity
 * as JSON and closes this screen. Cancelling asks the server to cancel the renewal.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 续租未付款订单详情界面
 */
public class DelayOrder4DayActivity extends BaseActivity {

    private String startDate;
    private String endDate;
    private String priceSum;
    private String expectAmount;
    /**
     * Stays null when the order data has no timeout object, and fillData then hides the timeout
     * row.
     */
    private String timeoutExpectAmount;
    private TextView cancelButton;
    private TextView confirmButton;
    private RelativeLayout timeoutLayout;
    private Toolbar toolbar;
    private TextView orderNumText;
    private TextView carTimeText;
    private TextView carTime1Text;
    private TextView carDepositText;
    private TextView serviceFeeText;
    private TextView realPayText;
    private String orderNum;
    private String orderId;
    private LoadingDialog loadingDialog;
    // 费用弹框中的费用
    private TextView renewalTimePrice;
    private TextView renewalMilePrice;
    private TextView renewalJbbxPrice;
    private TextView timeoutTimePrice;
    private TextView timeoutMilePrice;
    /**
     * Fee entries that fillData reads by position. optJSONArray returns null when the key is
     * absent.
     */
    private JSONArray renewalPriceArray;
    private JSONArray timeoutPriceArray;
    /**
     * Child order ids forwarded to the payment screen on confirm. sonTimeOutId stays null when
     * there is no timeout object.
     */
    private String sonTimeOutId;
    private String sonRenewalId;
    /**
     * Inflated once in findViews and reused, so the prices set in fillData are still there each
     * time a dialog shows them.
     */
    private View renewalDialogView;
    private View timeoutDialogView;
    /**
     * One dialog is shared by both fee rows. Each tap swaps in the matching content view before
     * showing it.
     */
    private CommonDialog tipDialog;

    @Override
    public void initViews() {
        // The order matters: fillData writes into views found by findViews and uses fields set by
        // parseData.
        findViews();
        parseData();
        fillData();

    }

    private void fillData() {
        carDepositText.setOnClickListener(this);
        serviceFeeText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.title_avtivity_delay);
        carTimeText.setText(startDate);
        carTime1Text.setText(endDate);
        // Amounts arrive as strings and are shown with a ¥ prefix, as they are, with no number
        // formatting.
        realPayText.setText("¥" + priceSum);
        orderNumText.setText(orderNum);
        carDepositText.setText("¥" + expectAmount);


        try {
            // The index picks the row: 0 is the time fee, 1 the mileage fee and 2 basic insurance.
            // Extra entries are ignored and missing ones leave their text unset. A missing array
            // makes length() throw a NullPointerException, which the broad catch absorbs.
            for (int i = 0; i < renewalPriceArray.length(); i++) {
                JSONObject jsonObject = renewalPriceArray.getJSONObject(i);
                String amount = jsonObject.optString("amount", "");
                switch (i) {
                    case 0:
                        renewalTimePrice.setText("¥" + amount);
                        break;
                    case 1:
                        renewalMilePrice.setText("¥" + amount);
                        break;
                    case 2:
                        renewalJbbxPrice.setText("¥" + amount);
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only an order with a timeout amount shows the timeout row and fills its breakdown, where
        // index 0 is the time fee and 1 the mileage fee.
        if (StringUtils2.isEmpty(timeoutExpectAmount)) {
            timeoutLayout.setVisibility(View.GONE);
        } else {
            timeoutLayout.setVisibility(View.VISIBLE);
            serviceFeeText.setText(timeoutExpectAmount);
            try {
                for (int i = 0; i < timeoutPriceArray.length(); i++) {
                    JSONObject jsonObject1 = timeoutPriceArray.getJSONObject(i);
                    String amount = jsonObject1.optString("amount", "");
                    switch (i) {
                        case 0:
                            timeoutTimePrice.setText("¥" + amount);
                            break;
                        case 1:
                            timeoutMilePrice.setText("¥" + amount);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Created last in setup; the cancel click relies on it already existing.
        loadingDialog = new LoadingDialog(this, "请稍后", false);
    }

    private void findViews() {
        confirmButton = (TextView) findView(R.id.tv_confirm);
        timeoutLayout = (RelativeLayout) findView(R.id.fram2);
        toolbar = (Toolbar) findView(R.id.toolbar);
        orderNumText = (TextView) findView(R.id.text_ordernum);
        carTimeText = (TextView) findView(R.id.tv_car_time);
        carTime1Text = (TextView) findView(R.id.tv_car_time1);
        carDepositText = (TextView) findView(R.id.carzujin);
        serviceFeeText = (TextView) findView(R.id.tv_csf);
        realPayText = (TextView) findView(R.id.realPay);
        cancelButton = (TextView) findView(R.id.cancle);
        orderNumText = (TextView) findView(R.id.text_ordernum);

        // Both dialog layouts are inflated without a parent and stay detached until a tips dialog
        // displays them. They share view ids, so each lookup must go through its own root view.
        renewalDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        timeoutDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);

        // dialog中的布局
        renewalTimePrice = (TextView) renewalDialogView.findViewById(R.id.tv_time_price);//时间费
        renewalMilePrice = (TextView) renewalDialogView.findViewById(R.id.tv_mile_price);//里程费
        renewalJbbxPrice = (TextView) renewalDialogView.findViewById(R.id.tv_jbbx);//基本保险

        timeoutTimePrice = (TextView) timeoutDialogView.findViewById(R.id.tv_time_price);
        timeoutMilePrice = (TextView) timeoutDialogView.findViewById(R.id.tv_mile_price);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay_unpaid;
    }

    @Override
    public void widgetClick(View view) {
        CommonDialog commonDialog;
        switch (view.getId()) {
            // The bean carries orderId, the total to pay and both child ids. It is passed as a
            // JSON string under "order", and this screen closes after starting the payment screen.
            case R.id.tv_confirm:
                DividOrderBean dividOrderBean = new DividOrderBean();
                dividOrderBean.orderId = orderId;
                dividOrderBean.needPay = priceSum;
                dividOrderBean.sonRenewalId = sonRenewalId;
                dividOrderBean.sonTimeOutId = sonTimeOutId;
                String dataLient = new Gson().toJson(dividOrderBean);
                Bundle bundle1 = new Bundle();
                bundle1.putString("order", dataLient);
                openActivityWithBundle(DividTimePayActivity.class, bundle1);
                finish();
                break;
            case R.id.cancle:
                // The loading dialog stays up until one of the cancel callbacks dismisses it.
                loadingDialog.showDialog();
                cancelRenewal();
                break;
            // 预期租金 弹框
            case R.id.carzujin:
                // The dialog is created on first use and then shared by both fee rows.
                if (tipDialog == null) {
                    tipDialog = new CommonDialog(this, false);
                }
                tipDialog.setTipsDialog("温馨提示", renewalDialogView, null);
                commonDialog = tipDialog;
                commonDialog.showTipsDialog();
                break;
            // 预期服务费  弹框
            case R.id.tv_csf:

                if (tipDialog == null) {
                    tipDialog = new CommonDialog(this, false);
                }
                tipDialog.setTipsDialog("温馨提示", timeoutDialogView, null);
                commonDialog = tipDialog;
                commonDialog.showTipsDialog();
                break;
        }
    }

    /**
     * Posts only the orderId. Every callback dismisses the loading dialog, but only
     * onResponseWithCookie reports the cancellation and closes the screen. onResponse and onError
     * leave the user on this page with no message.
     */
    private void cancelRenewal() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.send(this, ApiUrls.CANCEL_RENEWAL, params, new NoOpCallback() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismissDialog();
                    }

                    @Override
                    public void onResponseWithCookie(String name, String pass) {
                        loadingDialog.dismissDialog();
                        ToastUtil.show(DelayOrder4DayActivity.this, "续租订单已取消");
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        loadingDialog.dismissDialog();
                    }
                }

        );
    }

    public void parseData() {
        // Expects a JSON string under "data" and the order number under "orderNum". optString
        // returns "" for missing keys, so those fields do not become null. A malformed string is
        // caught and leaves every parsed field unset.
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        orderNum = bundle.getString("orderNum");
        try {
            JSONObject jsonObject = new JSONObject(data);
            System.out.println(jsonObject);
            orderId = jsonObject.optString("orderId");
            startDate = jsonObject.optString("startDate");
            endDate = jsonObject.optString("endDate");
            priceSum = jsonObject.optString("priceSum");
            // The renewal object is used without a null check, while the timeout object is checked
            // first. An order without a timeout therefore keeps its timeout fields null.
            JSONObject jsonObject1 = jsonObject.optJSONObject("renewal");
            renewalPriceArray = jsonObject1.optJSONArray("orderSonPriceEntities");
            expectAmount = jsonObject1.optString("expectAmount");
            sonRenewalId = jsonObject1.optString("orderSonId");
            JSONObject jsonObject2 = jsonObject.optJSONObject("timeout");
            if (jsonObject2 != null) {
                timeoutPriceArray = jsonObject2.optJSONArray("orderSonPriceEntities");
                timeoutExpectAmount = jsonObject2.optString("expectAmount");
                sonTimeOutId = jsonObject2.optString("orderSonId");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
