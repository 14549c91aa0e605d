/*
 * Runs the payment screen for one order, which arrives in the intent as order JSON. It asks the
 * server which pay methods the order supports and lets the user pick one. Before paying it checks
 * the stored login and the ID and driver review status, then pays by Alipay, UnionPay, WeChat
 * (through the presenter), balance or SN pay. The chosen method lives in payType and the parsed
 * order in orderBean; initViews must parse the order before loadPayState, because both read
 * orderBean. Results come back through the handler, onActivityResult, PayResult events or
 * setPaySuccess, and each success path ends in onPaySuccess, which picks the next screen by
 * orderType.
 */
package cn.zaldarix.app.activity.divid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.pay.AlipayResult;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.evaluate.OrderEvaluateView;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ShopOrderNoticeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.wxpay.WeChatPayContract;
import cn.zaldarix.app.activity.wxpay.WeChatPayPresenter;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.CookieCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.FileNameUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 订单支付页面：支付宝、银联、微信、余额支付与SN支付

public class DividTimePayActivity extends BaseActivity implements WeChatPayContract.View2 {

    /**
     * Passed as the mode argument of UPPayAssistEx.startPay whenever a UnionPay transaction number
     * is launched.
     */
    private final String unionMode = ApiUrls.UNION_PAY_MODE;
    private TextView amountText;//金额
    private CheckBox alipayCheckBox;
    private CheckBox unionpayCheckBox;
    private CheckBox visaCheckBox;
    private CheckBox wechatCheckBox;
    private CheckBox balanceCheckBox;     // 余额支付选择
    private CheckBox snpayCheckBox;       // SN支付选择
    private RelativeLayout alipayLayout;
    private RelativeLayout unionpayLayout;
    private RelativeLayout wechatLayout;
    private RelativeLayout balanceLayout; // 余额支付
    private RelativeLayout snpayLayout;    // SN支付
    private RelativeLayout rootLayout;
    private Button commitButton;
    private CommonDialog payFailDialog;
    private CommonDialog confirmDialog;
    private CommonDialog tipDialog;
    private View tipView;
    private TextView tipContent;
    /**
     * Set by readIntentExtras when the intent carries fromeDelay, when the order has sonRenewalId
     * or sonTimeOutId, or when orderType is 3. While true, sorId is built from the renewal ids
     * joined with "AND".
     */
    private boolean isContinuousRent = false;
    /**
     * Read only by showPayFailDialog, which shows its dialog only while this is false.
     */
    private boolean flag = false;
    private DividOrderBean orderBean;
    /**
     * Read in onBackPressed: together with a matching stored longOrderId it sends the user to
     * ShopOrderNoticeActivity instead of the order detail.
     */
    private boolean comeFromPreOrder;
    /**
     * Suffix from the intent; payByBalance appends it to sorId for orderType 9 orders.
     */
    private String derateStr = "";
    /**
     * onActivityResult treats an OK result with this request code as a damage photo for
     * damagePhotoView.
     */
    private int photoRequestCode = 1010;


    /**
     * Order matters here. Registering with EventBus first lets PayResult events reach
     * onEventMainThread. readIntentExtras must run before refreshAmountTips and loadPayState,
     * which read orderBean. initTitleAndViews must run before loadPayState, whose callbacks use
     * confirmDialog, balanceLayout and commitButton.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(this);//订阅事件

        readIntentExtras();
        initTitleAndViews();
        refreshAmountTips();
        // Not cancelable, so the user cannot dismiss the spinner while a request is still pending.
        loadingDialog = new LoadingDialog(this, "请稍后...");
        loadingDialog.setCancelable(false);
        loadPayState();
        // The presenter calls back into createWxApi, getOrderParams and setPaySuccess on this
        // view.
        payPresenter = new WeChatPayPresenter(getApplicationContext(), this);
    }

    // 当前选择的支付方式，默认余额支付
    private int payType=5;

    /**
     * Each pay row sets payType to its code (1 Alipay, 2 UnionPay, 3 visa, 12 WeChat, 5 balance,
     * 10 SN) and checks only that row's box, so exactly one box stays checked. The commit button
     * starts the login check and payment.
     */
    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {

            case R.id.btn_commit:
                // Payment does not start directly; checkLoginThenPay first loads the user detail
                // and only calls submitPay if the review status passes.
                checkLoginThenPay();

                break;

            case R.id.rl_alipay:// 支付宝
                payType = 1;
                snpayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);//选择余额支付一行
                alipayCheckBox.setChecked(true);//选择一行
                unionpayCheckBox.setChecked(false);//选择银联一行
                visaCheckBox.setChecked(false);//选择visa一行
                break;

