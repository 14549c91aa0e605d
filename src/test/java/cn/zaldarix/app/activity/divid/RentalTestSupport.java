package cn.zaldarix.app.activity.divid;

import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.tools.LocationManager2;

import com.baidu.location.LocationClient;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import server.BackendServer;

/** What the rental and car control tests share: the phone's position, views found by text, a paid order. */
public class RentalTestSupport {

    /**
     * The phone has no fix, and LocationManager2 (a singleton that outlives a test in the sandbox)
     * forgets the one it keeps for 2.5 s, so the next screen waits for its own fix.
     */
    public static void forgetLocation() throws Exception {
        // A null location leaves the stubbed client without a fix.
        LocationClient.setLocation(null);
        Field instance = LocationManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // If the singleton was never made, it has nothing to forget.
        if (instance.get(null) != null) {
            Field time = LocationManager2.class.getDeclaredField("lastLocateTime");
            time.setAccessible(true);
            // A last-locate time of -1 makes the kept fix older than any window, so it is not
            // reused.
            time.setLong(instance.get(null), -1);
        }
    }

    /** The first shown view under root whose text is the given one. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // This finds views whose text contains the given one, ignoring case, and includes hidden
        // views. Hence the isShown check.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** A tap after the half second in which BaseActivity drops a second tap as a double tap. */
    public static void tap(View view) {
        // Fails the test if the click was not handled.
        assertTrue(AppTestSupport.click(view));
    }

    /** An order of the logged-in user for the car from now for an hour, not paid yet. */
    public static String order(String carId, String stationId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String order = AppTestSupport.call(ApiUrls.RENT_ORDER_URL, "carId", carId, "pickStationId", stationId,
                "pickCarDate", format.format(new Date()),
                "returnCarDate", format.format(new Date(System.currentTimeMillis() + 3600000)));
        return JsonParser.parseString(order).getAsJsonObject().get("orderId").getAsString();
    }

    /** Such an order, paid (the pay screens are tested elsewhere). */
    public static String paidOrder(BackendServer server, String carId, String stationId) {
        String orderId = order(carId, stationId);
        // The payment is queried while the backend counts payments as paid, then switched back so
        // later payments in the test stay unpaid.
        AppTestSupport.call(ApiUrls.API_ALIPAY_ORDER, "orderId", orderId, "consumType", "5");
        server.setPaymentsPaid(true);
        AppTestSupport.call(ApiUrls.API_QUERY_PAY_RESULT, "orderId", orderId, "consumType", "5");
        server.setPaymentsPaid(false);
        return orderId;
    }
}
