/*
 * Shows the details of a reservation order that was just placed and offers follow-up actions.
 * onCreate binds the views, reads a JSON string from the launching intent's "data" extra, parses
 * it into orderDetail and fills the text views with car type, company, store and time data. Each
 * click handler reads orderDetail and returns early when it is null: confirm opens the order
 * detail page, the store-name and car-location rows open a map page for the pick-up store, and the
 * phone row asks before dialing. Back, by button or system key, goes to the home screen.
 */
package cn.zaldarix.app.activity.reserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 预约订单相关信息显示
 */
public class ReserveOrderSuccessActivity extends BaseActivity {
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;           // 车型
    @Bind(R.id.tv_company_name_value)
    TextView tv_company_name_value; // 公司名称
    @Bind(R.id.tv_shop_name_value)
    TextView tv_shop_name_value;    // 取车门店名称
    @Bind(R.id.tv_shop_addr_value)
    TextView tv_shop_addr_value;    // 取车门店地址
    @Bind(R.id.tv_shop_phone_value)
    TextView tv_shop_phone_value;   // 取车门店电话
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;         // 用车时间
    @Bind(R.id.tv_hold_time)
    TextView tv_hold_time;          // 预计用车时长
    @Bind(R.id.tv_end_time)
    TextView tv_end_time;           // 预计还车时间

    /**
     * Created once in onCreate and reused for every phone tap; onTelShopPhone sets its texts and
     * listeners again each time.
     */
    private CommonDialog phoneDialog;
    /**
     * Null until parseOrder gets a non-null result from JsonUtil. It stays null if the intent or
     * its "data" payload is missing, and every click handler checks for that.
     */
    private OrderDetailBean orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before parseIntentData, because fillViews writes to the bound
        // TextViews; in the other order those fields would still be null.
        ButterKnife.bind(this);

        parseIntentData();
        // The dialog is created even when parsing stopped early, so phoneDialog is set once
        // onCreate finishes.
        initDialog();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields before the base class's own teardown runs.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    // 解析意图数据
    private void parseIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;

        // An absent or empty payload stops here. orderDetail stays null and the views keep their
        // layout text.
        String jsonStr = intent.getStringExtra("data");
        if (StringUtils2.isEmpty(jsonStr)) return;

        parseOrder(jsonStr);
    }

    private void initDialog() {
        phoneDialog = new CommonDialog(this, false);
    }

    private void parseOrder(String jsonStr) {
        orderDetail = JsonUtil.fromJson(jsonStr, OrderDetailBean.class);

        if (orderDetail == null) return;

        fillViews();
    }

    // 加载相关信息
    private void fillViews() {
        // setTextSafe comes from the base class. The five company and store lines are filled
        // before the price checks, so they still appear when the time section is skipped.
        setTextSafe(tv_car_type, orderDetail.carTypeName);              // 车型
        setTextSafe(tv_company_name_value, orderDetail.companyName);    // 公司名称
        setTextSafe(tv_shop_name_value, orderDetail.storeName);         // 取车门店名称
        setTextSafe(tv_shop_addr_value, orderDetail.pickCarStoreAddress);   // 取车门店地址
        setTextSafe(tv_shop_phone_value, orderDetail.storeContract);    // 取车门店电话

        // Times come only from a single price segment. With zero segments, or with two or more,
        // the method returns and the three time views keep their layout text.
        if (orderDetail.detailPrice == null
            || orderDetail.detailPrice.orderSonPrice == null
            || orderDetail.detailPrice.orderSonPrice.size() != 1) return;

        if (orderDetail.detailPrice.orderSonPrice.get(0) == null) return;

        OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);

        if (sonPrice == null) return;

        // Converts from the "yyyy-MM-dd HH:mm" input pattern to one with a two-digit year, keeping
        // month, day, hour and minute.
        String startTime = DateFormatUtil.formatDate(sonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
        String endTime = DateFormatUtil.formatDate(sonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");

        // The duration is computed from the original unshortened strings, parsed with the same
        // input pattern as above.
        String holdTime = DateUtils.getDuration(sonPrice.startTime, sonPrice.endTime, "yyyy-MM-dd HH:mm");

        setTextSafe(tv_start_time, startTime);  // 用车时间
        setTextSafe(tv_end_time, endTime);      // 预计还车时间
        setTextSafe(tv_hold_time, holdTime);    // 预计用车时长
    }

    @OnClick(R.id.reserve_home)
    public void onBack() {
        // Opens HomeActivity through the base class's openActivityClearTop with no bundle, using
        // the application context.
        openActivityClearTop(getApplicationContext(), HomeActivity.class, null);
    }

    @OnClick(R.id.reserve_confirm)
    public void onConfirm() {
        if (orderDetail == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderDetail.orderId);
        // The detail page receives the order id plus two fixed values, rentType 2 and isClear
        // true, under these keys.
        bundle.putInt("rentType", 2);
        bundle.putBoolean("isClear", true);

        openActivityWithBundle(OrderDetailActivity.class, bundle);
    }

    @OnClick(R.id.rl_shop_name)
    public void onToShopName() {
        if (orderDetail == null) return;

        // Both coordinates must be non-empty. Otherwise a toast says the pick-up store has no
        // location data, and no page opens.
        if (StringUtils2.isEmpty(orderDetail.pickCarStoreLatitude) || StringUtils2.isEmpty(orderDetail.pickCarStoreLongitude)) {
            ToastUtil.show(getApplicationContext(), "没有取车门店的地理位置信息");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
        bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
        bundle.putString("type", "1");
        bundle.putString("stationType", "0");
        bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);

        // Store coordinates, the store address and the fixed strings type "1" and stationType "0"
        // go to the map page.
        openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
    }

    /**
     * Builds the same bundle as onToShopName and opens the same page, so the two rows behave the
     * same.
     */
    @OnClick(R.id.rl_get_car_loc)
    public void onToCarLoc() {
        if (orderDetail == null) return;

        if (StringUtils2.isEmpty(orderDetail.pickCarStoreLatitude) || StringUtils2.isEmpty(orderDetail.pickCarStoreLongitude)) {
            ToastUtil.show(getApplicationContext(), "没有取车门店的地理位置信息");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
        bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
        bundle.putString("type", "1");
        bundle.putString("stationType", "0");
        bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);

        openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
    }

    @OnClick(R.id.rl_shop_phone)
    public void onTelShopPhone() {
        // A missing order or an empty store phone makes the tap do nothing and shows no message.
        if (orderDetail == null || StringUtils2.isEmpty(orderDetail.storeContract)) return;

        // The dialog has an empty title and the phone number as its body. The left "取消" button
        // only dismisses; the right "呼出" button dismisses and then dials.
        phoneDialog.setTextsAndListeners("", orderDetail.storeContract, "取消", "呼出", new CommonDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        phoneDialog.dismissDialog();
                    }
                }
                , new CommonDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        phoneDialog.dismissDialog();

                        // 呼叫门店电话
                        AppUtils.callPhone(ReserveOrderSuccessActivity.this, orderDetail.storeContract);
                    }
                });

        phoneDialog.showTipsDialog();
    }

    @Override
    public void onBackPressed() {
        // The base class's back handling runs first, then onBack also opens HomeActivity.
        super.onBackPressed();
        onBack();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_order_success;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View view) {

    }
}
