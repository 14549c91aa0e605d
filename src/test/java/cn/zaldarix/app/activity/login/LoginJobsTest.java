package cn.zaldarix.app.activity.login;

import static cn.zaldarix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.manager.AppManager;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.BackendServer;

/** Jobs 4 to 6: logging in and out, registering, the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = startBackend();
        server.reset();
        closeScreens();
    }

    /** The screens of earlier steps are gone (the host keeps finished activities on the app's stack). */
    private static void closeScreens() {
        AppManager.getInstance().finishAllActivities();
    }

    @Test
    public void logInWithPasswordThenLogOutInPersonalCentre() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, server.seededPhone());
        type(login, R.id.et_pwd, "wrong999");
        click(login.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("", loginUser());

        type(login, R.id.et_pwd, server.seededPassword());
        click(login.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, login::isFinishing));
        assertFalse(loginUser().isEmpty());

        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(mime).contains(server.seededPhone())));
        click(mime.findViewById(R.id.tv_menu));
        clickInDialog(R.id.right_btn);
        assertTrue(runUntil(5000, () -> loginUser().isEmpty()));
        assertEquals(HomeActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void logInWithSmsCode() {
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        List<EditText> edits = viewsOf(sms, EditText.class);
        List<Button> buttons = viewsOf(sms, Button.class);
        edits.get(0).setText(server.seededPhone());
        click(buttons.get(0));
        assertTrue(runUntil(5000, () -> buttons.get(0).getText().toString().matches("\\d+s")));
        edits.get(1).setText(server.smsCode(server.seededPhone()));
        assertTrue(runUntil(1000, buttons.get(1)::isEnabled));
        click(buttons.get(1));
        assertTrue(runUntil(5000, sms::isFinishing));
        assertFalse(loginUser().isEmpty());
    }

    @Test
    public void loginElsewhereLogsOutHereAndThisPhoneIsVerifiedBySms() throws Exception {
        assertTrue(loginAsSeededUser(server));
        closeScreens();
        String phone = server.seededPhone();
        // another phone logs in with an SMS code and becomes the account's usual device
        String otherDevice = "cookie-of-other-phone";
        post(otherDevice, "/api/sms/sendCode", "phone=" + phone + "&type=2");
        post(otherDevice, "/api/user/smsLogin", "phone=" + phone + "&validCode=" + server.smsCode(phone)
                + "&isCommon=true&commonDevice=other-phone");

        Robolectric.buildActivity(MimeActivity.class).setup();
        assertTrue(runUntil(5000, () -> BeenLogoutActivity.class.getName().equals(startedClass())));
        BeenLogoutActivity notice = Robolectric.buildActivity(BeenLogoutActivity.class, started).setup().get();
        assertTrue(visibleTexts(notice).toString().contains("您的账号已在其他设备登录"));
        assertEquals("", loginUser());
        clickInDialog(R.id.left_btn);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lastStarted()).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_pwd, server.seededPassword());
        click(login.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, () -> ValidPhoneActivity.class.getName().equals(startedClass())));
        ValidPhoneActivity valid = Robolectric.buildActivity(ValidPhoneActivity.class, started).setup().get();
        assertTrue(visibleTexts(valid).contains("138 0013 8000"));
        click(valid.findViewById(R.id.btn));
        InputValidCodeActivity input = Robolectric.buildActivity(InputValidCodeActivity.class, lastStarted()).setup().get();
        assertTrue(runUntil(5000, () -> server.smsCode(phone) != null));
        type(input, R.id.et_valid_code, server.smsCode(phone));
        click(input.findViewById(R.id.btn_login));
        assertTrue(runUntil(5000, () -> !loginUser().isEmpty()));
        assertTrue(runUntil(1000, () -> login.isFinishing() && valid.isFinishing() && input.isFinishing()));
    }

    @Test
    public void expiredSessionIsRenewedWithTheLoginTokenUntilTheTokenExpires() {
        assertTrue(loginAsSeededUser(server));
        JsonPostRequest.sessionCookie = "JSESSIONID=expired;";
        MimeActivity mime = Robolectric.buildActivity(MimeActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(mime).contains(server.seededPhone())));

        server.shiftClock(31L * 24 * 3600 * 1000);
        JsonPostRequest.sessionCookie = "JSESSIONID=expired;";
        onTop(MimeActivity.class);
        Robolectric.buildActivity(MimeActivity.class).setup();
        assertTrue(runUntil(5000, () -> LoginActivity.class.getName().equals(startedClass())));
        assertTrue(started.getBooleanExtra("back2homePage", false));
        assertEquals("登录信息已过期，请重新登录~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerThenSendIdCardAndLicence() throws Exception {
        String phone = "13900001111";
        RegistStepOneActivity regist = Robolectric.buildActivity(RegistStepOneActivity.class).setup().get();
        regist.findViewById(R.id.et_phone).requestFocus();
        type(regist, R.id.et_phone, phone);
        regist.findViewById(R.id.et_valid_code).requestFocus();
        View getCode = regist.findViewById(R.id.btn_get_valid_code);
        assertTrue(getCode.isEnabled());
        click(getCode);
        assertTrue(runUntil(5000, () -> server.smsCode(phone) != null));
        type(regist, R.id.et_valid_code, server.smsCode(phone));
        type(regist, R.id.et_pwd, "abc12345");
        type(regist, R.id.et_reped_pwd, "abc12345");
        ((CheckBox) regist.findViewById(R.id.cbx_agree_protocol)).setChecked(true);
        click(regist.findViewById(R.id.btn_next));
        assertTrue(runUntil(5000, regist::isFinishing));
        assertFalse(loginUser().isEmpty());

        IDRegisterActivity id = Robolectric.buildActivity(IDRegisterActivity.class, lastStarted()).setup().get();
        assertTrue(id.getIntent().getBooleanExtra("isComefromRegist", false));
        click(id.findViewById(R.id.iv_idcard_re_button));
        Intent scan = nextStarted();
        assertEquals(CameraActivity.class.getName(), scan.getComponent().getClassName());
        // the ID reader's answer for the card in front of it
        Intent card = new Intent().putExtra("fullPagePath", photo(new File(id.getCacheDir(), "id.jpg")).getPath())
                .putExtra("recogResult", "姓名:李四,性别:男,民族:汉,出生:1992-03-04,住址:北京市东城区,公民身份号码:110101199203041234");
        shadowOf(id).receiveResult(scan, 1, card);
        assertEquals("李四", ((TextView) id.findViewById(R.id.et_idcard_name)).getText().toString());
        click(id.findViewById(R.id.btn_idcard_next));

        click(id.findViewById(R.id.iv_license_re_button));
        Intent camera = nextStarted();
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(id).receiveResult(camera, Activity.RESULT_OK, null);
        click(id.findViewById(R.id.rl_license_touch1));
        clickInDialog(R.id.tv_sure1);
        click(viewsOf(ShadowDialog.getLatestDialog(), Button.class).get(1));
        assertEquals("C1", ((TextView) id.findViewById(R.id.tv_license_model)).getText().toString());
        click(id.findViewById(R.id.btn_license_next));
        assertTrue(runUntil(8000, id::isFinishing));
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(profile).contains("李四")));
    }

    @Test
    public void smsLoginOfANewPhoneRegistersAfterTheProtocol() {
        String phone = "13900002222";
        SMSLoginActivity sms = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        List<EditText> edits = viewsOf(sms, EditText.class);
        List<Button> buttons = viewsOf(sms, Button.class);
        edits.get(0).setText(phone);
        click(buttons.get(0));
        assertTrue(runUntil(5000, () -> buttons.get(0).getText().toString().matches("\\d+s")));
        edits.get(1).setText(server.smsCode(phone));
        click(buttons.get(1));
        assertTrue(runUntil(5000, () -> ProtocolActivity.class.getName().equals(startedClass())));

        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, started).setup().get();
        WebView page = viewsOf(protocol, WebView.class).get(0);
        assertTrue(runUntil(5000, () -> String.valueOf(shadowOf(page).getLastLoadDataWithBaseURL().data).contains("租车协议")));
        click(protocol.findViewById(R.id.btn_agree));
        assertTrue(runUntil(5000, () -> IDRegisterActivity.class.getName().equals(startedClass())));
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
        click(forget.findViewById(R.id.btn_next));
        clickInDialog(R.id.dialog_textView_left);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, lastStarted()).setup().get();
        assertEquals(phone, ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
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

    // ------------------------------------------------------------------ helpers

    /** A photo taken by the camera, written where the app asked for it. */
    private static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }

    private Intent started;

    /** The device's report of the task's top activity (the host reports none). */
    private static void onTop(Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The class of the next activity the app asked to start (kept in started), or null. */
    private String startedClass() {
        Intent next = nextStarted();
        if (next != null) started = next;
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A request of another phone to the backend, with its own session cookie. */
    private String post(String cookie, String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
        http.getOutputStream().write((form + "&comCode=YWX00001").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("\"success\":true"));
            return body;
        }
    }

    private String loginUser() {
        return PrefUtil.getString(RuntimeEnvironment.getApplication(), "login_user", "");
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** A user's tap: the app drops a second tap within half a second of the last one. */
    private static void click(View view) {
        settle(550);
        view.performClick();
    }

    /** Taps the view of the given id on the dialog shown last, once that dialog shows. */
    private static void clickInDialog(int id) {
        assertTrue(runUntil(5000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
        }));
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static Intent lastStarted() {
        Intent last = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            last = next;
        }
        return last;
    }

    private static <T extends View> List<T> viewsOf(Activity activity, Class<T> type) {
        return viewsOf(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> List<T> viewsOf(Dialog dialog, Class<T> type) {
        return viewsOf(dialog.getWindow().getDecorView(), type);
    }

    private static <T extends View> List<T> viewsOf(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
