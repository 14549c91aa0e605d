/*
 * Shows the store, address, contact and rental times for a just-placed order and keeps the user on
 * this screen until they tap the confirm button, which opens HomeActivity with the back stack
 * cleared. The order comes from the "order" intent extra as JSON, or, when that is empty, is
 * fetched from ORDER_DETAIL using the "orderId" extra. Either way the JSON lands in orderJson and
 * goes through parseOrder, which either fills the views or shows a toast and sends the user home
 * one second later. Orders loaded by id also raise an unpaid-order notice on each resume.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/*
* 等待用户支付后商家接单界面
* */
public class ShopOrderNoticeActivity extends BaseActivity{
    /**
     * Simple class name, passed as the tag to every Logger2.log call here.
     */
    private static final Object TAG = ShopOrderNoticeActivity.class.getSimpleName();
    /**
     * Raw order JSON, from the intent extra or the ORDER_DETAIL response; parseOrder reads it.
     */
    private String orderJson;
    private Toolbar toolbar;
    private TextView companyNameText;
    private TextView storeNameText;
    private TextView shopAddressText;
    private TextView shopPhoneText;
    private Button sureButton;
    private RelativeLayout shopPhoneLayout;
    private LoadingDialog loadingHelper;
    /**
     * Stays null until parseOrder succeeds; widgetClick checks it before reading storeContract.
     */
    private OrderDetailBean orderDetail;
    private String orderId;//从订单加载过来的,说明未支付那情况
    private TextView startTimeText;
    private TextView holdTimeText;
    private TextView endTimeText;
    /**
     * Set only on the orderId path, so an order passed in as JSON never gets the unpaid notice.
     */
    private boolean showUnpaidNotice = false;
    /**
     * Reused for the phone prompt; widgetClick replaces its texts and listener on every tap of the
     * phone row.
     */
    private CommonDialog confirmDialog;
    @Override
    public void initViews() {
        bindViews();
        // Must exist before loadOrderFromIntent, because requestOrderById calls show() on it
        // straight away.
        loadingHelper = new LoadingDialog(this);
        // No-op handlers as placeholders; widgetClick installs the real listener before the dialog
        // is ever shown.
        confirmDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        confirmDialog.setTexts("", "", "确定", null);
        // Runs after bindViews because a JSON extra is parsed synchronously and fillOrderInfo
        // writes straight into the bound views.
        loadOrderFromIntent();
        ToolbarHelper.setupTitleOnlyToolbar(this,toolbar,R.string.store_order_notice);
    }

    private void loadOrderFromIntent() {
        Intent intent = getIntent();
        if(null != intent){
            String orderStr = intent.getStringExtra("order");
            //如果为空,采用id去请求一个订单
            Logger2.log(TAG, "ShopOrderNoticeActivity 接受到数据 : "+ orderStr);
            // The JSON extra wins; the id is read only when it is empty. When both are empty
            // nothing loads, fillOrderInfo never runs and the click listeners it attaches stay
            // unset.
            if(!StringUtils2.isEmpty(orderStr)){
                orderJson = orderStr;
                parseOrder();
            }else {
                orderId = intent.getStringExtra("orderId");
                if(!StringUtils2.isEmpty(orderId)) {
                    showUnpaidNotice = true;
                    requestOrderById();
                }
            }
        }
    }

    /*
    * 根据订单id获取订单详情
    * */
    public void requestOrderById(){
        Map<String,String> map = new HashMap<>();
        // The only request parameter is the order id taken from the intent.
        map.put("orderId",orderId);
        loadingHelper.show();
        NetHelper.send(this, ApiUrls.ORDER_DETAIL, map, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                ShopOrderNoticeActivity.this.loadingHelper.dismiss();
                Logger2.log(TAG,result);
                orderJson = result;
                parseOrder();
            }

            @Override
            public void onResponseWithCookie(String code, String result) {
                ShopOrderNoticeActivity.this.loadingHelper.dismiss();
                // handleError receives a retry hook that shows the loading dialog again and
                // repeats the same request.
                handleError(code, result, new BaseActivity.OnRetryListener() {
                    @Override
                    public void onRetry(View view) {
                        ShopOrderNoticeActivity.this.loadingHelper.show();
                        requestOrderById();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not just the first, so the notice reappears each time the user
        // returns to this screen.
        if(showUnpaidNotice){
            CommonDialog dialog = new CommonDialog(this, false, new CommonDialog.ButtonListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {

                }
            });
            dialog.setTexts("温馨提示", "订单未支付，但已为您保留了此订单，请于租车前去门店完成支付", null,"确定");
            dialog.showTipsDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_notice;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                // Because onBackPressed is swallowed, this button is the normal way out.
                openActivityClearTop(this, HomeActivity.class, null);
                break;
            case R.id.rl_shop_phone:
                // Taps on the phone row are ignored until an order is parsed and has a non-empty
                // contact.
                if(null != orderDetail && !StringUtils2.isEmpty(orderDetail.storeContract)){
                    confirmDialog.setTexts(null, orderDetail.storeContract,"稍后联系", "现在联系");
                    confirmDialog.setListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // The dialog shows storeContract as is, but only the number extracted
                            // from it is dialled; an empty result means no call.
                            final String phoneStr = StringUtils2.getPhoneNumber(orderDetail.storeContract);
                            if(!StringUtils2.isEmpty(phoneStr)) {
                                AppUtils.callPhone(ShopOrderNoticeActivity.this,phoneStr);
                            }
                        }
                    });
                    confirmDialog.showTipsDialog();
                }
                break;
        }
    }

