/*
 * Runs the startup screen: it checks the network and the update status, then moves to the guide or
 * home page. On create it applies device settings when DeviceUtil reports the target device.
 * initViews quits early if the activity was only brought to the front, starts JPush, and shows a
 * network dialog when offline. When online it both requests update info and fetches company
 * contact info. The update reply leads to openNextPage after a one-second delay, and a non-empty
 * forceUpdate value also starts a pgyer update check. openNextPage opens the guide on first launch
 * and home afterwards.
 */
package cn.zaldarix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import rx.Observable;
import rx.functions.Action1;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.bean.UpdateBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.Callback;
import cn.zaldarix.app.net.HttpHelper;
import cn.zaldarix.app.net.OkHttpHelper;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DeviceUtil;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.network.NetworkUtils;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 启动页，检查网络和版本更新后进入下一个页面
 */
public class SplashActivity extends BaseActivity {
    private CommonDialog noNetworkDialog = null;
    /**
     * Filled by the update callback and read in handleUpdateInfo; null if parsing yields nothing.
     */
    private UpdateBean updateBean = null;
    /**
     * Set in handleUpdateInfo and read later inside the timer callback, when it is passed to the
     * pgyer check.
     */
    private boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceUtil.isTargetDevice()) {
            AppUtils.applySettings(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        // When an existing task is brought forward, this splash finishes at once instead of
        // running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        JPushInterface.setDebugMode(false);    // 关闭日志
        JPushInterface.init(this);
        // Offline skips both the update request and the contact fetch; the dialog alone decides
        // what happens next.
        if (!NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
            showNetworkError();
            return;
        }
        requestUpdateInfo();//版本信息请求

         // Starts right after the update request, without waiting for its reply.
         CompanyContactPresenter.getInstance(this).fetchCompanyContact();

    }

    @Override
    public void widgetClick(View v) {
        //no op
    }


    /**
     * 让应用检测是否有新的版本需要升级
     */
    private void requestUpdateInfo() {
        Map<String, String> params = new HashMap<>();
        int currentVersion = ((MyApplication) getApplication()).getVersionCode();
        params.put("systemType", "1");
        params.put("currentVersion", String.valueOf(currentVersion));//当前应用的版本号
        HttpHelper.request(SplashActivity.this, ApiUrls.checkUpdate, params, new Callback() {
            @Override
            public void onSuccess(String data) {
                Logger2.debug("updateData", data);
                Gson gson = new Gson();
                updateBean = gson.fromJson(data, UpdateBean.class);
                handleUpdateInfo();//业务逻辑
            }

            @Override
            public void onError(VolleyError e) {
                // On a network error, waits one second and continues to the next page without any
                // update check.
                Observable.timer(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long l) {
                        openNextPage();
                    }
                });
            }

            @Override
            public void onResultError(String data) {
                // A result error is handled the same way as a network error.
                Observable.timer(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long l) {
                        openNextPage();
                    }
                });
            }
        });

    }

    private void handleUpdateInfo() {
        // Only a non-empty forceUpdate starts the delayed path, and the match is case-insensitive.
        // For example, "TRUE" sets forceUpdate true, while "1" or "false" sets it false; a null
        // bean or empty value opens the next page immediately with no update check.
        if (updateBean != null && !StringUtils2.isEmpty(updateBean.forceUpdate)) {
            forceUpdate = updateBean.forceUpdate.equalsIgnoreCase("true");//是否要强制更新 1.false | true
            Observable.timer(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long l) {
                    // Opens the next page first, then runs the update check with the application
                    // context, so the check does not depend on this activity.
                    openNextPage();
                    //第一个参数是application的context
                    Context context = getApplicationContext();
                    String url = "https://www.pgyer.com/apiv1/app/viewGroup";
                    String appId = getResources().getString(R.string.aId);
                    String apiKey = ApiUrls.pgyerApiKey;
                    OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
                    okHttpHelper.checkUpdateAndPrompt(context, url, appId, apiKey, SplashActivity.this.forceUpdate);
                }
            });
        } else {
            openNextPage();
        }
    }

    /**
     * 显示没有网络的提示界面
     */
    private void showNetworkError() {
        // "取消" continues to the next page without a network; "设置" opens Wi-Fi settings and does
        // not advance.
        noNetworkDialog = new CommonDialog(this, false, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                openNextPage();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        noNetworkDialog.setTextsWithIcon("系统提示", R.drawable.tip_red, "未连接网络，请检查WIFI或数据是否开启", "取消", "设置");
        noNetworkDialog.showDialog();
    }

    /**
     * 打开下一个页面，如果是第一次启动应用则打开引导页
     */
    public void openNextPage() {
        // The stored value defaults to "0" on first launch and is set to "1" before the guide
        // opens, so every later launch goes to HomeActivity.
        String value = PrefUtil.getString(this, "show_guide_page", "0");
        if (value.equals("0")) {
            PrefUtil.putString(this, "show_guide_page", "1");
            openActivity(GuideActivity.class);
        } else {
            openActivity(HomeActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
