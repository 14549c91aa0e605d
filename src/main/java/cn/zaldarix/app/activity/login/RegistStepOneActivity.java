/*
 * Drives the first registration screen: the user enters a phone number, a password twice and an
 * SMS verification code, then agrees to a protocol before the form is posted. Each field is
 * checked when it loses focus and again by validateInput, which marks wrong fields with icons and
 * shows at most one toast. Requesting a code records lastCodeSentTime, and message 7 on the
 * handler ticks a 60 second countdown on the get-code button; onPause stops the ticks and onResume
 * restarts them. A successful registration stores the returned user in preferences and opens an
 * identity-registration screen, passing the user's extra picture settings.
 */
package cn.zaldarix.app.activity.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.JPushHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第一步
 */
public class RegistStepOneActivity extends BaseActivity implements OnCheckedChangeListener {
    private Toolbar toolbar;
    private EditText phoneInput, pwdInput, repedPwdInput, validCodeInput;
    private Button getValidCodeButton, nextButton;
    private CheckBox agreeCheckBox;
    private TextView protocolText, voiceCodeText;
    private ImageView wrongPhoneIcon, wrongCodeIcon, wrongPwdIcon, wrongRepedPwdIcon;

    /**
     * validateInput fills these from the inputs, and submitRegister reads these copies, so
     * validation must run right before submitting.
     */
    private String phone, password, repedPassword, validCode;
    private LoadingDialog loadingDialog;
    private CommonDialog registedDialog, cancelDialog;
    private TextView registedTipText, cancelTipText;
    /**
     * Only message 7 does work here. It is the countdown tick, and it reschedules itself each
     * second while the code timeout is still running.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                case 6:
                    break;
                case 7:
                    // 颁发验证码后，获取倒计时时间
                    long nowTime = System.currentTimeMillis();
                    long delta = nowTime - lastCodeSentTime;

                    // Worked example: a code sent 12.5 s ago gives delta 12500 and interval 12, so
                    // the button shows 60 - 12 = 48 followed by the second_get text.
                    long countdownTime = codeTimeoutMillis / 1000;
                    long interval = delta / 1000;
                    // When lastCodeSentTime is -1, delta is the current time plus one, far beyond
                    // the timeout, so the else branch resets the button. A negative delta, from a
                    // clock moved backwards, also resets it.
                    if (lastCodeSentTime >= 0 && delta <= codeTimeoutMillis && delta >= 0) {
                        countdownTime -= interval;
                        getValidCodeButton.setEnabled(false);
                        getValidCodeButton.setText(countdownTime + getString(R.string.second_get));
                        // Posts the next tick. onPause removes it, so a paused screen stops
                        // counting, and onResume restarts the count from the stored send time.
                        handler.sendEmptyMessageDelayed(7, 1000);
                        isCountingDown = true;
                    } else {
                        // Once the countdown has expired, the button is enabled only when the
                        // phone field holds a valid number.
                        lastCodeSentTime = -1;
                        getValidCodeButton.setText(getString(R.string.get_valid_code));
                        String phone = phoneInput.getText().toString();
                        if (!StringUtils2.isEmpty(phone) && StringUtils2.isPhone(phone)) {
                            getValidCodeButton.setEnabled(true);
                        } else {
                            getValidCodeButton.setEnabled(false);
                        }
                        isCountingDown = false;
                    }
                    break;
            }
        }
    };
    /**
     * Countdown length in milliseconds. The handler divides it by 1000 to show whole seconds.
     */
    private long codeTimeoutMillis = 60 * 1000;// 验证码倒计时超时时间 60s
    /**
     * Static, so the send time outlives this activity object within the process. A value of -1
     * means no countdown is running, and onDestroy sets it back to -1.
     */
    private static long lastCodeSentTime = -1;
    /**
     * The phone focus listener reads this, so a valid number does not re-enable the button in the
     * middle of a countdown.
     */
    private boolean isCountingDown = false;// 倒计时是否正在进行

    /**
     * Kept as an Object and passed to Logger2 as the log tag.
     */
    private static final Object TAG = RegistStepOneActivity.class.getSimpleName();// 日志标记

