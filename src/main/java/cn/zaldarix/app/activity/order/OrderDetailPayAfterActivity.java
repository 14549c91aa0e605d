/*
 * Payment screen for a settled order, which reads orderId and a combo flag from the extras in
 * onCreate. Each onResume reloads the fee detail from PAY_DETAIL using the current couponId, fills
 * in the amounts and item list, and then fetches company info to decide whether the coupon row is
 * shown. The coupon chooser sends a coupon back through onActivityResult, and since onResume
 * follows, the detail reloads with that coupon applied. Paying posts SUBMIT_PAY: a total of "0.00"
 * shows a confirmation and returns to the order detail, while any other total hands a
 * DividOrderBean to the payment screen. Both the toolbar back arrow and the hardware back key go
 * to the order detail with isClear set.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.adapter.FeeItemAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付前进入的订单详情
 */
public class OrderDetailPayAfterActivity extends BaseActivity {
    /**
     * These fields are package-visible so the generated ViewBinder can assign them when
     * ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.pll_should_pay)
    PercentLinearLayout pll_should_pay;
    @Bind(R.id.tv_money_amount)
    TextView tv_money_amount;
    @Bind(R.id.tv_money_total)
    TextView tv_money_total;
    @Bind(R.id.tv_count_money)
    TextView tv_count_money;
    @Bind(R.id.tv_money_should_pay)
    TextView tv_money_should_pay;
    @Bind(R.id.rv_detail)
    RecyclerView rv_detail;
    @Bind(R.id.prl_subsidiary)
    PercentRelativeLayout prl_subsidiary;
    @Bind(R.id.tv_subsidiary_count_money)
    TextView tv_subsidiary_count_money;
    @Bind(R.id.prl_gotonext)
    PercentRelativeLayout prl_gotonext;
    /**
     * Without this id, loadPayInfo shows a toast and sends no request.
     */
    private String orderId;//由上一个界面传递而来
    /**
     * Stays null until the first PAY_DETAIL response arrives. The pay click checks for null, and
     * the company-info callback reads its regionalId.
     */
    private PayDetailBean payDetail;
    private LoadingDialog loadingDialog;
    private FeeItemAdapter detailAdapter;//费用明细adapter
    private CommonDialog tipsDialog;
    /**
     * Read from the "isComboOrder" extra and defaults to false. It only matters in
     * loadCompanyInfo, where a couponSwitch of "0" then hides the coupon row.
     */
    private boolean comboOrder = false;  //是否是套餐订单
    /**
     * requestCodeCoupon (110) tags the coupon chooser request; result 120 means a coupon was
     * chosen and 119 means none.
     */
    private int requestCodeCoupon = 110;
    private int resultCodeCouponSelected = 120;
    private int resultCodeCouponNone = 119;
    /**
     * Starts as "" and is sent unchanged as couponId in both the detail request and the submit
     * request.
     */
    private String couponId = "";
    /**
     * Decides whether tv_count_money shows the discount amount or the number of available coupons.
     */
    private boolean useCoupon = false;
    private CommonDialog payDialog = null;
    /**
     * Stays "1" until a company-info response supplies a non-empty switch value.
     */
    private String couponSwitch = "1";  //是否开启  优惠券  1 开启   0关闭


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupViews, which uses the bound fields.
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the coupon chooser, so the chosen
        // couponId is applied.
        loadPayInfo();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // An early return leaves orderId null, so loadPayInfo later shows the null-id toast.
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        orderId = bundle.getString("orderId");

