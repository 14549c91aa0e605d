/*
 * Shows the protocol screen as a fragment with its presenter inside the base MVP activity. The
 * intent extras supply two things: a flag that picks the toolbar title, and login data (fast-login
 * flag, phone, code) that is passed to the presenter. initPresenter uses the fragment stored by
 * createFragment and the values stored by readArguments. If either has not run first, it gets null
 * or default values.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.protocol.ProtocolFragment;
import cn.zaldarix.app.activity.login.protocol.ProtocolPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.ToolbarHelper;

public class ProtocolActivity extends MvpBaseActivity {
    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    private boolean userProtocol; //跳转 显示用户协议界面
    /**
     * Makes the title setup run only on the first onResume, not on every later resume.
     */
    private boolean titleSet = false;
    private ProtocolFragment protocolFragment;
    private boolean isFastLogin = false;
    private String phone;
    private String code;

    @Override
    protected MvpBaseFragment createFragment() {
        protocolFragment = ProtocolFragment.newInstance();
        return protocolFragment;
    }

    @Override
    protected void initPresenter() {
        // If the extras were absent, the presenter receives false and two nulls.
        new ProtocolPresenter(this, protocolFragment).setLoginInfo(isFastLogin, phone, code);
    }

    @Override
    public void initViews() {
        readArguments();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateToolbarTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void readArguments() {
        Intent intent = getIntent();
        // With no intent or no extras, every field keeps its default, so the non-user-protocol
        // title is shown.
        if (intent == null) {
            return;
        }
        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }
        // getBoolean gives false when the key is missing.
        userProtocol = b.getBoolean("user_protocol");
        isFastLogin = b.getBoolean("isFastLogin");
        phone = b.getString("phone");
        code = b.getString("code");
    }


    private void updateToolbarTitle() {
        if (titleSet) {
            return;
        }
        // True selects client_registration0, false selects client_registration.
        if (userProtocol) {
            ToolbarHelper.setupToolbar(this, toolbar, R.string.client_registration0);
        } else {
            ToolbarHelper.setupToolbar(this, toolbar, R.string.client_registration);
        }
        titleSet = true;
    }


    @Override
    public void widgetClick(View v) {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected int getFragmentContainerId() {
        // The fragment is placed in this container inside the activity_protocol layout.
        return R.id.fragment_protocol;
    }

}
