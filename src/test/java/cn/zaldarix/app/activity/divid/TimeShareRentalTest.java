/*
 * Robolectric tests follow hourly car rental from the list or the map to the car detail, the
 * station maps, the order, and navigation to a station. Each test gets its own backend with no
 * user logged in; tests that order log in first. The fixed screen qualifiers keep layouts and map
 * sizes the same from run to run. Screens open through start(). The phone's fix is given
 * afterwards with locateAt, and results are awaited with runUntil. Intents a screen starts come
 * from the started-activity queue via nextStarted and are opened in turn, so each hop uses the
 * real extras. tearDown clears the fake location, POI results and the server, because
 * LocationManager2 and these fakes outlive a single test.
 */
package cn.zaldarix.app.activity.divid;

import static cn.zaldarix.app.AppTestSupport.locateAt;
import static cn.zaldarix.app.activity.divid.RentalTestSupport.tap;
import static cn.zaldarix.app.activity.divid.RentalTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.common.NaviGuideActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.baidu_navi.NaviMainActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.google.android.gms.location.LocationServices;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.JsonUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import server.BackendServer;

/** Job 7: renting a car by the hour, from the list or the map to its detail and the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TimeShareRentalTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // The backend starts without a login, so the ordering tests can first show the redirect to
        // LoginActivity.
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        // Drops the cached fix in LocationManager2, which would otherwise let the next test's
        // screen skip waiting for its own fix.
        RentalTestSupport.forgetLocation();
        // Empties the fake POI search and the fused last location, which other tests set.
        PoiSearch.setPlaces(new ArrayList<PoiInfo>());
        LocationServices.FusedLocationApi.setLastLocation(null);
        server.reset();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume. The window-focus call makes the activity look
        // shown and focused, as it would on a phone.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    private static <T extends Activity> T start(Class<T> type, Bundle extras) {
        // A null extras bundle is allowed; the table at the end opens the pay-after maps that way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return start(type, intent);
    }

    private static boolean shows(Activity activity, String text) {
        return AppTestSupport.visibleTexts(activity).contains(text);
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapview)).getMap();
    }

    /**
     * Matches positions with exact double equality, so callers must pass the backend's coordinates
     * exactly, for example 39.908 and 116.46 for station S2. Returns null when no marker stands
     * there, which the tests use to see that a car has moved or been filtered out.
     */
    private static Marker markerAt(BaiduMap map, double latitude, double longitude) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getPosition().latitude == latitude
                    && ((Marker) overlay).getPosition().longitude == longitude) {
                return (Marker) overlay;
            }
        }
        return null;
    }

    /** The rental list as Home opens it; the list loads once the phone has found itself. */
    private DividTimeRentalActivity2 openList() {
        Bundle extras = new Bundle();
        // "0" is the charge type with which the list opens for hourly rental.
        extras.putString("orderChargeType", "0");
        DividTimeRentalActivity2 list = start(DividTimeRentalActivity2.class, extras);
        // The fix comes after start, because the list loads only once the phone has been located.
        locateAt(39.92, 116.42, "北京市");
        return list;
    }

    /** The car map as the list's 地图 opens it, once it shows the cars around the phone. */
    private DividTimeMapActivity2 openMapFromList() {
        DividTimeRentalActivity2 list = openList();
        // That footer appears once the last page has loaded, so it marks the list as complete.
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(list, "没有更多车辆信息")));
        withText(list.getWindow().getDecorView(), "地图").performClick();
        Intent toMap = AppTestSupport.nextStarted();
        assertEquals(DividTimeMapActivity2.class.getName(), toMap.getComponent().getClassName());
        DividTimeMapActivity2 mapScreen = start(DividTimeMapActivity2.class, toMap);
        locateAt(39.92, 116.42, "北京市");
        BaiduMap map = map(mapScreen);
        // The map is ready once it has zoomed to level 14 around the phone and shows the SUV's
        // marker at S2.
        assertTrue(AppTestSupport.runUntil(8000, () -> map.getMapStatus().zoom == 14f && markerAt(map, 39.908, 116.46) != null));
        return mapScreen;
    }

    private static void chooseReturnTimeAnHourLater(Activity detail) {
        tap(detail.findViewById(R.id.ll_return_time));
        // The picker dialog opens after the tap, so the test lets it show before taking the latest
        // dialog.
        AppTestSupport.settle(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Accepts the picker's preset time. The price in the order test, 25 for one hour, shows
        // that this is an hour after pickup.
        withText(picker.getWindow().getDecorView(), "完成").performClick();
    }

    @Test
    public void aCarChosenOnTheListIsOrderedWithAnotherReturnStationAndGoesToPayment() throws Exception {
        assertTrue(AppTestSupport.loginAsSeededUser(server));
        DividTimeRentalActivity2 list = openList();
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(list, "没有更多车辆信息")));
        assertTrue(shows(list, "紧凑型电动车") && shows(list, "家用SUV") && shows(list, "东城网点"));

        ((RecyclerView) list.findViewById(R.id.my_recycler)).getChildAt(0).performClick();
        Intent toDetail = AppTestSupport.nextStarted();
        assertEquals(DivideCarDetailActivity2.class.getName(), toDetail.getComponent().getClassName());
        // The first row is car C1, and hourly rental sends businessType 3.
        assertEquals("C1", toDetail.getStringExtra("carId"));
        assertEquals("3", toDetail.getStringExtra("businessType"));

        DivideCarDetailActivity2 detail = start(DivideCarDetailActivity2.class, toDetail);
        View commit = detail.findViewById(R.id.btn_commit);
        // The commit button is enabled once the car detail has loaded.
        assertTrue(AppTestSupport.runUntil(8000, commit::isEnabled));
        assertTrue(shows(detail, "车牌照号：京A12345") && shows(detail, "电动车  电量85%  续航260  5座"));

        // The return station is chosen on the station map: a tap on the marker of 朝阳网点 (S2).
        tap(detail.findViewById(R.id.ll_return_station));
        // Only waits, with no assert, for the station map to be queued before it is taken.
        AppTestSupport.runUntil(8000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CarOrStationLocActivity2 stations = start(CarOrStationLocActivity2.class, AppTestSupport.nextStarted());
        assertTrue(AppTestSupport.runUntil(8000, () -> markerAt(map(stations), 39.908, 116.46) != null));
        map(stations).performMarkerClick(markerAt(map(stations), 39.908, 116.46));
        // The chosen station shows up on the detail still open beneath, so the station map reports
        // the choice back to it.
        assertEquals("朝阳网点", ((TextView) detail.findViewById(R.id.tv_return_station)).getText().toString());

        chooseReturnTimeAnHourLater(detail);
        // Clicking the checkbox unticks the deductible-waiver option, which is ticked by default;
        // the price below is checked without it.
        AppTestSupport.click(detail.findViewById(R.id.cb_sofmp));
        tap(commit);
        assertTrue(AppTestSupport.runUntil(8000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Intent toPay = AppTestSupport.nextStarted();
        assertEquals(DividTimePayActivity.class.getName(), toPay.getComponent().getClassName());
        JSONObject order = new JSONObject(toPay.getStringExtra("order"));
        // An hour at 25 and the deposit of 500; 不计免赔 (20 a day) was unticked.
        assertEquals("525.00", order.getString("needPay"));

        // The order on the server must carry S2's address as its return address, not only show it
        // on screen.
        JSONObject created = new JSONObject(AppTestSupport.call(ApiUrls.ORDER_DETAIL, "orderId", order.getString("orderId")));
        assertEquals("朝阳区建国路88号", created.getString("returnCarAddress"));
    }

    private static View ancestorWithId(View view, int id) {
        // The caller must pass a view that lies under one with the given id; the loop climbs
        // parents until it reaches it.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the marker standing at the station until the map is close enough to list its cars. */
    private static void tapUntilListed(BaiduMap map, double latitude, double longitude) {
        // Taps at most three times and stops once an info window appears. Each tap on a group
        // marker zooms in, and the 1.2 s pause lets the previous zoom finish first. In the map
        // test the group at S1 ends at zoom 17, where its two cars are listed.
        for (int tap = 0; tap < 3 && map.getInfoWindow() == null; tap++) {
            AppTestSupport.settle(1200);
            assertTrue(map.performMarkerClick(markerAt(map, latitude, longitude)));
            AppTestSupport.settle(500);
        }
    }

    @Test
    public void theMapShowsTheCarsGroupsThoseStandingTogetherAndOpensTheirDetail() {
        DividTimeMapActivity2 mapScreen = openMapFromList();
        BaiduMap map = map(mapScreen);

        // A car standing alone: its marker opens its window, the window its detail.
        assertTrue(map.performMarkerClick(markerAt(map, 39.908, 116.46)));
        View window = map.getInfoWindow().getView();
        assertTrue(window.isShown() && shows(mapScreen, "家用SUV") && shows(mapScreen, "￥40.00"));
        window.performClick();
        Intent toDetail = AppTestSupport.nextStarted();
        assertEquals(DivideCarDetailActivity2.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("C2", toDetail.getStringExtra("carId"));

        // The SUV is brought to 东城网点 (S1); after locating again both cars stand under one marker,
        // which zooms in on each tap until the cars are listed, one page each.
        server.parkCar("C2", "S1");
        tap(mapScreen.findViewById(R.id.ibn_your_loc));
        locateAt(39.92, 116.42, "北京市");
        // The SUV's old marker at S2 is gone once the map has reloaded for the new fix.
        assertTrue(AppTestSupport.runUntil(8000, () -> markerAt(map, 39.908, 116.46) == null));
        tapUntilListed(map, 39.929, 116.417);
        assertEquals(17f, map.getMapStatus().zoom, 0f);
        View pages = map.getInfoWindow().getView();
        // The window pages through the station's cars one at a time. "1/2" becomes "2/2" after the
        // right arrow is pressed.
        assertEquals("1/2", ((TextView) pages.findViewById(R.id.tv_index_in_page)).getText().toString());
        pages.findViewById(R.id.rl_arrow2right).performClick();
        assertEquals("2/2", ((TextView) pages.findViewById(R.id.tv_index_in_page)).getText().toString());
        ancestorWithId(withText(pages, "家用SUV"), R.id.prl_car_info).performClick();
        assertEquals("C2", AppTestSupport.nextStarted().getStringExtra("carId"));
    }

    @Test
    public void theMapFilterKeepsOnlyTheCarsInThePriceRange() {
        DividTimeMapActivity2 mapScreen = openMapFromList();
        BaiduMap map = map(mapScreen);
        AppTestSupport.settle(2000); // the map is ready 1.5 s after the first fix
        tap(mapScreen.findViewById(R.id.mrl_filter));
        // Only cars whose hourly price lies between 20 and 30 remain.
        confirmFilter(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "20", "30");
        // The hour costs 25 for the compact car at 东城网点 and 40 for the SUV at 朝阳网点.
        assertTrue(AppTestSupport.runUntil(8000, () -> markerAt(map, 39.908, 116.46) == null && markerAt(map, 39.929, 116.417) != null));
    }

    @Test
    public void theMapOfStoresListsTheirCarTypesForReserving() {
        CarListToMap filter = new CarListToMap();
        // Opened for reserving type 2, the map lists car types by store instead of cars.
        filter.setBook(true);
        filter.setType("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DividTimeMapActivity2.class);
        DividTimeMapActivity2 mapScreen = start(DividTimeMapActivity2.class, intent.putExtra("filter", filter));
        locateAt(39.92, 116.42, "北京市");
        BaiduMap map = map(mapScreen);
        assertTrue(AppTestSupport.runUntil(8000, () -> markerAt(map, 39.929, 116.417) != null));
        assertTrue(map.performMarkerClick(markerAt(map, 39.929, 116.417)));
        AppTestSupport.settle(300);
        View pages = map.getInfoWindow().getView();
        assertEquals("1/2", ((TextView) pages.findViewById(R.id.tv_index_in_page)).getText().toString());
        assertTrue(shows(mapScreen, "紧凑型电动车") && shows(mapScreen, "¥150.00") && shows(mapScreen, "家用SUV"));
        ancestorWithId(withText(pages, "家用SUV"), R.id.prl_car_info).performClick();
        Intent toReserve = AppTestSupport.nextStarted();
        assertEquals(ReserveCarDetailActivity.class.getName(), toReserve.getComponent().getClassName());
        // The reserve screen gets type id T2 and the same type "2" the map was opened with.
        assertEquals("T2", toReserve.getStringExtra("carId"));
        assertEquals("2", toReserve.getStringExtra("type"));
    }

    @Test
    public void theUseFirstMapListsAStationsCarsAndOpensTheCarChosen() {
        // PayAfterMapActivity reads its service address and company code from this cache entry, so
        // it has to point at the test server before the screen starts.
        EnvSetData env = new EnvSetData();
        env.setService(server.baseUrl());
        env.setComCode("YWX00002");
        new CacheStore(RuntimeEnvironment.getApplication()).put("ENV_SERVICE_ADDRESS-ENV_COMCODE", JsonUtil.toJson(env));
        // Located in Shanghai before start, where the backend's pay-after station stands.
        locateAt(31.23, 121.47, "上海市");
        PayAfterMapActivity mapScreen = start(PayAfterMapActivity.class, (Bundle) null);
        BaiduMap map = map(mapScreen);
        assertTrue(AppTestSupport.runUntil(8000, () -> markerAt(map, 31.235, 121.48) != null));

        map.performMarkerClick(markerAt(map, 31.235, 121.48));
        // The station's place and its cars arrive in two answers.
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(mapScreen, "沪C24680") && shows(mapScreen, "黄浦网点")
                && shows(mapScreen, "1.1公里") && shows(mapScreen, "空位 5")));
        ((RecyclerView) mapScreen.findViewById(R.id.my_recycler)).getChildAt(0).performClick();
        Intent toDetail = AppTestSupport.nextStarted();
        assertEquals(PayAfterCarDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("C3", toDetail.getStringExtra("carId"));
        // Besides the car, the detail gets the station's region id, R2.
        assertEquals("R2", toDetail.getStringExtra("regionalId"));

        // Once the walking route to the station is drawn, the panel closed and the station tapped
        // again shows its cars again.
        AppTestSupport.settle(1000);
        // Back closes the station panel, not the screen, so the station name disappears while the
        // map stays.
        mapScreen.onBackPressed();
        assertFalse(shows(mapScreen, "黄浦网点"));
        assertTrue(map.performMarkerClick(markerAt(map, 31.235, 121.48)));
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(mapScreen, "沪C24680") && shows(mapScreen, "黄浦网点")));
    }

    @Test
    public void thePickUpStationIsShownAndNavigatedTo() {
        // The station map's destination comes from this single POI result. The navigation intent
        // then carries the POI's address as the end address, not pickCarAddress.
        PoiSearch.setPlaces(Collections.singletonList(place("东直门地铁站", "东直门内大街1号", 39.9295, 116.4175)));
        locateAt(39.92, 116.42, "北京市");
        Bundle extras = new Bundle();
        extras.putString("type", "1");
        extras.putString("latitude", "39.9290");
        extras.putString("longitude", "116.4170");
        extras.putString("pickCarAddress", "东城区东直门大街1号");
        CarOrStationLocActivity2 station = start(CarOrStationLocActivity2.class, extras);
        BaiduMap map = map(station);
        // The info window appears once the pick-up station has been placed and shown.
        assertTrue(AppTestSupport.runUntil(8000, () -> map.getInfoWindow() != null));
        assertNotNull(markerAt(map, 39.929, 116.417));

        tap(station.findViewById(R.id.rl_go_there));
        Intent toNavi = AppTestSupport.nextStarted();
        assertEquals(NaviMainActivity.class.getName(), toNavi.getComponent().getClassName());
        // The route starts at the phone's fix, 39.92.
        assertEquals(39.92, toNavi.getDoubleExtra("startLat", 0), 0);
        assertEquals("东直门内大街1号", toNavi.getSerializableExtra("endAddr"));
        NaviMainActivity planner = start(NaviMainActivity.class, toNavi);
        AppTestSupport.settle(300);
        // The planner starts the guide and finishes at once, so only the guide stays open.
        assertTrue(planner.isFinishing());
        Intent toGuide = AppTestSupport.nextStarted();
        assertEquals(NaviGuideActivity.class.getName(), toGuide.getComponent().getClassName());
        start(NaviGuideActivity.class, toGuide);
        // Five seconds into the guidance the start point is marked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(BNRouteGuideManager.getInstance().isCustomizedLayerShown());
        // The marked point is the route start, the phone's longitude of 116.42.
        assertEquals(116.42, BNRouteGuideManager.getInstance().getCustomizedLayerItems().get(0).getLongitude(), 1e-9);
    }

    private static PoiInfo place(String name, String address, double latitude, double longitude) {
        PoiInfo info = new PoiInfo();
        // The city is always Beijing, matching the fixes given in the tests that use this helper.
        info.name = name;
        info.address = address;
        info.city = "北京市";
        info.location = new LatLng(latitude, longitude);
        return info;
    }

    private static void confirmFilter(View filter, String min, String max) {
        ((TextView) filter.findViewById(R.id.et_min_price)).setText(min);
        ((TextView) filter.findViewById(R.id.et_max_price)).setText(max);
        // Prices are typed straight into the fields, and the confirm button is tapped through tap
        // so that a recent tap does not swallow it.
        tap(filter.findViewById(R.id.tv_sure));
    }

    @Test
    public void theListFiltersByAPriceRangeAndTellsWhenTheCityHasNoService() throws Exception {
        DividTimeRentalActivity2 list = openList();
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(list, "没有更多车辆信息")));
        tap(list.findViewById(R.id.mrl_filter));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View filter = popup.getContentView();

        // Half a range and a reversed range are refused and the filter stays open.
        confirmFilter(filter, "", "30");
        assertEquals("价格区间输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // Resets the toast so the next assert cannot pass on the toast left by the first refusal.
        ShadowToast.reset();
        confirmFilter(filter, "50", "30");
        assertEquals("价格区间输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // Between 0 and 30 the compact car at 25 an hour stays, and the SUV at 40 drops out.
        confirmFilter(filter, "0", "30");
        assertFalse(popup.isShowing());
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(list, "没有更多车辆信息")));
        assertTrue(shows(list, "紧凑型电动车"));
        assertFalse(shows(list, "家用SUV"));

        // In Guangzhou the company has no station.
        RentalTestSupport.forgetLocation();
        Bundle extras = new Bundle();
        extras.putString("orderChargeType", "0");
        DividTimeRentalActivity2 elsewhere = start(DividTimeRentalActivity2.class, extras);
        locateAt(23.13, 113.26, "广州市");
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(elsewhere, "您所在的城市尚不支持此业务...")));
        // With no service in the city, the refresh control stays hidden.
        assertFalse(elsewhere.findViewById(R.id.refresh).isShown());
    }

    @Test
    public void orderingNeedsALoginAReturnTimeAndNoUnfinishedOrder() {
        Bundle extras = new Bundle();
        extras.putString("carId", "C1");
        extras.putString("comboId", "");
        extras.putString("businessType", "3");
        DivideCarDetailActivity2 detail = start(DivideCarDetailActivity2.class, extras);
        View commit = detail.findViewById(R.id.btn_commit);
        assertTrue(AppTestSupport.runUntil(8000, commit::isEnabled));
        // Not logged in, so committing goes to the login screen instead of ordering.
        tap(commit);
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());

        // Waits past the half second within which a second tap would count as a double tap and be
        // dropped.
        AppTestSupport.settle(550);
        assertTrue(AppTestSupport.loginAsSeededUser(server));
        tap(commit);
        // Logged in but without a return time, the commit is refused with a toast.
        assertTrue(ShadowToast.showedToast("请选择还车时间"));

        // Meanwhile the renter has taken the SUV: a second car is refused until that order ends.
        RentalTestSupport.paidOrder(server, "C2", "S2");
        chooseReturnTimeAnHourLater(detail);
        tap(commit);
        assertTrue(AppTestSupport.runUntil(8000, () -> shows(detail, "您有尚未完结的订单,是否立即查看")));
        // Confirming the dialog opens the order list so the renter can see that order.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        assertEquals(OrdersManageActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aComboCarIsReturnedWhenItsHoursAreUpAndCostsTheComboPrice() throws Exception {
        assertTrue(AppTestSupport.loginAsSeededUser(server));
        Bundle extras = new Bundle();
        extras.putString("carId", "C1");
        extras.putString("comboId", "M1");
        extras.putString("businessType", "3");
        DivideCarDetailActivity2 detail = start(DivideCarDetailActivity2.class, extras);
        View commit = detail.findViewById(R.id.btn_commit);
        assertTrue(AppTestSupport.runUntil(8000, commit::isEnabled));
        // Combo M1 includes 10 hours, with pickup between 20:00 and 23:00, and overtime at 30 an
        // hour.
        assertTrue(shows(detail, "夜间套餐") && shows(detail, "含10小时，超时 ¥30.00/小时，取车时段 20:00-23:00"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long pick = format.parse(((TextView) detail.findViewById(R.id.tv_pick_time)).getText().toString()).getTime();
        // The return time is set by the combo: pickup plus 10 hours, so a 20:00 pickup returns at
        // 06:00 the next day.
        assertEquals(format.format(new Date(pick + 10 * 3600000L)),
                ((TextView) detail.findViewById(R.id.tv_return_time)).getText().toString());
        tap(detail.findViewById(R.id.ll_return_time));
        // With a combo the return time cannot be changed, and tapping it only shows this toast.
        assertTrue(ShadowToast.showedToast("套餐用车的还车时间由套餐确定"));

        tap(commit);
        assertTrue(AppTestSupport.runUntil(8000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The combo's 99 and the deposit of 500.
        assertEquals("599.00", new JSONObject(AppTestSupport.nextStarted().getStringExtra("order")).getString("needPay"));
    }

    @Test
    public void theReturnStationOfAPaidOrderIsChangedOnItsStationMap() throws Exception {
        assertTrue(AppTestSupport.loginAsSeededUser(server));
        // The order has to be paid before its return station can be changed on the map.
        String orderId = RentalTestSupport.paidOrder(server, "C1", "S1");
        Bundle extras = new Bundle();
        extras.putString("type", "3");
        // The station map's type 3 takes the list of return stations for the car, as the server
        // answers it, in the data extra.
        extras.putString("data", AppTestSupport.call(ApiUrls.RETURN_STATIONS, "carId", "C1"));
        extras.putString("orderId", orderId);
        extras.putString("returnCarStationAddr", "东城区东直门大街1号");
        locateAt(39.92, 116.42, "北京市");
        CarOrStationLocActivity2 stations = start(CarOrStationLocActivity2.class, extras);
        BaiduMap map = map(stations);
        assertTrue(AppTestSupport.runUntil(8000, () -> markerAt(map, 39.908, 116.46) != null));
        // Tapping S2 changes the order's return station on the server right away; no further
        // confirmation is needed.
        map.performMarkerClick(markerAt(map, 39.908, 116.46));
        assertTrue(AppTestSupport.runUntil(8000, () -> ShadowToast.showedToast("修改订单还车网点位置成功!")));
        assertEquals("朝阳区建国路88号",
                new JSONObject(AppTestSupport.call(ApiUrls.ORDER_DETAIL, "orderId", orderId)).getString("returnCarAddress"));

        // Opened for a return address that no listed station has, the map has no target to go to.
        extras.putString("returnCarStationAddr", "海淀区中关村大街1号");
        CarOrStationLocActivity2 unmatched = start(CarOrStationLocActivity2.class, extras);
        tap(unmatched.findViewById(R.id.rl_go_there));
        // With no matching station there is no target, so tapping go-there starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void everyRentalScreenOpensAsItsCallersOpenIt() {
        locateAt(39.92, 116.42, "北京市");
        Bundle list = new Bundle();
        list.putString("orderChargeType", "0");
        Bundle book = new Bundle();
        // Opened for booking from Home, the list shows the long-rental title instead of the list
        // title.
        book.putBoolean("book", true);
        book.putString("activityName", "HomeActivity");
        Bundle useFirst = new Bundle();
        useFirst.putString("orderChargeType", "1");
        Bundle backFromMap = new Bundle();
        backFromMap.putSerializable("returnFilter", new CarListToMap());
        // Coming back from the map, the list gets the map's filter under returnFilter.
        backFromMap.putString("activityName", "DividTimeMapActivity2");
        Bundle map = new Bundle();
        map.putSerializable("filter", new CarListToMap());
        Bundle detail = new Bundle();
        detail.putString("carId", "C2");
        detail.putString("comboId", "");
        detail.putString("businessType", "3");
        Bundle pick = new Bundle();
        pick.putString("type", "1");
        pick.putString("stationType", "0");
        pick.putString("latitude", "39.9290");
        pick.putString("longitude", "116.4170");
        pick.putString("pickCarAddress", "东城区东直门大街1号");
        Bundle find = new Bundle();
        find.putString("type", "4");
        find.putString("latitude", "39.9290");
        find.putString("longitude", "116.4170");
        find.putString("license", "京A12345");
        find.putString("carName", "紧凑型电动车");
        Bundle navi = new Bundle();
        navi.putDouble("startLat", 39.92);
        navi.putDouble("startLon", 116.42);
        navi.putDouble("endLat", 39.929);
        navi.putDouble("endLon", 116.417);
        navi.putSerializable("startAddr", "东城区东直门大街1号");
        // Each row holds a screen, the extras its callers pass, and a text that must be visible
        // once it opens.
        Object[][] screens = {
                {DividTimeRentalActivity2.class, list, "车辆列表"},
                {DividTimeRentalActivity2.class, book, "长租"},
                {DividTimeRentalActivity2.class, useFirst, "车辆列表"},
                {DividTimeRentalActivity2.class, backFromMap, "车辆列表"},
                {DividTimeMapActivity2.class, map, "地图找车"},
                {DivideCarDetailActivity2.class, detail, "车辆详情"},
                {CarOrStationLocActivity2.class, pick, "取车门店"},
                {CarOrStationLocActivity2.class, find, "寻找车辆"},
                {NaviMainActivity.class, navi, "正在规划路线..."},
                {PayAfterMapActivity.class, null, "地图找车"},
                {PayAfterGoogleMapActivity.class, null, "列表"},
        };
        for (Object[] screen : screens) {
            // Every screen is started with its extras under the one Beijing fix given at the top
            // of the test.
            Activity activity = start(((Class<?>) screen[0]).asSubclass(Activity.class), (Bundle) screen[1]);
            String name = ((Class<?>) screen[0]).getSimpleName() + " " + screen[2];
            assertTrue(name + " shows " + AppTestSupport.visibleTexts(activity), shows(activity, (String) screen[2]));
            // The route planner hands over to the guide and closes.
            assertTrue(name, !activity.isFinishing() || activity instanceof NaviMainActivity);
        }
        // Each screen may have started activities of its own, so the queue is drained until the
        // planner's hand-over to the guide is found.
        Intent toGuide = AppTestSupport.nextStarted();
        while (!toGuide.getComponent().getClassName().equals(NaviGuideActivity.class.getName())) {
            toGuide = AppTestSupport.nextStarted();
        }
        NaviGuideActivity guide = start(NaviGuideActivity.class, toGuide);
        assertFalse(guide.isFinishing());
        // Back from the guide closes it.
        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }
}
