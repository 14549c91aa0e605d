/*
 * Sends form-encoded update-check requests over one shared OkHttp client and turns the replies
 * into either a callback or an update screen. buildCall prepares a POST with the aId and _api_key
 * fields and stores it in the call field, which checkVersion and checkUpdateAndPrompt then
 * enqueue. Both parse the JSON reply and act only when its code is "0", using its data string.
 * checkUpdateAndPrompt passes that string to handleVersionJson, which takes the last app entry and
 * lets showUpdateIfNeeded compare it with the saved build and the installed package before opening
 * UpdateActivity through startActivity. The forceUpdate flag set by checkUpdateAndPrompt is read
 * later by showUpdateIfNeeded.
 */
package cn.zaldarix.app.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.zaldarix.app.activity.UpdateActivity;
import cn.zaldarix.app.bean.PgyAppGroupItem;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpHelper {

    private static final Object TAG = "OkHttpHelper";
    private OkHttpClient client;
    /**
     * Holds the request last built by buildCall. Each check method fills it right before
     * enqueueing, so buildCall must run first.
     */
    private Request call;
    /**
     * Overwritten on every checkUpdateAndPrompt call and read later on the response thread by
     * showUpdateIfNeeded, so it reflects the most recent call.
     */
    private boolean forceUpdate = false;//是否强制更新

    /**
     * The holder class is initialised only on the first getInstance call, so the client is created
     * lazily, and JVM class initialisation ensures the instance is created once.
     */
    private static class SingletonHolder {
        private static final OkHttpHelper INSTANCE = new OkHttpHelper();
    }

    private OkHttpHelper() {
        // The 15-second connect, write and read timeouts apply to every request made through this
        // helper.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reports only two outcomes through callback: onError with the IOException message when the
     * request fails, and onResponse with the data field when the body parses and code is "0". Both
     * run on OkHttp's background thread. An HTTP error status, an empty body, a missing or other
     * code, or invalid JSON produce no callback at all.
     */
    public void checkVersion(String url, String aId, String apiKey, final NoOpCallback callback) {
        buildCall(url, aId, apiKey);
        client.newCall(call).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(new VolleyError(e.getMessage()));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (StringUtils2.isEmpty(json)) {
                        return;
                    }
                    try {
                        JSONObject t = new JSONObject(json);
                        String code = t.optString("code");
                        if (StringUtils2.isEmpty(code)) {
                            return;
                        }
                        if ("0".equals(code)) {
                            String content = t.optString("data");
                            callback.onResponse(content);
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }


    /**
     * 检查版本
     *
     * @param url            链接
     * @param aId            蒲公英提供的aId
     * @param apiKey         蒲公英提供的apiKey
     * @param forceUpdate 是否是强制更新
     */
    public void checkUpdateAndPrompt(final Context context, String url, String aId, String apiKey,boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        buildCall(url, aId, apiKey);
        client.newCall(call).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    if (StringUtils2.isEmpty(json)) {
                        return;
                    }
                    try {
                        JSONObject t = new JSONObject(json);
                        String code = t.optString("code");

                        if (StringUtils2.isEmpty(code)) {
                            return;
                        }

                        if ("0".equals(code)) {
                            String content = t.optString("data");
                            handleVersionJson(context, content);
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            // Network failures are dropped here, so a failed check shows nothing to the user.
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }


    /**
     * 处理由蒲公英服务器端返回的字符串，并在需要时打开更新页面
     *
     * @param content 代表数据的字符串
     */
    private void handleVersionJson(Context context, String content) {
        // Only the last entry of the data array is considered; when toList returns null or an
        // empty list, nothing happens.
        List<PgyAppGroupItem> pgyAppList = JsonUtil.toList(content, PgyAppGroupItem[].class);
        if (pgyAppList != null && pgyAppList.size() > 0) {
            showUpdateIfNeeded(context, pgyAppList.get(pgyAppList.size() - 1));
        }
    }


    /**
     * 通过跟上次保存的buildNo比较，决定是否提示用户更新app
     *
     * @param appInfo 应用信息
     */
    private void showUpdateIfNeeded(Context context, PgyAppGroupItem appInfo) {
        String mainAppBuildNo = appInfo.appVersionNo;
        String mainBuildNo = appInfo.appBuildVersion;
        String mainVersionName = appInfo.appVersion;
        String appName = appInfo.appName;
        //判断上次更新时记录的build是不是低于服务器上最新的
        //如果不低的话,那么不弹出更新提示
        String savedMainBuildNo = PrefUtil.getString(context, "APK_PGY_BUILD_NO", "0");
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        // Without forceUpdate, the prompt is skipped when the saved build is at least the server
        // build, or when the installed versionCode is above the server version number, or when the
        // two are equal and the version names match. && binds before ||, so the name check pairs
        // only with the equality test. Empty server numbers count as 0. With saved 3 and server
        // build 3 the check returns; with saved 3 and server 4 it goes on to the version tests.
        if (!forceUpdate) {
            if (Integer.parseInt(savedMainBuildNo) >= Integer.parseInt(mainBuildNo.equals("") ? "0" : mainBuildNo)
                    || packageInfo.versionCode > Integer.parseInt(mainAppBuildNo.equals("") ? "0" : mainAppBuildNo)
                    || packageInfo.versionCode == Integer.parseInt(mainAppBuildNo.equals("") ? "0" : mainAppBuildNo)
                    && mainVersionName.equals(packageInfo.versionName)) {
                return;
            }
        }

        // The server build number is saved before the screen opens, so a later non-forced check
        // against the same build returns at the first test.
        PrefUtil.putString(context, "APK_PGY_BUILD_NO", mainBuildNo);
        Bundle b = new Bundle();
        b.putString("appName", appName);
        b.putBoolean("forceUpdate",forceUpdate);
        startActivity(context, UpdateActivity.class, b);
    }

    /**
     * aId and _api_key are sent as form fields in the POST body.
     */
    private void buildCall(String url, String aId, String apiKey) {
        FormBody body = new FormBody.Builder()
                .add("aId", aId)
                .add("_api_key", apiKey)
                .build();
        call = new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }


    /**
     * Opens clazz directly when context is a BaseActivity. Otherwise it falls back to AppManager's
     * current activity, but only when that activity exists and its state is 0; in every other case
     * it only logs the failure.
     */
    public void startActivity(Context context, Class clazz, Bundle bundle) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivityWithBundle(clazz, bundle);
            Logger2.log(TAG, "在NetHelper中启动跳转到" + clazz.getName() + "成功");
        } else {
            //context不是BaseActivity时，改用当前栈顶的Activity跳转
            BaseActivity currentActivity = AppManager.getInstance().getCurrentActivity();
            if (currentActivity != null && currentActivity.state == 0) {
                Logger2.log(TAG, "在NetHelper中启动跳转到" + clazz.getName() + "成功");
                currentActivity.openActivityWithBundle(clazz, bundle);
            } else {

                Logger2.log(TAG, "在NetHelper中启动跳转到" + clazz.getName() + "失败");
            }
        }
    }
}
