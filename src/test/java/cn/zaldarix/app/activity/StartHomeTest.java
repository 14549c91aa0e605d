/*
 * Robolectric tests that drive the start, guide, environment-settings, home, city, share, service,
 * charging, update and permission screens against a local backend server, checking what each
 * screen shows and which activity, intent or exit it leads to. Each test gets a reset server
 * before it and has the location and chosen city cleared after it. Between steps the tests wait on
 * the main looper through AppTestSupport's runUntil and settle, read started activities off the
 * application's queue, and press buttons in the dialog shown last. Process exits are caught by a
 * temporary security manager, and a nested shadow makes edge pulls register as they do on a
 * device.
 */
package cn.zaldarix.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EdgeEffect;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.BuildConfig;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.receiver.JpushReceiver;
import cn.zaldarix.app.activity.h5lanzhou.H5Activity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.net.OkHttpHelper;
import cn.zaldarix.app.tools.AppUtils;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;

import feezu.wcz_lib.util.PrefUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import server.BackendServer;

/** Start (splash, guide), environment settings, home and its pages, app update and permissions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartHomeTest.GlowingEdgeEffect.class)
public class StartHomeTest {

    /**
     * The notice text home shows. The home tests wait for it and check that a second home screen
     * does not show it again.
     */
    private static final String NOTICE = "市中心的网点23:00关闭。";

    /**
     * Assigned before every test. The splash test stops and restarts it and checks that the port
     * is unchanged.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        // The server is reset after it is obtained, so a test never sees orders, payments or
        // published versions left by an earlier one.
        server = AppTestSupport.startBackend();
        server.reset();
    }

    /**
     * Location and current city are static app state, so they are cleared here. Otherwise a city
     * chosen in one test would override the location in the next.
     */
    @After
    public void forgetLocation() {
        LocationClient.setLocation(null);
        MyApplication.clearCurrentCity();
    }

    /** First start: splash (version check, company contact), the guide swiped to its end, home; next start: home. */
    @Test
    public void firstStartShowsTheGuideThenHomeAndTheNextStartGoesHome() {
        // On first start the splash stores the company contact and starts the guide. The wait ends
        // only when both have happened, at most 8 s later.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertTrue(AppTestSupport.runUntil(8000, () -> !PrefUtil.getString(splash, "companyContact", "").isEmpty()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // The contact comes from the backend and is stored under "companyContact" in the app's
        // preferences.
        assertEquals("400-800-1234", PrefUtil.getString(splash, "companyContact", ""));
        Intent next = AppTestSupport.nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // The intent the splash started is replayed here so the guide opens exactly as the splash
        // asked.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        AppTestSupport.settle(200);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertTrue(AppTestSupport.visibleTexts(guide).contains("随时随地"));
        // Two drags move the pager from page 0 to page 2. The assertions then show that reaching
        // the last page alone starts nothing.
        drag(pager);
        drag(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Collections.emptyList(), started());
        // A pull past the edge leaves the guide only because GlowingEdgeEffect makes the pull
        // register. With Robolectric's default behaviour the third drag would start nothing.
        drag(pager); // on past the last page
        assertEquals(Collections.singletonList(HomeActivity.class.getName()), started());
        assertTrue(guide.isFinishing());

        // A second launch in the same test goes straight to home. Having seen the guide is
        // remembered across splash instances.
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        assertTrue(AppTestSupport.runUntil(8000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(Collections.singletonList(HomeActivity.class.getName()), started());
    }

    /** Without a network the splash says so and goes on when cancelled; when the version check fails it goes on too. */
    @Test
    public void splashGoesOnWithoutNetworkAndWhenTheVersionCheckFails() {
        // The current network is saved so it can be restored for the second half of the test.
        ConnectivityManager connectivity = connectivity();
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the splash shows its dialog and starts nothing until a button is
        // pressed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        AppTestSupport.settle(1500);
        assertTrue(AppTestSupport.visibleTexts(offline).contains("未连接网络，请检查WIFI或数据是否开启"));
        assertEquals(Collections.emptyList(), started());
        // "设置" opens Wi-Fi settings. That intent has no component, so started() reports its
        // action.
        clickInDialog("设置");
        assertEquals(Collections.singletonList(Settings.ACTION_WIFI_SETTINGS), started());
        // A fresh splash is needed because the first one has already left for the settings screen.
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        clickInDialog("取消");
        assertEquals(Collections.singletonList(GuideActivity.class.getName()), started());

        // The network is restored, so the failure that follows comes from the unreachable server
        // and not from the network check.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        int port = server.port();
        // The static stop shuts the shared backend, so the splash's version check fails. The
        // splash still reaches home.
        BackendServer.stop();
        try {
            Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
            assertTrue(AppTestSupport.runUntil(8000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
            AppTestSupport.settle(1500);
            assertEquals(Collections.singletonList(HomeActivity.class.getName()), started());
        } finally {
            // Runs even if an assertion fails. Restarting on the same port keeps the server
            // address the app uses valid for later tests.
            assertEquals(port, AppTestSupport.startBackend().port());
        }
    }

    /** The environment screen shows the server, comcode and cache size in use; it stores a new choice, clears the data and exits. */
    @Test
    public void environmentSettingsStoreTheServerAndComcodeAndExit() throws Exception {
        // Writes 3072 bytes, exactly 3 KB, into the cache directory, so the cache size shown must
        // be at least 3.0 KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.tmp");
        Files.write(cached.toPath(), new byte[3072]);
        EnvSetActivity env = Robolectric.buildActivity(EnvSetActivity.class).setup().get();
        TextView size = env.findViewById(R.id.tv_cache_size);
        assertTrue(AppTestSupport.runUntil(3000, () -> size.getText().toString().matches("app数据缓存 : [0-9.]+KB")));
        // Strips everything but digits and dots, so "app数据缓存 : 3.0KB" parses to 3.0.
        assertTrue(Double.parseDouble(size.getText().toString().replaceAll("[^0-9.]", "")) >= 3.0);
        EditText service = env.findViewById(R.id.et_service);
        EditText comcode = env.findViewById(R.id.et_comcode);
        assertEquals(server.baseUrl(), service.getText().toString());
        assertEquals("YWX00001", comcode.getText().toString());

        // The position of the production entry is looked up by its label, so the test does not
        // depend on the spinner's order.
        Spinner servers = env.findViewById(R.id.spinner_service);
        for (int i = 0; i < servers.getCount(); i++) {
            if ("app正式域名".equals(servers.getItemAtPosition(i))) servers.setSelection(i);
        }
        AppTestSupport.settle(200);
        assertEquals("https://app.rental.example", service.getText().toString());
        comcode.setText("YWX00002");
        // This button only shows the confirmation dialog. The exit happens after "确定", which is
        // why only that click runs inside exitsDuring.
        env.findViewById(R.id.btn_clear_save_quit).performClick();
        List<Integer> exits = exitsDuring(() -> {
            clickInDialog("确定");
            // The condition is always false, so this waits the full 3 s unless the app's exit
            // throws out of the looper first.
            AppTestSupport.runUntil(3000, () -> false);
        });
        // Status 0 shows that the screen exited the process after saving. The asserts that follow
        // show that the cache was deleted and both settings were kept.
        assertEquals(Integer.valueOf(0), exits.get(0));
        assertFalse(cached.exists());
        assertEquals("https://app.rental.example", ApiUrls.getServiceHost());
        assertEquals("YWX00002", AppUtils.getComcode(env));
    }

    /** An empty server address is not stored; clearing all data drops the stored settings too and exits. */
    @Test
    public void environmentSettingsRefuseAnEmptyServerAndClearEverything() {
        EnvSetActivity env = Robolectric.buildActivity(EnvSetActivity.class).setup().get();
        AppTestSupport.settle(300);
        ((EditText) env.findViewById(R.id.et_service)).setText("");
        // The click and the confirmation run inside exitsDuring, so an unexpected exit would show
        // up in the returned list instead of ending the run.
        List<Integer> exits = exitsDuring(() -> {
            env.findViewById(R.id.btn_clear_save_quit).performClick();
            clickInDialog("确定");
            AppTestSupport.runUntil(3000, () -> ShadowToast.getTextOfLatestToast() != null);
        });
        // An empty list means the app did not exit after refusing the empty address.
        assertEquals(Collections.emptyList(), exits);
        assertEquals("配置错误或者保存数据失败", ShadowToast.getTextOfLatestToast());
        // The stored server is still the test backend, so nothing was saved.
        assertEquals(server.baseUrl(), ApiUrls.getServiceHost());

        // The clean-and-quit button clears all app data, including the stored settings. The
        // asserts below show that it exits with status 0 and falls back to the build's default
        // server.
        exits = exitsDuring(() -> {
            env.findViewById(R.id.btn_clean_quit).performClick();
            clickInDialog("确定");
            AppTestSupport.runUntil(3000, () -> false);
        });
        assertEquals(Integer.valueOf(0), exits.get(0));
        assertEquals(BuildConfig.BASE_URL, ApiUrls.getServiceHost());
        // This runs after everything was cleared, so the screen finds no configuration file, only
        // shows a toast and does not exit.
        exits = exitsDuring(() -> {
            env.findViewById(R.id.btn_clear_set_quit).performClick();
            clickInDialog("确定");
            AppTestSupport.settle(300);
        });
        assertEquals(Collections.emptyList(), exits);
        assertEquals("没有配置文件,不需要处理", ShadowToast.getTextOfLatestToast());
    }

    /** Home shows the located city, the banners, the campaign popup and the notice, and opens each area. */
    @Test
    public void homeShowsCityBannersGiftsAndNoticeAndOpensEveryArea() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The location is reported after home is set up, so the city label must follow a location
        // that arrives late.
        AppTestSupport.locateAt(39.9290, 116.4170, "北京市");
        TextView city = home.findViewById(R.id.tv_city);
        View root = home.findViewById(R.id.prl_root);
        // Waits up to 5 s for three separate results: the city label, the gifts view attached to
        // the page root, and the notice text.
        assertTrue(AppTestSupport.runUntil(5000, () -> city.getText().toString().equals("北京市")
                && HomeActivity.giftsDialogView != null && HomeActivity.giftsDialogView.getParent() == root
                && AppTestSupport.visibleTexts(home).contains(NOTICE)));
        assertTrue(AppTestSupport.visibleTexts(home).containsAll(Arrays.asList("我要用车", "预约用车", "我的订单", "优惠套餐", "个人中心")));
        assertEquals("1", ((TextView) home.findViewById(R.id.tv_fenmu)).getText().toString()); // the one valid banner
        assertEquals(1, ((ViewPager) HomeActivity.giftsDialogView.findViewById(R.id.vp_gifts)).getAdapter().getCount());
        // Dismisses the dialog shown on top of the home screen before the gifts view is used.
        clickInDialog("确定");
        HomeActivity.giftsDialogView.findViewById(R.id.iv_gifts_dismiss).performClick();
        // Tapping the dismiss image detaches the gifts view from the root, which is why its parent
        // becomes null.
        assertNull(HomeActivity.giftsDialogView.getParent());

        int[] entries = {R.id.bt_wyzc, R.id.book, R.id.order, R.id.taocan, R.id.me, R.id.tv_city, R.id.iv_toshare};
        List<String> opened = new ArrayList<>();
        // Each entry's intent is taken from the queue right after its tap, so every recorded line
        // belongs to exactly one tap.
        for (int id : entries) {
            AppTestSupport.settle(550); // taps half a second apart, as the screen takes them
            home.findViewById(id).performClick();
            AppTestSupport.runUntil(3000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = AppTestSupport.nextStarted();
            // Extras print as null when none were set. That separates the entries that pass data
            // from those that pass none.
            opened.add(next.getComponent().getShortClassName() + " " + next.getExtras());
        }
        // No user is logged in here, so "我的订单" goes to login and names the orders screen as its
        // target. The other entries open their screens directly.
        assertEquals(Arrays.asList(".activity.divid.DividTimeRentalActivity2 Bundle[{orderChargeType=0}]",
                ".activity.divid.DividTimeRentalActivity2 Bundle[{book=true, activityName=HomeActivity}]",
                ".activity.login.LoginActivity Bundle[{target=cn.zaldarix.app.activity.order.OrdersManageActivity}]",
                ".activity.discount.DiscountActivity2 null", ".activity.person.mimeCenter.MimeActivity null",
                ".activity.CitiesActivity null", ".activity.actmsg.ActAndMessageActivity null"), opened);
    }

    /** During a trip home offers the car key instead of renting; a pushed message lights the badge; a notice shows once. */
    @Test
    public void homeOffersTheCarKeyDuringATripMarksNewMessagesAndShowsANoticeOnce() throws Exception {
        // Logged in, the home screen's campaign popup shows the invitation campaign's picture
        // (iv_help), which the wait below expects.
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = home.findViewById(R.id.prl_root);
        assertTrue(AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(home).contains(NOTICE)
                && HomeActivity.giftsDialogView != null && HomeActivity.giftsDialogView.getParent() == root
                && HomeActivity.giftsDialogView.findViewById(R.id.iv_help) != null));
        clickInDialog("确定");
        HomeActivity.giftsDialogView.findViewById(R.id.iv_help).performClick(); // the invitation campaign's picture
        Intent invite = AppTestSupport.nextStarted();
        assertEquals(ShareActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("A1", invite.getStringExtra("campaginId"));
        // Before any trip the key button is hidden and the rent button is shown. The second home
        // screen below shows the reverse.
        assertEquals(View.GONE, home.findViewById(R.id.bt_key).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.bt_wyzc).getVisibility());

        // a trip under way: a car rented through the app's requests, its advance paid (the payment arrives)
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        // Pick-up is 30 min ahead (1 800 000 ms) and return 2.5 h ahead (9 000 000 ms), formatted
        // to the minute.
        long now = System.currentTimeMillis();
        String orderId = new JSONObject(AppTestSupport.call(ApiUrls.RENT_ORDER_URL, "carId", "C1",
                "pickCarDate", minutes.format(new Date(now + 1800000)),
                "returnCarDate", minutes.format(new Date(now + 9000000)))).getString("orderId");
        AppTestSupport.call(ApiUrls.API_ALIPAY_ORDER, "orderId", orderId, "consumType", "5");
        // While this flag is set the server reports payments as paid, so the pay-result query
        // settles the advance.
        server.setPaymentsPaid(true);
        AppTestSupport.call(ApiUrls.API_QUERY_PAY_RESULT, "orderId", orderId, "consumType", "5");
        // Turned off again right away so no later request in this test is paid by itself.
        server.setPaymentsPaid(false);

        // Drains the queue, so the next intent read later is the one started by the key tap.
        started();
        HomeActivity back = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View key = back.findViewById(R.id.bt_key);
        assertTrue(AppTestSupport.runUntil(5000, () -> key.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, back.findViewById(R.id.bt_wyzc).getVisibility());
        AppTestSupport.settle(500);
        // The notice was already shown on the first home screen in this test, so the second one
        // leaves it out.
        assertFalse(AppTestSupport.visibleTexts(back).contains(NOTICE));
        View badge = back.findViewById(R.id.iv_red_dot);
        // Services started while the screen was set up run first, so the badge is checked in a
        // settled state before the push.
        runServices();
        assertEquals(View.GONE, badge.getVisibility());
        // The receiver is called directly with a message intent carrying title, text and message
        // id, as a push delivery would.
        new JpushReceiver().onReceive(back, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "还车提醒")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "请在还车时间前还车")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "M1"));
        // Services are run again, so whatever the receiver started is processed before the badge
        // is checked.
        runServices();
        assertTrue(AppTestSupport.runUntil(3000, () -> badge.getVisibility() == View.VISIBLE));

        // The screens ignore taps that come less than half a second apart, so the test waits 550
        // ms first.
        AppTestSupport.settle(550);
        key.performClick();
        Intent control = AppTestSupport.nextStarted();
        assertEquals(VehicleControlActivity2.class.getName(), control.getComponent().getClassName());
        // The control screen gets the order created above and a flag saying it was opened from
        // home.
        assertEquals(orderId, control.getStringExtra("orderId"));
        assertTrue(control.getBooleanExtra("homeStart", false));
    }

    /** The city list: the located city, hot cities, the letter index; a chosen city other than the located one is kept. */
    @Test
    public void citiesShowTheLocatedHotAndAllCitiesAndKeepTheChosenOne() {
        CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class).setup().get();
        AppTestSupport.settle(400);
        AppTestSupport.locateAt(39.9290, 116.4170, "北京市");
        ListView list = cities.findViewById(R.id.listview_cities);
        // Four adapter rows hold the located city, the hot cities and the lettered groups. The
        // wait also checks their visible labels.
        assertTrue(AppTestSupport.runUntil(5000, () -> list.getAdapter().getCount() == 4
                && AppTestSupport.visibleTexts(cities).containsAll(Arrays.asList("当前定位城市", "北京市", "上海市", "B", "G", "广州市"))));
        View sideBar = cities.findViewById(R.id.sidebar);
        long t = SystemClock.uptimeMillis();
        // 18.5/27 places the touch in the middle of the 19th of 27 equal rows. On a 540 px bar
        // that is y ≈ 369.8.
        float y = sideBar.getHeight() * (18.5f / 27); // the row of "S" in the index
        // The touch goes to the horizontal centre of the bar. Only the down event is needed to
        // move the list's selection.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sideBar.getWidth() / 2f, y, 0));
        assertEquals("上海市", ((City) list.getItemAtPosition(list.getSelectedItemPosition())).cityName);
        // The up event ends the touch, so the bar does not stay pressed.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sideBar.getWidth() / 2f, y, 0));

        // Choosing a hot city that differs from the location finishes the screen and sets the
        // app-wide current city.
        AppTestSupport.find(cities.getWindow().getDecorView(), "上海市").performClick(); // a hot city other than the located one
        assertTrue(cities.isFinishing());
        assertEquals("上海市", MyApplication.currentCity.cityName);
        // Beijing is reported again, yet the label must stay on the chosen Shanghai. A chosen city
        // outranks the location.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppTestSupport.locateAt(39.9290, 116.4170, "北京市");
        TextView city = home.findViewById(R.id.tv_city);
        assertTrue(AppTestSupport.runUntil(3000, () -> city.getText().toString().equals("上海市")));

        CitiesActivity again = Robolectric.buildActivity(CitiesActivity.class).setup().get();
        AppTestSupport.settle(400);
        AppTestSupport.locateAt(39.9290, 116.4170, "北京市");
        ListView list2 = again.findViewById(R.id.listview_cities);
        assertTrue(AppTestSupport.runUntil(3000, () -> list2.getAdapter().getCount() == 4));
        // Row 1 is the located city. Picking it leaves the current city with an empty id, which
        // the next line checks.
        list2.performItemClick(null, 1, 1); // the located city from the list: back to following the location
        assertTrue(again.isFinishing());
        assertEquals("", MyApplication.currentCity.cityId);
    }

    /** Share shows the server's refusal and closes, and needs WeChat; the service page dials the company; the charging page carries the user's token. */
    @Test
    public void shareServiceAndChargingPagesFollowTheServer() {
        login();
        Context app = RuntimeEnvironment.getApplication();
        // "A9" is a campaign the server does not know, so the page shows the server's refusal in a
        // dialog.
        ShareActivity unknown = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("campaginId", "A9")).setup().get();
        assertTrue(AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(unknown).contains("活动不存在")));
        clickInDialog("确定");
        assertTrue(unknown.isFinishing());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class).putExtra("campaginId", "A1")).setup().get();
        // "A1" is known, so the page shows the user's invite code from the server.
        assertTrue(AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(share).contains("S10001")));
        AppTestSupport.settle(550);
        share.findViewById(R.id.pll_share2wechat).performClick();
        // No WeChat package is installed on the host, so sharing stops at this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        WaitressActivity service = Robolectric.buildActivity(WaitressActivity.class).setup().get();
        AppTestSupport.settle(550);
        service.findViewById(R.id.rl_phone_togo).performClick();
        Intent dial = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        H5Activity charging = Robolectric.buildActivity(H5Activity.class).setup().get();
        WebView web = charging.findViewById(R.id.webview);
        assertTrue(AppTestSupport.runUntil(5000, () -> shadowOf(web).getLastLoadedUrl() != null));
        // The token is the logged-in user's: exactly 40 lowercase hex characters appended to the
        // backend's page path.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches(server.baseUrl() + "/api/h5/page\\?token=[0-9a-f]{40}"));
    }

    /** A newer build on the update service is offered and, once the user agrees, downloaded. */
    @Test
    public void aNewerBuildIsOfferedAndDownloaded() {
        // Without the download manager app installed, the update screen would not hand the file to
        // DownloadManager.
        installDownloadProvider();
        Robolectric.buildActivity(WaitressActivity.class).setup();
        // Version code 57 is published as a non-forced update, to be compared with the app's own
        // build.
        server.publishVersion(57, "1.0.29.1001", false);
        Intent offer = checkForUpdate(false);
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("大圣出行", offer.getStringExtra("appName"));

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, offer).setup().get();
        assertTrue(AppTestSupport.visibleTexts(update).containsAll(Arrays.asList("发现新版本", "以后再说", "立即更新")));
        clickInDialog("立即更新");
        // The default host network is not Wi-Fi, so a mobile-data warning comes before any
        // download.
        assertTrue(AppTestSupport.visibleTexts(update).contains("当前不是WiFi网络，下载会消耗手机流量，是否继续？"));
        clickInDialog("继续");
        // Exactly one request must reach the download manager, and its description carries the app
        // name.
        List<DownloadManager.Request> downloads = downloads();
        assertEquals(1, downloads.size());
        assertEquals("大圣出行正在下载", shadowOf(downloads.get(0)).getDescription().toString());
        assertTrue(update.isFinishing());
    }

    /** A build already offered is not offered again unless forced; a forced update has no "later" and leaves the app. */
    @Test
    public void aBuildIsOfferedOnceUnlessForcedAndAForcedUpdateLeavesTheApp() {
        installDownloadProvider();
        Robolectric.buildActivity(WaitressActivity.class).setup();
        server.publishVersion(57, "1.0.29.1001", false);
        // The default of true would fail the check if the extra were missing, so an explicit false
        // is required.
        assertFalse(checkForUpdate(false).getBooleanExtra("forceUpdate", true));
        // The same build checked again without force opens nothing, so the helper returns null.
        assertNull(checkForUpdate(false));
        // Forcing offers the build again even though it was already offered.
        Intent forced = checkForUpdate(true);
        assertTrue(forced.getBooleanExtra("forceUpdate", false));

        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, forced).setup().get();
        List<String> texts = AppTestSupport.visibleTexts(update);
        assertTrue(texts.contains("立即更新"));
        assertFalse(texts.contains("以后再说"));
        // A forced update ignores Back, so the screen stays open.
        update.onBackPressed();
        assertFalse(update.isFinishing());
        // A connected Wi-Fi network skips the mobile-data question.
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<Integer> exits = exitsDuring(() -> clickInDialog("立即更新")); // on Wi-Fi: no question asked
        // After a forced update starts its download, the app exits with status 0.
        assertEquals(Integer.valueOf(0), exits.get(0));
        assertEquals(1, downloads().size());
    }

    /** The permission screen asks for what is missing and starts the app only when all is granted. */
    @Test
    public void permissionsAreAskedAndTheAppStartsWhenAllAreGranted() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Six permissions are missing on a fresh host, and all six are asked for in one request.
        assertEquals(6, asked.requestedPermissions.length);
        // A new int array holds zeros, and 0 is PERMISSION_GRANTED, so this first answer grants
        // every permission.
        int[] results = new int[asked.requestedPermissions.length];
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertTrue(started().contains(SplashActivity.class.getName()));
        assertTrue(screen.isFinishing());

        PermissionActivity denied = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // PERMISSION_DENIED is -1. Denying just the third permission is enough to block the start.
        results[2] = PackageManager.PERMISSION_DENIED;
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        assertTrue(AppTestSupport.visibleTexts(denied).contains("大圣出行 运行缺少必要权限。请点击“设置”-“权限”打开所有权限。"));
        assertFalse(started().contains(SplashActivity.class.getName()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.settle(100);
        // The dialog's positive button opens this app's settings page and finishes the screen.
        assertEquals(Collections.singletonList(Settings.ACTION_APPLICATION_DETAILS_SETTINGS), started());
        assertTrue(denied.isFinishing());

        // Once all six are granted beforehand, the screen asks nothing and starts the splash
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        PermissionActivity all = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(Collections.singletonList(SplashActivity.class.getName()), started());
        assertTrue(all.isFinishing());
    }

    /** Every screen of the area opens as its callers open it and shows its content. */
    @Test
    public void everyScreenOfTheAreaOpens() throws Exception {
        login();
        Context app = RuntimeEnvironment.getApplication();
        // Each row pairs the intent a caller would send with one text the opened screen must show.
        Object[][] screens = {
                {new Intent(app, SplashActivity.class), "大圣出行"},
                {new Intent(app, GuideActivity.class), "随时随地"},
                {new Intent(app, HomeActivity.class), "我要用车"},
                {new Intent(app, EnvSetActivity.class), "环境设置"},
                {new Intent(app, CitiesActivity.class), "上海市"},
                {new Intent(app, ShareActivity.class).putExtra("campaginId", "A1"), "S10001"},
                {new Intent(app, WaitressActivity.class), "400-800-1234"},
                {new Intent(app, H5Activity.class), "车辆充电"},
                {new Intent(app, UpdateActivity.class).putExtra("appName", "大圣出行").putExtra("forceUpdate", false), "发现新版本"},
                {new Intent(app, PermissionActivity.class), "畅享分时租赁"},
        };
        for (Object[] screen : screens) {
            Intent intent = (Intent) screen[0];
            // The activity class is resolved from the intent's component name, so every row is
            // built from its own intent.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // The short class name becomes the failure message, so a failing row names its screen.
            assertTrue(intent.getComponent().getShortClassName(),
                    AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(activity).contains(screen[1])));
        }
    }

    // ---------------------------------------------------------------- the host's and the user's part

    /** Logs the seeded user in, half a second after any earlier tap (the screens drop quicker taps). */
    private void login() {
        // A tap from the previous step could fall within the screens' half-second tap guard, so
        // the test waits 550 ms first.
        AppTestSupport.settle(550);
        assertTrue(AppTestSupport.loginAsSeededUser(server));
    }

    /**
     * The same action and category as the home-screen launcher, so the splash sees a normal app
     * start.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A finger drag from right to left across the view, then the frames that let it settle. */
    private static void drag(View view) {
        long down = SystemClock.uptimeMillis();
        // Starts at 90% of the width, halfway down. For a 1080 px view: from = 972, y = half the
        // height.
        int y = view.getHeight() / 2, from = view.getWidth() * 9 / 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each 8% of the width further left. At 1080 px each step is 86
            // px, ending at 112.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from - i * view.getWidth() * 8 / 100, y, 0));
        }
        // Up at 10% of the width (972 - 864 = 108 px), 120 ms after down. That is fast and far
        // enough to count as a fling to the next page.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, from - view.getWidth() * 8 / 10, y, 0));
        AppTestSupport.settle(600);
        view.computeScroll(); // the next two frames: the pager reaches the page and ends its settling
        view.computeScroll();
    }

    /** Clicks the button with the text in the dialog shown last. */
    private static void clickInDialog(String text) {
        // Looks up the button by its text under the dialog's decor view. The dialog must be the
        // latest one shown.
        AppTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        AppTestSupport.settle(100);
    }

    /** The activities (class, else action) the app has started since last asked, taking them off the list. */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent next = AppTestSupport.nextStarted(); next != null; next = AppTestSupport.nextStarted()) {
            // Intents without a component, such as the settings actions, are listed by action.
            names.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        return names;
    }

    /** Runs the services the app has started, as the system would. */
    private static void runServices() throws ClassNotFoundException {
        AppTestSupport.runStartedServices();
        AppTestSupport.settle(300);
    }

    /**
     * Asks the update service stand-in the way the splash asks the real one (whose address the app
     * names and no test may reach); the offer the app opened, or null.
     */
    private Intent checkForUpdate(boolean force) {
        Context app = RuntimeEnvironment.getApplication();
        // Same call the app makes, with the server's viewGroup path in place of the real address,
        // the app id resource, the key and the force flag.
        OkHttpHelper.getInstance().checkUpdateAndPrompt(app, server.baseUrl() + "/apiv1/app/viewGroup",
                app.getString(R.string.aId), ApiUrls.pgyerApiKey, force);
        // The result is not checked because no offer is a valid outcome. The helper then returns
        // null.
        AppTestSupport.runUntil(2000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppTestSupport.nextStarted();
    }

    /** The device's download manager app, which the app checks before downloading. */
    private static void installDownloadProvider() {
        // Only the package name is set, which is enough for the package manager to report it as
        // installed.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(provider);
    }

    /** The downloads handed to the system download manager. */
    private static List<DownloadManager.Request> downloads() {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        List<DownloadManager.Request> requests = new ArrayList<>();
        // Request ids are tried from 0 upward. Ids with no request are skipped until as many
        // requests were found as the shadow counts.
        for (long id = 0; requests.size() < shadowOf(manager).getRequestCount(); id++) {
            if (shadowOf(manager).getRequest(id) != null) requests.add(shadowOf(manager).getRequest(id));
        }
        return requests;
    }

    /** Runs the action with the process exit held back (the host's part); the statuses the app exited with. */
    private static List<Integer> exitsDuring(Runnable action) {
        List<Integer> statuses = new ArrayList<>();
        // Both checkPermission overrides allow everything, so only exits are affected while this
        // manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The status is recorded before throwing, so it survives even when the exception
                // unwinds through app code.
                statuses.add(status);
                // Throwing stops the exit. Code after the app's exit call never runs.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // An exception with no recorded exit came from something else and is rethrown, so a
            // real failure is not hidden.
            if (statuses.isEmpty()) throw e; // else the process has ended there
        } finally {
            // Always removed, so later code and tests run without the exit guard.
            System.setSecurityManager(null);
        }
        return statuses;
    }

    /**
     * The edge glow of a device with animations on: Robolectric's own EdgeEffect ignores pulls,
     * and the guide leaves its last page on a pull past the edge.
     */
    @Implements(EdgeEffect.class)
    public static class GlowingEdgeEffect {
        @Implementation
        protected int getCurrentEdgeEffectBehavior() {
            return 0; // the glow
        }
    }
}
