/*
 * Shows one car's rental detail page and builds the order request from it. initView binds the
 * views, reads carId, comboId, regionalId and businessType from the arguments, and builds the
 * header, zoom and content parts of the pull-to-zoom scroll view. It then asks the injected
 * presenter for the detail, and the show* methods fill the page when they are called back. The
 * return-station state is shared by the same-station checkbox, onReturnCarEvent and the commit
 * check, and openSofmp is shared by the franchise switch and getOrderParams. Commit only goes
 * ahead after a return station is set and the tip dialog's confirm button is tapped.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.views.SwitchButton;
import cn.zaldarix.app.views.pullzoomview.PullToZoomScrollViewEx;

import com.bumptech.glide.Glide;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.network.NetworkUtils;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The injected collaborator is typed PayAfterCarDetailContract.PayAfterCarDetailView and arrives
 * through setPresenter. Each request to it goes through the field named presenter.
 */
public class PayAfterCarDetailFragment extends MvpBaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PayAfterCarDetailContract.PayAfterCarDetailPresenter {
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;//标题栏文本显示

    @Bind(R.id.scroll_view)
    PullToZoomScrollViewEx scroll_view;//可放大缩小的视图组件.
    @Bind(R.id.no_net_ground)
    RelativeLayout no_net_ground;//无网络情况下提示视图
    @Bind(R.id.no_net_repeat)
    TextView no_net_repeat;//重新请求数据
    @Bind(R.id.commit)
    TextView commit;//提交按钮
    @Bind(R.id.iv_help_green1)
    ImageView iv_help_green1;//帮助说明

    //头部视图中的文本.
    TextView hourPrice;//分时计价
    TextView dayPrice;//日计价
    TextView mileagePrice;//里程计价
    TextView dayMileagePrice;//日里程计费
    LinearLayout normalCaptionLayout;//头部中的普通租车时显示的布局
    LinearLayout comboCaptionLayout;//头部中的套餐用车时显示的布局
    RelativeLayout areaCaptionLayout;//头部中的区域租金价格的布局
    TextView areaPriceDescHelp;//标注区域租金的说明
    TextView areaRentPrice;//区域租金的总价
    TextView comboPrice;//头部中的套餐活动时间
    View headerView;//头部视图
    View zoomView;//放大部分

    ImageView carPic;//车辆图片
    View contentView;//内容部分
    TextView takeCarStation;//取车网点
    TextView returnCarStation;//还车网点
    TextView carLicenceText;//车辆的车牌号
    RelativeLayout takeCarStationClick;//点击查看取车网点位置
    RelativeLayout returnCarStationClick;//点击选择还车网点
    RelativeLayout priceLayout;//套餐价格布局
    RecyclerView recyclerView;
    RelativeLayout recyclerViewLayout;
    TextView rentPrice;//整套餐价格
    TextView mileageFee;//里程费用
    TextView insurancePrice;//保险费用
    TextView overTimePrice;//超时费用
    PercentLinearLayout regardlessFranchiseLayout; //不计免赔费用
    TextView regardlessFranchiseText;//不计免赔文本展示
    SwitchButton regardlessFranchiseSwitch;//不计免赔开关
    CheckBox sameStationCheckBox;//是否和取车网点为同一个网点.
    View regionalDescView;//区域总费用的说明
    TextView regionalText;//区域总费用的说明.

