/*
 * Opens the charging web page in a WebView. initData asks the H5 endpoint, with no parameters, for
 * an H5Bean. showPage then makes its url absolute, appends the token and loads the page. The
 * toolbar title starts as 車輛充电 and is then replaced by each page's own title, cut to ten
 * characters. Back, from the toolbar or the device, first walks back through the WebView history
 * and closes the screen only when there is none.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.net.Uri;
import android.net.http.SslError;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.H5Bean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.LoadingCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 车辆充电: the charging service's web page. The server hands out the page address and a token for
 * the logged-in user (H5Bean); the page is opened with that token.
 */
public class H5Activity extends BaseActivity {

    private WebView webView;
    private TextView titleView;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        // The returned title view is kept so onReceivedTitle can change it. It may be null, and
        // each use checks for that.
        titleView = ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.app_name,
                new ToolbarHelper.BackListener() {
                    @Override
                    public void onBack() {
                        goBackOrFinish();
                    }
                });
        if (titleView != null) {
            titleView.setText("车辆充电");
            titleView.setSingleLine(true);
        }
        webView = (WebView) findView(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a wide viewport and overview mode, the page lays out at its own declared width and
        // is zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a bad certificate is not shown.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title replaces the toolbar text only while state is 0 and the title is
                // non-empty. A title longer than ten characters is cut, so a 14-character title
                // becomes its first 10 characters plus "..".
                if (titleView != null && state == 0 && !StringUtils2.isEmpty(title)) {
                    if (title.length() > 10) {
                        title = title.substring(0, 10) + "..";
                    }
                    titleView.setText(title);
                }
            }
        });
        loadingDialog = new LoadingDialog(this, "加载中...");
    }

    @Override
    protected void initData() {
        loadPage();
    }

    private void loadPage() {
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.H5_URL, null, new LoadingCallback(this, loadingDialog, getString(R.string.net_visit_exception)) {
            @Override
            protected void onData(String result) {
                // A missing body, an unparsable answer or an empty url all stop here with a toast,
                // and no page is loaded.
                H5Bean bean = StringUtils2.isEmpty(result) ? null : (H5Bean) JsonUtil.fromJson(result, H5Bean.class);
                if (bean == null || StringUtils2.isEmpty(bean.url)) {
                    ToastUtil.show(getApplicationContext(), "页面地址获取失败");
                    return;
                }
                showPage(bean);
            }

            @Override
            protected void retry() {
                loadPage();
            }
        });
    }

    /**
     * The token goes along as the query parameter "token"; a relative address is taken from the
     * server.
     */
    private void showPage(H5Bean bean) {
        String url = bean.url;
        // A relative address is joined to the base url. "charge/index" becomes base +
        // "/charge/index", while "/charge/index" is joined without a second slash. Absolute http
        // and https urls are left as they are.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = ApiUrls.getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
        }
        if (!StringUtils2.isEmpty(bean.token)) {
            // Uri.Builder encodes the token and appends it after ? or &, as the url needs, keeping
            // any query the url already has.
            url = Uri.parse(url).buildUpon().appendQueryParameter("token", bean.token).build().toString();
        }
        Logger2.debug(TAG, "H5 url : " + url);
        webView.loadUrl(url);
    }

    private void goBackOrFinish() {
        // Both toolbar back and device back come here, so either one steps back in the page
        // history first.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed in case loadPage is still showing it. The WebView is then
        // stopped and destroyed before super.onDestroy.
        loadingDialog.dismiss();
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