        comboOrder = bundle.getBoolean("isComboOrder");

    }

    private void setupViews() {
        // The toolbar back arrow and onBackPressed both route to goToOrderDetail.
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.pay_order, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                goToOrderDetail();
            }
        });
        pll_should_pay.setOnClickListener(this);
        prl_gotonext.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        tipsDialog = new CommonDialog(this, false);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        rv_detail.setLayoutManager(linearLayoutManager);
        detailAdapter = new FeeItemAdapter(this);
        rv_detail.setAdapter(detailAdapter);

    }

    /**
     * 获取支付详情
     */
    private void loadPayInfo() {
        loadingDialog.showLoading();
        String url = ApiUrls.PAY_DETAIL;
        Map<String, String> params = new HashMap<String, String>();
        // Treats both "" and null as a missing id.
        if ("".equals(orderId) || orderId == null) {
            ToastUtil.showToast(getApplicationContext(), "订单id为null！");
            return;
        }
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        NetHelper.send(this, url, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                if (!StringUtils2.isEmpty(response)) {
                    // showPayDetail runs before loadCompanyInfo, so payDetail is already set when
                    // the company-info callback reads regionalId.
                    payDetail = JsonUtil.fromJson(response, PayDetailBean.class);
                    Logger2.log("我返回的内容", response);
                    //显示金额相关的信息
                    showPayDetail();
                    loadCompanyInfo();

                } else {
                    ToastUtil.showToast(getApplicationContext(), "费用细节：null");
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissLoading();
                ToastUtil.showToast(getApplicationContext(), error.toString());
            }

            @Override
            public void onResponseWithCookie(String errorcode, String msgs) {
                loadingDialog.dismissLoading();
                // This code, compared case-insensitively, sends the user to the order detail; any
                // other code just shows its message.
                if ("ec00105".equalsIgnoreCase(errorcode)) {
                    ToastUtil.showToast(getApplicationContext(), "订单尚未结算，跳转到订单详情");
                    goToOrderDetail();
                } else {
                    ToastUtil.showToast(getApplicationContext(), msgs);
                }


            }
        });
    }

    /**
     * 显示页面相关的数据
     */

    private void showPayDetail() {
        //设置金额
        tv_money_amount.setText("¥" + payDetail.orderAmount);
        tv_money_total.setText("¥" + payDetail.totalAmount);
        //先计算优惠卷的金额
        if (useCoupon) {
            // Shows "¥0" when discountAmount is null or exactly "0"; otherwise the raw value, so
            // "12.5" is shown as "¥12.5".
            if ("0".equals(payDetail.discountAmount) || payDetail.discountAmount == null) {
                tv_count_money.setText("¥0");
            } else {
                tv_count_money.setText("¥" + payDetail.discountAmount);
            }
        } else {
            // Without a coupon this shows the available count, for example 3 becomes "3张可用".
            tv_count_money.setText(payDetail.couponsNumber + "张可用");
        }
        //设置应付金额
        tv_money_should_pay.setText("实付金额：¥" + payDetail.orderAmount);
        // The list is replaced only when itemInfo is non-empty, so an empty list keeps the earlier
        // items; itemInfo must not be null.
        if (payDetail.itemInfo.size() != 0) {
            detailAdapter.getItems().clear();
            detailAdapter.getItems().addAll(payDetail.itemInfo);
            detailAdapter.notifyDataSetChanged();
        }
        //设置补贴金额

        if (!StringUtils2.isEmpty(payDetail.redPacketAmonut) && new BigDecimal(payDetail.redPacketAmonut).compareTo(BigDecimal.ZERO) != 0) {

            // When regionalId is set, this branch leaves the subsidy row's visibility unchanged.
            if (payDetail.regionalId == null || payDetail.regionalId.equals("")) {
                prl_subsidiary.setVisibility(View.VISIBLE);
                tv_subsidiary_count_money.setText("¥" + payDetail.redPacketAmonut);
            }

        } else {
            prl_subsidiary.setVisibility(View.GONE);
        }

        //是否跳出可用优惠卷界面
        if (payDetail.regionalId != null && !payDetail.regionalId.equals("")) {
            prl_gotonext.setVisibility(View.GONE);
        } else {
            prl_gotonext.setVisibility(View.VISIBLE);
        }
    }


    private void loadCompanyInfo() {
        String comCode = AppUtils.getComCode(getApplicationContext());
        Map<String, String> params = new HashMap<String, String>();
        // comCode is added only when the stored company code is empty, and then with this fixed
        // value.
        if (StringUtils2.isEmpty(comCode)) {
            params.put("comCode", "WZC00001");
        }
        NetHelper.send(getApplicationContext(), ApiUrls.COMPANY_INFO, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                if (OrderDetailPayAfterActivity.this!=null) {
                    // Returns without touching any views once the inherited state is 2 or higher.
                    if (OrderDetailPayAfterActivity.this.state >= 2) return;
                    super.onResponse(response);
                    CompanyInfo payInfo = JsonUtil.fromJson(response, CompanyInfo.class);
                    // Visibility changes only when the response carries a non-empty couponSwitch.
                    if (payInfo!=null && !StringUtils2.isEmpty(payInfo.getCouponSwitch())) {
                        couponSwitch = payInfo.getCouponSwitch();
                        // regionalId takes precedence and hides the row. Otherwise the row is
                        // hidden only for a combo order with switch "0"; for example, a non-combo
                        // order always shows it.
                        if (payDetail.regionalId != null && !payDetail.regionalId.equals("")) {
                            prl_gotonext.setVisibility(View.GONE);
                        } else {
                            if (comboOrder) {
                                //套餐订单
                                if (couponSwitch.equals("0")) {
                                    prl_gotonext.setVisibility(View.GONE);
                                } else {
                                    prl_gotonext.setVisibility(View.VISIBLE);
                                }
                            } else {
                                prl_gotonext.setVisibility(View.VISIBLE);
                            }
                        }
                    }


                }
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                super.onResponseWithCookie(code, msg);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.pll_should_pay:
                //支付
                if (payDetail == null) {
                    ToastUtil.showToast(getApplicationContext(), "支付失败！");
                    return;
                }
                submitPay();
                break;
            case R.id.prl_gotonext:
                //去选择优惠卷使用
                if (StringUtils2.isEmpty(orderId)) {
                    ToastUtil.showToast(getApplicationContext(), "order id is null！");
                    return;
                }
                // The chooser receives the current coupon state so it can show what is already
                // selected.
                Intent intent = new Intent(this, ChooseCouponActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putBoolean("useCouponOrNot", useCoupon);
                bundle.putString("couponId", couponId);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCodeCoupon);
                break;
            default:
                break;
        }
    }

    /**
     * 提交支付信息
     */
    private void submitPay() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the same orderId and couponId that the last detail load used.
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        loadingDialog.showLoading();
        NetHelper.send(getApplicationContext(), ApiUrls.SUBMIT_PAY, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                if (!StringUtils2.isEmpty(response)) {
                    try {
                        JSONObject jso = new JSONObject(response);
                        // Compares the exact string "0.00", so a value such as "0" follows the
                        // payment path instead.
                        if ("0.00".equals(jso.optString("totalToPay"))) {
                            showZeroPayDialog();
                            return;
                        } else {
                            //需要跳转到页面,进行支付相关
                            Bundle bundle = new Bundle();
                            DividOrderBean order = new DividOrderBean();
                            // orderAmount takes payDetail.totalAmount, and needPay takes
                            // payDetail.orderAmount, which is the figure shown as the actual
                            // payment. The order type is fixed at 9.
                            order.orderAmount = payDetail.totalAmount;
                            order.orderId = orderId;
                            order.orderNumber = payDetail.orderNumber;
                            order.needPay = payDetail.orderAmount;
                            order.orderType = 9;
                            order.isShowEvaluate = true; //是否显示评价界面
                            bundle.putString("order", JsonUtil.toJson(order));
                            openActivityWithBundleAndFinish(DividTimePayActivity.class, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onResponseWithCookie(String errorCode, String message) {
                loadingDialog.dismissLoading();
                if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.showToast(getApplicationContext(), message);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissLoading();
                ToastUtil.showToast(getApplicationContext(), error.toString());
            }
        });

    }

    private void showZeroPayDialog() {
        // The left "确认" button closes the dialog and opens the order detail with isClear set,
        // finishing this screen.
        tipsDialog.setTextsAndListeners("提示", "您实际支付0元！", "确认", null, new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                tipsDialog.dismissDialog();

                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putBoolean("isClear", true);
                openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
            }
        }, null);
        tipsDialog.showTipsDialog();

    }


    /**
     * 接受返回的参数
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the coupon request, and data must be non-null for these two result codes.
        // Any other result, such as a cancel, leaves couponId and useCoupon unchanged.
        if ((requestCode == requestCodeCoupon) && (resultCode == resultCodeCouponSelected)) {
            couponId = data.getStringExtra("couponId");
            useCoupon = true;
        } else if ((requestCode == requestCodeCoupon) && (resultCode == resultCodeCouponNone)) {
            couponId = data.getStringExtra("couponId");
            useCoupon = false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail_pay_after;
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class finishes destroying the activity.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * 返回到订单详情界面
     */
    public void goToOrderDetail() {
        // The isClear flag is passed along with orderId to the order detail screen, and this
        // screen is finished.
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("isClear", true);
        openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
    }

    @Override
    public void onBackPressed() {
        goToOrderDetail();
    }
}
