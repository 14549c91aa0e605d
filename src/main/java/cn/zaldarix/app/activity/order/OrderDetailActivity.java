/*
 * Shows one rental order's details. It picks a short-rent or long-rent fragment from the rentType
 * extra, then drives the toolbar menu, the start-driving bar, the renewal reminder mask and the
 * bottom payment bar from events posted on the default EventBus. The order bean arrives in a
 * DetailHolder event and is kept in orderDetail, which most actions dereference, so they work only
 * once that event has come. Cancel, renewal and payment flows chain dialogs into NetHelper
 * requests that share one loading dialog. refreshOrder resets the payment guards and posts
 * RefreshEvent; the activity registers on the bus in initViews and unregisters in onDestroy.
 */
package cn.zaldarix.app.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailLongRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.CounterValue;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.AmountEntry;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.DetailHolder;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.FlagEntry;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.IntValue;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.PayPanelShownEvent;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.RefreshEvent;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.RerentCheckEvent;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.ShowUseCarEvent;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.TextValue;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels.ValueHolder;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailShortRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderViewUtils;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.net.NoOpCallbackWithToken;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    private static final Object TAG = "OrderDetailActivity";

    public static final Integer[] statusCodes = {0, 1, 2, 3, 6, 7};
    public static final String[] tabTitles = {"租车订单", "续租订单", "超时用车", "优惠活动", "实付金额"};
    public static final String[] shortTitles = {"取", "续", "超"};

    private Toolbar toolbar;//通用标题栏
    private TextView menuView; //标题栏右侧按钮

    //    ============================--> main base container

    private LinearLayout mainContainer; //主容器

    //    ============================--> use car layout

    private RelativeLayout useCarLayout; //开始用车的layout
    private Button useCarButton; //开始用车按钮

    //    ============================--> rerent mask layout

    private RelativeLayout rerentMaskLayout; //续租提示遮罩
    private ImageView rerentKnowView; //知道了按钮遮罩

    //    ============================--> bottom pay layout

    private LinearLayout payConfirmLayout; //订单支付布局
    private TextView payTitleView; //支付标题
    private TextView priceTotalView; //订单价格总计
    private TextView confirmView; //确定按钮

    //    ============================--> others -->

    private RelativeLayout maskLayout; //遮罩

    //    ============================--> Data -->

    private OrderDetailBean orderDetail; //订单实体对象

    /**
     * Set from the orderId extra and replaced by any non-empty String posted on the bus. It is the
     * key for the server calls and for the renewal-mask id list kept in preferences.
     */
    private String orderId; //订单id
    /**
     * Empty until onActivityResult stores the coupon chooser's result. It is sent unchanged as the
     * couponId parameter and handed to the fragment and the chooser.
     */
    private String couponId = "";
    /**
     * Only ever 1 or 2, because readIntentExtras ignores any other extra value, so initViews
     * always adds one of the two fragments.
     */
    private int rentType = 1;
    private boolean isNormalOrder = false;
    private double discount = 0.00; //有额外退款时从总价中扣除的金额
    private String derateStr = ""; //立减描述
    /**
     * Read from the isClear extra. When true, leaving this screen reopens OrdersManageActivity
     * with clear-top instead of just finishing.
     */
    private Boolean isClear;

    //    ============================--> Dialogs -->

    private Dialog reasonsDialog = null; //取消原因对话框
    /**
     * Shared by every request: it is shown before a send and dismissed in the callbacks. The
     * ec00058 path in delayOrder replaces it with a non-cancelable instance.
     */
    private LoadingDialog loadingDialog;

    /**
     * Recreated each time an error or zero-pay notice is shown, so its listeners always refer to
     * the newest instance.
     */
    private CommonDialog errorDialog; //错误提示
    private CommonDialog contactDialog;
    private CommonDialog cancelDialog; // 取消订单确认
    private CommonDialog remindDialog; //取消次数提醒
    private CommonDialog confirmDialog;
    /**
     * Created on the first ec00058 renewal reply and then reused with fresh texts and listeners.
     */
    private CommonDialog payDialog;

    //    ============================--> states -->

    private int selectedReason = 0; //选中的取消原因序号
    /**
     * Starts true. The combo-order cancel paths set it to false before calling cancelOrder, so no
     * reason is submitted after those cancels.
     */
    boolean shouldSendRemark = true; //取消成功后是否提交取消原因
    /**
     * Set by onActivityResult (true for result 120, false for 119) and posted with couponId in
     * FlagEntry.
     */
    private boolean useCoupon = false; //是否使用了优惠券
    /**
     * Filled by the sure button of the reasons dialog and sent by sendRemark; a null value goes
     * out as empty text.
     */
    private String reason; //订单取消的理由
    private String remark; //备注

    /**
     * Must run before initDialogs and before any handler that touches these views.
     */
    private void bindViews() {

        toolbar = (Toolbar) findView(R.id.toolbar);
        menuView = (TextView) findView(R.id.tv_menu);
        mainContainer = (LinearLayout) findView(R.id.ll_main_container);
        useCarLayout = (RelativeLayout) findView(R.id.rl_use_car);
        useCarButton = (Button) findView(R.id.btn_use_car);
        rerentMaskLayout = (RelativeLayout) findView(R.id.rl_mask_rerent);
        payConfirmLayout = (LinearLayout) findView(R.id.ll_order_detail_pay_comfirm);
        payTitleView = (TextView) findView(R.id.tv_pay_title);
        priceTotalView = (TextView) findView(R.id.tv_price_total);
        confirmView = (TextView) findView(R.id.tv_confirm);
        rerentKnowView = (ImageView) findView(R.id.iv_mask_rerent_know);
        maskLayout = (RelativeLayout) findView(R.id.rl_mask);

    }

    /**
     * Runs on the thread that creates the activity, so refreshes queued by the cancel flows happen
     * on the UI thread.
     */
    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            ExpandableRelativeLayout expandLayout = null;
            switch (msg.what) {
                // Message 1 reloads the order. cancelOrder and cancelRenewal queue it after a
                // successful cancel.
                case 1:
                    refreshOrder();
                    break;
                // Message 123 carries the layout to expand in obj. It is expanded only while state
                // is 0, the same condition refreshOrder checks.
                case 123:
                    expandLayout = (ExpandableRelativeLayout) msg.obj;
                    if (expandLayout != null && state == 0) {
                        expandLayout.expand();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        // A reasons dialog left open before the pause is closed. The order is then reloaded every
        // time the screen comes back, for example after returning from the payment screen.
        super.onResume();
        if (reasonsDialog != null) {
            reasonsDialog.dismiss();
        }
        refreshOrder();
    }

    /**
     * Does nothing unless state is 0. It resets both payment guards, re-enables the confirm button
     * that widgetClick and goToDividPay disable, clears the toolbar's menu items, and posts
     * RefreshEvent for bus subscribers to reload the order.
     */
    public void refreshOrder() {
        if (state != 0) {
            return;
        }
        submitting = false; // 刷新订单开关
        payClicked = false;
        confirmView.setEnabled(true); // button clickable since its initial state
        if (null != toolbar) {
            toolbar.getMenu().clear(); // 菜单部分
        }
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void initViews() {
        // Registration comes first so that events posted while the fragment starts are received.
        EventBus.getDefault().register(this);
        // Extras are read before the fragment is built because its arguments carry orderId,
        // couponId and isNormalOrder.
        readIntentExtras();
        bindViews();
        // initDialogs uses toolbar and menuView, so it must run after bindViews.
        initDialogs();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Both branches pass the same three arguments into the same container; only the fragment
        // class differs.
        if (rentType == 1) {
            OrderDetailShortRentFragment orderDetailShortRentFragment = new OrderDetailShortRentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("couponId", couponId);
            bundle.putBoolean("isNormalOrder", isNormalOrder);
            orderDetailShortRentFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.ll_main_container, orderDetailShortRentFragment);
            fragmentTransaction.commit();
        } else if (rentType == 2) {
            OrderDetailLongRentFragment orderDetailLongRentFragment = new OrderDetailLongRentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("couponId", couponId);
            bundle.putBoolean("isNormalOrder", isNormalOrder);
            orderDetailLongRentFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.ll_main_container, orderDetailLongRentFragment);
            fragmentTransaction.commit();
        }
    }

    private void initDialogs() {
        // The toolbar back action mirrors onBackPressed, but it posts FromOrderDetailsEvent after
        // navigating rather than before.
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.order_detail, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                if (isClear) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isClear", true);
                    openActivityClearTop(OrderDetailActivity.this, OrdersManageActivity.class, bundle);
                } else {
                    finish();
                }
                EventBus.getDefault().post(new FromOrderDetailsEvent());
            }
        });
        menuView.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this);

        // Shown by the count-1 renew menu. Its right button dials the store contact, and does
        // nothing when the bean or that number is missing.
        contactDialog = new CommonDialog(this, true);
        contactDialog.setTextsAndListeners("温馨提示", "续租请联系管理员!", "稍后联系", "现在联系", new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                contactDialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                contactDialog.dismissDialog();
                if (orderDetail != null && !StringUtils2.isEmpty(orderDetail.storeContract)) {
                    AppUtils.callPhone(OrderDetailActivity.this, orderDetail.storeContract);
                }
            }
        });

        // This confirm-style dialog leads to the reasons list. queryCancelFee replaces the field
        // with a new dialog that shows the real fee.
        cancelDialog = new CommonDialog(this, false);
        cancelDialog.setTextsAndListeners("取消订单", "取消订单需支付违约金xxx元，您是否继续？", "确定", "取消", new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                cancelDialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                cancelDialog.dismissDialog();
                loadEvaluateReasons();
            }
        });

        // By default the right button cancels directly. onCancelOrderClicked and
        // showCancelReminder each install their own listener before showing it, so the latest
        // setListener decides what the right button does.
        remindDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
            @Override
            public void onRightClick() {
                cancelOrder();
            }

            @Override
            public void onLeftClick() {

            }
        });
        remindDialog.setTexts("订单提醒", "每日取消订单累计达到5次，当日将不能在再租用车辆，您是否确认取消订单？", "取消", "确定");

        confirmDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {

            }
        });
        confirmDialog.setTexts("", "", "确定", null);
    }

    /**
     * Returns early when there is no intent or no extras, leaving orderId null and rentType at 1.
     * A rentType extra other than 1 or 2, including a missing one read as 0, keeps the default 1.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        orderId = extras.getString("orderId");
        int rentType = extras.getInt("rentType");
        if (rentType == 1 || rentType == 2) {
            this.rentType = rentType;
        }
        isClear = extras.getBoolean("isClear");
        Logger2.debug(TAG, "orderId = " + orderId);
        this.isNormalOrder = extras.getBoolean("isNormalOrder", false);
    }

    /**
     * Shared handler for views that get this activity as their click listener. Cases that break
     * fall through to openActivityWithBundle with the prepared bundle; cases that return handle
     * the click themselves.
     */
    @Override
    public void widgetClick(View v) {
        Bundle bundle = null;
        Class<?> toActivity = null;
        switch (v.getId()) {
            case R.id.btn_use_car:
                // Made unclickable so repeated taps do not open the vehicle-control screen twice.
                useCarButton.setClickable(false);
                bundle = new Bundle();
                bundle.putString("orderId", orderId);
                toActivity = VehicleControlActivity2.class;
                break;
            case R.id.iv_mask_rerent_know:
                rerentMaskLayout.setVisibility(View.GONE);
                return;
            case R.id.rl_choose_coupon:
                if (!StringUtils2.isEmpty(orderId)) {
                    Intent intent = new Intent(OrderDetailActivity.this, ChooseCouponActivity.class);
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("orderId", orderId);
                    bundle3.putBoolean("useCouponOrNot", useCoupon);
                    bundle3.putString("couponId", couponId);
                    intent.putExtras(bundle3);
                    // Request code 110 is matched in onActivityResult to pick up the chosen
                    // coupon.
                    startActivityForResult(intent, 110);
                } else {
                    ToastUtil.show(getApplicationContext(), "order id is null！");
                }
                return;
            // Opens ViolationActivity only once the bean has an orderId, with rentType passed as a
            // string such as "1".
            case R.id.rl_order_status:
                if (orderDetail != null && !StringUtils2.isEmpty(orderDetail.orderId)) {
                    bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("rentType", rentType + "");
                    toActivity = ViolationActivity.class;
                    break;
                }
                return;
            // confirmView gets this activity as its listener only in the text-mode ValueHolder
            // case; other payment panels install their own listeners.
            case R.id.tv_confirm:
                if (orderDetail == null) {
                    return;
                }
                // The first tap sets the guard, disables the button and pays the full orderAmount.
                // refreshOrder clears the guard and re-enables the button; a tap while the guard
                // is set only clears it.
                if (!payClicked) {
                    payClicked = true;
                    confirmView.setEnabled(false);
                    startPayment();
                } else {
                    payClicked = false;
                }
                return;
            default:
                return;
        }
        openActivityWithBundle(toActivity, bundle);
    }

    /**
     * Packs the order into a DividOrderBean with orderType 2 and needPay equal to orderAmount, and
     * hands it as JSON under "order" to DividTimePayActivity.
     */
    private void startPayment() {
        Bundle bundle = new Bundle();
        DividOrderBean dividOrderBean = new DividOrderBean();
        dividOrderBean.orderAmount = orderDetail.orderAmount;
        dividOrderBean.orderId = orderId;
        dividOrderBean.orderNumber = orderDetail.orderNumber;
        dividOrderBean.needPay = orderDetail.orderAmount;
        dividOrderBean.orderType = 2;
        bundle.putString("order", JsonUtil.toJson(dividOrderBean));
        openActivityWithBundle(DividTimePayActivity.class, bundle);
    }

    public void goToCarLocation(String fetchCarLat, String fetchCarLng,
                                String address, boolean layoutStationTypeVisible,
                                String rivateTelSettingMinFetchCarChargeFee,
                                boolean stationType) {
        // When either coordinate is empty, the fifth argument is toasted as the message and
        // nothing opens. Otherwise the map screen opens with type "1", and stationType is sent as
        // "0" for true or "1" for false only when the station-type row is visible.
        if (StringUtils2.isEmpty(fetchCarLat) || StringUtils2.isEmpty(fetchCarLng)) {
            ToastUtil.show(getApplicationContext(), rivateTelSettingMinFetchCarChargeFee);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("latitude", fetchCarLat);
            bundle.putString("longitude", fetchCarLng);
            if (layoutStationTypeVisible) {
                bundle.putString("stationType", stationType ? "0" : "1");
            }
            bundle.putString("type", "1");
            bundle.putString("pickCarAddress", address);
            openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
        }
    }

    /**
     * Guard for the text-mode confirm tap; it is reset in refreshOrder.
     */
    private boolean payClicked = false;

    /**
     * Reached from checkCouponAndPay once the server total is not exactly "0.00". It builds the
     * payment bean from the given amount and type, adds the sequences of unpaid extra fees, and
     * opens DividTimePayActivity with derateStr for display.
     */
    private void goToDividPay(String money, int orderType) {
        confirmView.setEnabled(false);
        Bundle bundle = new Bundle();
        DividOrderBean dividOrderBean = new DividOrderBean();
        dividOrderBean.orderAmount = money;
        dividOrderBean.orderId = orderId;
        dividOrderBean.orderNumber = orderDetail.orderNumber;
        dividOrderBean.orderType = orderType; // 订单类型
        dividOrderBean.needPay = money;
        // For type 9, each extra fee with status "0" adds its sequence followed by "X". Unpaid
        // fees with sequences 2 and 5 give "2X5X"; when no fee is unpaid, extrafees stays unset.
        if (9 == orderType) {
            StringBuffer sb = new StringBuffer();
            BigDecimal totals = new BigDecimal("0.00");
            if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
                for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                    OrderDetailBean.ExtraFees eFees = orderDetail.extrafees.get(i);
                    if ("0".equals(eFees.status)) {
                        sb.append(eFees.sequence);
                        sb.append("X");
                        BigDecimal db = new BigDecimal(eFees.amount);
                        totals = totals.add(db);
                    } else {
                        continue;
                    }
                }
                if (sb.length() > 0) {
                    dividOrderBean.extrafees = sb.toString();
                }
            }
            // isShowEvaluate is set only when paidFare is exactly "0".
            if (!StringUtils2.isEmpty(orderDetail.paidFare) && orderDetail.paidFare.equals("0")) {
                dividOrderBean.isShowEvaluate = true;
            }
        }
        // Short-rent orders in status "3" get the same sequence string built again, so they carry
        // it whatever orderType is.
        if (rentType == 1) {
            if ("3".equals(orderDetail.status)) {
                StringBuffer sb = new StringBuffer();
                if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
                    for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                        OrderDetailBean.ExtraFees eFees = orderDetail.extrafees.get(i);
                        if ("0".equals(eFees.status)) {
                            sb.append(eFees.sequence);
                            sb.append("X");
                        } else {
                            continue;
                        }
                    }
                    if (sb.length() > 0) {
                        dividOrderBean.extrafees = sb.toString();
                        Logger2.debug(TAG, "sure2pay():extrafees:" + dividOrderBean.extrafees);
                    }
                }
            }
        }
        bundle.putString("order", JsonUtil.toJson(dividOrderBean));
        bundle.putString("derateStr", derateStr); // 页面显示的描述
        openActivityWithBundle(DividTimePayActivity.class, bundle);
    }

    /**
     * 请求服务器判断优惠券金额并确认支付.
     */
    private void checkCouponAndPay(final String money, final int orderType) {
        // couponId is sent as is, empty when none was chosen. On a reply, IntValue(24) is posted
        // first; 24 passes every threshold in the IntValue handler, so the use-car bar, pay bar
        // and renewal mask are hidden. A totalToPay of exactly "0.00" shows the zero-pay dialog;
        // other text, even "0" or "0.0", goes on to goToDividPay.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        loadingDialog.showLoading();
        NetHelper.send(getApplicationContext(), ApiUrls.ORDER_PAY_INFO, params,
                new NoOpCallback() {

                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismissLoading();
                        if (StringUtils2.isEmpty(response)) {
                            return;
                        }
                        try {
                            EventBus.getDefault().post(new IntValue(24));
                            JSONObject resObj = new JSONObject(response);
                            String totalToPay = resObj
                                    .optString("totalToPay");
                            if ("0.00".equals(totalToPay)) {
                                showZeroPayDialog();
                                return;
                            }
                            goToDividPay(money, orderType);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseWithCookie(String response,
                                                     String cookie) {
                        // On this path the text in cookie is toasted when it is non-empty, and no
                        // payment starts.
                        loadingDialog.dismissLoading();
                        if (!StringUtils2.isEmpty(cookie)) {
                            ToastUtil.show(getApplicationContext(),
                                    cookie);
                        }

                    }

                });

    }

    /**
     * 显示零元支付提示. 刷新界面
     */
    private void showZeroPayDialog() {
        // A new dialog replaces any earlier errorDialog. Confirming it closes it and reloads the
        // order.
        errorDialog = null;
        errorDialog = new CommonDialog(this, false);
        errorDialog.setTextsAndListeners("提示", "您实际支付0元！", "确认", null,
                new CommonDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        errorDialog.dismissDialog();
                        refreshOrder();
                    }
                }, null);
        errorDialog.showDialog();
    }

    /**
     * .设置标题栏右侧按钮.
     */
    private void setRightMenu(String title, View.OnClickListener listener) {
        menuView.setVisibility(View.VISIBLE); // 显示按钮
        menuView.setText(title); // 修改标题
        menuView.setOnClickListener(listener);
    }

    /**
     * Runs only for orders with an empty comboType. It compares the server's current time with the
     * order's return time, both parsed as yyyy-MM-dd HH:mm, and shows the renewal mask once per
     * order when the return is at most 15 minutes away.
     */
    private void checkRerentMask() {
        if (!StringUtils2.isEmpty(orderDetail.comboType)) {
            return;
        }
        loadingDialog.showLoading();
        NetHelper.send(this, ApiUrls.SERVER_TIME, null, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                if (StringUtils2.isEmpty(response)) {
                    return;
                }
                Date systemTime = DateFormatUtil.parse(response, "yyyy-MM-dd HH:mm");
                // If either time fails to parse, the error is logged and the mask is left as it
                // was.
                Date returnCarDate = DateFormatUtil.parse(orderDetail.returnCarDate, "yyyy-MM-dd HH:mm");
                if (null == systemTime || null == returnCarDate) {
                    Logger2.error(TAG, "获取的服务器当前时间,或者 订单的还车时间解析错误!!!!!!!!!!!!!");
                    return;
                }
                // Example: a return at 14:30 with the server at 14:20 gives 600000 ms, inside the
                // window, so the mask may show. A return at 14:50 gives 30 minutes and hides it,
                // as does a return time already passed.
                long offsetTime = returnCarDate.getTime() - systemTime.getTime();
                if (offsetTime <= 0 || offsetTime > DateUtils.MINUTE_IN_MILLIS * 15) {
                    rerentMaskLayout.setVisibility(View.GONE);
                    rerentKnowView.setOnClickListener(null);
                    return;
                }
                /* build a flag : whether show rerent mask or not */
                String showMaskIds = PrefUtil.getString(OrderDetailActivity.this, "show_rerent_mask", "");
                // The preference "show_rerent_mask" holds a comma-joined list of order ids that
                // have already shown the mask. An id found there suppresses it, so each order
                // shows the mask at most once on this device.
                List<String> ids = StringUtils2.split(showMaskIds, ",");
                boolean showMask = true;
                if (null != ids && ids.size() > 0) {
                    showMask = !ids.contains(orderId); // if needed to show mask.
                }
                if (showMask) {
                    if (null == ids) {
                        ids = new ArrayList<>();
                    }
                    // The id is stored before the mask is shown, so leaving without tapping still
                    // counts as shown.
                    ids.add(orderId);
                    showMaskIds = StringUtils2.join(ids, ",");
                    PrefUtil.putString(OrderDetailActivity.this,
                            "show_rerent_mask", showMaskIds);
                    rerentMaskLayout.setVisibility(View.VISIBLE);
                    // A tap on the button reaches widgetClick, which only hides the mask.
                    rerentKnowView.setOnClickListener(OrderDetailActivity.this);
                }
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                loadingDialog.dismissLoading();
                if (!StringUtils2.isEmpty(cookie)) {
                    ToastUtil.show(OrderDetailActivity.this, cookie);
                }
            }

        });
    }

    /**
     * 取消订单.
     */
    private void cancelOrder() {
        // On success the reason is submitted only if shouldSendRemark is still true, and then
        // message 1 is queued to reload the order. On an error reply, handleError gets a retry
        // action that calls cancelOrder again with the same orderId.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingDialog.showLoading();
        NetHelper.send(this, ApiUrls.CANCEL_ORDER, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                ToastUtil.show(OrderDetailActivity.this.getApplication(),
                        "取消订单成功");
                if (shouldSendRemark) {
                    sendRemark();
                }
                messageHandler.sendEmptyMessageAtTime(1, 1000); // 订单刷新
            }

            @Override
            public void onResponseWithCookie(String response,
                                             String cookie) {
                loadingDialog.dismissLoading();
                handleError(response, cookie, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        cancelOrder();
                    }
                });
            }
        });
    }

    /**
     * 提交取消原因
     */
    private void sendRemark() {
        // Posts the chosen reason as an evaluation of type "1". Every callback only dismisses the
        // loading dialog, so a failed submit shows nothing and the cancel still stands.
        loadingDialog.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("content", StringUtils2.nullToEmpty(reason));
        map.put("type", "1");
        map.put("orderId", orderDetail.orderId);
        map.put("orderNumber", orderDetail.orderNumber);
        NetHelper.send(this, ApiUrls.SUBMIT_EVALUATION, map, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onMessage(String message) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * 申请续租.
     */
    private void delayOrder() {
        // Noon-service orders stop here after their notice dialog.
        if (isNoonServiceOrder()) {
            return;
        }
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // On a normal reply the renewal screen opens with renewalExist (default "false"), rentHour
        // and type from the server, plus the order's number, return time and id.
        NetHelper.send(this, ApiUrls.ORDER_RENEWAL, params,
                new NoOpCallbackWithToken() {

                    @Override
                    public void onResponse(String data) {
                        loadingDialog.dismissLoading();
                        Bundle bundle = new Bundle();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            bundle.putString("renewalExist",
                                    jsonObject.optString("renewalExist", "false"));
                            bundle.putString("orderNumber", orderDetail.orderNumber);
                            bundle.putString("returnCarDate", orderDetail.returnCarDate);
                            bundle.putString("orderId", orderDetail.orderId);
                            bundle.putString("rentHour", jsonObject.optString("rentHour"));
                            bundle.putString("type", jsonObject.optString("type"));
                            openActivityWithBundle(DelayOrderActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponseWithCookieAndToken(String cookie,
                                                             final String msg, final String data) {
                        loadingDialog.dismissLoading();
                        // Code ec00058 offers a choice. The left button cancels the pending
                        // renewal behind a new non-cancelable loading dialog; the right button
                        // opens the unpaid-renewal screen with the server data. Any other code is
                        // handled like a normal reply.
                        if ("ec00058".equalsIgnoreCase(cookie)) {
                            if (payDialog == null) {
                                payDialog = new CommonDialog(OrderDetailActivity.this, false);
                            }
                            payDialog.setTextsAndListeners("温馨提示", msg, "取消订单", "支付订单", new CommonDialog.LeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    payDialog.dismissDialog();
                                    loadingDialog = null;
                                    loadingDialog = new LoadingDialog(OrderDetailActivity.this, "请稍后", false);
                                    loadingDialog.showLoading();
                                    cancelRenewOrder();
                                }
                            }, new CommonDialog.RightClickListener() {
                                @Override
                                public void onRightClick() {
                                    Bundle bundle = new Bundle();
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        System.out.println(jsonObject.toString() + "hahah");
                                        bundle.putString("data", jsonObject.toString());
                                        bundle.putString("orderNum", orderDetail.orderNumber);
                                        payDialog.dismissDialog();
                                        openActivityWithBundle(DelayOrderUnPaidActivity.class, bundle);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            payDialog.showDialog();
                        } else {
                            onResponse(data);
                        }
                    }

                    @Override
                    public void onResponseWithCookie(String cookie,
                                                     final String msg) {
                        // An empty message shows nothing. The four listed codes get a dialog whose
                        // right button dials companyContact; every other code gets a single-button
                        // notice.
                        loadingDialog.dismissLoading();
                        if (StringUtils2.isEmpty(msg)) {
                            return;
                        }
                        errorDialog = null;
                        errorDialog = new CommonDialog(OrderDetailActivity.this, false);
                        switch (cookie) {
                            case "ec00060":
                            case "ec00051":
                            case "ec00053":
                            case "ec00047":
                                errorDialog.setTextsAndListeners("温馨提示", msg, "稍后联系", "现在联系",
                                        new CommonDialog.LeftClickListener() {
                                            @Override
                                            public void onLeftClick() {
                                                errorDialog.dismissDialog();
                                            }
                                        }, new CommonDialog.RightClickListener() {
                                            @Override
                                            public void onRightClick() {
                                                AppUtils.callPhone(OrderDetailActivity.this,
                                                        orderDetail.companyContact);
                                                errorDialog.dismissDialog();
                                            }
                                        });
                                break;
                            default:
                                errorDialog.setTextsAndListeners("温馨提示", msg, "确定", null,
                                        new CommonDialog.LeftClickListener() {
                                            @Override
                                            public void onLeftClick() {
                                                errorDialog.dismissDialog();
                                            }
                                        }, null);
                                break;
                        }
                        errorDialog.showDialog();
                    }
                });

    }

    /**
     * 午间服务订单不支持续租, 是则弹出提示.
     *
     * @return 是否为午间服务订单
     */
    private boolean isNoonServiceOrder() {
        // A comboType of "2" marks such an order: a notice dialog is shown and true is returned,
        // so delayOrder stops.
        if ("2".equals(orderDetail.comboType)) {
            CommonDialog dialog = new CommonDialog(this, false);
            dialog.setTexts("温馨提示", "午间服务用车为固定租用时长，不支持续租功能，请您合理安排好用车时间，给您带来的不便敬请谅解", "null", "确定");
            dialog.showDialog();
            return true;
        }
        return false;
    }

    /**
     * 取消续租订单.
     */
    private void cancelRenewOrder() {
        // Expects the loading dialog set up in the ec00058 dialog to be showing already; both
        // callbacks dismiss it and show a toast.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.send(this, ApiUrls.CANCEL_RENEWAL, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                ToastUtil.show(OrderDetailActivity.this, "续租订单已取消");
            }

            @Override
            public void onResponseWithCookie(String response,
                                             String cookie) {
                loadingDialog.dismissLoading();
                ToastUtil.show(OrderDetailActivity.this, "msg");
            }
        });
    }

    /**
     * 点击取消订单.
     */
    private void onCancelOrderClicked() {
        // Status "0" skips the fee query. Non-combo orders ("0") go straight to the reasons list;
        // other orders confirm through remindDialog and cancel without a reason. Any other status
        // asks the server for the cancel fee first.
        if ("0".equals(orderDetail.status)) {
            if ("0".equals(orderDetail.isComboOrder)) {
                loadEvaluateReasons();
            } else {
                remindDialog.setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onRightClick() {
                        shouldSendRemark = false;
                        cancelOrder();
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
                remindDialog.showDialog();
            }
        } else {
            queryCancelFee(orderDetail.orderId);
        }
    }

    /**
     * Fetches cancel reasons of type "1" for this order and appends a fixed last entry. The list
     * is therefore never empty, and its last index always means free text; for example three
     * server reasons give four rows, and index 3 reads the edit box.
     */
    private void loadEvaluateReasons() {
        String url = ApiUrls.EVALUATION_REASONS;
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("orderId", orderDetail.orderId);
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                Gson gson = new Gson();
                List<EvaluateBean> evaluates = gson.fromJson(response,
                        new TypeToken<ArrayList<EvaluateBean>>() {
                        }.getType());
                Logger2.debug("evaluates", evaluates.toString());
                List<String> contents = new ArrayList<>();
                for (int i = 0; i < evaluates.size(); i++) {
                    String content = evaluates.get(i).content;
                    contents.add(content);
                }
                contents.add("其他原因");
                showCancelReasonsDialog(contents);
            }

            @Override
            public void onResponseWithCookie(String response,
                                             String cookie) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onMessage(String message) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                loadingDialog.dismissLoading();
            }
        };
        loadingDialog.showLoading();
        NetHelper.send(this, url, params, callback);
    }

    /**
     * Builds a new reasons dialog on each call and stores it in reasonsDialog, so onResume can
     * dismiss it. A row tap writes selectedReason, which the sure button reads.
     */
    private void showCancelReasonsDialog(final List<String> contents) {
        RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(
                this).inflate(R.layout.dialog_cancel_reasons, null);
        reasonsDialog = new Dialog(OrderDetailActivity.this, R.style.ReasonsDialog);
        reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        reasonsDialog.show();

        reasonsDialog.getWindow().setContentView(dialogView);
        TextView tvWaring = (TextView) reasonsDialog.findViewById(R.id.tv_warning);
        // The warning line is shown only for orders in status "0".
        if ("0".equals(orderDetail.status)) {
            tvWaring.setVisibility(View.VISIBLE);
        } else {
            tvWaring.setVisibility(View.GONE);
        }
        final EditText et_other = (EditText) reasonsDialog.findViewById(R.id.et_others);
        // Size 1 means the server sent no reasons and only the free-text entry exists, so the edit
        // box is shown at once.
        if (contents.size() == 1) {
            et_other.setVisibility(View.VISIBLE);
        }
        et_other.setFilters(StringUtils2.lengthFilters(100));//最多允许输入100个字

        RelativeLayout btnCancel = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonsDialog.dismiss();
            }
        });
        RelativeLayout btnSure = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonsDialog.dismiss();
                // The last index takes the typed text, which may be empty; any other index takes
                // the row's own text. Without a tap, the value from an earlier tap or the initial
                // 0 is used.
                if (selectedReason == contents.size() - 1) {
                    reason = et_other.getText().toString();
                } else {
                    reason = contents.get(selectedReason);
                }
                cancelOrder();
            }
        });
        final String[] reasons = contents.toArray(new String[contents.size()]);
        final ReasonAdapter adapter = new ReasonAdapter(this, reasons);
        final ListView lvReasons = (ListView) reasonsDialog.findViewById(R.id.lv_reasons);
        lvReasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_yes_not);
                checkbox.setChecked(true);
                // getChildAt returns only views currently on screen, so only the visible rows
                // other than the tapped one are unchecked.
                for (int i = 0; i < lvReasons.getChildCount(); i++) {
                    View child = lvReasons.getChildAt(i);
                    if (child != null && child != view) {
                        CheckBox cb = (CheckBox) child.findViewById(
                                R.id.cb_yes_not);
                        cb.setChecked(false);
                    }
                }
                // Tapping the last row shows the edit box and other rows hide it; toggleSoftInput
                // is called in both cases.
                if (position == adapter.getCount() - 1) {
                    et_other.setVisibility(View.VISIBLE);
                    OrderViewUtils.toggleSoftInput(OrderDetailActivity.this, et_other);
                } else {
                    et_other.setVisibility(View.GONE);
                    OrderViewUtils.toggleSoftInput(OrderDetailActivity.this, et_other);
                }
                selectedReason = position;
            }

        });
        lvReasons.setAdapter(adapter);
        lvReasons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Reached from the count-2 menu. Confirming calls cancelRenewal rather than cancelOrder.
     */
    private void showCancelReminder() {
        remindDialog.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onRightClick() {
                cancelRenewal();
            }

            @Override
            public void onLeftClick() {

            }
        });
        remindDialog.showDialog();
    }

    /**
     * On success it clears the "currentOrder" preference and reloads the order 500 ms later
     * through message 1. On an error reply the cookie text is passed to the base callback's
     * onMessage.
     */
    private void cancelRenewal() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        loadingDialog.showLoading();
        NetHelper.send(this, ApiUrls.CANCEL_CURRENT_ORDER, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                PrefUtil.putBoolean(getApplicationContext(), "currentOrder", false);
                loadingDialog.dismissLoading();
                messageHandler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onResponseWithCookie(String response,
                                             String cookie) {
                loadingDialog.dismissLoading();
                super.onMessage(cookie);
            }
        });

    }

    private void hideMask() {
        maskLayout.setVisibility(View.GONE);
    }

    /**
     * Uses its parameter, which the caller passes from the bean's orderId, not the field. An empty
     * money value ends the flow without a dialog.
     */
    private void queryCancelFee(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingDialog.showLoading();
        NetHelper.send(this, ApiUrls.CANCEL_FEE, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                Logger2.debug(TAG, response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String money = obj.optString("money");
                    if (StringUtils2.isEmpty(money)) {
                        return;
                    }
                    final String msg = "取消订单需缴纳xxx元，您是否确定当前订单取消？";
                    // The placeholder xxx is replaced with the fee, so a money value of "15.00"
                    // puts 15.00 into the message. A new cancelDialog replaces the one built in
                    // initDialogs.
                    String message = msg.replace("xxx", money);
                    cancelDialog = new CommonDialog(OrderDetailActivity.this, false);
                    cancelDialog.setTextsAndListeners("取消订单", message, "放弃", "继续", new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            cancelDialog.dismissDialog();
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            cancelDialog.dismissDialog();
                            // Combo orders ("1") cancel without a reason and non-combo orders
                            // ("0") go to the reasons list; any other value only closes the
                            // dialog.
                            if (orderDetail.isComboOrder.equals("1")) {
                                shouldSendRemark = false;
                                cancelOrder();
                            } else if (orderDetail.isComboOrder.equals("0")) {
                                loadEvaluateReasons();
                            }
                        }
                    });
                    cancelDialog.showDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseWithCookie(String response,
                                             final String cookie) {
                loadingDialog.dismissLoading();
                // Only the reply code ec00095 shows a notice, with the cookie text as its message;
                // other error replies just close the loading dialog.
                if (response.equals("ec00095")) {
                    final CommonDialog dialog = new CommonDialog(
                            OrderDetailActivity.this, false);
                    dialog.setTextsAndListeners("温馨提示", cookie, "确定", null,
                            new CommonDialog.LeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.dismissDialog();
                                }
                            }, null);
                    dialog.showDialog();
                }
            }
        });
    }

