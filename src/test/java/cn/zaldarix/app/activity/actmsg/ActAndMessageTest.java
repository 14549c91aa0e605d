/*
 * Robolectric tests drive the message and campaign screens against a backend started with a user
 * logged in. Every test starts from an empty push-message table. Pushes arrive through push(),
 * which broadcasts the intent the app's receiver listens for and waits until the started services
 * have written the row. Screens open with AppTestSupport.open. Loading and read-marking happen in
 * services and callbacks, so the tests run the started services and poll with runUntil. Activities
 * that screens start are queued and taken in order with nextStarted, and closeScreens closes what
 * the test opened.
 */
package cn.zaldarix.app.activity.actmsg;

import static cn.zaldarix.app.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.greendao.gen.PushMsgDao;
import cn.jpush.android.api.JPushInterface;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Job 16, messages and activities: pushes stored by PushMsgServer and shown, the campaigns and their pages. */
@RunWith(RobolectricTestRunner.class)
public class ActAndMessageTest {

    private BackendServer server;

    @Before
    public void logIn() {
        server = AppTestSupport.startLoggedIn();
        // Clears stored pushes so load() and count() see only what this test pushed; the clearing
        // test counts on exactly one row being left.
        dao().deleteAll();
    }

    @Test
    public void aPushedMessageIsStoredListedAndOpenedFromTheMessageTab() throws Exception {
        // The extra JSON sends the message to receiver 10001, whose messages the list shows, and
        // supplies the time that the list then shows without seconds.
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "还车提醒")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您的订单将于30分钟后到期")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "M1")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"receiver\":\"10001\",\"time\":\"2024-05-01 10:00:00\"}"));
        // A received message is stored unread, with read status 0.
        assertEquals(0, dao().load("M1").getReadStatus());

        ActAndMessageActivity activity = open(ActAndMessageActivity.class, new Intent());
        // The message list is filled by a service the screen starts, so it must be run before
        // polling for the text.
        AppTestSupport.runStartedServices();
        assertTrue(AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(activity).contains("您的订单将于30分钟后到期")));
        assertTrue(AppTestSupport.visibleTexts(activity).contains("2024-05-01 10:00"));
        // Tab 1 holds the messages; its red dot marks that at least one listed message is unread.
        View redDot = tab(activity, 1).getCustomView().findViewById(R.id.iv_red_dot);
        assertEquals(View.VISIBLE, redDot.getVisibility());

        ((View) tab(activity, 1).getCustomView().getParent()).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_menu_clear).getVisibility());
        activity.findViewById(R.id.rl_msg_item_container).performClick();
        // Opening the only unread message hides the dot at once, before the read status is saved.
        assertEquals(View.INVISIBLE, redDot.getVisibility());
        Intent detail = AppTestSupport.nextStarted();
        // Saving the read status runs in a started service, so the row turns to 1 only after that
        // service has run.
        AppTestSupport.runStartedServices();
        assertTrue(AppTestSupport.runUntil(5000, () -> dao().load("M1").getReadStatus() == 1));

        Activity msgDetail = open(MsgDetailActivity.class, detail);
        assertTrue(AppTestSupport.visibleTexts(msgDetail).contains("还车提醒"));
        assertTrue(AppTestSupport.visibleTexts(msgDetail).contains("您的订单将于30分钟后到期"));
    }

    @Test
    public void aTappedNotificationOpensOnlyAMessageTheUserMayRead() throws Exception {
        // A notification with no extra JSON is stored as a system message for everyone, with a
        // default title in place of a missing one.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "N1")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_ALERT, "系统将于今晚维护"));
        PushMsg system = dao().load("N1");
        assertEquals("all", system.getReceiver());
        assertEquals("system", system.getType());
        assertEquals("系统消息", system.getTitle());

        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "N1").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        // Opening is handled asynchronously, so the test waits until some activity has been queued
        // before checking the read status and the intent.
        assertTrue(AppTestSupport.runUntil(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(1, dao().load("N1").getReadStatus());
        Intent detail = AppTestSupport.nextStarted();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("N1", ((PushMsg) detail.getSerializableExtra("msg")).getId());

        // N2 is addressed to receiver 20002, another user, so opening it below must neither start
        // the detail nor mark it read.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MSG_ID, "N2").putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 8)
                .putExtra(JPushInterface.EXTRA_ALERT, "给另一位用户").putExtra(JPushInterface.EXTRA_EXTRA, "{\"receiver\":\"20002\"}"));
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "N2"));
        // Gives the handler time to start something before asserting that nothing was started.
        AppTestSupport.settle(300);
        assertNull(AppTestSupport.nextStarted());
        assertEquals(0, dao().load("N2").getReadStatus());

        // N3 was never received, so there is no row to open and only the toast appears.
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "N3"));
        assertTrue(AppTestSupport.runUntil(5000, () -> "您查看的消息已经不存在".equals(ShadowToast.getTextOfLatestToast())));

        // After logout even N1, which this user could open before, starts nothing and shows the
        // login toast.
        MyApplication.logout(RuntimeEnvironment.getApplication());
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_MSG_ID, "N1"));
        assertTrue(AppTestSupport.runUntil(5000, () -> "登录之后才能查看消息".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(AppTestSupport.nextStarted());
    }

    @Test
    public void clearingMessagesDeletesTheUsersAndTheCommonOnesOnly() throws Exception {
        // Three messages: C1 for everyone, C2 for the logged-in user 10001, and C3 for user 20002.
        for (String[] m : new String[][]{{"C1", "all"}, {"C2", "10001"}, {"C3", "20002"}}) {
            push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MSG_ID, m[0])
                    .putExtra(JPushInterface.EXTRA_MESSAGE, "消息" + m[0]).putExtra(JPushInterface.EXTRA_EXTRA, "{\"receiver\":\"" + m[1] + "\"}"));
        }
        ActAndMessageActivity activity = open(ActAndMessageActivity.class, new Intent());
        AppTestSupport.runStartedServices();
        assertTrue(AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(activity).contains("消息C2")));
        // Messages for another receiver are stored but never listed.
        assertFalse(AppTestSupport.visibleTexts(activity).contains("消息C3"));

        ((View) tab(activity, 1).getCustomView().getParent()).performClick();
        activity.findViewById(R.id.tv_menu_clear).performClick();
        assertTrue(AppTestSupport.visibleTexts(activity).contains("消息清空后将不能找回，是否清空所有消息？"));
        // left_btn is the dialog's confirm button. The deletion runs in a service, which removes
        // C1 and C2 and leaves only C3.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        AppTestSupport.runStartedServices();
        assertTrue(AppTestSupport.runUntil(5000, () -> dao().count() == 1));
        assertNotNull(dao().load("C3"));
        assertFalse(AppTestSupport.visibleTexts(activity).contains("消息C2"));
    }

    @Test
    public void campaignsAreListedAndTheirPagesLeadToTheirOffers() {
        ActAndMessageActivity activity = open(ActAndMessageActivity.class, new Intent());
        ViewGroup list = activity.findViewById(R.id.recyclerview_act);
        // The backend serves two campaigns. The first opens a page with a share offer, the second
        // a page that leads to top-up.
        assertTrue(AppTestSupport.runUntil(5000, () -> list.getChildCount() == 2));

        list.getChildAt(0).performClick();
        Intent share = AppTestSupport.nextStarted();
        ActDetailActivity detail = open(ActDetailActivity.class, share);
        WebView page = detail.findViewById(R.id.webview);
        assertTrue(AppTestSupport.runUntil(5000, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("邀请好友"));
        // Waits half a second before the next tap so that it is not taken as part of a double tap.
        AppTestSupport.settle(500);
        detail.findViewById(R.id.tv_menu).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The share screen gets the id of the first campaign, A1.
        assertEquals("A1", next.getStringExtra("campaginId"));

        AppTestSupport.settle(500);
        list.getChildAt(1).performClick();
        ActDetailActivity topUp = open(ActDetailActivity.class, AppTestSupport.nextStarted());
        topUp.findViewById(R.id.tv_menu).performClick();
        // The top-up screen is started asynchronously from the detail, so the detail's own queue
        // is polled until BalanceActivity shows up.
        assertTrue(AppTestSupport.runUntil(5000, () -> {
            Intent started = shadowOf(topUp).peekNextStartedActivity();
            return started != null && BalanceActivity.class.getName().equals(started.getComponent().getClassName());
        }));
    }

    @Test
    public void everyScreenOfMessagesAndActivitiesOpensAsItsCallersOpenIt() {
        ActAndMessageActivity activity = open(ActAndMessageActivity.class, new Intent());
        assertTrue(AppTestSupport.visibleTexts(activity).contains("活动与消息"));
        ViewGroup list = activity.findViewById(R.id.recyclerview_act);
        assertTrue(AppTestSupport.runUntil(5000, () -> list.getChildCount() == 2));
        list.getChildAt(0).performClick();
        Activity actDetail = open(ActDetailActivity.class, AppTestSupport.nextStarted());
        assertTrue(AppTestSupport.visibleTexts(actDetail).contains("活动详情"));

        // A message built directly, as a caller puts it into the msg extra; its system type makes
        // the detail show the system-message label.
        PushMsg msg = new PushMsg("X1", null, "system", "", "车辆保养通知", null, new Date(), "all", 0);
        Intent intent = new Intent().putExtra("msg", msg);
        Activity msgDetail = open(MsgDetailActivity.class, intent);
        assertTrue(AppTestSupport.visibleTexts(msgDetail).contains("车辆保养通知"));
        assertTrue(AppTestSupport.visibleTexts(msgDetail).contains("系统消息"));
    }

    @After
    public void closeScreens() {
        // Closes every screen opened through open, so no activity or pending start carries over
        // into the next test.
        AppTestSupport.closeOpened();
    }

    private static TabLayout.Tab tab(ActAndMessageActivity activity, int index) {
        // Index 0 is the campaign tab and index 1 the message tab.
        return ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(index);
    }

    private static PushMsgDao dao() {
        // The same DAO session that the app's push handling writes into.
        return ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getPushMsgDao();
    }

    /** Delivers a push as the JPush service does, by the broadcast the app's receiver is registered for, and runs the service it starts. */
    private static void push(Intent intent) throws Exception {
        // The id is read before sending, since the broadcast may hand the intent to other code.
        String id = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        // Only received messages and notifications add a row. An opened notification only reads
        // one, so there is nothing to wait for.
        boolean adds = !JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction());
        // The category must match the app's receiver filter, or the broadcast reaches no receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.addCategory("cn.zaldarix.app"));
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.runStartedServices();
        if (adds) {
            assertTrue(AppTestSupport.runUntil(5000, () -> dao().load(id) != null));
        }
    }
}
