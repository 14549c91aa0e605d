/*
 * Runs password login: it validates phone and password locally, posts them with device data, and
 * on success stores the user, login token and weak-password flag in preferences. A weak password
 * stops the flow with a dialog leading to ResetPwdActivity. Error code "ec00044" hands phone,
 * password, target and a same-account flag to ValidPhoneActivity for SMS verification. After
 * login, returning with the same account (or when no previous phone was given) opens the target
 * screen or simply finishes; a different account restarts from HomeActivity with the back stack
 * cleared.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.bean.UserBean;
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

public class LoginActivity extends BaseActivity {
    private static final Object TAG = "LoginActivity";
    private Toolbar toolbar;
    private TextView etPhone;
    private TextView etPwd;
    private TextView tvForgetPwd;
    private Button btnLogin;
    private TextView tvRegister;
    /**
     * Set from the "back2homePage" extra; makes both system back and toolbar back go to
     * HomeActivity instead of closing.
     */
    private boolean backToHomePage = false;
    private ImageView ivPhoneError;
    private ImageView ivPwdError;
    private TextView tvSmsLogin;
    private String phone;
    private LoadingDialog loadingDialog;
    private boolean loginDone = false;
    private String pwd;
    private CommonDialog tipDialog;
    /**
     * Fully qualified class name resolved with Class.forName after login; empty means just finish.
     */
    private String targetActivity; //请求登录的界面名
    /**
     * Phone of the previous session from the "user_phone" extra; null is treated the same as
     * logging in with the same account.
     */
    private String lastPhone;

    @Override
    public void initViews() {
        // Logs out before the screen is built, ahead of reading the intent.
        MyApplication.logout(this);
        readIntent();
        bindViews();
        setupViews();
    }

    @Override
    protected void initData() {
        // Pre-fills the phone box from the "phone" extra, if one was passed.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            etPhone.setText(b.getString("phone"));
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }
        backToHomePage = b.getBoolean("back2homePage");
        lastPhone = b.getString("user_phone");
        targetActivity = b.getString("target");
        Logger2.debug(TAG, "target = = " + targetActivity);
    }

    @Override
    public void onBackPressed() {
        if (backToHomePage) {
            createInstance(HomeActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this, getString(R.string.logining));
        if (toolbar != null) {
            // Toolbar back mirrors onBackPressed: clear-top to home when requested, otherwise
            // finish.
            ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.login, new ToolbarHelper.BackListener() {
                @Override
                public void onBack() {
                    if (backToHomePage) {
                        openActivityClearTop(LoginActivity.this, HomeActivity.class, null);
                    } else {
                        finish();
                    }
                }
            });
        }
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        etPhone = (TextView) findView(R.id.et_phone);
        etPwd = (TextView) findView(R.id.et_pwd);
        btnLogin = (Button) findView(R.id.btn_login);
        tvRegister = (TextView) findView(R.id.tv_regist);
        tvForgetPwd = (TextView) findView(R.id.tv_forget_pwd);
        ivPhoneError = (ImageView) findView(R.id.iv_wrong_tip_4phone);
        ivPwdError = (ImageView) findView(R.id.iv_wrong_tip_4pwd);
        tvSmsLogin = (TextView) findView(R.id.tv_sms_login);
        tvSmsLogin.setOnClickListener(this);
        // Local dialog distinct from the tipDialog field; it is configured here with the
        // pwd_error_four texts.
        CommonDialog tipDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        tipDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red,
                getString(R.string.pwd_error_four), getString(R.string.comfirm),
                getString(R.string.forget_pwd2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (validateInputs()) {
                    doLogin();
                }
                return;
            case R.id.tv_regist:
                createInstance(RegistStepOneActivity.class);
                return;
            case R.id.tv_sms_login:
                createInstance(SMSLoginActivity.class);
                return;
            case R.id.tv_forget_pwd:
                createInstance(ForgetPwdActivity.class);
                return;
        }
    }

    /**
     * <p>
     * 验证输入框 若有提示则反馈给用户
     *
     * @return 手机号和密码都验证通过 则返回true
     */
    private boolean validateInputs() {
        // Each field is checked on its own so both error icons update on one click.
        boolean phoneChecked = false, pwdChecked = false;
        boolean isPhoneError = false;
        phone = etPhone.getText().toString();
        pwd = etPwd.getText().toString();
        int errorResId = R.string.err_phone;
        if (StringUtils2.isEmpty(phone)) {
            ivPhoneError.setVisibility(View.VISIBLE);
            errorResId = R.string.please_full_info;
            ToastUtil.show(getApplicationContext(), getString(errorResId));
            isPhoneError = true;
        } else {
            if (!StringUtils2.isPhoneNumber(phone)) {
                ivPhoneError.setVisibility(View.VISIBLE);
                errorResId = R.string.err_phone;
                ToastUtil.show(getApplicationContext(), getString(errorResId));
                isPhoneError = true;
            } else {
                phoneChecked = true;
                ivPhoneError.setVisibility(View.INVISIBLE);
            }
        }
        if (StringUtils2.isEmpty(pwd)) {
            errorResId = R.string.please_full_info;
            ivPwdError.setVisibility(View.VISIBLE);
            // Password toasts are suppressed after a phone error, so one click shows at most one
            // toast.
            if (!isPhoneError) {
                ToastUtil.show(getApplicationContext(), getString(errorResId));
            }
        } else {
            if (StringUtils2.isValidPassword(pwd)) {
                ivPwdError.setVisibility(View.INVISIBLE);
                pwdChecked = true;
            } else {
                errorResId = R.string.err_pwd;
                ivPwdError.setVisibility(View.VISIBLE);
                if (!isPhoneError) {
                    // A rejected password of 6 to 16 characters gets the format message; any other
                    // length keeps err_pwd.
                    if (pwd.length() >= 6 && pwd.length() <= 16) {
                        errorResId = R.string.err_pwd_format;
                    }
                    ToastUtil.show(getApplicationContext(), getString(errorResId));
                }
            }
        }

        // True only when both fields passed; otherwise no request is sent.
        return phoneChecked && pwdChecked;
    }

    private void doLogin() {
        String url = ApiUrls.LOGIN;
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("commonDevice", MyApplication.getDeviceId(this));
        map.put("deviceType", MyApplication.getDeviceType(this));
        //禁止自动登录
        NetHelper.autoReloginEnabled = false;
        loadingDialog.show();
        NetHelper.send(this, url, map, new NoOpCallback() {

            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                Logger2.debug(TAG, "获得返回的数据：" + result);
                if (StringUtils2.isEmpty(result)) {
                    return;
                }
                UserBean userBean = JsonUtil.fromJson(result, UserBean.class);
                // Without a parsed id nothing is stored and the screen stays open.
                if (userBean == null || StringUtils2.isEmpty(userBean.id)) {
                    Logger2.warn(TAG, "登录成功,解析UserBean 失败, UserBean is null.");
                    return;
                } else {
                    JPushHelper.setLoginAlias(getApplication(), userBean);//极光推送 设置别名 将账户id作为别名
                }
                //保存登录用户信息
                PrefUtil.putString(LoginActivity.this, "login_user", result);
                //保存登录电话号码
                PrefUtil.putString(LoginActivity.this, "user_phone", phone);
                // Written before the strength check, so the weak flag is persisted even when the
                // dialog below interrupts the flow.
                PrefUtil.putBoolean(LoginActivity.this, "user_pwd_weak", !StringUtils2.isStrongPassword(pwd));
                // Saves the login token from the parsed user.
                PrefUtil.putString(LoginActivity.this, "user_login_token", userBean.loginToken);
                //清空存储的蓝牙设备信息
                PrefUtil.putString(LoginActivity.this, "bluetoothInfo", "");
                //密码不安全 则提醒用户需要高复杂度密码 提示取消后 则不做操作  点击提醒 跳转修改密码界面
                if (!StringUtils2.isStrongPassword(pwd)) {
                    tipDialog = new CommonDialog(LoginActivity.this, false);
                    tipDialog.setTextsAndListeners(null, getString(R.string.pwd_tosimple), getString(R.string.comfirm), null,
                            new CommonDialog.LeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    tipDialog.dismissDialog();
                                    createInstance(ResetPwdActivity.class);
                                }
                            }, null);//只有左侧按钮
                    tipDialog.showTipsDialog();
                    return; //密码过于简单 则不触发接下来的操作
                }
                onLoginSuccess(result);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                loadingDialog.dismiss();
                // Verification required: passes phone, password and target on to
                // ValidPhoneActivity. Clearing msg suppresses the toast for this case.
                if ("ec00044".equals(code)) { //切换账号登录 则提醒账户去做手机验证
                    Bundle data = new Bundle();
                    data.putString("phone", phone);
                    data.putString("pwd", pwd);
                    data.putString("target", targetActivity);
                    // Same rule as onLoginSuccess: the same number or no previous number counts as
                    // the same account, e.g. lastPhone null gives true.
                    data.putBoolean("isLastPhone", phone.equals(lastPhone) || lastPhone == null); //判断是否切换号码登录 如果回退 只需要finish验证界面即可
                    openActivityWithBundle(ValidPhoneActivity.class, data);
                    msg = "";
                }
                if (!StringUtils2.isEmpty(msg)) {
                    ToastUtil.show(getApplicationContext(), msg);
                }
            }
        });
    }


    private void onLoginSuccess(String userJsonString) { //登录成功事件
        ToastUtil.show(this, getString(R.string.login_success));
        // Same account: only this screen closes, returning to the caller or the target. An unknown
        // target class prints the trace and leaves the screen open.
        if (phone.equals(lastPhone) || lastPhone == null) {  //还是之前帐号登录 单独执行关闭界面并返回目标界面
            if (!StringUtils2.isEmpty(targetActivity)) {
                try {
                    openActivityAndFinish(Class.forName(targetActivity));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        } else {  //切换账号登录
            // Different account: HomeActivity is opened clear-top so screens from the old session
            // do not remain underneath.
            openActivityClearTop(this, HomeActivity.class, null); //清空其他界面
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
