/*
 * Shows the detail of one long-rent order inside a fragment. It reads orderId and couponId from
 * its arguments, sends them to the order-detail endpoint, parses the reply into an OrderDetailBean
 * and renders it. Each render first hides every optional row in resetViews. It then reveals rows
 * according to the status code, rebuilds the fee container from sub-order prices, and fills the
 * instalment rows when settlementType is "1". EventBus links the fragment to its host: a
 * RefreshEvent triggers a reload, and the fragment posts DetailHolder, CounterValue and IntValue
 * events outward. A Handler delays expansion of the fee panels and scrolls the host's ScrollView.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.adapter.InstalmentsAdapter;
import cn.zaldarix.app.bean.Instalments;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own click listener for the telephone row and the instalment-detail row,
 * which showOrderDetail registers with this.
 */
@SuppressWarnings("deprecation")
public class OrderDetailLongRentFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag passed to every Logger2 call in this class.
     */
    private static final Object TAG = "OrderDetailLongRentFragment";
    /**
     * Read once from the arguments and sent as the "orderId" request parameter on every load.
     */
    private String orderId;
    /**
     * Sent as "couponId" alongside orderId. A null value still gets its own map entry.
     */
    private String couponId;
    @Bind(R.id.tv_order_number_value)
    TextView tv_order_number_value;
    @Bind(R.id.tv_order_status_value)
    TextView tv_order_status_value;
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;

    @Bind(R.id.tv_car_licence)
    TextView tv_car_licence;

    @Bind(R.id.ll_cannot_use)
    LinearLayout ll_cannot_use;

    @Bind(R.id.ll_can_use)
    LinearLayout ll_can_use;
    @Bind(R.id.tv_canuse_get_time)
    TextView tv_canuse_get_time;
    @Bind(R.id.tv_canuse_pre_return_time)
    TextView tv_canuse_pre_return_time;
    @Bind(R.id.rl_real_used_time)
    RelativeLayout rl_real_used_time;

    @Bind(R.id.tv_real_used_time)
    TextView tv_real_used_time;
    @Bind(R.id.rl_get_car_loc)
    RelativeLayout rl_get_car_loc;
    @Bind(R.id.tv_get_car_loc)
    TextView tv_get_car_loc;
    @Bind(R.id.rl_return_car_loc)
    RelativeLayout rl_return_car_loc;
    @Bind(R.id.tv_return_car_loc)
    TextView tv_return_car_loc;
    @Bind(R.id.rl_take_car_time)
    RelativeLayout rl_take_car_time;
    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;
    @Bind(R.id.tv_company_name)
    TextView tv_company_name;
    @Bind(R.id.tv_telephone)
    TextView tv_telephone;
    @Bind(R.id.rl_journey_distance)
    RelativeLayout rl_journey_distance;
    @Bind(R.id.rl_illegal_fee)
    RelativeLayout rl_illegal_fee;
    @Bind(R.id.tv_pre_return)
    TextView tv_pre_return;
    @Bind(R.id.ll_fee_container)
    LinearLayout ll_fee_container;
    // 分割线
    @Bind(R.id.deadline_journey_distance)
    View deadline_journey_distance;
    @Bind(R.id.deadline_real_use_time)
    View deadline_real_use_time;
    @Bind(R.id.deadline_journey_distance1)
    View deadline_journey_distance1;
    @Bind(R.id.deadline_balance_pay)
    View deadline_balance_pay;
    @Bind(R.id.rl_order_status)
    RelativeLayout rl_order_status;
    @Bind(R.id.deadline_return_car_loc)
    View deadline_return_car_loc;
    @Bind(R.id.tv_pick_car_loc)
    TextView tv_pick_car_loc;
    //订单的违章状态
    @Bind(R.id.rl_order_using_illegal_status)
    RelativeLayout rl_order_using_illegal_status;
    @Bind(R.id.tv_order_using_illegal_status)
    TextView tv_order_using_illegal_status;
    @Bind(R.id.rl_telephone)
    RelativeLayout rl_telephone;
    @Bind(R.id.rl_shop_name)
    RelativeLayout rl_shop_name;
    @Bind(R.id.tv_label_return_car_loc)
    TextView tv_label_return_car_loc;
    @Bind(R.id.tv_shop_name)
    TextView tv_shop_name;
    @Bind(R.id.tv_label_telephone)
    TextView tv_label_telephone;
    @Bind(R.id.deadline5)
    View deadline5;
    @Bind(R.id.rv_derate)
    RecyclerView rv_derate;
    @Bind(R.id.v_derate_seperate)
    View v_derate_seperate;
    @Bind(R.id.v_derate_seperate1)
    View v_derate_seperate1;

    @Bind(R.id.rl_choose_coupon)
    RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)
    TextView tv_choose_coupon;
    @Bind(R.id.rl_detail)
    RelativeLayout rl_detail;
    @Bind(R.id.iv_arrow)
    ImageView iv_arrow;
    @Bind(R.id.ll_detail)
    LinearLayout ll_detail;
    @Bind(R.id.rv_detail)
    RecyclerView rv_detail;
    /**
     * Created in initViews and attached to rv_detail before any data arrives.
     */
    private FullyLinearLayoutManager layoutManager;
    /**
     * Its instalment list is cleared and refilled in place by showInstalmentState; the adapter
     * object itself is never replaced.
     */
    private InstalmentsAdapter detailAdapter;
    @Bind(R.id.v_11)
    View v_11;
    @Bind(R.id.vv1)
    View vv1;
    @Bind(R.id.rl_cash1)
    RelativeLayout rl_cash1;
    @Bind(R.id.cash)
    TextView cash;
    @Bind(R.id.vv2)
    View vv2;
    @Bind(R.id.rl_cash2)
    RelativeLayout rl_cash2;
    @Bind(R.id.cash1)
    TextView cash1;
    @Bind(R.id.vv3)
    View vv3;
    @Bind(R.id.status1)
    TextView status1;
    @Bind(R.id.status2)
    TextView status2;
    /**
     * Looked up on the host activity's views, not on rootView, so the activity layout must contain
     * this id.
     */
    private ScrollView scrollView;


    private boolean needRefresh = false;// 是否需要刷新界面
    private boolean refreshPending = false;

    private double amount = 0.0D;// 总金额
    private String couponText = "";// 优惠券文字信息
    private Dialog dialog = null;

    private int statusCode = 0;// 保存订单状态码

    boolean enabled = true;

    private int requestCodeA = 110;
    private int requestCodeB = 120;
    private int requestCodeC = 119;

    private boolean ready = false;

    private LoadingDialog progressDialog;

    private CommonDialog telephoneDialog;

    private CommonDialog cancelDialog = null;

    /**
     * The most recently parsed response. It stays null until the first successful load, and the
     * click listeners read it at click time rather than capturing it.
     */
    private OrderDetailBean orderDetail;
    private List<OrderDetailItemHolder> feeItems = new ArrayList<>();
    private View rootView;
    /**
     * Scratch list holding the type "1" instalments of the current render. It is created lazily
     * and cleared before each fill.
     */
    private List<Instalments> instalments = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_long_rent_order_detail, container, false);
        // Binding must come before initViews, which configures rv_detail through the bound field.
        ButterKnife.bind(this, rootView);
        // Registration pairs with the unregister in onDestroyView. Registering twice without
        // unregistering would make EventBus throw.
        EventBus.getDefault().register(this);
        // initViews runs before any load so that progressDialog and detailAdapter exist when
        // loadOrderDetail and showInstalmentState use them.
        initViews();
        readArguments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields first, so anything that runs after this point must not
        // render.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // Removing the pending what=123 messages keeps delayed expansions from reaching layouts of
        // a view that has already been destroyed.
        handler.removeMessages(123);
        super.onDestroyView();
    }

    private void readArguments() {
        // getArguments must be non-null here, since the next line dereferences it.
        Bundle bundle = getArguments();
        orderId = bundle.getString("orderId");
        couponId = bundle.getString("couponId");
        Logger2.log(TAG, "orderId = " + orderId);
        Logger2.log(TAG, "couponId = " + couponId);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OrderDetailModels.RefreshEvent event) {
        needRefresh = false;
        refreshPending = false;
        loadOrderDetail();
    }

    public void loadOrderDetail() {
        // Each call issues a new request; nothing prevents two loads from overlapping.
        Logger2.log(TAG, "获取订单详情~!");
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);

        // The loading dialog is dismissed on both the success path and the error path below.
        progressDialog.showLoading();
        NetHelper.send(getActivity(), ApiUrls.ORDER_DETAIL, params, new NoOpCallback() {

            @Override
            public void onResponse(String s) {
                progressDialog.dismissLoading();
                Logger2.log(TAG, s);
                // A reply that does not parse into the bean leaves orderDetail null, and nothing
                // is rendered.
                orderDetail = JsonUtil.fromJson(s, OrderDetailBean.class);
                if (orderDetail != null) {
                    Logger2.log(TAG, "获取到了订单详情信息,刷新界面显示");
                    // The detail is posted before the view check, so listeners receive it even
                    // when this fragment's view is already gone.
                    EventBus.getDefault().post(new OrderDetailModels.DetailHolder(orderDetail));
                    // When the view has been destroyed, the bound fields are null and rendering
                    // would throw, so the method stops here.
                    if (getView() == null) return;
                    showOrderDetail();
                }
            }

            @Override
            public void onResponseWithCookie(String resultCode, String reason) {
                progressDialog.dismissLoading();
                ((BaseActivity) getActivity()).handleError(resultCode, reason, new BaseActivity.OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        progressDialog.showLoading();
                        loadOrderDetail();
                    }
                });
            }
        });

    }

    /**
     * 设置界面各部分内容
     */
    private void showOrderDetail() {
        // Every render starts from the reset state, so the visibility set below never depends on a
        // previous render.
        feeItems.clear();
        resetViews();
        // deadline5 is hidden by resetViews and shown again here, so it stays visible even when
        // the status checks below return early.
        deadline5.setVisibility(View.VISIBLE);
        //如果传过来的订单状态是空,就不做任何赋值
        if (StringUtils2.isEmpty(orderDetail.status)) return;
        // A non-numeric status returns here as well, leaving every other field in its reset state.
        Integer statusCode2 = StringUtils2.toInteger(orderDetail.status);
        if (statusCode2 == null) return;

        OrderViewUtils.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber);
        OrderViewUtils.setTextOrEmpty(tv_car_type, orderDetail.carTypeName);//车型名
        if (!StringUtils2.isEmpty(orderDetail.license)) {
            OrderViewUtils.setTextOrEmpty(tv_car_licence, MyApplication.nullToEmpty(orderDetail.license));//车牌号
        }
        OrderViewUtils.setTextOrEmpty(tv_company_name, orderDetail.companyName);//支公司

        // Membership in statusCodes is checked before statusCode2 is used as an index into
        // OrderBean.STATUS_TYPE.
        if (Arrays.asList(OrderDetailActivity.statusCodes).contains(statusCode2)) { //订单状态
            OrderViewUtils.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[statusCode2]);
            // For status 2 or 3 the generic status text is overwritten. A peccancyStatus of 1
            // shows a violation state with a clickable row; 0 shows the status-specific text. A
            // missing or non-numeric peccancyStatus counts as 0.
            if (statusCode2 == 3 || statusCode2 == 2) {
                Integer peccancyStatus = StringUtils2.toInteger(orderDetail.peccancyStatus);
                if (peccancyStatus == null) peccancyStatus = 0;
                if (1 == peccancyStatus) {//peccancyStatus 为1表示使用中发现了新的违章, 0为没有新的违章
                    OrderViewUtils.setTextOrEmpty(tv_order_status_value, "违章");
                    rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                    OrderViewUtils.setTextOrEmpty(tv_order_using_illegal_status, "待处理");
                    //点击这条信息,去往违章详情
                    rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // The orderId is read from orderDetail when the row is clicked, so a
                            // later reload changes which order this row opens.
                            bundle.putString("orderId", orderDetail.orderId);
                            bundle.putString("rentType", "2");//长租传入 2
                            ((BaseActivity) getActivity()).openActivityWithBundle(ViolationActivity.class, bundle);
                        }
                    });
                } else if (peccancyStatus == 0) {
                    if (statusCode2 == 3) {
                        OrderViewUtils.setTextOrEmpty(tv_order_status_value, "待查违章中");
                    } else if (statusCode2 == 2) {
                        OrderViewUtils.setTextOrEmpty(tv_order_status_value, "使用中");
                    }
                    rl_order_using_illegal_status.setVisibility(View.GONE);
                }
            }
            else {
                // Outside status 2 and 3, any listener left on the status row is removed.
                rl_order_status.setOnClickListener(null);
            }
        }

        rl_telephone.setOnClickListener(this);
        rl_detail.setOnClickListener(this);

        // These rows are shown unconditionally for long-rent orders, after resetViews hid them.
        rl_shop_name.setVisibility(View.VISIBLE);
        ll_can_use.setVisibility(View.GONE);
        rl_real_used_time.setVisibility(View.GONE);
        rl_get_car_loc.setVisibility(View.VISIBLE);
        rl_return_car_loc.setVisibility(View.VISIBLE);
        ll_fee_container.setVisibility(View.VISIBLE);
        tv_label_telephone.setText("门店电话");
        OrderViewUtils.setTextOrEmpty(tv_telephone, orderDetail.storeContract);
        OrderViewUtils.setTextOrEmpty(tv_shop_name, orderDetail.storeName);
        OrderViewUtils.setTextOrEmpty(tv_pick_car_loc, "取车门店");
        OrderViewUtils.setTextOrEmpty(tv_label_return_car_loc, "还车门店");
        OrderViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarStoreName);
        OrderViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarStoreName);
        // For status 6 or 7 the location rows lose both their arrow and their click handling. For
        // every other status the arrows set in resetViews stay in place and listeners are
        // attached.
        if (statusCode2 == 6 || statusCode2 == 7) {
            tv_return_car_loc.setCompoundDrawables(null, null, null, null);
            tv_get_car_loc.setCompoundDrawables(null, null, null, null);
            rl_get_car_loc.setOnClickListener(null);
            rl_return_car_loc.setOnClickListener(null);
        } else //查看取车位置
        {
            rl_get_car_loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This guard protects the click against orderDetail being null when the
                    // listener fires.
                    if (orderDetail == null) return;
                    ((OrderDetailActivity) getActivity()).goToCarLocation(
                            orderDetail.pickCarStoreLatitude, orderDetail.pickCarStoreLongitude, orderDetail.pickCarStoreAddress,
                            true, "没有取车门店的地理位置信息",
                            true);
                }
            });//查看还车坐标
            rl_return_car_loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderDetail == null) return;
                    ((OrderDetailActivity) getActivity()).goToCarLocation
                            (orderDetail.returnCarStoreLatitude, orderDetail.returnCarStoreLongitude, orderDetail.returnCarStoreAddress,
                                    true, "没有还车门店的地理位置信息",
                                    false);
                }
            });
        }


        // CounterValue carries 2 when cancelling is allowed. Otherwise it carries 0 for a status
        // above 2 and 1 for a status of 2 or below. For example, allowCancle "0" with status 4
        // posts 0.
        if ("1".equals(orderDetail.allowCancle)) {
            EventBus.getDefault().post(new OrderDetailModels.CounterValue(2));
        } else {
            if (statusCode2 > 2) {
                EventBus.getDefault().post(new OrderDetailModels.CounterValue(0));
            } else {
                EventBus.getDefault().post(new OrderDetailModels.CounterValue(1));

            }
        }
        // clear container
        clearFeeContainer();
        if (orderDetail.detailPrice != null) {
            if (orderDetail.detailPrice.orderSonPrice != null) {
                // Fee rows are built only when there is at least one sub-order price; an empty
                // list leaves the container empty.
                if (orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    clearFeeContainer();
                    showSonOrders();
                }
            }

        }
        // Runs last, and for every status that passed the checks above.
        showInstalmentState();
    }

    /**
     * 分期的view的显示  隐藏
     */
    private void showInstalmentState() {
        // Every instalment row starts hidden and the arrow starts pointing down; the loop below
        // reveals only the rows that have a matching entry.
        rl_detail.setVisibility(View.GONE);
        ll_detail.setVisibility(View.GONE);
        iv_arrow.setImageResource(R.drawable.arrow2down);
        v_11.setVisibility(View.GONE);
        vv1.setVisibility(View.GONE);
        rl_cash1.setVisibility(View.GONE);
        vv2.setVisibility(View.GONE);
        rl_cash2.setVisibility(View.GONE);
        vv3.setVisibility(View.GONE);

        if (instalments == null) {
            instalments = new ArrayList<>();
        }
        instalments.clear();

        // Only settlementType "1" shows instalments. Any other value hides the detail block and
        // posts IntValue(1) instead of 0.
        if ("1".equals(orderDetail.settlementType)) {
            if (orderDetail.instalments != null && orderDetail.instalments.size() != 0) {
                for (int i = 0; i < orderDetail.instalments.size(); i++) {
                    // Each entry's type and payStatus are dereferenced with equals, so both must
                    // be non-null. Type "1" goes to the list, "2" fills the first cash row and "3"
                    // fills the second.
                    if (orderDetail.instalments.get(i).type.equals("1")) {
                        instalments.add(orderDetail.instalments.get(i));
                    }
                    if (orderDetail.instalments.get(i).type.equals("2")) {
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash1.setVisibility(View.VISIBLE);
                        // If several type "2" entries arrive, the last one's money and status
                        // remain on screen.
                        cash.setText("¥" + orderDetail.instalments.get(i).money + "");
                        // payStatus "0" shows the unpaid text in orange. Any other value shows the
                        // paid text in grey.
                        if (orderDetail.instalments.get(i).payStatus.equals("0")) {
                            status1.setText(getContext().getString(R.string.pay_not));
                            status1.setTextColor(Color.parseColor("#ff8341"));
                        } else {
                            status1.setText(getContext().getString(R.string.pay_already));
                            status1.setTextColor(Color.parseColor("#999999"));
                        }
                        vv2.setVisibility(View.VISIBLE);
                        vv3.setVisibility(View.VISIBLE);

                    }

                    if (orderDetail.instalments.get(i).type.equals("3")) {
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash2.setVisibility(View.VISIBLE);
                        cash1.setText("¥" + orderDetail.instalments.get(i).money + "");
                        if (orderDetail.instalments.get(i).payStatus.equals("0")) {
                            status2.setText(getContext().getString(R.string.pay_not));
                            status2.setTextColor(Color.parseColor("#ff8341"));
                        } else {
                            status2.setText(getContext().getString(R.string.pay_already));
                            status2.setTextColor(Color.parseColor("#999999"));
                        }
                        vv3.setVisibility(View.VISIBLE);
                    }

                }
            }

            // The detail header appears only when at least one type "1" entry exists. The
            // adapter's own list is replaced in place before notifying it.
            if (instalments.size() != 0) {
                detailAdapter.getInstalments().clear();
                detailAdapter.getInstalments().addAll(instalments);
                detailAdapter.notifyDataSetChanged();
                rl_detail.setVisibility(View.VISIBLE);
                v_11.setVisibility(View.VISIBLE);
            }
            EventBus.getDefault().post(new OrderDetailModels.IntValue(0));

        } else {
            rl_detail.setVisibility(View.GONE);
            ll_detail.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.drawable.arrow2down);
            v_11.setVisibility(View.GONE);
            EventBus.getDefault().post(new OrderDetailModels.IntValue(1));
        }
    }

    /**
     * 清空费用容器, 连同动态添加上去的分割线
     */
    public void clearFeeContainer() {
        // Removing every child also removes the divider views that addPriceRow added dynamically.
        ll_fee_container.removeAllViews();
    }

    /**
     * 显示子订单信息
     */
    private void showSonOrders() {
        showFeeItems(true);
    }

    /**
     * 使用中或者取消订单时的费用情况
     */
    @SuppressWarnings("deprecation")
    private void showFeeItems(boolean isUsing) {
        Logger2.log(TAG, "showSonOrderWhenUsingOrCancel");
        // One holder is inflated per sub-order price and appended to ll_fee_container in list
        // order.
        for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
            OrderSonPrice orderSonPrice = orderDetail.detailPrice.orderSonPrice.get(i);
            OrderDetailItemHolder holder = OrderDetailItemHolder.inflate(getActivity(), ll_fee_container);
            holder.showInitialState(getActivity());
            if (!StringUtils2.isEmpty(orderSonPrice.actuallyAmount)) {
                OrderViewUtils.setTextOrEmpty(holder.orderPrice, "¥" + orderSonPrice.actuallyAmount);
            }
            Integer orderType = StringUtils2.toInteger(orderSonPrice.type);
            if (orderType != null) {
                // The type is 1-based. For example, type "2" reads tabTitles[1]. A type of 0, or
                // one above the array length, would index outside tabTitles.
                holder.orderTypeName.setText(OrderDetailActivity.tabTitles[orderType - 1]);
                // Only types 1 to 3 get a short title, a duration and pick-up and return times;
                // other types show just the name and price.
                if (orderType < 4 && orderType > 0) {
                    holder.realGet.setText(OrderDetailActivity.shortTitles[orderType - 1]);
                    DateFormatUtil.parse(orderSonPrice.startTime, "yyyy-MM-dd HH:mm");
                    DateFormatUtil.parse(orderSonPrice.endTime, "yyyy-MM-dd HH:mm");
                    // The duration is computed from the raw "yyyy-MM-dd HH:mm" strings, and an
                    // empty result leaves the holder's default text.
                    String time = DateUtils.getDuration(orderSonPrice.startTime, orderSonPrice.endTime, "yyyy-MM-dd HH:mm");
                    if (!StringUtils2.isEmpty(time)) {
                        OrderViewUtils.setTextOrEmpty(holder.holdTime, time);
                    }
                    String Patterns;
                    // Status "0" keeps a two-digit year, for example "24-05-01 10:00". Every other
                    // status drops the year, giving "05-01 10:00".
                    if ("0".equals(orderDetail.status)) {
                        Patterns = "yy-MM-dd HH:mm";
                    } else {
                        Patterns = "MM-dd HH:mm";
                    }
                    String s = DateFormatUtil.reformat(orderSonPrice.startTime, "yyyy-MM-dd HH:mm", Patterns);//取车时间
                    String s1 = DateFormatUtil.reformat(orderSonPrice.endTime, "yyyy-MM-dd HH:mm", Patterns);//还车时间
                    if (!StringUtils2.isEmpty(s)) {
                        OrderViewUtils.setTextOrEmpty(holder.canUseGetTime, s);
                    }
                    if (!StringUtils2.isEmpty(s1)) {
                        OrderViewUtils.setTextOrEmpty(holder.canUsePreReturnTime, s1);
                    }
                }
                // Each typed holder is expanded 300 ms later through the handler rather than
                // immediately.
                expandLater(holder.shrinkLayout);
            }

        }
        if (isUsing) {
            Logger2.log(TAG, "showSonOrderWhenUsingOrCancel:isUsing=true");
            // The summary holder is appended after every sub-order holder.
            OrderDetailItemHolder holder = OrderDetailItemHolder.inflate(getActivity(), ll_fee_container);
            holder.resetVisibility();

            String[] series = null;
            // The series is ordered deposit, violation deposit, sofmp, and then the total when one
            // is present. Its last non-empty, non-zero entry decides which row is drawn without a
            // divider.
            if (orderDetail.detailPrice.totalPrice == null || StringUtils2.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount)) {
                series = new String[]{
                        orderDetail.detailPrice.deposit,
                        orderDetail.detailPrice.wzDeposit, // 违章押金
                        orderDetail.detailPrice.sofmp
                };
            } else {
                series = new String[]{
                        orderDetail.detailPrice.deposit,
                        orderDetail.detailPrice.wzDeposit,
                        orderDetail.detailPrice.sofmp,
                        orderDetail.detailPrice.totalPrice.totalAmount // 总计金额
                };
            }
            // 最后一个非空且非零金额的下标
            int idx = -1;
            // Scanning backwards finds the last meaningful amount. With deposit "500", wzDeposit
            // "0" and sofmp "", the loop skips indexes 2 and 1 and stops with idx = 0, so the
            // deposit row has no divider. If all entries are empty or zero, idx stays -1.
            for (int i = series.length - 1; i >= 0; --i) {
                if (!StringUtils2.isEmptyOrZero(series[i])) {
                    idx = i;
                    break;
                }
            }

            // When useBond is "1" the deposit is forced to "0" in the bean itself. bindPriceValue
            // then shows its waived text for this row, and the change persists until the next
            // load.
            if ("1".equals(orderDetail.useBond)) {
                //免押金
                orderDetail.detailPrice.deposit = "0";
            }
            // Status "7" with orderPayStatus "1" suppresses the deposit and sofmp rows entirely.
            boolean isRefused = "7".equals(orderDetail.status) && "1".equals(orderDetail.orderPayStatus);
            if (!isRefused && !StringUtils2.isEmpty(orderDetail.detailPrice.deposit)) {
                Logger2.log(TAG, "showSonOrderWhenUsingOrCancel : deposit");
                if (idx == 0) {
                    // Both deposit rows appear only for settlementType "2". idx only decides
                    // whether a divider follows.
                    if ("2".equals(orderDetail.settlementType)) {
                        addPriceRow("押金", orderDetail.detailPrice.deposit, false, false, holder.feeContainer);
                    }
                } else {
                    if ("2".equals(orderDetail.settlementType)) {
                        addPriceRow("押金", orderDetail.detailPrice.deposit, holder.feeContainer);
                    }
                }
            }

            if (!isRefused && !StringUtils2.isEmptyOrZero(orderDetail.detailPrice.wzDeposit)) {
                Logger2.log(TAG, "showSonOrderWhenUsingOrCancel : wzDeposit");
                if (idx == 0) {
                    if ("2".equals(orderDetail.settlementType)) {
                        addPriceRow("违章押金", orderDetail.detailPrice.wzDeposit, false, false, holder.feeContainer);
                    }
                } else {
                    if ("2".equals(orderDetail.settlementType)) {
                        addPriceRow("违章押金", orderDetail.detailPrice.wzDeposit, holder.feeContainer);
                    }
                }
            }
            if (!isRefused && !StringUtils2.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                Logger2.log(TAG, "showSonOrderWhenUsingOrCancel : sofmp");
                // idx 1 means sofmp is the last meaningful amount, so it gets no divider.
                // Otherwise status "0" also drops the divider.
                if (idx == 1) {
                    addPriceRow("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);
                } else {
                    if (!"0".equals(orderDetail.status)) {
                        addPriceRow("不计免赔", orderDetail.detailPrice.sofmp, holder.feeContainer);
                    } else {
                        addPriceRow("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);
                    }
                }
            }
            // The offline-payment row needs a non-zero total, settlementType "2" and a status
            // other than "0".
            if (orderDetail.detailPrice.totalPrice != null && !StringUtils2.isEmptyOrZero(orderDetail.detailPrice.totalPrice.totalAmount) && "2".equals(orderDetail.settlementType)) {
                Logger2.log(TAG, "showSonOrderWhenUsingOrCancel : totalAmount");
                if (!"0".equals(orderDetail.status)) {
                    addPriceRow("线下支付金额", orderDetail.detailPrice.totalPrice.totalAmount, false, false, holder.feeContainer);
                }
            }
            expandLater(holder.shrinkLayout);
        } else {
            // The else branch draws a single liquidated-damages row, and only when that amount
            // parses to a non-zero number.
            if (StringUtils2.isEmpty(orderDetail.detailPrice.liquidatedDamages)) return;
            Double value = StringUtils2.toDouble(orderDetail.detailPrice.liquidatedDamages);
            if (value == null || value == 0.0D) return;
            OrderDetailItemHolder holder = OrderDetailItemHolder.inflate(getActivity(), ll_fee_container);
            holder.resetVisibility();
            addPriceRow("违约金", orderDetail.detailPrice.liquidatedDamages, false, false, holder.feeContainer);
            expandLater(holder.shrinkLayout);
        }
    }

    private void expandLater(ExpandableRelativeLayout layout) {
        // show all
        Message m = Message.obtain();
        m.what = 123;
        m.obj = layout;
        // The 300 ms delay lets the freshly added rows lay out before they are expanded. The
        // message is removed if the view is destroyed first.
        handler.sendMessageDelayed(m, 300);
    }

    private void resetViews() {
        // Every optional row is hidden here so that showOrderDetail only has to reveal what the
        // current status needs.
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
        deadline_real_use_time.setVisibility(View.GONE);
        deadline_balance_pay.setVisibility(View.GONE);
        deadline5.setVisibility(View.GONE);
        Drawable r = getResources().getDrawable(R.drawable.arrow_right_black);
        int spacePx = DimenUtils.getInstance(getActivity()).dpToPx(7.0F);
        // The right arrow is re-applied on every reset because statuses 6 and 7 strip it from both
        // location texts.
        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, r, null);
        tv_get_car_loc.setCompoundDrawablePadding(spacePx);
        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, r, null);
        tv_return_car_loc.setCompoundDrawablePadding(spacePx);
        // IntValue(7) is posted to every listener on each reset.
        EventBus.getDefault().post(new OrderDetailModels.IntValue(7));// 重置所有
    }

    private void addPriceRow(String name, String price, ViewGroup parent) {
        // The short overloads default marginLeft and withDivider to true, so a row gets an
        // indented divider unless it is called with false.
        addPriceRow(name, price, true, parent);
    }

    private void addPriceRow(String name, String price, boolean marginLeft, ViewGroup parent) {
        addPriceRow(name, price, marginLeft, true, parent);
    }

    @SuppressWarnings("deprecation")
    private void addPriceRow(String name, String value, boolean marginLeft, boolean withDivider, ViewGroup parent) {
        // Each call inflates a fresh row, so calling it twice adds two rows.
        View priceItem = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView nameTv = (TextView) priceItem.findViewById(R.id.tv_item_name);
        TextView valueTv = (TextView) priceItem.findViewById(R.id.tv_item_value);

        nameTv.setText(name);
        bindPriceValue(name, value, nameTv, valueTv);
        parent.addView(priceItem);
        if (withDivider) {
            OrderViewUtils.addDivider(getActivity(), marginLeft, parent);
        }
    }

    @SuppressWarnings("deprecation")
    private void bindPriceValue(String fee, String price, TextView nameTv, TextView valueTv) {
        String valueStr = "";
        // The literal "null" is treated as empty, which leaves the value text blank.
        if (!StringUtils2.isEmpty(price) && !"null".equals(price)) {
            // Non-numeric text, for example a note, is shown unchanged. Numeric text is formatted
            // below.
            if (StringUtils2.isNumeric(price)) {
                Double number = StringUtils2.toDouble(price);
                if (number == null) {
                    valueStr = "";
                } else if (number < 0.0D) { // 负数原样显示
                    valueStr = "¥" + price;
                } else if (number >= 0.0D) {
                    // 正数或零
                    nameTv.setTextColor(getResources().getColor(R.color.color_black));

                    // Zero becomes a label instead of "¥0": the deposit shows one of two waived
                    // texts depending on useBond, and the insurance fees show a gift text.
                    if (number == 0.0D) {
                        if ("押金".equals(fee)) {
                            if ("1".equals(orderDetail.useBond)) {
                                valueStr = "已免";
                            } else {
                                valueStr = "免押金";
                            }
                        } else if ("基本保险".equals(fee) || "不计免赔".equals(fee)) {
                            valueStr = "赠送";
                        } else {
                            valueStr = "¥" + price;
                        }
                    } else {
                        valueStr = "¥" + price;
                    }
                } else {
                    // Reached only when neither comparison holds, as for NaN. valueTv then keeps
                    // whatever text it had.
                    return;
                }
            } else {
                valueStr = price;
            }
        }
        valueTv.setText(valueStr);
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        // FullyLinearLayoutManager is paired with a RecyclerView that sits inside the outer
        // ScrollView.
        layoutManager = new FullyLinearLayoutManager(getContext());
        rv_detail.setLayoutManager(layoutManager);
        detailAdapter = new InstalmentsAdapter(getContext());
        rv_detail.setAdapter(detailAdapter);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
        progressDialog = new LoadingDialog(getActivity());
        // The initial listener does nothing; the telephone click replaces both the texts and the
        // listener before showing the dialog.
        telephoneDialog = new CommonDialog(getActivity(), true, new CommonDialog.ButtonListener() {
            @Override
            public void onRightClick() {
            }

            @Override
            public void onLeftClick() {
            }
        });
        telephoneDialog.setTexts("", "", "确定", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_detail:
                // Opening the block turns the arrow up and posts message 2, which scrolls the page
                // to the bottom.
                if (ll_detail.getVisibility() == View.GONE) {
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.arrow2up);
                    handler.sendEmptyMessage(2);
                } else {
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.arrow2down);
                }
                break;
            case R.id.rl_telephone:
                // The dialog is shown only when a store contact string exists.
                if (orderDetail != null && !StringUtils2.isEmpty(orderDetail.storeContract)) {
                    telephoneDialog.setTexts(null, orderDetail.storeContract, "取消", "呼出");
                    telephoneDialog.setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onRightClick() {
                            // The number is extracted from the contact text when the button is
                            // pressed, and nothing is dialled if none is found.
                            String s = StringUtils2.extractPhoneNumber(orderDetail.storeContract);
                            if (!StringUtils2.isEmpty(s)) AppUtils.callPhone(getActivity(), s);
                        }

                        @Override
                        public void onLeftClick() {
                        }
                    });
                    telephoneDialog.showTipsDialog();
                }
                break;
        }
    }

    /**
     * The Handler is bound to the thread that creates the fragment, normally the main thread, so
     * every case here runs on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadOrderDetail();
                    break;
                case 1:
                    ((OrderDetailActivity) getActivity()).refreshOrder();
                    break;
                case 2:
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 123:
                    ExpandableRelativeLayout layout = (ExpandableRelativeLayout) msg.obj;
                    if (layout != null) {
                        // Expansion happens only when the host BaseActivity's state equals 0.
                        // Otherwise the layout stays collapsed.
                        boolean active = ((BaseActivity) getActivity()).state == 0;
                        if (active) {
                            layout.expand();
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

}
