/*
 * Tests, under Robolectric, the enterprise car-use screens against a logged-in backend: time
 * picking, card choice and search, the application history, the result and review pages, and
 * opening each screen. Screens are opened through AppTestSupport.open and closed together after
 * each test. pickTime finds the time dialog by its title, can move every NumberPicker to its
 * maximum, and confirms with "确定". The apply-form tests expect pick-up times counted from the
 * server's clock and a return time cleared when pick-up passes it.
 */
package cn.zaldarix.app.activity.enterprise;

import static cn.zaldarix.app.AppTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.R;
import cn.zaldarix.app.views.SearchView;

import java.text.SimpleDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Job 15, enterprise accounts: the apply form, the department's cards, the application history and the result pages. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseApplyTest {

    private BackendServer server;

    @Before
    public void logIn() {
        // Every test begins with a logged-in session.
        server = AppTestSupport.startLoggedIn();
    }

    @Test
    public void applyFormTakesTimesFromTheServerClockAndACardFromTheCardList() throws Exception {
        // openApply returns only after the loading dialog has closed.
        EnterpriseApplyActivity apply = openApply();
        // Taken before picking, so the offset is measured from a moment earlier than the server's
        // answer.
        long before = System.currentTimeMillis();
        pickTime(apply, R.id.prl_take_time, "请选择取车时间");
        String take = text(apply, R.id.tv_take_time);
        // The picked time has minute precision while before has milliseconds. For example, with
        // before at 10:00:40 and a pick of 10:05, the offset is 4m20s, inside the 3 to 6 minute
        // bounds.
        long offset = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(take).getTime() - before;
        // Five minutes after the server's time, which is given to the minute.
        assertTrue(take, offset > 3 * 60000 && offset < 6 * 60000);

        pickTime(apply, R.id.prl_return_time, "请选择还车时间");
        // isAfter compares the two formatted strings as times.
        assertTrue(EnterpriseApplyActivity.isAfter(text(apply, R.id.tv_return_time), take));

        AppTestSupport.settle(500);
        // The card row starts CardListActivity. That list is expected to show the department 车队部
        // and three rows.
        apply.findViewById(R.id.prl_card_number).performClick();
        Intent cards = AppTestSupport.nextStarted();
        assertEquals(CardListActivity.class.getName(), cards.getComponent().getClassName());
        CardListActivity list = open(CardListActivity.class, cards);
        assertEquals("车队部", text(list, R.id.card_department_name));
        ViewGroup rows = list.findViewById(R.id.card_recyclerview);
        assertTrue(AppTestSupport.runUntil(5000, () -> rows.getChildCount() == 3));
        // Tapping the second row is expected to close the list and put 6222000033334444 into the
        // apply form.
        rows.getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        assertEquals("6222000033334444", text(apply, R.id.tv_card_num));

        AppTestSupport.settle(500);
        // The history link opens ApplyHistoryListActivity, whose rows are expected to include
        // 京B67890 with a passed status.
        apply.findViewById(R.id.tv_history).performClick();
        Intent history = AppTestSupport.nextStarted();
        ApplyHistoryListActivity historyList = open(ApplyHistoryListActivity.class, history);
        assertTrue(AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(historyList).contains("京B67890")));
        assertTrue(AppTestSupport.visibleTexts(historyList).contains("通过"));
    }

    @Test
    public void pickUpTimeAfterTheReturnTimeClearsTheReturnTime() throws Exception {
        EnterpriseApplyActivity apply = openApply();
        // Before a pick-up time exists, the return row only shows a toast.
        apply.findViewById(R.id.prl_return_time).performClick();
        assertEquals("请先选择取车时间", ShadowToast.getTextOfLatestToast());

        pickTime(apply, R.id.prl_take_time, "请选择取车时间");
        pickTime(apply, R.id.prl_return_time, "请选择还车时间");
        String returnTime = text(apply, R.id.tv_return_time);
        // The latest pick-up (server time + the application's limit of 72 minutes) is after the earliest return.
        pickTime(apply, R.id.prl_take_time, "请选择取车时间", true);
        // The later pick-up resets the return field to its placeholder and shows a notice saying
        // why.
        assertTrue(EnterpriseApplyActivity.isAfter(text(apply, R.id.tv_take_time), returnTime));
        assertEquals("可选择还车时间", text(apply, R.id.tv_return_time));
        assertTrue(AppTestSupport.visibleTexts(apply).contains("由于取车时间晚于还车时间，已为您清空还车时间。"));
    }

    @Test
    public void cardSearchFiltersTheDepartmentsCardsAndSaysWhenNoneMatches() {
        // deptId is the only extra the list needs.
        CardListActivity list = open(CardListActivity.class, new Intent().putExtra("deptId", "D1"));
        ViewGroup rows = list.findViewById(R.id.card_recyclerview);
        assertTrue(AppTestSupport.runUntil(5000, () -> rows.getChildCount() == 3));

        // "1111" is expected to reduce the list to two rows, including the matching card.
        search(list, "1111");
        assertTrue(AppTestSupport.runUntil(5000, () -> rows.getChildCount() == 2));
        assertTrue(AppTestSupport.visibleTexts(list).contains("卡号：6222000011112222"));

        // With no match, the empty message is expected instead of rows.
        search(list, "9999");
        assertTrue(AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(list).contains("抱歉，没找到相关的卡号")));
    }

    @Test
    public void resultAndReviewPagesOfferTheWaysOutTheirStateAllows() {
        // grc_success true shows the menu, whose tap shows the cancellation notes, and back closes
        // the page.
        ApplyResultActivity success = open(ApplyResultActivity.class, new Intent().putExtra("grc_success", true));
        assertEquals(View.VISIBLE, success.findViewById(R.id.tv_menu).getVisibility());
        success.findViewById(R.id.tv_menu).performClick();
        assertTrue(AppTestSupport.visibleTexts(success).contains("取消用车说明"));
        success.onBackPressed();
        assertTrue(success.isFinishing());

        // The cancel button opens a dialog, and its own cancel button closes that dialog again.
        UnderVerifyActivity underVerify = open(UnderVerifyActivity.class, new Intent());
        AppTestSupport.settle(500);
        underVerify.findViewById(R.id.btn_cancel).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel.isShowing());
        AppTestSupport.settle(500);
        cancel.findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(cancel.isShowing());

        // grc_success false hides the menu and ignores back, so only the confirm button closes the
        // page.
        ApplyResultActivity fail = open(ApplyResultActivity.class, new Intent().putExtra("grc_success", false));
        assertEquals(View.GONE, fail.findViewById(R.id.tv_menu).getVisibility());
        fail.onBackPressed();
        assertFalse(fail.isFinishing());
        fail.findViewById(R.id.btn_comfirm).performClick();
        assertTrue(fail.isFinishing());
    }

    @Test
    public void everyEnterpriseScreenOpensAsItsCallersOpenIt() {
        // Each row gives an activity class, the intent its callers use and a text expected once
        // loaded.
        Object[][] pages = {
                {EnterpriseApplyActivity.class, new Intent(), "企业用车申请"},
                {UnderVerifyActivity.class, new Intent(), "您的用车申请正在审核中，请耐心等待"},
                {ApplyResultActivity.class, new Intent().putExtra("grc_success", true), "用车申请已通过"},
                {ApplyResultActivity.class, new Intent().putExtra("grc_success", false), "申请失败"},
                {ApplyHistoryListActivity.class, new Intent(), "京B67890"},
                {CardListActivity.class, new Intent().putExtra("deptId", "D1"), "卡号：6222000011112222"},
                {DepartmentActivity.class, new Intent(), "宣传部00"},
                {ModifyApplyActivity.class, new Intent(), "修改申请"},
        };
        for (Object[] screen : pages) {
            // The cast is unchecked because the rows are Object arrays.
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<Activity>) screen[0], (Intent) screen[1]);
            // The message carries the visible texts, so a failure shows what the screen held.
            assertTrue(screen[0] + " " + AppTestSupport.visibleTexts(activity),
                    AppTestSupport.runUntil(5000, () -> AppTestSupport.visibleTexts(activity).contains(screen[2])));
        }
    }

    @After
    public void closeScreens() {
        // Closes every screen opened through open, so the next test starts without them.
        AppTestSupport.closeOpened();
    }

    private EnterpriseApplyActivity openApply() {
        EnterpriseApplyActivity apply = open(EnterpriseApplyActivity.class, new Intent());
        // The latest dialog right after opening is taken as the loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.runUntil(5000, () -> !loading.isShowing()));
        AppTestSupport.settle(500);
        return apply;
    }

    private static void pickTime(Activity activity, int row, String title) {
        // Defaults to the earliest time each picker offers.
        pickTime(activity, row, title, false);
    }

    /** Taps the row, waits for its time selector and confirms the earliest time, or the latest one. */
    private static void pickTime(Activity activity, int row, String title, boolean latest) {
        AppTestSupport.settle(500);
        activity.findViewById(row).performClick();
        // Waits until the latest dialog is showing and holds the title, so an earlier dialog is
        // not acted on.
        assertTrue(AppTestSupport.runUntil(5000, () -> ShadowDialog.getLatestDialog().isShowing()
                && AppTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title) != null));
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (latest) {
            // Each picker's listener is told the value moved to its maximum. The picker itself is
            // not set, so the dialog keeps whatever its listener records.
            for (NumberPicker picker : AppTestSupport.viewsOf(root, NumberPicker.class)) {
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, picker.getValue(), picker.getMaxValue());
            }
        }
        // Confirms with whatever the listeners now hold.
        AppTestSupport.find(root, "确定").performClick();
    }

    private static void search(CardListActivity list, String query) {
        SearchView box = list.findViewById(R.id.card_search_view);
        // The text is set first; the IME search action then runs the search on it.
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String text(Activity activity, int id) {
        // The id must belong to a TextView or a subclass, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
