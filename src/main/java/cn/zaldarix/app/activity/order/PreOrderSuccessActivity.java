/*
 * Shows a booked long-term rental from the JSON passed in the "data" extra and offers the next
 * steps. Each onResume parses that JSON into orderDetail, fills the labels, wires the click
 * listeners and stores the order id with a notice flag in preferences. A failed parse shows a
 * toast and, one second later, returns to HomeActivity with the task cleared. widgetClick then
 * opens the order detail, a store location map, the in-store payment notice, or online payment
 * built from the order's single price segment.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 长租预约成功界面
 */
public class PreOrderSuccessActivity extends BaseActivity {

    private static final Object TAG = "PreOrderSuccessActivity";
    private Toolbar toolbar;
    private TextView orderNumberText;    //界面的订单号
    private TextView carTypeText;        //界面的车型
    private TextView pickCarStoreText;   //界面的取车门店
    private TextView returnCarStoreText; //界面的还车门店
    private TextView amountText;         //界面的金额
    private TextView startTimeText;      //界面的开始时间
    private TextView endTimeText;        //界面的结束时间
    private TextView holdTimeText;       //界面的时长
    private Button shopPayButton;        //界面的门店支付
    private Button onlinePayButton;      //界面的在线支付
    private RelativeLayout getCarLocLayout; //界面的取车门店位置
    private RelativeLayout returnCarLocLayout; //还车门店的位置
    private RelativeLayout orderNumberLayout; //订单的编号

