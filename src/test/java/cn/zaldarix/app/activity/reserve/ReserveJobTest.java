/*
 * Robolectric tests for reserving a car type at a store, each starting logged in against the
 * backend that startLoggedIn returns. Screens are started through OrderFlows.start, and the
 * intents they send are picked up with started() and often started in turn, so the data passes
 * from screen to screen. openCarType opens car type T1 for a rent type and waits for its prices.
 * The tests check totals, the insurance-free option, the monthly return time, a stale pick-up
 * time, a second unfinished reservation, store and online payment, and pick-up places sorted by
 * distance.
 */
package cn.zaldarix.app.activity.reserve;

import static cn.zaldarix.app.AppTestSupport.startLoggedIn;
import static cn.zaldarix.app.AppTestSupport.started;
import static cn.zaldarix.app.AppTestSupport.visibleTexts;
import static cn.zaldarix.app.activity.order.OrderFlows.idOf;
import static cn.zaldarix.app.activity.order.OrderFlows.reserve;
import static cn.zaldarix.app.activity.order.OrderFlows.start;
import static cn.zaldarix.app.activity.order.OrderFlows.tap;
import static cn.zaldarix.app.activity.order.OrderFlows.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.enterprise.TakeCarPositionActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.PreOrderSuccessActivity;
import cn.zaldarix.app.activity.order.ShopOrderNoticeActivity;
import cn.zaldarix.app.bean.DividOrderBean;

import feezu.wcz_lib.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import server.BackendServer;

/** Job 8: reserving a car type at a store, and the screens that follow a reservation. */
@RunWith(RobolectricTestRunner.class)
public class ReserveJobTest {
    private BackendServer server;

    @Before
    public void openAppAsSeededUser() {
        server = startLoggedIn();
    }

    private ReserveCarDetailActivity openCarType(String rentType) {
        // Waits for both the total label and the insurance row, so amounts are read only after the
        // price block has loaded.
        ReserveCarDetailActivity detail = start(ReserveCarDetailActivity.class,
                new Intent().putExtra("carId", "T1").putExtra("type", rentType));
        assertTrue(waitText(detail, "合计："));
        assertTrue(waitText(detail, "基本保险费"));
        return detail;
    }

    @Test
    public void reservingACarTypeShowsTheBookingAndOpensItsOrder() {
        ReserveCarDetailActivity detail = openCarType("2");
        // a day of T1: rent 150, insurance 30 and the deposit 2000; the insurance-free option is off
        assertTrue(waitText(detail, "¥2180.00"));
        tap(detail.findViewById(R.id.commit));
        assertTrue(waitText(detail, "确认预订"));
        tap(detail, "确认预订");

        // The success screen is started with the intent the detail screen sent, so it shows the
        // booking the server returned.
        ReserveOrderSuccessActivity success = start(ReserveOrderSuccessActivity.class, started(ReserveOrderSuccessActivity.class));
        List<String> texts = visibleTexts(success);
        assertTrue(texts.toString(), texts.contains("东城网点") && texts.contains("010-6000-0001") && texts.contains("1天"));
        tap(success.findViewById(R.id.reserve_confirm));
        Intent order = started(OrderDetailActivity.class);
        // The rent type goes in as the string "2" and comes out as an int extra.
        assertEquals(2, order.getIntExtra("rentType", 0));
        OrderDetailActivity orderDetail = start(OrderDetailActivity.class, order);
        assertTrue(waitText(orderDetail, "已预订"));
        // The order shows 180, the rent plus the insurance without the deposit: 150 + 30.
        assertTrue(visibleTexts(orderDetail).contains("¥180.00"));
    }

    @Test
    public void priceTimesAndBookingChecks() throws Exception {
        // the insurance-free option adds its 20 a day to the total and takes it off again
        ReserveCarDetailActivity detail = openCarType("2");
        assertTrue(waitText(detail, "¥2180.00"));
        // 2180 + 20 = 2200. The second tap must bring the total back.
        tap(detail.findViewById(R.id.swithButton));
        assertTrue(visibleTexts(detail).contains("¥2200.00"));
        tap(detail.findViewById(R.id.swithButton));
        assertTrue(visibleTexts(detail).contains("¥2180.00"));

        // a monthly rental returns a month after the pick-up by default
        ReserveCarDetailActivity monthly = openCarType("3");
        assertTrue(waitText(monthly, "¥3600.00"));
        // Both times use this pattern. Adding one month through Calendar clamps month ends, so
        // 01-31 expects 02-28 or 02-29.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
        Calendar pick = Calendar.getInstance();
        pick.setTime(format.parse(((TextView) monthly.findViewById(R.id.in_take_car_time)).getText().toString()));
        pick.add(Calendar.MONTH, 1);
        assertEquals(format.format(pick.getTime()), ((TextView) monthly.findViewById(R.id.in_return_car_time)).getText().toString());

        // a pick-up time passed while the user confirms is refused
        tap(detail.findViewById(R.id.commit));
        assertTrue(waitText(detail, "确认预订"));
        // The server clock moves 10 minutes ahead while the dialog is open, so the chosen pick-up
        // time is already past at confirmation.
        server.shiftClock(10 * 60000L);
        tap(detail, "确认预订");
        assertTrue(waitText(detail, "抱歉，已超过取车时间，请重新选择！"));
        // The clock is set back so the reservation below is made at normal time.
        server.shiftClock(-10 * 60000L);

        // a second reservation while the first is unfinished leads to the order list
        reserve();
        ReserveCarDetailActivity again = openCarType("2");
        tap(again.findViewById(R.id.commit));
        assertTrue(waitText(again, "确认预订"));
        tap(again, "确认预订");
        assertTrue(waitText(again, "您有尚未完结的订单,是否立即查看"));
        tap(again, "确认");
        // The order list is opened with isClear set.
        assertTrue(started(OrdersManageActivity.class).getBooleanExtra("isClear", false));
    }

