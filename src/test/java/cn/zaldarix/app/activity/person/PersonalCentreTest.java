/*
 * Exercises the personal-centre screens under Robolectric against a backend started fresh and
 * logged out for each test. Tests that need a user log in with loginAsSeededUser first. They cover
 * the centre's links, a head picture taken by camera and uploaded, coupon exchange, feedback,
 * choosing a combo, the pay-after account, the credit result page and the campaign pop-up. Screens
 * are chained through the intents that lastStarted and nextStarted return, and showGift hosts the
 * campaign fragment in a bare FragmentActivity.
 */
package cn.zaldarix.app.activity.person;

import static cn.zaldarix.app.AppTestSupport.*;
import static cn.zaldarix.app.activity.login.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.BackendServer;

/** Job 12: the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // Unlike the logged-in start of the other suites, this begins logged out, which the first
        // test and the campaign test rely on.
        server = startFresh();
    }

    @Test
    public void personalCentreShowsTheUserAndLeadsToItsPages() {
        MimeActivity loggedOut = Robolectric.buildActivity(MimeActivity.class).setup().get();
        // While logged out, the coupon entry sends the user to login rather than to the coupons.
        click(loggedOut.findViewById(R.id.itemview_coupon));
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());

        assertTrue(loginAsSeededUser(server));
        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        // The centre fills in only after the server answers, so the test waits for the seeded
        // user's phone number.
        assertTrue(runUntil(5000, () -> visibleTexts(mime).contains(server.seededPhone())));
        assertTrue(visibleTexts(mime).contains("已认证"));
        // The entries and pages arrays are paired by index, so the two must keep the same length
        // and order.
        int[] entries = {R.id.rl_head2, R.id.itemview_my_account, R.id.itemview_coupon, R.id.itemview_feedback, R.id.itemview_help_center};
        Class<?>[] pages = {ProfileActivity.class, AccountInfoActivity.class, CouponActivity.class, FeedbackActivity.class, HelpCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(mime.findViewById(entries[i]));
            assertEquals(pages[i].getName(), lastStarted().getComponent().getClassName());
        }
        // the credit SDK answers cancelled: no result page
        click(mime.findViewById(R.id.zhi_ma_rl));
        settle(1500);
        assertNull(lastStarted());
    }

    @Test
    public void headPictureIsTakenAndUploaded() throws Exception {
        // External storage is reported as mounted before the profile takes a picture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(loginAsSeededUser(server));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(profile).contains("张三")));
        click(profile.findViewById(R.id.civ_head));
        // The head tap opens a popup menu, which is fetched as the app's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(menu.getContentView().findViewById(R.id.new_03_pop_other));
        Intent camera = lastStarted();
        // A picture is written to the file named in the camera intent's EXTRA_OUTPUT, so a file
        // exists where the profile told the camera to save.
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // RESULT_OK comes with null data, so the profile has only the EXTRA_OUTPUT file to go on.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(runUntil(5000, () -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void couponCodeIsExchangedOnlyOnce() {
        assertTrue(loginAsSeededUser(server));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.my_recycler);
        // The seeded user starts with 3 coupons.
        assertTrue(runUntil(5000, () -> list.getAdapter().getItemCount() == 3));
        // The code is typed with spaces on both sides and still succeeds, raising the count from 3
        // to 4.
        type(coupons, R.id.et_coupon, " WELCOME10 ");
        click(coupons.findViewById(R.id.ll_exchange_commit));
        assertTrue(runUntil(5000, () -> visibleTexts(coupons).contains("兑换成功，获得10元优惠券")));
        assertTrue(runUntil(5000, () -> list.getAdapter().getItemCount() == 4));
        // The same code, this time without the spaces, is refused as already used.
        type(coupons, R.id.et_coupon, "WELCOME10");
        click(coupons.findViewById(R.id.ll_exchange_commit));
        assertTrue(runUntil(5000, () -> visibleTexts(coupons).contains("该兑换码已使用")));
    }

    @Test
    public void feedbackIsSentOnlyWithContent() {
        assertTrue(loginAsSeededUser(server));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(feedback, R.id.et_qq_tel_mail, "13800138000");
        // With only the contact filled in, the commit does not close the screen, even after 500 ms
        // of settling.
        click(feedback.findViewById(R.id.btn_commit_feedback));
        settle(500);
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.et_content, "车内很干净，取车顺利");
        click(feedback.findViewById(R.id.btn_commit_feedback));
        assertTrue(runUntil(5000, feedback::isFinishing));
        assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comboIsChosenForATimeShareRental() {
        // No login is done here; the combo list shows one entry.
        DiscountActivity2 discount = Robolectric.buildActivity(DiscountActivity2.class).setup().get();
        RecyclerView list = discount.findViewById(R.id.my_recycler);
        assertTrue(runUntil(5000, () -> list.getChildCount() == 1));
        click(list.getChildAt(0));
        Intent rental = lastStarted();
        // Tapping the combo starts the time-share rental with comboId M1 and closes the combo
        // list.
        assertEquals(DividTimeRentalActivity2.class.getName(), rental.getComponent().getClassName());
        assertEquals("M1", rental.getStringExtra("comboId"));
        assertTrue(discount.isFinishing());
    }

    @Test
    public void payAfterAccountShowsMainAndSubsidiaryFunds() {
        assertTrue(loginAsSeededUser(server));
        AccountInfoPayAfterActivity account = Robolectric.buildActivity(AccountInfoPayAfterActivity.class).setup().get();
        // The account shows both sums, ¥50.00 and ¥200.00, once it has loaded.
        assertTrue(runUntil(5000, () -> visibleTexts(account).contains("¥50.00")));
        assertTrue(visibleTexts(account).contains("¥200.00"));
        click(account.findViewById(R.id.iv_notice));
        // The notice page is built from the intent the iv_notice tap launched.
        Direction4SubsidiaryAccountActivity notice = Robolectric.buildActivity(Direction4SubsidiaryAccountActivity.class, lastStarted()).setup().get();
        assertTrue(visibleTexts(notice).contains("赠送金额可用于支付租车费用，不可提现。"));
        click(account.findViewById(R.id.ll_fu));
        SubsidiaryAccountActivity subsidiary = Robolectric.buildActivity(SubsidiaryAccountActivity.class, lastStarted()).setup().get();
        // The subsidiary account's record shows +50.00 with its manually-added label.
        assertTrue(runUntil(5000, () -> visibleTexts(subsidiary).contains("+50.00")));
        assertTrue(visibleTexts(subsidiary).contains("手动增加"));
    }

    @Test
    public void zhimaResultTellsWhetherTheScoreFreesTheDeposit() {
        // Each row gives the score, isSuccess, the message, the expected title and the expected
        // line, and scoreLine is always 600. For example, 600 against the 600 line gets the
        // deposit-free text, while 599 gets the 600-and-above hint. A failure puts its message in
        // front of that hint.
        String[][] cases = {
                {"600", "true", "", "认证成功", "恭喜您获得了免保证金的特权"},
                {"599", "true", "", "认证成功", "600分以上才能享受免保证金的特权哟"},
                {"", "true", "", "认证成功", "600分以上才能享受免保证金的特权哟"},
                {"0", "false", "授权失败", "认证失败", "授权失败，600分以上才能享受免保证金的特权哟"}};
        for (String[] c : cases) {
            Bundle result = new Bundle();
            result.putString("score", c[0]);
            result.putString("scoreLine", "600");
            result.putString("msg", c[2]);
            result.putBoolean("isSuccess", Boolean.parseBoolean(c[1]));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiMaActivity.class).putExtras(result);
            // The result page is built only from the extras, with no server call between setup and
            // the checks.
            ZhiMaActivity zhima = Robolectric.buildActivity(ZhiMaActivity.class, intent).setup().get();
            assertTrue(visibleTexts(zhima).contains(c[3]));
            assertTrue(visibleTexts(zhima).contains(c[4]));
        }
    }

    @Test
    public void campaignPopupLeadsByItsType() {
        GiftsBean recharge = new GiftsBean();
        recharge.campaignType = "1";
        View picture = showGift(recharge);
        // A type 1 campaign sends a logged-out user to login first.
        click(picture);
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertTrue(loginAsSeededUser(server));
        click(picture);
        // After logging in, the same picture leads to BalanceActivity; the intent is awaited with
        // nextStarted, and className guards against null while none has arrived yet.
        assertTrue(runUntil(5000, () -> BalanceActivity.class.getName().equals(className(nextStarted()))));

        GiftsBean mine = new GiftsBean();
        mine.campaignType = "4";
        // A type 4 campaign leads to the personal centre.
        click(showGift(mine));
        assertEquals(MimeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    private static String className(Intent intent) {
        // Returns null instead of throwing when no intent has been started yet, so it can be
        // polled inside runUntil.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The campaign's picture as the home page's pop-up pager shows it. */
    private static View showGift(GiftsBean bean) {
        // The context and bean are set before the fragment is added. executePendingTransactions
        // then runs the commit at once, so getView is ready when the picture is looked up.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftsFragment gift = new GiftsFragment();
        gift.setContext(host);
        gift.setGiftsBean(bean);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, gift).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return gift.getView().findViewById(R.id.iv_help);
    }
}
