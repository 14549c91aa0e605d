/*
 * Drives the protocol screen: on each resume it fetches protocol text through LaunchDelegate and
 * hands it to the view, and register() sends a stored phone and code with a freshly generated
 * password to the register endpoint. setLoginInfo must run before register(), because register
 * reads the phone and code that it stores. A successful registration saves the returned user JSON,
 * a weak-password flag and the phone in preferences, sets the push alias, and passes a bundle of
 * the user's picture fields to the view. Each handled response hides the loading indicator first.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.facade.LaunchDelegate;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.JPushHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ProtocolPresenter implements ProtocolContract.Presenter {
	private final Context context;
	private final ProtocolContract.View2 view;
	private LaunchDelegate repository;
	private boolean buttonsVisible;
	private String phone;
	private String validCode;

	public ProtocolPresenter(Context context, ProtocolContract.View2 view) {
		this.context = context;
		this.view = view;
		// Registering with the view here lets the view call back into this presenter as soon as it
		// exists.
		view.setPresenter(this);
		repository = new LaunchDelegate();
	}

	public void loadProtocol() {
		this.view.showLoading();
		// A non-empty plain response is shown as protocol text. The status-code path treats the
		// string as a message and shows it as a toast.
		repository.launch(context, new NoOpCallback() {
			@Override
			public void onResponse(String cookie) {
				super.onResponse(cookie);
				view.hideLoading();
				if (!StringUtils2.isEmpty(cookie)) {
					view.showProtocol(cookie);
				}
			}

			@Override
			public void onResponseWithCookie(String code, String cookie) {
				super.onResponseWithCookie(code, cookie);
				view.hideLoading();
				view.showToast(cookie);
			}
		});
	}

	@Override
	public void onResume() {
		// Refetching on every resume means the text is reloaded each time the screen comes back.
		loadProtocol();
	}

	/**
	 * Nothing else assigns these fields, so calling register() before this sends null phone and
	 * code.
	 */
	public void setLoginInfo(boolean buttonsVisible, String phone, String validCode) {
		this.buttonsVisible = buttonsVisible;
		this.phone = phone;
		this.validCode = validCode;

	}

	@Override
	public void register() {
		// The password is created once, up front, so the success handler judges the strength of
		// the same value that was sent.
		final String pwd = generatePassword();


		Map<String, String> map = new HashMap<>();
		// 用户名
		map.put("phone", phone);
		// 密码
		map.put("password", pwd);
		map.put("validCode", validCode);
		String uniqueId = MyApplication.getDeviceId(context);


		Logger2.debug("BalancePresenter", uniqueId);
		// Without a device id, registration stops here silently: no loading indicator is shown and
		// no request is sent.
		if (StringUtils2.isEmpty(uniqueId)) {
			Logger2.warn("BalancePresenter", "设备唯一标示为null");
			return;
		}
		map.put("commonDevice", uniqueId);
		// 日志中不输出密码
		Map<String, String> logMap = new HashMap<>(map);
		logMap.remove("password");
		Logger2.logMap("BalancePresenter", logMap);
		view.showLoading();
		NetHelper.send(context, ApiUrls.REGISTER, map, new NoOpCallback() {
			@Override
			public void onResponseWithCookie(String code, String cookie) {
				view.hideLoading();
				// On "ec0003" the view is given the phone; any other status shows the returned
				// string as a toast.
				if ("ec0003".equals(code)) {
					view.showPhone(phone);
				} else {
					view.showToast(cookie);
				}
			}

			@Override
			public void onResponse(String cookie) {
				view.hideLoading();
				if (StringUtils2.isEmpty(cookie)) return;
				UserBean res = JsonUtil.fromJson(cookie, UserBean.class);
				// A result counts as success only when it parses to a user with a non-empty id.
				// Otherwise the screen stays as it is, with loading already hidden.
				if (res != null && !StringUtils2.isEmpty(res.id)) {

					PrefUtil.putString(context, "login_user", cookie);
					PrefUtil.putBoolean(context, "user_pwd_weak", !StringUtils2.isStrongPassword(pwd));
					PrefUtil.putString(context, "user_phone", phone);
					JPushHelper.setLoginAlias(context, res);
					Bundle bundle = new Bundle();
					bundle.putBoolean("isComefromRegist", true);
					bundle.putString("otherPicType", res.otherPicType);
					// The type is always put into the bundle, but the picture fields are copied
					// only when the type is not "0".
					if (!"0".equals(res.otherPicType)) {
						bundle.putString("otherPicDesc", res.otherPicDesc);
						bundle.putString("otherPicFist", res.otherPicFist);
						bundle.putString("otherPicFistContent", res.otherPicFistContent);
						bundle.putString("otherPicSecond", res.otherPicSecond);
						bundle.putString("otherPicSecondContent", res.otherPicSecondContent);
					}
					view.jumpToIdRegister(bundle);
				}
			}

			@Override
			public void onError(VolleyError error) {
				view.hideLoading();
			}
		});
	}

	/**
	 * Draws 15-character strings until isValidPassword accepts one, with no cap on the number of
	 * attempts.
	 */
	private String generatePassword() {
		String pwd = "";
		while (!StringUtils2.isValidPassword(pwd)) {
			pwd = randomString();
		}
		return pwd;
	}

	/**
	 * Uses rejection sampling: each draw is a value from 0 to 127, and only values on the allowed
	 * list are appended. The loop ends at exactly 15 accepted characters.
	 */
	private String randomString() {
		StringBuffer sb = new StringBuffer();
		Random rand = new SecureRandom();
		while (sb.length() < 15) {
			int rang = rand.nextInt(128);
			// The allowed list is three contiguous ranges plus the single codes that follow.
			if ((rang >= 0x30 && rang <= 0x39)
					|| (rang >= 0x61 && rang <= 0x7a)
					|| (rang >= 0x41 && rang <= 0x5a)
					|| (rang == 0x2e) || (rang == 0x2d)
					|| (rang == 0x2a) || (rang == 0x7e)
					|| (rang == 0x3a) || (rang == 0x5e)
					|| (rang == 0x25) || (rang == 0x26)
					|| (rang == 0x2c) || (rang == 0x3b)
					|| (rang == 0x3d) || (rang == 0x3f)
					|| (rang == 0x24) || (rang == 0x40)) {
				sb.append((char) rang);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean isButtonVisible() {
		return buttonsVisible;
	}
}
