package cn.zaldarix.app.activity.divid;

import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.LocationManager2;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

/** What the rental and car control tests share: the phone's position, views found by text, a paid order. */
public class RentalTestSupport {

    /** The phone finds itself at the point (a GPS fix with its city, as LocationManager2 needs). */
    public static void locateAt(double latitude, double longitude, String city) {
        BDLocation fix = new BDLocation();
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setRadius(20);
        fix.setAddr(new Address.Builder().city(city).address(city).build());
        LocationClient.setLocation(fix);
    }

    /**
     * The phone has no fix, and LocationManager2 (a singleton that outlives a test in the sandbox)
     * forgets the one it keeps for 2.5 s, so the next screen waits for its own fix.
     */
    public static void forgetLocation() throws Exception {
        LocationClient.setLocation(null);
        Field instance = LocationManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Field time = LocationManager2.class.getDeclaredField("lastLocateTime");
            time.setAccessible(true);
            time.setLong(instance.get(null), -1);
        }
    }

    /** The first shown view under root whose text is the given one. */
    public static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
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
        AppTestSupport.settle(550);
        assertTrue(view.performClick());
    }

    /** Sends a request through the app's own client (its session) and returns the answer's data, or the error code. */
    public static String send(String url, Map<String, String> params) {
        final String[] answer = new String[1];
        NetHelper.send(RuntimeEnvironment.getApplication(), url, params, new NoOpCallback() {
            @Override
            public void onResponse(String data) {
                answer[0] = data;
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                answer[0] = code;
            }
        });
        AppTestSupport.runUntil(8000, () -> answer[0] != null);
        return answer[0];
    }

    /** An order of the logged-in user for the car from now for an hour, not paid yet. */
    public static String order(String carId, String stationId) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("pickStationId", stationId);
        params.put("pickCarDate", format.format(new Date()));
        params.put("returnCarDate", format.format(new Date(System.currentTimeMillis() + 3600000)));
        JsonObject order = JsonParser.parseString(send(ApiUrls.CAR_LIST_URL, params)).getAsJsonObject();
        return order.get("orderId").getAsString();
    }

    /** Such an order, paid (the pay screens are tested elsewhere). */
    public static String paidOrder(BackendServer server, String carId, String stationId) {
        Map<String, String> pay = new HashMap<>();
        pay.put("orderId", order(carId, stationId));
        pay.put("consumType", "5");
        send(ApiUrls.API_ALIPAY_ORDER, pay);
        server.setPaymentsPaid(true);
        send(ApiUrls.API_QUERY_PAY_RESULT, pay);
        server.setPaymentsPaid(false);
        return pay.get("orderId");
    }
}
