/*
 * Shows a white loading screen with a title bar, a centred logo and a grey tip, then turns its
 * arguments into a page URL and hands off to the real page. On resume, loadPage runs at once if a
 * device token exists, and otherwise after a 3000 ms delay through LoadingStarter. loadPage builds
 * the URL either by creating the CreditCoder class named by coder_name and encoding coder_params,
 * or from url_params. It stores the result as url in the same bundle. On success it asks the
 * activity's navigator to open that bundle as a page and to remove this fragment; on failure it
 * finishes the activity with an error code.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.moblie.zmxy.antgroup.creditsdk.api.CreditCoder;
import com.android.moblie.zmxy.antgroup.creditsdk.api.CreditSdkApi;
import com.android.moblie.zmxy.antgroup.creditsdk.app.SDKActivity;
import com.android.moblie.zmxy.antgroup.creditsdk.util.AssetDrawableLoader;
import com.android.moblie.zmxy.antgroup.creditsdk.util.CreditLogger;
import com.pelrilia.zmxy.mobile.android.container.ui.TitleBar;

public class LoadingFragment extends Fragment {

  private CreditSdkApi sdkApi = null;
  TextView tipView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RelativeLayout layout = new RelativeLayout(getActivity());
    layout.setLayoutParams(new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    layout.setBackgroundColor(Color.WHITE);
    layout.addView(new TitleBar(getActivity(), null));
    ImageView logo = new ImageView(getActivity());
    // Converts dp to pixels for the logo; e.g. at a density of 2.0, 79 dp becomes 158 px high, and
    // 66.3 dp becomes 132 px wide once the int cast drops the fraction.
    int logoHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 79, getResources().getDisplayMetrics());
    int logoWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66.3f, getResources().getDisplayMetrics());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    logo.setLayoutParams(params);
    // This id lets the tip text be placed below the logo through the BELOW rule.
    logo.setId(2015);
    logo.setImageDrawable(AssetDrawableLoader.loadDrawable(getActivity(),
        "image/logo.png"));
    layout.addView(logo);

    tipView = new TextView(getActivity());
    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
    params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.BELOW, 2015);
    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    params.topMargin = margin;
    tipView.setLayoutParams(params);
    tipView.setTextColor(Color.parseColor("#cccccc"));
    String tipText;
    // The arguments are assumed present, as openPage sets them; a null bundle would throw here.
    Bundle args = getArguments();
    if (args.containsKey("loading_tips")) {
      tipText = args.getString("loading_tips");
    } else {
      tipText = "正在加载...";
    }
    // Covers a key that is present but holds a null or empty value, which the containsKey check
    // lets through.
    if (TextUtils.isEmpty(tipText)) {
      tipText = "正在加载...";
    }
    tipView.setText(tipText);
    layout.addView(tipView);
    return layout;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CreditLogger.getInstance().info("devtrace", "loading destroy");
  }

  @Override
  public void onPause() {
    super.onPause();
    CreditLogger.getInstance().info("devtrace", "loading pause");
  }

  @Override
  public void onResume() {
    super.onResume();
    CreditLogger.getInstance().info("devtrace", "loading resume");

    // Without a token, the delayed run calls loadPage once and does not check the token again.
    if (CreditSdkApi.deviceInfo.device_token != null) {
      loadPage();
    } else {
      new Handler().postDelayed(new LoadingStarter(this), 3000);
    }

  }

  /**
   * Package-private so that LoadingStarter can call it from the delayed run.
   */
  final void loadPage() {
    Bundle args = getArguments();
    boolean error = false;
    if (args.containsKey("coder_name")) {
      String coderClassName = args.getString("coder_name");
      Bundle coderArgs = args.getBundle("coder_params");

      try {
        // The named class must implement CreditCoder and have an accessible no-argument
        // constructor; a missing class, a failed cast or a throw from encode or buildUrl is logged
        // and marks the load as failed.
        Class coderClass = Class.forName(coderClassName);
        CreditCoder coder = (CreditCoder) coderClass.newInstance();
        Bundle res = coder.encode(coderArgs);
        String url = CreditSdkApi.buildUrl(res);
        args.putString("url", url);
      } catch (Exception e) {
        CreditLogger.getInstance().logError("LoadingFragment", e.getMessage());
        error = true;
      }
    } else if (args.containsKey("url_params")) {
      String url = CreditSdkApi.buildUrl(args.getBundle("url_params"));
      args.putString("url", url);
    } else {
      // Neither coder_name nor url_params is present, so there is nothing to build a URL from.
      error = true;
    }
    // The delayed run can arrive after the fragment has been removed, and in that case nothing
    // more happens.
    if (isAdded()) {
      if (error) {
        CreditLogger.getInstance().info("devtrace","loading error");
        Intent intent = new Intent();
        Bundle issueIntentBundle = new Bundle();
        issueIntentBundle.putString("errorCode" , "008000");
        intent.putExtras(issueIntentBundle);
        // The failure is reported through the errorCode extra, while the result code stays
        // RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
      } else {
        CreditLogger.getInstance().debug("ZHIMA_loading", "url is " + args.getString("url"));
        // Without coder_name, the navigator's openPage takes its ContainerFragment branch with
        // this bundle, which now carries url, and the next call removes this loading screen.
        args.remove("coder_name");//remove this info in case of endless bundle-parse
        ((SDKActivity) getActivity()).getManager().openPage(args);
        ((SDKActivity) getActivity()).getManager().closeFragment(this);
      }
    }
  }
}
