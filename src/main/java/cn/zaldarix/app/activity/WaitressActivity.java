/*
 * Shows the app name and version, the company contact number, and links to the user protocol, a
 * phone dial and a manual update check. initViews binds the views, then fills them and registers
 * click listeners, and widgetClick dispatches those clicks by view id. The update check runs only
 * when a network is available and reports back to WaitressHandler as numbered messages.
 * handleVersionInfo compares the newest server entry with the installed version. A mismatch opens
 * the update dialog, which downloads at once on Wi-Fi or asks again through a second dialog on
 * other networks.
 */
package cn.zaldarix.app.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.bean.PgyAppGroupItem;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.net.OkHttpHelper;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.support.ApkDownloader;

import com.android.volley.VolleyError;

import feezu.wcz_lib.network.NetworkUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 联系服务人员
 */
public class WaitressActivity extends BaseActivity {

    private TextView protocolView;

    private TextView checkUpdateView;

    private TextView versionView;

    private RelativeLayout phoneToGoLayout;
    private TextView contactPhoneView;

    /**
     * Shown while the version check runs and dismissed by message 2 on both success and error.
     */
    private LoadingDialog loadingDialog;
    /**
     * updateDialog offers the update, and wifiDialog is the follow-up confirmation used only for
     * downloads off Wi-Fi.
     */
    private CommonDialog updateDialog, wifiDialog;

    /**
     * Created as a field, so it binds to the looper of the main thread, where activities are
     * instantiated. Every UI change from the version-check callbacks goes through it.
     */
    private final WaitressHandler handler = new WaitressHandler(this);

    @Override
    public void initViews() {
        // Views must be bound before initDialog, which reads and wires them.
        bindViews();
        initDialog();
    }

    private void initDialog() {
        loadingDialog = new LoadingDialog(this,"更新中...");

        String versionName = ((MyApplication) getApplication()).getVersionName();
        String appName = getResources().getString(R.string.app_name);
        // App name and version name are joined with no separator.
        versionView.setText(appName+versionName);
        // The dial click reads the number again, so a later change in CompanyContactPresenter
        // reaches the dialer but not this label.
        contactPhoneView.setText(CompanyContactPresenter.getInstance(this).getCompanyInfo2().getCompanyContact());
        Log.d("dbg--------->","PhoneNum"+CompanyContactPresenter.getInstance(this).getCompanyInfo2().getCompanyContact());
        protocolView.setOnClickListener(this);
        checkUpdateView.setOnClickListener(this);
        checkUpdateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        phoneToGoLayout.setOnClickListener(this);
        updateDialog = new CommonDialog(this,false);
        wifiDialog = new CommonDialog(this,false);
    }

