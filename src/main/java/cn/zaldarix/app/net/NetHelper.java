/*
 * Sends the app's HTTP requests through shared static state: one lazily created Volley
 * RequestQueue, the session cookie held in JsonPostRequest.sessionCookie, a timeout that applies
 * only until the next delivery, and a set of requests already resent after a token refresh. Form
 * requests go from send to doRequest, which adds comCode and lang, signs the map into
 * validateToken, fetches a cookie from cookieUrl first if none is known, and then calls
 * startRequest to queue a JsonPostRequest. Multipart uploads and downloads run in AsyncTasks after
 * the same cookie check. JSON replies are read by handleResponse or handleDownloadResponse through
 * status.success, status.code and status.msg. Those methods deliver data to the callback or turn
 * error codes into logout, login screens, or a silent token refresh followed by a resend.
 */
package cn.zaldarix.app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.BeenLogoutActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.EncryptToken;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import feezu.wcz_lib.network.NetworkUtils;
import feezu.wcz_lib.util.BitmapUtils;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接类
 * <p/>
 * 统一处理网络请求的返回结果
 */
public class NetHelper {
    private static final Object TAG = NetHelper.class.getSimpleName();

    /**
     * When false, an ec00044 reply skips its forced logout and goes to the generic failure path.
     * handleResponse sets it back to true whenever a failed reply reaches that branch or the
     * generic path, so clearing it affects only the next such reply.
     */
    public static boolean autoReloginEnabled = true;
    /**
     * Timeout in milliseconds for requests started from now on; any value of 0 or less means the
     * 15 second default. It goes back to -1 when a callback receives a success or a failure
     * message, so setTimeout covers only requests started between the call and that reset.
     */
    private static int timeoutMillis = -1;
    /**
     * startRequest restarts a stopped queue only when this flag is true. It clears the flag before
     * calling start().
     */
    public static boolean queueStopped = false;


    //请求队列
    private static RequestQueue requestQueue;

    //已在重新登录后重发过一次的请求参数
    private static final Set<Map<String, Object>> replayedParams =
            Collections.newSetFromMap(new IdentityHashMap<Map<String, Object>, Boolean>());

	/*
     * =============================================================
	 * ================ ====== 网络请求 ===============================
	 * =============================================================
	 */

    /**
     * 单独的网络连接请求
     *
     * @param url      地址
     * @param params   参数
     * @param callback 请求回调
     */
    public static void send(Context context, String url, Map<String, String> params, ApiCallback callback) {
        // All the work is in doRequest. send is also the re-entry point after a cookie fetch, so
        // the retry passes through the same checks and re-signing.
        doRequest(context, url, params, callback);
    }

    /**
     * A null context or an empty url is only logged; the callback is never called in that case.
     */
    private static void doRequest(final Context context, final String url, final Map<String, String> params, final ApiCallback callback) {
        if (context == null) {
            Logger2.error(TAG, "参数错误：cxt == null,");
            return;
        }
        if (StringUtils2.isEmpty(url)) {
            Logger2.error(TAG, "参数错误：url ==" + url);
            return;
        }
        // No network is reported through notifyFailure with code -1 and the check_net text, before
        // any cookie or signing work is done.
        if (!NetworkUtils.isConnected(context)) {
            notifyFailure(context, callback, context.getString(R.string.check_net), "-1");
            return;
        }
        // Restores the cookie saved under the pref key cookie before deciding whether a cookie
        // request is needed.
        if (StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            loadCookie(context);
        }

        Map<String, String> paramsCopy = null;

        // A null or empty map is replaced by a fresh HashMap. Otherwise the caller's own map is
        // used, and the puts and signing below modify it.
        if (params == null || params.size() == 0) {
            paramsCopy = new HashMap<String, String>();
        } else {
            paramsCopy = params;
        }

        // A comCode supplied by the caller is kept, while lang is always overwritten with the
        // current locale's language.
        if (!paramsCopy.containsKey("comCode")) {
            paramsCopy.put("comCode", AppUtils.getComCode(context));
        }
        paramsCopy.put("lang", getLanguage(context));

        // Signing must follow the puts so that comCode and lang are covered by validateToken.
        signParams(paramsCopy);
        // There is still no cookie after loadCookie. Call cookieUrl with the already signed
        // params, and resend through send only if sessionCookie is non-empty once that call
        // answers; otherwise the caller gets the unable_connect_net text.
        if (StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            Logger2.info(TAG, "没有cookie信息, 获取jessionId");

            final Map<String, String> finalParams = paramsCopy;
            startRequest(context, ApiUrls.cookieUrl, paramsCopy,
                    new ApiCallback() {
                        @Override
                        public void onResponse(String result) {
                            if (!StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
                                // Re-entry repeats the comCode, lang and signing steps on the same
                                // map. The old validateToken is removed before joining, so the new
                                // token covers the same fields as before.
                                send(context, url, finalParams, callback);
                            } else {
                                if (callback != null) {
                                    callback.onMessage(context
                                            .getString(R.string.unable_connect_net));
                                }
                            }
                        }

                        // Errors and messages from the cookie call are passed straight to the
                        // original callback.
                        @Override
                        public void onError(VolleyError e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            if (callback != null) {
                                callback.onMessage(message);
                            }
                        }
                    });
        } else {
            startRequest(context, url, paramsCopy, callback);
        }
    }