//    ============================================================== callbacks -------->

    public void onEventMainThread(String pid) {
        // Receives every String posted on the default bus; a non-empty one becomes the orderId
        // used by later calls.
        if (!StringUtils2.isEmpty(pid)) {
            orderId = pid;
        }
    }

    public void onEventMainThread(AmountEntry entry) {
        // Both are kept for later use. discount is subtracted in showBottomPayPanel when extra
        // refunds exist, and derateStr is passed to the payment screen.
        discount = entry.getAmount();
        derateStr = entry.getLabel();
    }

    public void onEventMainThread(DetailHolder holder) {
        // Most actions read orderDetail, so they depend on this event having arrived. Each new
        // bean replaces the old one.
        orderDetail = holder.getBean();
        hideMask();
    }

    public void onEventMainThread(TextValue texts) {
        remark = texts.getText();
    }

    public void onEventMainThread(ShowUseCarEvent showUseCarEvent) {
        // The button gets this activity as its listener, so taps go to the use-car case of
        // widgetClick.
        useCarLayout.setVisibility(View.VISIBLE);
        useCarButton.setOnClickListener(this);
    }

    public void onEventMainThread(ValueHolder values) {
        // Text mode shows the given text as the price, or ¥0.00 when it is empty, and routes the
        // confirm tap to widgetClick. Otherwise the full panel is built from the amount, with the
        // count used as the pay type.
        if (values.isTextMode()) {
            // 仅仅显示金额即可
            payConfirmLayout.setVisibility(View.VISIBLE);
            if (!StringUtils2.isEmpty(values.getText())) {
                setTextSafe(priceTotalView, "¥" + values.getText());
            } else {
                setTextSafe(priceTotalView, "¥0.00");
            }
            confirmView.setOnClickListener(this);
        } else {
            Logger2.debug(TAG, "not simple");
            showBottomPayPanel(values.getAmount(), values.getCount());
        }
    }

    /**
     * 显示底部支付栏
     *
     * @param amount  金额
     * @param payType 支付类型
     */
    private void showBottomPayPanel(Double amount, final int payType) {
        Logger2.debug(TAG, "showBottomPayPanel number = " + amount + ", payType = " + payType);
        // Statuses "6" and "7" hide the bar and install no listener.
        if ("6".equals(orderDetail.status) || "7".equals(orderDetail.status)) {
            payConfirmLayout.setVisibility(View.GONE);
        } else {
            double number = amount;
            payConfirmLayout.setVisibility(View.VISIBLE);
            EventBus.getDefault().post(new PayPanelShownEvent());
            // The discount from the last AmountEntry is subtracted only when the order has extra
            // refunds. For example, an amount of 120.00 with a discount of 20.00 shows ¥100.00.
            if (orderDetail.extraRefunds != null && orderDetail.extraRefunds.size() != 0) {
                number -= discount;
                setTextSafe(priceTotalView, "¥" + StringUtils2.formatMoney(number));
            } else {
                setTextSafe(priceTotalView, "¥" + StringUtils2.formatMoney(number));
            }
            // The amount handed on to payment is never negative: a total below zero after the
            // discount is passed as 0. It is built from the double's default text, not from the
            // formatted money string.
            final String amountText = "" + Math.max(number, 0);
            // Pay type 7 relabels the bar for in-store payment and offers online payment instead.
            if (payType == 7) {
                confirmView.setText("改为在线支付");
                payTitleView.setText("需到店支付:");
            }
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For type 7, when the stored "longOrderId" preference equals this order's id,
                    // the user first confirms in a dialog whose right button pays; otherwise
                    // payment starts at once.
                    if (payType == 7) {
                        String longOrderId = PrefUtil.getString(getApplicationContext(), "longOrderId", "");
                        if (!StringUtils2.isEmpty(longOrderId) && orderDetail.orderId.equals(longOrderId)) {
                            final CommonDialog enterDialog = new CommonDialog(OrderDetailActivity.this, false, new CommonDialog.ButtonListener() {
                                @Override
                                public void onRightClick() {

                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });
                            enterDialog.setTexts("温馨提示", "此订单可到店支付，是否选择立即支付", "取消", "支付");
                            enterDialog.setListener(new CommonDialog.ButtonListener() {
                                @Override
                                public void onRightClick() {
                                    // Uses the same amount text and pay type as the direct path
                                    // below.
                                    checkCouponAndPay(amountText, payType);
                                }

                                @Override
                                public void onLeftClick() {

                                }
                            });
                            enterDialog.showDialog();
                            return;
                        }
                    }
                    checkCouponAndPay(amountText, payType);
                }
            });
        }
    }


    private boolean submitting = false; // 设置为提交状态

    public void onEventMainThread(RerentCheckEvent event) {
        // Starts the server-time check that may show the renewal mask.
        checkRerentMask();
    }

    public void onEventMainThread(IntValue values) {
        // The thresholds add up: 1 hides the use-car bar, 2 also hides the pay bar, and 4 also
        // hides the renewal mask. 3 acts like 2, and the 24 posted by checkCouponAndPay hides all
        // three.
        int index = values.getIndex();
        Logger2.debug("nihaoa", index + "");
        if (index >= 1) {
            useCarLayout.setVisibility(View.GONE);
        }
        if (index >= 2) {
            payConfirmLayout.setVisibility(View.GONE);
        }
        if (index >= 4) {
            rerentMaskLayout.setVisibility(View.GONE);
        }
        if (index == 0) {
            // 设置fragment控制bottom的变化
            if (orderDetail.oweFeeMoney != null && Float.parseFloat(orderDetail.oweFeeMoney) > 0) {
                payConfirmLayout.setVisibility(View.VISIBLE);
                payTitleView.setText("支付金额：");
                priceTotalView.setText("¥" + orderDetail.oweFeeMoney);
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        DividOrderBean dividOrderBean = new DividOrderBean();
                        dividOrderBean.orderAmount = orderDetail.oweFeeMoney;
                        dividOrderBean.orderId = orderId;
                        dividOrderBean.orderNumber = orderDetail.orderNumber;
                        dividOrderBean.needPay = orderDetail.oweFeeMoney;
                        dividOrderBean.orderType = 7;
                        bundle.putString("order", JsonUtil.toJson(dividOrderBean));
                        openActivityWithBundle(DividTimePayActivity.class, bundle);
                    }
                });
            } else {
                payConfirmLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(CounterValue cv) {
        String title = null;
        View.OnClickListener listener = null;
        // Counts 1 and 4 both show a renew menu: 1 only opens the contact dialog, 4 requests the
        // renewal. Counts 2 and 3 both show cancel: 2 cancels the current order after a reminder,
        // 3 runs the fee and reason flow. 0 hides the menu, and other values leave it as it was.
        switch (cv.getCount()) {
            case 0:
                menuView.setVisibility(View.GONE);
                return;
            case 1:
                title = "续租";
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contactDialog.showDialog();
                    }
                };
                break;
            case 2:
                title = "取消订单";
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelReminder();
                    }
                };
                break;
            case 3:
                title = "取消订单";
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelOrderClicked();
                    }
                };
                break;
            case 4:
                title = "续租";
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delayOrder();
                    }
                };
                break;
            default:
                return;
        }
        setRightMenu(title, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug(TAG, "onActivityResult  requestCode = " + requestCode + ", resultCode = " + resultCode);
        // 120 marks a chosen coupon and 119 a cleared one. Any result still posts
        // FlagEntry with the current values.
        if (requestCode == 110 && resultCode == 120) {
            // The chooser's data is read only for these two results. Any other result leaves
            // couponId and useCoupon unchanged before they are posted.
            couponId = data.getStringExtra("couponId");
            useCoupon = true;
        } else if (requestCode == 110 && resultCode == 119) {
            couponId = data.getStringExtra("couponId");
            useCoupon = false;
        }
        EventBus.getDefault().post(new FlagEntry(useCoupon, couponId));
    }

    @Override
    public void onBackPressed() {
        // Posted before navigating, unlike the toolbar back action, which posts after.
        EventBus.getDefault().post(new FromOrderDetailsEvent());
        Bundle bundle;
        if (isClear) {
            bundle = new Bundle();
            bundle.putBoolean("isClear", true);
            openActivityClearTop(this, OrdersManageActivity.class, bundle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail2;
    }


}
