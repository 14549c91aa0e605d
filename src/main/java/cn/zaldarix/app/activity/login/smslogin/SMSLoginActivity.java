/*
 * Hosts SMS code login with data binding. initViews inflates the layout, binds a new
 * SMSLoginViewModel into it, sets up the toolbar and passes this activity to the view model's
 * init. The public show, hide, exit and jump methods are the screen's UI entry points. The view
 * model is refreshed on each resume and released on destroy.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;

/**
 * 短信验证码登录页面
 */

public class SMSLoginActivity extends VMBaseActivity {

	private SMSLoginViewModel viewModel;

	private ViewDataBinding binding;

	private LoadingDialog loadingDialog;


	@Override
	public void initViews() {
		binding = DataBindingUtil.setContentView(this, R.layout.activity_sms_login);
		viewModel = new SMSLoginViewModel();
		// 绑定 ViewModel
		binding.setVariable(1, viewModel);

		ToolbarHelper.setupToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.sms_valid_code_login);
		loadingDialog = new LoadingDialog(this);
		viewModel.init(getApplicationContext(), this);
	}

	public void showLoading() {
		// The work is posted to the UI thread so that callers on worker threads can show or hide
		// the dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.show();
			}
		});
	}

	public void hideLoading() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		viewModel.refreshUi();
	}

	@Override
	protected void onDestroy() {
		// The view model is released before the activity's own teardown.
		viewModel.release();
		super.onDestroy();
	}

	public void exitApp() {
		AppManager.getInstance().finishLoginActivities();
	}

	public void jumpToProtocol(String phone, String inputCode) {
		Logger2.debug(TAG, "jump2ProtocolPage");
		// The bundle marks the protocol screen as reached from fast login and carries the phone
		// and the entered code.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFastLogin", true);
		bundle.putString("phone", phone);
		bundle.putString("code", inputCode);
		openActivityWithBundle(ProtocolActivity.class, bundle);
	}
}
