/*
 * Loads one car's rental detail and turns it into a prepaid order. initData checks the carId read
 * in initViews and calls getCarCombo. showCarDetail stores the result in carDetail, picks one
 * price section, and sets defaults for the return station, the pick and return times and the 不计免赔
 * flag. The renter can change the return station on CarOrStationLocActivity2, whose choice comes
 * back through EventBus to onEventMainThread, and can change the return time through a
 * TimeSelector. submitOrder collects these shared fields in getOrderParams and sends them with
 * getCarList. A created order opens the detail or payment screen, and an error code opens a
 * dialog; the commit button and the click handlers wait until carDetail is set.
 */
package cn.zaldarix.app.activity.divid;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.api.VehicleApi;
import cn.zaldarix.app.api.impl.VehicleApiImpl;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.LoadingCallback;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import org.feezu.liuli.timeselector.TimeSelector;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分时租赁车辆详情 (paid in advance): one car ("carId") with its prices for the chosen combo
 * ("comboId") and rent type ("businessType": 3 日租, 2 长租, none 时租). The renter picks the return
 * station and time and orders; the order then goes to payment.
 */
public class DivideCarDetailActivity2 extends BaseActivity {

    /**
     * This pattern is used both to show and to parse the times: chooseReturnTime and the combo
     * return-time step parse pickCarDate back with it, so the two uses must keep the same pattern.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * carId is required by initData. comboId and businessType are passed to getCarCombo, and
     * getOrderParams adds them only when they are non-empty.
     */
    private String carId;
    private String comboId;
    private String businessType;

    private VehicleApi vehicleApi;
    /**
     * showCarDetail sets this once the detail loads; while it is null, the station, time and
     * commit clicks do nothing.
     */
    private DividCarDetailBean2 carDetail;
    /**
     * The return station id and address always change together. They default to the pick-up
     * station in showCarDetail and are replaced by a ReturnCarEvent.
     */
    private String returnStationId;
    private String returnCarAddress;
    /**
     * pickCarDate comes from the server or is now plus advTimeMin minutes. returnCarDate comes
     * from the server, the combo hours or the TimeSelector, and stays empty until chosen for a
     * rental without a combo.
     */
    private String pickCarDate;
    private String returnCarDate;
    // 不计免赔: "1" 开通, "0" 未开通
    private String openSofmp = "0";