            case R.id.rl_unionpay:// 银联
                payType = 2;
                snpayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);
                alipayCheckBox.setChecked(false);
                unionpayCheckBox.setChecked(true);
                visaCheckBox.setChecked(false);
                break;

            case R.id.rl_visa:
                payType = 3;
                snpayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);
                alipayCheckBox.setChecked(false);
                unionpayCheckBox.setChecked(false);
                visaCheckBox.setChecked(true);
                break;

            case R.id.rl_wechatpay:// 微信
                payType = 12;
                wechatCheckBox.setChecked(true);
                snpayCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);
                alipayCheckBox.setChecked(false);
                unionpayCheckBox.setChecked(false);
                visaCheckBox.setChecked(false);
                break;

            case R.id.rl_balance_pay:// 余额支付
                payType = 5;
                snpayCheckBox.setChecked(false);
                wechatCheckBox.setChecked(false);
                balanceCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                unionpayCheckBox.setChecked(false);
                visaCheckBox.setChecked(false);
                break;

            case R.id.rl_snpay: // SN支付
                // Integer.parseInt("10") yields 10; checkAndPay compares payType2 against the same
                // expression, so both sides use the SN code 10.
                payType = Integer.parseInt("10");
                snpayCheckBox.setChecked(true);
                wechatCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false); // 刷新选中状态
                alipayCheckBox.setChecked(false);
                unionpayCheckBox.setChecked(false);
                visaCheckBox.setChecked(false);
                break;

        }

    }

    private IWXAPI wxApi;

    /**
     * Saves appId in preferences under wechat_appId, then creates an IWXAPI bound to this activity
     * and registers the app id. The instance is kept in wxApi and returned to the caller.
     */
    @Override
    public IWXAPI createWxApi(String appId) {
        PrefUtil.putString(getApplicationContext(), "wechat_appId", appId);
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        return wxApi;
    }

    /**
     * Parameters for the WeChat presenter and for queryWechatResult. sorId follows a fixed order
     * of rules. A renewal gives sonRenewalId, plus "AND" and sonTimeOutId when present; for
     * example "r1" and "t2" give "r1ANDt2", and with no renewal id it is an empty string.
     * Otherwise orderType 5 or 6 uses illegalRecordId, and any other type uses extrafees when it
     * is non-empty.
     */
    @Override
    public Map<String, String> getOrderParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accountType", "" + payType);
        params.put("consumType", "" + getConsumType());
        if (orderBean != null && !StringUtils2.isEmpty(orderBean.orderId)) {
            params.put("orderId", orderBean.orderId);
        }
        if (isContinuousRent) {
            StringBuilder stringBuilder = new StringBuilder();
            if (orderBean != null && !StringUtils2.isEmpty(orderBean.sonRenewalId)) {
                stringBuilder.append(orderBean.sonRenewalId);
                if (!StringUtils2.isEmpty(orderBean.sonTimeOutId)) {
                    stringBuilder.append("AND").append(orderBean.sonTimeOutId);
                }
            }
            params.put("sorId", stringBuilder.toString());
        } else if (orderBean != null && (orderBean.orderType == 5 || orderBean.orderType == 6)) {
            if (!StringUtils2.isEmpty(orderBean.illegalRecordId))
                params.put("sorId", orderBean.illegalRecordId);
        } else {
            if (orderBean != null && !StringUtils2.isEmpty(orderBean.extrafees)) {
                params.put("sorId", orderBean.extrafees);
            }
        }
        return params;
    }

    /**
     * Called by the presenter once it knows the outcome; success takes the same route as every
     * other successful payment.
     */
    @Override
    public void setPaySuccess(boolean success) {
        if (success)
            onPaySuccess();
        else
            showPayFailToast();
    }

    /**
     * 显示支付失败提示信息
     */
    private void showPayFailToast() {
        ToastUtil.show(DividTimePayActivity.this, "支付失败");
    }

    // 请求获取支付方式
    private void loadPayState() {

        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderBean.orderId);
        params.put("isAppPay", "true");
        params.put("consumType", "" + getConsumType());

        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponseWithCookie(String json1111, String errMsg) {
                if (!StringUtils2.isEmpty(errMsg)) {
                    ToastUtil.show(getApplicationContext(), errMsg);

                }
                // confirmDialog is created in initTitleAndViews, which initViews runs before this
                // request.
                confirmDialog.showTipsDialog();
                if (8 == orderBean.orderType) {
                    balanceLayout.setVisibility(View.GONE);
                    commitButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(String json) {
                if (!StringUtils2.isEmpty(json)) {
                    applyPayTypes(json);
                } else {
                    confirmDialog.showTipsDialog();
                    if (8 == orderBean.orderType) {
                        balanceLayout.setVisibility(View.GONE);
                        commitButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };

        NetHelper.send(getApplicationContext(), ApiUrls.API_PAY_TYPES, params, callback);
    }

    /**
     * 勾选框 只能选择一种
     */
    private void selectPayBox(CheckBox box) {
        wechatCheckBox.setChecked(false);
        snpayCheckBox.setChecked(false);
        balanceCheckBox.setChecked(false);
        alipayCheckBox.setChecked(false);
        unionpayCheckBox.setChecked(false);
        box.setChecked(true);
    }

    /**
     * The body is a JSON array of payType codes as strings. The balance row is visible when the
     * list contains "5" or the order is not a deposit (type 8). A default selection is chosen only
     * for a deposit without balance.
     */
    private void applyPayTypes(String json) {
        CheckBox defaultCheckBox = wechatCheckBox; // 默认微信.

        List<String> payTypeList = JsonUtil.parseList(json, String[].class);
        //支付方式过滤
        if (payTypeList.contains(5 + "") || 8 != orderBean.orderType) {
            balanceLayout.setVisibility(View.VISIBLE);
        } else {
            balanceLayout.setVisibility(View.GONE);
            // 保证金充值且不支持余额支付时，默认选中可用的支付方式
            if (payTypeList.contains("10")) { // SN支付
                payType = Integer.parseInt("10");
                defaultCheckBox = snpayCheckBox;
            }
            if (payTypeList.contains(2 + "")) // 银联
            {
                payType = 2;
                defaultCheckBox = unionpayCheckBox;
            }

            if (payTypeList.contains(1 + "")) {// 支付宝
                payType = 1;
                defaultCheckBox = alipayCheckBox;
            }

            if (payTypeList.contains(12 + "")) {// 微信
                defaultCheckBox = wechatCheckBox;
                payType = 12;
            }

            selectPayBox(defaultCheckBox);
        }

        //初始化支付方式
        if (payTypeList.contains(1 + "")) {// 支付宝
            alipayLayout.setVisibility(View.VISIBLE);
        } else {
            alipayLayout.setVisibility(View.GONE);
        }
        if (payTypeList.contains(2 + "")) // 银联
        {
            unionpayLayout.setVisibility(View.VISIBLE);
        } else {
            unionpayLayout.setVisibility(View.GONE);
        }

        if (payTypeList.contains(12 + "")) {// 微信
            wechatLayout.setVisibility(View.VISIBLE);
        } else {
            wechatLayout.setVisibility(View.GONE);
        }

        if (payTypeList.contains("10")) { // SN支付
            snpayLayout.setVisibility(View.VISIBLE);
        } else {
            snpayLayout.setVisibility(View.GONE);
        }
    }

    private TextView tipText1;
    private TextView tipText2;
    private LoadingDialog loadingDialog;
    private WeChatPayContract.Presenter payPresenter;


    /**
     * The two tip lines are shown only for orderType 1, 2 or 3. The amount is shown only when
     * needPay is non-empty, formatted by formatMoney after the fullwidth yuan sign.
     */
    private void refreshAmountTips() {
        if (orderBean != null) {

            if (orderBean.orderType == 1 || orderBean.orderType == 2 || orderBean.orderType == 3) {
                tipText1.setVisibility(View.VISIBLE);
                tipText2.setVisibility(View.VISIBLE);
            } else {
                tipText1.setVisibility(View.GONE);
                tipText2.setVisibility(View.GONE);
            }

        }

        if (orderBean != null && !StringUtils2.isEmpty(orderBean.needPay)) {
            amountText.setText("\uffe5" + StringUtils2.formatMoney(orderBean.needPay));
        }

    }

    /**
     * 读取页面传过来的数据并完成初始化
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // With no extras, orderBean stays null.
        if (extras == null) return;

        isNewOrder = extras.getBoolean("newOrder", false);
        String json = extras.getString("order");
        String fromeDelay = extras.getString("fromeDelay");

        derateStr = extras.getString("derateStr", "");
        comeFromPreOrder = extras.getBoolean("comeFromPreOrderSuccessActivity", false);

        // A non-empty fromeDelay marks the order as a renewal even when the order JSON has no
        // renewal ids.
        if (!StringUtils2.isEmpty(fromeDelay)) {
            isContinuousRent = true;
        }

        if (!StringUtils2.isEmpty(json)) {
            orderBean = JsonUtil.fromJson(json, DividOrderBean.class);

            if (StringUtils2.isEmpty(orderBean.orderId) && orderBean.orderType == 8) {
                orderBean.orderId = getLoginUserId(this);
            }

            if (StringUtils2.isEmpty(orderBean.orderNumber)) {
                orderBean.orderNumber = orderBean.orderId;
            }
            // 是否为续租订单，orderType 为 3 也是续租订单
            if (!StringUtils2.isEmpty(orderBean.sonRenewalId) || !StringUtils2.isEmpty(orderBean.sonTimeOutId)
                    || 3 == orderBean.orderType) {
                isContinuousRent = true;
                orderBean.orderType = 3;
            }
            // 是否为违章补订单
            if (!StringUtils2.isEmpty(orderBean.illegalRecordId)) {
                orderBean.orderType = 5;
            }
        }
    }

    /**
     * Once the post-payment evaluation view has been created (damagePhotoView non-null), back goes
     * straight to backToOrderDetail. Otherwise it asks the user to confirm abandoning the payment.
     * Confirming routes by case: a matching pre-order goes to ShopOrderNoticeActivity; a type 9
     * order opens the order detail with isClear; a new order opens the detail with rentType 1;
     * anything else just finishes.
     */
    @Override
    public void onBackPressed() {
        if (damagePhotoView == null) {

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
                    String longOrderId = PrefUtil.getString(getApplicationContext(), "longOrderId", "");
                    // 当前是否有预约订单存在，并且当前支付订单是预约订单
                    if (comeFromPreOrder && !StringUtils2.isEmpty(longOrderId) && orderBean.orderId.equals(longOrderId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderBean.orderId);
                        openActivityWithBundle(ShopOrderNoticeActivity.class, bundle);
                        // The return skips the order-detail routing below for this case.
                        return;
                    }

                    Bundle bundle = null;
                    if (9 == orderBean.orderType) {
                        bundle = new Bundle();
                        bundle.putString("orderId", orderBean.orderId);
                        bundle.putBoolean("isClear", true);
                        openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
                    } else {
                        if (!isNewOrder) {
                            finish();
                        } else {
                            bundle = new Bundle();
                            bundle.putString("orderId", orderBean.orderId);
                            bundle.putInt("rentType", 1);
                            openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
                        }
                    }


                }
            });
            dialog.showTipsDialog();
        } else
            backToOrderDetail();
    }

    /**
     * Binds the views and registers this activity as click listener on the commit button and on
     * the pay rows whose ids widgetClick switches on. The toolbar back arrow goes through
     * onBackPressed, so it shows the same confirmation as the hardware back key.
     */
    private void initTitleAndViews() {

        ToolbarHelper.BackListener listener = new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        };
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        if (toolbar != null) {
            ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.pay, listener);
        }

        rootLayout = (RelativeLayout) findView(R.id.prl_root_pay);
        amountText = (TextView) findView(R.id.tv_amount);
        commitButton = (Button) findView(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        visaCheckBox = (CheckBox) findView(R.id.cb_visa);

        wechatLayout = (RelativeLayout) findView(R.id.rl_wechatpay);
        wechatCheckBox = (CheckBox) findView(R.id.cb_wechat);
        wechatLayout.setOnClickListener(this);

        alipayLayout = (RelativeLayout) findView(R.id.rl_alipay);
        alipayLayout.setOnClickListener(this);
        unionpayLayout = (RelativeLayout) findView(R.id.rl_unionpay);
        unionpayLayout.setOnClickListener(this);

        //支付宝勾选框
        alipayCheckBox = (CheckBox) findView(R.id.cb_yes_no);
        // The Alipay and UnionPay check listeners have empty bodies; selection is driven only by
        // row clicks in widgetClick and by selectPayBox.
        alipayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });

        //银联勾选框
        unionpayCheckBox = (CheckBox) findView(R.id.cb_yes_no1);
        unionpayCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                    }
                });

        balanceLayout = (RelativeLayout) findView(R.id.rl_balance_pay); //余额支付
        balanceCheckBox = (CheckBox) findView(R.id.cb_yes_no0);
        balanceLayout.setOnClickListener(this);

        snpayLayout = (RelativeLayout) findView(R.id.rl_snpay);  //SN支付
        snpayLayout.setOnClickListener(this);
        snpayCheckBox = (CheckBox) findView(R.id.cb_sn_yes_no);

        RelativeLayout deposit_pay = (RelativeLayout) findView(R.id.rl_deposit_pay);
        // The deposit pay row is always hidden on this screen.
        deposit_pay.setVisibility(View.GONE);

        tipText1 = (TextView) findView(R.id.tv_tip1);
        tipText2 = (TextView) findView(R.id.tv_tip2);

        // tipDialog holds the review-status warnings from checkDriverStatus; confirmDialog is the
        // single-button warning used when loading pay types fails.
        tipDialog = new CommonDialog(this, false);

        confirmDialog=new CommonDialog(this,false);
        confirmDialog.setTextsAndListeners("温馨提示","部分支付方式遇到了问题，如用其他支付方式请稍后再试。","确定",null, new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                confirmDialog.dismissDialog();
            }
        },null);
    }

    /**
     * 1.检查用户是否登录及实名 ， 2.调用submitPay方法
     */
    private void checkLoginThenPay() {
        String curLoginUser = PrefUtil.getString(getApplicationContext(), "login_user", "");
        // 本地没有用户信息的话, 提示用户登录
        if (StringUtils2.isEmpty(curLoginUser)) {
            createInstance(LoginActivity.class);
        } else { //查询用户信息
            NoOpCallback onUserCallback = new NoOpCallback() {
                @Override
                public void onResponseWithCookie(String json,
                                                 String errMsg) {
                    loadingDialog.dismiss();
                    if (!StringUtils2.isEmpty(errMsg)) {
                        ToastUtil.show(DividTimePayActivity.this, errMsg);
                    }
                }

                @Override
                public void onResponse(String json) {
                    loadingDialog.dismiss();
                    if (!StringUtils2.isEmpty(json)) {
                        UserDetailBean bean = JsonUtil.fromJson(json, UserDetailBean.class);
                        if (bean != null) {
                            if (checkDriverStatus(bean)) {
                                submitPay();
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                }
            };

            // Shown before the request is sent, so that each callback's dismiss closes it.
            loadingDialog.show();
            NetHelper.send(DividTimePayActivity.this, ApiUrls.API_USER_DETAIL, null, onUserCallback);
        }
    }

    /**
     * 检测用户是否实名
     */
    private boolean checkDriverStatus(UserDetailBean bean) {

        boolean status = true;
        String title = "";
        String content = "";
        // 驾证审核未通过
        if ("2".equals(bean.idStatus) || "2".equals(bean.driverStatus)) {
            status = false;
            title = getApplicationContext().getResources().getString(R.string.app_name) + "提醒您";
            content = "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
        } else if ("0".equals(bean.idStatus) || "0".equals(bean.driverStatus)) {
            status = false;
            title = getApplicationContext().getResources().getString(R.string.app_name) + "提醒您";
            content = "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
        } else if ("3".equals(bean.idStatus) || "3".equals(bean.driverStatus)) {
            status = false;
            title = getApplicationContext().getResources().getString(R.string.app_name) + "提醒您";
            content = "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：";
        }

        if (!status) {
            String companyName = CompanyContactPresenter.getInstance(this).getCompanyInfo2().getCompanyContact();
            StringBuilder sb = new StringBuilder(content);
            showTipDialog(title, sb.append(companyName).toString(), Gravity.LEFT, null);
        }
        return status;
    }

    /**
     * Nothing is shown when tipDialog is null. The tip view is inflated once, and its gravity and
     * text are set only at that first inflation. Later calls reuse the view with the text it got
     * first and pass only the new title and listener.
     */
    private void showTipDialog(String title, String content, int gravity, CommonDialog.LeftClickListener listener) {
        if (tipDialog != null) {
            if (tipView == null) {
                tipView = View.inflate(this, R.layout.dialog_common_tips, null);
                tipContent = (TextView) tipView.findViewById(R.id.tv_content_tips);
                tipContent.setGravity(gravity);
                tipContent.setText(content);
            }
            tipDialog.setTipsDialog(title, tipView, listener);
            tipDialog.showTipsDialog();
        }
    }

    /**
     * 根据各个状态不同的订单，做出具体的提交事务
     */
    private void submitPay() {
        if (orderBean == null)
            return;
        // The selection is copied into a separate variable so checkAndPay's callback receives it
        // as a final parameter.
        int payType2 = payType;

        if (orderBean.orderType > 3 && orderBean.orderType != 7) {// 1=实时，2=预约，3=续租，4=收钱包，5=违章补单，6=补罚，7积分商城
            switch (payType) {// 1、支付宝，2、银联，3、visa
                case 1:// 支付宝
                case 10:// SN支付
                case 12:// 微信
                    payType2 = payType;
                    break;

                case 5:// 余额支付
                    payByBalance();
                    return;

                case 2:// 银联
                    requestUnionPay();
                    return;

                default:
                    return;
            }
        }


        checkAndPay(payType2);
    }

    /**
     * 查询是否可以支付
     */
    private void checkAndPay(final int payType2) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderBean.orderId);
        params.put("consumType", "" + getConsumType());

        StringBuilder builder = new StringBuilder();
        if (orderBean.orderType == 3) {
            if (!StringUtils2.isEmpty(orderBean.sonRenewalId)) {
                builder.append(orderBean.sonRenewalId);
                if (!StringUtils2.isEmpty(orderBean.sonTimeOutId)) {
                    builder.append("AND").append(orderBean.sonTimeOutId);
                }
            }
        } else if ((orderBean.orderType == 5 || orderBean.orderType == 6)) {
            if (!StringUtils2.isEmpty(orderBean.illegalRecordId))
                builder.append(orderBean.illegalRecordId);
        }

        if (builder.length() > 0)
            params.put("sorId", builder.toString());

        Logger2.log("PayActivity", "查询是否可以支付 , 参数列表:");
        Logger2.log("PayActivity", params);

        loadingDialog.show();
        CookieCallback callback = new CookieCallback() {
            @Override
            public void onResponseWithCookie(String code, String message) {
                loadingDialog.dismiss();
                // The code is compared case-insensitively. This code means the order was
                // cancelled: the screen reopens the order detail with clear-top, adds rentType 2
                // for points-mall orders (type 7), and finishes.
                if ("ec00030".equalsIgnoreCase(code)) {
                    ToastUtil.show(getApplicationContext(), "您的订单已经取消");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderBean.orderId);
                    bundle.putBoolean("delay", true);
                    if (orderBean.orderType == 7)
                        bundle.putInt("rentType", 2);
                    openActivityClearTop(DividTimePayActivity.this, OrderDetailActivity.class, bundle);
                    finish();
                } else if (!StringUtils2.isEmpty(message)) {
                    ToastUtil.show(getApplicationContext(), message);
                }
            }

            @Override
            public void onResponse(String json) {
                loadingDialog.dismiss();
                // 支付宝
                if (payType2 == 1) {
                    requestAlipayOrder();
                }
                // 请求银联支付
                else if (payType2 == 2) {
                    requestUnionPay();
                }
                // 请求微信支付
                else if (payType2 == 12) {
                    payPresenter.startPay();
                } else if (payType2 == 5) {
                    payByBalance();
                }
                //SN支付
                else if (payType2 == Integer.parseInt("10")) {
                    gotoSnPay();
                }
            }

            @Override
            public void onMessage(String json) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        };

        NetHelper.send(this, ApiUrls.API_CHECK_PAY, params, callback);
    }

    /**
     * 请求支付宝订单信息
     */
    private void requestAlipayOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("accountType", "" + payType);
        params.put("versionCode", "" + ((MyApplication) getApplication()).getVersionCode());
        params.put("consumType", "" + getConsumType());

        if (orderBean != null && !StringUtils2.isEmpty(orderBean.orderId)) {
            params.put("orderId", orderBean.orderId);
            if (isContinuousRent) {
                StringBuilder builder = new StringBuilder();
                if (!StringUtils2.isEmpty(orderBean.sonRenewalId)) {
                    builder.append(orderBean.sonRenewalId);
                    if (!StringUtils2.isEmpty(orderBean.sonTimeOutId)) {
                        builder.append("AND").append(orderBean.sonTimeOutId);
                    }
                }
                params.put("sorId", builder.toString());
            } else if ((orderBean.orderType == 5 || orderBean.orderType == 6)) {
                if (!StringUtils2.isEmpty(orderBean.illegalRecordId))
                    params.put("sorId", orderBean.illegalRecordId);
            }

        } else {
            ToastUtil.show(this, "无网络");
            return;
        }

        // The spinner opens only after the parameters are built, so the early return above never
        // leaves it showing.
        loadingDialog.show();

        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponseWithCookie(String json, String errMsg) {
                loadingDialog.dismiss();
                if (!StringUtils2.isEmpty(errMsg)) {
                    ToastUtil.show(DividTimePayActivity.this, errMsg);
                }
            }

            @Override
            public void onResponse(String json) {
                loadingDialog.dismiss();
                if (!StringUtils2.isEmpty(json))
                    startAlipay(json);
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        };

        NetHelper.send(getApplicationContext(), ApiUrls.API_ALIPAY_ORDER, params, callback);
    }

    /**
     * 余额支付
     */
    private void payByBalance() {
        try {
            Map<String, String> params = new HashMap<>();
            if (orderBean.orderType == 8 || orderBean.orderType == 7) {
                params.put("orderId", orderBean.orderId);
            } else {
                if (isContinuousRent) {
                    params.put("orderId", orderBean.orderId);
                    params.put("sorId", "" + buildSorId().toString());
                } else if (orderBean.orderType == 5 || orderBean.orderType == 6) {
                    params.put("orderId", orderPrefix() + orderBean.orderId);
                    params.put("sorId", orderBean.illegalRecordId);
                } else if (orderBean.orderType == 4) {
                    params.put("orderId", orderPrefix() + orderBean.orderId);
                    if (!StringUtils2.isEmpty(orderBean.extrafees)) {
                        params.put("sorId", orderBean.extrafees);
                    }
                } else if (orderBean.orderType == 9) {
                    params.put("orderId", orderPrefix() + orderBean.orderId);
                    if (!StringUtils2.isEmpty(orderBean.extrafees)) {
                        // extrafees and derateStr are concatenated with no separator; "f1" and
                        // "d2" give "f1d2".
                        params.put("sorId", orderBean.extrafees + derateStr);
                    } else {
                        params.put("sorId", derateStr);
                    }
                } else {
                    params.put("orderId", orderPrefix() + orderBean.orderId);
                }
            }
            params.put("consumType", "" + getConsumType());

            Logger2.log("PayActivity", "余额支付 : 参数列表: ");
            Logger2.log("PayActivity", params);

            loadingDialog.show();
            NoOpCallback onYhzzCallback = new NoOpCallback() {
                @Override
                public void onResponse(String json) {
                    loadingDialog.dismiss();
                    onPaySuccess();
                }

                @Override
                public void onResponseWithCookie(String json,
                                                 final String errMsg) {
                    loadingDialog.dismiss();
                    // The error text and failure toast are posted through handler, which was
                    // created with the activity, so they run on its main thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtil.show(DividTimePayActivity.this, errMsg);
                        }
                    });
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            showPayFailToast();
                        }
                    });
                }
            };
            String API_YEZZ=ApiUrls.API_BALANCE_PAY;
            NetHelper.send(this, API_YEZZ, params, onYhzzCallback);

        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            ToastUtil.show(this, e.getMessage());
        }

    }

    /**
     * SN支付
     */
    private void gotoSnPay() {
        Bundle extras = new Bundle();
        extras.putString("payFrom", "normal_pay_from");
        extras.putString("orderId", orderBean.orderId);
        extras.putString("consumType", "" + getConsumType());
        extras.putString("sorId", StringUtils2.isEmpty(orderBean.extrafees) ? "" : orderBean.extrafees);
        openActivityWithBundle(SnPayActivity.class, extras);
    }

    /**
     * Every successful payment ends here. Commit is re-enabled, then the next screen is chosen by
     * orderType. Violations (type 5) open the violation detail or the violation centre. Deposits
     * (type 8) finish. Type 9 with isShowEvaluate shows the evaluation view in place. Everything
     * else opens the order detail with clear-top and finishes. Both bundle branches put the same
     * orderId; a renewal only adds a second toast.
     */
    private void onPaySuccess() {
        ToastUtil.show(this, "支付成功！");
        setCommitEnabled(true);

        Bundle bundle = new Bundle();
        if (isContinuousRent) {
            bundle.putString("orderId", orderBean.orderId);// 续租订单
            ToastUtil.show(getApplicationContext(), "续租成功");
        } else
            bundle.putString("orderId", orderBean.orderId);

        if (orderBean.orderType == 5) {// 若是违章订单
            // 是从订单详情过来的, 回到违章详情
            if (orderBean.illegalRecordFromOrder) {
                Bundle extras = new Bundle();
                extras.putString("orderId", orderBean.orderId);
                openActivityClearTop(getApplicationContext(), ViolationActivity.class, extras);
            }
            else {
                openActivityClearTop(getApplicationContext(), ViolationCenterActivity.class, null);
            }
        } else if (orderBean.orderType == 8) {
            // 是否是保证金充值: 订单类型等于8时
            // 支付宝支付, 银联支付 才会发布事件
            if (1 == payType || 2 == payType)
                EventBus.getDefault().post(new BailChargeEvent(true, orderBean.needPay));
            finish();
        } else if (orderBean.orderType == 9 && orderBean.isShowEvaluate) {
            ToastUtil.show(getApplicationContext(), "支付成功");
            // From here on damagePhotoView is non-null. Back then skips the abandon dialog, and
            // onActivityResult can store damage photos into this view.
            damagePhotoView = new OrderEvaluateView(this, rootLayout, orderBean.orderId, orderBean.orderNumber);
            damagePhotoView.show();
        } else {

            // Clears the pre-order markers when this was the stored long order, so onBackPressed
            // no longer treats it as a pending pre-order.
            String longOrderId = PrefUtil.getString(this, "longOrderId", "");
            if (!StringUtils2.isEmpty(longOrderId) && orderBean.orderId.equals(longOrderId)) {
                PrefUtil.putString(this, "longOrderId", "");
                PrefUtil.putBoolean(this, "longOrderNotice", false);
            }
            if (orderBean.orderType == 7)
                bundle.putInt("rentType", 2);

            if (orderBean.orderType == 1 || orderBean.orderType == 2) {
                bundle.putBoolean("isNormalOrder", true);
            }
            bundle.putBoolean("isClear", true);
            bundle.putBoolean("delay", true);

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            intent.setClass(this, OrderDetailActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * 设置“立即支付”按钮是否可点击
     */
    private void setCommitEnabled(boolean flag) {
        if (flag && !commitButton.isClickable())
            commitButton.setClickable(true);
        else if (!flag && commitButton.isClickable()) {
            commitButton.setClickable(false);
        }
    }

    //银联
    private void requestUnionPay() {

        Map<String, String> params = new HashMap<>();
        if (orderBean != null && !StringUtils2.isEmpty(orderBean.orderId)) {
            params.put("orderId", orderBean.orderId);
            if (isContinuousRent) {
                StringBuilder stringBuilder = new StringBuilder();
                if (!StringUtils2.isEmpty(orderBean.sonRenewalId)) {
                    stringBuilder.append(orderBean.sonRenewalId);
                    if (!StringUtils2.isEmpty(orderBean.sonTimeOutId)) {
                        stringBuilder.append("AND").append(orderBean.sonTimeOutId);
                    }
                }
                params.put("sorId", stringBuilder.toString());
            } else if ((orderBean.orderType == 5 || orderBean.orderType == 6)
                    && !StringUtils2.isEmpty(orderBean.illegalRecordId)) {
                params.put("sorId", orderBean.illegalRecordId);
            }

        } else {
            ToastUtil.show(this, "无网络");
            return;
        }
        params.put("accountType", "2");
        params.put("consumType", getConsumType() + "");

        Logger2.log("PayActivity", params);
        String url = ApiUrls.API_UNION_PAY;
        loadingDialog.show();
         NoOpCallback onUnionPayCallback = new NoOpCallback() {
            @Override
            public void onResponse(String json) {
                loadingDialog.dismiss();
                System.out.println(json);
                if (!StringUtils2.isEmpty(json)) {
                    UnionBean unionBean = JsonUtil.fromJson(json, UnionBean.class);
                    String tn = unionBean.tn;
                    startUnionPay(DividTimePayActivity.this, tn, unionMode);
                }

            }

            @Override
            public void onResponseWithCookie(String json, String errMsg) {
                loadingDialog.dismiss();
                ToastUtil.show(DividTimePayActivity.this, errMsg);

            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        showPayFailToast();
                    }
                });
            }
        };
        NetHelper.send(this, url, params, onUnionPayCallback);
    }


    /**
     * UPPayAssistEx.startPay launches the UnionPay control with the transaction number. A return
     * of 2 or -1 is handled, as the dialog text says, as the control being absent, and the user is
     * offered installation. The outcome of the payment comes back through onActivityResult.
     */
    public void startUnionPay(Activity act, String tn, String mode) {

        int ret = UPPayAssistEx.startPay(act, null, null, tn, mode);
        if (ret == 2 || ret == -1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The button placed as negative carries the confirm label and runs the install; the
            // positive one carries the cancel label and only closes the dialog.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            UPPayAssistEx.installUPPayPlugin(DividTimePayActivity.this);
                            dialog.dismiss();

                        }
                    });

            builder.setPositiveButton("取消",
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
     * Shown only for handler message 100 while flag is false; closing it re-enables the commit
     * button.
     */
    private void showPayFailDialog()// 支付失败提示框
    {

        if (this != null && flag == false) {
            payFailDialog = new CommonDialog(this, false, null);
            payFailDialog.setTextsAndListeners("提示", "支付失败", "确定", null, new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            payFailDialog.dismissDialog();
                            setCommitEnabled(true);
                        }
                    },
                    null);
            payFailDialog.showTipsDialog();
        }
    }

    // 定义一个handler进行线程间通信
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            AlipayResult result = new AlipayResult((String) msg.obj);
            switch (msg.what) {
                case 1:
                    // Either cancel memo only shows a toast. Any other result is confirmed with
                    // the server through the presenter, and the answer then arrives via
                    // setPaySuccess.
                    if (result.getMemo().equals("用户取消") || result.getMemo().equals("操作已经取消。")) {
                        ToastUtil.show(getApplicationContext(), "用户已取消支付！");

                    } else {
                        payPresenter.queryPayResult();
                    }
                    break;
                case 2:
                    Toast.makeText(DividTimePayActivity.this, result.getMemo(), Toast.LENGTH_SHORT).show();
                    break;
                case 100:// 支付失败

                    showPayFailDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 启动支付宝
     */
    private void startAlipay(final String paymentURL) {
        try {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(DividTimePayActivity.this);
                        // 调用支付接口
                        String s = alipay.getVersion();
                        System.out.println(s);
                        // The second argument asks the Alipay SDK to show its own loading
                        // indicator.
                        String result = alipay.pay(paymentURL, true);
                        loadingDialog.dismiss();
                        Logger2.info("》》》》》》》》》》》》", result);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        // 交给主线程处理支付结果
                        handler.sendMessage(msg);

                    } catch (Exception ex) {
                        loadingDialog.dismiss();
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                showPayFailToast();
                            }
                        });
                    }
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception ex) {
            loadingDialog.dismiss();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showPayFailToast();
                }
            });
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * 创建sorId唯一码
     */
    private Object buildSorId() throws Exception {
        StringBuilder builder = new StringBuilder();
        String prefix = orderPrefix();
        if (orderBean.orderType == 3) {// 续租
            if (StringUtils2.isEmpty(orderBean.sonRenewalId))
                return builder;
            builder.append(prefix).append(orderBean.sonRenewalId);
            if (StringUtils2.isEmpty(orderBean.sonTimeOutId)) {
                return builder;
            }
            builder.append("AND").append(orderBean.sonTimeOutId);
        } else if (orderBean.orderType == 4) {// 收钱包
            if (!StringUtils2.isEmpty(orderBean.extrafees)) {
                builder.append(prefix).append(orderBean.orderId).append("AND").append(orderBean.extrafees);
            } else {
                builder.append(prefix).append(orderBean.orderId).append("AND").append(randomSixDigits());
            }
        } else if (orderBean.orderType == 5) {// 违章补单
            if (StringUtils2.isEmpty(orderBean.illegalRecordId))
                return builder;
            builder.append(prefix).append(orderBean.illegalRecordId);
        } else if (orderBean.orderType == 8) {// 保证金充值

            String orderId = getLoginUserId(this);

            if (StringUtils2.isEmpty(orderId)) return builder;
            builder.append(prefix).append(orderId).append("AND").append(randomSixDigits());
        } else if (orderBean.orderType == 9) {
            if (!StringUtils2.isEmpty(orderBean.extrafees)) {
                builder.append(prefix).append(orderBean.orderId).append("AND").append(orderBean.extrafees);
            } else {
                builder.append(prefix).append(orderBean.orderId).append("AND").append(randomSixDigits());
            }
        } else {
            builder.append(prefix).append(orderBean.orderId);
        }

        return builder;
    }


    /**
     * Reads the login_user JSON from preferences and returns its id; returns null when nothing is
     * stored or the JSON parses to null.
     */
    public static String getLoginUserId(BaseActivity activity) {
        String userId = null;
        String user = PrefUtil.getString(activity, "login_user", null);
        if (!StringUtils2.isEmpty(user)) {
            UserBean userBean = JsonUtil.fromJson(user, UserBean.class);
            if (userBean != null)
                userId = userBean.id;
        }
        return userId;
    }

    /**
     * Math.random() is in [0,1), so the product truncates to 0 through 999999, and the loop
     * left-pads it with zeros to six characters. For example, 0.004217 becomes 4217 and then
     * "004217".
     */
    public static String randomSixDigits() {
        String digits = String.valueOf((int) (Math.random() * 1000000));
        while (digits.length() < 6) {
            digits = "0" + digits;
        }
        return digits;
    }

    /**
     * Maps orderType to the letter that prefixes ids in the balance payment: A for real-time and
     * reservation, B renewal, C for types 4 and 9, D violation, E penalty, F points mall, G
     * deposit. Any other type returns null.
     */
    private String orderPrefix() {
        String prefix = null;
        switch (orderBean.orderType) {
            case 1:// 实时
                prefix = "A";
                break;
            case 2:// 预约
                prefix = "A";
                break;
            case 3:// 续租
                prefix = "B";
                break;
            case 4:// 收钱包
                prefix = "C";
                break;
            case 9:
                prefix = "C";
                break;
            case 5:// 违章
                prefix = "D";
                break;
            case 6:// 补罚
                prefix = "E";
                break;
            case 7:// 积分
                prefix = "F";
                break;
            case 8:// 保证金
                prefix = "G";
                break;
        }
        return prefix;
    }

    /**
     * Maps orderType to the consumType code sent with every request on this screen. Types 1 and 2
     * share 5, and types 4 and 9 share 7. Unlisted types give -1, which is sent as "-1".
     */
    private int getConsumType() {
        switch (orderBean.orderType) {
            case 1:// 实时
            case 2:// 预约
                return 5;

            case 3:// 续租
                return 6;
            case 4:// 收钱包
            case 9: // 收钱包确认订单
                return 7;
            case 5:// 违章
                return 8;
            case 6:// 补罚
                return 9;
            case 7:// 积分商城
                return 10;
            case 8:// 保证金
                return 16;
        }

        return -1;
    }

    /**
     * 是否新订单
     */
    @Deprecated
    private boolean isNewOrder = false;

    /**
     * Null until a paid type 9 order shows the evaluation view. Its being non-null changes what
     * back does and lets photo results be stored.
     */
    private OrderEvaluateView damagePhotoView = null;

    /**
     * Any result re-enables commit. An OK result with photoRequestCode is a damage photo: it is
     * decoded at up to 600x800, the temporary file is deleted, and the bitmap is saved. picFlag
     * "0" saves a new file under the evaluate folder and appends it. "1" overwrites the file at
     * picPath and replaces the photo at selectedPos. Then pay_result from the extras is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent backData) {
        super.onActivityResult(requestCode, resultCode, backData);

        // 支付时  允许点击“提交”
        setCommitEnabled(true);

        //拍摄完照片，返回内容
        if (resultCode == RESULT_OK) {

            if (requestCode == photoRequestCode) {
                Bitmap bMap = PhotoHelper.loadSampledBitmap(damagePhotoView.photoPath, 600, 800);
                if (damagePhotoView.photoFile != null) {
                    damagePhotoView.photoFile.delete();
                }

                String photoPath = null;
                String path = null;
                if (damagePhotoView.picFlag.equals("0")) {//如果是0
                    path = File.separator + MyApplication.appDirName + File.separator + MyApplication.evaluateDirName + File.separator
                            + MyApplication.evaluateDirName + FileNameUtil.createFileName();
                    photoPath = FileNameUtil.saveBitmap(bMap, path);

                } else if (damagePhotoView.picFlag.equals("1")) {//如果是1
                    // Strips the external storage root and its slash, so picPath becomes relative
                    // in the same way as the path built for flag "0".
                    path = damagePhotoView.picPath.replace(
                            Environment.getExternalStorageDirectory().getPath() + "/", "");
                    photoPath = FileNameUtil.saveBitmap(bMap, path);
                }

                Bitmap finalBitmap = PhotoHelper.loadSampledBitmap(photoPath, 600, 800);
                CarDamageBean bean = new CarDamageBean();
                bean.picBitmap = finalBitmap;
                bean.picPath = photoPath;
                if (damagePhotoView.picFlag.equals("0")) {
                    damagePhotoView.carDamages.add(bean);
                } else if (damagePhotoView.picFlag.equals("1")) {
                    // remove(int) drops the entry by index, and add appends the new one, so a
                    // replaced photo moves to the end of the list.
                    damagePhotoView.carDamages.remove(damagePhotoView.selectedPos);
                    damagePhotoView.carDamages.add(bean);
                }
                damagePhotoView.picAdapter.notifyDataSetChanged();

            }
        }

        // Results without extras, such as the photo result above, stop here.
        if (backData == null)
            return;
        // 记得判断extras是否为null
        if (backData.getExtras() == null)
            return;
        String payResult = backData.getExtras().getString("pay_result");
        System.out.println("2222222222222222222222222" + payResult);
        Log.v("zftphone", "2 " + backData.getExtras().getString("merchantOrderId"));

        if (payResult == null)
            return;
        // "success" is matched case-insensitively. A UnionPay payment is then confirmed with the
        // server through queryWechatResult; any other method counts as paid at once. Any other
        // pay_result value shows the failure toast.
        if (payResult.equalsIgnoreCase("success")) {
            // 银联支付成功
            if (payType == 2) {
                queryWechatResult();
            } else {
                // 支付成功
                onPaySuccess();
            }
        } else {
            ToastUtil.show(getApplicationContext(), "支付失败");
        }
    }

    /**
     * 查询支付结果
     */
    private void queryWechatResult() {
        final feezu.wcz_lib.util.LoadingDialog loading = new feezu.wcz_lib.util.LoadingDialog(this);
        loading.setMessage("支付结果确认中...");
        loading.show();

        Map<String, String> params = getOrderParams();

        NoOpCallback payCallback = new NoOpCallback() {

            @Override
            public void onResponse(String json) {
                loading.dismiss();
                onPaySuccess();
            }

            @Override
            public void onResponseWithCookie(String json, String errMsg) {
                loading.dismiss();
                showPayFailToast();
            }

            @Override
            public void onError(VolleyError err) {
                loading.dismiss();
                showPayFailToast();
            }
        };

        NetHelper.send(this, ApiUrls.API_QUERY_PAY_RESULT, params, payCallback);
    }

    // 支付结果事件
    public void onEventMainThread(PayResult event) {
        if (payType == 12) {//微信支付
            if (event.isFlag()) {
                payPresenter.queryPayResult();
            } else {
                showPayFailToast();
            }
        } else {
            if (event.isFlag()) {
                onPaySuccess();
            } else {
                showPayFailToast();
            }
        }
    }

    // 返回订单详情
    private void backToOrderDetail() {
        // 订单详情已经不存在
        if (AppManager.getInstance().getActivity(OrderDetailActivity.class) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderBean.orderId);
            bundle.putBoolean("isClear", true);
            openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
            finish();
        } else {
            EventBus.getDefault().post(orderBean.orderId);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divid_time_pay;
    }

    /**
     * Unregistering matches the registration in initViews, so no PayResult event reaches this
     * screen after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the presenter created in initViews with the one passed in.
     */
    @Override
    public void setPresenter(WeChatPayContract.Presenter presenter) {
        payPresenter = presenter;
    }

    /**
     * Runs through runOnUiThread, so the toast appears on the main thread whatever thread calls
     * it. It uses the application context.
     */
    @Override
    public void showError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(MyApplication.getContext(), msg);
            }
        });
    }

    /**
     * The message is set first; a dialog already showing is dismissed and shown again so it
     * reappears with the new text.
     */
    @Override
    public void showLoading(String message) {
        loadingDialog.setMessage(message);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