    @Test
    public void storePaymentNoticeAndPreOrderScreens() throws Exception {
        String data = reserve();
        // The order id read from the reservation's JSON, used to match what each screen loads or
        // passes on.
        String orderId = idOf(data);

        // leaving the payment of a reservation: the store notice loads the order by its id
        ShopOrderNoticeActivity notice = start(ShopOrderNoticeActivity.class, new Intent().putExtra("orderId", orderId));
        assertTrue(waitText(notice, "东城区东直门大街1号"));
        assertTrue(waitText(notice, "订单未支付，但已为您保留了此订单，请于租车前去门店完成支付"));

        PreOrderSuccessActivity pre = start(PreOrderSuccessActivity.class, new Intent().putExtra("data", data));
        assertTrue(visibleTexts(pre).contains("¥180.00"));
        tap(pre.findViewById(R.id.btn_shop_pay));
        // Store payment hands on the same JSON it was given, under the key "order".
        assertEquals(data, started(ShopOrderNoticeActivity.class).getStringExtra("order"));
        tap(pre.findViewById(R.id.btn_online_pay));
        DividOrderBean pay = (DividOrderBean) JsonUtil.fromJson(started(DividTimePayActivity.class).getStringExtra("order"), DividOrderBean.class);
        // Online payment converts the reservation into a payment order of type 7 for the 180.00
        // still to pay.
        assertEquals(7, pay.orderType);
        assertEquals("180.00", pay.needPay);
        assertEquals(orderId, pay.orderId);

        // an order priced in two segments: the notice's button still goes home, the order row still opens the order
        JSONObject twoSegments = new JSONObject(data);
        JSONArray segments = twoSegments.getJSONObject("detailPrice").getJSONArray("orderSonPrice");
        // The first price segment is copied through its string form, giving an equal second entry
        // in orderSonPrice.
        segments.put(new JSONObject(segments.getJSONObject(0).toString()));
        ShopOrderNoticeActivity split = start(ShopOrderNoticeActivity.class, new Intent().putExtra("order", twoSegments.toString()));
        tap(split.findViewById(R.id.btn_sure));
        assertNotNull(started(HomeActivity.class));
        PreOrderSuccessActivity splitPre = start(PreOrderSuccessActivity.class, new Intent().putExtra("data", twoSegments.toString()));
        tap(splitPre.findViewById(R.id.rl_order_number));
        assertEquals(orderId, started(OrderDetailActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void pickUpPlacesAreListedNearestFirst() {
        // currentCity is static and shared, so its coordinates are saved here and restored in
        // finally even when an assertion fails.
        double latitude = MyApplication.currentCity.latitude, longitude = MyApplication.currentCity.longitude;
        MyApplication.currentCity.latitude = 31.23;
        MyApplication.currentCity.longitude = 121.47;
        try {
            TakeCarPositionActivity places = start(TakeCarPositionActivity.class, new Intent());
            assertTrue(waitText(places, "黄浦网点"));
            List<String> texts = visibleTexts(places);
            assertTrue(texts.toString(), texts.indexOf("黄浦网点") < texts.indexOf("东城网点"));
            assertFalse("the rows showed the debug toast \"tests\"", ShadowToast.showedToast("tests"));
            tap(places, "黄浦网点");
            assertEquals("0", ShadowToast.getTextOfLatestToast());
        } finally {
            MyApplication.currentCity.latitude = latitude;
            MyApplication.currentCity.longitude = longitude;
        }
    }

    @Test
    public void everyReservationScreenOpens() {
        String data = reserve();
        // Each row holds the screen class, its start intent and a text that must appear once it
        // has loaded.
        Object[][] screens = {
                {ReserveCarDetailActivity.class, new Intent().putExtra("carId", "T2").putExtra("type", "4"), "家用SUV"},
                {ReserveOrderSuccessActivity.class, new Intent().putExtra("data", data), "预约成功"},
                {ShopOrderNoticeActivity.class, new Intent().putExtra("order", data), "门店订单须知"},
                {PreOrderSuccessActivity.class, new Intent().putExtra("data", data), "预订成功"},
                {TakeCarPositionActivity.class, new Intent(), "取车位置"},
        };
        for (Object[] screen : screens) {
            // The array holds Object, so the class is cast back to an Activity type to start it.
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<? extends Activity>) screen[0], (Intent) screen[1]);
            assertNotNull(activity);
            assertTrue(screen[0] + " " + visibleTexts(activity), waitText(activity, (String) screen[2]));
        }
    }
}