    /**
     * Computes validateToken over every entry of the map. The entries are joined with & by
     * StringUtils2.join, encrypted by EncryptToken, and a non-empty result is stored back under
     * validateToken. A null or empty map and an empty joined string leave the map unsigned, and an
     * empty encryption result is only logged.
     */
    private static void signParams(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            Logger2.warn(TAG,
                    "encryptReqParams but params is null or empty....");
            return;
        }
        // Dropping the previous token first keeps it out of its own input, so the same map can be
        // signed again and again.
        if (params.containsKey("validateToken")) {
            params.remove("validateToken");
        }

        String toEncrypt = StringUtils2.join(params, "&");
        Logger2.debug(TAG, "the str to encrpyt is : " + toEncrypt);

        if (StringUtils2.isEmpty(toEncrypt)) {
            return;
        }

        // The token depends on the joined text, so any later put into the map without re-signing
        // leaves validateToken covering the old contents.
        String result = EncryptToken.getInstance().encrypt(toEncrypt);

        if (!StringUtils2.isEmpty(result)) {
            Logger2.debug(TAG,
                    "EncryptToken and result is :" + result);
            params.put("validateToken", result);
        } else {
            Logger2.warn(
                    TAG,
                    "EncryptToken but result is null or empty....");
        }

    }

    /**
     * Upload variant. Only String values are signed, so File and File[] entries travel in the body
     * without being covered by validateToken. The decoded query part of url is put in front: a url
     * ending in ?id=5 gives id=5, then &, then the joined string fields.
     */
    private static void signParams(String url, Map<String, Object> params) {
        if (params == null || params.size() == 0) {
            Logger2.warn(TAG,
                    "encryptReqParams but params is null or empty....");
            return;
        }
        if (params.containsKey("validateToken")) {
            params.remove("validateToken");
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Non-string values are skipped for the signature but stay in params for the multipart
            // body.
            if (!(entry.getValue() instanceof String)) {
                continue;
            }
            paramsMap.put(entry.getKey(), (String) entry.getValue());
        }

        String toEncrypt = StringUtils2.join(paramsMap, "&");

        int queryPos = url.indexOf('?');
        // A missing '?' or one at index 0 adds no query. URLDecoder turns escapes such as %20, and
        // the + sign, back into spaces before signing.
        if (queryPos > 0) {
            String query = url.substring(queryPos + 1);
            toEncrypt = URLDecoder.decode(query) + "&" + toEncrypt;
        }

        Logger2.debug(TAG, "the str to encrpyt is : " + toEncrypt);

        if (StringUtils2.isEmpty(toEncrypt)) {
            return;
        }

        String result = EncryptToken.getInstance().encrypt(toEncrypt);

        if (!StringUtils2.isEmpty(result)) {
            Logger2.debug(TAG,
                    "EncryptToken and result is :" + result);
            params.put("validateToken", result);
        } else {
            Logger2.warn(
                    TAG,
                    "EncryptToken but result is null or empty....");
        }

    }

    /**
     * Language code of the current configuration locale, for example zh or en, sent as the lang
     * parameter.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Only a non-empty stored value replaces sessionCookie, so a cookie already held in memory is
     * never cleared here.
     */
    private static void loadCookie(Context context) {
        String cookie = PrefUtil.getString(context, "cookie", "");
        if (!StringUtils2.isEmpty(cookie)) {
            JsonPostRequest.sessionCookie = cookie;
        }
    }


    /**
     * 终止所有请求
     *
     * @param tag 不为空时只取消对应tag的请求
     */
    public static void cancelRequests(String... tag) {
        // A null queue means nothing was ever sent, so there is nothing to cancel. With no tags or
        // a null array the whole queue is stopped, and it runs again only if queueStopped is true
        // at the next startRequest. Otherwise each non-empty tag goes to cancelAll. Requests are
        // tagged with their URL, so the tags to pass are URLs, for example
        // cancelRequests(ApiUrls.cookieUrl).
        if (requestQueue != null) {
            if (tag == null || tag.length <= 0) {
                requestQueue.stop();
            } else {
                for (String t : tag) {
                    if (!StringUtils2.isEmpty(t)) {
                        requestQueue.cancelAll(t);
                        Logger2.info(TAG, "requestQueue.cancelAll(t) ===tag =  " + t);
                    }
                }
            }
        }
    }

    //启动网络请求
    private static void startRequest(final Context context, final String url, final Map params,
                              final ApiCallback callback) {
        // Queues one JSON POST. success goes to handleResponse, errors are mapped to a code and
        // message, and the cookie, timeout and headers are set before the request is added. params
        // is a raw Map because both String and Object maps come through here. The same map
        // instance reaches handleResponse, and that instance is what replayedParams matches on.
        Logger2.info(TAG, "启动网络连接");
        Logger2.info(TAG, url);
        Logger2.logMap(TAG, params);
        // The first caller's context builds the queue, and later calls reuse it whatever context
        // they pass.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        } else if (queueStopped) {
            queueStopped = false;
            requestQueue.start();
            Logger2.info(TAG, "请求队列.start方法");
        }
        JsonPostRequest request = new JsonPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger2.info(TAG, "正确的获取到网络连接数据");
                        // Records the time of this successful reply in preferences before the
                        // reply is interpreted.
                        PrefUtil.putString(context, "保存一个新的cookie保存的时间值 : " + "cookie_time", System.currentTimeMillis() + "");
                        handleResponse(context, url, params, response, callback, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A server error body, if present, is only logged as UTF-8 text; it is not passed
                // to the callback.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    byte[] data = error.networkResponse.data;
                    try {
                        Logger2.warn("LOGIN - ERROR", new String(data, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // With no callback the error is only logged.
                if (callback != null) {
                    Logger2.info(TAG, "message == " + error.getMessage());
                    String code = "-5";
                    String message = null;
                    // The branches compare exact classes, so a subclass never matches its parent's
                    // branch. ServerError gives -2, TimeoutError -3, NoConnectionError -4, and a
                    // plain NetworkError -6 with a null message. Anything else, such as
                    // AuthFailureError or ParseError, gives -5 with connect_exception.
                    if (error.getClass() == ServerError.class) {
                        message = context.getString(R.string.server_connect_unable);
                        code = "-2";

                    } else if (error.getClass() == TimeoutError.class) {
                        message = context.getString(R.string.time_out_error);
                        code = "-3";

                    } else if (error.getClass() == NoConnectionError.class) {
                        message = context.getString(R.string.no_connect_error);
                        code = "-4";

                    } else if (error.getClass() == NetworkError.class) {
                        code = "-6";
                    } else {
                        message = context.getString(R.string.connect_exception);
                        code = "-5";
                    }
                    // The callback is told twice: first the mapped message and code through
                    // notifyFailure, then the raw VolleyError through onError. onError runs even
                    // when notifyFailure stayed silent for a BaseActivity whose state is 3 or
                    // more.
                    notifyFailure(context, callback, message, code);
                    callback.onError(error);
                }
            }
        }, params);
        // The URL is the tag that cancelRequests matches.
        request.setTag(url);
        // Without a cookie the request goes out as it is; this is the case for the cookieUrl call
        // itself.
        if (!StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            request.setSendCookie(JsonPostRequest.sessionCookie);
        }


        DefaultRetryPolicy policy = null;
        // Both policies allow zero retries, so the timeout is the whole wait. timeoutMillis -1
        // gives 15000 ms, while setTimeout(30000) gives 30000 ms and logs 30.
        if (timeoutMillis <= 0) {
            Logger2.info(TAG, "设置超时时间 " + 15 + "秒,不运行连接重试");
            policy = new DefaultRetryPolicy(15 * 1000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        } else {
            Logger2.info(TAG, "设置超时时间 " + timeoutMillis / 1000 + "秒");
            policy = new DefaultRetryPolicy(timeoutMillis, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        }
        request.setRetryPolicy(policy);
        // getHeaders is called only to log what will be sent. An AuthFailureError from it is
        // printed, and the request is queued anyway.
        try {
            Map<String, String> headers = request.getHeaders();
            Logger2.info(TAG, "send headers :--------------------------------");
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                Logger2.info(TAG, entry.getKey() + ", " + entry.getValue());
            }
            Logger2.info(TAG, "send headers :--------------------------------");
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        requestQueue.add(request);
    }

    /**
     * 这个方法放在send之前调用才能执行超时时间
     */
    public static void setTimeout(int time) {
        // Read when startRequest builds the retry policy and reset to -1 by the next success or
        // failure delivery, so it has to be set right before the send it is meant for.
        timeoutMillis = time;
    }

    /**
     * Reads a reply of the form status{success, code, msg} plus data, for both Volley and
     * multipart requests. A reply with no status object is dropped without a callback, and so is
     * one whose context is a BaseActivity with state 3 or more. On success the data field goes to
     * the callback as text. On failure the code is dispatched, and unless a branch returns, the
     * method ends in notifyFailure with msg and code.
     */
    private static void handleResponse(final Context context, final String url, final Map<String, Object> params, JSONObject response, final ApiCallback callback, boolean isUpload) {
        // The marker is taken first, so it is cleared whatever happens next. replayed is true only
        // for the one reply to a request that retryAfterLogin resent.
        final boolean replayed = replayedParams.remove(params);
        Logger2.info(TAG, "onResponse_listener ======" + response.toString());
        JSONObject status = response.optJSONObject("status");
        if (status == null) {
            return;
        }

        final boolean success = status.optBoolean("success");
        final String msg = status.optString("msg");
        final String code = status.optString("code");
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            if (baseActivity == null) {
                return;
            }
            // A BaseActivity at state 3 or higher gets no callback at all, whether the reply
            // succeeded or failed.
            if (baseActivity.state >= 3) {
                return;
            }
        }
        if (success) {
            String dataStr = response.optString("data");
            Logger2.info(TAG, "正确的获取到了data部分的数据.");
            if (callback != null) {
                // A success ends any custom timeout, but only when there is a callback to receive
                // the data.
                timeoutMillis = -1;
                if (callback != null) {
                    // NoOpCallbackWithToken also gets code and msg. Other callbacks get only the
                    // data string, which optString makes empty when the data field is missing.
                    if (callback instanceof NoOpCallbackWithToken) {
                        ((NoOpCallbackWithToken) callback).onResponseWithCookieAndToken(code, msg, dataStr);
                    } else {
                        callback.onResponse(dataStr);
                    }
                }
            }
        } else {
            /*
             * 认证失败
			 */
            if ("ic0002".equals(code) && !replayed) {
                // ic0002 on a first attempt fetches a new login token and resends without telling
                // the callback yet. If the resent request gets ic0002 again, replayed is true, no
                // branch below matches, and the reply ends in the generic notifyFailure.
                retryAfterLogin(context, url, callback, params);
                return;
            }
            /*
             * 登录信息已过期
			 */
            else if ("ic00021".equals(code)) {
                // ic00021 always opens LoginActivity with back2homePage set; the cases differ only
                // in which screen is closed. When the running activity name contains
                // OrderDetailActivity, that class is finished after login opens. On any screen
                // other than the home screen, the current activity is finished first. On the home
                // screen nothing is closed. The branch then continues to notifyFailure at the end.
                ToastUtil.show(context, "登录信息已过期，请重新登录~");
                if (AppManager.getInstance().getRunningActivityName(context).contains("OrderDetailActivity")) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("back2homePage", true);
                    navigateTo(context, LoginActivity.class, bundle);
                    AppManager.getInstance().finishActivityByClass(OrderDetailActivity.class);
                } else if (!AppManager.getInstance().getRunningActivityName(context).contains("HomeActivity")) {
                    AppManager.getInstance().finishCurrentActivity();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("back2homePage", true);
                    navigateTo(context, LoginActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("back2homePage", true);
                    navigateTo(context, LoginActivity.class, bundle);
                }
            } else if ("ic0003".equals(code)) {
                // ic0003, ec0000, ec0001 and ec0003 are only logged and then reported through the
                // generic notifyFailure below. ec0002 also logs the user out first.
                Logger2.warn(TAG, "响应的code：" + code
                        + ", sessioinId超时，需要重新获取sessionId~");
            } else if ("ec0000".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code + ", 参数错误，请重试");
            } else if ("ec0001".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
            } else if ("ec0002".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code
                        + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
                MyApplication.logout(context);
            } else if ("ec0003".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
            } else if ("ec00045".equals(code)) {

                // ec00045 gives the callback an empty message, then opens BeenLogoutActivity
                // carrying the server msg. It returns before the generic handling, so the callback
                // is notified only once.
                notifyFailure(context, callback, "", code);

                Logger2.info(TAG, "ec00045:msg:" + msg + "启动一个透明的activity,在这个透明的activity中显示一个对话框,");
                Bundle bundle = new Bundle();
                bundle.putString("msg", msg);
                navigateTo(context, BeenLogoutActivity.class, bundle);

                return;
            } else if ("ec00044".equals(code) && autoReloginEnabled) {
                // ec00044 with auto re-login on gives the callback an empty message, logs out and
                // opens LoginActivity. When autoReloginEnabled is false this branch is skipped and
                // the code reaches the generic path.
                notifyFailure(context, callback, "", code);

                Logger2.info(TAG, "ec00044:msg:" + msg);
                MyApplication.logout(context);
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                navigateTo(context, LoginActivity.class, bundle);
                autoReloginEnabled = true;
                return;
            }
            // Every failure that did not return ends here: auto re-login is switched back on and
            // the callback gets the server msg and code.
            autoReloginEnabled = true;
            notifyFailure(context, callback, msg, code);
        }
    }

    /**
     * 重新登录后，然后用新的token重新连接刚刚的网络
     */
    private static void retryAfterLogin(final Context context, final String url, final ApiCallback callback, final Map<String, Object> params) {
        // Exchanges the stored user_login_token, the device id and user_phone at loginTokenUrl for
        // a new token. The returned data is stored as user_login_token, and the original request
        // is resent with the same params map. The resend goes straight to startRequest, skipping
        // the cookie check and signing, so params keeps the validateToken computed for the first
        // attempt.
        Map<String, String> paramsCopy = new HashMap<String, String>();
        paramsCopy.put("loginToken", PrefUtil.getString(MyApplication.getContext(), "user_login_token", ""));
        paramsCopy.put("commonDevice", MyApplication.getDeviceId(context));
        paramsCopy.put("phone", PrefUtil.getString(MyApplication.getContext(), "user_phone", ""));

        // Signed like any form request, but without comCode or lang.
        signParams(paramsCopy);
        startRequest(context, ApiUrls.loginTokenUrl,
                paramsCopy, new ApiCallback() {
                    @Override
                    public void onResponse(String result) {
                        Logger2.verbose("loginresult", "login token received");
                        PrefUtil.putString(context, "user_login_token", result);
                        // The marker must be in the set before startRequest, so that
                        // handleResponse finds it when the resent request's reply arrives.
                        replayedParams.add(params);
                        startRequest(context, url, params, callback);
                    }

                    @Override
                    public void onError(VolleyError e) {
                        ToastUtil.show(context, "token is null.");
                    }

                    @Override
                    public void onMessage(String message) {
                    }
                });
    }


    /**
     * Delivers a failure unless the context is a BaseActivity at state 3 or more. A CookieCallback
     * gets code and msg through onResponseWithCookie; other callbacks get only msg through
     * onMessage. Each delivery clears a custom timeout. A null callback means nothing happens, and
     * the timeout is not reset either.
     */
    private static void notifyFailure(Context context, final ApiCallback callback, final String msg, String code) {
        if (callback != null) {

            if (context instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) context;
                if (baseActivity == null) {
                    return;
                }
                if (baseActivity.state >= 3) {
                    return;
                }
            }
            if (callback instanceof CookieCallback || callback instanceof NoOpCallback) {
                ((CookieCallback) callback).onResponseWithCookie(code, msg);
                timeoutMillis = -1;
            } else {
                callback.onMessage(msg);
                timeoutMillis = -1;
            }

        }
    }

    /**
     * Multipart POST of mixed String, File and File[] values; params must be a non-null, mutable
     * map. comCode and lang are always overwritten, and the map is signed together with the url
     * query before the cookie check, so a cookie fetch followed by re-entry re-adds and re-signs
     * the same map. The upload runs on an AsyncTask thread, and its parsed reply goes through
     * handleResponse on the main thread, so status codes are handled as for send.
     */
    public static void postAsync(final Context context, final String url, final Map<String, Object> params,
                                 final ApiCallback callback) {
        params.put("comCode", AppUtils.getComCode(context));
        params.put("lang", getLanguage(context));
        signParams(url, params);
        if (StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            loadCookie(context);
        }
        if (StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            Logger2.info(TAG, "没有cookie信息,重新拿去cookie信息");

            Map<String, String> paramsCopy = new HashMap<String, String>();
            paramsCopy.put("comCode", AppUtils.getComCode(context));
            paramsCopy.put("lang", getLanguage(context));

            signParams(paramsCopy);
            startRequest(context, ApiUrls.cookieUrl,
                    paramsCopy, new ApiCallback() {
                        @Override
                        public void onResponse(String result) {
                            if (!StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
                                postAsync(context, url, params, callback);
                            } else {
                                if (callback != null) {
                                    callback.onMessage(context
                                            .getString(R.string.unable_connect_net));
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            if (callback != null) {
                                callback.onMessage(message);
                            }
                        }
                    });

            return;
        }
        // These fields carry a failure from the background thread to onPostExecute: fetch sets
        // them and returns null, and handleResult reads them.
        new AsyncTask<Void, Void, JSONObject>() {

            String errorMessage = null;
            VolleyError error = null;

            @Override
            protected void onPostExecute(JSONObject response) {
                handleResult(response);
            }

            @Override
            protected JSONObject doInBackground(Void... voids) {
                return fetch(voids);
            }

            // Builds the body entry by entry: a File becomes a file part, a String a form field,
            // and a File[] several file parts; other value types are left out. A null response, a
            // body that is not JSON, or any other exception becomes NoConnectionError with
            // net_visit_exception. MissingCookieException maps to ServerError with
            // unable_connect_net, and SocketTimeoutException to TimeoutError with time_out_error.
            protected JSONObject fetch(Void... voids) {
                try {
                    MultipartPost post = new MultipartPost(url);
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        String key = entry.getKey();
                        File file;
                        Object value = entry.getValue();
                        if (value instanceof File) {
                            file = (File) value;
                            Logger2.info(TAG, "添加文件" + file.getAbsolutePath());
                            post.addFile(key, file);
                        } else if (value instanceof String) {
                            String valueStr = (String) value;
                            Logger2.info(TAG, "添加字符串：" + valueStr);
                            post.addFormField(key, valueStr);
                        } else if (value instanceof File[]) {
                            File[] files = (File[]) value;
                            post.addFiles(key, files);
                        }
                    }

                    Logger2.info(TAG, "发送上传文件的网络请求");
                    byte[] response = post.execute();
                    if (response == null) {
                        throw new Exception("返回数据为空");
                    }
                    // The body is decoded as UTF-8 before parsing; a JSONException here is caught
                    // by the generic branch.
                    String result = new String(response, "utf-8");
                    Logger2.info(TAG, "上传文件的返回数据：" + result);
                    JSONObject object = new JSONObject(result);
                    return object;

                } catch (MissingCookieException e) {
                    e.printStackTrace();

                    errorMessage = context
                            .getString(R.string.unable_connect_net);
                    error = new ServerError();

                } catch (SocketTimeoutException localSocketTimeoutException) {
                    localSocketTimeoutException.printStackTrace();
                    errorMessage = context.getString(R.string.time_out_error);
                    error = new TimeoutError();
                } catch (Exception http) {
                    http.printStackTrace();
                    errorMessage = context
                            .getString(R.string.net_visit_exception);
                    error = new NoConnectionError();
                }
                return null;
            }

            // A parsed reply, successful or not, goes to handleResponse. Only when fetch failed
            // does the callback get onError and then onMessage with the stored error and text.
            protected void handleResult(JSONObject object) {
                super.onPostExecute(object);
                if (object != null) {
                    handleResponse(context, url, params, object,
                            callback, true);
                } else {
                    if (callback != null) {
                        callback.onError(error);
                        callback.onMessage(errorMessage);
                    }
                }
            }
        }.execute();
    }


    /**
     * Same flow as postAsync, with its own cookie check and AsyncTask. The difference is that a
     * zero-length reply also counts as a failure here, while postAsync rejects only null.
     */
    public static void postFiles(final Context context, final String url, final Map<String, Object> params,
                                 final ApiCallback callback) {
        params.put("comCode", AppUtils.getComCode(context));
        params.put("lang", getLanguage(context));
        signParams(url, params);
        if (StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            loadCookie(context);
        }
        if (StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            Logger2.info(TAG, "没有cookie信息,重新拿去cookie信息");

            Map<String, String> paramsCopy = new HashMap<String, String>();
            paramsCopy.put("comCode", AppUtils.getComCode(context));
            paramsCopy.put("lang", getLanguage(context));

            signParams(paramsCopy);
            startRequest(context, ApiUrls.cookieUrl,
                    paramsCopy, new ApiCallback() {
                        @Override
                        public void onResponse(String result) {
                            if (!StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
                                postFiles(context, url, params, callback);
                            } else {
                                if (callback != null) {
                                    callback.onMessage(context
                                            .getString(R.string.unable_connect_net));
                                }
                            }
                        }

                        @Override
                        public void onError(VolleyError e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onMessage(String message) {
                            if (callback != null) {
                                callback.onMessage(message);
                            }
                        }
                    });

            return;
        }
        new AsyncTask<Void, Void, JSONObject>() {

            String errorMessage = null;
            VolleyError error = null;

            @Override
            protected void onPostExecute(JSONObject response) {
                handleResult(response);
            }

            @Override
            protected JSONObject doInBackground(Void... voids) {
                return fetch(voids);
            }

            // The exceptions map to the same error and message pairs as in postAsync.
            protected JSONObject fetch(Void... voids) {
                try {
                    MultipartPost post = new MultipartPost(url);
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        String key = entry.getKey();
                        File file;
                        Object value = entry.getValue();
                        if (value instanceof File) {
                            file = (File) value;
                            Logger2.info(TAG, "添加文件" + file.getAbsolutePath());
                            post.addFile(key, file);
                        } else if (value instanceof String) {
                            String valueStr = (String) value;
                            Logger2.info(TAG, "添加字符串：" + valueStr);
                        } else if (value instanceof File[]) {
                            File[] files = (File[]) value;
                            post.addFiles(key, files);
                        }
                    }

                    Logger2.info(TAG, "发送上传文件的网络请求");
                    byte[] response = post.execute();
                    if (response == null || response.length == 0) {
                        throw new Exception("返回数据为空.");
                    }
                    String result = new String(response, "utf-8");
                    Logger2.info(TAG, "上传文件的返回数据：" + result);
                    return new JSONObject(result);

                } catch (MissingCookieException e) {
                    e.printStackTrace();

                    errorMessage = context
                            .getString(R.string.unable_connect_net);
                    error = new ServerError();

                } catch (SocketTimeoutException localSocketTimeoutException) {
                    localSocketTimeoutException.printStackTrace();
                    errorMessage = context.getString(R.string.time_out_error);
                    error = new TimeoutError();
                } catch (Exception http) {
                    http.printStackTrace();
                    errorMessage = context
                            .getString(R.string.net_visit_exception);
                    error = new NoConnectionError();
                }
                return null;
            }

            // A parsed reply goes through the shared status handling; a failed fetch reports error
            // first, then the message.
            protected void handleResult(JSONObject object) {
                super.onPostExecute(object);
                if (object != null) {
                    handleResponse(context, url, params, object,
                            callback, true);
                } else {
                    if (callback != null) {
                        callback.onError(error);
                        callback.onMessage(errorMessage);
                    }
                }
            }
        }.execute();

    }


    /**
     * Posts params as plain form fields, without comCode, lang or signing, and turns the reply
     * into either a saved image path or a JSON status. The cookie must already be held in memory;
     * preferences are not consulted here. Without one, a cookie is fetched from cookieUrl first,
     * and download re-enters once it is set.
     */
    public static void download(final Context context, final String url, final Map<String, String> params,
                                final String savePath, final ApiCallback callback) {
        if (!StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
            new AsyncTask<Void, Void, String>() {

                String errorMessage = null;
                VolleyError error = null;

                @Override
                protected void onPostExecute(String result) {
                    handleResult(result);
                }

                @Override
                protected String doInBackground(Void... voids) {
                    return fetch(voids);
                }

                protected String fetch(Void... voids) {
                    try {

                        MultipartPost post = new MultipartPost(url);
                        // A null or empty params map sends a body with no form fields.
                        if (params != null && params.size() > 0) {
                            for (Map.Entry<String, String> entry : params.entrySet()) {
                                String key = entry.getKey();
                                String value = entry.getValue();
                                post.addFormField(key, value);
                            }
                        }

                        byte[] response = post.execute();
                        if (response == null || response.length == 0) {
                            throw new Exception("返回的数据为空");
                        } else {
                            String path = null;
                            // Bodies over 100 bytes are first tried as an image: a decodable
                            // bitmap is saved to savePath, and the saved path is returned.
                            // Anything shorter, undecodable or unsaved is returned as UTF-8 text.
                            // For example, a 60-byte JSON error body skips decoding entirely.
                            if (response.length > 100) {
                                Bitmap bitmap = BitmapUtils.decode(response);
                                if (bitmap != null) {
                                    String savePath2 = savePath;
                                    path = BitmapUtils.save(bitmap, savePath2);
                                }
                                if (!StringUtils2.isEmpty(path)) {
                                    return path;
                                }
                            }
                            String result = new String(response, "utf-8");
                            if (!StringUtils2.isEmpty(result)) {
                                return result;
                            }
                        }
                    } catch (MissingCookieException e) {
                        e.printStackTrace();

                        errorMessage = context
                                .getString(R.string.unable_connect_net);
                        error = new ServerError();

                    } catch (SocketTimeoutException localSocketTimeoutException) {
                        localSocketTimeoutException.printStackTrace();
                        errorMessage = context.getString(R.string.time_out_error);
                        error = new TimeoutError();
                    } catch (Exception http) {
                        http.printStackTrace();
                        errorMessage = context
                                .getString(R.string.net_visit_exception);
                        error = new NoConnectionError();
                    }
                    return null;
                }

                // The result counts as a file only if it starts with File.separator and names an
                // existing file; then the path goes to onResponse. Any other non-empty text is
                // parsed as JSON and passed to handleDownloadResponse, and a parse failure is only
                // printed.
                protected void handleResult(String result) {
                    super.onPostExecute(result);
                    if (StringUtils2.isEmpty(result)
                            || !result.startsWith(File.separator)
                            || !new File(result).exists()) {
                        try {
                            if (!StringUtils2.isEmpty(result)) {
                                JSONObject object = new JSONObject(result);
                                handleDownloadResponse(context, url, params, savePath, object, callback);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        callback.onResponse(result);
                    }
                }
            }.execute();
        } else {
            // No cookie in memory: fetch one with a signed request holding only comCode and lang,
            // then retry download only if sessionCookie is non-empty afterwards.
            Logger2.info(TAG, "没有cookie信息,重新拿取cookie信息");

            Map<String, String> paramsCopy = new HashMap<String, String>();
            paramsCopy.put("comCode", AppUtils.getComCode(context));
            paramsCopy.put("lang", getLanguage(context));

            signParams(paramsCopy);

            ApiCallback cookieCall = new ApiCallback() {
                @Override
                public void onResponse(String result) {
                    if (!StringUtils2.isEmpty(JsonPostRequest.sessionCookie)) {
                        download(context, url, params, savePath, callback);
                    } else {
                        if (callback != null) {
                            callback.onMessage(context
                                    .getString(R.string.unable_connect_net));
                        }
                    }
                }

                @Override
                public void onError(VolleyError e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onMessage(String message) {
                    if (callback != null) {
                        callback.onMessage(message);
                    }
                }
            };
            startRequest(context, ApiUrls.cookieUrl, paramsCopy, cookieCall);
        }
    }

    /**
     * Status handling for a download whose reply was JSON instead of a file. A missing status
     * object is ignored. On success nothing reaches the callback, and ic0001 is only logged. On
     * failure every code ends with callback.onMessage(msg). ic0002 also logs the user out,
     * notifies the callback the way notifyFailure would but without the BaseActivity state check,
     * and opens LoginActivity; there is no token refresh or resend here.
     */
    private static void handleDownloadResponse(Context context, String url, Map<String, String> params, String savePath
            , JSONObject response, final ApiCallback callback) {
        Logger2.info(TAG, "onResponse_listener ======" + response.toString());
        JSONObject status = response.optJSONObject("status");
        if (status == null) {
            return;
        }

        final boolean success = status.optBoolean("success");
        final String msg = status.optString("msg");
        final String code = status.optString("code");

        if (success) {
            // 下载文件居然返回json数据，而且code==ic00001
            if ("ic0001".equals(code)) {
                Logger2.info(TAG, "下载文件居然返回json数据，而且code==ic00001");
                Logger2.info(TAG, "正确的获取到了data部分的数据.");
            }
        } else {
            /*
             * 认证失败
			 */
            if ("ic0002".equals(code)) {
                Logger2.warn(TAG, "请先登录再操作!");
                MyApplication.logout(MyApplication.getContext());
                if (callback != null) {
                    // A CookieCallback gets code and msg; any other callback gets msg alone.
                    // Either way the custom timeout is cleared, and the same callback receives msg
                    // again at the end of the method.
                    if (callback instanceof CookieCallback || callback instanceof NoOpCallback) {
                        ((CookieCallback) callback).onResponseWithCookie(code, msg);
                        timeoutMillis = -1;
                    } else {
                        callback.onMessage(msg);
                        timeoutMillis = -1;
                    }
                }
                Logger2.info(TAG, "跳转到登录界面");
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                navigateTo(context, LoginActivity.class, bundle);
            } else if ("ic0003".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code
                        + ", sessioinId超时，需要重新获取sessionId~");
            } else if ("ec0000".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code + ", 参数错误，请重试");
            } else if ("ec0001".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code + ", 缺少参数，或参数为空");
            } else if ("ec0002".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code
                        + ", 用户不存在,需要删除掉保存的用户信息,提示用户");
            } else if ("ec0003".equals(code)) {
                Logger2.warn(TAG, "响应的code：" + code + ", 系统错误，请稍后重试！");
            }

            if (callback != null) {
                callback.onMessage(msg);
            }
        }
    }


    /**
     * Starts activity c from the context when it is a BaseActivity. Otherwise it falls back to
     * AppManager's current activity, but only if that activity's state is 0. In every other case,
     * including a context that is not an activity while no current activity exists, the navigation
     * is only logged as failed and nothing opens.
     */
    private static void navigateTo(Context context, Class c, Bundle bundle) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivityWithBundle(c, bundle);
            Logger2.info(TAG, "在NetHelper中启动跳转到" + c.getName() + "成功");
        } else {
            BaseActivity activity = AppManager.getInstance().getCurrentActivity();
            if (activity != null && activity.state == 0) {
                Logger2.info(TAG, "在NetHelper中启动跳转到" + c.getName() + "成功");
                activity.openActivityWithBundle(c, bundle);
            } else {
                Logger2.info(TAG, "在NetHelper中启动跳转到" + c.getName() + "失败");
            }
        }

    }
}