    private void parseOrder(){
        // A null result (no usable order) takes the else branch.
        orderDetail  = JsonUtil.fromJson(orderJson, OrderDetailBean.class);
        if(null != orderDetail){
            Logger2.log(TAG, "获取到了订单详情信息,刷新界面显示");
            fillOrderInfo();
        }else {
            ToastUtil.show(this, "app大姨妈了, 您体谅下!");
            // Message 0 reaches the handler below after 1000 ms, which opens HomeActivity with the
            // top cleared.
            handler.sendEmptyMessageDelayed(0,1000L);
        }
    }

    /**
     * Created without a Looper argument, so it binds to the main thread that constructs the
     * activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    openActivityClearTop(ShopOrderNoticeActivity.this,HomeActivity.class,null);
                    break;
            }
        }
    };

    private void fillOrderInfo() {
        //公司名
        setTextSafe(companyNameText, orderDetail.companyName);
        //门店名
        setTextSafe(storeNameText, orderDetail.storeName);
        //取车地点
        setTextSafe(shopAddressText, orderDetail.pickCarStoreAddress);
        //联系电话
        setTextSafe(shopPhoneText, orderDetail.storeContract);
        // The listeners are attached whatever the price details hold, because the button is the
        // only way to leave this screen.
        sureButton.setOnClickListener(this);
        shopPhoneLayout.setOnClickListener(this);
        //订单时间
        if(null != orderDetail.detailPrice && null != orderDetail.detailPrice.orderSonPrice &&  orderDetail.detailPrice.orderSonPrice.size() == 1){
            // A null first element returns early and leaves the time texts empty.
            if(null == orderDetail.detailPrice.orderSonPrice.get(0))return;
            // Times are filled only when there is exactly one sub-price entry; zero or several
            // leave the time views untouched.
            OrderSonPrice orderSonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
            if(null != orderSonPrice){
                // Both times are shortened from a four-digit to a two-digit year; the rest of the
                // pattern is unchanged.
                String startTime = DateFormatUtil.reformat(orderSonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                String endTime = DateFormatUtil.reformat(orderSonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                // The duration is computed from the raw strings in the long pattern, not from the
                // shortened display values.
                String timeCount = DateUtils.getDuration(orderSonPrice.startTime,orderSonPrice.endTime,"yyyy-MM-dd HH:mm");
                setTextSafe(startTimeText, startTime);
                setTextSafe(endTimeText, endTime);
                setTextSafe(holdTimeText, timeCount);
            }
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        companyNameText = (TextView) findView(R.id.tv_company_name_value);
        storeNameText = (TextView) findView(R.id.tv_shop_name_value);
        shopAddressText = (TextView) findView(R.id.tv_shop_addr_value);
        shopPhoneText = (TextView) findView(R.id.tv_shop_phone_value);
        startTimeText = (TextView) findView(R.id.tv_start_time);
        holdTimeText = (TextView) findView(R.id.tv_hold_time);
        endTimeText = (TextView) findView(R.id.tv_end_time);
        sureButton = (Button) findView(R.id.btn_sure);
        shopPhoneLayout = (RelativeLayout) findView(R.id.rl_shop_phone);
    }

    /*
    * 这里全部拦截掉,要用户点击确定按钮才能退出
    * */
    @Override
    public void onBackPressed() {

    }
}
