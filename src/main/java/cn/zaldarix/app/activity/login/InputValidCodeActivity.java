/*
 * Handles the verification-code step of login: on entry it reads phone, password, target and
 * isLastPhone from the intent and requests an SMS code. While a code is fresh, `timerHandler`
 * counts down 60 seconds on the resend button. The static `lastCodeSentTime` and `lastSentPhone`
 * fields carry that countdown across instances of the screen, so reopening it for the same number
 * resumes the countdown instead of sending again. Submitting a well-formed code posts phone,
 * password, code and device data. A weak password then forces a reset dialog; otherwise the user
 * is stored in preferences and navigation goes to the target or home.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.JPushHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class InputValidCodeActivity extends BaseActivity {
    /**
     * Log tag passed to every Logger2 call in this class.
     */
    private static final Object TAG = "InputValidCodeActivity";
    private Toolbar toolbar;
    private Button btnGetValidCode;
    private Button btnLogin;
    private EditText etValidCode;
    /**
     * Per-instance flag; because it starts false, a fresh instance with no countdown running
     * always sends a code from initViews.
     */
    private boolean codeRequested = false;
    private CheckBox cbxCommon;
    private String phone;
    private String pwd;
    private TextView tvPhone;
    private String targetActivity;
    private boolean isLastPhone;
    private LoadingDialog loadingDialog;
    /**
     * Wall-clock millis of the last send, shared by all instances; -1 means no countdown is
     * running. The timer, initViews and onResume all measure the 60-second window from it.
     */
    private static long lastCodeSentTime = -1;//上次发送验证码时间
    /**
     * Number the running countdown belongs to; initViews compares it with the incoming phone to
     * decide whether the countdown still applies.
     */
    private static String lastSentPhone;
    private CommonDialog tipDialog;
    /**
     * Message 7 is the only message handled; each one redraws the button once and, while time
     * remains, posts the next tick one second later.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7: //计时控制

                    long timeOffset = System.currentTimeMillis() - lastCodeSentTime;
                    // A negative offset means the clock moved backwards, which is treated like an
                    // expired window so the button cannot stay locked.
                    if (lastCodeSentTime < 0 || timeOffset > 60 * 1000 || timeOffset < 0) { //时间到了

                        btnGetValidCode.setText(getString(R.string.get_valid_code));
                        btnGetValidCode.setEnabled(true);
                        lastCodeSentTime = -1;
                        lastSentPhone = null;
                    } else {
                        // Integer division truncates, e.g. 12,345 ms elapsed gives 60 - 12 = 48
                        // seconds shown.
                        long time = 60 - (timeOffset / 1000);
                        btnGetValidCode.setEnabled(false);
                        btnGetValidCode.setText(time + getString(R.string.second_get));
                        timerHandler.sendEmptyMessageDelayed(7, 1000);
                    }
                    return;
            }
        }
    };

    @Override
    public void initViews() {
        // Arguments must be read before setupViews and the comparison below, since both
        // dereference phone.
        readArguments();
        bindViews();
        setupViews();
        // A countdown started for another number must not block this one, so the shared timing is
        // cleared.
        if (!phone.equals(lastSentPhone)) { //若手机号码不同 则重置最后发送时刻
            lastCodeSentTime = -1;
            lastSentPhone = null;
        }
        //若上次发送验证码不足60秒 只有计时功能
        if (lastCodeSentTime > 0) {
            long timeOffset = System.currentTimeMillis() - lastCodeSentTime;
            // Window expired or clock went backwards: send again and restart timing now. The
            // success callback restamps the time when the server answers.
            if (timeOffset >= 60 * 1000 || timeOffset <= 0) { //时间到了
                sendValidCode();
                btnGetValidCode.setEnabled(false);
                lastCodeSentTime = System.currentTimeMillis();
                lastSentPhone = phone;
                timerHandler.sendEmptyMessageDelayed(7, 1000);
            } else {
                // Still inside the 60 seconds: only resume the countdown, without sending a new
                // code.
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                btnGetValidCode.setEnabled(false);
            }
        } else {
            if (!codeRequested) { //若未发送过验证码
                sendValidCode();
                btnGetValidCode.setEnabled(false);
                lastCodeSentTime = System.currentTimeMillis();
                lastSentPhone = phone;
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                codeRequested = true;
            } else {
                btnGetValidCode.setEnabled(true);
                btnGetValidCode.setText(getString(R.string.get_valid_code));
            }
        }
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this, getString(R.string.logining));
        ToolbarHelper.setupToolbar(this, toolbar, R.string.validMsgCode);
        btnGetValidCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        //显示手机号码
        StringBuilder sb = new StringBuilder(phone);
        // Groups the digits for display, e.g. 13812345678 becomes "+86 138 1234 5678". The second
        // insert needs a phone of at least 7 characters, or StringBuilder throws.
        sb.insert(3, " ");
        sb.insert(8, " ");
        sb.insert(0, "+86 ");
        tvPhone.setText(sb.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_valid_code;
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        btnGetValidCode = (Button) findView(R.id.btn_get_valid_code);
        cbxCommon = (CheckBox) findView(R.id.cbx);
        // Pre-checked, so the isCommon parameter sent at login defaults to "true" unless the user
        // unticks it.
        cbxCommon.setChecked(true);
        btnLogin = (Button) findView(R.id.btn_login);
        etValidCode = (EditText) findView(R.id.et_valid_code);
        tvPhone = (TextView) findView(R.id.tv_phone);
    }

    private void readArguments() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        phone = bundle.getString("phone");
        pwd = bundle.getString("pwd");
        targetActivity = bundle.getString("target");
        isLastPhone = bundle.getBoolean("isLastPhone");
        Logger2.debug(TAG, "target = = " + targetActivity);
        Logger2.debug(TAG, "isLastPhone = = " + isLastPhone);
        // Phone and password are both required by later steps, so missing ones abort the screen
        // with an exception. The log masks a non-empty password.
        if (StringUtils2.isEmpty(phone) || StringUtils2.isEmpty(pwd)) { //参数不完整 错误
            Logger2.error(TAG, "传递过来的参数 phone= " + phone + ", pwd == " + (StringUtils2.isEmpty(pwd) ? pwd : "******"));
            throw new RuntimeException();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) { //发送验证码
            case R.id.btn_get_valid_code:
                sendValidCode();
                // The button stays disabled until the send fails (re-enabled in the error
                // callback) or the countdown started on success runs out.
                btnGetValidCode.setEnabled(false);
                break;
            case R.id.btn_login:
                String validCode = etValidCode.getText().toString();

                int errorResId = R.string.please_full_info;

                if (StringUtils2.isEmpty(validCode)) {
                    errorResId = R.string.please_full_info;

                } else if (StringUtils2.isValidCode(validCode)) {
                    loginWithCode(validCode);
                    return;
                } else {
                    errorResId = R.string.input_correct_code;
                }
                ToastUtil.show(this, getString(errorResId));
                break;
        }
    }

    private void loginWithCode(String validCode) {
        Map<String, String> map = new HashMap<>();
        String is4Common = cbxCommon.isChecked() ? "true" : "false";
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("validCode", validCode);
        map.put("isCommon", is4Common);
        map.put("commonDevice", MyApplication.getDeviceId(this));
        map.put("deviceType", MyApplication.getDeviceType(this));
        // 日志中不输出密码
        Map<String, String> loggedMap = new HashMap<>(map);
        loggedMap.remove("password");
        Logger2.logMap(TAG, loggedMap);
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.LOGIN_WITH_CODE, map, new NoOpCallback() {

            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                // An empty body ends the flow silently, with the loading dialog already dismissed.
                if (StringUtils2.isEmpty(result)) {
                    return;
                }
                UserBean userBean = JsonUtil.fromJson(result, UserBean.class);
                if (userBean != null && !StringUtils2.isEmpty(userBean.id)) {
                    JPushHelper.setLoginAlias(getApplication(), userBean);//极光推送 设置别名 将账户id作为别名
                } else {
                    Logger2.warn(TAG, "登录成功,解析UserBean 失败, UserBean is null or UserBean.id is empty.");
                }
                //若是密码复杂度太低 不允许其进行其他操作 必须先修改密码
                if (!StringUtils2.isStrongPassword(pwd)) {
                    tipDialog = new CommonDialog(InputValidCodeActivity.this, false);
                    tipDialog.setTextsAndListeners(null, getString(R.string.pwd_tosimple), getString(R.string.comfirm), null, new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            tipDialog.dismissDialog();
                            createInstance(ResetPwdActivity.class);
                        }
                    }, null);
                    tipDialog.showTipsDialog();
                    return;
                }
                PrefUtil.putString(getApplicationContext(), "login_user", result);
                PrefUtil.putString(getApplicationContext(), "user_phone", phone);
                // Weak passwords returned above, so at this point the stored flag is false.
                PrefUtil.putBoolean(getApplicationContext(), "user_pwd_weak", !StringUtils2.isStrongPassword(pwd));
                // Same account as before (or none before): go to the requested screen, or just
                // close the verification screens; a different account restarts from HomeActivity.
                if (isLastPhone) {
                    if (!StringUtils2.isEmpty(targetActivity)) {
                        try {
                            Class<?> targetClass = Class.forName(targetActivity);
                            createInstance(targetClass);
                            //登录成功 则结束所有的验证界面
                            AppManager.getInstance().finishValidCodeActivities();
                            return;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    AppManager.getInstance().finishValidCodeActivities();
                } else {
                    openActivityClearTop(getApplicationContext(), HomeActivity.class, null);

                }
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                loadingDialog.dismiss();
                // Calls the inherited handling before showing the server message to the user.
                super.onResponseWithCookie(code, msg);
                ToastUtil.show(InputValidCodeActivity.this, msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ticks were cancelled in onPause, so the countdown restarts here; wall-clock timing means
        // time spent paused is still counted.
        if (lastCodeSentTime > 0) {
            long timeOffset = System.currentTimeMillis() - lastCodeSentTime;
            if (timeOffset < 60 * 1000 && timeOffset > 0) {
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                btnGetValidCode.setEnabled(false);
                return;
            }
        }
        //时间到了
        btnGetValidCode.setEnabled(true);
        btnGetValidCode.setText(getString(R.string.get_valid_code));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removes pending ticks so the handler does not keep updating the button while the screen
        // is not in front.
        timerHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private void sendValidCode() {
        // An invalid number sends nothing and triggers no callback, so a button disabled by the
        // caller stays disabled.
        if (StringUtils2.isEmpty(phone) || !StringUtils2.isPhoneNumber(phone.trim())) { //手机号码不合法 就不提交数据了
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "2");//2-快速登录
        NetHelper.send(this, ApiUrls.SEND_VALID_CODE, map, new NoOpCallback() {

            @Override
            public void onResponse(String result) {
                Logger2.debug(TAG, "获取校验码获得的数据：" + result);
                ToastUtil.show(InputValidCodeActivity.this, getString(R.string.check_code));
                // 验证码发送成功 刷新控件
                lastCodeSentTime = System.currentTimeMillis();
                lastSentPhone = phone;
                timerHandler.sendEmptyMessageDelayed(7, 1000);
            }

            @Override
            public void onResponseWithCookie(String code, String reason) {
                // On failure the button is re-enabled right away so the user can retry; the stored
                // timing is left unchanged.
                btnGetValidCode.setEnabled(true);
                if (!StringUtils2.isEmpty(reason)) {
                    ToastUtil.show(InputValidCodeActivity.this, reason);
                }
            }
        });
    }
}
