/*
 * Shows the detail of one short-rent order inside a fragment. It reads orderId, couponId and
 * isNormalOrder from the arguments and posts them to ORDER_DETAIL. It then rebuilds the screen
 * from the parsed OrderDetailBean by hiding every section, picking a branch by the numeric status,
 * and filling ll_fee_container with collapsible OrderDetailItemHolder cards. Within this class, a
 * load starts only from a RefreshEvent (handler message 99) or from an error retry. Cards expand
 * 300 ms after they are built (message 123), and feeViews lets a click on one card title collapse
 * the others. State goes to the host over EventBus, and methods that read orderDetail outside
 * onClick do so without a null check, so they must run after a successful load.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.cache.FlagUtils;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.ChooseCouponActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.adapter.RefundAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.bean.OrderSonPrices;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 短租订单详情
 */

public class OrderDetailShortRentFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.rl_order_status)
    RelativeLayout rl_order_status;
    @Bind(R.id.tv_order_number_value)
    TextView tv_order_number_value;
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;
    @Bind(R.id.tv_car_licence)
    TextView tv_car_licence;
    @Bind(R.id.rl_shop_name)
    RelativeLayout rl_shop_name;
    @Bind(R.id.tv_shop_name)
    TextView tv_shop_name;
    @Bind(R.id.tv_company_name)
    TextView tv_company_name;
    @Bind(R.id.rl_telephone)
    RelativeLayout rl_telephone;
    @Bind(R.id.tv_label_telephone)
    TextView tv_label_telephone;
    @Bind(R.id.tv_telephone)
    TextView tv_telephone;
    /**
     * Written first from OrderBean.STATUS_TYPE in showOrderDetail; addTotalPrices runs later in
     * the same pass and may overwrite it with '欠费', so the later write is what the user sees.
     */
    @Bind(R.id.tv_order_status_value)
    TextView tv_order_status_value;
    @Bind(R.id.ll_cannot_use)
    LinearLayout ll_cannot_use;
    @Bind(R.id.rl_get_car_loc)
    RelativeLayout rl_get_car_loc;
    @Bind(R.id.tv_pick_car_loc)
    TextView tv_pick_car_loc;
    @Bind(R.id.tv_get_car_loc)
    TextView tv_get_car_loc;
    @Bind(R.id.rl_return_car_loc)
    RelativeLayout rl_return_car_loc;
    @Bind(R.id.tv_label_return_car_loc)
    TextView tv_label_return_car_loc;
    @Bind(R.id.tv_return_car_loc)
    TextView tv_return_car_loc;
    @Bind(R.id.ll_can_use)
    LinearLayout ll_can_use;
    @Bind(R.id.tv_canuse_get_time)
    TextView tv_canuse_get_time;
    @Bind(R.id.tv_canuse_pre_return_time)
    TextView tv_canuse_pre_return_time;
    @Bind(R.id.tv_real_used_time)
    TextView tv_real_used_time;
    @Bind(R.id.rl_real_used_time)
    RelativeLayout rl_real_used_time;
    @Bind(R.id.rl_journey_distance)
    RelativeLayout rl_journey_distance;
    /**
     * Parent of every fee card; each status branch empties it through clearFeeContainer before
     * adding cards, so a refresh replaces the cards instead of appending to them.
     */
    @Bind(R.id.ll_fee_container)
    LinearLayout ll_fee_container;
    @Bind(R.id.rl_illegal_fee)
    RelativeLayout rl_illegal_fee;
    @Bind(R.id.rl_order_using_illegal_status)
    RelativeLayout rl_order_using_illegal_status;
    @Bind(R.id.tv_order_using_illegal_status)
    TextView tv_order_using_illegal_status;
    /**
     * Divider views that hideAllSections and the status branches switch on and off; each branch
     * hides the dividers whose neighbouring rows it does not use.
     */
    @Bind(R.id.deadline_journey_distance)
    View deadline_journey_distance;
    @Bind(R.id.deadline_use_car)
    View deadline_use_car;
    @Bind(R.id.deadline_real_use_time)
    View deadline_real_use_time;
    @Bind(R.id.deadline_balance_pay)
    View deadline_balance_pay;
    @Bind(R.id.deadline_journey_distance1)
    View deadline_journey_distance1;
    @Bind(R.id.deadline_return_car_loc)
    View deadline_return_car_loc;
    @Bind(R.id.deadline5)
    View deadline5;
    @Bind(R.id.v_derate_seperate1)
    View v_derate_seperate1;
    /**
     * The click on this row opens ChooseCouponActivity. Its visibility is set by
     * refreshCouponView, hidden by loadCompanyInfo for one combination of order fields, and hidden
     * by the IntValue flag handler.
     */
    @Bind(R.id.rl_choose_coupon)
    RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)
    TextView tv_choose_coupon;
    /**
     * Shown only for cancelled orders with orderChargeType '1', where it carries pickCarDate as
     * plain text.
     */
    @Bind(R.id.rl_take_car_time)
    RelativeLayout rl_take_car_time;
    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;
    /** 是否有欠费 */
    private boolean hasUnpaidFee = false;
    /** 是否已提示违章欠费 */
    private boolean violationFeeNotified = false;
    /**
     * Read from the arguments. While it is true, a status-7 order shows the cancellation dialog;
     * showOrderDetail sets it to false for any other status, so a later refresh that reaches
     * status 7 stays silent.
     */
    private boolean isNormalOrder = false;
    /**
     * Backs rv_derate with the order's extraRefunds list; it is created in initDerateList and
     * refilled by showExtraRefunds.
     */
    private RefundAdapter derateAdapter;
    /**
     * Running sum of refundMoney for refunds with refundType '2' and refundStatus '0'.
     * addTotalPrices subtracts it from totalToPay before showing the unpaid amount.
     */
    private double refundTotal = 0;
    /**
     * Sequences of those same refunds, each followed by 'Y'; for example, sequences 3 and 5 give
     * '3Y5Y'. While it is empty, showOrderDetail runs showExtraRefunds again on each render.
     */
    private String refundIds = "";
    @Bind(R.id.rv_derate)
    RecyclerView rv_derate;
    @Bind(R.id.v_derate_seperate)
    View v_derate_seperate;
    /**
     * Cards built by addStandardPrices, addRegionalPrices and addTotalPrices, in the order they
     * were added. Title click listeners capture an index into this list, so it is cleared at the
     * start of showOrderDetail, before new cards are made.
     */
    private List<OrderDetailItemHolder> feeViews = new ArrayList<>();
    @Bind(R.id.tv_pre_return)
    TextView tv_pre_return;
    /**
     * Set by showSofmpRow after the first card asks for the block, so every later card in the same
     * load gets the block hidden. It is reset only by RefreshEvent.
     */
    private boolean sofmpShown = false; // 只显示一次
    /**
     * Defaults to '1'. loadCompanyInfo replaces it with the company's non-empty couponSwitch and
     * also forwards it as a TextValue event.
     */
    private String couponSwitch = "1";
    /**
     * Handler for delayed work on the fragment's thread. Message 99 reloads the order and message
     * 123 expands the ExpandableRelativeLayout carried in msg.obj; onDestroyView removes every
     * pending message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 99:
                    loadOrderDetail();
                    break;
                case 123: // 展开布局
                    // The card expands only while hostActivity is set and its BaseActivity state
                    // equals 0; otherwise the message is dropped and the card stays collapsed.
                    ExpandableRelativeLayout expand = (ExpandableRelativeLayout) msg.obj;
                    if (expand != null && hostActivity != null
                            && ((BaseActivity) hostActivity).state == 0) {
                        expand.expand();
                    }
                    break;
            }
        }
    };
    private View rootView;
    private LoadingDialog loadingDialog;
    private String orderId;
    /**
     * Sent with every detail request and replaced by FlagEntry events, so a newly chosen coupon
     * takes effect on the next load.
     */
    private String couponId;
    /**
     * The last parsed response. It is replaced on every successful request, and also set to null
     * when parsing fails.
     */
    private OrderDetailBean orderDetail;
    /**
     * A single dialog reused for the telephone prompt; each tap on the telephone row replaces its
     * texts and its listener.
     */
    private CommonDialog confirmDialog;

    /**
     * Binds the views, registers this fragment with EventBus, wires the coupon row and the refund
     * list, and then reads the arguments. No request is made here; the first load comes from a
     * RefreshEvent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_short_rent_order_detail, container, false);
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        initClickListeners();
        initDerateList();
        initArguments();
        return rootView;
    }

    /**
     * Reverses onCreateView: it unbinds the views, unregisters from EventBus, and drops queued
     * reload and expand messages so none of them run against released views.
     */
    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Expects getArguments to be non-null. A missing orderId or couponId reads as null, and a
     * missing isNormalOrder reads as false, as Bundle defines.
     */
    private void initArguments() {
        loadingDialog = new LoadingDialog(getActivity());
        Bundle bundle = getArguments();
        orderId = bundle.getString("orderId");
        couponId = bundle.getString("couponId");
        isNormalOrder = bundle.getBoolean("isNormalOrder");
        Logger2.log("OrderDetailShortRentFragment", "orderId = " + orderId);
        Logger2.log("OrderDetailShortRentFragment", "couponId = " + couponId);
    }


    /**
     * Posts orderId and couponId to ORDER_DETAIL while a loading dialog is shown. On success it
     * broadcasts the bean as DetailHolder, renders it, and then loads company info. On a server
     * error the host's handleError receives a retry listener that starts the same request again.
     */
    private void loadOrderDetail() {
        Logger2.log("OrderDetailShortRentFragment", "获取订单详情~!");
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", orderId);
        map.put("couponId", couponId);
        loadingDialog.show();
        NetHelper.send(getActivity(), ApiUrls.ORDER_DETAIL, map, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                Logger2.log("OrderDetailShortRentFragment", result);
                Log.i("xiangqing:", result);
                // orderDetail is assigned before the null check, so a failed parse clears the
                // previous value; the click handlers then see null and do nothing, while the
                // rendered views keep their old content.
                orderDetail = JsonUtil.fromJson(result, OrderDetailBean.class);
                if (orderDetail != null) {
                    Logger2.log("OrderDetailShortRentFragment", "获取到了订单详情信息,刷新界面显示");
                    // show detail
                    EventBus.getDefault().post(new OrderDetailModels.DetailHolder(orderDetail));
                    // Rendering must come before loadCompanyInfo, because that request's callback
                    // reads orderDetail.orderChargeType and adjusts the coupon row that rendering
                    // has just laid out.
                    showOrderDetail();
                    loadCompanyInfo();
                }
            }

            @Override
            public void onResponseWithCookie(String status, String msg) {
                loadingDialog.dismiss();
                ((BaseActivity)getActivity()).handleError(status, msg, new BaseActivity.OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadingDialog.show();
                        // The retry repeats the request with the current orderId and couponId, so
                        // a coupon chosen in the meantime is included.
                        loadOrderDetail();
                    }
                });
            }
        });
    }

    /**
     * Fetches company settings to learn couponSwitch, posts it to listeners, and may then hide the
     * coupon row for the order that was just loaded.
     */
    private void loadCompanyInfo() {
        String companyCode = AppUtils.getCompanyCode(MyApplication.getContext());
        Map<String,String> map = new HashMap<String, String>();
        if(StringUtils2.isEmpty(companyCode)){
            map.put("comCode","WZC00001");
        }
        NetHelper.send(MyApplication.getContext(), ApiUrls.COMPANY_INFO, map, new NoOpCallback(){
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                CompanyInfo companyInfo = JsonUtil.fromJson(result,CompanyInfo.class);
                // A missing or empty couponSwitch keeps the previous value (initially '1'), and no
                // TextValue event is posted.
                if (null != companyInfo && !StringUtils2.isEmpty(companyInfo.getCouponSwitch())){
                    couponSwitch =  companyInfo.getCouponSwitch();
                    EventBus.getDefault().post(new OrderDetailModels.TextValue(couponSwitch));
                }
                // Only an order with orderChargeType '1', isSecondBalance '0', no regionalId,
                // isComboOrder '1' and couponSwitch '0' hides the coupon row and its separator.
                // Any other combination leaves them as they were.
                if ("1".equals(orderDetail.orderChargeType)) {
                    if (orderDetail.isSecondBalance.equals("0") && (orderDetail.regionalId == null || orderDetail.regionalId.equals("")) && orderDetail.isComboOrder.equals("1") && couponSwitch.equals("0")){
                        v_derate_seperate1.setVisibility(View.GONE);
                        rl_choose_coupon.setVisibility(View.GONE);
                    }
                }
            }

            // Server and network failures go only to the NoOpCallback defaults, so couponSwitch
            // and the coupon row keep their current state.
            @Override
            public void onResponseWithCookie(String status, String msg) {
                super.onResponseWithCookie(status, msg);
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }
        });
    }

    /**
     * Shows order detail
     */
    private void showOrderDetail() {
        // due to eventbus, add show extraRefunds show here
        if (StringUtils2.isEmpty(refundIds))
        showExtraRefunds();
        // invisible feeViews
        feeViews.clear();
        // clear visibility
        hideAllSections();

        // An empty or non-numeric status ends rendering right after hideAllSections, leaving every
        // section hidden.
        if (StringUtils2.isEmpty(orderDetail.status)) {
            return;
        }
        Integer status = StringUtils2.parseInteger(orderDetail.status);
        if (status == null) {
            return;
        }

        // show alert message if status == 7
        if (isNormalOrder && 7 == status.intValue()) {
            // A tips dialog with only a confirm button; its text tells the user that the unpaid
            // order was cancelled.
            CommonDialog commonDialog2 = new CommonDialog(getActivity(), false);
            commonDialog2.setTextsAndListeners("温馨提示", "由于您10分钟内未支付成功,订单已被取消,钱款将被退回", "确定", null, null, null);
            commonDialog2.showTipsDialog();
        } else {
            // Clearing the flag means that only an order whose first rendered status is 7 triggers
            // the dialog; a later change to 7 does not.
            isNormalOrder = false;
        }


        OrderViewUtils.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber);
        OrderViewUtils.setTextOrEmpty(tv_car_type, orderDetail.carName);

        // The license is written only when present, so an empty license leaves the view's previous
        // text in place.
        if (!StringUtils2.isEmpty(orderDetail.license)) {
            OrderViewUtils.setTextOrEmpty(tv_car_licence, MyApplication.nullToEmpty(orderDetail.license));
        }

        OrderViewUtils.setTextOrEmpty(tv_company_name, orderDetail.companyName);
        OrderViewUtils.setTextOrEmpty(tv_telephone, orderDetail.companyContact);

        // Only statuses found in OrderDetailActivity.statusCodes get a label and a click rule for
        // the status row; any other status keeps the previous text and listener.
        if (Arrays.asList(OrderDetailActivity.statusCodes).contains(status)) {
            OrderViewUtils.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[status]);
            // For status 3, returnViolationStatus refines the label: 0 gives '结算中', 1 or 4 give
            // '欠费', and any other number uses STATUS_ILLEGAL indexed by peccancyStatus. For
            // example, returnViolationStatus '2' with an empty peccancyStatus defaults the index
            // to 1. A peccancyStatus outside 0..3 keeps the STATUS_TYPE label.
            if (status == 3) {
                Integer returnViolationStatus = StringUtils2.parseInteger(orderDetail.returnViolationStatus);
                if (returnViolationStatus != null) {
                    if (returnViolationStatus == 0) {
                        OrderViewUtils.setTextOrEmpty(tv_order_status_value, "结算中");
                    } else if (returnViolationStatus == 1 || returnViolationStatus == 4) {
                        OrderViewUtils.setTextOrEmpty(tv_order_status_value, "欠费");
                    } else {
                        Integer peccancyStatus = StringUtils2.parseInteger(orderDetail.peccancyStatus);
                        if (peccancyStatus == null) {
                            peccancyStatus = 1;
                        }
                        if (peccancyStatus >= 0 && peccancyStatus <= 3) {
                            OrderViewUtils.setTextOrEmpty(tv_order_status_value, OrderDetailBean.STATUS_ILLEGAL[peccancyStatus]);
                        }
                    }
                }
                // Only status 3 makes the status row open ViolationActivity; the other listed
                // statuses remove that listener.
                rl_order_status.setOnClickListener(this);
            } else {
                rl_order_status.setOnClickListener(null);
            }
        }

        // add telephone dialog
        rl_telephone.setOnClickListener(this);

        // Statuses 0, 1, 2, 3, 6 and 7 each build a layout; any other value leaves everything that
        // hideAllSections hid still hidden.
        switch (status) {
            case 0:
                // ll_cannot_use is made visible here, but showPickupState(0) hides it again, so it
                // ends up GONE for this status.
                ll_cannot_use.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                showPickupState(status);
                // The host receives the order amount and CounterValue 3 for an unpaid order,
                // before the fee cards are rebuilt.
                EventBus.getDefault().post(new OrderDetailModels.ValueHolder(orderDetail.orderAmount));
                EventBus.getDefault().post(new OrderDetailModels.CounterValue(3));
                clearFeeContainer();
                // Sub-price cards are added only when detailPrice and a non-empty orderSonPrice
                // list both exist. addOrderSonPrices also appends the deposit card, so a missing
                // list means no deposit card either.
                if (orderDetail.detailPrice != null) {
                    if (orderDetail.detailPrice.orderSonPrice != null) {
                        if (orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            addOrderSonPrices();
                        }
                    }
                }
                break;
            // The location rows are shown but made inert by showCancelledState, and the cost
            // section depends on orderChargeType.
            case 7://已取消
                ll_cannot_use.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                deadline_journey_distance.setVisibility(View.GONE);
                deadline_use_car.setVisibility(View.GONE);
                deadline_real_use_time.setVisibility(View.GONE);
                clearFeeContainer();
                showCancelledState(status);
                EventBus.getDefault().post(new OrderDetailModels.CounterValue(0));

                // For orderChargeType '1' only the pick-up time row is added. Other types list the
                // sub-prices without the deposit card, then add a '实付金额' card when orderPayStatus
                // is '1' and totalAmount parses to a non-zero value; for example, '0.00' adds no
                // card.
                if ("1".equals(orderDetail.orderChargeType)) {
                    rl_take_car_time.setVisibility(View.VISIBLE);
                    take_car_time_textView.setText(orderDetail.pickCarDate);

                }else {
                    if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                        addSonPriceItems(false);
                    }
                    if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null && !StringUtils2.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount)) {
                        if ("1".equals(orderDetail.orderPayStatus)) {
                            Double totalAmount = StringUtils2.parseDouble(orderDetail.detailPrice.totalPrice.totalAmount);
                            if (totalAmount != null && totalAmount != 0) {
                                OrderDetailItemHolder itemHolder = OrderDetailItemHolder.inflate(getActivity(), ll_fee_container);
                                itemHolder.resetVisibility();
                                addPriceRowFull("实付金额", orderDetail.detailPrice.totalPrice.totalAmount, false, false, itemHolder.feeContainer);
                                // This card is expanded 300 ms later; the sub-price cards schedule
                                // their own expansion inside addSonPriceItems.
                                scheduleExpand(itemHolder.shrinkLayout);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Built like status 0, but it also asks the host to show its use-car UI and posts
                // CounterValue 3 or 4 depending on allowCancle; any allowCancle other than '1' or
                // '0' posts no counter.
                ll_cannot_use.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OrderDetailModels.ShowUseCarEvent());
                deadline_use_car.setVisibility(View.GONE);
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                showPickupState(status);
                if ("1".equals(orderDetail.allowCancle)) {
                    EventBus.getDefault().post(new OrderDetailModels.CounterValue(3));
                } else if ("0".equals(orderDetail.allowCancle)) {
                    EventBus.getDefault().post(new OrderDetailModels.CounterValue(4));
                }
                clearFeeContainer();
                if (orderDetail.detailPrice != null) {
                    if (orderDetail.detailPrice.orderSonPrice != null) {
                        if (orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            addOrderSonPrices();
                        }
                    }
                }
                break;
            case 2://使用中
                // ll_can_use and the used-time row are made visible here, but showReturnState(2)
                // hides them again before the branch ends.
                ll_can_use.setVisibility(View.VISIBLE);
                rl_real_used_time.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OrderDetailModels.ShowUseCarEvent());
                ll_fee_container.setVisibility(View.VISIBLE);
                showReturnState(status);
                EventBus.getDefault().post(new OrderDetailModels.CounterValue(4));
                // Only this in-use status sends RerentCheckEvent to the host, after CounterValue
                // 4.
                EventBus.getDefault().post(new OrderDetailModels.RerentCheckEvent());
                // A peccancyStatus from 0 to 2 shows the in-use violation row, with a label from
                // STATUS_ILLEGAL2 and a click that opens ViolationActivity with rentType '1'.
                // Empty, unparsable or out-of-range values hide the row.
                if (!StringUtils2.isEmpty(orderDetail.peccancyStatus)) {
                    Integer orderUsingIllegalStatus = StringUtils2.parseInteger(orderDetail.peccancyStatus);
                    if (orderUsingIllegalStatus != null && orderUsingIllegalStatus >= 0 && orderUsingIllegalStatus <= 2) {
                        rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                        OrderViewUtils.setTextOrEmpty(tv_order_using_illegal_status, OrderDetailBean.STATUS_ILLEGAL2[orderUsingIllegalStatus]);
                        rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderDetail.orderId);
                                bundle.putString("rentType", "1");
                                ((BaseActivity) getActivity()).openActivityWithBundle(ViolationActivity.class, bundle);
                            }
                        });
                    } else {
                        rl_order_using_illegal_status.setVisibility(View.GONE);
                    }
                } else {
                    rl_order_using_illegal_status.setVisibility(View.GONE);
                }
                clearFeeContainer();
                if (orderDetail.detailPrice != null) {
                    if (orderDetail.detailPrice.orderSonPrice != null) {
                        if (orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            addOrderSonPrices();
                        }
                    }
                }
                break;
            case 3:
                // For this status the location rows are read-only: their listeners are cleared,
                // and resetLocationViews removes the arrows that hideAllSections put back.
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);

                deadline_journey_distance1.setVisibility(View.GONE);
                deadline_return_car_loc.setVisibility(View.VISIBLE);
                deadline_real_use_time.setVisibility(View.GONE);
                deadline_journey_distance.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                rl_get_car_loc.setOnClickListener(null);
                rl_return_car_loc.setOnClickListener(null);
                resetLocationViews();
                clearFeeContainer();
                // While returnViolationStatus is '0' (the value that labels the order '结算中'
                // above), neither the per-price cards nor the total card is built. The
                // CounterValue 0 event is still posted.
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0 && !"0".equals(orderDetail.returnViolationStatus)) {
                    addStandardPrices();
                }
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null && !"0".equals(orderDetail.returnViolationStatus)) {
                    addTotalPrices();
                }
                EventBus.getDefault().post(new OrderDetailModels.CounterValue(0));
                break;
            case 6:
                // Built like status 3, except that the price cards do not depend on
                // returnViolationStatus and the location listeners are not cleared here.
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE);
                deadline_return_car_loc.setVisibility(View.VISIBLE);
                deadline_journey_distance.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                resetLocationViews();
                OrderViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
                OrderViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    addStandardPrices();
                }
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null) {
                    addTotalPrices();
                }
                EventBus.getDefault().post(new OrderDetailModels.CounterValue(0));
                break;
        }
    }

    /**
     * Creates the shared confirmDialog with empty button handlers, which the telephone click later
     * replaces, and attaches a RefundAdapter to rv_derate through FullyLinearLayoutManager.
     */
    private void initDerateList() {
        confirmDialog = new CommonDialog(getActivity(), true, new CommonDialog.ButtonListener() {

            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {

            }
        });
        // Placeholder texts: only the confirm button label is set until the telephone click
        // supplies real content.
        confirmDialog.setTexts("", "", "确定", null);
        // 初始化退款清单
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        rv_derate.setLayoutManager(fullyLinearLayoutManager);
        derateAdapter = new RefundAdapter(getActivity());
        rv_derate.setAdapter(derateAdapter);
    }

    /**
     * Only the coupon row is wired here; the status, telephone and location rows get their
     * listeners per status in showOrderDetail.
     */
    private void initClickListeners() {
        rl_choose_coupon.setOnClickListener(this);
    }

    /**
     * A null extraRefunds list leaves the adapter and separator untouched. Otherwise pending
     * refunds are added to refundTotal and refundIds and posted together as AmountEntry, and the
     * adapter is refilled with the whole list. For example, pending refunds of '10.5' and '4' add
     * 14.5 to refundTotal.
     */
    private void showExtraRefunds() {
        if (orderDetail.extraRefunds != null) {
            if (orderDetail.extraRefunds.size() == 0) {
                v_derate_seperate.setVisibility(View.GONE);
            } else {
                v_derate_seperate.setVisibility(View.VISIBLE);
                for (int i = 0; i < orderDetail.extraRefunds.size(); i++) {
                    // Entries here need a non-null refundType and refundStatus, and a qualifying
                    // entry needs a numeric refundMoney, because parseDouble throws on anything
                    // else.
                    if (orderDetail.extraRefunds.get(i).refundType.equals("2") && orderDetail.extraRefunds.get(i).refundStatus.equals("0")){
                        refundTotal += Double.parseDouble(orderDetail.extraRefunds.get(i).refundMoney);
                        refundIds += orderDetail.extraRefunds.get(i).sequence + "Y";
                    }
                }
                // Posted once per call whenever the list is non-empty, even if no entry qualified,
                // in which case the totals are sent unchanged.
                EventBus.getDefault().post(new OrderDetailModels.AmountEntry(refundTotal,refundIds));
            }
            // The adapter shows every refund, not only the pending ones that were summed above.
            derateAdapter.getRefunds().clear();
            derateAdapter.getRefunds().addAll(orderDetail.extraRefunds);
            derateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the shared rows and dividers to GONE, and puts the right arrow with 7 dp padding back
     * on both address texts, because statuses 3, 6 and 7 remove it. It then posts IntValue(7),
     * which this registered fragment also receives.
     */
    private void hideAllSections() {
        rl_shop_name.setVisibility(View.GONE);
        ll_cannot_use.setVisibility(View.GONE);
        ll_can_use.setVisibility(View.GONE);
        rl_real_used_time.setVisibility(View.GONE);
        rl_journey_distance.setVisibility(View.GONE);
        rl_get_car_loc.setVisibility(View.GONE);
        rl_return_car_loc.setVisibility(View.GONE);
        ll_fee_container.setVisibility(View.GONE);
        rl_illegal_fee.setVisibility(View.GONE);
        rl_order_using_illegal_status.setVisibility(View.GONE);
        deadline_journey_distance.setVisibility(View.GONE);
        deadline_use_car.setVisibility(View.GONE);
        deadline_real_use_time.setVisibility(View.GONE);
        deadline_balance_pay.setVisibility(View.GONE);
        deadline5.setVisibility(View.GONE);
        Drawable drawable = this.getResources().getDrawable(R.drawable.arrow_right_black);
        int space = DimenUtils.getInstance(getActivity()).dpToPx(7.0F);
        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tv_get_car_loc.setCompoundDrawablePadding(space);
        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tv_return_car_loc.setCompoundDrawablePadding(space);

        // Posted from within the render pass, so the IntValue handler below can hide coupon views
        // before the status branch runs.
        EventBus.getDefault().post(new OrderDetailModels.IntValue(7));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择优惠券
            case R.id.rl_choose_coupon:
                if (!StringUtils2.isEmpty(orderId)) {
                    Intent intent = new Intent(((OrderDetailActivity) getActivity()), ChooseCouponActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",orderId);
                    bundle.putBoolean("useCouponOrNot",useCoupon);
                    bundle.putString("couponId",couponId);
                    intent.putExtras(bundle);
                    ((OrderDetailActivity) getActivity()).startActivityForResult(intent ,110);
                } else {
                    ToastUtil.show(getActivity().getApplicationContext(), "order id is null！");
                }
                break;
            //取车点
            case R.id.rl_get_car_loc:
                // The pick-up row opens the map only when both coordinates exist; otherwise
                // openLocationMap shows the given toast.
                if (orderDetail == null) {
                    return;
                }
                openLocationMap(orderDetail.pickCarLatitude, orderDetail.pickCarLongitude,
                        orderDetail.pickCarStationAddress, false, "没有取车网点的地理位置信息");

                break;
            //订单状态
            case R.id.rl_order_status:
                // Opens the violation list with the fragment's orderId and rentType '1', but only
                // while a loaded order with a non-empty orderId is present.
                if (orderDetail != null && !StringUtils2.isEmpty(orderDetail.orderId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("rentType", "1");
                    ((BaseActivity) getActivity()).openActivityWithBundle(ViolationActivity.class, bundle);
                }
                break;

            //还车点
            case R.id.rl_return_car_loc:
                if (orderDetail == null) {
                    return;
                }
                // The return row asks the server for return stations only when the order has a
                // carId; an empty carId does nothing.
                if (!StringUtils2.isEmpty(orderDetail.carId)) {
                    requestReturnStations();
                }
                break;
            // 拨打电话
            case R.id.rl_telephone:
                // phone 不对时，不显示对话框
                if (orderDetail == null || StringUtils2.isEmpty(orderDetail.companyContact)) {
                    return;
                }
                // Each tap rewrites the shared dialog's texts and listener, so only the most
                // recently set listener runs when the user confirms.
                confirmDialog.setTexts(null, orderDetail.companyContact, "取消", "呼出");
                confirmDialog.setListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onRightClick() {
                        // The number is trimmed again when the user confirms, and the call is
                        // skipped if it trims to empty.
                        String trim = StringUtils2.trimToEmpty(orderDetail.companyContact);
                        if (!StringUtils2.isEmpty(trim)) {
                            AppUtils.callPhone(getActivity(), trim);
                        }
                    }

                    @Override
                    public void onLeftClick() {
                        //cancel
                    }
                });
                confirmDialog.showTipsDialog();
                break;
        }
    }

    /**
     * Removes only the views; feeViews is cleared separately, at the start of showOrderDetail.
     */
    public void clearFeeContainer() {
        ll_fee_container.removeAllViews();
    }

    /**
     * Acts only for statuses 0 and 1: it hides the in-use panels, fills both addresses, and makes
     * both location rows clickable. For any other status it does nothing.
     */
    private void showPickupState(Integer status) {
        if (status.intValue() == 0
                || 1 == status.intValue()) {
            ll_cannot_use.setVisibility(View.GONE);
            ll_can_use.setVisibility(View.GONE);
            deadline_real_use_time.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
            OrderViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
            OrderViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
            rl_get_car_loc.setOnClickListener(this);
            rl_return_car_loc.setOnClickListener(this);

        }
    }

    /**
     * Used for statuses 0, 1 and 2: the sub-price cards followed by the deposit and payment card.
     */
    private void addOrderSonPrices() {
        this.addSonPriceItems(true);
    }

    /**
     * Builds one card per orderSonPrice entry, then either a liquidatedDamages card (showAmountFee
     * false) or a deposit and payment card (true). The caller must make sure detailPrice and
     * orderSonPrice are non-null. Cards built here are not added to feeViews and get no title
     * click handling from this method.
     */
    private void addSonPriceItems(boolean showAmountFee) {
        int i;
        OrderSonPrice sonPrice;
        OrderDetailItemHolder itemHolder;
        for (i = 0; i < this.orderDetail.detailPrice.orderSonPrice.size(); ++i) {
            sonPrice = (OrderSonPrice) this.orderDetail.detailPrice.orderSonPrice.get(i);
            itemHolder = OrderDetailItemHolder.inflate(this.getActivity(), this.ll_fee_container);
            itemHolder.showInitialState(this.getActivity());
            String type;
            Integer typeCode;
            String startDateTime;
            String endDateTime;
            // An empty actuallyAmount leaves the card's price text as it was inflated.
            if (!StringUtils2.isEmpty(sonPrice.actuallyAmount)) {
                type = sonPrice.actuallyAmount;
                OrderViewUtils.setTextOrEmpty(itemHolder.orderPrice, "¥" + type);
            }

            // type is a 1-based index into tabTitles. Types 1 to 3 also get a short title and time
            // lines; for example, type '2' uses tabTitles[1] and shortTitles[1]. A type that does
            // not parse leaves the card untitled and never expands it.
            type = sonPrice.type;
            typeCode = StringUtils2.parseInteger(type);
            if (typeCode != null) {
                itemHolder.orderTypeName.setText(OrderDetailActivity.tabTitles[typeCode - 1]);
                if (typeCode < 4 && typeCode > 0) {
                    itemHolder.realGet.setText(OrderDetailActivity.shortTitles[typeCode - 1]);
                    // startTime and endTime are normalized to 'yyyy-MM-dd HH:mm' for formatRange,
                    // and converted to 'MM-dd HH:mm' for the two time labels. Empty results leave
                    // those labels as inflated.
                    startDateTime = DateFormatUtil.formatDate(sonPrice.startTime, "yyyy-MM-dd HH:mm");
                    endDateTime = DateFormatUtil.formatDate(sonPrice.endTime, "yyyy-MM-dd HH:mm");
                    String range = DateUtils.formatRange(startDateTime, endDateTime);
                    if (!StringUtils2.isEmpty(range)) {
                        OrderViewUtils.setTextOrEmpty(itemHolder.holdTime, range);
                    }

                    String st = DateFormatUtil.convertDate(sonPrice.startTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                    String et = DateFormatUtil.convertDate(sonPrice.endTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                    if (!StringUtils2.isEmpty(st)) {
                        OrderViewUtils.setTextOrEmpty(itemHolder.canUseGetTime, st);
                    }

                    if (!StringUtils2.isEmpty(et)) {
                        OrderViewUtils.setTextOrEmpty(itemHolder.canUsePreReturnTime, et);
                    }
                }

                ExpandableRelativeLayout expand1 = itemHolder.shrinkLayout;
                this.scheduleExpand(expand1);
            }
        }

        // show money fees eg:deposit, LD,...
        if (!showAmountFee) {
            // With showAmountFee false, only a non-zero liquidatedDamages adds a card; '0', an
            // empty value or unparsable text adds nothing.
            if (!StringUtils2.isEmpty(this.orderDetail.detailPrice.liquidatedDamages)) {
                Double liquidatedDamages = StringUtils2.parseDouble(this.orderDetail.detailPrice.liquidatedDamages);
                if (liquidatedDamages != null && liquidatedDamages != 0) {
                    itemHolder = OrderDetailItemHolder.inflate(this.getActivity(), this.ll_fee_container);
                    itemHolder.resetVisibility();
                    this.addPriceRowFull("违约金", this.orderDetail.detailPrice.liquidatedDamages, false, false, itemHolder.feeContainer);
                    ExpandableRelativeLayout expand = itemHolder.shrinkLayout;
                    this.scheduleExpand(expand);
                }
            }
        } else {
            itemHolder = OrderDetailItemHolder.inflate(this.getActivity(), this.ll_fee_container);
            itemHolder.resetVisibility();
            String[] checkValues;
            // checkValues holds deposit, wzDeposit, sofmp and, when present, totalAmount.
            // lastValidPosition is the index of the last entry that is neither empty nor zero, or
            // -1. For example, deposit '500', wzDeposit '0', empty sofmp and no totalAmount give
            // 0.
            if (this.orderDetail.detailPrice.totalPrice != null && !StringUtils2.isEmpty(this.orderDetail.detailPrice.totalPrice.totalAmount)) {
                checkValues = new String[]{this.orderDetail.detailPrice.deposit, this.orderDetail.detailPrice.wzDeposit, this.orderDetail.detailPrice.sofmp, this.orderDetail.detailPrice.totalPrice.totalAmount};
            } else {
                checkValues = new String[]{this.orderDetail.detailPrice.deposit, this.orderDetail.detailPrice.wzDeposit, this.orderDetail.detailPrice.sofmp};
            }
            int lastValidPosition = -1;
            if (checkValues.length > 0) {
                for (i = checkValues.length - 1; i >= 0; --i) {
                    if (!StringUtils2.isEmptyOrZero(checkValues[i])) {
                        lastValidPosition = i;
                        break;
                    }
                }
            }

            // With useBond '1', the deposit string in orderDetail itself is overwritten with '0'
            // after lastValidPosition was computed. The change persists, so showSofmpRow and later
            // renders of this bean also see '0'.
            if ("1".equals(this.orderDetail.useBond)) {
                this.orderDetail.detailPrice.deposit = "0";
            }

            // The deposit row is added even when the deposit is '0', so setPriceValue can show a
            // waiver label. It is added without a divider only when lastValidPosition is 0.
            if (!StringUtils2.isEmpty(this.orderDetail.detailPrice.deposit)) {
                Logger2.log("OrderDetailShortRentFragment", "押金 : deposit : " + this.orderDetail.detailPrice.deposit);
                if (0 == lastValidPosition) {
                    this.addPriceRowFull("押金", this.orderDetail.detailPrice.deposit, false, false, itemHolder.feeContainer);
                } else {
                    this.addPriceRow("押金", this.orderDetail.detailPrice.deposit, itemHolder.feeContainer);
                }
            }

            // A non-zero wzDeposit row; it is added without a divider when lastValidPosition is 0.
            if (!StringUtils2.isEmptyOrZero(this.orderDetail.detailPrice.wzDeposit)) {
                if (lastValidPosition == 0) {
                    this.addPriceRowFull("违章押金", this.orderDetail.detailPrice.wzDeposit, false, false, itemHolder.feeContainer);
                } else {
                    this.addPriceRow("违章押金", this.orderDetail.detailPrice.wzDeposit, itemHolder.feeContainer);
                }
            }

            // A non-zero sofmp row is added without a divider when lastValidPosition is 1 or when
            // status is '0'; otherwise it gets a divider.
            if (!StringUtils2.isEmptyOrZero(this.orderDetail.detailPrice.sofmp)) {
                if (1 == lastValidPosition) {
                    this.addPriceRowFull("不计免赔", this.orderDetail.detailPrice.sofmp, false, false, itemHolder.feeContainer);
                } else {
                    if (!"0".equals(this.orderDetail.status)) {
                        this.addPriceRow("不计免赔", this.orderDetail.detailPrice.sofmp, itemHolder.feeContainer);

                    } else {
                        this.addPriceRowFull("不计免赔", this.orderDetail.detailPrice.sofmp, false, false, itemHolder.feeContainer);
                    }
                }
            }


            // The paid total row is skipped for status '0' and for an empty or zero amount.
            if (this.orderDetail.detailPrice.totalPrice != null && !StringUtils2.isEmptyOrZero(this.orderDetail.detailPrice.totalPrice.totalAmount) && !"0".equals(this.orderDetail.status)) {
                this.addPriceRowFull("实付金额", this.orderDetail.detailPrice.totalPrice.totalAmount, false, false, itemHolder.feeContainer);
            }
            // The deposit and payment card is always scheduled to expand, even when no row was
            // added to it.
            ExpandableRelativeLayout expand2 = itemHolder.shrinkLayout;
            this.scheduleExpand(expand2);
        }

    }

    /**
     * Status 2 hides the in-use panels. Statuses 3 and 6 relabel tv_pre_return as '实还' with its
     * own background and show the duration from pickCarDate to returnCarDate. Every call then
     * fills the pick and return times and the addresses, and makes both location rows clickable.
     */
    private void showReturnState(Integer status) {
        if (2 == status.intValue()) {
            this.ll_cannot_use.setVisibility(View.GONE);
            this.ll_can_use.setVisibility(View.GONE);
            this.deadline_real_use_time.setVisibility(View.GONE);
            this.rl_real_used_time.setVisibility(View.GONE);
        } else if (status.intValue() == 3 || status.intValue() == 6) {
            this.tv_pre_return.setText("实还");
            Drawable drawable = getResources().getDrawable(R.drawable.bg_real_return);
            // The background is applied only when the drawable lookup returns something.
            if (drawable != null) {
                this.tv_pre_return.setBackgroundDrawable(drawable);
            }

            String usedTime = DateUtils.formatRange(this.orderDetail.pickCarDate, this.orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", "D");
            OrderViewUtils.setTextOrEmpty(this.tv_real_used_time, usedTime);
        }

        String getCarTime = DateFormatUtil.convertDate(this.orderDetail.pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        String preReturnCarTime = DateFormatUtil.convertDate(this.orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        OrderViewUtils.setTextOrEmpty(this.tv_canuse_get_time, getCarTime);
        OrderViewUtils.setTextOrEmpty(this.tv_canuse_pre_return_time, preReturnCarTime);
        OrderViewUtils.setTextOrEmpty(this.tv_get_car_loc, this.orderDetail.pickCarAddress);
        OrderViewUtils.setTextOrEmpty(this.tv_return_car_loc, this.orderDetail.returnCarAddress);
        this.rl_get_car_loc.setOnClickListener(this);
        this.rl_return_car_loc.setOnClickListener(this);
    }

    /**
     * Removes the arrow drawables that hideAllSections added and fills both addresses; statuses 3
     * and 6 call it.
     */
    private void resetLocationViews() {
        this.tv_get_car_loc.setCompoundDrawables(null, null, null, null);
        this.tv_return_car_loc.setCompoundDrawables(null, null, null, null);
        OrderViewUtils.setTextOrEmpty(this.tv_get_car_loc, this.orderDetail.pickCarAddress);
        OrderViewUtils.setTextOrEmpty(this.tv_return_car_loc, this.orderDetail.returnCarAddress);
    }


    /**
     * Builds one merged card for orders with a regionalId. The title comes from the first entry's
     * type, the price is the sum of every parsable actuallyAmount, and the rows are every entry's
     * orderSonPrices in order. For example, amounts '12.5', '' and '3' give '¥15.50'. The
     * out-of-area mileage is read from the second entry.
     */
    private void addRegionalPrices() {
        OrderSonPrice sonPrice = this.orderDetail.detailPrice.orderSonPrice.get(0);
        final OrderDetailItemHolder itemHolder = OrderDetailItemHolder.inflate(this.getActivity(), this.ll_fee_container);
        String orderType = sonPrice.type;
        final Integer code = StringUtils2.parseInteger(orderType);
        if (code == null) {
            return;
        }

        itemHolder.orderTypeName.setText(OrderDetailActivity.tabTitles[code - 1]);
        if (code < 4) {
            itemHolder.realGet.setText(OrderDetailActivity.shortTitles[code - 1]);
        }
        if (this.orderDetail.detailPrice != null
                && this.orderDetail.detailPrice.orderSonPrice != null
                && this.orderDetail.detailPrice.orderSonPrice.size() > 0) {
            // Entries whose actuallyAmount does not parse are left out of the sum instead of
            // failing the whole card.
            Double sum = Double.valueOf(0.0D);
            List<OrderSonPrices> detailList = new ArrayList<>();
            for (int i = 0; i < this.orderDetail.detailPrice.orderSonPrice.size(); i++) {
                OrderSonPrice sonPrice1 = (OrderSonPrice) this.orderDetail.detailPrice.orderSonPrice.get(i);
                detailList.addAll(sonPrice1.orderSonPrices);

                Double value = StringUtils2.parseDouble(sonPrice1.actuallyAmount);
                if (value != null) {
                    sum = Double.valueOf(value.doubleValue() + sum);

                }
            }
            // The '#0.00' pattern always shows two decimals and at least one integer digit; for
            // example, 0.5 becomes '0.50'.
            DecimalFormat df = new DecimalFormat("#0.00");
            OrderViewUtils.setTextOrEmpty(itemHolder.orderPrice, "¥" + df.format(sum));
            for (int i = 0; i < detailList.size(); i++) {
                OrderSonPrices item = (OrderSonPrices) detailList.get(i);
                // Every row except the last gets a divider, and the last row is added without one.
                // A non-last row named '区域外时长费' also fills the out-of-area time line with
                // chargeNum followed by '分钟', or '0分钟' when chargeNum is empty.
                if (i != detailList.size() - 1) {
                    addPriceRow(item.chargeName, item.amount, itemHolder.feeContainer);
                    if (item.chargeName.equals("区域外时长费")) {
                        OrderViewUtils.setTextOrEmpty(itemHolder.nameJourneyDistanceTime, "区域外行驶时间");

                        if (!StringUtils2.isEmpty(item.chargeNum)) {
                            OrderViewUtils.setTextOrEmpty(itemHolder.journeyDistanceTimeValue, item.chargeNum + "分钟");
                        } else {
                            OrderViewUtils.setTextOrEmpty(itemHolder.journeyDistanceTimeValue, "0分钟");
                        }
                    }
                } else {
                    addPriceRowFull(item.chargeName, item.amount, false, false, itemHolder.feeContainer);
                }
            }
        }

        // The first entry's time range fills both the used-time line and the hold-time line of the
        // merged card.
        String realUseTime = DateUtils.formatRange(
                DateFormatUtil.formatDate(sonPrice.startTime, "yyyy-MM-dd HH:mm"),
                DateFormatUtil.formatDate(sonPrice.endTime, "yyyy-MM-dd HH:mm"));
        OrderViewUtils.setTextOrEmpty(itemHolder.realUsedTime, realUseTime);
        OrderViewUtils.setTextOrEmpty(itemHolder.holdTime, realUseTime);
        String st = DateFormatUtil.convertDate(sonPrice.startTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        String et = DateFormatUtil.convertDate(sonPrice.endTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        if (!StringUtils2.isEmpty(st)) {
            OrderViewUtils.setTextOrEmpty(itemHolder.canUseGetTime, st);
        }

        if (!StringUtils2.isEmpty(et)) {
            OrderViewUtils.setTextOrEmpty(itemHolder.canUsePreReturnTime, et);
        }
        OrderViewUtils.setTextOrEmpty(itemHolder.nameJourneyDistance, "区域外行驶里程");
        // With fewer than two entries, or with no mileage on the second entry, the line reads
        // '0公里'.
        if (this.orderDetail.detailPrice.orderSonPrice != null
                && this.orderDetail.detailPrice.orderSonPrice.size() > 1
                && this.orderDetail.detailPrice.orderSonPrice.get(1) != null
                && !StringUtils2.isEmpty((this.orderDetail.detailPrice.orderSonPrice.get(1)).mileage)) {
            OrderViewUtils.setTextOrEmpty(itemHolder.journeyDistance,
                    (this.orderDetail.detailPrice.orderSonPrice.get(1)).mileage + "公里");
        } else {
            OrderViewUtils.setTextOrEmpty(itemHolder.journeyDistance, "0公里");
        }

        itemHolder.setExtraInfo(this.orderDetail.regionalId);
        itemHolder.bindStatus(this.getActivity(), code);

        // Type 4 cards also receive the sofmp and deposit block, which appears at most once per
        // load.
        if (code == 4) {
            Logger2.log("OrderDetailShortRentFragment", "type == 4");
            showSofmpRow(itemHolder);
        }
        // The card was just added, so the size is at least 1 and index is its own position in
        // feeViews.
        this.feeViews.add(itemHolder);

        int i;
        if (this.feeViews.size() > 0) {
            i = this.feeViews.size() - 1;
        } else {
            i = 0;
        }
        final int index = i;
        // Tapping an expanded card collapses it. Tapping a collapsed card expands it and collapses
        // every other card, using updateExpanded(false, true) for the last card and
        // setExpanded(false) for the rest, and rotates each arrow to match.
        itemHolder.titleItemLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (((OrderDetailItemHolder) feeViews.get(index)).shrinkLayout.isExpanded()) {
                    ((OrderDetailItemHolder) feeViews.get(index)).setExpanded(false);
                    ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(index)).shrinkIcon, false);
                } else {
                    ((OrderDetailItemHolder) feeViews.get(index)).setExpanded(true);
                    ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(index)).shrinkIcon, true);
                    for (int i = 0; i < feeViews.size(); i++) {
                        if (i != index) {
                            if (i == feeViews.size() - 1) {
                                ((OrderDetailItemHolder) feeViews.get(i)).updateExpanded(false, true);
                            } else {
                                ((OrderDetailItemHolder) feeViews.get(i)).setExpanded(false);
                            }
                            ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(i)).shrinkIcon, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * A non-empty regionalId routes to the single merged card. Otherwise each sub-price gets its
     * own card with a typed title, charge rows, and time and mileage lines for types 1 to 3; type
     * 4 hides those lines and shows the sofmp and deposit block.
     */
    private void addStandardPrices() {
        if (!StringUtils2.isEmpty(this.orderDetail.regionalId)) {
            addRegionalPrices();
        } else {
            OrderSonPrice sonPrice;
            OrderDetailItemHolder itemHolder;
            for (int i = 0; i < this.orderDetail.detailPrice.orderSonPrice.size(); ++i) {
                sonPrice = (OrderSonPrice) this.orderDetail.detailPrice.orderSonPrice.get(i);
                itemHolder = OrderDetailItemHolder.inflate(this.getActivity(), this.ll_fee_container);
                String orderType = sonPrice.type;
                Integer code = StringUtils2.parseInteger(orderType);
                if (code != null) {
                    itemHolder.orderTypeName.setText(OrderDetailActivity.tabTitles[code - 1]);
                    if (code < 4) {
                        itemHolder.realGet.setText(OrderDetailActivity.shortTitles[code - 1]);
                    }

                    if (!StringUtils2.isEmpty(sonPrice.actuallyAmount)) {
                        OrderViewUtils.setTextOrEmpty(itemHolder.orderPrice, "¥" + sonPrice.actuallyAmount);
                    }

                    // A charge row needs both chargeName and amount. An itemCode of 'PECCANCYFEE'
                    // becomes an in-progress violation row through addPeccancyRow. Other rows get
                    // a divider unless they sit at the last index, which is added without one even
                    // when an earlier entry was skipped.
                    if (sonPrice.orderSonPrices != null && sonPrice.orderSonPrices.size() > 0) {
                        for (int j = 0; j < sonPrice.orderSonPrices.size(); ++j) {
                            OrderSonPrices item = (OrderSonPrices) sonPrice.orderSonPrices.get(j);
                            if (item != null && !StringUtils2.isEmpty(item.chargeName) && !StringUtils2.isEmpty(item.amount)) {
                                if ("PECCANCYFEE".equals(item.itemCode)) {
                                    addPeccancyRow(item.chargeName, item.amount, 2, itemHolder.feeContainer);
                                } else {
                                    if (j < sonPrice.orderSonPrices.size() - 1) {
                                        addPriceRow(item.chargeName, item.amount, itemHolder.feeContainer);
                                    } else {
                                        addPriceRowFull(item.chargeName, item.amount, false, false, itemHolder.feeContainer);
                                    }
                                }
                            }
                        }
                    }

                    if (code == 1 || code == 2 || code == 3) {
                        String realUseTime = DateUtils.formatRange(DateFormatUtil.formatDate(sonPrice.startTime, "yyyy-MM-dd HH:mm"),
                                DateFormatUtil.formatDate(sonPrice.endTime, "yyyy-MM-dd HH:mm"));
                        OrderViewUtils.setTextOrEmpty(itemHolder.realUsedTime, realUseTime);
                        OrderViewUtils.setTextOrEmpty(itemHolder.holdTime, realUseTime);
                        String st = DateFormatUtil.convertDate(sonPrice.startTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                        String et = DateFormatUtil.convertDate(sonPrice.endTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                        if (!StringUtils2.isEmpty(st)) {
                            OrderViewUtils.setTextOrEmpty(itemHolder.canUseGetTime, st);
                        }

                        if (!StringUtils2.isEmpty(et)) {
                            OrderViewUtils.setTextOrEmpty(itemHolder.canUsePreReturnTime, et);
                        }

                        // Mileage gets the '公里' suffix and is written only when present; otherwise
                        // the line keeps its inflated text.
                        if (!StringUtils2.isEmpty(sonPrice.mileage)) {
                            OrderViewUtils.setTextOrEmpty(itemHolder.journeyDistance, sonPrice.mileage + "公里");
                        }
                    } else if (code == 4) {
                        itemHolder.journeyDistanceLayout.setVisibility(View.GONE);
                        itemHolder.journeyDistanceTimeLayout.setVisibility(View.GONE);
                        itemHolder.realUsedTimeLayout.setVisibility(View.GONE);
                    }

                    itemHolder.bindStatus(getActivity(), code);
                    if (code == 4) {
                        Logger2.log("OrderDetailShortRentFragment", "type == 4");
                        showSofmpRow(itemHolder);
                    }

                    // The card is recorded with its position, so the click listener below can find
                    // it and its siblings in feeViews.
                    this.feeViews.add(itemHolder);
                    int position;
                    if (this.feeViews.size() > 0) {
                        position = this.feeViews.size() - 1;
                    } else {
                        position = 0;
                    }

                    final int index = position;
                    // Same toggle rules as the merged regional card: collapse when expanded,
                    // otherwise expand this card and collapse all the others.
                    itemHolder.titleItemLayout.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (((OrderDetailItemHolder) feeViews.get(index)).shrinkLayout.isExpanded()) {
                                ((OrderDetailItemHolder) feeViews.get(index)).setExpanded(false);
                                ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(index)).shrinkIcon, false);
                            } else {
                                ((OrderDetailItemHolder) feeViews.get(index)).setExpanded(true);
                                ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(index)).shrinkIcon, true);

                                for (int i = 0; i < feeViews.size(); i++) {
                                    if (i != index) {
                                        if (i == feeViews.size() - 1) {
                                            ((OrderDetailItemHolder) feeViews.get(i)).updateExpanded(false, true);
                                        } else {
                                            ((OrderDetailItemHolder) feeViews.get(i)).setExpanded(false);
                                        }

                                        ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(i)).shrinkIcon, false);
                                    }
                                }
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a row whose label is a styled Spanned. The value always gets a '¥' prefix and skips
     * setPriceValue, so zero and non-numeric values are not relabeled. A divider always follows.
     */
    private void addHtmlPriceRow(Spanned itemName, String itemValue, boolean eliminateLine, ViewGroup feeContainer) {
        View priceItem = View.inflate(this.getActivity(), R.layout.item_order_price_item, null);
        TextView tv1 = (TextView) priceItem.findViewById(R.id.tv_item_name);
        TextView tv2 = (TextView) priceItem.findViewById(R.id.tv_item_value);
        tv1.setText(itemName);
        tv2.setText("¥" + itemValue);
        feeContainer.addView(priceItem);
        OrderViewUtils.addDivider(this.getActivity(), eliminateLine, feeContainer);
    }

    /**
     * Shortcut for a row with a divider, created with eliminateLine true.
     */
    private void addPriceRow(String itemName, String itemValue, ViewGroup feeContainer) {
        this.addPriceRowWithLine(itemName, itemValue, true, feeContainer);
    }

    /**
     * Always adds a divider after the row; eliminateLine is passed through to
     * OrderViewUtils.addDivider.
     */
    private void addPriceRowWithLine(String itemName, String itemValue, boolean eliminateLine, ViewGroup feeContainer) {
        this.addPriceRowFull(itemName, itemValue, eliminateLine, true, feeContainer);
    }

    /**
     * Main row builder: it inflates item_order_price_item, sets the label, formats the value
     * through setPriceValue, appends the row to feeContainer, and adds a divider only when
     * displayDivider is true.
     */
    private void addPriceRowFull(String itemName, String itemValue, boolean eliminateLine, boolean displayDivider, ViewGroup feeContainer) {
        View priceItem = View.inflate(this.getActivity(), R.layout.item_order_price_item, null);
        TextView tv1 = (TextView) priceItem.findViewById(R.id.tv_item_name);
        TextView tv2 = (TextView) priceItem.findViewById(R.id.tv_item_value);
        tv1.setText(itemName);
        this.setPriceValue(itemName, itemValue, tv1, tv2);
        feeContainer.addView(priceItem);
        if (displayDivider) {
            OrderViewUtils.addDivider(this.getActivity(), eliminateLine, feeContainer);
        }

    }


    /**
     * An empty value, the literal 'null', or a number that does not parse shows blank; non-numeric
     * text is shown as it is. For orderChargeType '0', negatives get '¥', and non-negatives turn
     * the label black. A zero '押金' reads '已免' (useBond '1') or '免押金', a zero '基本保险' or '不计免赔'
     * reads '赠送', and other zeros show '¥' plus the value. Charge type '1' always prefixes '¥',
     * and any other charge type blanks the value.
     */
    private void setPriceValue(String itemName, String itemValue, TextView tv1, TextView tv2) {
        String priceValue = "";
        if (!StringUtils2.isEmpty(itemValue) && !"null".equals(itemValue)) {
            if (!StringUtils2.isNumeric(itemValue)) {
                tv2.setText(itemValue);
                return;
            }

            Double d = StringUtils2.parseDouble(itemValue);
            if (d == null) {
                priceValue = "";
            } else if ("0".equals(this.orderDetail.orderChargeType)) {
                if (d.doubleValue() < 0.0D) {
                    priceValue = "¥" + itemValue;
                } else if (d.doubleValue() >= 0.0D) {
                    tv1.setTextColor(this.getResources().getColor(R.color.color_black));
                    if (d.doubleValue() == 0.0D) {
                        if ("押金".equals(itemName)) {
                            priceValue = "1".equals(this.orderDetail.useBond) ? "已免" : "免押金";
                        } else if (!"基本保险".equals(itemName) && !"不计免赔".equals(itemName)) {
                            priceValue = "¥" + itemValue;
                        } else {
                            priceValue = "赠送";
                        }
                    } else {
                        priceValue = "¥" + itemValue;
                    }
                } else {
                    // NaN: leave the value untouched
                    return;
                }
            } else if ("1".equals(this.orderDetail.orderChargeType)) {
                priceValue = "¥" + itemValue;
            }
        } else {
            priceValue = "";
        }
        tv2.setText(priceValue);
    }

    /**
     * @param payType 支付类型 0.自办  1.代办 2.进行中
     */
    private void addPeccancyRow(String labe, String amount, int payType, ViewGroup peccancyViewGroup) {

        // Builds a violation row in the same item layout as the price rows, appended to the given
        // container.
        View peccancyView = View.inflate(getActivity(), R.layout.item_order_price_item, null);

        TextView nameText = (TextView) peccancyView.findViewById(R.id.tv_item_name);
        TextView valueText = (TextView) peccancyView.findViewById(R.id.tv_item_value);

        nameText.setText(labe);

        Drawable drawable = getResources().getDrawable(R.drawable.arrow_right_black);

        // payType 2, 0 and 1 replace amount with '进行中', '自办', or '(代办) ￥' plus the amount, and set
        // the value colour. Any other payType keeps the raw amount.
        if (2 == payType) {
            amount = "进行中";
            valueText.setTextColor(getResources().getColor(R.color.color_grays));
        } else if (0 == payType) {
            amount = "自办";
            valueText.setTextColor(getResources().getColor(R.color.color_grays));
        } else if (1 == payType) {
            amount = "(代办) ￥" + amount;
            valueText.setTextColor(getResources().getColor(R.color.color_orange_red));
        }

        // The labels above are not numeric, so they are shown unchanged; only an untouched numeric
        // amount, from a payType outside 0 to 2, gets the '¥' prefix.
        if (!StringUtils2.isEmpty(amount)) {
            if (StringUtils2.isNumeric(amount)) {
                valueText.setText("¥" + amount);
            } else {
                valueText.setText(amount);
            }
        } else {
            valueText.setText("");
        }

        peccancyViewGroup.addView(peccancyView);

        // Every type from 0 to 2 gets the arrow and opens the violations of this order.
        // Other types leave the row inert.
        if (payType >= 0 && payType <= 2) {
            if (drawable != null) {
                valueText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                valueText.setCompoundDrawablePadding(DimenUtils.getInstance(getActivity()).dpToPx(7.0F));
            }

            peccancyView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("rentType", "1");
                    ((BaseActivity) getActivity()).openActivityWithBundle(ViolationActivity.class, bundle);
                }
            });
        }

        // A divider with eliminateLine false always follows the violation row.
        OrderViewUtils.addDivider(getActivity(), false, peccancyViewGroup);
    }


    /**
     * Fills the sofmp and deposit block on the first card that asks for it after a load, and hides
     * the block on every later card. The block becomes visible only if at least one of its two
     * lines was shown.
     */
    private void showSofmpRow(OrderDetailItemHolder itemHolder) {
        Logger2.log("OrderDetailShortRentFragment", "showSofmp");
        if (this.sofmpShown) {
            itemHolder.sofmpAndDepositLayout.setVisibility(View.GONE);
            Logger2.log("OrderDetailShortRentFragment", "isShowSofmpAboveBenefit true, so then rl_sofmp_and_deposit gone");
        } else {
            boolean hasShown = false;
            String depositValue;
            // sofmp is shown with '¥' only when it is neither empty nor zero.
            if (!StringUtils2.isEmptyOrZero(this.orderDetail.detailPrice.sofmp)) {
                itemHolder.bujimianpeiLayout.setVisibility(View.VISIBLE);
                OrderViewUtils.setTextOrEmpty(itemHolder.bujimianpeiValue, "¥" + this.orderDetail.detailPrice.sofmp);
                hasShown = true;
            } else {
                itemHolder.bujimianpeiLayout.setVisibility(View.GONE);
            }

            boolean isDepositFree = false;
            // useBond '1' gives '已免' and counts as not free, so that line is shown. A non-zero
            // deposit shows '¥' plus the deposit. An empty or zero deposit counts as free, and its
            // line is hidden.
            if (!"1".equals(this.orderDetail.useBond)) {
                if (!StringUtils2.isEmpty(this.orderDetail.detailPrice.deposit)) {
                    depositValue = this.orderDetail.detailPrice.deposit;
                    // A non-empty deposit must parse here, because the returned Double is unboxed
                    // directly.
                    if (0.0D != StringUtils2.parseDouble(depositValue).doubleValue()) {
                        depositValue = "¥" + depositValue;
                        isDepositFree = false;
                    } else {
                        depositValue = "免押金";
                        isDepositFree = true;
                    }
                } else {
                    depositValue = "免押金";
                    isDepositFree = true;
                }
            } else {
                depositValue = "已免";
                isDepositFree = false;
            }

            // The deposit line is never shown for orders that carry a regionalId.
            if (!StringUtils2.isEmpty(depositValue) && StringUtils2.isEmpty(this.orderDetail.regionalId)) {
                if (!isDepositFree) {
                    itemHolder.depositLayout.setVisibility(View.VISIBLE);
                    OrderViewUtils.setTextOrEmpty(itemHolder.depositValue, depositValue);
                    hasShown = true;
                } else {
                    itemHolder.depositLayout.setVisibility(View.GONE);
                }
            } else {
                itemHolder.depositLayout.setVisibility(View.GONE);
            }

            if (hasShown) {
                itemHolder.sofmpAndDepositLayout.setVisibility(View.VISIBLE);
                Logger2.log("OrderDetailShortRentFragment", "rl_sofmp_and_deposit visible");
            } else {
                itemHolder.sofmpAndDepositLayout.setVisibility(View.GONE);
                Logger2.log("OrderDetailShortRentFragment", "rl_sofmp_and_deposit gone");
            }

            // Set even when neither line was shown, so later cards keep the block hidden until a
            // RefreshEvent resets the flag.
            this.sofmpShown = true;
        }
    }

    // expand when show price
    private void scheduleExpand(ExpandableRelativeLayout expand) {
        // Message.obtain takes a pooled message. The 300 ms delay hands the layout to the
        // handler's message 123, which checks the host state when it fires.
        Message msg = Message.obtain();
        msg.what = 123;
        msg.obj = expand;
        handler.sendMessageDelayed(msg, 300L);
    }

    /**
     * For status 7 it fills both addresses, removes the arrow drawables, and clears both row
     * listeners, so a cancelled order's locations cannot be tapped.
     */
    private void showCancelledState(Integer status) {
        if (7 == status.intValue()) {
            this.ll_cannot_use.setVisibility(View.GONE);
            OrderViewUtils.setTextOrEmpty(this.tv_get_car_loc, this.orderDetail.pickCarAddress);
            OrderViewUtils.setTextOrEmpty(this.tv_return_car_loc, this.orderDetail.returnCarAddress);
            this.tv_get_car_loc.setCompoundDrawables(null, null, null, null);
            this.tv_return_car_loc.setCompoundDrawables(null, null, null, null);
            this.rl_get_car_loc.setOnClickListener(null);
            this.rl_return_car_loc.setOnClickListener(null);
        }
    }

    /**
     * Resets the per-load flags so the sofmp block and the unpaid-fee label are worked out again,
     * then reloads after 300 ms through message 99. Each RefreshEvent queues its own reload.
     */
    public void onEventMainThread(OrderDetailModels.RefreshEvent refreshEvent) {
        sofmpShown = false;
        hasUnpaidFee = false;
        violationFeeNotified = false;
        handler.sendEmptyMessageDelayed(99, 300L);
    }

    public void onEventMainThread(OrderDetailModels.IntValue im) {
        // FlagUtils.toBytes turns the index into bytes. In byte 3, the bit of value 8 hides the
        // coupon separator and the bit of value 16 hides the coupon row; only refreshCouponView
        // shows them again.
        byte[] sCount = FlagUtils.toBytes(im.getIndex());
        //隐藏优惠券
        if ((sCount[3] & 8) >= 8) {
            v_derate_seperate1.setVisibility(View.GONE);
        }
        if ((sCount[3] & 16) >= 16) {
            rl_choose_coupon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the summary card for statuses 3 and 6. It shows the sofmp and deposit block, the
     * total with a surplus, arrears or unpaid note, breakdown rows by orderChargeType, and the
     * extra-fee list, and may relabel the order '欠费'. For charge type '0' it rewrites
     * totalPrice.totalAmount, so it must run once per parsed bean.
     */
    private void addTotalPrices() {
        OrderDetailBean.TotalPrice totalPrice = this.orderDetail.detailPrice.totalPrice;
        OrderDetailItemHolder itemHolder = OrderDetailItemHolder.inflate(this.getActivity(), this.ll_fee_container);

        // Card type 5 is the summary card; showSofmpRow runs right after, so this card takes the
        // block when no type 4 card claimed it first.
        itemHolder.bindStatus(this.getActivity(), 5);
        Logger2.log("OrderDetailShortRentFragment", "showAndAddAmountFee. next step showSofmp()");
        showSofmpRow(itemHolder);
        if ("1".equals(this.orderDetail.orderChargeType)) {
            OrderViewUtils.setTextOrEmpty(itemHolder.orderTypeName, "费用合计");
        } else {
            OrderViewUtils.setTextOrEmpty(itemHolder.orderTypeName, "实付金额");
        }

        int i;
        Double currentSum;
        Double totalExtraFees;
        // For charge type '0', the total shown is totalAmount plus the paid extra fees; for
        // example, '200' plus one paid fee of '30' shows formatMoney(230.0). A positive totalRest
        // adds a surplus note, and a negative one adds an arrears note.
        if (!StringUtils2.isEmpty(totalPrice.totalAmount) && "0".equals(this.orderDetail.orderChargeType)) {
            currentSum = StringUtils2.parseDouble(totalPrice.totalAmount);
            if (currentSum != null) {
                totalExtraFees = Double.valueOf(currentSum.doubleValue() + this.sumPaidExtraFees());
                totalPrice.totalAmount = StringUtils2.formatMoney(totalExtraFees);
            }

            OrderViewUtils.setTextOrEmpty(itemHolder.sumPrice, "¥" + totalPrice.totalAmount);
            if (!StringUtils2.isEmpty(totalPrice.totalRest)) {
                Double totalRest = StringUtils2.parseDouble(totalPrice.totalRest);
                String restText = "";
                if (totalRest != null && totalRest > 0) {
                    itemHolder.sumPriceComment.setVisibility(View.VISIBLE);
                    // totalRest is concatenated as a Double, so 12.5 prints as '12.5' and 12
                    // prints as '12.0'.
                    restText = "(结余 ¥" + totalRest + ")";
                    OrderViewUtils.setTextOrEmpty(itemHolder.sumPriceComment, restText);
                } else if (totalRest != null && totalRest < 0) {
                    itemHolder.sumPriceComment.setVisibility(View.VISIBLE);
                    restText = "(欠费 ¥" + Math.abs(totalRest.doubleValue()) + ")";
                    OrderViewUtils.setTextOrEmpty(itemHolder.sumPriceComment, restText);
                    // 存在带支付的违章欠费
                    if ("1".equals(this.orderDetail.returnViolationStatus)) {
                        // Status '1' posts code 4 with the unpaid extra fees plus the absolute
                        // arrears; for example, unpaid 20 and totalRest -50 give 70. Status '4'
                        // posts the signed totalRest with code 5. Both set violationFeeNotified
                        // only in the '1' case.
                        double unpaidviolatFee = this.sumUnpaidExtraFees();
                        double returnAmount = Math.abs(totalRest.doubleValue());
                        Double total = Math.abs(unpaidviolatFee) + returnAmount; // 欠费总和
                        EventBus.getDefault().post(new OrderDetailModels.ValueHolder(total.doubleValue(), 4));
                        violationFeeNotified = true;
                    } else if ("4".equals(this.orderDetail.returnViolationStatus)) {
                        EventBus.getDefault().post(new OrderDetailModels.ValueHolder(totalRest.doubleValue(), 5));
                    }
                } else {
                    itemHolder.sumPriceComment.setVisibility(View.GONE);
                }
            } else {
                itemHolder.sumPriceComment.setVisibility(View.GONE);
            }
        } else if (!StringUtils2.isEmpty(totalPrice.totalAmount) && "1".equals(this.orderDetail.orderChargeType)) {
            if (!StringUtils2.isEmpty(totalPrice.totalAmount)) {
                OrderViewUtils.setTextOrEmpty(itemHolder.sumPrice, "¥" + totalPrice.totalAmount);
            }

            if (!StringUtils2.isEmpty(totalPrice.totalToPay)) {
                currentSum = StringUtils2.parseDouble(totalPrice.totalToPay);
                if (currentSum != null && currentSum < 0) {
                    itemHolder.sumPriceComment.setVisibility(View.GONE);
                } else if (currentSum != null && currentSum >= 0) {
                    itemHolder.sumPriceComment.setVisibility(View.VISIBLE);
                    if(orderDetail.extraRefunds == null || orderDetail.extraRefunds.size() == 0 ){
                        if(currentSum > 0 ){
                            OrderViewUtils.setTextOrEmpty(itemHolder.sumPriceComment, "(未支付 ¥" + StringUtils2.formatMoney(Math.abs(currentSum.doubleValue())) + ")");
                        }
                    }else {
                        // refundTotal is subtracted only when extraRefunds is non-empty; for
                        // example, totalToPay 100 with refundTotal 30 shows formatMoney(70.0).
                        if((currentSum - refundTotal) > 0 ){
                            OrderViewUtils.setTextOrEmpty(itemHolder.sumPriceComment, "(未支付 ¥" + StringUtils2.formatMoney(Math.abs(currentSum - refundTotal)) + ")");
                        }
                    }
                    // 存在带支付的违章欠费
                    if (orderDetail.returnViolationStatus.equals("1") || orderDetail.returnViolationStatus.equals("4")) {
                        // Code 9 carries totalToPay to the host, and setting violationFeeNotified
                        // skips the unpaid-extra-fee check at the end of this method.
                        EventBus.getDefault().post(new OrderDetailModels.ValueHolder(currentSum.doubleValue(), 9));
                        violationFeeNotified = true;
                    }
                } else {
                    itemHolder.sumPriceComment.setVisibility(View.GONE);
                }
            } else {
                itemHolder.sumPriceComment.setVisibility(View.GONE);
            }
        } else {
            // Any other combination, such as an empty totalAmount or an unknown charge type, hides
            // the total.
            itemHolder.sumPrice.setVisibility(View.GONE);
        }

        String[] checkValues = new String[]{totalPrice.totalAdvance, totalPrice.totalRent, totalPrice.totalPeccancy, totalPrice.totalCoupon};

        // index of the last non-empty, non-zero value, or -1
        for (i = checkValues.length - 1; i >= 0 && StringUtils2.isEmptyOrZero(checkValues[i]); --i) {
        }

        if ("0".equals(this.orderDetail.orderChargeType)) {
            if (!StringUtils2.isEmpty(totalPrice.totalDeposit) && !"null".equals(totalPrice.totalDeposit)) {
                // A non-empty totalDeposit puts the deposit, highlighted through Html.fromHtml,
                // inside the advance label.
                this.addHtmlPriceRow(Html.fromHtml("预付金(含押金<font color='#ff814a'>" + totalPrice.totalDeposit + "</font>)"), totalPrice.totalAdvance, true, itemHolder.feeContainer);
            } else {
                this.addPriceRowWithLine("预付金", totalPrice.totalAdvance, true, itemHolder.feeContainer);
            }

            // The rent row appears only when the last non-zero entry is totalPeccancy or
            // totalCoupon (i above 1). For example, advance '100', rent '80', peccancy '0' and an
            // empty coupon give i = 1 and no rent row.
            if (i > 1) {
                this.addPriceRowWithLine("租车费用", totalPrice.totalRent, true, itemHolder.feeContainer);
            }

            if (!StringUtils2.isEmptyOrZero(totalPrice.totalPeccancy)) {
                this.addPriceRowWithLine("违章费用", totalPrice.totalPeccancy, true, itemHolder.feeContainer);
            }

            // The coupon row skips null and exactly '0.00'; other spellings of zero, such as '0',
            // still add a row.
            if (totalPrice.totalCoupon != null && !"0.00".equals(totalPrice.totalCoupon)) {
                this.addPriceRowWithLine("优惠", totalPrice.totalCoupon, true, itemHolder.feeContainer);
            }

        } else if ("1".equals(this.orderDetail.orderChargeType)) {
            // For charge type '1', only non-zero rent and extra-fee rows and a coupon row are
            // listed; there is no advance row.
            if (!StringUtils2.isEmptyOrZero(totalPrice.totalRent)) {
                this.addPriceRowWithLine("租车费用", totalPrice.totalRent, true, itemHolder.feeContainer);
            }

            if (!StringUtils2.isEmptyOrZero(totalPrice.totalExtrafee)) {
                this.addPriceRowWithLine("补缴费用", totalPrice.totalExtrafee, true, itemHolder.feeContainer);
            }

            if (totalPrice.totalCoupon != null && !"0.00".equals(totalPrice.totalCoupon)) {
                this.addPriceRowWithLine("优惠", totalPrice.totalCoupon, true, itemHolder.feeContainer);
            }
        }

        // i is reused here to hold the summary card's own position in feeViews.
        this.feeViews.add(itemHolder);
        if (this.feeViews.size() > 0) {
            i = this.feeViews.size() - 1;
        } else {
            i = 0;
        }

        final int index = i;
        // Unlike the per-price cards, this card toggles itself with updateExpanded and collapses
        // the others before expanding itself.
        itemHolder.titleItemLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (((OrderDetailItemHolder) feeViews.get(index)).shrinkLayout.isExpanded()) {
                    ((OrderDetailItemHolder) feeViews.get(index)).updateExpanded(false, true);
                    ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(index)).shrinkIcon, false);
                } else {
                    for (int i = 0; i < feeViews.size(); i++) {
                        if (i != index) {
                            ((OrderDetailItemHolder) feeViews.get(i)).setExpanded(false);
                            ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(i)).shrinkIcon, false);
                        }
                    }

                    ((OrderDetailItemHolder) feeViews.get(index)).updateExpanded(true, true);
                    ArrowRotator.getInstance((OrderDetailActivity) getActivity()).rotateArrow(((OrderDetailItemHolder) feeViews.get(index)).shrinkIcon, true);
                }
            }
        });
        scheduleExpand(itemHolder.shrinkLayout);
        // The extra-fee list is added after the card has been recorded and scheduled to expand.
        this.addExtraFees(itemHolder);
        double unpaidviolationFee;
        Integer oStatus;
        // If no arrears event was posted above, the unpaid extra fees are summed, which also sets
        // hasUnpaidFee. For a status below 6 (3 on this path), the label becomes '欠费' and the sum
        // is posted with code 4; oStatus is non-null because showOrderDetail already parsed the
        // status.
        if (!this.violationFeeNotified) {
            unpaidviolationFee = this.sumUnpaidExtraFees();
            oStatus = StringUtils2.parseInteger(this.orderDetail.status);
            if (this.hasUnpaidFee && oStatus.intValue() < 6) {
                OrderViewUtils.setTextOrEmpty(this.tv_order_status_value, "欠费");
                EventBus.getDefault().post(new OrderDetailModels.ValueHolder(unpaidviolationFee, 4));
            }
        }

        // returnViolationStatus '1' or '4' always ends with the '欠费' label; the field must be
        // non-null at this point.
        if (this.orderDetail.returnViolationStatus.equals("1") || this.orderDetail.returnViolationStatus.equals("4")) {
            OrderViewUtils.setTextOrEmpty(this.tv_order_status_value, "欠费");
        }

    }

    /**
     * This only records the selection. The coupon row text changes when a PayPanelShownEvent event
     * triggers refreshCouponView.
     */
    public void onEventMainThread(OrderDetailModels.FlagEntry flag) {
        // Only the fields change; the next loadOrderDetail sends the new couponId, and
        // ChooseCouponActivity receives both values again.
        couponId = flag.getLabel();
        useCoupon = flag.getFlag();
        Logger2.log("OrderDetailShortRentFragment", "couponId = " + couponId + ",  useCouponOrNot = " + useCoupon);
    }

    /**
     * Whether a coupon is applied; it makes the coupon row show the coupon amount instead of the
     * count of available coupons.
     */
    private boolean useCoupon = false;

    /**
     * For statuses other than '6' and '7': charge type '1' with isSecondBalance '0' and no
     * regionalId shows the row, reading '¥' plus couponAmount when useCoupon is set, or
     * couponsNumber followed by '张可用' otherwise. Charge type '1' with a regionalId changes
     * nothing, and every other case hides the row.
     */
    private void refreshCouponView(){
        Logger2.log("OrderDetailShortRentFragment", "addChooseCoupon 优惠券抵扣布局" + " useCouponOrNot= " + useCoupon);
        if (!"6".equals(orderDetail.status) && !"7".equals(orderDetail.status)) {
            if ("1".equals(orderDetail.orderChargeType) && orderDetail.isSecondBalance.equals("0")) {
                if (orderDetail.regionalId == null || orderDetail.regionalId.equals("")) {
                    v_derate_seperate1.setVisibility(View.VISIBLE);
                    rl_choose_coupon.setVisibility(View.VISIBLE);
                    if (useCoupon) {
                        tv_choose_coupon.setText("¥"+orderDetail.couponAmount);
                    } else {
                        tv_choose_coupon.setText(orderDetail.couponsNumber+"张可用");
                    }
                }
            } else {
                v_derate_seperate1.setVisibility(View.GONE);
                rl_choose_coupon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Within this class, the pay panel being shown is the only event that refreshes the coupon
     * row.
     */
    public void onEventMainThread(OrderDetailModels.PayPanelShownEvent event){
       refreshCouponView();
    }


    /**
     * Sum paid extra fees `extrafees`
     */
    private double sumPaidExtraFees() {
        // Adds the parsable amounts of extra fees whose status is '1'. Unparsable amounts are
        // skipped, and a null or empty list gives 0.
        List<OrderDetailBean.ExtraFees> extrafees = orderDetail.extrafees;
        double sum = 0;
        if (extrafees != null && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees fee = orderDetail.extrafees.get(i);
                if ("1".equals(fee.status)) {
                    Double value = StringUtils2.parseDouble(fee.amount);
                    if (value != null) {
                        sum += value;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Sums the unpaid extra fees `extrafees`
     */
    private double sumUnpaidExtraFees() {
        // Same sum for status '0' entries; for example, '20' and '5.5' give 25.5.
        double sum = 0;
        if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees fee = orderDetail.extrafees.get(i);
                if ("0".equals(fee.status)) {
                    Double value = StringUtils2.parseDouble(fee.amount);
                    if (value != null) {
                        sum += value;
                    }
                }
            }
        }
        // Any positive sum sets hasUnpaidFee, and only a RefreshEvent clears it again.
        if (sum > 0) {
            hasUnpaidFee = true;
        }
        return sum;
    }

    /**
     * Hides containerArrears when there are no extra fees. Otherwise it makes the container
     * visible and adds one ArrearsViewHolder per fee, paid or unpaid, in list order.
     */
    private void addExtraFees(OrderDetailItemHolder itemHolder) {
        if (orderDetail.extrafees == null || orderDetail.extrafees.size() <= 0) {
            itemHolder.containerArrears.setVisibility(View.GONE);
        } else {
            itemHolder.containerArrears.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                ArrearsViewHolder holder = ArrearsViewHolder.createView(getActivity(), itemHolder.containerArrears);
                // bind data
                holder.bind(orderDetail.extrafees.get(i));
            }
        }
    }

    /**
     * Disables the return row while the request runs, so repeated taps cannot start parallel
     * requests; the response and server-error callbacks both re-enable it and dismiss the dialog.
     */
    private void requestReturnStations() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("carId", orderDetail.carId);
        String url = ApiUrls.RETURN_STATIONS;
        loadingDialog.show();
        rl_return_car_loc.setEnabled(false);
        NetHelper.send(getActivity(), url, map, new NoOpCallback() {

            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                rl_return_car_loc.setEnabled(true);
                // A non-empty station list opens CarOrStationLocActivity2 with type '3', the raw
                // JSON, orderId and the current return station address. An empty body or an empty
                // list does nothing further.
                if (!StringUtils2.isEmpty(result)) {
                    List<StationListBean> list = JsonUtil.fromJsonList(result,
                            StationListBean[].class);
                    if (null != list && list.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "3");
                        bundle.putString("data", result);
                        bundle.putString("orderId", orderId);
                        bundle.putString("returnCarStationAddr", orderDetail.returnCarStationAddress);
                        ((BaseActivity) getActivity()).openActivityWithBundle(
                                CarOrStationLocActivity2.class, bundle);
                    }
                }
            }

            @Override
            public void onResponseWithCookie(String status, String msg) {
                rl_return_car_loc.setEnabled(true);
                loadingDialog.dismiss();
                // A server error shows msg as a toast only when msg is non-empty.
                if (!StringUtils2.isEmpty(msg)) {
                    ToastUtil.show(getActivity(), msg);
                }
            }
        });
    }

    public void openLocationMap(String latitude, String longitude, String address, boolean isReturn, String errorMessage) {
        // Delegates to openLocationMapWithType with shouldCallBack set to true.
        this.openLocationMapWithType(latitude, longitude, address, isReturn, errorMessage, true);
    }

    public void openLocationMapWithType(String latitude, String longitude, String address, boolean isReturn, String errorMessage, boolean shouldCallBack) {
        // Both coordinates must be non-empty; otherwise errorMessage is shown as a toast and no
        // screen opens.
        if (!StringUtils2.isEmpty(latitude) && !StringUtils2.isEmpty(longitude)) {
            Bundle extras = new Bundle();
            extras.putString("latitude", latitude);
            extras.putString("longitude", longitude);
            // For return points, stationType is '0' when shouldCallBack is true and '1' otherwise.
            // type is always '1', and the address is sent under 'pickCarAddress' even for a return
            // point.
            if (isReturn) {
                extras.putString("stationType", shouldCallBack ? "0" : "1");
            }

            extras.putString("type", "1");
            extras.putString("pickCarAddress", address);
            ((BaseActivity) getActivity()).openActivityWithBundle(CarOrStationLocActivity2.class, extras);
        } else {
            ToastUtil.show(getActivity().getApplicationContext(), errorMessage);
        }
    }



}
