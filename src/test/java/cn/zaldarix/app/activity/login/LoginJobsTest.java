/*
 * Tests, under Robolectric, password and SMS login, logout, login on another device, session
 * renewal and expiry, registration with ID and licence upload, password reset and change, input
 * checks, and the opening of each login and personal-centre screen. Each test starts a fresh
 * backend. SMS codes are read straight from server.smsCode instead of a real message. startedClass
 * keeps the intent the app last started in started, so a test can build the next screen from that
 * exact intent. post acts as another device with its own session cookie to change server state
 * outside the app.
 */
package cn.zaldarix.app.activity.login;

import static cn.zaldarix.app.AppTestSupport.*;
import static cn.zaldarix.app.activity.login.UserSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.activity.BillDetailActivity;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.Direction4SubsidiaryAccountActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.activity.person.SubsidiaryAccountActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.app.net.JsonPostRequest;

import com.kernal.passportreader.sdk.CameraActivity;

import feezu.wcz_lib.util.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import server.BackendServer;

/** Jobs 4 to 6: logging in and out, registering, the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = startFresh();
    }

    @Test
    public void logInWithPasswordThenLogOutInPersonalCentre() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A wrong password is expected to show its toast and leave no logged-in user.
        type(login, R.id.et_phone, server.seededPhone());
        type(login, R.id.et_pwd, "wrong999");
        click(login.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", loginUser());

        type(login, R.id.et_pwd, server.seededPassword());
        click(login.findViewById(R.id.btn_login));
        // The login screen finishes only on success.
        assertTrue(runUntil(5000, login::isFinishing));
        assertFalse(loginUser().isEmpty());

        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(mime).contains(server.seededPhone())));
        // The menu opens a confirmation dialog; its right button logs out and returns to
        // HomeActivity.
        click(mime.findViewById(R.id.tv_menu));
        clickInDialog(R.id.right_btn);
        assertTrue(runUntil(5000, () -> loginUser().isEmpty()));
        assertEquals(HomeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void logInWithSmsCode() {
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        // Views are used by position: edits[0] is the phone and edits[1] the code; buttons[0]
        // sends the code and buttons[1] logs in.
        List<EditText> edits = viewsOf(sms, EditText.class);
        List<Button> buttons = viewsOf(sms, Button.class);
        edits.get(0).setText(server.seededPhone());
        click(buttons.get(0));
        // Sending switches the button to a countdown such as "59s".
        assertTrue(runUntil(5000, () -> buttons.get(0).getText().toString().matches("\\d+s")));
        String code = server.smsCode(server.seededPhone());
        // The wrong code always differs from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        edits.get(1).setText(code.equals("000000") ? "111111" : "000000");
        // The login button enables only once a code is entered.
        assertTrue(runUntil(1000, buttons.get(1)::isEnabled));
        click(buttons.get(1));
        assertTrue(runUntil(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", loginUser());
        edits.get(1).setText(code);
        assertTrue(runUntil(1000, buttons.get(1)::isEnabled));
        click(buttons.get(1));
        assertTrue(runUntil(5000, sms::isFinishing));
        assertFalse(loginUser().isEmpty());
    }

    @Test
    public void smsLoginScreenIsUsableAgainWhenTheServerCannotBeReached() {
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        List<EditText> edits = viewsOf(sms, EditText.class);
        List<Button> buttons = viewsOf(sms, Button.class);
        edits.get(0).setText(server.seededPhone());
        // The port is kept so the final restart can be checked against it.
        int port = server.port();
        try {
            // a fresh install (no session yet) whose server cannot be reached
            JsonPostRequest.sessionCookie = null;
            PrefUtil.put(sms, "cookie", null);
            BackendServer.stop();
            click(buttons.get(0));
            // With the server down, the dialog must close and the send button must be usable
            // again.
            assertTrue(runUntil(5000, () -> !ShadowDialog.getLatestDialog().isShowing() && buttons.get(0).isEnabled()));
            // The backend is brought back only long enough to get a real code, then stopped before
            // login.
            server = startBackend();
            click(buttons.get(0));
            assertTrue(runUntil(5000, () -> buttons.get(0).getText().toString().matches("\\d+s")));
            edits.get(1).setText(server.smsCode(server.seededPhone()));
            assertTrue(runUntil(1000, buttons.get(1)::isEnabled));
            JsonPostRequest.sessionCookie = null;
            PrefUtil.put(sms, "cookie", null);
            BackendServer.stop();
            click(buttons.get(1));
            // The failed login must leave the dialog closed and the login button enabled.
            assertTrue(runUntil(5000, () -> !ShadowDialog.getLatestDialog().isShowing() && buttons.get(1).isEnabled()));
        } finally {
            // The restart is bound to server inside the check, and it must come back on the same
            // port.
            assertEquals(port, (server = startBackend()).port());
        }
        // Neither failed attempt logs anyone in.
        assertEquals("", loginUser());
    }

    @Test
    public void loginElsewhereLogsOutHereAndThisPhoneIsVerifiedBySms() throws Exception {
        assertTrue(loginAsSeededUser(server));
        // Screens opened by the login step are closed, so the started-intent checks below see only
        // what follows.
        closeScreens();
        String phone = server.seededPhone();
        // another phone logs in with an SMS code and becomes the account's usual device
        String otherDevice = "cookie-of-other-phone";
        post(otherDevice, "/api/sms/sendCode", "phone=" + phone + "&type=2");
        post(otherDevice, "/api/user/smsLogin", "phone=" + phone + "&validCode=" + server.smsCode(phone)
                + "&isCommon=true&commonDevice=other-phone");

        // Opening the personal centre makes a request that is expected to start
        // BeenLogoutActivity.
        Robolectric.buildActivity(MimeActivity.class).setup();
        assertTrue(runUntil(5000, () -> BeenLogoutActivity.class.getName().equals(startedClass())));
        // Built from the exact intent startedClass kept.
        BeenLogoutActivity notice = Robolectric.buildActivity(BeenLogoutActivity.class, started).setup().get();
        assertTrue(visibleTexts(notice).toString().contains("您的账号已在其他设备登录"));
        assertEquals("", loginUser());
        // The notice's left button leads to LoginActivity.
        clickInDialog(R.id.left_btn);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lastStarted()).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, server.seededPassword());
        click(login.findViewById(R.id.btn_login));
        // A correct password from this phone is expected to lead on to phone verification, which
        // shows the number spaced as 138 0013 8000.
        assertTrue(runUntil(5000, () -> ValidPhoneActivity.class.getName().equals(startedClass())));
        ValidPhoneActivity valid = Robolectric.buildActivity(ValidPhoneActivity.class, started).setup().get();
        assertTrue(visibleTexts(valid).contains("138 0013 8000"));
        click(valid.findViewById(R.id.btn));
        InputValidCodeActivity input = Robolectric.buildActivity(InputValidCodeActivity.class, lastStarted()).setup().get();
        // The code exists only after the verification screen has asked for it.
        assertTrue(runUntil(5000, () -> server.smsCode(phone) != null));
        type(input, R.id.et_valid_code, server.smsCode(phone));
        click(input.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, () -> !loginUser().isEmpty()));
        // Success closes the whole chain of login, verification and code screens.
        assertTrue(runUntil(1000, () -> login.isFinishing() && valid.isFinishing() && input.isFinishing()));
    }

    @Test
    public void expiredSessionIsRenewedWithTheLoginTokenUntilTheTokenExpires() {
        assertTrue(loginAsSeededUser(server));
        // A stale session cookie: the personal centre is still expected to load, with the session
        // renewed through the login token.
        JsonPostRequest.sessionCookie = "JSESSIONID=expired;";
        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(mime).contains(server.seededPhone())));

        // The 31L keeps the product a long; 31 × 24 × 3600 × 1000 = 2,678,400,000 ms, above the
        // int maximum of 2,147,483,647.
        server.shiftClock(31L * 24 * 3600 * 1000);
        JsonPostRequest.sessionCookie = "JSESSIONID=expired;";
        onTop(MimeActivity.class);
        Robolectric.buildActivity(MimeActivity.class).setup();
        assertTrue(runUntil(5000, () -> LoginActivity.class.getName().equals(startedClass())));
        // With the token expired, the app is expected to open LoginActivity with back2homePage and
        // show the expiry toast.
        assertTrue(started.getBooleanExtra("back2homePage", false));
        assertEquals("登录信息已过期，请重新登录~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenSendIdCardAndLicence() throws Exception {
        String phone = "13900001111";
        RegistStepOneActivity regist = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        // Focus moves between fields in the order a user would take.
        regist.findViewById(R.id.et_phone).requestFocus();
        type(regist, R.id.et_phone, phone);
        regist.findViewById(R.id.et_valid_code).requestFocus();
        View getCode = regist.findViewById(R.id.btn_get_valid_code);
        assertTrue(getCode.isEnabled());
        // A code is sent for the new number, and the test waits until the server holds it.
        click(getCode);
        assertTrue(runUntil(5000, () -> server.smsCode(phone) != null));
        type(regist, R.id.et_valid_code, server.smsCode(phone));
        type(regist, R.id.et_pwd, "abc12345");
        type(regist, R.id.et_reped_pwd, "abc12345");
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        click(regist.findViewById(R.id.btn_next));
        // Registering finishes the form and leaves the user logged in.
        assertTrue(runUntil(5000, regist::isFinishing));
        assertFalse(loginUser().isEmpty());

        // The ID screen comes from the intent registration started, marked as coming from
        // registration.
        IDRegisterActivity id = Robolectric.buildActivity(IDRegisterActivity.class, lastStarted()).setup().get();
        assertTrue(id.getIntent().getBooleanExtra("isComefromRegist", false));
        click(id.findViewById(R.id.iv_idcard_re_button));
        Intent scan = nextStarted();
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        // the ID reader's answer for the card in front of it
        Intent card = new Intent().putExtra("fullPagePath", photo(new File(id.getCacheDir(), "id.jpg")).getPath())
                .putExtra("recogResult", "姓名:李四,性别:男,民族:汉,出生:1992-03-04,住址:北京市东城区,公民身份号码:110101199203041234");
        // The card intent is handed back as the result of the scan request.
        shadowOf(id).receiveResult(scan, 1, card);
        // The name is expected to be taken from the recogResult text.
        assertEquals("李四", ((TextView) id.findViewById(R.id.et_idcard_name)).getText().toString());
        click(id.findViewById(R.id.btn_idcard_next));

        click(id.findViewById(R.id.iv_license_re_button));
        Intent camera = nextStarted();
        // A photo is written where EXTRA_OUTPUT points, so the screen finds an image after
        // RESULT_OK with no data.
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(id).receiveResult(camera, Activity.RESULT_OK, null);
        // Without a licence type, the next step is refused with a toast.
        click(id.findViewById(R.id.btn_license_next));
        assertEquals("请选择准驾类型！", ShadowToast.getTextOfLatestToast());
        // Choosing a type goes through two dialogs. The second button of the second dialog is
        // expected to give C1.
        click(id.findViewById(R.id.rl_license_touch1));
        clickInDialog(R.id.tv_sure1);
        click(viewsOf(ShadowDialog.getLatestDialog(), Button.class).get(1));
        assertEquals("C1", ((TextView) id.findViewById(R.id.tv_license_model)).getText().toString());
        click(id.findViewById(R.id.btn_license_next));
        // The upload gets 8000 ms and ends with a success toast.
        assertTrue(runUntil(8000, id::isFinishing));
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The uploaded name is expected back on the profile.
        assertTrue(runUntil(5000, () -> visibleTexts(profile).contains("李四")));
    }

    @Test
    public void smsLoginOfANewPhoneRegistersAfterTheProtocol() {
        String phone = "13900002222";
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        List<EditText> edits = viewsOf(sms, EditText.class);
        List<Button> buttons = viewsOf(sms, Button.class);
        edits.get(0).setText(phone);
        // A number with no account gets a code in the same way.
        click(buttons.get(0));
        assertTrue(runUntil(5000, () -> buttons.get(0).getText().toString().matches("\\d+s")));
        edits.get(1).setText(server.smsCode(phone));
        click(buttons.get(1));
        // Its first SMS login is expected to open the agreement screen instead of logging in at
        // once.
        assertTrue(runUntil(5000, () -> ProtocolActivity.class.getName().equals(startedClass())));

        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, started).setup().get();
        WebView page = viewsOf(protocol, WebView.class).get(0);
        // The agreement is loaded into the WebView as data, so its text is checked there.
        assertTrue(runUntil(5000, () -> String.valueOf(shadowOf(page).getLastLoadDataWithBaseURL().data).contains("租车协议")));
        click(protocol.findViewById(R.id.btn_agree));
        assertTrue(runUntil(5000, () -> IDRegisterActivity.class.getName().equals(startedClass())));
        // Agreeing closes the agreement and SMS screens and starts ID registration with the user
        // logged in.
        assertTrue(protocol.isFinishing() && sms.isFinishing());
        assertFalse(loginUser().isEmpty());
    }

    @Test
    public void forgottenPasswordIsSetAnewBySmsCode() {
        String phone = server.seededPhone();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.et_phone, phone);
        click(forget.findViewById(R.id.btn_get_valid_code));
        assertTrue(runUntil(5000, () -> server.smsCode(phone) != null));
        type(forget, R.id.et_valid_code, server.smsCode(phone));
        type(forget, R.id.et_pwd, "newpass88");
        type(forget, R.id.et_newpwd, "newpass88");
        // After a successful reset, a dialog's left button opens LoginActivity with the phone
        // already filled in.
        click(forget.findViewById(R.id.btn_next));
        clickInDialog(R.id.dialog_textView_left);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lastStarted()).setup().get();
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
        // The new password must work for login.
        type(login, R.id.et_pwd, "newpass88");
        click(login.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, () -> !loginUser().isEmpty()));
    }

    @Test
    public void passwordIsChangedThenTheUserLogsInAgain() {
        assertTrue(loginAsSeededUser(server));
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.et_reset_old_pwd, server.seededPassword());
        type(reset, R.id.et_reset_new_pwd, "changed77");
        type(reset, R.id.et_reset_repeat_pwd, "changed77");
        // Confirming the change is expected to log out, finish the screen and start LoginActivity.
        click(reset.findViewById(R.id.btn_commit));
        clickInDialog(R.id.left_btn);
        assertTrue(runUntil(5000, reset::isFinishing));
        assertEquals("", loginUser());
        Intent relogin = lastStarted();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        type(login, R.id.et_phone, server.seededPhone());
        type(login, R.id.et_pwd, "changed77");
        click(login.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, () -> !loginUser().isEmpty()));
    }

    @Test
    public void loginInputsAreCheckedBeforeAnythingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Cases: empty fields, a ten-digit phone, a too-short password and a password with a
        // disallowed character. Each gets its own toast before any request.
        String[][] cases = {{"", "", "请填写完整信息"}, {"1380013800", "abc12345", "手机号格式不正确"},
                {"13800138000", "abc", "密码错误"}, {"13800138000", "abc_12345", "密码须为6-16位字母和数字的组合"}};
        for (String[] c : cases) {
            type(login, R.id.et_phone, c[0]);
            type(login, R.id.et_pwd, c[1]);
            click(login.findViewById(R.id.btn_login));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // The settle gives any stray request time to finish before checking that nobody is logged
        // in.
        settle(1000);
        assertEquals("", loginUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weakPasswordMustBeChangedAfterLogin() throws Exception {
        String phone = server.seededPhone();
        // Another device resets the seeded account's password to a simple one through an SMS code.
        post("another-phone", "/api/sms/sendCode", "phone=" + phone + "&type=1");
        post("another-phone", "/api/user/forgetPassword", "phone=" + phone + "&password=123456&validCode=" + server.smsCode(phone));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, "123456");
        click(login.findViewById(R.id.btn_login));
        // Logging in with it is expected to raise the simple-password dialog, whose left button
        // opens ResetPwdActivity without closing login.
        assertTrue(runUntil(5000, () -> visibleTexts(login).toString().contains("您的密码过于简单，请修改密码")));
        clickInDialog(R.id.left_btn);
        assertEquals(ResetPwdActivity.class.getName(), lastStarted().getComponent().getClassName());
        assertFalse(login.isFinishing());
        // the password itself is kept nowhere in the app's settings, yet home still asks for a new one
        assertFalse(login.getSharedPreferences("app_config", Activity.MODE_PRIVATE).getAll().containsValue("123456"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Any shown dialog may hold the prompt, so all shown dialogs are searched.
        assertTrue(runUntil(5000, () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing() // (under home's notice)
                && viewsOf(dialog, TextView.class).stream().anyMatch(text -> text.getText().toString().contains("您的密码过于简单，请修改密码")))));
    }

    @Test
    public void registrationRefusesATakenPhoneDifferingPasswordsAndNoConsent() {
        RegistStepOneActivity regist = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        type(regist, R.id.et_phone, server.seededPhone());
        click(regist.findViewById(R.id.btn_get_valid_code));
        // A taken phone is expected to get a dialog with the masked number, which the right button
        // closes.
        assertTrue(runUntil(5000, () -> visibleTexts(regist).toString().contains("手机号138****8000已注册")));
        clickInDialog(R.id.right_btn);

        type(regist, R.id.et_phone, "13900003333");
        // The code is made up, so the client-side checks come first: differing passwords, then
        // consent. Only then does the server refuse the code.
        type(regist, R.id.et_valid_code, "123456");
        type(regist, R.id.et_pwd, "abc12345");
        type(regist, R.id.et_reped_pwd, "abc12346");
        click(regist.findViewById(R.id.btn_next));
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.et_reped_pwd, "abc12345");
        click(regist.findViewById(R.id.btn_next));
        assertEquals("请先阅读并同意用户注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        click(regist.findViewById(R.id.btn_next));
        assertTrue(runUntil(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", loginUser());
    }

    @Test
    public void everyScreenOfLoginAndPersonalCentreOpensAsItsCallersOpenIt() {
        assertTrue(loginAsSeededUser(server));
        // The registration bundle opens the ID screen as registration does; the profile bundle
        // carries the picture and status fields the BeiQi screen reads.
        Bundle registered = new Bundle();
        registered.putBoolean("isComefromRegist", true);
        registered.putString("otherPicType", "0");
        Bundle profile = new Bundle();
        profile.putBoolean("isComefromRegist", false);
        profile.putString("otherPicType", "2");
        profile.putString("userStatus", "4");
        profile.putString("status_idpic", "2");
        profile.putString("status_dcpic", "1");
        profile.putString("status_workpic_beiqi", "1");
        profile.putString("otherPicFist", "1");
        profile.putString("otherPicFistContent", "单位名称");
        profile.putString("otherPicSecond", "0");
        Bundle device = new Bundle(); // (not the seeded phone: its code screen would wait out the code sent here)
        device.putString("phone", "13900009999");
        device.putString("pwd", "abc12345");
        device.putBoolean("isLastPhone", true);
        Bundle zhima = new Bundle();
        zhima.putString("score", "700");
        zhima.putString("scoreLine", "600");
        zhima.putBoolean("isSuccess", true);
        // Each row gives an activity class, its extras or null, and a text expected after a short
        // settle.
        Object[][] screens = {
                {LoginActivity.class, null, "登录"}, {SMSLoginActivity.class, null, "短信验证码登录"},
                {BeenLogoutActivity.class, extra("msg", "您的账号已在其他设备登录"), "您的账号已在其他设备登录"},
                {RegistStepOneActivity.class, null, "账号注册"}, {ValidPhoneActivity.class, device, "139 0000 9999"},
                {InputValidCodeActivity.class, device, "+86 139 0000 9999"}, {IDRegisterActivity.class, registered, "身份证号"},
                {IDRegister4BeiQiActivity.class, profile, "身份证号"}, {ProtocolActivity.class, null, "用户注册协议"},
                {ForgetPwdActivity.class, extra("back2homePage", "true"), "忘记密码"}, {ResetPwdActivity.class, null, "修改密码"},
                {MimeActivity.class, null, "个人中心"}, {ProfileActivity.class, null, "个人资料"},
                {AccountInfoActivity.class, null, "我的账户"}, {AccountInfoPayAfterActivity.class, null, "副账户余额"},
                {CouponActivity.class, null, "优惠券"}, {DiscountActivity2.class, null, "请选择优惠套餐"},
                {FeedbackActivity.class, null, "意见反馈"}, {MyBillAvtivity.class, null, "我的账单"},
                {BillDetailActivity.class, extra("tradeId", "T1"), "账单详情"}, {SubsidiaryAccountActivity.class, null, "子账户"},
                {Direction4SubsidiaryAccountActivity.class, extra("instructions", "赠送金额不可提现"), "赠送金额不可提现"},
                {HelpCenterActivity.class, null, "帮助中心"}, {ZhiMaActivity.class, zhima, "恭喜您获得了免保证金的特权"}};
        for (Object[] screen : screens) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[0]);
            // A null entry opens the screen with no extras.
            if (screen[1] != null) intent.putExtras((Bundle) screen[1]);
            Activity activity = Robolectric.buildActivity(((Class<?>) screen[0]).asSubclass(Activity.class), intent).setup().get();
            settle(300);
            // The message lists the visible texts, so a failure shows what the screen held.
            assertTrue(screen[2] + " on " + visibleTexts(activity), visibleTexts(activity).contains(screen[2]));
        }
    }

    // ------------------------------------------------------------------ helpers

    private static Bundle extra(String key, String value) {
        Bundle bundle = new Bundle();
        // The string "true" becomes a boolean extra, as back2homePage is read; any other value
        // stays a string.
        if (value.equals("true")) bundle.putBoolean(key, true);
        else bundle.putString(key, value);
        return bundle;
    }

    /**
     * Set by startedClass and read by tests to build the screen that was started.
     */
    private Intent started;

    /** The class of the next activity the app asked to start (kept in started), or null. */
    private String startedClass() {
        Intent next = nextStarted();
        // Only a non-null intent replaces started, so a poll that finds nothing keeps the last
        // one.
        if (next != null) started = next;
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A request of another phone to the backend, with its own session cookie. */
    private String post(String cookie, String path, String form) throws Exception {
        // Goes straight to the backend, bypassing the app's own request code and session.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        // Each cookie string becomes its own JSESSIONID, so the backend sees a separate device.
        http.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
        // comCode is appended to every form, and the body is sent as UTF-8.
        http.getOutputStream().write((form + "&comCode=YWX00001").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Any refused request fails the test at once, instead of leaving setup half done.
            assertTrue(body, body.contains("\"success\":true"));
            return body;
        }
    }
}
