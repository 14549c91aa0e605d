/*
 * Shows a help page in a WebView under a toolbar whose title follows the page title. The URL comes
 * from the "urlStr" intent extra. When that extra is empty, the URL is the help-center address
 * plus the company code and a token built from it. Both the toolbar back button and the system
 * back key step back through web history before closing the activity.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import android.net.http.SslError;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.webview) WebView webView;

	private String url = "";
	private TextView titleView;

	@Override
	public void initViews() {
		ButterKnife.bind(this);
		// The returned title view is kept so the page-title callback can replace the fixed
		// help-center caption.
		titleView = ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.help_center,
				new ToolbarHelper.BackListener() {
					@Override
					public void onBack() {
						goBackOrFinish();
					}
				});
		titleView.setSingleLine(true);

		String urlStr = getIntent().getStringExtra("urlStr");
		// Worked example: with comCode "A1" the URL is HELP_CENTER_URL +
		// "?comCode=A1&validateToken=" + encrypt("comCode=A1"), so the token is built from exactly
		// the query pair it accompanies.
		if (StringUtils2.isEmpty(urlStr)) {
			String comCode = AppUtils.getComCode(this.getApplication());
			this.url = ApiUrls.HELP_CENTER_URL +
					"?comCode=" + comCode +
					"&validateToken=" + EncryptToken.getInstance().encrypt("comCode=" + comCode);
		} else {
			url = urlStr;
		}

		Logger2.log("nihao", url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书错误时取消加载
				super.onReceivedSslError(view, handler, error);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (titleView != null) {
					// The page title replaces the caption only when the inherited state is 0 and
					// the title is non-empty; a 14-character title is cut to its first 10
					// characters plus "..", 12 in all.
					if (state == 0 && !StringUtils2.isEmpty(title)) {
						if (title.length() > 10) {
							title = new StringBuilder(title.substring(0, 10)).append("..").toString();
						}
						titleView.setText(title);
					}
				}
			}
		});
		// The extra header goes with this initial loadUrl request.
		Map<String, String> extraHeaders = new HashMap<>();
		extraHeaders.put("versionCode", "56");
		webView.loadUrl(url, extraHeaders);
	}

	/**
	 * Used by both back paths, so each press pops one page of web history and only an empty
	 * history finishes the activity.
	 */
	private void goBackOrFinish() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding nulls webView and toolbar before the base class finishes destruction.
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		goBackOrFinish();
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_help_center;
	}
}
