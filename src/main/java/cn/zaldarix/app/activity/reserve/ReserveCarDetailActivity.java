/*
 * Shows one car type's booking page and drives the reservation from first load to order
 * submission. readIntentArgs takes the car id, rent type and times from the intent and sets the
 * rent unit. loadCarDetail then fetches the car; its handler fills the page and asks for server
 * time. setDefaultTimes sets the pick-up and return times and loadDividPrice fetches the price
 * breakdown. The fee fields, totalPrice, sofmpRequired and selectedOptions are shared state that
 * the price handlers, the insurance switch and the commit flow read and overwrite. Committing
 * passes through checkOrderTime twice: first with orderSource to check login and ID status, then
 * with serverTimeMode from the confirm dialog to submit.
 */
package cn.zaldarix.app.activity.reserve;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.adapter.ReserveDayAdapter;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReserveCarDetailBean;
import cn.zaldarix.app.bean.ReserveDayRentItem;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.CookieCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.tools.GridDividerDecoration;
import cn.zaldarix.app.views.CommitDialog;
import cn.zaldarix.app.views.SwitchButton;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.network.NetworkUtils;
import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 车辆详情
 */
public class ReserveCarDetailActivity extends BaseActivity {
    /**
     * Used only as the log tag for Logger2 calls in this class.
     */
    private static final Object TAG = "ReserveCarDetailActivity";
    private TextView takeCarArrowView, returnCarArrowView, telephoneView, totalPriceView, commitView, noNetRepeatView;
    private TextView timePriceView, insuranceDayView, insuranceItemDayView, freeOncePriceView, freeTimePriceView, freeMilePriceView;
    private TextView carPriceView, insurancePriceView, cashPriceView, costPriceView, titleView;
    private TextView companyNameView, carLicenceView, storeNameView;
    private TextView carPriceHelpView, carInsuranceHelpView, carCashHelpView, carFreeHelpView;
    private TextView backView, commonTipContentView, rentPriceView, rentPriceTypeView;
    private RelativeLayout takeCarTimeLayout, returnCarTimeLayout, takeCarStationLayout, returnCarStationLayout, carStationLayout, carInfoLayout;
    private TextView takeCarTimeView, returnCarTimeView, takeCarStationView, returnCarStationView, carStationView;
    private RelativeLayout carPriceLayout, carInsuranceLayout, carCashLayout, carFreeLayout, carCostLayout, bottomLayout, noNetLayout, weekLayout, headerLayout, priceDetailLayout;
    /**
     * takeCarTime and returnCarTime hold "yyyy-MM-dd HH:mm" strings, and an empty value means no
     * time is chosen yet. totalPrice must stay a decimal numeral because updateTotalPrice parses
     * it with BigDecimal.
     */
    private String takeCarTime = "", returnCarTime = "", totalPrice = "0.00", carId, rentType;
    /**
     * Item ids are compared with each DividPriceOption's itemId in applyPriceOptions to decide
     * which fee field receives that option's price.
     */
    private String rentItemId = "ORDERRENT", insuranceItemId = "ORDERINSURANCE", depositItemId = "ORDERDEPOSIT";
    private String sofmpItemId = "ORDERSOFMP", mileageItemId = "ORDERMILEAGE", firstRentItemId = "FIIRSTRENT";
    /**
     * Fees start at "0.00". showPriceDetails compares them with that exact literal to show the
     * free or no-deposit labels, so only a value spelled "0.00" gets those labels.
     */
    private String rentFee = "0.00", mileageFee = "0.00", depositFee = "0.00", sofmpFee = "0.00";
    /**
     * insuranceFeeText comes from the price breakdown and fills the summary row. insuranceFee
     * below comes from the car detail response and fills the insurance tip dialog.
     */
    private String insuranceFeeText = "0.00";
    private String insuranceFee = "0.00";
    /**
     * Follows insuranceSwitch: applyPriceOptions sets it from the option's required flag and
     * updateTotalPrice sets it on every switch change. On commit it decides whether optional items
     * are included.
     */
    private boolean sofmpRequired = false;
    private ScrollView scrollView;
    private CommitDialog commitDialog;
    private RecyclerView carInfoRecycler;
    private List<CarInfoKeyValue> carInfoList;
    private CarInfoAdapter carInfoAdapter;
    private ImageView carPicView;
    private SwitchButton insuranceSwitch;
    private ReserveCarDetailBean carDetail;
    private DividPriceDetailBean priceDetail;
    private LoadingDialog loadingDialog;
    private CommonDialog tipDialog, orderExistDialog, telephoneDialog, alertDialog;
    private UserDetailBean userDetail;
    private AppManager userManager;
    private View carPriceTipView, insuranceTipView, cashTipView, freeTipView, commonTipView;
    private LinearLayout milesPriceLayout;
    private LinearLayout onceInsuranceLayout;
    /**
     * These are the two mode values passed to checkOrderTime. 0 is the first pass, which checks
     * login and ID status without a loading dialog. 1 is the confirmed submission, which shows a
     * loading dialog.
     */
    private int orderSource = 0, serverTimeMode = 1;
    /**
     * Set just before the login screen opens, so that onResume reloads the price breakdown once
     * after returning.
     */
    private boolean pendingRefresh = false;
    private ImageButton carInfoToggle, priceDetailToggle;
    private ImageView carInfoArrow, priceDetailArrow;
    /**
     * Flipped in widgetClick as soon as the toggle animation starts; the panel's visibility itself
     * changes only when the animation ends.
     */
    private boolean carInfoExpanded = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_car_detail;
    }

    @Override
    public void initViews() {
        // Views must be found before listeners are bound. Intent arguments must be read before
        // loadCarDetail, which needs carId and rentType. The commit dialog is created last;
        // dismissCommitDialog checks it for null.
        findViews();
        bindListeners();
        readIntentArgs();
        loadCarDetail();
        initCommitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, but the flag is false then, so the price load is not
        // duplicated.
        if (pendingRefresh) {
            loadDividPrice();// 登录回来后，重新查看价格明细
            pendingRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the default EventBus before the activity is torn down.
        EventBus.getDefault().unregister(this);
        // Image cleanup runs before super.onDestroy while the view still exists.
        recycleImage(carPicView);
        super.onDestroy();
    }

    /**
     * 清理图片
     */
    private void recycleImage(ImageView viewHolder) {
        // Clearing the drawable callback stops the drawable from holding a reference back to the
        // view and through it to the activity.
        Drawable drawable = viewHolder.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);// 解引用/清理图片
        }
        viewHolder.setImageDrawable(null);// 同上
        viewHolder.setBackgroundDrawable(null);
    }

    /**
     * Labels set per rent type in readIntentArgs and placed in the tip dialogs by resetPriceViews.
     */
    String orderTitle = "", dayRent = "";

    /**
     * dayRentCount is the number of real days the server returned. weekOffset is the number of
     * blank cells before the first day, with Monday as 0. gridCellCount is the padded grid size,
     * 35 or 42.
     */
    int dayRentCount = 0, weekOffset = 0, gridCellCount = 0;
    /**
     * Suffix shown after the header price, for example "/日" after a daily price.
     */
    String orderTypeCharge = "";

    /**
     * 从上一页接收车辆参数信息
     */
    private void readIntentArgs() {
        // With no extras every field keeps its initial value, so carId and rentType stay null.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            return;
        } else {
            carId = args.getString("carId");
            takeCarTime = args.getString("takeCarTime");
            returnCarTime = args.getString("returnCarTime");
            // rentType defaults to "2" (daily) when the key is absent, and any value other than
            // "2" to "5" falls into the yearly branch.
            rentType = args.getString("type", "2");
            // Each branch sets the labels plus rentUnitField and rentDuration, which together form
            // the minimum rental span added to a Calendar in openReturnCarPicker and
            // setDefaultTimes. For example, type "4" adds 3 to MONTH, so a pick-up at 10:00 on the
            // 15th gives an earliest return at 10:00 on the 15th three months later.
            if (rentType.equals("2")) {
                dayRent = "每日：";
                orderTitle = "日租订单：";
                orderTypeCharge = "/日"; // 计费方式显示
                // The daily rate adds 24 to HOUR_OF_DAY rather than 1 to a day field; Calendar.add
                // rolls the hours over into the next day.
                rentUnitField = Calendar.HOUR_OF_DAY;
                rentDuration = 24; // 1天
            } else if (rentType.equals("3")) {
                dayRent = "每月：";
                orderTitle = "月租订单：";
                orderTypeCharge = "/月"; // 计费方式显示
                rentUnitField = Calendar.MONTH;
                rentDuration = 1; // 1个月
            } else if (rentType.equals("4")) {
                dayRent = "每季：";
                orderTitle = "季租订单：";
                orderTypeCharge = "/季"; // 计费方式显示
                rentUnitField = Calendar.MONTH;
                rentDuration = 3; // 1季度
            } else if (rentType.equals("5")) {
                dayRent = "半年：";
                orderTitle = "半年租订单：";
                orderTypeCharge = "/半年"; // 计费方式显示
                rentUnitField = Calendar.MONTH;
                rentDuration = 6; // 半年
            } else {
                dayRent = "每年：";
                orderTitle = "年租订单：";
                orderTypeCharge = "/年"; // 计费方式显示
                rentUnitField = Calendar.YEAR;
                rentDuration = 1; // 1年
            }
        }
    }

    /**
     * 车辆详情
     */
    private void loadCarDetail() {
        // No request is sent without a car id, and the loading dialog is not shown in that case.
        if (StringUtils2.isEmpty(carId))
            return;
        Map<String, String> params = new HashMap<>();
        params.put("carTypeId", carId);
        params.put("type", rentType);// 租车类型

        String url = ApiUrls.CAR_TYPE_DETAIL;
        // NoOpCallback separates a plain response, a coded reply (onResponseWithCookie) and a
        // transport error.
        NoOpCallback callback = new NoOpCallback() {

            @Override
            public void onResponse(String response) {
                Logger2.debug(">>>>", response);
                // Any plain response first switches from the no-network layout back to the
                // content, even if the body turns out to be empty.
                showContent(false);
                hideLoading();
                if (StringUtils2.isEmpty(response)) {
                    showToast("网络连接不可用，请稍后重试！");
                    return;
                }
                carDetail = JsonUtil.fromJson(response, ReserveCarDetailBean.class);
                if (carDetail != null) {
                    // The per-day price calendar is built only for daily rent with a prices array;
                    // every other case hides the header row.
                    if (carDetail.prices != null && rentType.equals("2")) {
                        headerLayout.setVisibility(View.VISIBLE);
                        // Arrays.asList only wraps the array. initDayRentGrid copies it into the
                        // dayRentItems field, so padding does not touch the response array.
                        List<ReserveDayRentItem> prices = Arrays.asList(carDetail.prices);
                        initDayRentGrid(prices);// 日租每日价格

                    }else{
                        headerLayout.setVisibility(View.GONE);
                    }
                    // insuranceFee is captured here; resetPriceViews shows it in the insurance tip
                    // after the price breakdown loads.
                    insuranceFee = carDetail.insurance;// 基本保险费
                    // bindCarDetail continues the chain: it calls fetchServerTime(1), whose result
                    // reaches setDefaultTimes and then loadDividPrice.
                    bindCarDetail(carDetail);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onResponseWithCookie(String code, String message) {
                hideLoading();
                // These codes show the no-network layout with its retry button. Any other code
                // only hides the loading dialog.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    showContent(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
                // The title shows "未知" (unknown) after a transport error.
                setTitle("未知");
            }
        };

        // The loading dialog is shown before sending, so the hideLoading in each callback closes
        // it.
        showLoading("详情加载中...");
        NetHelper.send(this, url, params, callback);

    }

    /**
     * Holds the padded calendar grid: blank leading items, the real days, then blank trailing
     * items.
     */
    private List<ReserveDayRentItem> dayRentItems = new ArrayList<ReserveDayRentItem>();

    /**
     * 此函数被调用过后，dayRentItems集合的长度就被修改了，也就是说后续使用到dayRentItems的任何
     * 地方其长度都已发生改变
     */
    private void initDayRentGrid(List<ReserveDayRentItem> dayRentItems) {
        // Padding must happen before the adapter is built. The adapter receives weekOffset and
        // dayRentCount to tell blank cells from real days.
        fillCalendarGrid(dayRentItems);
        // Seven columns, one per weekday from Monday to Sunday.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 7);
        gridLayoutManager.setOrientation(LinearLayout.VERTICAL);
        gridLayoutManager.setAutoMeasureEnabled(true);
        priceDetailRecycler.addItemDecoration(new GridDividerDecoration(this));
        priceDetailRecycler.setLayoutManager(gridLayoutManager);
        dayRentAdapter = new ReserveDayAdapter(this, this.dayRentItems, weekOffset, dayRentCount);
        priceDetailRecycler.setAdapter(dayRentAdapter);
    }

    /**
     * 填充List集合以达到刚好填充满日历的网格布局
     */
    private void fillCalendarGrid(List<ReserveDayRentItem> dayRentItems) {
        /** 初始化加载的数据 */
        this.dayRentItems.clear();
        // Copies into the field list, which is then padded in place.
        this.dayRentItems.addAll(dayRentItems);
        // The day count is taken before padding so that it counts only server days.
        dayRentCount = this.dayRentItems.size();
        // 周一为0，周日为6
        weekOffset = dayOfWeekIndex(new Date()) == 0 ? 6 : dayOfWeekIndex(new Date()) - 1;
        // Offsets 1 to 5 (Tuesday to Saturday) get a five-row grid of 35 cells. Only Sunday
        // (offset 6) gets six rows of 42, since six leading blanks plus a month of days go past 35
        // cells.
        if (weekOffset > 0 && weekOffset <= 5) {
            for (int i = 0; i < weekOffset; i++) {
                ReserveDayRentItem item = new ReserveDayRentItem("", "");
                // Blanks are inserted at the head one by one; all are identical, so their order
                // does not matter.
                this.dayRentItems.add(i, item);
            }
            gridCellCount = 35;
        } else if (weekOffset == 0) {
            // Monday needs no leading blanks.
            gridCellCount = 35;
        } else {
            for (int i = 0; i < weekOffset; i++) {
                ReserveDayRentItem item = new ReserveDayRentItem("", "");
                this.dayRentItems.add(i, item);
            }
            gridCellCount = 42;
        }
        // Trailing blanks fill the list up to gridCellCount. If offset plus days already reaches
        // or exceeds that size, the loop does not run and the list is left as it is. Example:
        // offset 2 with 30 days gives 32 cells plus 3 trailing blanks, 35 in total.
        int cellCount = this.dayRentItems.size();
        for (int i = cellCount; i < gridCellCount; i++) {
            ReserveDayRentItem item = new ReserveDayRentItem("", "");
            this.dayRentItems.add(i, item);
        }
    }

    /**
     * 返回日期是星期几，星期日为0
     *
     * @param date 要计算星期几的日期
     */
    public static int dayOfWeekIndex(Date date) {
        // Uses the device's default time zone and locale.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6. The
        // clamp below only guards against a negative value.
        int code = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (code < 0) {
            code = 0;
        }
        return code;
    }

    /**
     * Requests the price breakdown for the current car type and the current pick-up and return
     * strings.
     */
    private void loadDividPrice() {
        Map<String, String> params = new HashMap<String, String>();
        // Returns before any request while the car detail has not loaded.
        if (carDetail == null) {
            return;
        }
        params.put("carTypeId", carDetail.carTypeId);
        params.put("pickCarDate", takeCarTime);
        params.put("returnCarDate", returnCarTime);
        String url = ApiUrls.DIVID_PRICE_DETAIL;
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onResponse(String response) {
                hideLoading();
                if (StringUtils2.isEmpty(response)) {
                    showToast("网络连接不可用，请稍后重试！");
                    return;
                }
                // Order matters here. showPriceDetails fills the fee fields and the total.
                // setPriceVisibility shows the summary rows. resetPriceViews then copies rentFee
                // and sofmpFee into the tip dialogs, so it must run after the fees are set.
                priceDetail = JsonUtil.fromJson(response, DividPriceDetailBean.class);
                if (priceDetail != null) {
                    showPriceDetails();
                    setPriceVisibility(View.VISIBLE);
                    resetPriceViews();
                }
            }

            @Override
            public void onMessage(String message) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };

        showLoading("价格查询中...");
        NetHelper.send(this, url, params, callback);
    }

    // 更新价格提示弹窗的内容
    private void resetPriceViews() {
        // Resets the rent, insurance and deductible tip dialogs from the fee fields; the
        // once-insurance and mileage rows are hidden each time.
        onceInsuranceLayout.setVisibility(View.GONE);
        milesPriceLayout.setVisibility(View.GONE);
        timePriceView.setText("¥" + rentFee);
        insuranceItemDayView.setText(dayRent);
        insuranceDayView.setText("¥" + insuranceFee);
        freeMilePriceView.setText(orderTitle);
        freeOncePriceView.setText("¥" + sofmpFee);
    }

    /**
     * 账单详情
     */
    private void showPriceDetails() {
        // Fees update only when the response has a non-empty item list; otherwise the previous fee
        // values remain.
        if (priceDetail != null && priceDetail.priceItem != null && priceDetail.priceItem.size() > 0) {
            applyPriceOptions(priceDetail.priceItem);
            // Resets the working total to the server total before updateTotalPrice decides whether
            // to add the deductible fee.
            totalPrice = priceDetail.totalPrice;
            if ("0.00".equals(rentFee) && "0.00".equals(mileageFee)) {
                carPriceView.setText("赠送");
            } else {
                // Rent and mileage are shown as one sum. For example, "120.00" plus "30.50" shows
                // "¥150.50". Both strings must be numerals, or BigDecimal throws
                // NumberFormatException.
                BigDecimal bd1 = new BigDecimal(rentFee);
                BigDecimal bd2 = new BigDecimal(mileageFee);
                carPriceView.setText("¥" + bd1.add(bd2));
            }
            if ("0.00".equals(insuranceFeeText)) {
                insurancePriceView.setText("赠送");
            } else {
                insurancePriceView.setText("¥" + insuranceFeeText);
            }
            if ("0.00".equals(depositFee)) {
                cashPriceView.setText("免押金");
            } else {
                cashPriceView.setText("¥" + depositFee);
            }
            if ("0.00".equals(sofmpFee)) {
                costPriceView.setText("赠送");
            } else {
                costPriceView.setText("¥" + sofmpFee);
            }
            // The selection list is emptied here; the commit handler rebuilds it from the current
            // items.
            if (selectedOptions == null) {
                selectedOptions = new ArrayList<>();
            } else {
                selectedOptions.clear();
            }
        }
        // updateTotalPrice gets the sofmpRequired value that applyPriceOptions has just set from
        // the deductible's required flag.
        if (priceDetail != null && !StringUtils2.isEmpty(priceDetail.totalPrice)) {
            updateTotalPrice(sofmpRequired);
        }
    }

    /**
     * 更新总价
     */

    private void updateTotalPrice(boolean checked) {
        // Three numbers are involved: the server total, the deductible fee, and the working total,
        // which may already include the fee.
        BigDecimal bdTotalPrice = new BigDecimal(priceDetail.totalPrice); // 网络价格
        BigDecimal bdCostPrice = new BigDecimal(sofmpFee);
        BigDecimal bdCurrentTotal = new BigDecimal(totalPrice);
        // Switching on adds the fee to the server total. For example, 500.00 plus 40.00 gives
        // 540.00, and the cost row is shown.
        if (checked) {
            totalPrice = bdTotalPrice.add(bdCostPrice) + "";
            carCostLayout.setVisibility(View.VISIBLE);
            sofmpRequired = checked;
        } else {
            sofmpRequired = checked;
            carCostLayout.setVisibility(View.GONE);
            // When switching off, a working total smaller than the fee is shown unchanged rather
            // than subtracted.
            if (bdCurrentTotal.compareTo(bdCostPrice) < 0) {
                totalPriceView.setText("¥" + totalPrice);
                return;
            }
            // If the working total already equals the server total, the fee was never added, so
            // the server total is shown as is.
            if (bdTotalPrice.compareTo(bdCurrentTotal) == 0) {
                totalPriceView.setText("¥" + priceDetail.totalPrice);
                return;
            }
            // Otherwise the fee is removed: 540.00 minus 40.00 gives 500.00.
            totalPrice = bdCurrentTotal.subtract(bdCostPrice) + "";
        }
        totalPriceView.setText("¥" + totalPrice);
    }

    /**
     * Price options chosen at commit; their itemIds are joined into the submitted order.
     */
    private List<DividPriceOption> selectedOptions;

    /**
     * Routes each option by itemId. Unknown ids are ignored, and a repeated id overwrites the
     * earlier price.
     */
    private void applyPriceOptions(List<DividPriceOption> options) {
        for (DividPriceOption option : options) {
            if (rentItemId.equals(option.getItemId())) {
                rentFee = option.getPrice();
            } else if (depositItemId.equals(option.getItemId())) {
                depositFee = option.getPrice();
            } else if (sofmpItemId.equals(option.getItemId())) {
                sofmpFee = option.getPrice();
                // A required flag of "0" means optional, so the switch starts off. Any other
                // value, including null, turns it on.
                if ("0".equals(option.getRequired())) {
                    sofmpRequired = false;
                    insuranceSwitch.setChecked(false);
                } else {
                    sofmpRequired = true;
                    insuranceSwitch.setChecked(true);
                }
            } else if (insuranceItemId.equals(option.getItemId())) {
                insuranceFeeText = option.getPrice();
            } else if (mileageItemId.equals(option.getItemId())) {
                mileageFee = option.getPrice();
            } else if (firstRentItemId.equals(option.getItemId())) {
                // 首租项无需处理
            }
        }
    }

    /**
     * true shows the no-network state: a fixed title, the retry layout visible, and the content
     * and bottom bar hidden. false reverses all of it.
     */
    private void showContent(boolean flag) {
        setTitle(flag ? "车型详情页" : "");
        noNetLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
        scrollView.setVisibility(flag ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Dispatches clicks from the views that bindListeners registers with this activity.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.show_car_info:
                // The flag is flipped right after the animation starts, while the panel's
                // visibility changes only when the animation ends.
                if (carInfoExpanded) {
                    toggleCarInfo(false);
                } else {
                    toggleCarInfo(true);
                }
                carInfoExpanded = !carInfoExpanded;
                break;
            case R.id.in_take_car_station_click:// 取车门店
                // Opens the store location screen only with a connection and loaded details,
                // passing the store's coordinates and address. stationType "0" marks pick-up.
                if (NetworkUtils.isConnected(this) && carDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("stationType", "0");
                    bundle.putString("pickCarAddress", carDetail.storeAddress);
                    openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.in_return_car_station_click:// 还车门店
                if (NetworkUtils.isConnected(this) && carDetail != null) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("latitude", carDetail.latitude);
                    bundle2.putString("longitude", carDetail.longitude);
                    bundle2.putString("type", "1");
                    // Return uses the same store coordinates and address as pick-up; only
                    // stationType "1" differs.
                    bundle2.putString("stationType", "1");
                    bundle2.putString("pickCarAddress", carDetail.storeAddress);
                    openActivityWithBundle(CarOrStationLocActivity2.class, bundle2);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.in_take_car_time_click: // 取车时间
                // The take-time picker opens only after server time arrives, because its earliest
                // selectable time is based on it.
                fetchServerTime(0);
                break;
            case R.id.in_return_car_time_click:// 还车时间
                Logger2.info(TAG, "点击还车时间");
                // The view still showing its placeholder is how the code detects that no pick-up
                // time is chosen; bindCarDetail sets this exact text.
                if (takeCarTimeView.getText().toString().equals("选择取车时间")) {
                    showToast("请选取取车时间！");
                    return;
                }
                openReturnCarPicker();
                break;
            case R.id.show_day_rent_price_details:// 每日价格
                if(priceDetailExpanded) {
                    toggleDayRentPanel(false);
                } else {
                    toggleDayRentPanel(true);
                }
                priceDetailExpanded = !priceDetailExpanded;
                break;
            case R.id.tv_telephone_num:// 电话
                callStore();
                break;
            case R.id.no_net_repeat:// 加载
                loadCarDetail();
                break;
            case R.id.car_free_help:// 不计免赔
                // Service mode shows a fixed text alert; otherwise the inflated deductible tip
                // view is shown in tipDialog.
                if (AppUtils.isServiceMode(this)) {
                    alertDialog.setTextsAndListeners("不计免赔服务", "该服务只包含客户所租车辆定损金额1000以内的事故，超过一千1000元该服务无效。", "确定",
                            null, new CommonDialog.LeftClickListener() {

                                @Override
                                public void onLeftClick() {
                                    alertDialog.dismissDialog();
                                }
                            }, null);
                    alertDialog.showTipsDialog();
                } else if (tipDialog != null) {
                    tipDialog.setTipsDialog("不计免赔险", freeTipView, null);
                    tipDialog.showTipsDialog();
                }
                break;
            case R.id.car_price_help:// 车辆租金
                if (tipDialog != null) {
                    tipDialog.setTipsDialog("车辆租金", carPriceTipView, null);
                    tipDialog.showTipsDialog();
                }
                break;
            case R.id.car_insurance_help:// 基本保险费
                if (AppUtils.isServiceMode(this)) {
                    alertDialog.setTextsAndListeners("基本保险费", "必选，包括交强险、商业第三者责任险，详情请参照会员服务协议。", "确定",
                            null, new CommonDialog.LeftClickListener() {

                                @Override
                                public void onLeftClick() {
                                    alertDialog.dismissDialog();
                                }
                            }, null);
                    alertDialog.showTipsDialog();
                } else if (tipDialog != null) {
                    tipDialog.setTipsDialog("基本保险费", insuranceTipView, null);
                    tipDialog.showTipsDialog();
                }
                break;
            case R.id.car_cash_help: // 车辆押金
                if (tipDialog != null) {
                    tipDialog.setTipsDialog("车辆押金", cashTipView, null);
                    tipDialog.showTipsDialog();
                }
                break;
            case R.id.car_station_rl:
                if (NetworkUtils.isConnected(this) && carDetail != null) {
                    // Same store location screen as the pick-up station row.
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("stationType", "0");
                    bundle.putString("pickCarAddress", carDetail.storeAddress);
                    openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }

                break;
            case R.id.commit: // 预定
                // Both time views are compared with the placeholders that bindCarDetail sets.
                if (takeCarTimeView.getText().toString().equals("选择取车时间")
                        || returnCarTimeView.getText().toString().equals("选择还车时间")) {
                    showToast("取车、还车时间不能为空！");
                    return;
                }
                // Both the car detail and a price breakdown are needed to build the order.
                if (carDetail == null || priceDetail == null) {
                    showToast("网络连接不可用，请稍后重试！");
                    return;
                }
                if (selectedOptions != null && selectedOptions.size() > 0) {
                    selectedOptions.clear();
                } else {
                    selectedOptions = new ArrayList<>();
                }
                for (DividPriceOption option : priceDetail.priceItem) {
                    // An option is kept if its required flag is "1" or the deductible switch is
                    // on. With items flagged "1", "1" and "0" and the switch off, two ids are
                    // kept; with the switch on, all three are kept.
                    if (!"1".equals(option.required) && !sofmpRequired) {// 非必选项且未勾选时跳过
                        continue;
                    }
                    selectedOptions.add(option);
                }
                // First pass: mode 0 differs from serverTimeMode, so no loading dialog is shown,
                // and a valid time leads to checkLoginAndUser.
                checkOrderTime(orderSource);
                break;
            default:
                break;

        }

    }

    /**
     * Tracks the per-day price panel; flipped in widgetClick right after the toggle animation
     * starts.
     */
    boolean priceDetailExpanded = false;

    /**
     * Expanding rotates the arrow from 0 to 180 degrees over 300 ms and shows the week header and
     * grid when it ends. Collapsing rotates it back and hides both when it ends.
     */
    private void toggleDayRentPanel(boolean isExpanded) {
        if (isExpanded) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    priceDetailArrow, "rotation", 0, 180);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    weekLayout.setVisibility(View.VISIBLE);
                    priceDetailLayout.setVisibility(View.VISIBLE);
                }
            });
            set.play(objectAnimator);
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    priceDetailArrow, "rotation", 180, 0);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    weekLayout.setVisibility(View.GONE);
                    priceDetailLayout.setVisibility(View.GONE);
                }
            });
            set.play(objectAnimator);
            set.start();
        }

    }

    private ReserveDayAdapter dayRentAdapter;
    /**
     * Daily defaults, which are kept if readIntentArgs returns early without extras.
     */
    int rentDuration = 24; // 24个小时
    int rentUnitField = Calendar.HOUR_OF_DAY;
    private TimeSelector takeCarPicker, returnCarPicker;
    /**
     * Raw response of the last server time request, parsed with the pattern "yyyy-MM-dd HH:mm".
     */
    private String serverTime;

    /**
     * 获取系统时间
     *
     * @param type 0-选取取车时间，其它-设置默认取还车时间
     */
    private void fetchServerTime(final int type) {
        // type 0 opens the pick-up picker once server time arrives. Any other value replaces both
        // times with defaults from server time.
        String url = ApiUrls.SYSTEM_TIME;
        NoOpCallback callback = new NoOpCallback() {

            @Override
            public void onResponse(String response) {
                hideLoading();
                // Stored for both types; openTakeCarPicker reads this field.
                serverTime = response;
                if (type == 0) { // 准备选取取车时间，此时获取系统时间以确定取车最小时间
                    openTakeCarPicker();
                } else {
                    setDefaultTimes(serverTime);
                }
            }

            @Override
            public void onResponseWithCookie(String code, String message) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };

        showLoading("系统时间获取中...");

        NetHelper.send(this, url, null, callback);
    }

    /**
     * The pick-up window runs from server time plus 5 minutes to server time plus 30 days.
     */
    private void openTakeCarPicker() {
        Calendar takeCarCalendar = Calendar.getInstance();
        // Without a server time the picker does not open.
        if (StringUtils2.isEmpty(serverTime)) {
            return;
        }
        takeCarCalendar.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm")); // 服务器时间的日历表示
        // Captured before the 5 minutes are added, so the maximum is based on the raw server time.
        Date minTakeCarTime = takeCarCalendar.getTime();
        takeCarCalendar.add(Calendar.MINUTE, 5); // 最小取车时间为服务器时间加五分钟
        Calendar takeCarMaxCalendar = Calendar.getInstance(); // 此日历仅用来确定取车时间的最大值
        takeCarMaxCalendar.setTime(minTakeCarTime);
        // 30 × 24 = 720 hours, 30 days after server time.
        takeCarMaxCalendar.add(Calendar.HOUR_OF_DAY, 30 * 24);

        // A selection updates takeCarTime at once and chains into the return picker. The time
        // views change only after a return time is chosen too.
        takeCarPicker = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Logger2.debug(TAG, "timeSelector========================== : " + time);
                takeCarTime = time;
                openReturnCarPicker();// 开启还车时间选择
            }
        }, DateUtils.format(takeCarCalendar.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.format(takeCarMaxCalendar.getTime(), "yyyy-MM-dd HH:mm"));
        takeCarPicker.setTitle("请选择取车时间");
        takeCarPicker.setNextBtTip("下一步");
        takeCarPicker.setIsLoop(false);// 时分和分秒是否循环选择
        takeCarPicker.show();
    }

    private void openReturnCarPicker() {
        // The return picker needs a connection, because its result triggers a price request.
        if (!NetworkUtils.isConnected(this)) {
            showToast("网络连接不可用，请稍后重试！");
            return;
        }
        Calendar returnCarCalendar = Calendar.getInstance();
        // Without a pick-up time the picker does not open.
        if (StringUtils2.isEmpty(takeCarTime)) { // 当取车时间为null是不重新渲染时间选择body
            return;
        } else {
            returnCarCalendar.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm")); // 取车时间的日历表示
        }
        Date minReturnCarTime = returnCarCalendar.getTime();
        // The earliest return is pick-up plus one rent unit. For example, a daily pick-up at 09:00
        // gives 09:00 the next day; a half-year rental adds six months.
        returnCarCalendar.add(rentUnitField, rentDuration); // 最短租期为一个计费单位
        Calendar returnCarMaxCalendar = Calendar.getInstance(); // 此日历仅用来确定还车时间的最大值
        returnCarMaxCalendar.setTime(minReturnCarTime);
        // The latest return is three years after pick-up, whatever the rent type.
        returnCarMaxCalendar.add(Calendar.YEAR, 3);
        returnCarPicker = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                Logger2.debug(TAG, "timeSelector========================== : " + time);
                returnCarTime = time;
                // Both views show the short "yy-MM-dd HH:mm" form, while the fields keep the full
                // form used in requests.
                takeCarTimeView.setText(DateFormatUtil.convert(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
                returnCarTimeView.setText(DateFormatUtil.convert(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
                // Any new pair of times reloads the price breakdown.
                loadDividPrice();// 重新计算账单详情
            }
        }, DateUtils.format(returnCarCalendar.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.format(returnCarMaxCalendar.getTime(), "yyyy-MM-dd HH:mm"));
        returnCarPicker.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);// 设置小时和分钟不滚动
        returnCarPicker.setTitle("请选择还车时间");
        returnCarPicker.setNextBtTip("确定");
        returnCarPicker.setIsLoop(false);// 设置'时分'和'分秒'是否循环选择
        returnCarPicker.show();
    }

    /**
     * 拨打电话
     */
    private void callStore() {
        // The number is read back from the view, which bindCarDetail fills with the store contact
        // or a fallback number.
        if (!StringUtils2.isEmpty(telephoneView.getText().toString())) {
            final String phone = telephoneView.getText().toString();
            // The left button cancels; the right button closes the dialog and dials through
            // AppUtils.callPhone.
            telephoneDialog.setTextsAndListeners("", phone, "取消", "呼出", new CommonDialog.LeftClickListener() {

                @Override
                public void onLeftClick() {
                    telephoneDialog.dismissDialog();
                }
            }, new CommonDialog.RightClickListener() {

                @Override
                public void onRightClick() {
                    telephoneDialog.dismissDialog();
                    AppUtils.callPhone(ReserveCarDetailActivity.this, phone);
                }
            });
            telephoneDialog.showTipsDialog();
        }
    }

    /**
     * 获取系统时间并校验取车时间
     */
    private void checkOrderTime(final int mode) {
        String url = ApiUrls.SYSTEM_TIME;
        NoOpCallback callback = new NoOpCallback() {

            @Override
            public void onResponse(String response) {
                hideLoading();
                // An empty response falls back to the device clock, formatted with seconds but
                // parsed with the minute pattern.
                String serverTimeText = StringUtils2.isEmpty(response) ? DateUtils.format(new Date(),
                        "yyyy-MM-dd HH:mm:ss") : response;
                Date serverTime = DateUtils.parse(serverTimeText, "yyyy-MM-dd HH:mm");
                Date startTime = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");
                // A pick-up time already past sends the user back: the dialog's button closes the
                // confirm dialog and reopens the pick-up picker with fresh server time.
                if (serverTime.getTime() > startTime.getTime()) {
                    showTipDialog("预订提醒", "抱歉，已超过取车时间，请重新选择！", Gravity.LEFT,
                            new CommonDialog.LeftClickListener() {

                                @Override
                                public void onLeftClick() {
                                    dismissCommitDialog();
                                    tipDialog.dismissDialog();
                                    // 已超过取车时间，重新选取时间
                                    fetchServerTime(0);
                                }
                            });
                    return;
                }
                // 首次提交：检验登录及证件信息
                if (orderSource == mode) {
                    checkLoginAndUser();
                } else { // 确认提交：直接下单
                    submitOrder();
                }
            }

            @Override
            public void onResponseWithCookie(String code, String message) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };

        // Only the submit pass shows a loading dialog. The hideLoading calls in the callbacks
        // check isShowing, so they do nothing after the first pass.
        if (serverTimeMode == mode) {
            showLoading("系统时间获取中...");
        }

        NetHelper.send(this, url, null, callback);

    }

    /**
     * 预定
     */
    private void submitOrder() {

        Map<String, String> params = new HashMap<String, String>();
        // The params map is built first but nothing is sent while the car detail has not loaded.
        if (carDetail == null) {
            return;
        }
        params.put("carTypeId", carDetail.carTypeId);
        params.put("pickCarDate", takeCarTime);
        params.put("returnCarDate", returnCarTime);
        // Pick-up, return and store ids are all the car's single store.
        params.put("pickStoreId", carDetail.storeId);
        params.put("returnStoreId", carDetail.storeId);
        params.put("storeId", carDetail.storeId);
        params.put("companyId", carDetail.companyId);
        params.put("type", rentType);// 租车类型
        // The request sends the fixed string "1", separate from the orderSource field.
        params.put("orderSource", "1");// 订单来源
        StringBuilder itemIds = new StringBuilder();
        // Joins item ids with commas and no trailing comma; ["ORDERRENT","ORDERDEPOSIT"] becomes
        // "ORDERRENT,ORDERDEPOSIT". selectedOptions is filled by the commit handler before this
        // point.
        for (int i = 0; i < selectedOptions.size(); i++) {
            String itemId = selectedOptions.get(i).itemId;
            if (i == selectedOptions.size() - 1) {
                itemIds.append(itemId);
            } else {
                itemIds.append(itemId + ",");
            }
        }
        params.put("itemIds", itemIds.toString());
        String url = ApiUrls.SUBMIT_ORDER;
        CookieCallback callback = new CookieCallback() {

            @Override
            public void onResponse(String response) {
                hideLoading();
                if (!StringUtils2.isEmpty(response)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", response);
                    // Closes the other reservation screens through AppManager, then opens the
                    // success screen with the raw response.
                    userManager.finishReserveActivities();
                    openActivityClearTop(ReserveCarDetailActivity.this, ReserveOrderSuccessActivity.class, bundle);
                    /** 下单成功将设置的订单提醒开关打开 */
                    PrefUtil.putBoolean(getApplicationContext(), "currentOrder", true);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onMessage(String code) {
                hideLoading();
            }

            @Override
            public void onResponseWithCookie(String code, final String errorMessage) {
                Logger2.debug("Order_Code", "Order_Code--------- : " + code);
                hideLoading();
                // This code, compared case-insensitively, marks an unfinished order. The dialog's
                // left button opens the order list with isClear set.
                if ("ec00040".equalsIgnoreCase(code)) {
                    // A fresh tip view is inflated here, so this dialog does not share
                    // commonTipView with tipDialog.
                    TextView tv_content_tips = (TextView) View.inflate(ReserveCarDetailActivity.this,
                            R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
                    tv_content_tips.setText("您有尚未完结的订单,是否立即查看");
                    tv_content_tips.setGravity(Gravity.CENTER);
                    orderExistDialog.setButtonTexts("确认", "取消");
                    /** 显示带有双按钮的提醒 */
                    orderExistDialog.setTipsDialogWithRight("温馨提示", tv_content_tips, new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            orderExistDialog.dismissDialog();
                            Bundle args = new Bundle();
                            args.putBoolean("isClear", true);
                            openActivityWithBundle(OrdersManageActivity.class, args);
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            orderExistDialog.dismissDialog();
                        }
                    });

                    orderExistDialog.showTipsDialog();
                } else {
                    // For other errors the server message is shown, and its button also finishes
                    // this activity.
                    alertDialog.setTextsAndListeners("温馨提示", errorMessage, "我知道了", null,
                            new CommonDialog.LeftClickListener() {

                                @Override
                                public void onLeftClick() {
                                    alertDialog.dismissDialog();
                                    finish();
                                }
                            }, null);
                    dismissCommitDialog();
                    // The confirm dialog is closed in every case, but the alert appears only while
                    // state is 0.
                    if (state != 0)
                    {
                        return;
                    }
                    alertDialog.showTipsDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };

        showLoading("订单提交中...");
        NetHelper.send(this, url, params, callback);
    }

    private void checkLoginAndUser() {
        // 进行判断用户登录状态及用户证件信息是否审核通过
        String token = PrefUtil.getString(getApplicationContext(), "login_user", "");
        if (!StringUtils2.isEmpty(token)) { // 登录
            // Fetches the user's ID and driver licence review status. Empty responses, messages
            // and errors show nothing and close no loading dialog.
            NetHelper.send(this, ApiUrls.USER_DETAIL, null, new ApiCallback() {

                @Override
                public void onMessage(String message) {
                }

                @Override
                public void onResponse(String response) {
                    if (!StringUtils2.isEmpty(response)) {
                        userDetail = JsonUtil.fromJson(response, UserDetailBean.class);
                        if (userDetail != null) {
                            showDriverStatus(userDetail);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
            return;
        }
        // Without a token the user goes to login, and onResume reloads prices afterwards; the
        // commit button must then be tapped again.
        pendingRefresh = true;
        createInstance(LoginActivity.class);
    }

    /**
     * 根据证件审核状态提示用户
     */

    private void showDriverStatus(UserDetailBean userDetail) {
        String title;
        String tips;
        // Both statuses "1" open the confirm dialog. The other checks run in order, so "2"
        // (rejected) on either status wins over "0" (under review), which wins over "3"
        // (incomplete). For example, id "0" with driver "2" shows the rejection text, and any
        // other combination shows nothing.
        if ("1".equals(userDetail.idStatus) && "1".equals(userDetail.driverStatus)) {
            commitBooking();
            return;
        } else if ("2".equals(userDetail.idStatus) || "2".equals(userDetail.driverStatus)) { // "审核未通过"
            title = getApplicationContext().getResources().getString(R.string.app_name) + "提醒您";
            tips = "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                    + CompanyContactPresenter.getInstance(this).getCompanyInfo2().getCompanyContact();

        } else if ("0".equals(userDetail.idStatus) || "0".equals(userDetail.driverStatus)) {// "审核中"
            title = getApplicationContext().getResources().getString(R.string.app_name) + "提醒您";
            tips = "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                    + CompanyContactPresenter.getInstance(this).getCompanyInfo2().getCompanyContact();
        } else if ("3".equals(userDetail.idStatus) || "3".equals(userDetail.driverStatus)) {// "信息不全"
            title = getApplicationContext().getResources().getString(R.string.app_name) + "提醒您";
            tips = "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                    + CompanyContactPresenter.getInstance(this).getCompanyInfo2().getCompanyContact();
        } else {
            return;
        }
        // A null listener is passed, so the tip dialog's button has no extra action beyond what
        // CommonDialog does.
        showTipDialog(title, tips, Gravity.LEFT, null);

    }

    /**
     * 提交预定信息，显示对话框
     */
    private void commitBooking() {
        // The dialog shows the station names as they appear on screen and the current totalPrice,
        // which includes the deductible fee when the switch is on.
        CommitDialogBean commitBean = new CommitDialogBean(
                (carDetail != null ? carDetail.carTypeName : ""), "",
                takeCarStationView.getText().toString(),
                returnCarStationView.getText().toString(), "2",
                takeCarTime, returnCarTime, totalPrice,
                "2");
        commitDialog.show(commitBean);
    }

    private void dismissCommitDialog() {
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
    }

    /**
     * Reuses the single commonTipView, so gravity and text are reset on each call.
     */
    private void showTipDialog(String title, String content, int gravity, CommonDialog.LeftClickListener listener) {
        if (tipDialog != null) {
            commonTipContentView.setGravity(gravity);
            commonTipContentView.setText(content);
            tipDialog.setTipsDialog(title, commonTipView, listener);
            tipDialog.showTipsDialog();
        }
    }

    /**
     * 更新车辆信息
     */
    private void bindCarDetail(ReserveCarDetailBean carDetail) {
        if (carDetail != null) {
            ReserveCarDetailBean.CarInfo carInfo = carDetail.carInfo;
            takeCarArrowView.setBackgroundResource(R.drawable.gonext_of_car_detail);
            returnCarArrowView.setBackgroundResource(R.drawable.gonext_of_car_detail);

            // A missing price shows "未知" (unknown); otherwise the price gets a yuan sign and the
            // rent-type suffix beside it.
            rentPriceView.setText(!StringUtils2.isEmpty(carDetail.price) ? "¥" + carDetail.price + "" : "未知");
            rentPriceTypeView.setText(orderTypeCharge);

            // These placeholder strings are what widgetClick compares against to detect unchosen
            // times.
            takeCarTimeView.setText(!StringUtils2.isEmpty(takeCarTime) ? DateFormatUtil.convert(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm") : "选择取车时间");
            returnCarTimeView.setText(!StringUtils2.isEmpty(returnCarTime) ? DateFormatUtil.convert(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm") : "选择还车时间");

            carStationView.setText(!StringUtils2.isEmpty(carDetail.storeAddress) ? carDetail.storeAddress : "未知");
            if (!StringUtils2.isEmpty(carDetail.carBigPic)) {
                // Clears Glide's memory cache on the main thread and its disk cache on a
                // background thread, as Glide requires for disk clearing, before loading the car
                // picture.
                Glide.get((Context) this).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get((Context) ReserveCarDetailActivity.this).clearDiskCache();
                    }
                }).start();
                Glide.with(this).load(carDetail.carBigPic).centerCrop().placeholder(R.drawable.car_default).into(carPicView);// 加载网络图片
            }

            if (!StringUtils2.isEmpty(carDetail.storeName)) {
                // The same shortened name fills both the pick-up and return station views.
                String abbrStoreName = abbreviateStoreName(carDetail.storeName);
                takeCarStationView.setText(abbrStoreName);
                returnCarStationView.setText(abbrStoreName);
            } else {
                takeCarStationView.setText("未知");
                returnCarStationView.setText("未知");
            }
            setTitle(!StringUtils2.isEmpty(carDetail.carTypeName) ? carDetail.carTypeName : "未知");
            carLicenceView.setText(!StringUtils2.isEmpty(carDetail.carTypeName) ? carDetail.carTypeName : "未知");
            // Builds the spec chips. Power "0" adds fuel, fuel type and displacement; "1" adds
            // electric only; other power values add nothing. Seats follow, and driving age falls
            // back to "不限驾龄" (no age limit).
            if (carInfo != null) {
                if (!StringUtils2.isEmpty(carInfo.power)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setPicId(R.drawable.car_type_icon);
                    if (carInfo.power.equals("0")) {
                        info.setName("燃油车");
                        carInfoList.add(info);
                        if (!StringUtils2.isEmpty(carInfo.fuel)) {
                            info = new CarInfoKeyValue();
                            info.setName(carInfo.fuel);
                            info.setPicId(R.drawable.car_oil_type_icon);
                            carInfoList.add(info);
                        }
                        if (!StringUtils2.isEmpty(carInfo.sweptVolume)) {
                            info = new CarInfoKeyValue();
                            info.setName("排量" + carInfo.sweptVolume);
                            info.setPicId(R.drawable.car_displacement_icon);
                            carInfoList.add(info);
                        }
                    } else if (carInfo.power.equals("1")) {
                        info.setName("电动车");
                        carInfoList.add(info);
                    }
                }
                if (!StringUtils2.isEmpty(carInfo.capacity)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setName(carInfo.capacity + "座");
                    info.setPicId(R.drawable.car_seats_icon);
                    carInfoList.add(info);
                }
                if (!StringUtils2.isEmpty(carInfo.age)) {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setName(carInfo.age);
                    info.setPicId(R.drawable.car_driving_icon);
                    carInfoList.add(info);
                } else {
                    CarInfoKeyValue info = new CarInfoKeyValue();
                    info.setName("不限驾龄");
                    info.setPicId(R.drawable.car_driving_icon);
                    carInfoList.add(info);
                }
            }
            // Starts collapsed, matching carInfoExpanded being false.
            carInfoLayout.setVisibility(View.GONE);
            companyNameView.setText(!StringUtils2.isEmpty(carDetail.companyName) ? carDetail.companyName : "未知");
            storeNameView.setText(!StringUtils2.isEmpty(carDetail.storeName) ? carDetail.storeName : "未知");

            if (!StringUtils2.isEmpty(carDetail.storeContact)) {
                telephoneView.setText(carDetail.storeContact);
            } else {
                // Fallback number shown when the store has no contact.
                telephoneView.setText("400-000-0000");
            }

        } else {
            showToast("获取到的车辆信息失败，请重试！");
            setTitle("未知");
        }
        // The adapter is attached after carInfoList is filled.
        initCarInfoList();
        // The default times computed from server time replace any times passed in the intent.
        fetchServerTime(1);
    }

    /**
     * 默认计算取车时间和还车时间
     *
     * @param startTime 服务器时间
     */
    private void setDefaultTimes(String startTime) {
        // Pick-up is server time plus 5 minutes, and return is server time plus one rent unit plus
        // 5 minutes. For example, daily at 14:00 gives 14:05 and 14:05 the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm"));
        calendar.add(Calendar.MINUTE, 5);
        takeCarTime = DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm");
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(DateUtils.parse(startTime, "yyyy-MM-dd HH:mm"));
        calendar2.add(rentUnitField, rentDuration);
        calendar2.add(Calendar.MINUTE, 5);
        returnCarTime = DateUtils.format(calendar2.getTime(), "yyyy-MM-dd HH:mm");

        takeCarTimeView.setText(DateFormatUtil.convert(takeCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
        returnCarTimeView.setText(DateFormatUtil.convert(returnCarTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm"));
        loadDividPrice();
    }

    /**
     * 初始化车辆信息
     */
    private void initCarInfoList() {
        carInfoAdapter = new CarInfoAdapter();
        carInfoRecycler.setHasFixedSize(true);

        // Three chips per row.
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(LinearLayout.VERTICAL);
        gridLayoutManager.setAutoMeasureEnabled(true);
        carInfoRecycler.setLayoutManager(gridLayoutManager);
        carInfoRecycler.setAdapter(carInfoAdapter);
    }

    /**
     * Reads the activity's carInfoList directly, so the item count follows that list.
     */
    private class CarInfoAdapter extends RecyclerView.Adapter<CarInfoAdapter.CarInfoViewHolder> {
        public CarInfoViewHolder createHolder(ViewGroup viewGroup, int i) {
            return new CarInfoViewHolder(LayoutInflater.from(ReserveCarDetailActivity.this).inflate(
                    R.layout.divide_car_detail_recycleview_item, viewGroup, false));
        }

        public void bindHolder(CarInfoViewHolder holder, int position) {
            CarInfoKeyValue car = carInfoList.get(position);
            holder.typeText.setText(car.getName());
            holder.typeIcon.setBackgroundResource(car.getPicId());
        }

        @Override
        public CarInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return this.createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(CarInfoViewHolder holder, int position) {
            this.bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list.
            return carInfoList != null && carInfoList.size() > 0 ? carInfoList.size() : 0;
        }

        public class CarInfoViewHolder extends RecyclerView.ViewHolder {
            TextView typeText;
            ImageView typeIcon;

            public CarInfoViewHolder(View itemView) {
                super(itemView);
                typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
                typeText = (TextView) itemView.findViewById(R.id.tv_type);
            }
        }
    }

    /**
     * Same rotate-then-toggle pattern as toggleDayRentPanel, applied to the car info panel.
     */
    private void toggleCarInfo(boolean isExpand) {
        if (isExpand) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    carInfoArrow, "rotation", 0, 180);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    carInfoLayout.setVisibility(View.VISIBLE);
                }
            });
            set.play(objectAnimator);
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                    carInfoArrow, "rotation", 180, 0);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new AccelerateInterpolator());
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    carInfoLayout.setVisibility(View.GONE);
                }
            });
            set.play(objectAnimator);
            set.start();
        }
    }

    /**
     * Passing GONE also hides the cost row. Passing VISIBLE leaves the cost row to
     * updateTotalPrice, which shows it only while the switch is on.
     */
    private void setPriceVisibility(int isVisible) {
        Logger2.info(TAG, "布局展开");
        if (View.GONE == isVisible) {
            carCostLayout.setVisibility(isVisible);
        }
        carPriceLayout.setVisibility(isVisible);
        carInsuranceLayout.setVisibility(isVisible);
        carCashLayout.setVisibility(isVisible);
        carFreeLayout.setVisibility(isVisible);
    }

    private RecyclerView priceDetailRecycler;

    /**
     * 初始化资源
     */
    private void findViews() {
        carInfoToggle = (ImageButton) findView(R.id.show_car_info);
        carInfoArrow = (ImageView) findView(R.id.show_car_info_iv);
        carStationLayout = (RelativeLayout) findView(R.id.car_station_rl);
        carStationView = (TextView) findView(R.id.car_station_tv);
        carInfoLayout = (RelativeLayout) findView(R.id.recyclerview_rl);
        takeCarTimeView = (TextView) findView(R.id.in_take_car_time);
        returnCarTimeView = (TextView) findView(R.id.in_return_car_time);
        takeCarStationView = (TextView) findView(R.id.in_take_car_station);
        returnCarStationView = (TextView) findView(R.id.in_return_car_station);
        takeCarArrowView = (TextView) findView(R.id.in_take_car_time_gonext);
        returnCarArrowView = (TextView) findView(R.id.in_return_car_time_gonext);
        takeCarTimeLayout = (RelativeLayout) findView(R.id.in_take_car_time_click);
        returnCarTimeLayout = (RelativeLayout) findView(R.id.in_return_car_time_click);
        takeCarStationLayout = (RelativeLayout) findView(R.id.in_take_car_station_click);
        returnCarStationLayout = (RelativeLayout) findView(R.id.in_return_car_station_click);
        carPriceView = (TextView) findView(R.id.car_price);
        insurancePriceView = (TextView) findView(R.id.car_insurance_price);
        cashPriceView = (TextView) findView(R.id.car_cash_price);
        costPriceView = (TextView) findView(R.id.car_cost_price);

        companyNameView = (TextView) findView(R.id.tv_company_name);
        telephoneView = (TextView) findView(R.id.tv_telephone_num);
        totalPriceView = (TextView) findView(R.id.tv_total_price);
        commitView = (TextView) findView(R.id.commit);
        carPicView = (ImageView) findView(R.id.iv_car_pic);
        insuranceSwitch = (SwitchButton) findView(R.id.swithButton);

        carPriceLayout = (RelativeLayout) findView(R.id.car_price_rl);
        carInsuranceLayout = (RelativeLayout) findView(R.id.car_insurance_rl);
        carCashLayout = (RelativeLayout) findView(R.id.car_cash_rl);
        carFreeLayout = (RelativeLayout) findView(R.id.car_free_rl);
        carCostLayout = (RelativeLayout) findView(R.id.car_cost_rl);

        backView = (TextView) findView(R.id.back);
        titleView = (TextView) findView(R.id.toolbar_title);
        scrollView = (ScrollView) findView(R.id.scrollView_layout);
        bottomLayout = (RelativeLayout) findView(R.id.bottom_layout);
        noNetLayout = (RelativeLayout) findView(R.id.no_net_ground);
        noNetRepeatView = (TextView) findView(R.id.no_net_repeat);
        carPriceHelpView = (TextView) findView(R.id.car_price_help);
        carInsuranceHelpView = (TextView) findView(R.id.car_insurance_help);
        carCashHelpView = (TextView) findView(R.id.car_cash_help);
        carFreeHelpView = (TextView) findView(R.id.car_free_help);
        // The four dialogs are created here, before any click can reach code that uses them.
        tipDialog = new CommonDialog(this, false);
        orderExistDialog = new CommonDialog(this, false);
        telephoneDialog = new CommonDialog(this, false);
        alertDialog = new CommonDialog(this, false);
        carInfoRecycler = (RecyclerView) findView(R.id.recyclerview);
        // 车辆租金提醒
        carPriceTipView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        timePriceView = (TextView) carPriceTipView.findViewById(R.id.tv_time_price);
        milesPriceLayout = (LinearLayout) carPriceTipView.findViewById(R.id.miles_price);
        // 基本保险费提醒
        insuranceTipView = View.inflate(this, R.layout.dialog_tips_contents_car_insurance_price, null);
        onceInsuranceLayout = (LinearLayout) insuranceTipView.findViewById(R.id.once_price_ll);
        insuranceDayView = (TextView) insuranceTipView.findViewById(R.id.tv_insurance_price_day);
        insuranceItemDayView = (TextView) insuranceTipView.findViewById(R.id.tv_insurance_price_item_day);
        // 车辆押金提醒
        cashTipView = View.inflate(this, R.layout.dialog_tips_contents_car_cash, null);
        freeTipView = View.inflate(this, R.layout.dialog_tips_contents_car_free_price, null);
        freeOncePriceView = (TextView) freeTipView.findViewById(R.id.tv_once_price);
        freeMilePriceView = (TextView) freeTipView.findViewById(R.id.tv_mile_price_item);
        freeTimePriceView = (TextView) freeTipView.findViewById(R.id.tv_time_price_item);
        // The deductible tip's wording depends on service mode.
        if (AppUtils.isServiceMode(this)) {
            freeTimePriceView.setText("客户不必承担租赁车辆维修的误工费。");
        } else {
            freeTimePriceView.setText("客户不必承担保险范围内的任何赔偿。");
        }
        commonTipView = View.inflate(this, R.layout.dialog_common_tips, null);
        commonTipContentView = (TextView) commonTipView.findViewById(R.id.tv_content_tips);
        priceDetailRecycler = (RecyclerView) findView(R.id.price_details_recyclerview);
        rentPriceView = (TextView) findView(R.id.rent_price);
        carLicenceView = (TextView) findView(R.id.tv_car_licence);
        storeNameView = (TextView) findView(R.id.tv_store_name);
        rentPriceTypeView = (TextView) findView(R.id.header_rent_pirce_type);
        priceDetailToggle = (ImageButton) findView(R.id.show_day_rent_price_details);
        weekLayout = (RelativeLayout) findView(R.id.week_rl);
        headerLayout = (RelativeLayout) findView(R.id.header_title_day_rent_rl);
        priceDetailLayout = (RelativeLayout) findView(R.id.price_details_recyclerview_rl);
        priceDetailArrow = (ImageView) findView(R.id.show_day_rent_price_details_iv);
    }

    /**
     * 添加点击事件监听器
     */
    private void bindListeners() {
        // This activity is passed as the click listener for each view.
        carInfoToggle.setOnClickListener(this);
        carStationLayout.setOnClickListener(this);
        telephoneView.setOnClickListener(this);
        priceDetailToggle.setOnClickListener(this);
        noNetRepeatView.setOnClickListener(this);
        backView.setOnClickListener(this);
        // The loading dialog is created here, before loadCarDetail calls showLoading.
        userManager = AppManager.getInstance();
        loadingDialog = new LoadingDialog(this, "");
        setTitle("");
        // Every switch change recomputes the displayed total.
        insuranceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTotalPrice(isChecked);
            }
        });
        commitView.setOnClickListener(this);
        carPriceHelpView.setOnClickListener(this);
        carInsuranceHelpView.setOnClickListener(this);
        carCashHelpView.setOnClickListener(this);
        carFreeHelpView.setOnClickListener(this);
        takeCarTimeLayout.setOnClickListener(this);
        returnCarTimeLayout.setOnClickListener(this);
        takeCarStationLayout.setOnClickListener(this);
        returnCarStationLayout.setOnClickListener(this);
        // The list must exist before bindCarDetail appends to it.
        carInfoList = new ArrayList<CarInfoKeyValue>();

    }

    /**
     * 初始化提交预约对话框
     */
    private void initCommitDialog() {
        commitDialog = new CommitDialog(ReserveCarDetailActivity.this, false);
        commitDialog.setListener(new CommitDialog.DialogActionListener() {

            @Override
            public void onCancel() {
                dismissCommitDialog();
            }

            @Override
            public void onOk() {
                // Confirming rechecks server time in submit mode, so a pick-up time that passed
                // while the dialog was open is caught before submission.
                checkOrderTime(serverTimeMode);
            }
        });
    }

    private void showLoading(String msg) {
        // The message is set and the dialog is shown again even when it is already showing.
        loadingDialog.setMessage(msg);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    /**
     * Names longer than 8 characters keep their first 8 and get ".." appended once; for example,
     * "ABCDEFGHIJ" becomes "ABCDEFGH..". If those first 8 already contain "..", no suffix is
     * added. Names of 8 or fewer characters are returned unchanged.
     */
    private String abbreviateStoreName(String storeName) {
        StringBuilder abbrStoreName = new StringBuilder();
        if (!StringUtils2.isEmpty(storeName)) {
            if (storeName.length() > 8) {
                for (int i = 0; i < storeName.length(); i++) {
                    if (i <= 7) {
                        abbrStoreName.append(storeName.charAt(i));
                    } else {
                        if (!abbrStoreName.toString().contains("..")) {
                            abbrStoreName.append("..");
                        }
                    }
                }
                storeName = abbrStoreName.toString();
            }
        }
        return storeName;
    }

}