    /**
     * Stays null when the extra is missing or empty, and then onResume does nothing.
     */
    private String orderData;            //接受上一个界面传来的订单数据
    /**
     * Rebuilt from orderData on every resume; the click handlers read it.
     */
    private OrderDetailBean orderDetail; //订单详情

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preorder_success;
    }

    @Override
    public void initViews() {
        findViews();
        // Only stores the string; parsing waits for onResume.
        readIntentData();
        ToolbarHelper.setupToolbar(this, toolbar, R.string.preorder_success);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;
        String data = intent.getStringExtra("data");
        Logger2.log(TAG, "在PreOrderSuccessActivity界面接受的data : " + data);
        if (!StringUtils2.isEmpty(data)) {
            orderData = data;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because parsing happens here rather than once, returning from another screen rebuilds
        // the view and rewrites the preferences.
        if (!StringUtils2.isEmpty(orderData)) {
            loadOrderDetail();
            // Preferences are written only after a successful parse, with the notice flag set to
            // true; the in-store payment button clears it.
            if (orderDetail != null) {
                PrefUtil.put(this, "longOrderId", orderDetail.orderId);
                PrefUtil.put(this, "longOrderNotice", true);
            }
        }
    }

    private void loadOrderDetail() {
        orderDetail = JsonUtil.fromJson(orderData, OrderDetailBean.class);
        if (orderDetail != null) {
            Logger2.log(TAG, "获取到了订单详情信息,刷新界面显示");
            showOrderDetail();
        } else {
            ToastUtil.show(this, "app大姨妈了, 您体谅下!");
            // Message 0 after 1000 ms sends the user home, which leaves time for the toast to
            // show.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Created with the looper of the constructing main thread, so messages run on the UI thread;
     * values 0 and 1 both open HomeActivity with the task cleared.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
                case 1:
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
            }
        }
    };

    private void showOrderDetail() {
        setTextSafe(carTypeText,orderDetail.carTypeName);
        setTextSafe(orderNumberText,orderDetail.orderNumber);
        setTextSafe(pickCarStoreText,orderDetail.pickCarStoreName);
        setTextSafe(returnCarStoreText,orderDetail.returnCarStoreName);
        // The order-number row, the location rows and the in-store payment button are wired for
        // every parsed order, before the segment check can return.
        shopPayButton.setOnClickListener(this);
        getCarLocLayout.setOnClickListener(this);
        returnCarLocLayout.setOnClickListener(this);
        orderNumberLayout.setOnClickListener(this);
        //车辆"分段计算的费用" 详细费用不能为空 , 分段计算费用大小等于 1 , 才能进行赋值
        if (orderDetail.detailPrice == null || orderDetail.detailPrice.orderSonPrice == null || orderDetail.detailPrice.orderSonPrice.size() != 1 || orderDetail.detailPrice.orderSonPrice.get(0) == null) return;
        OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
        // Shortens the year from four digits to two for display; the duration below uses the
        // original strings with the full pattern.
        String startTime = DateFormatUtil.reformat(sonPrice.startTime,"yyyy-MM-dd HH:mm","yy-MM-dd HH:mm");
        String endTime = DateFormatUtil.reformat(sonPrice.endTime,"yyyy-MM-dd HH:mm","yy-MM-dd HH:mm");
        String holdTimes = DateUtils.getDuration(sonPrice.startTime,sonPrice.endTime,"yyyy-MM-dd HH:mm");
        // An empty amount shows ¥0.00 instead of a bare symbol.
        if (!StringUtils2.isEmpty(sonPrice.actuallyAmount)) {
            setTextSafe(amountText,"¥" + sonPrice.actuallyAmount);
        } else {
            setTextSafe(amountText,"¥0.00");
        }

        setTextSafe(startTimeText , startTime);
        setTextSafe(endTimeText , endTime);
        setTextSafe(holdTimeText , holdTimes);
        // Online payment charges the single segment's amount, so it is offered only here.
        onlinePayButton.setOnClickListener(this);
    }

    private void findViews() {
        toolbar = findView(R.id.toolbar);
        carTypeText = findView(R.id.tv_car_type);
        orderNumberText = findView(R.id.tv_order_number_value);
        pickCarStoreText = findView(R.id.tv_get_car_loc);
        returnCarStoreText = findView(R.id.tv_return_car_loc);
        amountText = findView(R.id.tv_order_amount);
        startTimeText = findView(R.id.tv_start_time);
        endTimeText = findView(R.id.tv_end_time);
        holdTimeText = findView(R.id.tv_hold_time);
        shopPayButton = findView(R.id.btn_shop_pay);
        onlinePayButton = findView(R.id.btn_online_pay);
        getCarLocLayout = findView(R.id.rl_get_car_loc);
        returnCarLocLayout = findView(R.id.rl_return_car_loc);
        orderNumberLayout = findView(R.id.rl_order_number);
    }

    @Override
    public void widgetClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.rl_order_number:
                bundle = new Bundle();
                // orderDetail needs no null check here because this listener is attached only
                // after a successful parse.
                bundle.putString("orderId", orderDetail.orderId);
                // Passes rentType 2 and finishes this screen once the detail opens.
                bundle.putInt("rentType", 2);
                openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
                break;
            case R.id.rl_get_car_loc:     //查看取车位置
                if (orderDetail == null)
                    return;
                // Both coordinates are required; a missing one shows a toast and opens nothing.
                if (StringUtils2.isEmpty(orderDetail.pickCarStoreLatitude) ||
                        StringUtils2.isEmpty(orderDetail.pickCarStoreLongitude)) {
                    ToastUtil.show(getApplicationContext(), "没有取车门店的地理位置信息");
                    return;
                }
                bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");
                // stationType is "0" for pickup and "1" for return, while the address always
                // travels under the pickCarAddress key.
                bundle.putString("stationType", "0");
                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
                break;
            case R.id.rl_return_car_loc:  //查看还车位置
                if (orderDetail == null)
                    return;
                if (StringUtils2.isEmpty(orderDetail.returnCarStoreLatitude) ||
                        StringUtils2.isEmpty(orderDetail.returnCarStoreLongitude)) {
                    ToastUtil.show(getApplicationContext(), "没有还车门店的地理位置信息");
                    return;
                }
                bundle = new Bundle();
                bundle.putString("latitude", orderDetail.returnCarStoreLatitude);
                bundle.putString("longitude", orderDetail.returnCarStoreLongitude);
                bundle.putString("type", "1");
                bundle.putString("stationType", "1");
                bundle.putString("pickCarAddress", orderDetail.returnCarStoreAddress);
                openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
                break;
            case R.id.btn_shop_pay:   //线下门店支付
                // Clears the notice flag stored on resume, though a later resume sets it to true
                // again, then hands the original JSON unchanged to the notice screen.
                PrefUtil.put(this, "longOrderNotice", false);
                bundle = new Bundle();
                bundle.putString("order", orderData);
                openActivityWithBundle(ShopOrderNoticeActivity.class, bundle);
                break;
            case R.id.btn_online_pay:   //在线支付
                DividOrderBean dividOrder = new DividOrderBean();
                // This listener exists only when the single-segment check in showOrderDetail
                // passed, which guards the get(0) below.
                dividOrder.orderId = orderDetail.orderId;
                dividOrder.orderAmount = orderDetail.detailPrice.orderSonPrice.get(0).actuallyAmount;
                // needPay equals the full segment amount, the boolean extra tells the payment
                // screen who opened it, and this screen finishes.
                dividOrder.needPay = dividOrder.orderAmount;
                dividOrder.orderType = 7;
                dividOrder.orderNumber = orderDetail.orderNumber;
                bundle = new Bundle();
                bundle.putString("order", JsonUtil.toJson(dividOrder));
                bundle.putBoolean("comeFromPreOrderSuccessActivity", true);
                openActivityWithBundleAndFinish(DividTimePayActivity.class, bundle);
                break;
        }
    }
}
