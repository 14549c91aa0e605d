/*
 * Hosts BalanceFragment in the activity_balance layout and shows the payment outcome on it,
 * whether the outcome arrives as an activity result or as an EventBus PayResult event.
 * initPresenter relies on createFragment having already set the fragment field, because the
 * presenter is built with that fragment.
 */
package cn.zaldarix.app.activity.balance;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

import de.greenrobot.event.EventBus;

public class BalanceActivity extends MvpBaseActivity {
    private BalanceFragment fragment;

    @Override
    protected MvpBaseFragment createFragment() {
        fragment = BalanceFragment.newInstance();
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Registered here and unregistered in onDestroy, so PayResult events reach
        // onEventMainThread only during that span.
        EventBus.getDefault().register(this);
        new BalancePresenter(this, fragment);
    }

    @Override
    public void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void widgetClick(View v) {

    }

    @OnClick(R.id.balance_back)
    void back() {
        finish();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.balance_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent leaves the fragment unchanged. Any pay_result other than "success"
        // (ignoring case), including a missing one, is shown as a failure.
        if (data == null) {
            return;
        }
        String payResult = data.getStringExtra("pay_result");
        if ("success".equalsIgnoreCase(payResult)) {
            fragment.showPaySuccess();
        } else {
            fragment.showPayFailed();
        }

    }

    /**
     * EventBus delivers onEventMainThread on the main thread, so the fragment can update its views
     * directly.
     */
    public void onEventMainThread(PayResult payResult) {
        boolean isSuccess = payResult.isFlag();
        if (isSuccess) {
            fragment.showPaySuccess();
        } else {
            fragment.showPayFailed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
