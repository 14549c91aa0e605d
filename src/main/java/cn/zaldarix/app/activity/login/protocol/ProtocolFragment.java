/*
 * Shows the service agreement as static HTML in a web view and lets the user agree or decline.
 * Agreeing hands control to the presenter, which drives the screen through this fragment's view
 * methods: loading, toasts, the registered-phone dialog and opening ID registration. initView must
 * run before those callbacks, because it creates the loading dialog and the confirm dialog they
 * use. setPresenter must be called before onResume or any agree click, since both use the
 * presenter.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 服务协议界面
 */
public class ProtocolFragment extends MvpBaseFragment implements ProtocolContract.View2 {

	@Bind(R.id.webview)
	WebView webView;
	@Bind(R.id.ll_btn_container)
	LinearLayout llBtnContainer;
	private LoadingDialog progressDialog;
	private ProtocolContract.Presenter presenter;
	private CommonDialog confirmDialog;
	private TextView tipsText;

	public static ProtocolFragment newInstance() {
		return new ProtocolFragment();
	}

	@Override
	public void showLoading() {
		// Checking isShowing keeps repeated calls from showing or dismissing the dialog twice.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public void hideLoading() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void showToast(String msg) {
		if (!StringUtils2.isEmpty(msg)) {
			ToastUtil.show(activity, msg);
		}
	}

	@Override
	public void showProtocol(String content) {
		// webview 防漏洞
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		// 禁用JS功能
		webView.getSettings().setJavaScriptEnabled(false);
		webView.loadDataWithBaseURL(ApiUrls.getBaseUrl(), content, "text/html", "utf-8", null);
	}

	@Override
	public void setPresenter(ProtocolContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		ButterKnife.bind(this, view);
		progressDialog = new LoadingDialog(activity);
		progressDialog.setCancelable(false);


		// tipsText is kept because it is the same view handed to the dialog, so when showPhone
		// rewrites its text the dialog shows the change.
		View tipsView = View.inflate(getActivity(), R.layout.dialog_common_tips, null);
		tipsText = (TextView) tipsView.findViewById(R.id.tv_content_tips);
		tipsText.setText("\t\t" + getString(R.string.tel_registed) + "");
		confirmDialog = new CommonDialog(getActivity(), false);
		confirmDialog.setButtonTexts(getString(R.string.retrieve_pwd), getString(R.string.comfirm));
		confirmDialog.setTipsDialogWithRight(getString(R.string.tip), tipsText, new CommonDialog.LeftClickListener() {
			// The left button opens password recovery; the right button closes the hosting
			// activity.
			@Override
			public void onLeftClick() {
				((BaseActivity) getActivity()).createInstance(ForgetPwdActivity.class);

			}
		}, new CommonDialog.RightClickListener() {
			@Override
			public void onRightClick() {
				getActivity().finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_protocol_;
	}

	@OnClick(R.id.btn_unagree)
	public void unagree() {
		getActivity().finish();
	}

	@OnClick(R.id.btn_agree)
	public void agree() {
		presenter.register();
	}

	@Override
	public void showPhone(String phone) {
		// The placeholder xxx in the registered-phone string is replaced by the phone number
		// before the dialog opens.
		tipsText.setText(("\t\t" + getActivity().getString(R.string.tel_registed)).replace("xxx", phone));
		confirmDialog.showTipsDialog();
	}

	@Override
	public void jumpToIdRegister(Bundle extras) {
		if (AppUtils.isCustomVersion(getContext())) {
			((BaseActivity) getActivity()).openActivityWithBundle(IDRegister4BeiQiActivity.class, extras);
		} else {
			((BaseActivity) getActivity()).openActivityWithBundle(IDRegisterActivity.class, extras);
		}
		// After registration starts, the login activities and this one are finished, closing the
		// login flow.
		AppManager.getInstance().finishLoginActivities();
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
		// Visibility is read again from the presenter on every resume, after the presenter's own
		// onResume has run.
		llBtnContainer.setVisibility(presenter.isButtonVisible() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroy() {
		ButterKnife.unbind(this);
		presenter = null;
		super.onDestroy();
	}
}
