/*
 * Starts APK downloads through the system DownloadManager and asks the user to re-enable the
 * system download provider when it is disabled. download builds a request, checks the provider's
 * enabled state through ensureDownloadEnabled, and enqueues the request only when the provider is
 * enabled. Otherwise it shows a dialog whose enable button opens the provider's settings page. The
 * DownloadManager service is fetched in the constructor, and fetched again on first use if the
 * application context was not yet available then.
 */
package cn.zaldarix.app.tools.support;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.tools.CommonDialog;

/**
 * Singleton around the system DownloadManager. Every download is saved as download.apk under
 * feezu/download in the public Download directory, whatever filename is passed.
 */
public class ApkDownloader {
    /**
     * Null when the singleton was created before MyApplication had a context; download repeats the
     * lookup in that case.
     */
    private DownloadManager downloadManager;
    private ApkDownloader(){
        if (MyApplication.getContext()!=null)
        downloadManager=(DownloadManager) MyApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static ApkDownloader getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when the holder class is first loaded, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder{
        private static final ApkDownloader INSTANCE=new ApkDownloader();
    }

    /**
     * Does nothing when there is no application context. filename is used only as the notification
     * title, and downloadTips gets a fixed suffix to form the description.
     */
    public void download(String url,String filename,String downloadTips){
        if (MyApplication.getContext()!=null) {
        /* if the download manager is disabled, remind the user to enable it */
            DownloadManager.Request mRequest=new DownloadManager.Request(Uri.parse(url));
            mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "feezu/download/download.apk");
            mRequest.setTitle(filename);
            mRequest.setDescription(downloadTips + "正在下载");

            // When the provider is disabled the request is dropped rather than queued, so download
            // must be called again after the user re-enables it.
            if (ensureDownloadEnabled(MyApplication.getContext())){
                if (downloadManager==null){
                    downloadManager=(DownloadManager)MyApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                }
                downloadManager.enqueue(mRequest);
            }

        }
    }

    /**
     * Make sure the download manager is enabled
     * @param context
     * @return If app download manager enabled return true,otherwise return false
     */
    private boolean ensureDownloadEnabled(final Context context) {
        boolean isEnabled = isDownloadManagerEnabled(context);
        if (!isEnabled) {
            final CommonDialog dialog = new CommonDialog(context, false);
            dialog.setTextsAndListeners("提示",
                    "系统下载管理已停用，是否启用？", "取消", "启用",
                    new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismissDialog();
                        }

                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            dialog.dismissDialog();
                            openDownloadSettings(context);
                        }
                    }
            );
            dialog.showTipsDialog();
        }
        return isEnabled;
    }

    /**
     * 判断下载管理器是否可用
     * @param context
     * @return If app download manager enabled return true,otherwise return false
     */
    private boolean isDownloadManagerEnabled(Context context) {
        // The provider counts as enabled unless its package state is one of the disabled values
        // listed below, so the default state returns true.
        int state = context.getPackageManager().getApplicationEnabledSetting(
                "com.android.providers.downloads");
        // DISABLED_UNTIL_USED is treated as disabled only when SDK_INT is above JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return false;
            }
        } else {
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                return false;
            }
        }
        return true;
    }

    /**
     * 跳转到download设置
     * @param context
     */
    private void openDownloadSettings(Context context) {
        // Tries the provider's own app-details screen first; if no activity handles that intent,
        // it falls back to the general application list.
        try {
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:com.android.providers.downloads"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            Intent intent = new Intent(
                    android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }
}
