/*
 * Base activity for view-model screens that builds its content in initViews during onCreate, then
 * registers itself with AppManager before initData runs.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

public abstract class VMBaseActivity extends BaseActivity {
	public static final Object TAG = "VMBaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除 Activity title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		state = -2;
		initViews();
		getWindow().setBackgroundDrawable(null);
		AppManager.getInstance().pushActivity(this);
		initData();
	}

	@Override
	public void widgetClick(View v) {

	}

	/**
	 * 初始化界面控制
	 */
	@Override
	public abstract void initViews();
}