    /**
     * Calls MyApplication.logout before finding the views. findViews must run before
     * initListeners, because the listeners use the view fields.
     */
    @Override
    public void initViews() {
        MyApplication.logout(this);
        findViews();
        initListeners();
    }

    /**
     * Builds the dialogs, the toolbar and the listeners. The get-code button starts disabled until
     * a valid phone number is seen.
     */
    private void initListeners() {
        /** 设置协议的样式 */
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        loadingDialog = new LoadingDialog(this, getString(R.string.registing));

        //注册框
        View registTipsView = View.inflate(this, R.layout.dialog_common_tips, null);
        registedTipText = (TextView) registTipsView.findViewById(R.id.tv_content_tips);
        // The tab prefix indents the tip. When the server reports the phone as already registered,
        // the text is rewritten with the number in place of "xxx".
        registedTipText.setText("\t\t" + getString(R.string.tel_registed));

        // The left button opens ForgetPwdActivity to retrieve the password, and the right button
        // closes this screen.
        registedDialog = new CommonDialog(this, false);
        registedDialog.setButtonTexts(getString(R.string.retrieve_pwd), getString(R.string.comfirm));
        registedDialog.setTipsDialogWithRight(getString(R.string.tip), registedTipText, new CommonDialog.LeftClickListener() {

            @Override
            public void onLeftClick() {
                createInstance(ForgetPwdActivity.class);
            }
        }, new CommonDialog.RightClickListener() {

            @Override
            public void onRightClick() {
                finish();
            }
        });

        //取消框
        View cancelTipsView = View.inflate(this, R.layout.dialog_common_tips, null);
        cancelTipText = (TextView) cancelTipsView.findViewById(R.id.tv_content_tips);
        cancelTipText.setText(getString(R.string.sure_cancel));
        cancelTipText.setGravity(Gravity.CENTER);
        // Shown before leaving when something correct has been entered. Yes finishes the screen,
        // and no only dismisses the dialog.
        cancelDialog = new CommonDialog(this, false);
        cancelDialog.setButtonTexts(getString(R.string.yes), getString(R.string.no));
        cancelDialog.setTipsDialogWithRight(getString(R.string.notice), cancelTipText, new CommonDialog.LeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        }, new CommonDialog.RightClickListener() {

            @Override
            public void onRightClick() {
                cancelDialog.dismissDialog();
            }
        });

