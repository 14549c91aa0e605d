/*
 * Robolectric tests that drive the app's order screens against a local backend, which starts
 * logged in as the seeded user. Each test first makes an order, either through the screens
 * (reserve, bookPayAfterCar) or by calling the API directly (rentPrepaidCar). It then opens the
 * order screens with intents, taps what they show, and checks both the shown texts and the
 * server's answers. All tests share the server field: shiftClock moves the backend's time and
 * setPaymentsPaid decides how payment queries answer, so the tests set it back to false after each
 * use. The chained screens work by reading the intent the app asked to start (started or
 * getNextStartedActivityForResult), building that screen with start, and feeding results back with
 * receiveResult.
 */
package cn.zaldarix.app.activity.order;

import static cn.zaldarix.app.AppTestSupport.call;
import static cn.zaldarix.app.AppTestSupport.runUntil;
import static cn.zaldarix.app.AppTestSupport.startLoggedIn;
import static cn.zaldarix.app.AppTestSupport.started;
import static cn.zaldarix.app.AppTestSupport.useCompany;
import static cn.zaldarix.app.AppTestSupport.visibleTexts;
import static cn.zaldarix.app.activity.order.OrderFlows.bundle;
import static cn.zaldarix.app.activity.order.OrderFlows.idOf;
import static cn.zaldarix.app.activity.order.OrderFlows.payDeposit;
import static cn.zaldarix.app.activity.order.OrderFlows.reserve;
import static cn.zaldarix.app.activity.order.OrderFlows.start;
import static cn.zaldarix.app.activity.order.OrderFlows.startBeforeAnswers;
import static cn.zaldarix.app.activity.order.OrderFlows.takePhotos;
import static cn.zaldarix.app.activity.order.OrderFlows.tap;
import static cn.zaldarix.app.activity.order.OrderFlows.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersActivity;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersDetailActivity;
import cn.zaldarix.app.activity.order.retuercar.DescribeCarActivity;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.tools.AppUtils;

import feezu.wcz_lib.util.JsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import server.BackendServer;

