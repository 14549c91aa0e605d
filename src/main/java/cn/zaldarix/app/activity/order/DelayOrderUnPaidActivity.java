/*
 * Shows an unpaid renewal order and lets the user cancel it or go on to pay. initViews runs
 * findViews, loadIntentData and populateViews in that order. populateViews depends on the fields
 * that loadIntentData fills from the "data" JSON extra, and on the views that findViews looks up
 * or inflates. Two price-breakdown views are inflated off-screen and shown in one shared tips
 * dialog when the rent or service-fee text is tapped. Confirm packs the order id, total and both
 * sub-order ids into a Gson string for the payment screen, then closes this screen.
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
 * 待支付的续租订单详情
 */

public class DelayOrderUnPaidActivity extends BaseActivity{

    /**
     * Shows the renewal expectAmount; tapping it opens the renewal price breakdown.
     */
    private TextView rentDepositText;
    private TextView serviceFeeText;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView timeoutTimePrice;
    private TextView timeoutMilePrice;
    private TextView carTimeText;
    private TextView carTimeEndText;
    private TextView realPayText;
    private Toolbar toolbar;
    private TextView orderNumText;
    /**
     * Created at the end of populateViews and shown only while the cancel request runs.
     */
    private LoadingDialog loadingDialog;


    /**
     * Created lazily by the first tap on either price text and reused for both breakdowns;
     * setTipsDialog swaps its content on each tap.
     */
    private CommonDialog tipsDialog;
    /**
     * Inflated in findViews with no parent and never added to this screen's layout; it only
     * appears inside tipsDialog.
     */
    private View renewalPriceView;
    private TextView renewalTimePrice;
    private TextView renewalMilePrice;
    private TextView renewalInsurancePrice;
    private RelativeLayout timeoutLayout;
    private View timeoutPriceView;

    /**
     * orderId, endDate and startDate come from the "data" JSON extra; optString yields "" for a
     * missing key.
     */
    private String orderId;
    private String endDate;
    private String startDate;

    private String orderNum;
    private String priceSum;
    private String expectAmount;
    /**
     * Entries from renewal.orderSonPriceEntities, read by position rather than by any key.
     */
    private JSONArray renewalPriceArray;
    /**
     * timeoutSonId, timeoutAmount and timeoutPriceArray stay null when the JSON has no "timeout"
     * object, and populateViews then hides the timeout row.
     */
    private String timeoutSonId;
    private String renewalSonId;
    private String timeoutAmount;
    private JSONArray timeoutPriceArray;

    @Override
    public void initViews() {

        // Order matters: populateViews reads the fields that loadIntentData sets and the views
        // that findViews creates.
        findViews();
        loadIntentData();
        populateViews();

    }

    private void populateViews() {
        rentDepositText.setOnClickListener(this);
        serviceFeeText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.title_avtivity_delay);
        carTimeText.setText(startDate);
        carTimeEndText.setText(endDate);
        realPayText.setText("¥" + priceSum);
        orderNumText.setText(orderNum);
        rentDepositText.setText("¥" + expectAmount);

