/*
 * Runs the forgot-password form: phone number, SMS code, new password and its confirmation. Text
 * watchers check each field as it is typed, switch cross icons on or off, and enable the get-code
 * button only for a valid phone when no countdown is running. A successful GET_VALID_CODE request
 * records a static start time and starts a once-per-second message 7 loop on timerHandler, which
 * shows the seconds left for 60 s. onPause cancels the loop and onResume restarts or ends it from
 * the stored time. The next button runs validateForm, then posts RESET_PASSWORD and shows a
 * success dialog that leads to LoginActivity.
 */
package cn.zaldarix.app.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.CookieCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：请求手机验证码并重设密码
 */
public class ForgetPwdActivity extends BaseActivity {
    private static final Object TAG = ForgetPwdActivity.class.getSimpleName();
    private Toolbar toolbar;

    /**
     * Countdown length, 60000 ms. The tick handler also hard-codes 60 seconds when it works out
     * the label, so both must change together.
     */
    private long countDownMillis = 1000 * 60;
    private static int countDownSeconds;
    /**
     * True while the message 7 loop is running. The phone watcher reads it to keep the code button
     * disabled during a countdown. onResume clears it and the next tick sets it again.
     */
    private boolean counting = false;
    private static int countDownLeft;
    private boolean fromHomePage = false;
    /**
     * Blocks requestValidCode from sending while a countdown is active. It is cleared on a
     * successful send and set again when the countdown ends.
     */
    private boolean canSendCode = true;
    /**
     * Static, so the countdown start survives this activity being destroyed and recreated in the
     * same process. A new instance's onResume picks it up.
     */
    private static long countDownStartTime = -1;    // 倒计时开始的时间戳，初始化为-1，表示无计时

    private EditText phoneInput;
    private EditText validCodeInput;
    private Button validCodeButton;
    private Button nextButton;
    private String phone;
    private String validCode;
    private ImageView phoneIcon;
    private ImageView validCodeIcon;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private String password;
    private ImageView passwordIcon;
    private ImageView confirmPasswordIcon;
    private String confirmPassword;
    private static long pendingTimeStamp = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initViews() {
        readIntentExtras();
        bindViews();
        setupListeners();       // 设置监听事件
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        // When opened with back2homePage (as BeenLogoutActivity does), back returns to
        // HomeActivity through openActivityClearTop instead of the previous screen.
        if (fromHomePage) {
            openActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 读取Intent数据
     */
    private void readIntentExtras() {
        Intent intent = ForgetPwdActivity.this.getIntent();
        if (intent == null)
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        // Defaults to false when the extra is absent.
        fromHomePage = bundle.getBoolean("back2homePage", false);
    }

    /**
     * 设置监听事件
     */
    private void setupListeners() {
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.forget_pwd2, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                // Same rule as onBackPressed, so the toolbar arrow and the system back key lead to
                // the same place.
                if (fromHomePage) {
                    openActivityClearTop(ForgetPwdActivity.this, HomeActivity.class, null);
                } else {
                    ForgetPwdActivity.this.finish();
                }
            }
        });

        validCodeButton.setOnClickListener(this);      // 设置获取验证码点击事件
        // Starts disabled. The phone watcher or updateValidCodeButton enables it once the field
        // holds a valid number.
        validCodeButton.setEnabled(false);
        nextButton.setOnClickListener(this);    // 下一步
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        toolbar = findView(R.id.toolbar);
        phoneInput = findView(R.id.et_phone);
        validCodeInput = findView(R.id.et_valid_code);
        validCodeButton = findView(R.id.btn_get_valid_code);
        nextButton = findView(R.id.btn_next);
        phoneIcon = findView(R.id.iv_phone);
        validCodeIcon = findView(R.id.iv_valid_code);
        passwordInput = findView(R.id.et_pwd);
        confirmPasswordInput = findView(R.id.et_newpwd);
        passwordIcon = findView(R.id.iv_pwd_new);
        confirmPasswordIcon = findView(R.id.iv_pwd_new1);