    private LinearLayout contentLayout;
    private ImageView carImage;
    private TextView carNameText;
    private TextView licenseText;
    private TextView carInfoText;
    private LinearLayout normalPriceLayout;
    private TextView hourPriceText;
    private TextView dayPriceText;
    private TextView mileagePriceText;
    private LinearLayout comboPriceLayout;
    private TextView comboNameText;
    private TextView comboPriceText;
    private TextView comboDetailText;
    private LinearLayout regionalPriceLayout;
    private TextView regionalPriceText;
    private TextView regionalRemarkText;
    private CheckBox sofmpCheckBox;
    private TextView pickStationText;
    private TextView returnStationText;
    private TextView pickTimeText;
    private TextView returnTimeText;
    private TextView orderTipText;
    private Button commitButton;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divide_car_detail2;
    }

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so the map screen's ReturnCarEvent
        // reaches onEventMainThread while this screen exists.
        EventBus.getDefault().register(this);
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        TextView title = ToolbarHelper.setupToolbar(this, toolbar, R.string.cars);
        if (title != null) {
            title.setText("车辆详情");
        }
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        carImage = (ImageView) findView(R.id.iv_car_pic);
        carNameText = (TextView) findView(R.id.tv_car_name);
        licenseText = (TextView) findView(R.id.tv_car_license);
        carInfoText = (TextView) findView(R.id.tv_car_info);
        normalPriceLayout = (LinearLayout) findView(R.id.ll_normal_price);
        hourPriceText = (TextView) findView(R.id.tv_hour_price);
        dayPriceText = (TextView) findView(R.id.tv_day_price);
        mileagePriceText = (TextView) findView(R.id.tv_mileage_price);
        comboPriceLayout = (LinearLayout) findView(R.id.ll_combo_price);
        comboNameText = (TextView) findView(R.id.tv_combo_name);
        comboPriceText = (TextView) findView(R.id.tv_combo_price);
        comboDetailText = (TextView) findView(R.id.tv_combo_detail);
        regionalPriceLayout = (LinearLayout) findView(R.id.ll_regional_price);
        regionalPriceText = (TextView) findView(R.id.tv_regional_price);
        regionalRemarkText = (TextView) findView(R.id.tv_regional_remark);
        sofmpCheckBox = (CheckBox) findView(R.id.cb_sofmp);
        pickStationText = (TextView) findView(R.id.tv_pick_station);
        returnStationText = (TextView) findView(R.id.tv_return_station);
        pickTimeText = (TextView) findView(R.id.tv_pick_time);
        returnTimeText = (TextView) findView(R.id.tv_return_time);
        orderTipText = (TextView) findView(R.id.tv_order_tip);
        commitButton = (Button) findView(R.id.btn_commit);

        ((View) findView(R.id.ll_pick_station)).setOnClickListener(this);
        ((View) findView(R.id.ll_return_station)).setOnClickListener(this);
        ((View) findView(R.id.ll_return_time)).setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Stays off until showCarDetail has a loaded car, so an order cannot be started before the
        // detail is there.
        commitButton.setEnabled(false);

        loadingDialog = new LoadingDialog(this, "详情加载中...");
        vehicleApi = new VehicleApiImpl();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            carId = extras.getString("carId");
            // The empty-string defaults keep comboId and businessType non-null for getCarCombo and
            // let getOrderParams skip them with isEmpty.
            comboId = extras.getString("comboId", "");
            businessType = extras.getString("businessType", "");
        }
    }

    @Override
    protected void initData() {
        // This also covers missing extras, since carId then stays null.
        if (StringUtils2.isEmpty(carId)) {
            ToastUtil.show(getApplicationContext(), "车辆信息有误");
            finish();
            return;
        }
        loadCarDetail();
    }

    private void loadCarDetail() {
        // The content stays hidden until showCarDetail runs, so a failed or retried load shows no
        // half-filled detail.
        contentLayout.setVisibility(View.GONE);
        loadingDialog.setMessage("详情加载中...");
        loadingDialog.show();
        // retry below runs this same load again.
        vehicleApi.getCarCombo(carId, comboId, businessType, new LoadingCallback(this, loadingDialog, "网络连接不可用，请稍后重试！") {
            @Override
            protected void onData(String result) {
                // An empty body or a null parse result leaves the content hidden and shows the
                // network message.
                DividCarDetailBean2 bean = StringUtils2.isEmpty(result) ? null
                        : JsonUtil.parseObject(result, DividCarDetailBean2.class);
                if (bean == null) {
                    ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
                    return;
                }
                showCarDetail(bean);
            }

            @Override
            protected void retry() {
                loadCarDetail();
            }
        });
    }

    private void showCarDetail(DividCarDetailBean2 bean) {
        carDetail = bean;
        contentLayout.setVisibility(View.VISIBLE);
        Glide.with(this).load(bean.carBigPic).placeholder(R.drawable.car_detail_default)
                .error(R.drawable.car_detail_default).centerCrop().into(carImage);
        setTextSafe(carNameText, bean.carName);
        // The plate is taken from carInfo first and falls back to the top-level license; with
        // neither, the text reads 未知.
        String license = bean.carInfo != null && !StringUtils2.isEmpty(bean.carInfo.license) ? bean.carInfo.license : bean.license;
        licenseText.setText("车牌照号：" + (StringUtils2.isEmpty(license) ? "未知" : license));
        carInfoText.setText(describeCar(bean.carInfo));

        // 套餐车, 区域租金 and the plain time prices are exclusive.
        normalPriceLayout.setVisibility(View.GONE);
        comboPriceLayout.setVisibility(View.GONE);
        regionalPriceLayout.setVisibility(View.GONE);
        // The combo section wins when comboInfo exists. Otherwise the regional price is shown when
        // regionalPrice is non-empty, and otherwise the hour, day and mileage prices.
        DividCarDetailBean2.ComboInfo combo = bean.comboInfo;
        if (combo != null) {
            comboPriceLayout.setVisibility(View.VISIBLE);
            setTextSafe(comboNameText, combo.comboName);
            comboPriceText.setText(!StringUtils2.isEmpty(combo.price) ? "¥" + combo.price : "未知");
            // The combo parts are joined with a full-width comma only between parts that are
            // present; hireTime 4 and timeOutFee 30 give 含4小时，超时 ¥30/小时.
            StringBuilder detail = new StringBuilder();
            if (!StringUtils2.isEmpty(combo.hireTime)) {
                detail.append("含").append(combo.hireTime).append("小时");
            }
            if (!StringUtils2.isEmpty(combo.timeOutFee)) {
                detail.append(detail.length() > 0 ? "，" : "").append("超时 ¥").append(combo.timeOutFee).append("/小时");
            }
            if (!StringUtils2.isEmpty(combo.pickTime)) {
                detail.append(detail.length() > 0 ? "，" : "").append("取车时段 ").append(combo.pickTime);
            }
            comboDetailText.setText(detail.toString());
        } else if (!StringUtils2.isEmpty(bean.regionalPrice)) {
            regionalPriceLayout.setVisibility(View.VISIBLE);
            regionalPriceText.setText("¥" + bean.regionalPrice);
            regionalRemarkText.setText(!StringUtils2.isEmpty(bean.regionalRemark) ? bean.regionalRemark : "无");
        } else {
            normalPriceLayout.setVisibility(View.VISIBLE);
            hourPriceText.setText(!StringUtils2.isEmpty(bean.hourPrice) ? "¥" + bean.hourPrice + "/小时" : "");
            dayPriceText.setText(!StringUtils2.isEmpty(bean.dayPrice) ? "¥" + bean.dayPrice + "/天" : "");
            mileagePriceText.setText(!StringUtils2.isEmpty(bean.mileagePrice) ? "¥" + bean.mileagePrice + "/公里" : "");
        }

        // 不计免赔 is offered only for a price above 0, and starts switched on.
        Double sdewPrice = StringUtils2.parseDouble(bean.sdewPrice);
        // A null parse result or a price of 0 or less hides the box and sets openSofmp to "0".
        // sdewPrice 20 shows the box checked with openSofmp "1".
        if (sdewPrice != null && sdewPrice > 0) {
            sofmpCheckBox.setVisibility(View.VISIBLE);
            sofmpCheckBox.setText(getString(R.string.bujimianpei) + "：¥" + bean.sdewPrice);
            sofmpCheckBox.setChecked(true);
            openSofmp = "1";
            // The listener is attached after setChecked(true), so that first check does not reach
            // it. After that, every toggle updates openSofmp, which getOrderParams sends as
            // openSOFMP.
            sofmpCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    openSofmp = isChecked ? "1" : "0";
                }
            });
        } else {
            sofmpCheckBox.setVisibility(View.GONE);
            openSofmp = "0";
        }

        setTextSafe(pickStationText, bean.pickCarStationName);
        // The car is returned where it was taken unless the renter picks another station.
        if (StringUtils2.isEmpty(returnStationId)) {
            // Filled only while empty, so a reload keeps a station already chosen through a
            // ReturnCarEvent.
            returnStationId = bean.stationId;
            returnCarAddress = bean.pickCarStationName;
        }
        setTextSafe(returnStationText, returnCarAddress);

        pickCarDate = bean.pickCarDate;
        if (StringUtils2.isEmpty(pickCarDate)) {
            // advTimeMin is in minutes ahead of now: 30 adds 30 * 60 * 1000 = 1,800,000 ms, and a
            // null parse result means now.
            Integer advance = StringUtils2.parseInteger(bean.advTimeMin);
            long advanceMillis = (advance == null ? 0 : advance) * 60 * 1000L;
            pickCarDate = DateUtils.format(new Date(System.currentTimeMillis() + advanceMillis), DATE_PATTERN);
        }
        returnCarDate = bean.returnCarDate;
        // A combo is returned the hours it includes after the pick-up.
        Integer comboHours = combo == null ? null : StringUtils2.parseInteger(combo.hireTime);
        Date pick = DateUtils.parse(pickCarDate, DATE_PATTERN);
        // Used only when the server gave no return date and both the combo hours and the pick time
        // parse. A pick at 10:00 with hireTime 4 gives 14:00, adding 4 * 3600000 ms.
        if (StringUtils2.isEmpty(returnCarDate) && comboHours != null && pick != null) {
            returnCarDate = DateUtils.format(new Date(pick.getTime() + comboHours * 3600000L), DATE_PATTERN);
        }
        setTextSafe(pickTimeText, pickCarDate);
        returnTimeText.setText(StringUtils2.isEmpty(returnCarDate) ? "请选择还车时间" : returnCarDate);

        if (!StringUtils2.isEmpty(bean.createOrderTipMsg)) {
            orderTipText.setVisibility(View.VISIBLE);
            orderTipText.setText(bean.createOrderTipMsg);
        } else {
            orderTipText.setVisibility(View.GONE);
        }
        // Enabled only after every order field has its default.
        commitButton.setEnabled(true);
    }

    private String describeCar(DividCarDetailBean2.CarInfo info) {
        if (info == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Power "0" is shown as a fuel car with its fuel level and "1" as an electric car with its
        // charge; any other value adds no type text. A "%" is appended only when the value lacks
        // one, so 80 and 80% both show as 80%.
        if ("0".equals(info.power)) {
            sb.append("燃油车");
            if (!StringUtils2.isEmpty(info.fuelPercentage)) {
                sb.append("  油量").append(info.fuelPercentage).append(info.fuelPercentage.contains("%") ? "" : "%");
            }
        } else if ("1".equals(info.power)) {
            sb.append("电动车");
            if (!StringUtils2.isEmpty(info.electricPercent)) {
                sb.append("  电量").append(info.electricPercent).append(info.electricPercent.contains("%") ? "" : "%");
            }
        }
        if (!StringUtils2.isEmpty(info.mileLeft)) {
            sb.append("  续航").append(info.mileLeft);
        }
        if (!StringUtils2.isEmpty(info.capacity)) {
            sb.append("  ").append(info.capacity).append("座");
        }
        // trim removes the leading double space when no type text was written first.
        return sb.toString().trim();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Type "1" opens the map on the pick-up station's coordinates, while
            // loadReturnStations opens it with type "0" and a station list.
            case R.id.ll_pick_station:
                if (carDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("pickCarAddress", carDetail.pickCarAddress);
                    openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
                }
                break;
            case R.id.ll_return_station:
                if (carDetail != null) {
                    loadReturnStations();
                }
                break;
            case R.id.ll_return_time:
                if (carDetail != null) {
                    chooseReturnTime();
                }
                break;
            case R.id.btn_commit:
                // submitOrder checks carDetail itself.
                submitOrder();
                break;
        }
    }

    /**
     * 还车网点: the stations this car may be returned to, chosen on the station map; the choice comes
     * back as a ReturnCarEvent.
     */
    private void loadReturnStations() {
        loadingDialog.setMessage("获取还车网点信息...");
        loadingDialog.show();
        // The car id comes from the loaded detail, not from the intent extra.
        vehicleApi.getCarById(carDetail.carId, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                List<StationListBean> stations = StringUtils2.isEmpty(result) ? null
                        : JsonUtil.<StationListBean>parseList(result, StationListBean[].class);
                // A null or empty list stops here with a toast, so the map never opens without
                // stations.
                if (stations == null || stations.size() == 0) {
                    ToastUtil.show(getApplicationContext(), "暂无可选的还车网点");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("type", "0");
                // The raw JSON is passed on instead of the parsed list. stationId marks the
                // current choice and falls back to the pick-up station.
                bundle.putString("data", result);
                bundle.putString("stationId", StringUtils2.isEmpty(returnStationId) ? carDetail.stationId : returnStationId);
                openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                loadingDialog.dismiss();
                if (!StringUtils2.isEmpty(msg)) {
                    ToastUtil.show(getApplicationContext(), msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        });
    }

    /**
     * Called by EventBus on the main thread when a return station is chosen on the map.
     */
    public void onEventMainThread(ReturnCarEvent event) {
        // An event without a station id is ignored and the previous choice stays.
        if (!StringUtils2.isEmpty(event.returnCarStationId)) {
            returnStationId = event.returnCarStationId;
            returnCarAddress = event.returnCarStationAddress;
            setTextSafe(returnStationText, returnCarAddress);
        }
    }

    /**
     * A combo fixes its own return time; otherwise the return time is chosen from one hour after
     * the pick-up time up to 30 days after it.
     */
    private void chooseReturnTime() {
        // A combo's return time comes from its hireTime in showCarDetail, so it cannot be edited
        // here.
        if (carDetail.comboInfo != null) {
            ToastUtil.show(getApplicationContext(), "套餐用车的还车时间由套餐确定");
            return;
        }
        Date pick = DateUtils.parse(pickCarDate, DATE_PATTERN);
        // If pickCarDate does not parse, the window is measured from now, so the selector still
        // gets bounds.
        if (pick == null) {
            pick = new Date();
        }
        // A pick at 10:00 offers 11:00 up to the same time 30 days later. The 30L keeps the
        // 2,592,000,000 ms product in long range; it would overflow an int.
        String start = DateUtils.format(new Date(pick.getTime() + 60 * 60 * 1000L), DATE_PATTERN);
        String end = DateUtils.format(new Date(pick.getTime() + 30L * 24 * 60 * 60 * 1000L), DATE_PATTERN);
        // The selected string is stored as given in returnCarDate, and getOrderParams sends it.
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                returnCarDate = time;
                returnTimeText.setText(time);
            }
        }, start, end);
        timeSelector.setTitle("请选择还车时间");
        timeSelector.show();
    }

    private Map<String, String> getOrderParams() {
        // The optional keys comboId, wzcToken and businessType are added only when non-empty. The
        // return date, return station and addresses go through nullToEmpty.
        Map<String, String> map = new HashMap<>();
        if (!StringUtils2.isEmpty(comboId)) {
            map.put("comboId", comboId);//套餐Id
        }
        map.put("carId", carDetail.carId);//车辆Id
        map.put("pickCarDate", pickCarDate);//取车时间
        map.put("returnCarDate", StringUtils2.nullToEmpty(returnCarDate));//还车时间
        map.put("pickStationId", carDetail.stationId);//取车网点Id
        map.put("returnStationId", StringUtils2.nullToEmpty(returnStationId));//还车网点Id
        map.put("pickCarAddress", StringUtils2.nullToEmpty(carDetail.pickCarStationName));//取车网点地址
        map.put("returnCarAddress", StringUtils2.nullToEmpty(returnCarAddress));//还车网点地址
        map.put("payWay", "1");//付款方式: 预付
        map.put("useBond", "false");
        if (!StringUtils2.isEmpty(carDetail.wzcToken)) {
            map.put("wzcToken", carDetail.wzcToken + 6);// wzcToken的值追加上数字6, as PayAfterCarDetailFragment sends it
        }
        map.put("itemIds", "");
        if (!StringUtils2.isEmpty(businessType)) {
            map.put("businessType", businessType);
        }
        map.put("orderSource", "1");
        map.put("useRemainingPay", "false");
        map.put("openSOFMP", openSofmp);//计免赔，1=开通，0=未开通
        return map;
    }

    /**
     * The checks run in order: a loaded detail, a logged-in user (else the login screen opens),
     * and a return time when there is no combo.
     */
    private void submitOrder() {
        if (carDetail == null) {
            return;
        }
        // An empty stored login_user is treated as logged out.
        String user = PrefUtil.getString(getApplicationContext(), "login_user", "");
        if (StringUtils2.isEmpty(user)) {
            createInstance(LoginActivity.class);
            return;
        }
        if (carDetail.comboInfo == null && StringUtils2.isEmpty(returnCarDate)) {
            ToastUtil.show(getApplicationContext(), "请选择还车时间");
            return;
        }
        loadingDialog.setMessage("订单提交中...");
        loadingDialog.show();
        // The button stays disabled while the request runs so a second tap cannot submit twice;
        // each callback below enables it again.
        commitButton.setEnabled(false);
        // getCarList is the call that takes the order map here. A successful body must parse to an
        // order that has an orderId.
        vehicleApi.getCarList(getOrderParams(), new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                commitButton.setEnabled(true);
                DividOrderBean order = StringUtils2.isEmpty(result) ? null : JsonUtil.parseObject(result, DividOrderBean.class);
                // A reply without an orderId is handled like a network failure.
                if (order == null || StringUtils2.isEmpty(order.orderId)) {
                    ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
                    return;
                }
                onOrderCreated(order);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                loadingDialog.dismiss();
                commitButton.setEnabled(true);
                // The server's code and message go to showOrderError, which picks the dialog.
                showOrderError(code, msg);
            }

            @Override
            public void onMessage(String text) {
                loadingDialog.dismiss();
                commitButton.setEnabled(true);
                if (!StringUtils2.isEmpty(text)) {
                    ToastUtil.show(getApplicationContext(), text);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                commitButton.setEnabled(true);
                ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
            }
        });
    }

    /**
     * An order that costs nothing now goes to its detail; any other goes to payment as a new real
     * time order. The time-share screens are closed behind it.
     */
    private void onOrderCreated(DividOrderBean order) {
        Bundle bundle = new Bundle();
        // An empty or zero needPay means nothing is due now, so the order detail opens instead of
        // payment.
        if (StringUtils2.isEmptyOrZero(order.needPay)) {
            bundle.putString("orderId", order.orderId);
            bundle.putBoolean("isClear", true);
            openActivityWithBundle(OrderDetailActivity.class, bundle);
        } else {
            // An orderType of 0 is rewritten before the order is serialized for the payment
            // screen.
            if (order.orderType == 0) {
                order.orderType = 1;// 实时
            }
            bundle.putString("order", JsonUtil.toJson(order));
            bundle.putBoolean("newOrder", true);
            openActivityWithBundle(DividTimePayActivity.class, bundle);
        }
        // Runs in both branches, after the next screen has been started.
        AppManager.getInstance().finishDivideActivities();
    }

    private void showOrderError(String code, String msg) {
        final CommonDialog dialog = new CommonDialog(this, false);
        // Codes are matched ignoring case. ec00040 offers the order list and ec00104 offers
        // BailActivity. Any other code shows msg, and an empty msg shows nothing.
        if ("ec00040".equalsIgnoreCase(code)) {
            dialog.setTextsAndListeners("温馨提示", "您有尚未完结的订单,是否立即查看", "确认", "取消", new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismissDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isClear", true);
                    openActivityWithBundle(OrdersManageActivity.class, bundle);
                }
            }, new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    dialog.dismissDialog();
                }
            });
        } else if ("ec00104".equalsIgnoreCase(code)) {
            dialog.setTextsAndListeners("温馨提示", "您的账户尚未充值保证金，请先充值保证金。", "充值", "取消", new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismissDialog();
                    createInstance(BailActivity.class);
                }
            }, new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    dialog.dismissDialog();
                }
            });
        } else if (!StringUtils2.isEmpty(msg)) {
            dialog.setTextsAndListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    dialog.dismissDialog();
                }
            }, null);
        } else {
            // With no message there is nothing to show, so the dialog is never displayed.
            return;
        }
        dialog.showTipsDialog();
    }

    @Override
    protected void onDestroy() {
        // The unregister matches the register in initViews, and the loading dialog is dismissed so
        // it does not stay open past the activity.
        EventBus.getDefault().unregister(this);
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