    private void bindViews() {
        ToolbarHelper.setupToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.contact_with_waitress);
        protocolView = (TextView) findView(R.id.tv_protocol);
        checkUpdateView = (TextView) findView(R.id.check_update);
        versionView = (TextView) findView(R.id.tv_version);
        phoneToGoLayout = (RelativeLayout) findView(R.id.rl_phone_togo);
        contactPhoneView = (TextView) findView(R.id.tv_contact_phone);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol:
                Bundle bundle = new Bundle();
                bundle.putBoolean("user_protocol", true);
                openActivityWithBundle(ProtocolActivity.class, bundle);
                break;
            case R.id.check_update:
                // Without a network no request is made, and message 3 shows the "network
                // unavailable" toast instead.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    loadingDialog.show();
                    OkHttpHelper.getInstance().checkVersion("https://www.pgyer.com/apiv1/app/viewGroup", getString(R.string.aId), ApiUrls.PGY_API_KEY, new NoOpCallback() {
                        @Override
                        public void onResponse(String response) {
                            // Message 2 is queued before handleVersionInfo posts 1 or 4. On the
                            // same queue, the loading dialog is therefore dismissed before the
                            // toast or update dialog appears.
                            handler.sendEmptyMessage(2);
                            handleVersionInfo(response);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Errors only dismiss the loading dialog and show no toast.
                            handler.sendEmptyMessage(2);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;
            case R.id.rl_phone_togo:
                AppUtils.dialPhone(this, CompanyContactPresenter.getInstance(this).getCompanyInfo2().getCompanyContact());
                break;
            default:
                break;
        }
    }

    /**
     * Parses the response as a list of group items and treats the last one as the newest build. An
     * empty response, a failed parse or an empty list posts nothing further, so the user sees only
     * the loading dialog closing.
     */
    private void handleVersionInfo(String response) {
        if (!StringUtils2.isEmpty(response)) {
            List<PgyAppGroupItem> groups = JsonUtil.fromJsonList(response, PgyAppGroupItem[].class);
            PgyAppGroupItem pgyAppGroupItem = null;
            if (groups != null && groups.size() > 0) {
                pgyAppGroupItem = groups.get(groups.size() - 1);
            }
            if (pgyAppGroupItem == null) {
                return;
            }
            int versionCode = ((MyApplication) getApplication()).getVersionCode();
            String versionName = ((MyApplication) getApplication()).getVersionName();
            String newVersionCode = pgyAppGroupItem.appVersionNo;
            String newVersionName = pgyAppGroupItem.appVersion;
            // The version code, compared as text, and the version name must both match for the app
            // to count as current. Any difference offers an update, including a server build older
            // than the installed one. Example: installed 12 / "1.2.0", server "12" / "1.2.1" gives
            // message 4.
            if (String.valueOf(versionCode).equals(newVersionCode) && versionName.equals(newVersionName)) {
                handler.sendEmptyMessage(1);
            } else {
                // The app name travels in obj to showUpdateDialog and from there to the
                // downloader.
                Message message = new Message();
                message.what = 4;
                message.obj = pgyAppGroupItem.appName;
                handler.sendMessage(message);
            }
        }
    }

    private void showUpdateDialog(final String appName) {
        // The install link is built from the aId string resource and the API key. It is reused by
        // the Wi-Fi warning, so both paths download the same file.
        final String url = "https://www.pgyer.com/apiv1/app/install?aId=" + getResources().getString(R.string.aId) + "&_api_key=" + ApiUrls.PGY_API_KEY;
        updateDialog.setTextsAndListeners("版本有更新", "检测到新版本，是否更新？", "下次再说", "马上更新", new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                updateDialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                // On Wi-Fi the download starts at once. Otherwise the choice moves to the Wi-Fi
                // warning. In both cases the update dialog then closes.
                if (NetworkUtils.isWifi(WaitressActivity.this)) {
                    ApkDownloader.getInstance().download(url, "下载", appName);
                } else {
                    showWifiWarningDialog(url, appName);
                }
                updateDialog.dismissDialog();
            }
        });
        updateDialog.showTipsDialog();
    }

    private void showWifiWarningDialog(final String url, final String appName) {
        wifiDialog.setTextsAndListeners("更新提示", "当前网络变更为非wifi环境，继续下载会耗费手机流量，确定继续吗？", "取消", "确定", new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                wifiDialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                ApkDownloader.getInstance().download(url, "下载", appName);
                wifiDialog.dismissDialog();
            }
        });
        wifiDialog.showTipsDialog();
    }

    /**
     * A static nested class holds no implicit reference to the activity, and the SoftReference
     * lets the activity be reclaimed, after which every message is dropped. Codes: 1 already up to
     * date, 2 dismiss loading, 3 no network, 4 show update dialog with the app name in obj.
     */
    private static class WaitressHandler extends Handler {

        private final SoftReference<WaitressActivity> activityRef;

        public WaitressHandler(WaitressActivity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WaitressActivity activity = activityRef.get();
            // Only cases 1 and 3 leave the switch with break and reach the toast below. Every
            // other path returns first, so activity is non-null whenever ToastUtil.show runs.
            String result = "";
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        result = "已经是最新版本！";
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (activity != null) {
                        activity.loadingDialog.dismiss();
                        return;
                    }
                    return;
                case 3:
                    if (activity != null) {
                        result = "当前网络不可用，请检查网络！";
                    } else {
                        return;
                    }
                    break;
                case 4:
                    if (activity != null) {
                        String appName = (String) msg.obj;
                        activity.showUpdateDialog(appName);
                        return;
                    }
                    return;
                default:
                    return;
            }
            ToastUtil.show(activity, result);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitress;
    }
}
