/*
 * Hosts a single ZhiMaFragment in the R.id.zhi_ma_fragment container and passes the launching
 * intent's extras to it unchanged as its arguments. createFragment is the base class's hook. It
 * reads the extras first, so the fragment gets whatever the caller put in the intent, or null when
 * there were no extras.
 */
package cn.zaldarix.app.activity.zhima;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

public class ZhiMaActivity extends MvpBaseActivity {

    private ZhiMaFragment fragment;

    private Bundle arguments;

    @Override
    protected int getFragmentContainerId() {
        return R.id.zhi_ma_fragment;
    }

    @Override
    protected MvpBaseFragment createFragment() {
        loadArguments();
        fragment = ZhiMaFragment.newInstance(arguments);
        return fragment;
    }

    private void loadArguments() {
        arguments = getIntent().getExtras();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhi_ma;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View view) {

    }

}
