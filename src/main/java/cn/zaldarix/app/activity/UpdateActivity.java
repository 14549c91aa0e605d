/*
 * Prompts the user to update the app and starts the APK download. initViews reads the app name and
 * forceUpdate flag from the launch extras and builds the pgyer install URL. It then shows a
 * dialog: forced updates offer only "update now", and optional ones also offer "not now", which
 * finishes the activity. Both update buttons go through checkWifiBeforeDownload, which downloads
 * at once on Wi-Fi or otherwise asks the user to confirm. After a download starts, a forced update
 * exits the app and an optional one finishes this screen, and the back key is ignored throughout.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.support.ApkDownloader;

import feezu.wcz_lib.network.NetworkUtils;

/**
 * 升级提示页面
 */
public class UpdateActivity extends BaseActivity {
    /**
     * Replaced in initViews before any dialog button can use it.
     */
    private String installUrl = "";//下载的URL地址
    private String appName;//应用程序的名称
    private CommonDialog tipDialog;
    /**
     * Defaults to false when the extra is missing; it decides the dialog buttons and whether the
     * app exits afterwards.
     */
    private boolean forceUpdate = false;//是否强制升级

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        //设置Activity全屏,去掉屏幕上的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above has to come before this call, as Android rejects window
        // features requested after content is set.
        setContentView(R.layout.activity_update);
    }

    @Override
    public void initViews() {
        String appId = getResources().getString(R.string.aId);
        String apiKey = ApiUrls.pgyerApiKey;
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                appName = bundle.getString("appName");
                // A missing "forceUpdate" extra falls back to false, giving the optional dialog.
                forceUpdate = bundle.getBoolean("forceUpdate", false);
            }
        }
        // Built from the aId string resource and the pgyer API key, and used only by
        // startDownload.
        installUrl = "https://www.pgyer.com/apiv1/app/install?aId=" + appId + "&_api_key=" + apiKey;

        tipDialog = new CommonDialog(this, false);
        // In the forced case, the dialog has no cancel button.
        if (forceUpdate) {//是否要强制更新 1.false | true
            //弹出对话框
            tipDialog.setContent(getString(R.string.update_title),
                    getString(R.string.update_content),
                    getString(R.string.update_rightnow),
                    null,
                    new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            checkWifiBeforeDownload();
                        }
                    }, null);
        } else {
            tipDialog.setContent(getString(R.string.update_title),
                    getString(R.string.update_content),
                    getString(R.string.update_notnow),
                    getString(R.string.update_rightnow),
                    new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            // Declining an optional update just closes this screen.
                            tipDialog.dismiss();
                            finish();
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            checkWifiBeforeDownload();
                        }
                    });
        }
        tipDialog.show();
    }

    /**
     * 真正执行下载动作
     */
    private void startDownload() {
        // Hands the URL, a progress label and the app name to ApkDownloader, then closes the
        // prompt.
        ApkDownloader.getInstance().download(installUrl, getString(R.string.updating), appName);
        tipDialog.dismiss();
        //强制更新时退出应用
        if (forceUpdate) {
            AppManager.getInstance().exitApp(getApplicationContext());
        } else {
            finish();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 检查Wifi，并启动下载
     */
    private void checkWifiBeforeDownload() {
        // On Wi-Fi the download starts with no further question.
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            //手机连接在wifi上，就自动启动下载
            startDownload();
        } else {
            // Closes the first prompt before showing the mobile-data confirmation, so only one
            // dialog is visible.
            tipDialog.dismiss();
            //手机未连接wifi,弹出提示框，是否继续
            CommonDialog noWifiDialog = new CommonDialog(this, false);
            noWifiDialog.setContent(getString(R.string.notice),
                    getString(R.string.update_notwifi_content),
                    getString(R.string.choose_not),
                    getString(R.string.choose_yes),
                    new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            // Declining mobile data exits the whole app in the forced case, or
                            // just closes this screen otherwise.
                            if (forceUpdate) {
                                AppManager.getInstance().exitApp(getApplicationContext());
                            } else {
                                finish();
                            }
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            startDownload();
                        }
                    });
            noWifiDialog.show();
        }
    }


    /**
     * Left empty so Back cannot close the screen; the user must choose a dialog button.
     */
    @Override
    public void onBackPressed() {
        //防止默认返回键功能
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