        // The toolbar back action mirrors onBackPressed: the confirmation appears only when
        // validateInput(true) finds at least one correct field.
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.account_regist, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                if (validateInput(true)) {
                    cancelDialog.showTipsDialog();
                } else {
                    finish();
                }
            }
        });

        // Clicks on these views go to widgetClick, which dispatches on the view id.
        nextButton.setOnClickListener(this);
        getValidCodeButton.setOnClickListener(this);
        getValidCodeButton.setEnabled(false);
        // The checkbox only recolours the next button. widgetClick still checks isChecked before
        // submitting.
        agreeCheckBox.setOnCheckedChangeListener(this);
        agreeCheckBox.setChecked(false);
        protocolText.setOnClickListener(this);
        // On focus loss, an empty or malformed number shows the wrong icon and disables the
        // get-code button. A valid number hides the icon and enables the button unless a countdown
        // is running.
        phoneInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phone = phoneInput.getText().toString();
                    if (StringUtils2.isEmpty(phone)) {
                        getValidCodeButton.setEnabled(false);
                        wrongPhoneIcon.setVisibility(View.VISIBLE);
                        wrongPhoneIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.icon_answer_wrong));
                    } else if (StringUtils2.isPhone(phone)) {
                        wrongPhoneIcon.setVisibility(View.GONE);
                        if (!isCountingDown) {
                            getValidCodeButton.setEnabled(true);
                        } else {
                            getValidCodeButton.setEnabled(false);
                        }
                    } else {
                        wrongPhoneIcon.setVisibility(View.VISIBLE);
                        wrongPhoneIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.icon_answer_wrong));
                        getValidCodeButton.setEnabled(false);
                    }
                }
            }
        });
        // On focus loss, an empty password or one rejected by StringUtils2.isPassword shows the
        // wrong icon.
        pwdInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = pwdInput.getText().toString();
                    if (StringUtils2.isEmpty(pwd)) {
                        wrongPwdIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.icon_answer_wrong));
                        wrongPwdIcon.setVisibility(View.VISIBLE);
                    } else if (StringUtils2.isPassword(pwd)) {
                        wrongPwdIcon.setVisibility(View.GONE);
                    } else {
                        wrongPwdIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.icon_answer_wrong));
                        wrongPwdIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // The repeated password must pass isPassword and equal the first field. The early return
        // skips setting the wrong drawable when it matches.
        repedPwdInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String repedPwd = repedPwdInput.getText().toString();
                    if (StringUtils2.isEmpty(repedPwd)) {
                        wrongRepedPwdIcon.setVisibility(View.VISIBLE);
                    } else {
                        // 如果两次输入一致且满足密码要求
                        if (StringUtils2.isPassword(repedPwd)
                                && repedPwd.equals(pwdInput.getText().toString())) {
                            wrongRepedPwdIcon.setVisibility(View.GONE);
                            return;
                        } else {
                            wrongRepedPwdIcon.setVisibility(View.VISIBLE);
                        }
                    }
                    // Reached in both the empty case and the mismatched case, after the icon has
                    // been made visible.
                    wrongRepedPwdIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_answer_wrong));
                }
            }
        });
        // Same pattern as the password fields, for the code field, using StringUtils2.isValidCode.
        validCodeInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String validCode = validCodeInput.getText().toString();
                    if (StringUtils2.isEmpty(validCode)) {
                        wrongCodeIcon.setVisibility(View.VISIBLE);
                    } else if (StringUtils2.isValidCode(validCode)) {
                        wrongCodeIcon.setVisibility(View.GONE);
                        return;
                    } else {
                        wrongCodeIcon.setVisibility(View.VISIBLE);

                    }
                    wrongCodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }
            }
        });
    }

    /**
     * All four wrong icons start hidden until a check fails.
     */
    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);

        phoneInput = (EditText) findView(R.id.et_phone);
        pwdInput = (EditText) findView(R.id.et_pwd);
        repedPwdInput = (EditText) findView(R.id.et_reped_pwd);
        validCodeInput = (EditText) findView(R.id.et_valid_code);
        getValidCodeButton = (Button) findView(R.id.btn_get_valid_code);
        voiceCodeText = (TextView) findView(R.id.tv_voice_code2);
        nextButton = (Button) findView(R.id.btn_next);
        agreeCheckBox = (CheckBox) findView(R.id.cbx_agree_protocol);
        protocolText = (TextView) findView(R.id.tv_protocol);
        wrongPhoneIcon = (ImageView) findView(R.id.iv_wrong_phone);
        wrongCodeIcon = (ImageView) findView(R.id.iv_wrong_code);
        wrongPwdIcon = (ImageView) findView(R.id.iv_wrong_pwd);
        wrongRepedPwdIcon = (ImageView) findView(R.id.iv_wrong_reped_pwd);
        wrongPhoneIcon.setVisibility(View.GONE);
        wrongCodeIcon.setVisibility(View.GONE);
        wrongPwdIcon.setVisibility(View.GONE);
        wrongRepedPwdIcon.setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_valid_code:
                getValidCodeButton.setEnabled(false);
                requestValidCode();
                break;
            case R.id.btn_next:
                // validateForm shows its own toast on failure. The protocol toast appears only
                // when every field is valid but the box is unchecked.
                if (validateForm()) {
                    if (!agreeCheckBox.isChecked()) {
                        ToastUtil.show(getApplicationContext(),
                                getString(R.string.read_protocol));
                        return;
                    }
                    submitRegister();
                }
                break;
            case R.id.tv_protocol:
                createInstance(ProtocolActivity.class);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the phone number with type "0" to the SMS code URL, and starts the countdown on
     * success.
     */
    private void requestValidCode() {
        // 请求数据
        phone = phoneInput.getText().toString();
        // Returns without a request for an empty or malformed number. The button stays disabled,
        // as widgetClick left it.
        if (StringUtils2.isEmpty(phone) || !StringUtils2.isPhone(phone.trim())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("type", "0");
        NetHelper.send(this, ApiUrls.URL_SMSCODE, map, new NoOpCallback() {

            @Override
            public void onResponse(String t) {
                Logger2.log(TAG, "获取校验码获得的数据：" + t);
                ToastUtil.show(RegistStepOneActivity.this, getString(R.string.check_code));
                // The send time is the countdown's origin. The first tick comes after about one
                // second, giving interval 1 and showing 59.
                lastCodeSentTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(7, 1000);
            }

            /** 处理服务器返回的错误 */
            @Override
            public void onResponseWithCookie(String errorCode, String errorMesage) {
                // The button is re-enabled on server errors and on network errors, so the user can
                // retry.
                getValidCodeButton.setEnabled(true);
                // Error code "ec0003" opens the registered dialog with the masked number in place
                // of "xxx". Any other error shows the server message, if there is one.
                if ("ec0003".equals(errorCode)) {
                    registedTipText.setText("\t\t" + getString(R.string.tel_registed).replace("xxx", StringUtils2.maskPhone(phoneInput.getText().toString())));
                    registedDialog.showTipsDialog();
                } else {
                    if (!StringUtils2.isEmpty(errorMesage)) {
                        ToastUtil.show(RegistStepOneActivity.this, errorMesage);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                getValidCodeButton.setEnabled(true);
            }
        });
    }

    /** 提交注册 */
    private void submitRegister() {
        // Uses the phone, password and code copied by validateForm. The common device id is
        // required: when it is empty, the method logs and returns before the loading dialog
        // appears.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("validCode", validCode);
        String uuid = MyApplication.getDeviceId(this);
        Logger2.log(TAG, uuid);
        if (StringUtils2.isEmpty(uuid)) {
            Logger2.log(TAG, "设备唯一标示为null");
            return;
        }
        map.put("commonDevice", uuid);
        // Every callback branch below dismisses this dialog.
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.REGIST, map, new NoOpCallback() {

            @Override
            public void onResponseWithCookie(String errorCode, String errorMesage) {
                loadingDialog.dismiss();
                // Here the registered dialog shows the number as typed rather than masked. Other
                // errors toast the server message directly.
                if ("ec0003".equals(errorCode)) {
                    registedTipText.setText("\t\t" + getString(R.string.tel_registed).replace("xxx", phoneInput.getText().toString()));
                    registedDialog.showTipsDialog();
                } else {
                    ToastUtil.show(RegistStepOneActivity.this, errorMesage);
                }
            }

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // An empty body, or a parsed user without an id, ends silently and leaves the
                // screen open.
                if (StringUtils2.isEmpty(response)) {
                    return;
                }
                UserBean user = JsonUtil.fromJson(response, UserBean.class);
                if (user == null || StringUtils2.isEmpty(user.id)) {
                    return;
                }
                ToastUtil.show(RegistStepOneActivity.this, getString(R.string.regist_success));
                // The raw response JSON is stored as the logged-in user. The phone is stored too,
                // along with a flag that is set when isStrongPassword rejects the password.
                PrefUtil.putString(getApplicationContext(), "login_user", response);
                PrefUtil.putString(getApplicationContext(), "user_phone", phone);
                PrefUtil.putBoolean(getApplicationContext(), "user_pwd_weak", !StringUtils2.isStrongPassword(password));
                JPushHelper.setLoginAlias(getApplicationContext(), user);
                Bundle bundle = new Bundle();
                // Marks the bundle as coming from registration. otherPicType is always passed, and
                // the five picture fields only when the type is not "0", which includes a null
                // type.
                bundle.putBoolean("isComefromRegist", true);//注册页面来的
                bundle.putString("otherPicType", user.otherPicType);
                if (!"0".equals(user.otherPicType)) {
                    bundle.putString("otherPicDesc", user.otherPicDesc);
                    bundle.putString("otherPicFist", user.otherPicFist);
                    bundle.putString("otherPicFistContent", user.otherPicFistContent);
                    bundle.putString("otherPicSecond", user.otherPicSecond);
                    bundle.putString("otherPicSecondContent", user.otherPicSecondContent);
                }
                // AppUtils.isCustomEdition chooses IDRegister4BeiQiActivity over
                // IDRegisterActivity. Both receive the same bundle, and this screen finishes
                // afterwards.
                if (AppUtils.isCustomEdition(getApplicationContext())) {
                    openActivityWithBundle(IDRegister4BeiQiActivity.class, bundle);
                } else {
                    openActivityWithBundle(IDRegisterActivity.class, bundle);
                }
                finish();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A network failure only dismisses the loading dialog, so the user can press next
                // again.
                loadingDialog.dismiss();
            }
        });
    }

    /** 验证注册信息是否正确 */
    private boolean validateForm() {
        // Submit-mode check: shows toasts and wrong icons, and returns true only when all four
        // fields are correct.
        return validateInput(false);
    }

    //验证输入
    private boolean validateInput(boolean checkBeforeExit) {
        // In both modes the inputs are copied into the fields and correct fields hide their icons.
        // With checkBeforeExit, wrong icons are left as they are and no toast is shown, because
        // showToast starts true.
        phone = phoneInput.getText().toString();
        password = pwdInput.getText().toString();
        repedPassword = repedPwdInput.getText().toString();
        validCode = validCodeInput.getText().toString();
        // Limits the check to one toast: the first message shown sets this flag, and every later
        // branch skips its own toast.
        boolean showToast = false;//标记是否弹土司

        // Any empty field yields please_full_info before the per-field checks, so that message
        // wins over more specific ones.
        if (!checkBeforeExit) {
            if (StringUtils2.isEmpty(phone) || StringUtils2.isEmpty(password) || StringUtils2.isEmpty(repedPassword)
                    || StringUtils2.isEmpty(validCode)) {
                ToastUtil.show(getApplicationContext(), getString(R.string.please_full_info));
                showToast = true;
            }
        } else {
            showToast = true;
            //土司交给退出框
        }
        // Counts the valid fields out of four. Example: a valid phone and password, a mismatched
        // repeat and an empty code give please_full_info from the early check and a count of 2. A
        // submit then returns false, while an exit check returns true and asks for confirmation.
        int correctNum = 0;//输正确的个数

        if (!StringUtils2.isEmpty(phone) && StringUtils2.isPhone(phone.trim())) {
            correctNum++;
            //不满足60秒
            if (lastCodeSentTime > 0) {
                long now = System.currentTimeMillis();
                long delta = now - lastCodeSentTime;
                if (delta < codeTimeoutMillis && delta > 0) {
                    handler.sendEmptyMessageDelayed(7, 1000);
                    getValidCodeButton.setEnabled(false);
                } else {
                    getValidCodeButton.setEnabled(true);
                    lastCodeSentTime = -1;
                }
            }

            wrongPhoneIcon.setVisibility(View.GONE);
        } else {
            // A bad or empty phone disables get-code only in submit mode.
            if (!checkBeforeExit) {
                getValidCodeButton.setEnabled(false);
                wrongPhoneIcon.setVisibility(View.VISIBLE);
                wrongPhoneIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }

            if (!showToast) {
                showToast = true;
                if (StringUtils2.isEmpty(phone)) {
                    ToastUtil.show(RegistStepOneActivity.this,
                            getString(R.string.please_full_info));
                } else {
                    ToastUtil.show(RegistStepOneActivity.this,
                            getString(R.string.input_correct_phone));
                }
            }
        }

        if (!StringUtils2.isEmpty(password)) {
            if (StringUtils2.isPassword(password)) {
                correctNum++;
                wrongPwdIcon.setVisibility(View.GONE);
            } else {
                if (!checkBeforeExit) {
                    wrongPwdIcon.setVisibility(View.VISIBLE);
                    wrongPwdIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_answer_wrong));
                }

                if (!showToast) {
                    showToast = true;
                    ToastUtil.show(RegistStepOneActivity.this, getString(R.string.input_group_pwd));
                }
            }
        } else {
            if (!checkBeforeExit) {
                wrongPwdIcon.setVisibility(View.VISIBLE);
                wrongPwdIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }

            if (!showToast) {
                showToast = true;
                ToastUtil.show(RegistStepOneActivity.this, getString(R.string.please_full_info));
            }
        }

        if (!StringUtils2.isEmpty(repedPassword)) {
            // The repeat counts only when it is itself a valid password and equals the first one.
            if (StringUtils2.isPassword(repedPassword) && repedPassword.equals(password)) {
                correctNum++;
                wrongRepedPwdIcon.setVisibility(View.GONE);
            } else {
                if (!checkBeforeExit) {
                    wrongRepedPwdIcon.setVisibility(View.VISIBLE);
                    wrongRepedPwdIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_answer_wrong));
                }

                if (!showToast) {
                    showToast = true;
                    ToastUtil.show(RegistStepOneActivity.this, getString(R.string.twice_differ_pwd));
                }
            }

        } else {
            if (!checkBeforeExit) {
                wrongRepedPwdIcon.setVisibility(View.VISIBLE);
                wrongRepedPwdIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }

            if (!showToast) {
                showToast = true;
                ToastUtil.show(RegistStepOneActivity.this, getString(R.string.please_full_info));
            }

        }

        if (!StringUtils2.isEmpty(validCode)) {
            if (StringUtils2.isValidCode(validCode)) {
                correctNum++;
                wrongCodeIcon.setVisibility(View.GONE);
            } else {
                if (!checkBeforeExit) {
                    wrongCodeIcon.setVisibility(View.VISIBLE);
                    wrongCodeIcon.setImageDrawable(getResources().getDrawable(
                            R.drawable.icon_answer_wrong));
                }

                if (!showToast) {
                    showToast = true;
                    ToastUtil.show(RegistStepOneActivity.this,
                            getString(R.string.input_correct_code));
                }

            }
        } else {
            if (!checkBeforeExit) {
                wrongCodeIcon.setVisibility(View.VISIBLE);
                wrongCodeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }

            if (!showToast) {
                showToast = true;
                ToastUtil.show(RegistStepOneActivity.this, getString(R.string.please_full_info));
            }
        }

        // Exit mode asks for confirmation when any one field is correct. Submit mode needs all
        // four.
        if (checkBeforeExit) {
            return correctNum > 0;
        } else {
            return correctNum == 4;
        }
    }

    /**
     * The next button's grey or green background mirrors the protocol checkbox.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nextButton.setBackgroundResource(R.drawable.touch_bg_green);
        } else {
            nextButton.setBackgroundResource(R.drawable.touch_bg_gray);
        }
    }

    /**
     * Restarts the countdown after onPause removed the pending ticks. isCountingDown stays false
     * until the first tick runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        isCountingDown = false;
        if (lastCodeSentTime > 0) {
            long now = System.currentTimeMillis();
            long delta = now - lastCodeSentTime;
            // Delta must lie strictly between 0 and the timeout. Otherwise the button is reset and
            // the send time cleared.
            if (delta < codeTimeoutMillis && delta > 0) {
                handler.sendEmptyMessageDelayed(7, 1000);
                getValidCodeButton.setEnabled(false);
            } else {
                refreshGetCodeButton();
                lastCodeSentTime = -1;
            }
        } else {
            refreshGetCodeButton();
        }
    }

    /**
     * Restores the get-code label, and enables the button only for a number that passes isPhone.
     */
    private void refreshGetCodeButton() {
        getValidCodeButton.setText(getString(R.string.get_valid_code));
        if (StringUtils2.isPhone(phoneInput.getText().toString())) {
            getValidCodeButton.setEnabled(true);
        } else {
            getValidCodeButton.setEnabled(false);
        }
    }

    /**
     * Removes every pending message, countdown ticks included, so none runs while the screen is
     * paused.
     */
    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * validateInput(true) has side effects here too: it copies the inputs, hides the icons of
     * correct fields and may post a countdown tick.
     */
    @Override
    public void onBackPressed() {
        if (validateInput(true)) {
            cancelDialog.showTipsDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the static send time, so a new registration screen starts without a countdown.
     */
    @Override
    protected void onDestroy() {
        lastCodeSentTime = -1;
        super.onDestroy();
    }

    /**
     * Layout resource id for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_one;
    }
}
