/*
 * Drives the personal-center page. On every resume it reads the stored login_user preference to
 * set login state, and when that is non-empty it fetches user info. Logout and credit
 * authorization go through a CreditApi model. Authorization first queries the backend by phone,
 * launches the SDK from the host activity only when no score comes back, and then submits the
 * SDK's returned bundle to the backend for the final score. Requests show the loading dialog and
 * hide it in their callbacks.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.api.CreditApi;
import cn.zaldarix.app.facade.ZhimaDelegate;
import cn.zaldarix.app.bean.AuthorizeBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class MimePresenter implements MimeContract.Presenter {
    private final String TAG = "MimePresenter";
    private Context context;
    private MimeContract.View2 view;
    private CreditApi model;
    private CreditApp creditApp;


    public MimePresenter(Context context, MimeContract.View2 view, CreditApp creditApp) {
        this.context = context;
        this.view = view;
        this.creditApp = creditApp;
        // The model is created here rather than passed in, so every presenter uses ZhimaDelegate.
        this.model = new ZhimaDelegate();
        // This is the view's only link to the presenter; the activity keeps no reference.
        view.setPresenter(this);
    }

    @Override
    public void onResume() {
        checkLoginState();
    }

    private void checkLoginState() {
        // Logged in means a non-empty stored login_user value, which loadUserInfo rewrites on
        // every successful fetch.
        boolean isLogin = !StringUtils2.isEmpty(PrefUtil.getString(context, "login_user", ""));
        view.setLoginState(isLogin);
        if (isLogin) {
            loadUserInfo();
        }

    }

    @Override
    public void loadUserInfo() {
        view.showLoading();
        model.fetchAuthInfo(context, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                // A null bean means the response could not be turned into a user, which is handled
                // as incomplete info.
                UserBean userBean = JsonUtil.fromJson(result, UserBean.class);
                if (userBean != null) {
                    // Storing the raw JSON keeps the next checkLoginState reporting logged in.
                    PrefUtil.putString(context, "login_user", result);
                    view.showUserInfo(userBean);
                } else {
                    //用户信息不完整，退出登录并刷新登录状态
                    view.showToast(context.getString(R.string.user_info_not_full));
                    MyApplication.logout(context);
                    // Rechecks right after logging out so the view switches to the logged-out
                    // layout.
                    checkLoginState();
                }
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                view.hideLoading();
                // The error dialog is shown for every code; "ec0002" additionally triggers a login
                // recheck.
                view.showConfirmDialog(code, msg);
                if("ec0002".equals(code)){//重新检查登录状态
                    checkLoginState();
                }
            }
        });
    }

    @Override
    public void logout() {
        view.showLoading();
        // The request runs before the local session is cleared; on failure the user stays logged
        // in and only sees the message.
        model.fetchCreditStatus(context, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                MyApplication.logout(context);
                view.goHome();
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void authorizeZhiMa(final String phone) {
        view.showLoading();
        model.getCreditByPhone(context, phone, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                final AuthorizeBean authorize = JsonUtil.fromJson(result, AuthorizeBean.class);
                if (authorize == null) {
                    return;
                }
                // An existing score is shown straight away. Otherwise the backend's appId, sign
                // and params are used to launch the SDK flow.
                if (!StringUtils2.isEmpty(authorize.zmScore)) {//芝麻信用分存在
                    view.showZhiMaResult(authorize.zmScore, authorize.scoreLine, "授权成功", true);
                } else {//芝麻信用分不存在，需要前往app授权
                    // scoreLine is carried along so the failure and result screens can still show
                    // it.
                    startZhiMaAuth(view.getHostActivity(), authorize.appId, authorize.sign, authorize.params, phone, authorize.scoreLine);
                }
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }

    private void startZhiMaAuth(final Activity host, String appId, String sign, String params, final String phone, final String scoreLine) {
        //启动芝麻信用APP进行授权并接收返回结果。
        model.authenticate(host, creditApp, appId, params, sign, new ICreditListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // Copies each bundle entry as a string, then adds the phone, which overrides any
                // phone key the bundle carried.
                Map<String, String> params = new HashMap<>();
                for (String key : bundle.keySet()) {
                    params.put(key, bundle.getString(key));
                }
                params.put("phone", phone);
                submitAuth(params, scoreLine);
            }

            @Override
            public void onError(Bundle bundle) {
                view.hideLoading();
                // Joins every value followed by ';'. For example, two entries "a" and "b" give
                // "a;b;", and an empty bundle gives "".
                StringBuilder error = new StringBuilder();
                for (String key : bundle.keySet()) {
                    error.append(bundle.getString(key));
                    error.append(";");
                }
                String errorMsg = "";
                if (!StringUtils2.isEmpty(error.toString())) {
                    errorMsg = error.toString();
                }
                // A failure is reported with score "0" and the scoreLine from the first query.
                view.showZhiMaResult("0", scoreLine, errorMsg, false);

            }

            @Override
            public void onCancel() {
                // Cancelling only hides the loading dialog; no result screen opens.
                view.hideLoading();
            }
        });
    }

    private void submitAuth(Map<String, String> params, final String scoreLine) {
        //将授权成功的结果提交给后台做进一步的查询。
        model.getCreditByParams(context, params, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                AuthorizeBean authorize = JsonUtil.fromJson(result, AuthorizeBean.class);
                view.hideLoading();
                if (authorize == null) {
                    // A response that does not parse is still shown as a failure, keeping the
                    // earlier scoreLine.
                    view.showZhiMaResult("0", scoreLine, "", false);
                    return;
                }
                view.showZhiMaResult(authorize.zmScore, authorize.scoreLine, "授权成功", true);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                view.hideLoading();
                // Only "ec00117" opens the failure screen; any other error code just hides the
                // loading dialog.
                if ("ec00117".equals(code)) {
                    view.showZhiMaResult("0", scoreLine, msg, false);
                }
            }
        });
    }
}
