/*
 * Hosts the post-pay order details fragment. createFragment reads orderId and isClear from the
 * launching intent and builds the fragment. initPresenter then attaches an
 * OrderDetailsPresenterImpl to that fragment, so it relies on createFragment having already set
 * the field. On a back press the activity either reopens the orders list with clear-top or just
 * finishes, depending on isClear.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

import de.greenrobot.event.EventBus;

public class PostPayOrderDetailsActivity extends MvpBaseActivity {

	private PostPayOrderDetailsFragment fragment;
	private String orderId;
	/**
	 * Stays false when the intent carries no extras.
	 */
	private Boolean isClear=false;

	@Override
	protected int getFragmentContainerId() {
		return R.id.orderDetails_fragment;
	}

	@Override
	protected MvpBaseFragment createFragment() {
		loadIntentExtras();
		fragment = PostPayOrderDetailsFragment.newInstance(orderId,isClear);
		return fragment;
	}

	private void loadIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		orderId = extras.getString("orderId");
		isClear = extras.getBoolean("isClear");
	}

	@Override
	protected void initPresenter() {
		new OrderDetailsPresenterImpl(this, fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event is posted for every key that reaches this method, not only for back.
		EventBus.getDefault().post(new FromOrderDetailsEvent());
		if (KeyEvent.KEYCODE_BACK == keyCode&&event.getAction() == KeyEvent.ACTION_DOWN) {
			// When isClear is true, the orders screen is reopened with clear-top and the flag is
			// passed on. Otherwise the activity finishes. Returning true consumes the back press
			// in both cases.
			if (isClear) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isClear", true);
				openActivityClearTop(this, OrdersManageActivity.class, bundle);
			}else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_post_pay_order_details;
	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void initViews() {

	}

}
