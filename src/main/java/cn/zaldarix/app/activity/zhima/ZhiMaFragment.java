/*
 * Shows the result of an authorization. initView binds the views first, then readArguments copies
 * score, scoreLine, msg and isSuccess from the fragment arguments, and updateView sets the gauge
 * value, a success or failure title and a description built from those values. The use-car button
 * opens the map page if it is not already open and closes MimeActivity; the back control finishes
 * the host activity.
 */
package cn.zaldarix.app.activity.zhima;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.views.ZhiMaView;

import feezu.wcz_lib.util.StringUtils2;

public class ZhiMaFragment extends MvpBaseFragment {

    @Bind(R.id.zhima_view)
    ZhiMaView zhima_view;

    @Bind(R.id.authorize_tv)
    TextView authorize_tv;

    @Bind(R.id.authorize_desc_tv)
    TextView authorize_desc_tv;

    @Bind(R.id.use_car_commit)
    TextView use_car_commit;

    /**
     * These defaults hold only when there is no arguments bundle. With a bundle, a missing key
     * makes getString return null and replace them.
     */
    private String score = "0";
    private String scoreLine = "0";
    private String message;
    private boolean isSuccess = false;

    public static ZhiMaFragment newInstance(Bundle arguments) {
        ZhiMaFragment fragment = new ZhiMaFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhi_ma;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        ButterKnife.bind(this, contentView);
        readArguments();
        updateView();
    }

    private void updateView() {
        authorize_desc_tv.setText(buildAuthorizeDesc());
        if (isSuccess) {
            authorize_tv.setText("认证成功");
            // On success with a non-empty score, the gauge shows the parsed score, otherwise 350.
            // On failure it always shows 0. score must be a decimal integer string, because
            // parseInt throws NumberFormatException on anything else.
            zhima_view.setValue(!StringUtils2.isEmpty(score) ? Integer.parseInt(score) : 350);
        } else {
            authorize_tv.setText("认证失败");
            zhima_view.setValue(0);
        }
    }

    private String buildAuthorizeDesc() {
        StringBuilder sb = new StringBuilder();
        String surplus;
        if (isSuccess) {
            // Example: score "700" with scoreLine "650" gives the congratulation text. Score "600"
            // gives the text saying 650 points or more are needed. On failure, a non-empty msg
            // plus a full-width comma comes before that text.
            if (!StringUtils2.isEmpty(score) && !StringUtils2.isEmpty(scoreLine)
                    && Integer.parseInt(score) >= Integer.parseInt(scoreLine)) {
                surplus = "恭喜您获得了免保证金的特权";
            } else {
                surplus = scoreLine + "分以上才能享受免保证金的特权哟";
            }
        } else {
            sb.append(StringUtils2.isEmpty(message) ? "" : message + "，");
            surplus = scoreLine + "分以上才能享受免保证金的特权哟";
        }
        sb.append(surplus);
        return sb.toString();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            score = arguments.getString("score");
            scoreLine = arguments.getString("scoreLine");
            message = arguments.getString("msg");
            isSuccess = arguments.getBoolean("isSuccess");
        }
    }

    @OnClick({R.id.use_car_commit})
    public void onUseCar() {
        // The map page opens only when AppUtils reports that it is not already open. MimeActivity
        // is finished in either case.
        if (!AppUtils.isMapPageOpen(getContext())) {
            hostActivity.openActivity(PayAfterMapActivity.class);
        }
        AppManager.getInstance().finishActivityByClass(MimeActivity.class);
    }

    @OnClick({R.id.zhima_back})
    public void onBack() {
        hostActivity.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