        phoneInput.addTextChangedListener(new TextWatcher() {      // 输入手机号码
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString();
                boolean isCorrect = StringUtils2.isPhoneNumber(s.toString());

                // The button ends up enabled only for a valid, non-empty number while no countdown
                // is running. The first setEnabled(true) is overridden by the counting check.
                if (updateFieldStatus(s, isCorrect, phoneIcon)) {
                    validCodeButton.setEnabled(true);
                    if (!counting) {
                        validCodeButton.setEnabled(true);
                    } else {
                        validCodeButton.setEnabled(false);
                    }
                } else {
                    validCodeButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        validCodeInput.addTextChangedListener(new TextWatcher() {       // 输入验证码
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validCode = s.toString();

                boolean isCorrect = StringUtils2.isValidCode(s.toString());
                // Only toggles the icon. The code's validity is checked again in validateForm.
                updateFieldStatus(s, isCorrect, validCodeIcon);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {       // 输入密码
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                boolean b = StringUtils2.isValidPassword(s.toString());
                updateFieldStatus(s, b, passwordIcon);

                // 当密码与确认密码均不为空，且两者相等时，隐藏图标
                if (!StringUtils2.isEmpty(password) && !StringUtils2.isEmpty(confirmPassword)) {
                    if (password.equals(confirmPassword)) {
                        confirmPasswordIcon.setImageResource(R.drawable.icon_answer_right);
                        confirmPasswordIcon.setVisibility(View.INVISIBLE);
                        passwordIcon.setImageResource(R.drawable.icon_answer_right);
                        passwordIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        confirmPasswordInput.addTextChangedListener(new TextWatcher() {     // 确认密码
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null) {
                    confirmPassword = s.toString();
                }

                // The confirmation counts as correct only if its format is valid and the first
                // password is already filled, so typing the confirmation first shows a cross.
                boolean b = s != null && StringUtils2.isValidPassword(s.toString()) && !StringUtils2.isEmpty(password);
                updateFieldStatus(s, b, confirmPasswordIcon);

                // Overrides the icon set just above: a cross appears whenever both fields are
                // filled but differ or the confirmation's format is invalid. For example, "abc123"
                // against "abc124" shows the cross.
                if (!StringUtils2.isEmpty(confirmPassword) && !StringUtils2.isEmpty(password)) {
                    if (password.equals(confirmPassword) && StringUtils2.isValidPassword(confirmPassword)) {   // 两次密码相等且格式正确时，隐藏图标
                        confirmPasswordIcon.setImageResource(R.drawable.icon_answer_right);
                        confirmPasswordIcon.setVisibility(View.INVISIBLE);
                    } else {
                        confirmPasswordIcon.setImageResource(R.drawable.icon_answer_wrong);
                        confirmPasswordIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 更新表单栏状态，输入错误时显示一个叉的图标，否则隐藏图标；输入正确且不为空时返回true
     */
    private boolean updateFieldStatus(CharSequence s, boolean isCorrect, ImageView iconView) {
        // Three outcomes: valid and non-empty hides the icon and returns true; valid but null or
        // empty hides the icon and returns false; invalid shows the cross and returns false.
        // validateForm passes null for s, so there it only updates icons and its result is always
        // false.
        if (isCorrect && s != null && !StringUtils2.isEmpty(s.toString())) {
            iconView.setImageResource(R.drawable.icon_answer_right);
            iconView.setVisibility(View.INVISIBLE);
            return true;
        } else {
            if (isCorrect) {    // 输入为空时隐藏图标
                iconView.setImageResource(R.drawable.icon_answer_right);
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setImageResource(R.drawable.icon_answer_wrong);
                iconView.setVisibility(View.VISIBLE);
            }
            return false;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_valid_code:
                // Disabled before the request so repeated taps cannot send twice. Each failure
                // callback re-enables it; on success the countdown keeps it disabled.
                validCodeButton.setEnabled(false);
                requestValidCode();
                break;

            case R.id.btn_next:
                if (validateForm()) {
                    submitResetPassword();
                }
                break;
        }
    }

    /**
     * 显示禁止提示弹窗
     */
    private void showForbidDialog() {
        final Dialog dialog = new Dialog(this, R.style.update_dialog);
        dialog.setContentView(R.layout.dialog_forbid);
        Button btnOK = (Button) dialog.findViewById(R.id.bt_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 请求验证码
     */
    private void requestValidCode() {
        phone = phoneInput.getText().toString();
        validCode = validCodeInput.getText().toString();

        // During a countdown nothing is sent, and the button stays disabled from the click until
        // the tick loop ends.
        if (canSendCode) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("type", "1");
            CookieCallback callback = new CookieCallback() {
                @Override
                public void onResponse(String response) {
                    ToastUtil.show(ForgetPwdActivity.this, getString(R.string.check_code));
                    // Records the countdown start and schedules the first tick one second later.
                    // Storing the time, rather than counting ticks, lets onResume work out the
                    // remaining time after a pause.
                    countDownStartTime = System.currentTimeMillis();
                    timerHandler.sendEmptyMessageDelayed(7, 1000);
                    canSendCode = false;
                }

                @Override
                public void onResponseWithCookie(String response, String message) {
                    validCodeButton.setEnabled(true);
                    // One specific server code opens the forbid dialog. Any other code shows the
                    // server's message as a toast.
                    if (response.equals("ec00046")) {
                        showForbidDialog();
                    } else {
                        ToastUtil.show(getApplicationContext(), message);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    validCodeButton.setEnabled(true);
                }

                @Override
                public void onMessage(String message) {
                    validCodeButton.setEnabled(true);
                }
            };
            NetHelper.send(this, ApiUrls.GET_VALID_CODE, params, callback);
        }

    }


    @Override
    public void onResume() {    // 已加载状态，设置计时按钮状态
        super.onResume();
        // counting is reset here and set again by the first tick. Until then the phone watcher may
        // enable the button, but the line below disables it while a countdown is active.
        counting = false;
        if (countDownStartTime > 0) {
            Logger2.debug(TAG, "countDownStartTimeStramp : " + countDownStartTime);
            long now = System.currentTimeMillis();
            long count = now - countDownStartTime;
            // Example: if the code was sent 20 s ago, count is 20000, which is below 60000, so the
            // loop restarts and the next tick shows 40. A negative count, from a clock set
            // backwards, falls through and ends the countdown.
            if (count < countDownMillis && count > 0) {       // 正在计时
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                validCodeButton.setEnabled(false);
                return;
            }

            // 计时结束
            updateValidCodeButton();
            countDownStartTime = -1;
        } else {
            Logger2.debug(TAG, "countDownStartTimeStramp <= 0 ");
            updateValidCodeButton();
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateValidCodeButton() {
        Logger2.debug(TAG, "setValidBtnStatus");
        validCodeButton.setText(getString(R.string.get_valid_code));
        // Used whenever no countdown is running, so the button state depends only on the current
        // phone text.
        if (StringUtils2.isPhoneNumber(phoneInput.getText().toString())) {
            validCodeButton.setEnabled(true);
        } else {
            validCodeButton.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        // Removes every pending tick, so no message 7 loop runs while the screen is paused.
        // onResume restarts it if time is left.
        timerHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * 表单验证
     */
    private boolean validateForm() {
        // Counts passed checks for the phone, code and password pair. The form is valid only when
        // all three pass.
        int vs = 0;
        phone = phoneInput.getText().toString();
        validCode = validCodeInput.getText().toString();
        // Phone and code are re-read from the inputs, but the passwords come from the values the
        // watchers stored. If any is empty, every icon is refreshed (a cross for invalid, hidden
        // otherwise), one generic toast is shown, and the method returns false.
        if (StringUtils2.isEmpty(phone) || StringUtils2.isEmpty(validCode) || StringUtils2.isEmpty(confirmPassword) || StringUtils2.isEmpty(password)) {
            updateFieldStatus(null, StringUtils2.isValidPassword(confirmPassword), confirmPasswordIcon);
            updateFieldStatus(null, StringUtils2.isValidPassword(password), passwordIcon);
            updateFieldStatus(null, StringUtils2.isPhoneNumber(phone), phoneIcon);
            updateFieldStatus(null, StringUtils2.isValidCode(validCode), validCodeIcon);
            ToastUtil.show(ForgetPwdActivity.this, getString(R.string.please_full_info));
        } else {
            // Set after the first failure toast, so at most one toast appears per check.
            boolean already = false;
            if (StringUtils2.isPhoneNumber(phone)) {
                vs++;
            } else {
                already = true;
                ToastUtil.show(ForgetPwdActivity.this, getString(R.string.input_correct_phone));
            }

            if (!StringUtils2.isEmpty(validCode)) {
                if (StringUtils2.isValidCode(validCode)) {
                    vs++;
                } else {
                    if (!already) {
                        already = true;
                        ToastUtil.show(ForgetPwdActivity.this, getString(R.string.six_code));
                    }
                }
            } else {
                if (!already) {
                    already = true;
                    ToastUtil.show(ForgetPwdActivity.this, getString(R.string.hint_input_valid_code));
                }
            }

            // Passing already suppresses checkPassword's own toast when an earlier field has
            // already failed.
            if (checkPassword(password, confirmPassword, already)) {
                // Compares the trimmed values, while the watchers compare the untrimmed text. The
                // untrimmed password is what gets submitted.
                if (password.trim().equals(confirmPassword.trim())) {
                    vs++;
                } else {
                    if (!already)
                        ToastUtil.show(ForgetPwdActivity.this, getString(R.string.twice_differ_pwd));
                }

            }
            if (vs == 3) {
                return true;

            } else {
                return false;
            }
        }
        return false;

    }

    /**
     * 提交重设密码
     */
    private void submitResetPassword() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("validCode", validCode);
        params.put("password", password);
        // Sends the device identifier along with the new password.
        params.put("commonDevice", MyApplication.getDeviceId(this));
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
                showSuccessAndGoLogin();
            }

            @Override
            public void onMessage(String message) {
                ToastUtil.show(ForgetPwdActivity.this, message);
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        NetHelper.send(this, ApiUrls.RESET_PASSWORD, params, callback);
    }

    /**
     * 弹出成功对话框，点击后跳转到登陆界面
     */
    private void showSuccessAndGoLogin() {
        // The dialog's left button reopens LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, passes the
        // phone under the key "phone", and finishes this screen.
        CommonDialog commonDialog = new CommonDialog(this, false, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                Bundle bundle = new Bundle();   // 重设密码成功后，前往登陆页面
                bundle.putString("phone", phone);
                Intent intent2 = new Intent();
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.setClass(ForgetPwdActivity.this, LoginActivity.class);
                intent2.putExtras(bundle);
                startActivity(intent2);
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        // Passing null for the right text gives the dialog only the login-now button label.
        commonDialog.setTexts(getString(R.string.notice), getString(R.string.pwd_modify_success),
                getString(R.string.login_now), null);
        commonDialog.showDialog();
    }

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    canSendCode = false;
                    validCodeButton.setClickable(false);
                    validCodeButton.setTextColor(getResources().getColor(R.color.color_grays));
                    validCodeButton.setText(countDownSeconds + getString(R.string.second_get));
                    break;

                case 6:
                    validCodeButton.setClickable(true);
                    validCodeButton.setEnabled(true);
                    validCodeButton.setBackgroundResource(R.drawable.selector_btn_green);
                    canSendCode = true;
                    countDownLeft = 0;
                    validCodeButton.setTextColor(getResources().getColor(R.color.white));
                    validCodeButton.setText(getString(R.string.get_valid_code));
                    pendingTimeStamp = -1;
                    break;

                case 7:
                    // Each tick works out the time elapsed from the stored start. Example: 12500
                    // ms elapsed gives 60 - 12 = 48 seconds on the label. At exactly 60000 ms the
                    // label shows 0 and one more tick is posted.
                    long now = System.currentTimeMillis();
                    long count = now - countDownStartTime;
                    if (countDownStartTime >= 0 && count <= countDownMillis && count >= 0) {        // 正在计时
                        long seconds = 60 - (count / 1000);
                        validCodeButton.setEnabled(false);
                        validCodeButton.setText(seconds + getString(R.string.second_get));
                        timerHandler.sendEmptyMessageDelayed(7, 1000);
                        counting = true;
                        return;
                    }
                    // When the countdown ends or no start time is set, the timestamp is cleared,
                    // the label is restored, and the button is enabled only for a valid phone.
                    // canSendCode and counting are reset so a new code can be requested.
                    countDownStartTime = -1;      // 计时结束
                    validCodeButton.setText(getString(R.string.get_valid_code));
                    String phone = phoneInput.getText().toString();
                    if (!StringUtils2.isEmpty(phone) && StringUtils2.isPhoneNumber(phone)) {
                        validCodeButton.setEnabled(true);
                    } else {
                        validCodeButton.setEnabled(false);
                    }
                    canSendCode = true;
                    counting = false;

                    break;
            }
        }

    };

    /**
     * 验证密码
     */
    public boolean checkPassword(String password2, String password3, boolean has) {
        // Returns true only when both fields are filled and the first has a valid format. It does
        // not check the confirmation's format or whether the two match; validateForm checks the
        // match. When has is true, failures return false without a toast. Otherwise the toast
        // names the first problem found: missing password, missing confirmation, or invalid
        // format.
        int toast;
        if (StringUtils2.isEmpty(password2)) {
            if (has)
                return false;
            toast = R.string.hint_input_pwd;
        } else if (StringUtils2.isEmpty(password3)) {
            if (has)
                return false;
            toast = R.string.hint_input_comfird_pwd;
        } else {
            if (StringUtils2.isValidPassword(password2))
                return true;
            if (has)
                return false;
            toast = R.string.input_group_pwd;
        }
        ToastUtil.show(this, getString(toast));
        return false;
    }

    public void test(View view) {
        createInstance(ViolationActivity.class);
    }
}
