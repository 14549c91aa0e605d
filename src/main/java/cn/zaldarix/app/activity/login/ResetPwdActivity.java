/*
 * A change-password screen. It checks the old, new and repeated password fields, sends the old and
 * new passwords to the reset endpoint, then logs the user out and opens the login screen. Each
 * field is checked when it loses focus and again on submit, through validateView, which also shows
 * or hides the field's error icon. After a successful reset, the user must confirm a dialog, which
 * calls the logout request; the cached login data is cleared only when that request succeeds.
 * Pressing back asks whether to quit the app instead of returning.
 */
package cn.zaldarix.app.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for changing the password. The focus listener checks a field as soon as the user leaves
 * it, so errors show before the user submits.
 */
public class ResetPwdActivity extends BaseActivity implements
		View.OnFocusChangeListener {
	private final static Object TAG = "ResetPwdActivity";
	@Bind(R.id.toolbar)
	Toolbar toolbar;
	@Bind(R.id.tv_reset_info)
	TextView tvResetInfo;
	@Bind(R.id.et_reset_old_pwd)
	EditText etResetOldPwd;
	@Bind(R.id.et_reset_new_pwd)
	EditText etResetNewPwd;
	@Bind(R.id.et_reset_repeat_pwd)
	EditText etResetRepeatPwd;
	@Bind(R.id.btn_commit)
	 Button btnCommit;

	@Bind(R.id.iv_et_reset_old_pwd)
	ImageView ivEtResetOldPwd;
	@Bind(R.id.iv_et_reset_new_pwd)
	ImageView ivEtResetNewPwd;
	@Bind(R.id.iv_et_reset_repeat_pwd)
	ImageView ivEtResetRepeatPwd;
	/**
	 * loadingDialog is shown before each network call and dismissed in both callback branches.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * successDialog leads to logout; logoutDialog is the quit prompt shown by the back button.
	 */
	private CommonDialog successDialog;
	private CommonDialog logoutDialog;


	/**
	 * 布局ID
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.activity_reset_pwd;
	}

	/**
	 * 初始化UI
	 */
	@Override
	public void initViews() {
		initContentView();

	}

	/**
	 * 初始化界面
	 */
	private void initContentView() {
		// Binding must come first, because every step below uses the bound views.
		ButterKnife.bind(this);
		//初始化对话框
		loadingDialog = new LoadingDialog(this);
		ToolbarHelper.setupTitleOnlyToolbar(this, toolbar, R.string.reset_pwd);

		// 动态生产要显示的内容,前面浅灰色,后面深灰色
		String contentStart = getString(R.string.reset_simple_pwd);
		String contentEnd = getString(R.string.reset_simple_pwd1);
		// The two string resources are joined into one HTML span so one TextView can show the
		// first part in light gray and the second in dark gray.
		String html = "<span><font color=\"#999999\">" + contentStart+"</font>"+"<font color='#333333'>"+ contentEnd+"</font></span>";
		tvResetInfo.setText(Html.fromHtml(html));
		// Passing the activity here compiles only because BaseActivity implements
		// View.OnClickListener.
		btnCommit.setOnClickListener(this);
		// 设置焦点改变监听
		etResetOldPwd.setOnFocusChangeListener(this);
		etResetNewPwd.setOnFocusChangeListener(this);
		etResetRepeatPwd.setOnFocusChangeListener(this);


		// 初始化修改密码成功后的对话框
		successDialog = new CommonDialog(this, false);
		// The dialog has only a confirm button. Confirming dismisses it and then calls logout(),
		// so the user can't stay signed in after the reset.
		successDialog.setTextsAndListeners(null, getString(R.string.pwd_modify_success_relogin),
				getString(R.string.comfirm), null, new CommonDialog.LeftClickListener() {
					@Override
					public void onLeftClick() {
						Logger2.debug(TAG,"successDialog -> confirm");
						successDialog.dismissDialog();
						logout();
					}
				}, null);
		// 初始化按返回键时提示退出的对话框
		logoutDialog = new CommonDialog(this, false);
		// Confirming finishes every activity through AppManager without a logout request; cancel
		// only closes the dialog.
		logoutDialog.setTextsAndListeners(null, getString(R.string.pwd_simple_logout), getString(R.string.comfirm),
				getString(R.string.cancel1), new CommonDialog.LeftClickListener() {
					@Override
					public void onLeftClick() {
						logoutDialog.dismissDialog();
						AppManager.getInstance().finishAllActivities();
					}
				}, new CommonDialog.RightClickListener() {
					@Override
					public void onRightClick() {
						logoutDialog.dismissDialog();

					}
				});
	}


	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.btn_commit:
			//获取文本,校验文本格式
			boolean oldPwdOK = validateView(etResetOldPwd);
			boolean pwdOK = validateView(etResetNewPwd);
			boolean repeatPwdOK = validateView(etResetRepeatPwd);
		
			//校验出错
			if(!(oldPwdOK&&pwdOK&&repeatPwdOK)){
				Logger2.debug(TAG, "\u8f93\u5165\u5185\u5bb9\u6821\u9a8c\u5931\u8d25,\u4e0d\u80fd\u53d1\u8d77\u91cd\u65b0\u8bbe\u7f6e\u5bc6\u7801\u7f51\u7edc\u8bf7\u6c42");
				return;
			}
			submitResetPwd();
			break;
		}
	}

	/**
	 * 提交修改密码请求
	 */
	private void submitResetPwd() {
		loadingDialog.show();
		// 请求参数,使用map封装String键值对
		Map<String, String> formData = new HashMap<>();
		// Only the old and new passwords are sent; the repeated password is checked only on the
		// device.
		formData.put("oldPwd", etResetOldPwd.getText().toString());
		formData.put("newPwd", etResetNewPwd.getText().toString());
		// 请求地址
		String URL = ApiUrls.RESET_PWD;
		// 发起网络异步请求
		NetHelper.send(this, URL, formData,new NoOpCallback(){
			@Override
			public void onResponse(String response) {
				loadingDialog.dismiss();
				super.onResponse(response);
				// 保存新密码是否过于简单,保存到本地(不保存密码本身)
				PrefUtil.putBoolean(getApplicationContext(), "user_pwd_weak", !StringUtils2.isStrongPassword(etResetNewPwd.getText().toString()));
				Logger2.debug(TAG, "\u8bbe\u7f6e\u5bc6\u7801\u6210\u529f, \u7136\u540e\u9700\u8981\u663e\u793a\u786e\u8ba4\u5bf9\u8bdd\u6846, \u5c06\u7528\u6237\u9000\u51fa\u767b\u5f55,\u7136\u540e\u8df3\u8f6c\u5230\u767b\u5f55\u754c\u9762");
				// 显示提示对话框, 确定-> 退出登录,跳转登录界面
				successDialog.showTipsDialog();
			}

			// The existing comments treat this callback as the failure path. A non-empty response
			// body is shown as a toast, and an empty one is ignored.
			@Override
			public void onResponseWithCookie(String cookie, String response) {

				loadingDialog.dismiss();
				super.onResponseWithCookie(cookie, response);
				Logger2.debug(TAG, "\u8bbe\u7f6e\u5bc6\u7801\u5931\u8d25");
				// 请求失败, 如果有错误提示信息则显示,如果未填写提示信息则直接忽略请求出错
				if(!StringUtils2.isEmpty(response)){
					ToastUtil.show(getApplicationContext(), response);
				}
			}
		});
		
		
	}
	
	/**
	 * 请求退出登录,成功后跳转到登录界面
	 */
	private void logout() {
		loadingDialog.show();
		
		String url = ApiUrls.LOGOUT;
		// 发起网络异步请求
		NetHelper.send(this, url, null, new NoOpCallback() {
			
			@Override
			public void onResponse(String response) {
				// 处理退出登录响应
				loadingDialog.dismiss();
				Logger2.debug(TAG, "\u7528\u6237\u9000\u51fa\u767b\u5f55\u6210\u529f,\u8df3\u8f6c\u5230\u767b\u5f55\u754c\u9762\u8ba9\u7528\u6237\u91cd\u65b0\u767b\u5f55");
				//清除缓存的用户登录数据
				MyApplication.logout((Context) ResetPwdActivity.this);
				//显示登录界面
				Bundle extras = new Bundle();
				// These extras tell LoginActivity to return to the home page, and which activity
				// class to target, after a new login; this activity then finishes.
				extras.putBoolean("back2homePage", true);
				extras.putString("target", "cn.zaldarix.app.activity.HomeActivity");
				openActivityWithBundleAndFinish(LoginActivity.class, extras);
			}
			
			@Override
			public void onResponseWithCookie(String cookie, String response) {
				// 退出登录请求出错,根据是否携带错误消息提示用户
				loadingDialog.dismiss();
				if(!StringUtils2.isEmpty(response)){
					ToastUtil.show(ResetPwdActivity.this, response);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Views are unbound before super.onDestroy().
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 对输入框内容合法性校验
		if(!hasFocus){
			// Checks run only on blur; gaining focus does not clear an error icon.
			validateView(v);
		}

	}

	/**
	 * Maps a field to its check and its icon. An id outside the three fields returns false without
	 * touching any icon.
	 */
	private boolean validateView(View editText) {
		boolean isResultOk = false;
		ImageView imageView = null;
		switch (editText.getId()) {
		case R.id.et_reset_old_pwd:
			Logger2.debug(TAG,"et_reset_old_pwd");
			isResultOk = isOldPwdValid();
			imageView = ivEtResetOldPwd;
			break;
		case R.id.et_reset_new_pwd:
			Logger2.debug(TAG,"et_reset_new_pwd");
			isResultOk = isNewPwdValid();
			imageView = ivEtResetNewPwd;
			break;
		case R.id.et_reset_repeat_pwd:
			Logger2.debug(TAG,"et_reset_repeat_pwd");
			isResultOk = isRepeatPwdValid();
			imageView = ivEtResetRepeatPwd;
			break;
		default:
			return false;
		}
		setIconState(imageView, isResultOk);

		return isResultOk;
	}

	/**
	 * INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when an
	 * error appears or clears.
	 */
	private void setIconState(ImageView iv, boolean isResultOk) {
		if(isResultOk){
			iv.setVisibility(View.INVISIBLE);
		}else{
			iv.setVisibility(View.VISIBLE);
			iv.setImageResource(R.drawable.icon_answer_wrong);
		}
		
	}

	private boolean isOldPwdValid() {
		String oldPwd = etResetOldPwd.getText().toString();
		// The old password needs only isValidPassword, while the new one must pass
		// isStrongPassword, so an old password can pass here even if it would fail the strong
		// check.
		return !StringUtils2.isEmpty(oldPwd) && StringUtils2.isValidPassword(oldPwd);
	}

	private boolean isNewPwdValid() {
		String newPwd = etResetNewPwd.getText().toString();
		return checkPwdFormat(newPwd);
	}

	private boolean isRepeatPwdValid() {
		String newPwd = etResetNewPwd.getText().toString();
		String repeatPwd = etResetRepeatPwd.getText().toString();
		// The repeat must equal the new password and also pass the format check. For example,
		// "Abc12345" typed twice is then checked for strength, while "Abc12345" and "Abc1234" fail
		// at equals.
		return newPwd.equals(repeatPwd) &&checkPwdFormat(repeatPwd);
	}
	private boolean checkPwdFormat(String pwd) {
		// An empty string is rejected before the strength check runs.
		return !StringUtils2.isEmpty(pwd) && StringUtils2.isStrongPassword(pwd);
	}

	// 主动点击返回按钮界面未关闭之前提示用户退出
	@Override
	public void onBackPressed() {
		//显示对话框
		logoutDialog.showTipsDialog();
	}
}