    /**
     * Starts at "1". showCarDetail sets it to "0" when there is no positive sdewPrice, and the
     * franchise switch can change it afterwards.
     */
    String openSofmp = "1";//计免赔，1=开通，0=未开通
    private PayAfterCarDetailContract.PayAfterCarDetailView presenter;
    private String carId;//车辆Id
    private String comboId;//套餐Id
    private String regionalId;//区域套餐id
    private String businessType;//业务类型
    /**
     * An empty or null value means no return station has been chosen yet, and onClickConfirm stops
     * at that point.
     */
    private String returnStationId;//还车网点Id
    private String returnCarAddress;//还车网点信息
    private LoadingDialog loadingDialog;//加载提示框展示对话框
    private CommonDialog tipDialog;//普通对话框
    private String tempText = "";//临时字符串,
    private DividCarDetailBean2 carDetail;//汽车详情页的对象.
    private AppManager carManager;
    /**
     * Used for the 16:9 header height and as the start offset of the car image slide-in.
     */
    private int screenWidth;//屏幕宽度的数值
    /**
     * Created once in initData. showCarDetail appends to it, and initCarInfoList shows it in a
     * three-column grid.
     */
    private List<CarInfoKeyValue> carInfoList;

    private CarImageTarget imageTarget;
    private CarInfoAdapter carInfoAdapter;
    private String tipMessage = "";//提示信息

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must come first because initData and bindViews use scroll_view and
        // iv_help_green1.
        ButterKnife.bind(this, view);
        readArguments();
        initData();
        // The first load only starts once the presenter has been injected through setPresenter.
        if (presenter != null)
            presenter.showCarDetail(carId, comboId, businessType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_after_car_detail;
    }

    /**
     * The bundle should carry the keys that readArguments reads.
     */
    public static PayAfterCarDetailFragment newInstance(Bundle bundle) {
        PayAfterCarDetailFragment payAfterCarDetailFragment = new PayAfterCarDetailFragment();
        payAfterCarDetailFragment.setArguments(bundle);
        return payAfterCarDetailFragment;
    }

    /**
     * 从Bundle中传递的数据中读取参数
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults when a key is missing: carId becomes null, comboId and regionalId become
            // empty, and businessType becomes "3". Without any arguments all four stay null.
            carId = arguments.getString("carId");
            comboId = arguments.getString("comboId", "");
            regionalId = arguments.getString("regionalId", "");
            businessType = arguments.getString("businessType", "3");

        }
    }

    @Override
    public void setPresenter(PayAfterCarDetailContract.PayAfterCarDetailView view) {
        presenter = view;
    }

    //点击事件接收处理方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_take_car_station_click://查看取车网点位置
                // The map screen opens only when the network is up and the detail has loaded.
                // Otherwise a network toast is shown, even when only carDetail is missing.
                if (NetworkUtils.isNetworkAvailable(hostActivity.getApplicationContext()) && carDetail != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);
                    bundle.putString("longitude", carDetail.longitude);
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetail.pickCarAddress);
                    hostActivity.openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
                } else {
                    showError("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.in_return_car_station_click://选择还车网点
                if (null != carDetail && !StringUtils2.isEmpty(carDetail.carId)) {//此处不做还车网点和取车网点是否为同一网点的判断
                    // Hands the car id to the collaborator's showError. Nothing happens until a
                    // detail with a car id has loaded.
                    presenter.showError(carDetail.carId);
                }
                break;
            case R.id.area_price_desc_help://区域价格租金说明
                // regionalDescView is inflated in bindViews, and showAreaCaption fills its text.
                tipDialog.setTipsDialog("车辆租金", regionalDescView, null);
                tipDialog.showTipsDialog();
                break;
            case R.id.iv_help_green1://帮助中心
                startActivity(new Intent(getContext(), HelpCenterActivity.class));
                break;
        }
    }

    /**
     * 重新请求网络时操作
     */
    @OnClick(R.id.no_net_repeat)
    public void onClickReTry() {
        // Repeats the first request with the same arguments.
        presenter.showCarDetail(carId, comboId, businessType);
    }

