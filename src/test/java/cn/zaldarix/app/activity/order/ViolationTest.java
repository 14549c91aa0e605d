/*
 * Drives the violation screens under Robolectric against a backend that each test starts already
 * logged in. A violation is followed from the list to its detail and on to payment, or to the
 * user's own settling, and back through the order screens. Each next screen is built from the
 * intent the previous one launched, read through started or nextStarted, so the steps only work in
 * the order written.
 */
package cn.zaldarix.app.activity.order;

import static cn.zaldarix.app.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.PeccancyBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.BackendServer;

/** Job 14: the violations of the user's trips, settled by paying the fine or by the user. */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    private BackendServer server;

    @Before
    public void logIn() {
        // @Before runs before every test method, so each test gets its own logged-in backend.
        server = startLoggedIn();
    }

    @Test
    public void theFineOfAViolationIsPaidFromTheBalance() throws Exception {
        // setup() takes the activity through its lifecycle until it is visible; its list then
        // loads from the server, so the test waits on runUntil for the violation code before
        // reading the row.
        ViolationCenterActivity center = Robolectric.buildActivity(ViolationCenterActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(center).contains("V20240501")));
        // The row must show the unsettled status, the ¥200 fine, zero points and the place.
        assertTrue(visibleTexts(center).containsAll(Arrays.asList("未处理", "¥200", "0分", "建国路与东三环路口")));
        assertTrue(tapShowing(center, "V20240501"));

        // The detail is built from the intent the tap on the row launched, so it gets the same
        // violation the centre passed on.
        ViolationDetailActivity detail = Robolectric.buildActivity(ViolationDetailActivity.class, started(ViolationDetailActivity.class)).setup().get();
        // With zero points the detail offers both ways out, settling it yourself or paying, and
        // bt_qujiao is the pay path taken here.
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("违章编号：V20240501", "违章车辆：京B67890", "¥200", "已自行处理", "去缴纳")));
        click(detail, R.id.bt_qujiao);

        DividTimePayActivity pay = Robolectric.buildActivity(DividTimePayActivity.class, started(DividTimePayActivity.class)).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(pay).contains("￥200.00")));
        // WeChat is asked for the fine's record, then finds no client on this phone
        click(pay, R.id.rl_wechatpay);
        // Committing with WeChat chosen must only raise the missing-client toast, leaving the pay
        // screen open for the balance attempt.
        click(pay, R.id.btn_commit);
        assertTrue(toastShows("您还未安装微信客户端！"));
        click(pay, R.id.rl_balance_pay);
        click(pay, R.id.btn_commit);
        assertTrue(toastShows("支付成功！"));
        // A successful payment leads back to the violation centre.
        started(ViolationCenterActivity.class);
        // The balance is read straight from the server, not from any screen, so 0.00 shows the
        // ¥200 was taken there.
        assertEquals("0.00", new JSONObject(call(ApiUrls.ACCOUNT_BALANCE_URL)).getString("availableFunds"));

        // A freshly built centre reloads from the server, so the settled status proves the change
        // was stored and not just drawn on the old screen.
        ViolationCenterActivity after = Robolectric.buildActivity(ViolationCenterActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(after).contains("已处理")));
    }

    @Test
    public void violationsAreSettledByTheUserOrSentToCustomerServiceAndListedInOrders() {
        // The same intent is reused for the second list, so both lists are asked for order 900001
        // with rent type 1.
        Intent ofOrder = new Intent(RuntimeEnvironment.getApplication(), ViolationActivity.class)
                .putExtra("orderId", "900001").putExtra("rentType", "1");
        ViolationActivity list = Robolectric.buildActivity(ViolationActivity.class, ofOrder).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(list).contains("未处理")));
        assertTrue(tapShowing(list, "V20240501"));
        Intent opened = started(ViolationDetailActivity.class);
        // A detail opened from an order's list is flagged with fromOrder true.
        assertTrue(opened.getBooleanExtra("fromOrder", false));
        ViolationDetailActivity detail = Robolectric.buildActivity(ViolationDetailActivity.class, opened).setup().get();
        click(detail, R.id.bt_yijiao);
        assertTrue(visibleTexts(detail).contains("确认该违章已由您处理吗？"));
        assertTrue(tapShowing(detail, "确定"));
        // Confirming the dialog closes the detail once the server has answered.
        assertTrue(runUntil(5000, detail::isFinishing));
        ViolationActivity again = Robolectric.buildActivity(ViolationActivity.class, ofOrder).setup().get();
        // The user's own settling does not close the violation; it comes back under review.
        assertTrue(runUntil(5000, () -> visibleTexts(again).contains("复查中")));

        OrdersManageActivity orders = Robolectric.buildActivity(OrdersManageActivity.class).setup().get();
        // The tab is tapped inside runUntil because it may not be showing as soon as the orders
        // screen is set up.
        assertTrue(runUntil(5000, () -> tapShowing(orders, "违章查询")));
        assertTrue(runUntil(5000, () -> visibleTexts(orders).contains("Z900001")));
        assertTrue(tapShowing(orders, "Z900001"));
        Intent toOrder = started(OrderDetailActivity.class);
        assertEquals("900001", toOrder.getStringExtra("orderId"));
        // the fine not paid yet is a fee of the order, in progress
        OrderDetailActivity order = Robolectric.buildActivity(OrderDetailActivity.class, toOrder).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(order).containsAll(Arrays.asList("违章费用", "进行中"))));
        settle(600);
        // Tapping the fee's in-progress status opens the violation list for that order, keeping
        // its id and rent type.
        assertTrue(tapShowing(order, "进行中"));
        Intent toViolations = started(ViolationActivity.class);
        assertEquals("900001", toViolations.getStringExtra("orderId"));
        assertEquals("1", toViolations.getStringExtra("rentType"));

        // Unlike the seeded violation with 0 points, this one carries 3 points and is opened
        // directly with type 1.
        PeccancyBean withPoints = new PeccancyBean();
        withPoints.orderId = "900001";
        withPoints.peccancyId = "P2";
        withPoints.peccancyCode = "V2";
        withPoints.peccancyCore = "3";
        withPoints.peccancyCost = "200";
        withPoints.peccancyTime = "2024-05-01 11:00";
        withPoints.status = "0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViolationDetailActivity.class)
                .putExtra("type", 1).putExtra("peccancyBean", withPoints);
        ViolationDetailActivity points = Robolectric.buildActivity(ViolationDetailActivity.class, intent).setup().get();
        click(points, R.id.bt_qujiao);
        // With points on the violation, paying is refused with the contact-customer-service
        // message, and no screen is started.
        assertTrue(visibleTexts(points).contains("您有未处理的违章，请联系客服处理"));
        assertNull(nextStarted());
    }

    @Test
    public void opensEveryViolationScreen() {
        PeccancyBean bean = new PeccancyBean();
        bean.orderId = "900001";
        bean.peccancyCode = "V20240501";
        bean.peccancyCore = "0";
        bean.peccancyCost = "200";
        bean.peccancyTime = "2024-05-01 10:20";
        bean.status = "0";
        // Each row holds the screen class, the intent extras it needs, and a text it must show
        // once loaded.
        Object[][] screens = {
                {ViolationActivity.class, new Intent().putExtra("orderId", "900001").putExtra("rentType", "1"), "V20240501"},
                {ViolationCenterActivity.class, new Intent(), "V20240501"},
                {ViolationDetailActivity.class, new Intent().putExtra("type", 1).putExtra("peccancyBean", bean), "违章编号：V20240501"},
        };
        for (Object[] s : screens) {
            Class<? extends Activity> type = ((Class<?>) s[0]).asSubclass(Activity.class);
            // setClass points the bare intent at the screen's class before the activity is built.
            Activity screen = Robolectric.buildActivity(type, ((Intent) s[1]).setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
            // The class name is the failure message, so a failing row names its screen.
            assertTrue(type.getName(), runUntil(5000, () -> visibleTexts(screen).contains(s[2])));
        }
    }
}
