/*
 * Tests, under Robolectric, the time-share pay screen, the deposit screen, the balance top-up, the
 * SnPay page and the refund list against a local backend. Each test starts logged in, and the
 * @After puts the Alipay and UnionPay answers and the server's paid flag back to unpaid. Payment
 * tests walk through three states: the payment SDK reports no payment, the SDK reports payment but
 * the server has none, and both agree. Only the last state is expected to move an order's status
 * from "0" to "1". The helpers build intents from key/value pairs, play the UnionPay page by hand
 * and read an order's status straight from the backend.
 */
package cn.zaldarix.app.activity.divid;

import static cn.zaldarix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.net.JsonPostRequest;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import feezu.wcz_lib.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import server.BackendServer;

/** Job 11: paying orders, the deposit and top-ups, and the refund list. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private BackendServer server;

    @Before
    public void logIn() {
        server = startLoggedIn();
    }

    /**
     * Both SDK answers are set through static calls, so they outlive a test unless they are
     * cleared here. The server's paid flag is cleared for the same reason.
     */
    @After
    public void unpaid() {
        PayTask.setPaidAnswer(false);
        UPPayAssistEx.setPaidAnswer(false);
        server.setPaymentsPaid(false);
    }

    /**
     * Reads the order through ORDER_DETAIL and returns its "status" field. The tests expect "0"
     * while unpaid and "1" once paid.
     */
    static String orderStatus(String orderId) throws Exception {
        return new JSONObject(call(ApiUrls.ORDER_DETAIL, "orderId", orderId)).getString("status");
    }

    /** Plays the UnionPay payment page the screen started and hands its answer back. */
    static void answerUnionPay(Activity screen) {
        // A one-element array lets the polling lambda hand back what it found, since a lambda may
        // only capture effectively final locals.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // Started-for-result intents for other activities are read and passed over until one
        // targets PayActivity.
        assertTrue(runUntil(5000, () -> {
            found[0] = shadowOf(screen).getNextStartedActivityForResult();
            return found[0] != null && PayActivity.class.getName().equals(found[0].intent.getComponent().getClassName());
        }));
        ShadowActivity.IntentForResult started = found[0];
        // Builds the UnionPay page from the exact intent the screen sent, so the page runs its own
        // setup and sets its result code and data.
        Activity page = Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        // Delivers that result to the screen's onActivityResult, as the system would when the page
        // closes.
        shadowOf(screen).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /**
     * Extras are read as alternating key and value strings. For example, ("order", json) puts one
     * string extra. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** A prepaid time-share order as DivideCarDetailActivity2 makes it, and its pay screen as it opens it. */
    private DividTimePayActivity newOrderPayScreen(String[] orderId) throws Exception {
        // Times are sent to the minute. For example, with now at 10:15:40, pick-up becomes
        // "…11:15" and return becomes "…13:15".
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long now = System.currentTimeMillis();
        String order = call(ApiUrls.RENT_ORDER_URL, "carId", "C1", "pickCarDate", f.format(new Date(now + 3600000)),
                "returnCarDate", f.format(new Date(now + 3 * 3600000)));
        // The id goes out through the array because the method returns the screen.
        orderId[0] = new JSONObject(order).getString("orderId");
        Intent intent = intent(DividTimePayActivity.class, "order", order);
        // Put separately because intent() only adds string extras.
        intent.putExtra("newOrder", true);
        DividTimePayActivity pay = Robolectric.buildActivity(DividTimePayActivity.class, intent).setup().get();
        // The Alipay row appears once the payment options are loaded. The amount is then expected
        // as "￥" followed by the order's needPay.
        assertTrue(runUntil(5000, () -> pay.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE));
        assertTrue(visibleTexts(pay).contains("￥" + new JSONObject(order).getString("needPay")));
        return pay;
    }

    @Test
    public void paysAnOrderByAlipayOnlyOnceTheMoneyArrives() throws Exception {
        String[] orderId = new String[1];
        DividTimePayActivity pay = newOrderPayScreen(orderId);
        // The first commit runs with the SDK answer left at unpaid, so a cancellation toast is
        // expected and the order stays "0".
        click(pay, R.id.rl_alipay);

        click(pay, R.id.btn_commit);
        assertTrue(toastShows("用户已取消支付！"));
        assertEquals("0", orderStatus(orderId[0]));

        // The SDK now reports payment, but the server has none. The screen is expected to show
        // that no result was found, so success hangs on the server's record and not on the SDK
        // answer alone.
        PayTask.setPaidAnswer(true);
        click(pay, R.id.btn_commit);
        assertTrue(toastShows("未查询到支付结果，请稍后再试"));
        assertEquals("0", orderStatus(orderId[0]));

        // With both agreeing, the screen opens OrderDetailActivity for this order and finishes.
        server.setPaymentsPaid(true);
        click(pay, R.id.btn_commit);
        assertTrue(toastShows("支付成功！"));
        assertEquals(orderId[0], started(OrderDetailActivity.class).getStringExtra("orderId"));
        assertTrue(pay.isFinishing());
        assertEquals("1", orderStatus(orderId[0]));
    }

    @Test
    public void unpaidAnswersLeaveTheOrderUnpaidAndAreShown() throws Exception {
        String[] orderId = new String[1];
        DividTimePayActivity pay = newOrderPayScreen(orderId);
        // the balance (200) does not cover the advance
        click(pay, R.id.rl_balance_pay);
        // The seeded balance is less than the advance, so the insufficient-balance toast is
        // expected.
        click(pay, R.id.btn_commit);
        assertTrue(toastShows("账户余额不足"));

        // UnionPay with the unpaid answer: answerUnionPay returns the page's result, and the
        // failure toast is expected.
        click(pay, R.id.rl_unionpay);
        click(pay, R.id.btn_commit);
        answerUnionPay(pay);
        assertTrue(toastShows("支付失败"));

        // The WeChat row is expected to show that no client is installed.
        click(pay, R.id.rl_wechatpay);
        click(pay, R.id.btn_commit);
        assertTrue(toastShows("您还未安装微信客户端！"));
        // a result with no pay answer in it (the damage-photo camera, 1010, given up on) changes nothing
        shadowOf(pay).callOnActivityResult(1010, Activity.RESULT_CANCELED, new Intent().putExtra("merchantOrderId", orderId[0]));
        // The latest toast is unchanged, so the unrelated result raised no new toast, even though
        // it carried merchantOrderId.
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", orderStatus(orderId[0]));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void depositIsPaidByUnionPayAndItsRefundWaitsForOpenViolations() throws Exception {
        // The controller is kept so the deposit screen can be paused and resumed later.
        ActivityController<BailActivity> bailScreen = Robolectric.buildActivity(BailActivity.class).setup();
        BailActivity bail = bailScreen.get();
        // The top-up label marks a loaded screen. The deposit starts at ￥0.00.
        assertTrue(runUntil(5000, () -> visibleTexts(bail).contains("充值")));
        assertTrue(visibleTexts(bail).contains("￥0.00"));
        click(bail, R.id.tv_value);
        // Tapping the value starts DividTimePayActivity for a deposit of ￥500.00, with the balance
        // option hidden.
        Intent started = nextStarted();
        assertEquals(DividTimePayActivity.class.getName(), started.getComponent().getClassName());

        DividTimePayActivity pay = Robolectric.buildActivity(DividTimePayActivity.class, started).setup().get();
        assertTrue(runUntil(5000, () -> pay.findViewById(R.id.rl_unionpay).getVisibility() == View.VISIBLE));
        assertTrue(visibleTexts(pay).contains("￥500.00"));
        assertEquals(View.GONE, pay.findViewById(R.id.rl_balance_pay).getVisibility());
        click(pay, R.id.rl_unionpay);
        click(pay, R.id.btn_commit);
        answerUnionPay(pay);
        assertTrue(toastShows("支付失败"));

        // The SDK answer and the server flag must both be set before the second commit for the
        // payment to count. The 8000 ms wait is longer because of the extra round trips.
        UPPayAssistEx.setPaidAnswer(true);
        server.setPaymentsPaid(true);
        click(pay, R.id.btn_commit);
        answerUnionPay(pay);
        assertTrue(runUntil(8000, pay::isFinishing));

        // Cycling the lifecycle makes the screen resume again, and the test expects it to show the
        // new ￥500.00 deposit.
        bailScreen.pause().resume();
        assertTrue(runUntil(5000, () -> visibleTexts(bail).contains("￥500.00")));
        click(bail, R.id.tv_value);
        // The first tap now asks for refund confirmation instead of starting a top-up.
        assertTrue(visibleTexts(bail).contains("确定要申请退还保证金吗？"));
        assertTrue(tapShowing(bail, "确定"));
        // the seeded trip still has an open violation
        assertTrue(runUntil(5000, () -> visibleTexts(bail).contains("您有未完结的订单或违章，暂不能退还保证金")));
        // The refused refund leaves the deposit shown.
        assertTrue(visibleTexts(bail).contains("￥500.00"));
    }

    @Test
    public void depositLoadingGoesAwayWhenNoSessionCanBeFetched() {
        // The in-memory cookie and the stored one are both cleared, and the backend is stopped, so
        // fetching a session fails. The loading dialog is still expected to close.
        JsonPostRequest.sessionCookie = "";
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "cookie", "");
        BackendServer.stop();
        try {
            Robolectric.buildActivity(BailActivity.class).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(runUntil(5000, () -> !loading.isShowing()));
        } finally {
            // Runs even on failure, so the @After and later tests have a live backend bound to
            // server.
            server = startBackend();
        }
    }

    @Test
    public void refundsAreListedAndShownInDetail() throws Exception {
        MyBillAvtivity bills = Robolectric.buildActivity(MyBillAvtivity.class).setup().get();
        // The first page of refunds is read straight from the backend to compare amounts.
        JSONObject refund = new JSONArray(call(ApiUrls.USER_REFUNDS, "pageNum", "0", "rows", "20")).getJSONObject(0);
        assertTrue(runUntil(5000, () -> visibleTexts(bills).contains("订单结余退款")));
        // The list prefixes "-¥" with a half-width yen sign, while the detail uses the full-width
        // "￥", so the exact characters matter.
        assertTrue(visibleTexts(bills).contains("-¥" + refund.getString("refundPrice")));
        assertTrue(tapShowing(bills, "订单结余退款"));
        Intent detail = nextStarted();
        assertEquals(WithDrawActivity.class.getName(), detail.getComponent().getClassName());
        WithDrawActivity withDraw = Robolectric.buildActivity(WithDrawActivity.class, detail).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(withDraw).contains("Z900001")));
        assertTrue(visibleTexts(withDraw).containsAll(Arrays.asList("￥" + refund.getString("refundPrice"), "余额支付", "已申请")));
    }

    @Test
    public void topUpFailsOnACancelledPaymentAndAddsTheMoneyAndGiftWhenPaid() throws Exception {
        ActivityController<BalanceActivity> screen = Robolectric.buildActivity(BalanceActivity.class).setup();
        BalanceActivity balance = screen.get();
        assertTrue(runUntil(5000, () -> visibleTexts(balance).contains("立即充值¥100")));
        // The coupon count is taken beforehand, so the gift coupon shows as exactly one more.
        int coupons = new JSONArray(call(ApiUrls.COUPON_LIST)).length();
        click(balance, R.id.balance_unionpay);
        click(balance, R.id.balance_btn_commit);
        // The failed UnionPay top-up is expected to show a dialog, which "确定" closes.
        answerUnionPay(balance);
        assertTrue(runUntil(5000, () -> visibleTexts(balance).contains("支付失败，请重新支付")));
        assertTrue(tapShowing(balance, "确定"));

        // The 300 tier changes the button amount and offers a 20-coupon gift.
        assertTrue(tapShowing(balance, "300"));
        assertTrue(visibleTexts(balance).containsAll(Arrays.asList("立即充值¥300", "20元优惠券")));
        PayTask.setPaidAnswer(true);
        server.setPaymentsPaid(true);
        click(balance, R.id.balance_alipay);
        // The screen is let settle after choosing Alipay and before committing.
        settle(3000);
        click(balance, R.id.balance_btn_commit);
        assertTrue(toastShows("支付成功"));
        assertTrue(balance.isFinishing());
        // The seeded 200 plus the 300 top-up gives the expected "500.00".
        assertEquals("500.00", new JSONObject(call(ApiUrls.ACCOUNT_BALANCE_URL)).getString("availableFunds"));
        assertEquals(coupons + 1, new JSONArray(call(ApiUrls.COUPON_LIST)).length());
    }

    @Test
    public void snPayCompletesTheOrderOnlyOnceTheMoneyArrives() throws Exception {
        String[] orderId = new String[1];
        DividTimePayActivity pay = newOrderPayScreen(orderId);
        click(pay, R.id.rl_snpay);
        click(pay, R.id.btn_commit);
        // Waits for any started activity, then builds SnPayActivity from it.
        assertTrue(runUntil(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        SnPayActivity sn = Robolectric.buildActivity(SnPayActivity.class, nextStarted()).setup().get();
        // The done button is enabled once the page has loaded the order.
        assertTrue(runUntil(5000, () -> sn.findViewById(R.id.btn_pay_done).isEnabled()));
        assertTrue(visibleTexts(sn).contains("订单号：" + orderId[0]));

        // Without a server-side payment, done shows the not-found toast and the page stays open.
        click(sn, R.id.btn_pay_done);
        assertTrue(toastShows("未查询到支付结果，请稍后再试"));
        assertFalse(sn.isFinishing());
        assertEquals("0", orderStatus(orderId[0]));

        server.setPaymentsPaid(true);
        click(sn, R.id.btn_pay_done);
        // Once paid, the SnPay page and the pay screen that opened it are both expected to finish.
        assertTrue(runUntil(5000, sn::isFinishing));
        assertTrue(toastShows("支付成功！"));
        assertTrue(pay.isFinishing());
        assertEquals("1", orderStatus(orderId[0]));
    }

    @Test
    public void opensEveryPayScreen() throws Exception {
        // A real refundId is needed for the refund detail row below.
        String refundId = new JSONArray(call(ApiUrls.USER_REFUNDS, "pageNum", "0", "rows", "20")).getJSONObject(0).getString("refundId");
        // Each row gives a class name, a title text, and then key/value extras.
        String[][] screens = {
                {DividTimePayActivity.class.getName(), "支付", "order", "{\"orderId\":\"900001\",\"needPay\":\"12.50\",\"orderType\":4}"},
                {SnPayActivity.class.getName(), "易付宝支付", "payFrom", "balance_charge_from", "orderId", "123456000042",
                        "consumType", "1", "money", "100"},
                {BalanceActivity.class.getName(), "余额充值"},
                {BailActivity.class.getName(), "保证金"},
                {WithDrawActivity.class.getName(), "退款详情", "orderId", "900001", "refundId", refundId},
        };
        // content[i] belongs to screens[i], so both arrays must stay in the same order and have
        // the same length (five).
        String[] content = {"￥12.50", "¥100.00", "立即充值¥100", "￥0.00", "Z900001"};
        for (int i = 0; i < screens.length; i++) {
            String[] s = screens[i];
            Class<? extends Activity> type = Class.forName(s[0]).asSubclass(Activity.class);
            // Entries from index 2 are the extras. For BalanceActivity and BailActivity this range
            // is empty.
            Activity screen = Robolectric.buildActivity(type, intent(type, Arrays.copyOfRange(s, 2, s.length))).setup().get();
            String shown = content[i];
            // The class name is the failure message, so a failing row names its screen.
            assertTrue(s[0], runUntil(5000, () -> visibleTexts(screen).containsAll(Arrays.asList(s[1], shown))));
        }
    }
}
