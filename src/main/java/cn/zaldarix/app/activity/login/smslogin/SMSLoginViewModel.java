/*
 * Backs the SMS login screen through data-binding fields. Text changes arrive in onPhoneChanged
 * and onCodeChanged, which store the input and recompute whether the code and login buttons are
 * enabled. sendCode requests a code for the current phone, records the returned string and the
 * phone it was sent to, and starts a 60-second countdown. login posts the phone and code with
 * device info; success saves the user and calls exitApp, while status ec0002 hands phone and code
 * to jumpToProtocol. init must run first, since it sets the activity, context and timer the other
 * methods use.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.content.Context;
import android.databinding.ObservableField;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.JPushHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SMSLoginViewModel {
	private static final Object TAG = "SMSLoginVM";
	private Context context;
	private SMSLoginActivity activity;
	public ObservableField<Boolean> codeButtonEnabled = new ObservableField<>();
	public ObservableField<Boolean> loginEnabled = new ObservableField<>();
	public ObservableField<String> codeButtonText = new ObservableField<>();
	/**
	 * expectedCode and codePhone are set only by a successful sendCode, and updateLoginEnabled
	 * compares input against them.
	 */
	private String expectedCode = null;
	private String codePhone = null;
	private String inputCode = null;
	private String phone = null;
	/**
	 * Set on each tick and cleared in onFinish. While true, it stops onPhoneChanged and refreshUi
	 * from re-enabling the code button or resetting its label.
	 */
	private boolean counting = false;

	private CountDownTimer countDownTimer;

	public SMSLoginViewModel() {
	}

	public void init(Context context, SMSLoginActivity activity) {
		this.context = context;
		this.activity = activity;
		codeButtonText.set("获取验证码");
		codeButtonEnabled.set(false);
		loginEnabled.set(false);
		// The timer runs 60000 ms in 1000 ms ticks, and the label shows whole seconds left; for
		// example, 42500 ms left shows "42s".
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				counting = true;
				codeButtonText.set(millisUntilFinished / 1000 + "s");
				codeButtonEnabled.set(false);
			}

			@Override
			public void onFinish() {
				counting = false;
				codeButtonEnabled.set(true);
				codeButtonText.set("获取验证码");
			}
		};
	}

	/**
	 * Replays the stored phone and code through the change handlers, so both buttons are
	 * recomputed from saved values.
	 */
	public void refreshUi() {
		if (!counting) {
			codeButtonText.set("获取验证码");
		}
		if (!StringUtils2.isEmpty(phone)) {
			onPhoneChanged(new SpannableStringBuilder().append(phone));
		}
		if (!StringUtils2.isEmpty(inputCode)) {
			onCodeChanged(new SpannableStringBuilder().append(inputCode));
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		// Disabled for the duration of the request. Every callback, including success, re-enables
		// it.
		loginEnabled.set(false);
		activity.showLoading();
		Map<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("validCode", inputCode);
		map.put("isCommon", "true");
		map.put("deviceType", MyApplication.getDeviceType(activity));//设备类型
		map.put("commonDevice", MyApplication.getDeviceId(activity));//设备唯一标识
		NetHelper.send(activity, ApiUrls.SMS_LOGIN, map, new NoOpCallback() {
			@Override
			public void onResponse(String cookie) {
				activity.hideLoading();
				loginEnabled.set(true);
				if (StringUtils2.isEmpty(cookie)) return;
				UserBean res = JsonUtil.fromJson(cookie, UserBean.class);
				if (res != null && !StringUtils2.isEmpty(res.id)) {

					JPushHelper.setLoginAlias(context, res);
					PrefUtil.putString(context, "login_user", cookie);
					PrefUtil.putString(context, "user_phone", phone);
					PrefUtil.putString(context, "user_login_token",
							res.loginToken);
					// The Bluetooth entry is reset to an empty string on each successful login.
					PrefUtil.putString(context, "bluetoothInfo", "");

					activity.exitApp();
				} else {
					Logger2.error(TAG, "登录成功,解析UserBean 失败, UserBean is null.");
				}
			}

			@Override
			public void onResponseWithCookie(String statusCode, String cookie) {
				activity.hideLoading();
				loginEnabled.set(true);
				// 未注册
				if ("ec0002".equals(statusCode)) {
					// Hands off the entered phone and code instead of showing the message.
					activity.jumpToProtocol(phone, inputCode);
				} else {
					ToastUtil.show(activity, cookie);
				}
			}

			@Override
			public void onError(VolleyError error) {
				activity.hideLoading();
				loginEnabled.set(true);
			}
		});
	}

	/**
	 * 发送验证码
	 */
	public void sendCode() {
		// Only the failure paths re-enable the button; on success the countdown keeps it off until
		// onFinish.
		codeButtonEnabled.set(false);
		activity.showLoading();
		Map<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("type", "3");
		NetHelper.send(activity, ApiUrls.SEND_VALID_CODE, map, new NoOpCallback() {
			@Override
			public void onResponse(String cookie) {
				activity.hideLoading();
				expectedCode = cookie;
				// Pinning the phone means that editing it after the code was sent disables login
				// until a new code is sent for the new number.
				codePhone = phone;
				countDownTimer.start();
			}

			@Override
			public void onResponseWithCookie(String code, String cookie) {
				activity.hideLoading();
				codeButtonEnabled.set(true);
				ToastUtil.show(activity, cookie);
			}

			@Override
			public void onError(VolleyError error) {
				activity.hideLoading();
				codeButtonEnabled.set(true);
			}
		});
	}

	public void release() {
	}

	/**
	 * 手机号输入框文字改变
	 */
	public void onPhoneChanged(Editable s) {
		// Empty text is stored as null, so a cleared field counts as missing in every isEmpty
		// check.
		phone = s == null || s.length() <= 0 ? null : s.toString();

		codeButtonEnabled.set(StringUtils2.isPhoneNumber(phone) && !counting);
		updateLoginEnabled();
	}

	private void updateLoginEnabled() {
		if (StringUtils2.isEmpty(inputCode) || StringUtils2.isEmpty(phone)) {
			loginEnabled.set(false);
			return;
		}
		// With no expected code, any 6-character code passes, but only if the phone equals
		// codePhone. For example, an empty send response for phone A still sets codePhone to A, so
		// typing "123456" enables login, and changing the phone to B disables it.
		if (StringUtils2.isEmpty(expectedCode)) {
			loginEnabled.set(inputCode.length() == 6 && phone.equals(codePhone));
		} else {
			loginEnabled.set(inputCode.equals(expectedCode) && phone.equals(codePhone));
		}
	}

	/**
	 * 验证码输入框文字改变
	 */
	public void onCodeChanged(Editable s) {
		inputCode = s == null || s.length() <= 0 ? null : s.toString();
		updateLoginEnabled();
	}
}
