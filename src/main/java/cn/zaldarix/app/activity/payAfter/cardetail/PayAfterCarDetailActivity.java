/*
 * Hosts the pay-after car detail screen. It passes the launching intent's extras to a new
 * PayAfterCarDetailFragment and wires a PayAfterCarDetailPresenterImpl to that fragment. While
 * registered, it forwards ReturnCarEvent posts from EventBus to the fragment.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.ActivityUtil;

public class PayAfterCarDetailActivity extends MvpBaseActivity {
    private Bundle bundle;
    private PayAfterCarDetailFragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_after_car_detail;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.carDetail_fragment;
    }

    @Override
    protected MvpBaseFragment createFragment() {
        ActivityUtil.applySetting(this, ActivityUtil.readSetting(this));
        initBundle();
        // Assigns the field that initPresenter and the event handler both read.
        fragment = PayAfterCarDetailFragment.newInstance(bundle);
        return fragment;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void widgetClick(View v) {

    }

    private void initBundle() {
        bundle = this.getIntent().getExtras();
    }

    @Override
    protected void initPresenter() {
        // 初始化Presenter
        EventBus.getDefault()
                .register(this);
        // Depends on createFragment having already set fragment. The presenter binds itself to the
        // fragment in its constructor, so no reference is kept here.
        new PayAfterCarDetailPresenterImpl(getApplicationContext(), fragment);
    }

    /**
     * EventBus delivers this on the main thread, picked by the method name. It arrives only
     * between register in initPresenter and unregister in onDestroy.
     */
    public void onEventMainThread(ReturnCarEvent event) {
        fragment.onReturnCarEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault()
                .unregister(this);
    }
}