/** Job 9: the orders, their detail screens, cancelling, coupons, renewal, returning the car, invoices, history. */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {
    /**
     * Set anew before every test; tests shift its clock and toggle its payment answers, so nothing
     * carries from one test to the next.
     */
    private BackendServer server;

    @Before
    public void openAppAsSeededUser() {
        // takePhotos writes its pictures under Environment.getExternalStorageDirectory(), and the
        // camera flows need that storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every call(...) and every screen in these tests talks to this backend.
        server = startLoggedIn();
    }

    /** A paid-after car (C3 of the second company) booked on PayAfterCarDetailActivity, the deposit paid meanwhile; its order id. */
    private String bookPayAfterCar() {
        // C3 is looked up under company YWX00002, so the company must be switched before the car
        // screen loads.
        useCompany(server, "YWX00002");
        Activity car = start(PayAfterCarDetailActivity.class, new Intent().putExtra("carId", "C3").putExtra("comboId", ""));
        assertTrue(waitText(car, "车牌照号：沪C24680"));
        tap(car.findViewById(R.id.cb_same_or_not));
        // The first commit shows the 15-minute hold notice; confirming it is refused because no
        // deposit has been paid yet.
        tap(car.findViewById(R.id.commit));
        assertTrue(waitText(car, "确认用车后车辆为您保留15分钟，请尽快取车。"));
        tap(car, "确定");
        assertTrue(waitText(car, "您的账户尚未充值保证金，请先充值保证金。"));
        // The refusal dialog is dismissed, and the deposit is paid directly through the API rather
        // than on a screen; committing again then goes through to the control screen.
        tap(car, "取消");
        payDeposit(server);
        tap(car.findViewById(R.id.commit));
        tap(car, "确定");
        // The order id comes from the extra of the control screen the app starts; it is not parsed
        // from a server reply.
        return started(VehicleControlActivity2.class).getStringExtra("orderId");
    }

    /** A prepaid time rental of car C1 from in five minutes for two hours, paid from the balance. */
    private String rentPrepaidCar() throws Exception {
        // The rental call needs the deposit already paid.
        payDeposit(server);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Times are taken from the backend's clock, not the phone's, because tests shift that
        // clock; SERVER_TIME answers in the yyyy-MM-dd HH:mm format parsed here.
        long now = format.parse(call(ApiUrls.SERVER_TIME)).getTime();
        // Pick-up is now + 5 min and return is now + 125 min, so the rental lasts 120 min, which
        // is two hours.
        String order = call(ApiUrls.RENT_ORDER_URL, "carId", "C1", "pickStationId", "S1", "returnStationId", "S1", "payWay", "1", "openSOFMP", "1",
                "pickCarDate", format.format(new Date(now + 5 * 60000)), "returnCarDate", format.format(new Date(now + 125 * 60000)));
        String orderId = ((DividOrderBean) JsonUtil.fromJson(order, DividOrderBean.class)).orderId;
        // Pays the new order from the account balance, using the same consumType the store-rental
        // payment uses.
        call(ApiUrls.API_BALANCE_PAY, "orderId", orderId, "consumType", "5");
        return orderId;
    }

    /** Taking the car on the control screen: the car's code, then the photos of the car; the control screen after. */
    private VehicleControlActivity2 pickUp(String orderId, String license) throws Exception {
        VehicleControlActivity2 control = start(VehicleControlActivity2.class, new Intent().putExtra("orderId", orderId));
        assertTrue(waitText(control, "待取车"));
        // Opening the door starts the scanner for a result; the test builds that scanner itself
        // from the requested intent.
        tap(control.findViewById(R.id.btn_open_door));
        ShadowActivity.IntentForResult scan = shadowOf(control).getNextStartedActivityForResult();
        CustomScanAct scanner = start(CustomScanAct.class, scan.intent);
        // Switches the scanner to manual entry, so the plate can be typed instead of scanned.
        tap(scanner.findViewById(R.id.tv_input_code));
        ((TextView) scanner.findViewById(R.id.et_inputcode)).setText(license);
        tap(scanner.findViewById(R.id.tv_commit));
        // Hands the scanner's result code and intent back to the control screen, as the system
        // would when the scanner finishes.
        shadowOf(control).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // A successful code leads the control screen to start the photo screen for pick-up.
        DescribeCarActivity photos = start(DescribeCarActivity.class, started(DescribeCarActivity.class));
        assertTrue(visibleTexts(photos).contains("请按示意图拍摄车辆外观照片"));
        takePhotos(photos);
        // After the photos are submitted the control screen is started again, and it should now
        // show the car in use.
        control = start(VehicleControlActivity2.class, started(VehicleControlActivity2.class));
        assertTrue(waitText(control, "使用中"));
        return control;
    }

    @Test
    public void ordersListShowsOngoingAndFinishedOrders() {
        String number = ((cn.zaldarix.app.bean.OrderDetailBean) JsonUtil.fromJson(reserve(), cn.zaldarix.app.bean.OrderDetailBean.class)).orderNumber;
        // Holds the server's lock while the first frame is drawn, so the list screen starts with
        // no data, as on a phone; isClear is set here, and the next test leaves it out.
        OrdersManageActivity orders = startBeforeAnswers(server, OrdersManageActivity.class, new Intent().putExtra("isClear", true));
        // the only ongoing order is a store rental, so the list opens on 长租
        assertTrue(waitText(orders, number));
        // With one ongoing store rental and nothing else active, the screen selects the 长租 tab on
        // its own.
        assertTrue(((RadioButton) orders.findViewById(R.id.radio_cz)).isChecked());
        // the chosen tab stands out from the title bar and from the other tab
        int bar = ((ColorDrawable) ((View) orders.findViewById(R.id.order_manager_group).getParent()).getBackground()).getColor();
        int chosen = fill(orders.findViewById(R.id.radio_cz));
        assertTrue(chosen != bar && chosen != fill(orders.findViewById(R.id.radio_dz)));
        assertTrue(visibleTexts(orders).contains("到店支付"));
        tap(orders, number);
        Intent detail = started(OrderDetailActivity.class);
        // The detail screen is told rentType 2 for a store rental; the time rentals below pass 1.
        assertEquals(2, detail.getIntExtra("rentType", 0));

        // the seed's finished trip is a time rental in the history tab
        tap(orders.findViewById(R.id.radio_dz));
        // 历史订单 is tapped only after switching to 短租, because the seed's finished trip is a time
        // rental.
        tap(orders, "历史订单");
        assertTrue(waitText(orders, "Z900001"));
        assertTrue(visibleTexts(orders).contains("已完成"));
    }

    @Test
    public void switchingTheRentTypeReloadsTheListWithNoActiveOrder() {
        // a store rental paid and brought back: listed as ongoing until its violation check, yet no longer active
        String data = reserve();
        String number = ((cn.zaldarix.app.bean.OrderDetailBean) JsonUtil.fromJson(data, cn.zaldarix.app.bean.OrderDetailBean.class)).orderNumber;
        // Paying through the order call and then querying while setPaymentsPaid is true marks the
        // order paid; the flag is set back so later queries do not report other payments as paid.
        call(ApiUrls.API_ALIPAY_ORDER, "orderId", idOf(data), "consumType", "5");
        server.setPaymentsPaid(true);
        call(ApiUrls.API_QUERY_PAY_RESULT, "orderId", idOf(data), "consumType", "5");
        server.setPaymentsPaid(false);
        // Two days later the rental is past its return, so the status call answers -1, which the
        // comment above takes as no active order.
        server.shiftClock(2 * 24 * 3600000L);
        assertEquals("-1", call(ApiUrls.ORDER_STATUS));

        // Opened without isClear, unlike the first list test.
        OrdersManageActivity orders = startBeforeAnswers(server, OrdersManageActivity.class, new Intent());
        // no order is active: the screen settles on 短租 with nothing loaded; pulling the list down loads it
        // (the rent-type buttons take taps only once a list has loaded)
        assertTrue(runUntil(5000, () -> ((RadioButton) orders.findViewById(R.id.radio_dz)).isChecked()));
        pullDown(orders);
        assertTrue(waitText(orders, "您没有进行中的订单..."));
        // 长租 lists the store rental
        tap(orders.findViewById(R.id.radio_cz));
        assertTrue(waitText(orders, number));
    }

    /** The finger pulls the shown list down from its top, as to refresh it. */
    private static void pullDown(Activity activity) {
        // The last matching view wins: a SwipeRefreshLayout counts only if it is shown and its
        // left edge sits at screen x 0.
        View list = null;
        for (View v : AppTestSupport.viewsOf(activity, SwipeRefreshLayout.class)) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            if (v.isShown() && at[0] == 0) list = v;
        }
        // Fails here if no shown refresh layout is found, rather than later with a
        // NullPointerException.
        assertNotNull(list);
        float x = list.getWidth() / 2f;
        // The finger goes down 10 px below the list's top, at half its width.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves in 40 px steps, from 40 down to 800; each event's time equals its y, so the
        // gesture reads as a steady drag.
        for (int y = 40; y <= 800; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at y 800, with an event time of 820, after the last move.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 820, MotionEvent.ACTION_UP, x, 800, 0));
    }

    private static int fill(View tab) {
        // getCurrent() gives the drawable for the tab's present state, such as checked; this
        // throws ClassCastException if that drawable is not a GradientDrawable.
        return ((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void cancellingAReservedOrder() {
        String orderId = idOf(reserve());
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderId", orderId).putExtra("rentType", 2));
        // A fresh store reservation shows 已预订 before it is cancelled.
        assertTrue(waitText(detail, "已预订"));
        tap(detail, "取消订单");
        tap(detail, "确定");
        assertTrue(waitText(detail, "已取消"));
        // The server side must show the cancellation too, checked through its status field in the
        // order detail.
        assertTrue(call(ApiUrls.ORDER_DETAIL, "orderId", orderId).contains("\"status\":\"7\""));
    }

    @Test
    public void cancellingAPaidOrderShortlyBeforePickUpChargesTheFee() throws Exception {
        // Pick-up is five minutes away, which is the case that charges a cancellation fee.
        String orderId = rentPrepaidCar();
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderId", orderId).putExtra("rentType", 1));
        assertTrue(waitText(detail, "取消订单"));
        tap(detail, "取消订单");
        // 20 % of the 70 rent, as the pick-up is less than an hour away
        assertTrue(waitText(detail, "取消订单需缴纳14.00元，您是否确定当前订单取消？"));
        // 继续 leads to the list of reasons; the cancellation is sent only after a reason is picked
        // and 确定取消 is tapped.
        tap(detail, "继续");
        assertTrue(waitText(detail, "找不到车辆"));
        tap(detail, "找不到车辆");
        tap(detail, "确定取消");
        assertTrue(waitText(detail, "已取消"));
        // the balance of 200 paid 70 and got 56 back
        assertTrue(call(ApiUrls.ACCOUNT_BALANCE_URL).contains("\"availableFunds\":\"186.00\""));
    }

    @Test
    public void payAfterOrderIsShownAndCancelledWithAReason() {
        String orderId = bookPayAfterCar();
        Activity detail = start(PostPayOrderDetailsActivity.class, new Intent().putExtra("orderId", orderId));
        assertTrue(waitText(detail, "已预订"));
        // The detail screen also shows the store address.
        assertTrue(visibleTexts(detail).contains("黄浦区南京路5号"));
        // cancelling is offered while the server's time is before the pick-up time
        assertTrue(waitText(detail, "取消订单"));
        tap(detail, "取消订单");
        tap(detail, "继续");
        assertTrue(waitText(detail, "价格太高"));
        tap(detail, "价格太高");
        tap(detail, "确定取消");
        assertTrue(waitText(detail, "已取消"));
    }

    @Test
    public void payAfterOrderCannotBeCancelledOnceThePickUpTimeHasPassed() {
        String orderId = bookPayAfterCar();
        Activity detail = start(PostPayOrderDetailsActivity.class, new Intent().putExtra("orderId", orderId));
        assertTrue(waitText(detail, "取消订单"));
        // the car was held for 15 minutes: the server's time decides, not the phone's
        server.shiftClock(20 * 60000L);
        tap(detail, "取消订单");
        tap(detail, "继续");
        assertTrue(waitText(detail, "订单取消失败"));
        tap(detail, "确定");
        // Once the refusal is dismissed the cancel button is gone, and a reopened screen must not
        // offer it again either.
        assertTrue(!visibleTexts(detail).contains("取消订单"));
        Activity reopened = start(PostPayOrderDetailsActivity.class, new Intent().putExtra("orderId", orderId));
        assertTrue(waitText(reopened, "已预订"));
        // Waits 3 s so the button has time to appear if the screen were going to show it.
        assertTrue(runUntil(3000, () -> !visibleTexts(reopened).contains("取消订单")));
    }

    @Test
    public void returningTheCarWithPhotosThenPayingTheBillWithACouponAndEvaluating() throws Exception {
        String orderId = bookPayAfterCar();
        VehicleControlActivity2 control = pickUp(orderId, "沪C24680");
        // Two hours pass before the return, which makes the 2 × 22 time charge in the bill below.
        server.shiftClock(2 * 3600000L);
        tap(control.findViewById(R.id.btn_return_car));
        DescribeCarActivity photos = start(DescribeCarActivity.class, started(DescribeCarActivity.class));
        // The return photo screen shows the five-minute notice, which the pick-up photo screen
        // does not.
        assertTrue(visibleTexts(photos).contains("请在5分钟内尽快拍照还车，否则需要重新拍照还车"));
        takePhotos(photos);
        control = start(VehicleControlActivity2.class, started(VehicleControlActivity2.class));
        // After the return photos the car is still in use until 确认还车 is tapped.
        assertTrue(waitText(control, "使用中"));
        tap(control.findViewById(R.id.btn_return_car));
        tap(control, "确认还车");

        // two hours of 22 and a day of the insurance-free option: 86 to pay
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class,
                started(OrderDetailActivity.class)).setup();
        OrderDetailActivity detail = controller.get();
        // 2 h × 22 = 44, plus 42 for the day of the option, gives 86.
        assertTrue(waitText(detail, "(未支付 ¥86.00)"));
        tap(detail.findViewById(R.id.rl_choose_coupon));
        ShadowActivity.IntentForResult choose = shadowOf(detail).getNextStartedActivityForResult();
        ChooseCouponActivity coupons = start(ChooseCouponActivity.class, choose.intent);
        // only the cash coupon of 20 (from 50) fits; the 8折 one needs 100
        assertTrue(waitText(coupons, "现金券"));
        // The discount coupon must not be listed, because it needs an order of at least 100.
        assertTrue(!visibleTexts(coupons).contains("折扣券"));
        tap(coupons, "现金券");
        assertTrue(runUntil(5000, coupons::isFinishing));
        // The result is delivered between pause and resume, in the order the system delivers
        // onActivityResult.
        controller.pause();
        shadowOf(detail).receiveResult(choose.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        controller.resume();
        // The cash coupon takes 20 off: 86 − 20 = 66.
        assertTrue(waitText(detail, "(未支付 ¥66.00)"));

        tap(detail, "去支付");
        Intent payIntent = started(DividTimePayActivity.class);
        DividOrderBean bill = (DividOrderBean) JsonUtil.fromJson(payIntent.getStringExtra("order"), DividOrderBean.class);
        // The pay screen's order carries orderType 9 and asks for the evaluation after payment.
        assertEquals(9, bill.orderType);
        assertTrue(bill.isShowEvaluate);
        Activity pay = start(DividTimePayActivity.class, payIntent);
        assertTrue(waitText(pay, "余额支付"));
        tap(pay.findViewById(R.id.rl_balance_pay));
        tap(pay.findViewById(R.id.btn_commit));
        // paid: the evaluation of the trip follows on the same screen
        assertTrue(waitText(pay, "评价本次用车"));
        RatingBar stars = pay.findViewById(R.id.rb_stars);
        stars.setRating(5);
        assertTrue(waitText(pay, "车况良好"));
        tap(pay, "车况良好");
        // a finger's tap on 提交评价: the view drawn on top there takes it
        AppTestSupport.settle(600);
        View submit = AppTestSupport.find(pay.getWindow().getDecorView(), "提交评价");
        // Scrolls the button into view first, so its window location lies inside the screen.
        submit.requestRectangleOnScreen(new Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
        int[] at = new int[2];
        submit.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            pay.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + submit.getWidth() / 2f, at[1] + submit.getHeight() / 2f, 0));
        }
        // the order detail still open below takes the order back
        assertTrue(runUntil(8000, pay::isFinishing));
        String order = call(ApiUrls.ORDER_DETAIL, "orderId", orderId);
        assertTrue(order, order.contains("\"paidFare\":\"1\"") && order.contains("\"returnViolationStatus\":\"2\""));
    }

    @Test
    public void renewingAnOrderInUse() throws Exception {
        String orderId = rentPrepaidCar();
        // The plate typed at the scanner must match the plate of car C1.
        pickUp(orderId, "京A12345");
        OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("orderId", orderId).putExtra("rentType", 1));
        assertTrue(waitText(detail, "使用中"));
        tap(detail, "续租");
        DelayOrderActivity renewal = start(DelayOrderActivity.class, started(DelayOrderActivity.class));
        assertTrue(waitText(renewal, "我知道了"));
        tap(renewal, "我知道了");
        tap(renewal.findViewById(R.id.in_return_car_time));
        // Accepting the default return time in the picker renews for one hour.
        tap(renewal, "完成");
        // an hour of 25 and a day of the insurance-free option
        assertTrue(waitText(renewal, "¥45.00"));
        tap(renewal.findViewById(R.id.tv_confirm));
        DividOrderBean pay = (DividOrderBean) JsonUtil.fromJson(started(DividTimePayActivity.class).getStringExtra("order"), DividOrderBean.class);
        // Confirming starts the pay screen with 45.00 to pay; the test never pays it.
        assertEquals("45.00", pay.needPay);

        // the renewal is not paid: asking again offers to pay it on its own screen
        tap(detail, "续租");
        assertTrue(waitText(detail, "您有未支付的续租订单，请先支付或取消"));
        tap(detail, "支付订单");
        DelayOrderUnPaidActivity unpaid = start(DelayOrderUnPaidActivity.class, started(DelayOrderUnPaidActivity.class));
        assertTrue(visibleTexts(unpaid).contains("¥45.00"));
    }

    @Test
    public void reportingCarDamageWithAPhoto() throws Exception {
        String orderId = bookPayAfterCar();
        CarDamageActivity damage = start(CarDamageActivity.class, new Intent().putExtra("orderId", orderId).putExtra("carId", "C3"));
        android.widget.GridView grid = damage.findViewById(R.id.gv_pics);
        // The first grid cell opens a popup to choose between camera and album.
        tap(grid.getChildAt(0));
        // The condition is always false, so this just lets 300 ms of looper time pass while the
        // popup shows.
        runUntil(300, () -> false);
        android.widget.PopupWindow choice = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(choice.getContentView().findViewById(R.id.pll_cam));
        ShadowActivity.IntentForResult camera = shadowOf(damage).getNextStartedActivityForResult();
        // The picture is written to the path the app asked the camera to fill.
        java.io.File picture = new java.io.File(((android.net.Uri) camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        picture.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A small 60×80 JPEG, which is why the mobile-data prompt below reports about 0.0 Mb.
            android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(damage).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ((TextView) damage.findViewById(R.id.et_text_content)).setText("左后门划痕");
        tap(damage.findViewById(R.id.btn_commit_feedback));
        // the phone is on mobile data: the upload asks first
        assertTrue(waitText(damage, "当前使用移动网络，提交报损图片将使用约0.0Mb流量，是否提交报损？"));
        tap(damage, "提交");
        assertTrue(waitText(damage, "上传成功！"));
    }

    @Test
    public void invoiceIsRequestedForAFinishedOrder() {
        // With submit set to true, the screen opens as the application form.
        InvoiceActivity apply = start(InvoiceActivity.class, new Intent().putExtra("orderId", "900001").putExtra("submit", true));
        ((TextView) apply.findViewById(R.id.et_username)).setText("张三");
        ((TextView) apply.findViewById(R.id.et_invoice_head)).setText("北京某某科技有限公司");
        ((TextView) apply.findViewById(R.id.et_post_number)).setText("1000");
        ((TextView) apply.findViewById(R.id.et_contact_phone)).setText("13800138000");
        ((TextView) apply.findViewById(R.id.et_detail_address)).setText("东直门大街1号");
        tap(apply.findViewById(R.id.btn_submit));
        // A four-digit postcode is refused with a toast and nothing is sent.
        assertEquals("邮编不正确！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) apply.findViewById(R.id.et_post_number)).setText("100010");
        tap(apply.findViewById(R.id.btn_submit));
        // A six-digit postcode goes through; the test waits up to 5 s for the success toast.
        assertTrue(runUntil(5000, () -> "申请成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));

        // With submit set to false, the same screen opens in progress mode and shows the saved
        // request.
        InvoiceActivity progress = start(InvoiceActivity.class, new Intent().putExtra("orderId", "900001").putExtra("submit", false));
        assertTrue(runUntil(5000, () -> "北京某某科技有限公司".equals(((TextView) progress.findViewById(R.id.et_invoice_head)).getText().toString())));
        assertTrue(visibleTexts(progress).contains("无运单编号"));
    }

    @Test
    public void historyOrdersOpenTheirDetail() {
        // the e享行 edition opens the past trips from the personal centre
        useCompany(server, AppUtils.EXIANGXING_COM_CODE);
        MimeActivity mime = start(MimeActivity.class, new Intent());
        assertTrue(mime.findViewById(R.id.e_xiangxing).isShown());
        tap(mime.findViewById(R.id.e_xiangxing));
        HistoryOrdersActivity history = start(HistoryOrdersActivity.class, started(HistoryOrdersActivity.class));
        assertTrue(waitText(history, "Z900001"));
        tap(history, "Z900001");
        HistoryOrdersDetailActivity detail = start(HistoryOrdersDetailActivity.class, started(HistoryOrdersDetailActivity.class));
        assertTrue(waitText(detail, "分时租赁"));
        List<String> texts = visibleTexts(detail);
        // The texts are joined into the failure message, so a miss shows what the screen did show.
        assertTrue(texts.toString(), texts.contains("¥190.00") && texts.contains("46公里") && texts.contains("已完成"));
    }

    @Test
    public void everyOrderScreenOpens() {
        String data = reserve();
        // The unpaid-renewal and four-day screens read this JSON from their data extra; the 50.00
        // amount is what they are expected to display.
        String renewal = "{\"orderId\":\"900001\",\"startDate\":\"2024-05-01 13:00\",\"endDate\":\"2024-05-01 15:00\",\"priceSum\":\"50.00\","
                + "\"renewal\":{\"orderSonPriceEntities\":[{\"amount\":\"50.00\"}],\"expectAmount\":\"50.00\",\"orderSonId\":\"B1\"}}";
        // Each row holds a screen class, the intent to open it with, and a text it must show.
        Object[][] screens = {
                {OrdersManageActivity.class, new Intent().putExtra("isClear", true), "历史订单"},
                {OrderDetailActivity.class, new Intent().putExtra("orderId", "900001").putExtra("rentType", 1), "已完成"},
                {OrderDetailActivity.class, new Intent().putExtra("orderId", idOf(data)).putExtra("rentType", 2), "已预订"},
                {OrderDetailPayAfterActivity.class, new Intent().putExtra("orderId", "900001"), "费用合计"},
                {PostPayOrderDetailsActivity.class, new Intent().putExtra("orderId", "900001"), "Z900001"},
                {PayAfterCarDetailActivity.class, new Intent().putExtra("carId", "C3").putExtra("comboId", ""), "确认用车"},
                {ChooseCouponActivity.class, new Intent().putExtra("orderId", idOf(data)).putExtra("couponId", ""), "现金券"},
                {DelayOrderActivity.class, new Intent().putExtra("orderId", "900001").putExtra("orderNumber", "Z900001")
                        .putExtra("returnCarDate", "2024-05-01 13:00").putExtra("renewalExist", "true").putExtra("type", "3"), "Z900001"},
                {DelayOrderUnPaidActivity.class, new Intent().putExtra("data", renewal).putExtra("orderNum", "Z900001"), "¥50.00"},
                {DelayOrder4DayActivity.class, new Intent().putExtra("data", renewal).putExtra("orderNum", "Z900001"), "¥50.00"},
                {InvoiceActivity.class, new Intent().putExtra("orderId", "900001").putExtra("submit", true), "发票抬头"},
                {CarDamageActivity.class, new Intent().putExtra("orderId", "900001").putExtra("carId", "C2"), "车辆损伤"},
                {DescribeCarActivity.class, new Intent().putExtra("data", bundle("tpye", "2", "order", "900001")), "还车前请拍照记录车辆外观"},
                {HistoryOrdersActivity.class, new Intent(), "历史订单"},
                {HistoryOrdersDetailActivity.class, new Intent().putExtra("orderId", "900001"), "分时租赁"},
        };
        // Each screen is started in turn and given up to 8 s, through waitText, to show its text;
        // a failure reports the class and the texts it did show.
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<? extends Activity>) screen[0], (Intent) screen[1]);
            assertTrue(screen[0] + " " + visibleTexts(activity), waitText(activity, (String) screen[2]));
        }
    }
}