    /**
     * 提交订单信息
     */
    @OnClick(R.id.commit)
    public void onClickConfirm() {

        // Three cases. With no detail, a toast is shown and the method returns. With no return
        // station, a "please choose" toast is shown. Otherwise a confirmation dialog opens.
        if (carDetail == null) {
            showError("车辆详情不能为空！");
            return;
        } else if (StringUtils2.isEmpty(returnStationId)) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.please_choose_station));
        } else {
            // Falls back to "..." when the server gave no tip text.
            tipMessage = StringUtils2.isEmpty(carDetail.createOrderTipMsg) ? "..." : carDetail.createOrderTipMsg;
            tipDialog.setTextsAndListeners("温馨提示", tipMessage, "确定", "取消",
                    new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            // Only the left "确定" button goes on to presenter.showLoading. The
                            // right "取消" button just closes the dialog.
                            tipDialog.dismissDialog();
                            presenter.showLoading();
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            tipDialog.dismissDialog();
                        }
                    });
            tipDialog.showTipsDialog();
        }
    }

    /**
     * 返回上一页操作
     */
    @OnClick(R.id.back)
    public void onBack() {
        // Back ends the host activity through the same path as onConfirmRestricted.
        onConfirmRestricted();
    }

    @Override
    public void showError(String error) {
        // Uses the application context, so the toast does not depend on hostActivity.
        ToastUtil.showToast(MyApplication.getContext(), error);
    }

    @Override
    public void showProgress(String message) {
        // The message is set first. A dialog that is already showing is dismissed and shown again,
        // so the new text appears.
        loadingDialog.setMessage(message);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    /**
     * 隐藏加载提示框
     */
    @Override
    public void hideLoading() {
        // loadingDialog only exists after initData, so the null check allows this call before
        // that.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setTitle(String title) {
        // Skipped once the fragment is detached, so toolbar_title is not touched then.
        if (isAdded()) {
            toolbar_title.setText(title);
        }
    }

    /**
     * 是否显示没有网络的相关页面
     *
     * @param isError 是否无网络
     */
    @Override
    public void showRetry(boolean isError) {
        // Returns early when the views are not bound, before bind or after unbind.
        if (no_net_ground == null || scroll_view == null) {
            return;
        }

        if (commit == null) {
            return;
        }
        // The error state shows a fixed title. The normal state clears it until showCarDetail sets
        // the car name.
        setTitle(isError ? "车辆详情页" : "");

        no_net_ground.setVisibility(isError ? View.VISIBLE : View.GONE);
        scroll_view.setVisibility(isError ? View.GONE : View.VISIBLE);
        commit.setVisibility(isError ? View.GONE : View.VISIBLE);
    }

    /**
     * 打开网点地图
     */
    @Override
    public void showStations(String isPick) {
        if (hostActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", "0");
            bundle.putString("data", isPick);
            // Centres on the chosen return station, or on the pick station when none is chosen. In
            // the second case carDetail must already be loaded.
            bundle.putString("stationId", StringUtils2.isEmpty(returnStationId) ? carDetail.stationId : returnStationId);
            hostActivity.openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
        }
    }

    @Override
    public void navigateToLogin() {
        hostActivity.createInstance(LoginActivity.class);
    }

    @Override
    public Map<String, String> getOrderParams() {
        // Needs a loaded carDetail. comboId is only sent when it is non-empty, and both dates go
        // out empty.
        Map<String, String> map = new HashMap<>();
        if (!StringUtils2.isEmpty(comboId)) {
            map.put("comboId", comboId);//套餐Id
        }
        map.put("carId", carDetail.carId);//车辆Id
        map.put("pickCarDate", "");//接车时间
        map.put("returnCarDate", "");//还车时间
        map.put("pickStationId", carDetail.stationId);//取车网点Id
        map.put("returnStationId", returnStationId);//还车网点Id
        map.put("pickCarAddress", carDetail.pickCarStationName);//取车网点地址
        map.put("returnCarAddress", returnCarAddress);//还车网点地址
        map.put("payWay", "2");//付款方式
        map.put("useBond", "false");//是否使用保证金
        map.put("wzcToken", carDetail.wzcToken + 6);    // wzcToken的值追加上数字6
        map.put("itemIds", "");
        map.put("businessType", businessType);
        map.put("orderSource", "1");
        map.put("useRemainingPay", "false");//是否使用剩余支付
        map.put("openSOFMP", openSofmp);//计免赔，1=开通，0=未开通 只要计免赔价格大于0就默认开启，如果关闭就弹出提示框！
        return map;
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void openActivity(int targetType, Class<?> targetActivity, Bundle bundle) {
        // The new screen is always opened. Type 1 also asks AppManager to finish the reserve
        // activities.
        hostActivity.openActivityWithBundle(targetActivity, bundle);
        if (1 == targetType) {
            carManager.finishReserveActivities();
        }
    }

    @Override
    public void onConfirmRestricted() {
        // Closes the whole host activity, not just this fragment.
        hostActivity.finish();
    }

    public void onReturnCarEvent(ReturnCarEvent event) {
        //保存还车网点Id
        returnStationId = event.returnCarStationId;
        returnCarAddress = event.returnCarStationAddress;
        if (!StringUtils2.isEmpty(returnStationId)) {
            // carDetail must be loaded here. A match ticks the same-station box, whose listener
            // then copies the pick station's id and name.
            if (returnStationId.equals(carDetail.stationId)) {
                sameStationCheckBox.setChecked(true);
            } else {
                // Unticking can fire onCheckedChanged, which clears returnStationId and
                // returnCarAddress. That is why the event values are assigned again right after.
                sameStationCheckBox.setChecked(false);
                returnStationId = event.returnCarStationId;
                returnCarAddress = event.returnCarStationAddress;
                returnCarStation.setText(shortenAddress(returnCarAddress));
            }
        } else {
            returnCarStation.setText("请选择还车网点");
        }
    }

    @Override
    public boolean isRentMode() {
        // Area (regional) rental applies only when a regionalId was passed in.
        return !StringUtils2.isEmpty(regionalId);
    }

    /**
     * 显示普通租车方式的头部视图内容
     */
    @Override
    public void showDetail(DividCarDetailBean2 carDetail) {
        // Each of the three header modes shows exactly one caption layout. priceLayout is visible
        // only in combo mode.
        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);

        normalCaptionLayout.setVisibility(View.VISIBLE);
        areaCaptionLayout.setVisibility(View.GONE);
        // A missing price leaves the field blank; otherwise "¥" is put in front, so "12" shows as
        // "¥12".
        hourPrice.setText(!StringUtils2.isEmpty(carDetail.hourPrice) ? "¥" + carDetail.hourPrice : "");
        dayPrice.setText(!StringUtils2.isEmpty(carDetail.dayPrice) ? "¥" + carDetail.dayPrice : "");
        mileagePrice.setText(!StringUtils2.isEmpty(carDetail.mileagePrice) ? "¥" + carDetail.mileagePrice : "");
        dayMileagePrice.setText(!StringUtils2.isEmpty(carDetail.dayMileagePrice) ? "¥" + carDetail.dayMileagePrice : "");
    }

    /**
     * 显示套餐用车方式头部信息内容
     */
    @Override
    public void showComboInfo(DividCarDetailBean2.ComboInfo comboInfo) {
        comboCaptionLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);

        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.GONE);
        // In combo mode every missing value shows as "未知" instead of blank.
        comboPrice.setText("活动时间：" + (!StringUtils2.isEmpty(comboInfo.limitTime) ? comboInfo.limitTime : "未知"));
        rentPrice.setText(!StringUtils2.isEmpty(comboInfo.rentPrice) ? "¥" + comboInfo.rentPrice : "未知");
        mileageFee.setText(!StringUtils2.isEmpty(comboInfo.mileagePrice) ? "¥" + comboInfo.mileagePrice : "未知");
        insurancePrice.setText(!StringUtils2.isEmpty(comboInfo.insurancePrice) ? "¥" + comboInfo.insurancePrice : "未知");
        overTimePrice.setText(!StringUtils2.isEmpty(comboInfo.timeOutFee) ? "¥" + comboInfo.timeOutFee : "未知");
    }

    /**
     * 区域租金显示头布局处理.
     */
    @Override
    public void showAreaCaption(DividCarDetailBean2 carDetail) {
        // regionalText lives in the help dialog view, so this text appears when
        // area_price_desc_help is tapped.
        regionalText.setText(!StringUtils2.isEmpty(carDetail.regionalRemark) ? carDetail.regionalRemark : "无");
        areaRentPrice.setText(!StringUtils2.isEmpty(carDetail.regionalPrice) ? "¥" + carDetail.regionalPrice : "");

        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);

        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.VISIBLE);
    }

    private void initCarInfoList() {
        // Builds a new adapter over carInfoList each time it is called, laid out as a vertical
        // grid of three columns.
        carInfoAdapter = new CarInfoAdapter(carInfoList);
        recyclerView.setHasFixedSize(true);

        FullyGridLayoutManager manager = new FullyGridLayoutManager(hostActivity.getApplicationContext(), 3);
        manager.setOrientation(FullyGridLayoutManager.VERTICAL);
        manager.setAutoMeasureEnabled(true);
        manager.requestLayout();
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(carInfoAdapter);

    }

    /**
     * 显示车辆详情
     */
    @Override
    public void showCarDetail(DividCarDetailBean2 carDetail) {
        // Kept for the click handlers, the checkbox, showStations and getOrderParams, which all
        // read it.
        this.carDetail = carDetail;
        DividCarDetailBean2.CarInfo carInfo = carDetail.carInfo;
        // The memory cache is cleared here, while the disk cache is cleared on a new thread
        // because Glide does not allow that on the main thread.
        Glide.get(hostActivity.getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(hostActivity.getApplicationContext()).clearDiskCache();
            }
        }).start();
        // The bitmap goes to imageTarget, which sets carPic and starts the slide-in, or falls back
        // to a default picture.
        Glide.with(hostActivity.getApplicationContext())
                .load(carDetail.carBigPic)
                .asBitmap()
                .centerCrop()
                .into(imageTarget);
        if (!StringUtils2.isEmpty(carDetail.pickCarStationName)) {
            String address = shortenAddress(carDetail.pickCarStationName);
            takeCarStation.setText(address);
        } else {
            takeCarStation.setText("未知");
        }
        setTitle(!StringUtils2.isEmpty(carDetail.carName) ? carDetail.carName : "未知");
        // The franchise row is shown only for a positive price, with the switch starting on. A
        // non-numeric sdewPrice makes parseDouble throw. When the price is empty or zero or below,
        // the row's visibility is left unchanged and openSofmp becomes "0".
        if (!StringUtils2.isEmpty(carDetail.sdewPrice) && Double.parseDouble(carDetail.sdewPrice) > 0) {//大于0时才会展示出来
            regardlessFranchiseLayout.setVisibility(View.VISIBLE);
            regardlessFranchiseSwitch.setChecked(true);
            regardlessFranchiseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch off only shows a notice. openSofmp becomes "0" when the
                    // notice's single button is tapped, so the switch can read off while "1" is
                    // still sent.
                    if (!isChecked) {
                        tipDialog.setTextsAndListeners(getString(R.string.notice),
                                getString(R.string.notice_of_franchise), getString(R.string.comfirm),
                                null, new CommonDialog.LeftClickListener() {
                                    @Override
                                    public void onLeftClick() {
                                        tipDialog.dismissDialog();
                                        openSofmp = "0";

                                    }
                                }, null);
                        tipDialog.showTipsDialog();
                    } else {
                        openSofmp = "1";
                    }
                }
            });

            regardlessFranchiseText.setText(getContext().getString(R.string.bujimianpei) + "：¥" + carDetail.sdewPrice);
        } else {
            openSofmp = "0";
        }
        if (null != carInfo) {
            carLicenceText.setText(!StringUtils2.isEmpty(carInfo.license) ? "车牌照号：" + MyApplication.nullToEmpty(carInfo.license) : "车牌照号：未知");
            // 0-燃油车 1-电动车
            if (!StringUtils2.isEmpty(carInfo.power)) {
                // The first entry shares car_type_icon. A power value other than "0" or "1" adds
                // nothing from this block.
                CarInfoKeyValue keyValue = new CarInfoKeyValue();
                keyValue.setPicId(R.drawable.car_type_icon);

                // Fuel cars add entries in a fixed order: type, fuel grade, displacement, range
                // and fuel level. Each of the last four appears only when its value is present.
                if (carInfo.power.equals("0")) {
                    keyValue.setName("燃油车");
                    carInfoList.add(keyValue);
                    //燃油型号
                    if (!StringUtils2.isEmpty(carInfo.fuel)) {
                        keyValue = new CarInfoKeyValue();
                        keyValue.setName(carInfo.fuel);
                        keyValue.setPicId(R.drawable.car_oil_type_icon);
                        carInfoList.add(keyValue);
                    }

                    if (!StringUtils2.isEmpty(carInfo.sweptVolume)) {
                        //排量
                        keyValue = new CarInfoKeyValue();
                        keyValue.setName("排量" + carInfo.sweptVolume);
                        keyValue.setPicId(R.drawable.car_displacement_icon);
                        carInfoList.add(keyValue);
                    }

                    if (!StringUtils2.isEmpty(carInfo.mileLeft)) {
                        //续航
                        keyValue = new CarInfoKeyValue();
                        keyValue.setName("续航" + carInfo.mileLeft);
                        keyValue.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(keyValue);
                    }

                    if (!StringUtils2.isEmpty(carInfo.fuelPercentage)) {
                        //油量
                        keyValue = new CarInfoKeyValue();
                        keyValue.setName("油量" + carInfo.fuelPercentage);
                        keyValue.setPicId(R.drawable.car_detail_oil_percent);
                        carInfoList.add(keyValue);
                    }
                } else if (carInfo.power.equals("1")) {
                    keyValue.setName("电动车");
                    carInfoList.add(keyValue);
                    if (!StringUtils2.isEmpty(carInfo.electricVolume)) {
                        //续航
                        keyValue = new CarInfoKeyValue();
                        keyValue.setName("续航" + carInfo.electricVolume);
                        keyValue.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(keyValue);
                    }

                    if (!StringUtils2.isEmpty(carInfo.electricPercent)) {
                        //电量
                        keyValue = new CarInfoKeyValue();
                        keyValue.setName("电量" + carInfo.electricPercent);
                        keyValue.setPicId(R.drawable.car_electric_icon);
                        carInfoList.add(keyValue);
                    }
                }
            }
            //乘客容量
            if (!StringUtils2.isEmpty(carInfo.capacity)) {
                CarInfoKeyValue keyValue1 = new CarInfoKeyValue();
                // For example, a capacity of "5" shows as "5座".
                keyValue1.setName((carInfo.capacity) + "座");
                keyValue1.setPicId(R.drawable.car_seats_icon);
                carInfoList.add(keyValue1);
            }

            //驾龄要求
            CarInfoKeyValue keyValue2;
            // One driving-age entry is always added, and "不限驾龄" is used when age is empty.
            if (!StringUtils2.isEmpty(carInfo.age)) {
                keyValue2 = new CarInfoKeyValue();
                keyValue2.setName(carInfo.age);
                keyValue2.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(keyValue2);
            } else {
                keyValue2 = new CarInfoKeyValue();
                keyValue2.setName("不限驾龄");
                keyValue2.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(keyValue2);
            }


        } else {
            // Without carInfo nothing is added to the list, and only the licence text changes.
            carLicenceText.setText("车牌照号:未知");
        }

        // The grid is rebuilt after the list is filled, so it shows all entries added so far.
        initCarInfoList();
    }

    /**
     * 对地址进行简化处理
     */
    private String shortenAddress(String carDetail) {
        // Strings of up to 16 characters come back unchanged, and empty or null input comes back
        // as is. Longer ones keep characters 0 to 14 and get "..." once: a 20-character name
        // becomes 15 characters plus "...", 18 in all.
        StringBuilder builder = new StringBuilder();
        if (!StringUtils2.isEmpty(carDetail)) {
            if (carDetail.length() > 16) {
                for (int i = 0; i < carDetail.length(); i++) {
                    if (i <= 14) {
                        builder.append(carDetail.charAt(i));
                    } else {
                        // If the 15 kept characters already contain "...", nothing more is
                        // appended.
                        if (!builder.toString().contains("...")) {
                            builder.append("...");
                        }
                    }
                }
                return builder.toString();
            } else {
                return carDetail;
            }
        }
        return carDetail;
    }

    /**
     * 数据的初始化操作
     */
    private void initData() {
        // The dialogs, list and inflated parts must exist before bindViews and the show* methods
        // use them.
        imageTarget = new CarImageTarget(this);
        carManager = AppManager.getInstance();
        loadingDialog = new LoadingDialog(hostActivity, "");
        tipDialog = new CommonDialog(hostActivity, false);

        carInfoList = new ArrayList<>();
        setTitle("");
        // The three parts are inflated without a parent and then handed to scroll_view.
        headerView = LayoutInflater.from(hostActivity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_head_view, null, false);
        zoomView = LayoutInflater.from(hostActivity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_zoom_view, null, false);
        contentView = LayoutInflater.from(hostActivity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_content_view, null, false);
        //设置头部视图、放大、内容
        scroll_view.setHeaderView(headerView);
        scroll_view.setZoomView(zoomView);
        scroll_view.setScrollContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The header height is 9/16 of the screen width; a width of 1080 gives 1080 / 16 * 9 =
        // 607.5, cut to 607.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 16f * 9f));
        scroll_view.setHeaderLayoutParams(lp);
        // Must run after the three inflations, because it looks up views inside them.
        bindViews();
    }

    /**
     * 绑定图标视图组件
     */
    private void bindViews() {
        hourPrice = (TextView) headerView.findViewById(R.id.tv_hour_price);
        dayPrice = (TextView) headerView.findViewById(R.id.tv_hour_price1);
        mileagePrice = (TextView) headerView.findViewById(R.id.tv_mile_price);
        dayMileagePrice = (TextView) headerView.findViewById(R.id.tv_mile_price1);
        normalCaptionLayout = (LinearLayout) headerView.findViewById(R.id.rl_float_caption_nomal);
        comboCaptionLayout = (LinearLayout) headerView.findViewById(R.id.rl_float_caption_combo);
        areaCaptionLayout = (RelativeLayout) headerView.findViewById(R.id.rl_float_caption_area);//指定区域顶部显示
        areaRentPrice = (TextView) headerView.findViewById(R.id.tv_area_rent_price);//区域总计价格
        areaPriceDescHelp = (TextView) headerView.findViewById(R.id.area_price_desc_help);//区域价格说明
        comboPrice = (TextView) headerView.findViewById(R.id.tv_combo_price);
        // The help icon's click goes to onClick, which opens HelpCenterActivity.
        iv_help_green1.setOnClickListener(this);

        carPic = (ImageView) zoomView.findViewById(R.id.iv_car_pic);

        takeCarStation = (TextView) contentView.findViewById(R.id.in_take_car_station);
        returnCarStation = (TextView) contentView.findViewById(R.id.in_return_car_station);
        carLicenceText = (TextView) contentView.findViewById(R.id.tv_car_licence);
        takeCarStationClick = (RelativeLayout) contentView.findViewById(R.id.in_take_car_station_click);
        returnCarStationClick = (RelativeLayout) contentView.findViewById(R.id.in_return_car_station_click);
        recyclerViewLayout = (RelativeLayout) contentView.findViewById(R.id.recyclerview_rl);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        priceLayout = (RelativeLayout) contentView.findViewById(R.id.price_rl);
        rentPrice = (TextView) contentView.findViewById(R.id.tv_rent_price);
        mileageFee = (TextView) contentView.findViewById(R.id.tv_mileage_price);
        insurancePrice = (TextView) contentView.findViewById(R.id.tv_insurance_price);
        overTimePrice = (TextView) contentView.findViewById(R.id.tv_over_time_price);
        regardlessFranchiseLayout = (PercentLinearLayout) contentView.findViewById(R.id.pll_regardless_of_franchise);
        regardlessFranchiseText = (TextView) contentView.findViewById(R.id.tv_regardless_of_franchise);
        regardlessFranchiseSwitch = (SwitchButton) contentView.findViewById(R.id.sb_regardless_of_franchise);
        sameStationCheckBox = (CheckBox) contentView.findViewById(R.id.cb_same_or_not);
        // The checkbox reports to onCheckedChanged. The franchise switch gets its own listener in
        // showCarDetail.
        sameStationCheckBox.setOnCheckedChangeListener(this);
        takeCarStationClick.setOnClickListener(this);//点击查看取车网点位置
        returnCarStationClick.setOnClickListener(this);//点击选择还车网点
        areaPriceDescHelp.setOnClickListener(this);//区域租金说明布局处理.
        // Inflated once and never attached. It is passed to tipDialog when the area price help is
        // tapped.
        regionalDescView = View.inflate(MyApplication.getContext(), R.layout.dialog_tips_contents_regional_desc, null);
        regionalText = (TextView) regionalDescView.findViewById(R.id.regional_tv);
    }

    /**
     * 选择框选择改变时
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the same-station checkbox is handled here.
        switch (buttonView.getId()) {
            case R.id.cb_same_or_not:
                // Before the detail has loaded, the tick changes nothing except the checkbox
                // state, which is only logged.
                if (null == carDetail || StringUtils2.isEmpty(carDetail.pickCarStationName)) {
                    Logger2.log("payaftercardetailfragment", "车辆详情为null或者取车网点名称为null");
                    return;
                }
                if (isChecked) {
                    //选中
                    returnStationId = carDetail.stationId;
                    returnCarAddress = carDetail.pickCarStationName;
                    returnCarStation.setText(shortenAddress(returnCarAddress));//和取车网点为同一个网点

                } else {
                    //没选中
                    returnStationId = "";
                    returnCarAddress = "";//清除地址信息.
                    returnCarStation.setText("请选择还车网点");
                }
                break;
        }
    }


    /**
     * 用于Glide展示图片的车辆图片对象
     */
    private static class CarImageTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        /**
         * The soft reference keeps the image request from holding the fragment strongly.
         */
        private SoftReference<PayAfterCarDetailFragment> fragmentRef;

        public CarImageTarget(PayAfterCarDetailFragment fragment) {
            fragmentRef = new SoftReference<PayAfterCarDetailFragment>(fragment);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // On failure the default car picture is shown and slides in the same way.
            super.onLoadFailed(e, errorDrawable);
            PayAfterCarDetailFragment fragment = fragmentRef.get();
            // Skips the work when the fragment is gone or detached, so the views are not touched
            // after that.
            if (fragment != null && fragment.isAdded()) {
                fragment.carPic.setImageDrawable(fragment.getResources().getDrawable(R.drawable.car_detail_default));
                fragment.animateCarImage();
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            PayAfterCarDetailFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                fragment.carPic.setImageBitmap(resource);
                fragment.animateCarImage();
            }
        }
    }

    /**
     * 车辆图片加载动画
     */
    private void animateCarImage() {
        // Slides the picture in from one screen width to the right, over 500 ms, slowing down at
        // the end.
        ObjectAnimator anim = ObjectAnimator.ofFloat(carPic, "translationX",
                screenWidth, 0f);
        anim.setDuration(500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound fields, which makes showRetry return early. Then the
        // presenter reference is dropped.
        ButterKnife.unbind(this);
        presenter = null;
    }
}