        try {
            // Position decides the label: 0 is time, 1 is insurance, 2 is mileage, and any further
            // entries are ignored. If the array is missing, length() throws a
            // NullPointerException, which the catch-all swallows, so these texts stay unset.
            for(int i = 0; i < renewalPriceArray.length(); i++){
                String amount = renewalPriceArray.getJSONObject(i).optString("amount", "");
                switch (i){
                    case 0:
                        renewalTimePrice.setText("¥" + amount);
                        break;
                    case 1:
                        renewalInsurancePrice.setText("¥" + amount);
                        break;
                    case 2:
                        renewalMilePrice.setText("¥" + amount);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty timeoutAmount hides the whole timeout row. For example, with no
        // "timeout" object the field stays null and the row is GONE.
        if (StringUtils2.isEmpty(timeoutAmount)){
            timeoutLayout.setVisibility(View.GONE);
        }else{
            timeoutLayout.setVisibility(View.VISIBLE);
            serviceFeeText.setText(timeoutAmount);

            try {
                for(int i = 0; i < timeoutPriceArray.length(); i++){
                    String amount = timeoutPriceArray.getJSONObject(i).optString("amount", "");
                    // The timeout breakdown maps differently from the renewal one: 0 is time and 1
                    // is mileage.
                    switch (i){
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

        loadingDialog = new LoadingDialog(this, "请稍后", false);
    }

    private void findViews() {

        confirmButton = (TextView) findView(R.id.tv_confirm);
        timeoutLayout = (RelativeLayout) findView(R.id.fram2);
        toolbar = (Toolbar) findView(R.id.toolbar);
        orderNumText = (TextView) findView(R.id.text_ordernum);
        carTimeText = (TextView) findView(R.id.tv_car_time);
        carTimeEndText = (TextView) findView(R.id.tv_car_time1);
        rentDepositText = (TextView) findView(R.id.carzujin);
        serviceFeeText = (TextView) findView(R.id.tv_csf);
        realPayText = (TextView) findView(R.id.realPay);
        cancelButton = (TextView) findView(R.id.cancle);
        orderNumText = (TextView) findView(R.id.text_ordernum);
        // Both views are inflated with a null root, so they are not attached until a dialog shows
        // them.
        renewalPriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        timeoutPriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        renewalTimePrice = (TextView) renewalPriceView.findViewById(R.id.tv_time_price);
        renewalMilePrice = (TextView) renewalPriceView.findViewById(R.id.tv_mile_price);
        renewalInsurancePrice = (TextView) renewalPriceView.findViewById(R.id.tv_jbbx);
        timeoutTimePrice = (TextView) timeoutPriceView.findViewById(R.id.tv_time_price);
        timeoutMilePrice = (TextView) timeoutPriceView.findViewById(R.id.tv_mile_price);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.cancle: //取消续租
                // The loading dialog opens before the request, and each callback in cancelRenewal
                // dismisses it.
                loadingDialog.showLoading();
                cancelRenewal();
                break;
            case R.id.carzujin:  //续租租金
                if (tipsDialog == null){
                    tipsDialog = new CommonDialog(this, false);
                }
                // The same dialog instance is refilled with the renewal view; the tv_csf case
                // fills it with the timeout view instead.
                tipsDialog.setTipsDialog("温馨提示", renewalPriceView, null);
                tipsDialog.showTipsDialog();
                break;
            case R.id.tv_csf: //服务费
                if (tipsDialog == null){
                    tipsDialog = new CommonDialog(this, false);
                }
                tipsDialog.setTipsDialog("温馨提示", timeoutPriceView, null);
                tipsDialog.showTipsDialog();
                break;
            case R.id.tv_confirm:
                //跳转的支付页面
                DividOrderBean order = new DividOrderBean();
                order.orderId = orderId;
                order.needPay = priceSum;
                order.sonRenewalId = renewalSonId;
                order.sonTimeOutId = timeoutSonId;
                String jsonStr = new Gson().toJson(order);
                Bundle bundle = new Bundle();

                bundle.putString("order", jsonStr);

                openActivityWithBundle(DividTimePayActivity.class, bundle);
                // Finishing removes this screen from the back stack, so leaving the payment screen
                // does not return here.
                finish();
                break;
        }
    }

    private void cancelRenewal() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);

        // A plain response only closes the loading dialog and keeps the screen open. The
        // onResponseWithCookie path shows the "cancelled" toast and finishes the screen.
        NetHelper.send(this, ApiUrls.CANCEL_RENEWAL_ORDER, params, new NoOpCallback(){
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onResponseWithCookie(String code, String message) {
                loadingDialog.dismissLoading();
                ToastUtil.showToast(DelayOrderUnPaidActivity.this, "续租订单已取消");
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Expects extras holding a "data" JSON string and "orderNum". The JSON must contain a
     * "renewal" object, because its fields are read without a null check.
     */
    public void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        String orderJson = bundle.getString("data");
        orderNum = bundle.getString("orderNum");
        try {
            // Malformed JSON throws JSONException, which is caught here; the fields then stay
            // null.
            JSONObject jso = new JSONObject(orderJson);
            System.out.println(jso);
            orderId = jso.optString("orderId");
            startDate = jso.optString("startDate");
            endDate = jso.optString("endDate");
            priceSum = jso.optString("priceSum");
            JSONObject renewalOrder = jso.optJSONObject("renewal");
            renewalPriceArray = renewalOrder.optJSONArray("orderSonPriceEntities");
            expectAmount = renewalOrder.optString("expectAmount");
            renewalSonId = renewalOrder.optString("orderSonId");

            JSONObject timeoutOrder = jso.optJSONObject("timeout");
            // The timeout part is optional; without it the timeout fields keep their null
            // defaults.
            if (timeoutOrder != null){
                timeoutPriceArray = timeoutOrder.optJSONArray("orderSonPriceEntities");
                timeoutAmount = timeoutOrder.optString("expectAmount");
                timeoutSonId = timeoutOrder.optString("orderSonId");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay_unpaid;
    }
}
