/*
 * Shows the detail page of one campaign, passed in as a serialized GiftsBean, and offers a menu
 * action that depends on the campaign type. initViews reads the bean and decides whether tv_menu
 * is shown. Each onResume posts the campaign id and company code to the detail URL with OkHttp,
 * and the response body travels through the main-thread handler to showDataOnWebview, which
 * renders it as HTML with JavaScript off. A menu tap is routed by campaignType to the recharge
 * check, the share screen or the personal center, and users with no saved login go to
 * LoginActivity instead.
 */
package cn.zaldarix.app.activity.actmsg;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情界面
 */
public class ActDetailActivity extends BaseActivity {

    /**
     * Stays null when the intent has no extras; requestActDetail then skips the request and the
     * menu stays hidden.
     */
    private GiftsBean gift;

    /**
     * The three views below are filled by ButterKnife.bind in initViews and set to null by unbind
     * in onDestroy.
     */
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_menu)
    TextView mTvMenu;

    @Override
    public void initViews() {
        // Binding has to come first so toolbar and mTvMenu are non-null for the setup calls below.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                gift = (GiftsBean) bundle.getSerializable("giftsBean");
                Logger2.debug(TAG, "GiftsBean : " + gift);
            }
        }
        ToolbarHelper.setupToolbar(this, toolbar, R.string.act_detail);
        // The menu shows only for an active campaign (status 1) of type 1, 3, 4 or 5. For example,
        // status 1 with type "2", or status 0 with type "1", hides it. When status is 1,
        // campaignType must be non-null because equals is called on it.
        if (gift != null && gift.status == 1
                && (gift.campaignType.equals("1")
                || gift.campaignType.equals("3")
                || gift.campaignType.equals("4")
                || gift.campaignType.equals("5")
        )) {
            setMenuVisible(true);
        } else {
            setMenuVisible(false);
        }
    }

    /**
     * Turning off both the listener and the clickable flag keeps the invisible view from reacting
     * to taps. INVISIBLE still keeps its space in the layout.
     */
    private void setMenuVisible(boolean visible) {
        if (visible) {
            mTvMenu.setVisibility(View.VISIBLE);
            mTvMenu.setClickable(true);
            mTvMenu.setOnClickListener(this);
        } else {
            mTvMenu.setVisibility(View.INVISIBLE);
            mTvMenu.setClickable(false);
            mTvMenu.setOnClickListener(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_detail;
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * The tv_menu branch dereferences gift, which is non-null whenever setMenuVisible(true)
     * attached the listener.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                // Types 1 and 5 need a login and then the server recharge check. Type 3 needs a
                // login and opens sharing with the campaign id. Type 4 opens MimeActivity with no
                // login check. A non-empty "login_user" preference counts as logged in.
                if (gift.campaignType.equals("1") || gift.campaignType.equals("5")) {
                    String user = PrefUtil.getString(getApplicationContext(), "login_user", "");
                    if (!StringUtils2.isEmpty(user)) {
                        checkAccountInfo();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else if (gift.campaignType.equals("3")) {
                    String user = PrefUtil.getString(getApplicationContext(), "login_user", "");
                    if (!StringUtils2.isEmpty(user)) {
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        // The key is spelled "campaginId" here, and the receiving screen must read
                        // the same spelling.
                        bundle.putString("campaginId",gift.campaignId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                    }
                } else if (gift.campaignType.equals("4")) {
                    startActivity(new Intent(getApplicationContext(),MimeActivity.class));
                }
                break;
        }
    }

    /**
     * Requesting here, not in initViews, reloads the page each time the activity returns to the
     * foreground, for example after coming back from login or sharing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestActDetail();
    }

    /**
     * With recharge true it opens BalanceActivity. With false and orderChargeType "0" (also the
     * default when unset) it opens AccountInfoActivity. With "1" it opens AccountInfoActivity if
     * any of the six prepaid-company checks passes, otherwise AccountInfoPayAfterActivity. Any
     * other flag value opens nothing.
     */
    private void checkAccountInfo() {
        NetHelper.send(this, ApiUrls.URL_RECHARGE_CHECK, null, new NoOpCallback() {
            @Override
            public void onResponseWithCookie(String response, String cookie) {
                // A non-empty cookie string from the response is shown to the user as a toast.
                if (!StringUtils2.isEmpty(cookie)) {
                    ToastUtil.show(getApplicationContext(), cookie);
                }
            }

            @Override
            public void onResponse(String response) {

                if (!StringUtils2.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optBoolean returns false when "recharge" is missing or not a boolean, so
                        // such a reply follows the unpaid path.
                        boolean isPaid = jsonObject.optBoolean("recharge");

                        if (isPaid) {
                            ActDetailActivity.this.openActivity(BalanceActivity.class);
                        } else {
                            String flag = PrefUtil.getString(getApplicationContext(), "orderChargeType", "0");
                            if (flag.equals("0")) {
                                ActDetailActivity.this.openActivity(AccountInfoActivity.class);
                            } else if (flag.equals("1")) {
                                if (AppUtils.isPrepaidCompany1(MyApplication.getContext())
                                        || AppUtils.isPrepaidCompany2(MyApplication.getContext())
                                        || AppUtils.isPrepaidCompany3(MyApplication.getContext())
                                        || AppUtils.isPrepaidCompany4(MyApplication.getContext())
                                        || AppUtils.isPrepaidCompany5(MyApplication.getContext())
                                        || AppUtils.isPrepaidCompany6(MyApplication.getContext())) {
                                    ActDetailActivity.this.openActivity(AccountInfoActivity.class);
                                } else {
                                    ActDetailActivity.this.openActivity(AccountInfoPayAfterActivity.class);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Request errors are dropped silently, so the tap simply has no visible effect.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Builds a new client with 15-second connect, write and read timeouts on every call, and posts
     * the form fields id and comCode.
     */
    private void requestActDetail() {
        if (gift != null) {
            FormBody formBody = new FormBody.Builder()
                    .add("id", gift.campaignId)
                    .add("comCode", AppUtils.getComCode(this))
                    .build();
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(ApiUrls.URL_ACT_DETAIL)
                    .post(formBody)
                    .build();
            // enqueue runs the callbacks on an OkHttp background thread, so the HTML is handed to
            // the main-thread handler before it touches the WebView.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On failure the error is only logged, and the WebView keeps whatever it
                    // showed before.
                    Logger2.error(TAG, "OKHttpClient onFailure() e: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses are ignored. string() reads the whole body into memory and
                    // closes it.
                    if (response.isSuccessful()) {
                        String allData = response.body().string();
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = allData;
                        handler.sendMessage(msg);
                    }
                }
            });
        } else {
            Logger2.error(TAG, "bean is null. reqNet fail");
        }
    }

    /**
     * Created on the main thread without an explicit looper, so it is bound to the main looper;
     * message 0 carries the response HTML as its obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    showDataOnWebview((String) msg.obj);
                    break;
            }
        }
    };

    private void showDataOnWebview(String allData) {
        // A response can arrive after onDestroy has set webview to null through unbind, so the
        // method returns early then, or when the inherited state value is 3 or higher.
        if (webview == null || this == null || state >= 3) {
            Logger2.debug(TAG, "webview is null. or activity is destoryed showDataOnWebview() fail.");
            return;
        }
        if (!StringUtils2.isEmpty(allData)) {
            // The three named JavaScript interfaces are removed and JavaScript is turned off
            // before the server HTML loads, so the page is shown as markup without running script.
            webview.removeJavascriptInterface("searchBoxJavaBridge_");
            webview.removeJavascriptInterface("accessibility");
            webview.removeJavascriptInterface("accessibilityTraversal");
            webview.getSettings().setJavaScriptEnabled(false);

            Logger2.debug(TAG, "allData :" + allData);
            // Relative links and images in the HTML resolve against the API base URL. The null
            // last argument leaves no separate history URL.
            webview.loadDataWithBaseURL(ApiUrls.getBaseUrl(), allData, "text/html", "utf-8", null);
        }

    }


}
