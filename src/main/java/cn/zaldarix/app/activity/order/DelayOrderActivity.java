/*
 * Lets the user extend a rental order's return time and prices the extension before submitting it.
 * It reads the order id and flags from the launching intent, loads the order detail, then fetches
 * the server time to decide where the extension starts. Type "2" orders are priced at once with a
 * fixed 24-hour step; other orders are priced after the user picks a time in a selector bounded by
 * rentHour. Each price response fills the rent and overtime-fee labels and their two tip dialogs.
 * Confirming submits the extension and passes the returned ids as JSON to DividTimePayActivity.
 * The fields returnCarDate, delayTime and newReturnTime carry times between these steps, so
 * pricing depends on loadOrderDetail having set returnCarDate first.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.CalDelayInfo;
import cn.zaldarix.app.bean.DelayOrderBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.net.CookieCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DecimalUtil;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * Registers itself as the click listener for the confirm row, the time row and the fee labels, so
 * all taps arrive in widgetClick.
 */
public class DelayOrderActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView tvNewReturnTime;
    private TextView tvTitle;
    private RelativeLayout confirmLayout;
    private TextView tvReturnTime;
    /**
     * Overtime fee
     */
    private TextView tvServiceFee;

    /**
     * Car rent
     */
    private TextView tvCarDeposit;
    private RelativeLayout layoutPriceDetail;
    private RelativeLayout layoutPriceSummary;

    /**
     * Amount to pay
     */
    private TextView tvRealPay;
    private View inReturnCarTime;
    private TextView tvOrderNum;
    /**
     * Time and mileage price in the overtime fee dialog
     */
    private TextView tvDialogTimePrice, tvDialogMilePrice;
    /**
     * Time, mileage and insurance price in the car rent dialog
     */
    private TextView tvRentTimePrice, tvRentMilePrice, tvInsurance;

    private TextView flagServiceFee;
    private TimeSelector timeSelector;
    /**
     * Start of the extension as "yyyy-MM-dd HH:mm" text. It comes from the order detail and is
     * replaced by the server time in updateDelayTime when that is later. It sets the time
     * selector's lower bound and is the fallback for delayTime.
     */
    private String returnCarDate;
    /**
     * Order id from the intent, sent with every request made here.
     */
    private String orderId;
    /**
     * Compared only against the string "true"; when it is anything else, including the default
     * "false", updateDelayTime shows the reminder dialog.
     */
    private String renewalExist;

    /**
     * Reparsed from returnCarDate in updateDelayTime and showTimeSelector, so it reflects whatever
     * returnCarDate held at that moment.
     */
    private Date returnDate;
    private Date delayDate;
    private CommonDialog reminderDialog;
    /**
     * loadingDialog is created non-cancelable and guards every request here, so only the callbacks
     * close it; waitDialog is closed by the server-time callbacks.
     */
    private LoadingDialog loadingDialog, waitDialog;
    /**
     * One dialog shared by both fee tips; widgetClick swaps its title and content view before each
     * show.
     */
    private CommonDialog priceDialog;
    /**
     * Inflated once in findViews. The price responses write into their labels, so a dialog opened
     * later shows the latest calculation.
     */
    private View rentDialogView, overtimeDialogView;
    /**
     * New return time sent by submitDelayOrder; set either by the 24-hour step in updateDelayTime
     * or by the time selector, and null before either runs.
     */
    private String newReturnTime;
    /**
     * Defaults to "3"; "2" locks the time row in loadOrderDetail and triggers the fixed 24-hour
     * extension in updateDelayTime.
     */
    private String orderType;
    /**
     * Hours after returnCarDate that the time selector allows as its latest choice; parsed with
     * Integer.parseInt and defaults to "24".
     */
    private String rentHour;
    @Override
    public void initViews() {
        findViews();
        setListeners();
    }

    @Override
    protected void initData() {
        readIntentExtras();
        loadOrderDetail();
    }

    /**
     * Creates the dialogs used by the network callbacks and wires the clickable views to
     * widgetClick.
     */
    private void setListeners() {
        priceDialog = new CommonDialog(this,false);
        loadingDialog = new LoadingDialog(this, "\u8bf7\u7a0d\u540e...");
        loadingDialog.setCancelable(false);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.title_avtivity_delay);
        confirmLayout.setOnClickListener(this);
        inReturnCarTime.setOnClickListener(this);
        flagServiceFee.setOnClickListener(this);
        reminderDialog = new CommonDialog(this, false, null);
        tvCarDeposit.setOnClickListener(this);
        tvServiceFee.setOnClickListener(this);
    }

    /**
     * The two fee dialog layouts are inflated without a parent and kept, so their labels can be
     * updated before the dialog is ever shown.
     */
    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        tvOrderNum = (TextView) findView(R.id.text_ordernum);
        inReturnCarTime = findView(R.id.in_return_car_time);
        tvTitle = (TextView) findView(R.id.tv_title);
        tvReturnTime = (TextView) findView(R.id.tv_car_time);
        tvNewReturnTime = (TextView) findView(R.id.tv_car_time1);
        tvServiceFee = (TextView) findView(R.id.tv_csf);
        tvRealPay = (TextView) findView(R.id.realPay);
        confirmLayout = (RelativeLayout) findView(R.id.tv_confirm);
        tvCarDeposit = (TextView) findView(R.id.carzujin);
        layoutPriceDetail = (RelativeLayout) findView(R.id.fram2);
        layoutPriceSummary = (RelativeLayout) findView(R.id.fram4);
        flagServiceFee = (TextView) findView(R.id.flag_csf);
        rentDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        tvRentTimePrice = (TextView) rentDialogView.findViewById(R.id.tv_time_price);
        tvRentMilePrice = (TextView) rentDialogView.findViewById(R.id.tv_mile_price);
        tvInsurance = (TextView) rentDialogView.findViewById(R.id.tv_jbbx);
        overtimeDialogView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        tvDialogTimePrice = (TextView) overtimeDialogView.findViewById(R.id.tv_time_price);
        tvDialogMilePrice = (TextView) overtimeDialogView.findViewById(R.id.tv_mile_price);
        waitDialog = new LoadingDialog(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_csf:
                priceDialog.setTipsDialog("\u8d85\u65f6\u8d39",overtimeDialogView,null);
                priceDialog.showTipsDialog();
                break;
            case R.id.carzujin:
                priceDialog.setTipsDialog("\u8f66\u8f86\u79df\u91d1",rentDialogView,null);
                priceDialog.showTipsDialog();
                break;
            case R.id.tv_confirm:
                submitDelayOrder();
                break;
            case R.id.in_return_car_time:
                showTimeSelector();
                break;
            // customer service
            case R.id.kefu:
                createInstance(WaitressActivity.class);
                break;
        }
    }

    /**
     * The server answers with its current time as "yyyy-MM-dd HH:mm" text. On a successful parse
     * the work goes on in updateDelayTime; a parse failure only prints the stack trace, so no
     * price is calculated.
     */
    private void fetchServerTime() {
        NetHelper.send(this, ApiUrls.SERVER_TIME, null, new NoOpCallback() {
            @Override
            public void onResponse(String data) {
                waitDialog.dismissLoading();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date curDate = null;
                try {
                    curDate = sdf.parse(data);
                    // delayDate keeps the parsed server time.
                    delayDate = curDate;
                    updateDelayTime(curDate);
                    // A fresh waitDialog replaces the one just dismissed.
                    waitDialog = new LoadingDialog(DelayOrderActivity.this);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResponseWithCookie(String data, String sessionid) {
                waitDialog.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                waitDialog.dismissLoading();
            }
        });
    }

    /**
     * Decides the extension start and, for type "2" orders, requests the price. Example: a return
     * time of 10:30 and a server time of 10:45 move returnCarDate to 10:45 and change the label
     * title. With a server time of 10:15, returnCarDate stays at 10:30.
     */
    private void updateDelayTime(Date curDate) {

        // if the original return time has already passed, the renewal starts from the server time
        returnDate = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
        if (curDate.getTime() > returnDate.getTime()){
            tvTitle.setText("\u5f53\u524d\u65f6\u95f4");
            // The original-time label now shows the server time, matching the new returnCarDate.
            tvReturnTime.setText(DateUtils.format(curDate, "yyyy-MM-dd HH:mm"));
            returnCarDate = DateUtils.format(curDate, "yyyy-MM-dd HH:mm");
        }
        // type 2 orders are renewed by a fixed 24 hours
        if ("2".equalsIgnoreCase(orderType)) {
            // Calendar does the addition, so a start of 23:30 becomes 23:30 on the next day even
            // across a month or year boundary.
            Calendar instance = Calendar.getInstance();
            instance.setTime(DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm"));
            instance.add(Calendar.HOUR_OF_DAY,24);
            Date time = instance.getTime();
            tvNewReturnTime.setText(DateUtils.format(time, "yyyy-MM-dd HH:mm"));
            // Read back from the label so the value stored for submission is exactly the text sent
            // to the price call.
            newReturnTime = tvNewReturnTime.getText().toString();
            HashMap<String, String> map = new HashMap<>();
            map.put("orderId", orderId);
            map.put("newReturnTime", tvNewReturnTime.getText().toString());
            // delayTime carries the possibly adjusted start, so the server prices from the later
            // of the return time and the server time.
            map.put("delayTime", returnCarDate);
            loadingDialog.showLoading();
            NetHelper.send(this, ApiUrls.CALC_DELAY, map, new CookieCallback() {
                @Override
                public void onResponseWithCookie(String data, String sessionid) {
                    loadingDialog.dismissLoading();
                    // The data text selects the action: "ec00047" closes the screen. "ec00048"
                    // reloads the order detail, which fetches the server time and prices again,
                    // and shows a toast.
                    if (data.equalsIgnoreCase("ec00047")) {
                        finish();
                    } else if ("ec00048".equalsIgnoreCase(data)) {
                        loadOrderDetail();
                        ToastUtil.show(DelayOrderActivity.this, "\u7eed\u79df\u65f6\u95f4\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u8fd8\u8f66\u65f6\u95f4");
                    }
                    // Any non-empty second argument is shown to the user as a toast, whatever the
                    // data code was.
                    if (!StringUtils2.isEmpty(sessionid)) {
                        ToastUtil.show(DelayOrderActivity.this, sessionid);
                    }

                }

                @Override
                public void onResponse(String data) {
                    loadingDialog.dismissLoading();
                    if (!StringUtils2.isEmpty(data)) {
                        // orderRentCount is the amount to pay. Each priceInfo entry fills either
                        // the rent section (type "2") or the overtime section (type "3"); other
                        // types are ignored.
                        CalDelayInfo calDelayInfo = new Gson().fromJson(data,CalDelayInfo.class);
                        tvRealPay.setText("\u00a5" + calDelayInfo.orderRentCount);
                        System.out.println(calDelayInfo);
                        ArrayList<CalDelayInfo.PriceInfo> priceInfos = calDelayInfo.priceInfo;
                        for (CalDelayInfo.PriceInfo priceInfo : priceInfos){
                            String type = priceInfo.type;
                            String totalPrice = priceInfo.totalPrice;
                            String duration = priceInfo.duration;
                            ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceItem = priceInfo.priceItem;
                            switch (type) {
                                case "2":
                                    tvCarDeposit.setText("\u00a5"+totalPrice);
                                    if (priceItem == null||priceItem.size()==0){
                                        // The total label was already set above; continue only
                                        // skips the item breakdown for this entry.
                                        continue;
                                    }
                                    String amount = "";
                                    for (CalDelayInfo.PriceInfo.PriceItem item :priceItem){
                                        if (!StringUtils2.isEmpty(item.amount)){
                                            // Amounts are reformatted through BigDecimal before
                                            // display, so the insurance check below compares the
                                            // formatted text.
                                            amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                        }
                                        switch (item.itemCode){
                                            case "ORDERRENT":
                                                tvRentTimePrice.setText("\u00a5" + amount);
                                                break;
                                            case "ORDERMILEAGE":
                                                tvRentMilePrice.setText("\u00a5" + amount);
                                                break;
                                            case "ORDERINSURANCE":
                                                // A zero insurance amount in any of the three
                                                // formats shows a fixed text instead of a price.
                                                if ("0.00".equals(amount)||"0.0".equals(amount)||"0".equals(amount)) {
                                                    tvInsurance.setText("\u8d60\u9001");
                                                } else {
                                                    tvInsurance.setText("\u00a5" + amount);
                                                }
                                                break;
                                        }
                                    }
                                    break;
                                case "3":
                                    // The overtime row is hidden until a type "3" entry arrives,
                                    // so orders without overtime never show it.
                                    layoutPriceDetail.setVisibility(View.VISIBLE);
                                    tvServiceFee.setText("\u00a5" + totalPrice);
                                    if (priceItem == null||priceItem.size()==0){
                                        continue;
                                    }
                                    for (CalDelayInfo.PriceInfo.PriceItem item : priceItem){
                                        if (!StringUtils2.isEmpty(item.amount)) {
                                            // Unlike the rent branch, the formatted value is
                                            // written back into item.amount and displayed from
                                            // there.
                                            item.amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                        }
                                        switch (item.itemCode){
                                            case "ORDERRENT":
                                                tvDialogTimePrice.setText("\u00a5" + item.amount);
                                                break;
                                            case "ORDERMILEAGE":
                                                tvDialogMilePrice.setText("\u00a5" + item.amount);
                                                break;
                                        }
                                    }
                                    break;
                            }
                        }


                    }
                    // The summary row is revealed after any plain response, even an empty one.
                    layoutPriceSummary.setVisibility(View.VISIBLE);

                }

                @Override
                public void onMessage(String data) {
                    loadingDialog.dismissLoading();
                    if (!StringUtils2.isEmpty(data)) {
                        ToastUtil.show(DelayOrderActivity.this, data);
                    }
                }


                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismissLoading();
                }
            });
        }
        // The reminder appears once per call, so it shows again each time updateDelayTime runs,
        // for example after an "ec00048" reload.
        if (!"true".equals(renewalExist)) {

            // The left button only dismisses the dialog; no other button is wired.
            reminderDialog.setContent("\u6e29\u99a8\u63d0\u793a", "\u6bcf\u4e2a\u8ba2\u5355\u4ec5\u53ef\u7eed\u79df\u4e24\u6b21\uff0c\u8bf7\u60a8\u572810\u5206\u949f\u5185\u652f\u4ed8\u5b8c\u6bd5\uff0c\u7ed9\u60a8\u5e26\u6765\u7684\u4e0d\u4fbf\u656c\u8bf7\u8c05\u89e3\uff01", "\u6211\u77e5\u9053\u4e86", null, new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    reminderDialog.dismissDialog();
                }
            }, null);
            reminderDialog.showDialog();

        }
        // Records the start used for pricing so submitDelayOrder and the selector send the same
        // value.
        delayTime = returnCarDate;
    }

    /**
     * Sends the chosen times with fixed "source" and "useRemainingPay" values. On success it
     * copies the four returned ids and the amount into a DividOrderBean, passes it as JSON under
     * the key "order" and closes this screen, so Back does not return here.
     */
    private void submitDelayOrder() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("source", "1");
        map.put("useRemainingPay", "false");
        map.put("newReturnTime", newReturnTime);
        // delayTime falls back to returnCarDate when updateDelayTime has not yet run.
        map.put("delayTime", StringUtils2.isEmpty(delayTime) ? returnCarDate : delayTime);
        loadingDialog.showLoading();
        NetHelper.send(this, ApiUrls.SUBMIT_DELAY, map, new CookieCallback() {
            @Override
            public void onResponseWithCookie(String data, String sessionid) {
                // A non-empty second argument is shown as a toast, and the screen stays open.
                if (!StringUtils2.isEmpty(sessionid)) {
                    ToastUtil.show(DelayOrderActivity.this, sessionid);
                }
                loadingDialog.dismissLoading();
            }

            @Override
            public void onResponse(String result) {
                loadingDialog.dismissLoading();
                if (!StringUtils2.isEmpty(result)) {
                    Gson gson = new Gson();
                    DelayOrderBean delayOrderBean = gson.fromJson(result, DelayOrderBean.class);
                    DividOrderBean dividOrderBean = new DividOrderBean();
                    dividOrderBean.orderId = delayOrderBean.orderId;
                    dividOrderBean.needPay = delayOrderBean.needPay;
                    dividOrderBean.sonRenewalId = delayOrderBean.sonRenewalId;
                    dividOrderBean.sonTimeOutId = delayOrderBean.sonTimeOutId;
                    String json = gson.toJson(dividOrderBean);
                    Bundle bundle = new Bundle();
                    bundle.putString("order", json);
                    openActivityWithBundle(DividTimePayActivity.class, bundle);
                    finish();
                }
            }

            @Override
            public void onMessage(String result) {
                loadingDialog.dismissLoading();
                if (!StringUtils2.isEmpty(result)) {
                    ToastUtil.show(DelayOrderActivity.this, result);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs from initData and again whenever a price call returns "ec00048". For type "2" orders
     * the time row is made unclickable and its drawables are removed, because the new time is
     * fixed at 24 hours.
     */
    private void loadOrderDetail() {
        if ("2".equalsIgnoreCase(orderType)) {
            inReturnCarTime.setClickable(false);
            tvNewReturnTime.setCompoundDrawables(null, null, null, null);
        }
        loadingDialog.showLoading();
        Map<String, String> maps = new HashMap<>();
        maps.put("orderId", orderId);
        NetHelper.send(this, ApiUrls.ORDER_DETAIL, maps, new CookieCallback() {

            @Override
            public void onResponse(String data) {
                loadingDialog.dismissLoading();

                // The literal text "null" is treated like an empty response, so nothing is parsed
                // or shown.
                if (!StringUtils2.isEmpty(data) && !"null".equalsIgnoreCase(data)) {
                    Gson gson = new Gson();
                    OrderDetailBean orderDetailBean = gson.fromJson(
                            data, OrderDetailBean.class);
                    returnCarDate = orderDetailBean.returnCarDate;
                    // With no return time the method returns before fetching the server time, so
                    // no price is calculated.
                    if (StringUtils2.isEmpty(returnCarDate)){
                        ToastUtil.show(getApplicationContext(),"\u539f\u8fd8\u8f66\u65f6\u95f4\u4e3anull");
                        return;
                    }
                    // Only the original return time and the order number come from the detail;
                    // pricing waits for the server time.
                    tvReturnTime.setText(orderDetailBean.returnCarDate);
                    tvOrderNum.setText(orderDetailBean.orderNumber);
                    // Called only after returnCarDate is set, because updateDelayTime parses it.
                    fetchServerTime();
                }
            }

            @Override
            public void onMessage(String data) {
                // Messages and errors only close the dialog, leaving the screen without times or
                // prices.
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onResponseWithCookie(String data, String sessionid) {
                loadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Missing extras fall back to the defaults: renewalExist "false", type "3", rentHour "24".
     * orderId has no default.
     */
    public void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderId");
        renewalExist = extras.getString("renewalExist", "false");
        orderType = extras.getString("type", "3");
        rentHour = extras.getString("rentHour", "24");
    }

    /**
     * Opens the picker for the new return time. The earliest choice is one minute after
     * returnCarDate, and the latest is rentHour hours after it. Example: a start of 10:30 with
     * rentHour "24" allows 10:31 up to 10:30 the next day.
     */
    private void showTimeSelector() {

        Calendar yesterCal = Calendar.getInstance();
        Calendar maxTimeCal = Calendar.getInstance();
        returnDate = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
        // With an unparseable or missing start, the tap does nothing.
        if (returnDate == null) {
            return;
        }
        yesterCal.setTime(returnDate);
        // maxTimeCal copies the start before yesterCal moves forward by one minute, so the upper
        // bound counts from the unshifted time.
        maxTimeCal.setTime(yesterCal.getTime());
        yesterCal.add(Calendar.MINUTE, 1);
        maxTimeCal.add(Calendar.HOUR_OF_DAY, Integer.parseInt(rentHour));
        // The selector and its bounds are created only on the first call; later taps reuse it with
        // the range computed then.
        if (timeSelector == null) {
            timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // Each picked time updates the label and newReturnTime at once, then asks for
                    // the price with the same request shape as updateDelayTime.
                    tvNewReturnTime.setText(time);
                    newReturnTime = time;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("orderId",orderId);
                    map.put("newReturnTime",time);
                    // Falls back to returnCarDate when updateDelayTime has not yet set delayTime.
                    map.put("delayTime", StringUtils2.isEmpty(delayTime) ? returnCarDate : delayTime);
                    loadingDialog.showLoading();
                    NetHelper.send(DelayOrderActivity.this, ApiUrls.CALC_DELAY, map, new CookieCallback() {
                        @Override
                        public void onResponseWithCookie(String data, String sessionid) {
                            loadingDialog.dismissLoading();
                            // Same codes as in updateDelayTime: "ec00047" closes the screen;
                            // "ec00048" reloads the order and tells the user to choose again.
                            if (data.equalsIgnoreCase("ec00047")){
                                finish();
                            }else if ("ec00048".equalsIgnoreCase(data)){
                                loadOrderDetail();
                                ToastUtil.show(DelayOrderActivity.this, "\u7eed\u79df\u65f6\u95f4\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u8fd8\u8f66\u65f6\u95f4");
                            }
                            if (!StringUtils2.isEmpty(sessionid)){
                                ToastUtil.show(DelayOrderActivity.this,sessionid);
                            }

                        }

                        @Override
                        public void onResponse(String data) {
                            loadingDialog.dismissLoading();
                            if (!StringUtils2.isEmpty(data)) {
                                // Fills the same labels and dialog views as the type "2" path in
                                // updateDelayTime, so whichever response arrives last is what the
                                // screen shows.
                                CalDelayInfo calDelayInfo = new Gson().fromJson(data,CalDelayInfo.class);
                                tvRealPay.setText("\u00a5" + calDelayInfo.orderRentCount);
                                ArrayList<CalDelayInfo.PriceInfo> priceInfos = calDelayInfo.priceInfo;
                                for (CalDelayInfo.PriceInfo priceInfo : priceInfos){
                                    String type = priceInfo.type;
                                    String totalPrice = priceInfo.totalPrice;
                                    ArrayList<CalDelayInfo.PriceInfo.PriceItem> priceItem = priceInfo.priceItem;
                                    switch (type) {
                                        case "2":
                                            tvCarDeposit.setText("\u00a5"+totalPrice);
                                            if (priceItem == null||priceItem.size()==0){
                                                continue;
                                            }
                                            // The insurance check compares this formatted text, so
                                            // "0", "0.0" and "0.00" all count as zero.
                                            String amount = "";
                                            for (CalDelayInfo.PriceInfo.PriceItem item :priceItem){
                                                if (!StringUtils2.isEmpty(item.amount)){
                                                    amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                                }
                                                switch (item.itemCode){
                                                    case "ORDERRENT":
                                                        tvRentTimePrice.setText("\u00a5" + amount);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        tvRentMilePrice.setText("\u00a5" + amount);
                                                        break;
                                                    case "ORDERINSURANCE":
                                                        if ("0.00".equals(amount)||"0.0".equals(amount)||"0".equals(amount)) {
                                                            tvInsurance.setText("\u8d60\u9001");
                                                        } else {
                                                            tvInsurance.setText("\u00a5" + amount);
                                                        }
                                                        break;
                                                }
                                            }
                                            break;
                                        case "3":
                                            // The overtime row is revealed only when the response
                                            // holds a type "3" entry.
                                            layoutPriceDetail.setVisibility(View.VISIBLE);
                                            tvServiceFee.setText("\u00a5" + totalPrice);
                                            if (priceItem == null||priceItem.size()==0){
                                                continue;
                                            }
                                            for (CalDelayInfo.PriceInfo.PriceItem item : priceItem){
                                                if (!StringUtils2.isEmpty(item.amount)) {
                                                    item.amount = DecimalUtil.formatDecimal(new BigDecimal(item.amount));
                                                }
                                                switch (item.itemCode){
                                                    case "ORDERRENT":
                                                        tvDialogTimePrice.setText("\u00a5" + item.amount);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        tvDialogMilePrice.setText("\u00a5" + item.amount);
                                                        break;
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                            // Shown after every plain response, including an empty one.
                            layoutPriceSummary.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onMessage(String data) {
                            loadingDialog.dismissLoading();
                            if (!StringUtils2.isEmpty(data)) {
                                ToastUtil.show(DelayOrderActivity.this, data);
                            }
                        }


                        @Override
                        public void onError(VolleyError error) {
                            loadingDialog.dismissLoading();
                        }
                    });
                }
            }, DateUtils.format(yesterCal.getTime(), "yyyy-MM-dd HH:mm"),
                    DateUtils.format(maxTimeCal.getTime(), "yyyy-MM-dd HH:mm"));
        }

        // Turns off wrap-around scrolling in the selector's columns before each show.
        timeSelector.setIsLoop(false);
        timeSelector.show();

    }
    private String delayTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay;
    }
}
