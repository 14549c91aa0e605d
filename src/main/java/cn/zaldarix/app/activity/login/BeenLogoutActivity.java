/*
 * Shows the message passed in the "msg" extra inside a tips dialog the user must answer, because
 * the back key is ignored. initViews builds the dialog. The first onResume that finds it built
 * shows it, reads the saved user phone from preferences, then calls MyApplication.logout. The left
 * button opens LoginActivity with that phone and the right button opens ForgetPwdActivity. Both
 * pass back2homePage=true and finish this screen.
 */
package cn.zaldarix.app.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

/**
 * 账号被登出后显示的提示页面
 *
 */
public class BeenLogoutActivity extends BaseActivity {

    private CommonDialog tipsDialog;
    private static final Object TAG = BeenLogoutActivity.class.getSimpleName();
    /**
     * Makes the one-time block in onResume run once per instance, so the dialog is not re-shown
     * and logout is not repeated when the user leaves and returns.
     */
    private boolean initialized = false;
    /**
     * Filled in onResume before logout and read later by the left button, which can only be
     * clicked after the dialog is shown.
     */
    private String userPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_been_logout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_been_logout);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        String msg = "";
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                msg = bundle.getString("msg");
                // A missing or empty extra becomes "", so the dialog never shows the text "null".
                if (StringUtils2.isEmpty(msg)) {
                    msg = "";
                }
            }
        }

        View view = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content_tips);
        // Three tabs indent the message in the dialog body.
        tvContent.setText("\t\t\t" + msg);
        tipsDialog = new CommonDialog(this, false);
        tipsDialog.setButtonTexts("确定", "修改密码");
        tipsDialog.setTipsDialogWithRight("提示", tvContent, new CommonDialog.LeftClickListener() {

            @Override
            public void onLeftClick() {

                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                bundle.putString("user_phone", userPhone);
                openActivityWithBundleAndFinish(LoginActivity.class, bundle);
                tipsDialog.dismissDialog();

            }
        }, new CommonDialog.RightClickListener() {

            @Override
            public void onRightClick() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                openActivityWithBundleAndFinish(ForgetPwdActivity.class, bundle);
                tipsDialog.dismissDialog();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            // If the dialog has not been built yet, initialized stays false, so the next resume
            // tries again.
            if (tipsDialog != null) {
                tipsDialog.showTipsDialog();
                // The phone is read before MyApplication.logout runs, so the login screen gets the
                // value saved before logout.
                userPhone = PrefUtil.getString(this, "user_phone", "");
                Logger2.info(TAG, "获取用户的手机号" + userPhone + ", 之后清空保存的用户信息");
                MyApplication.logout((Context) this);
                initialized = true;
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Left empty so the dialog cannot be skipped. One of its two buttons must be used to leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
           // 屏蔽返回键
    }

    @Override
    public void widgetClick(View v) {

    }
}
