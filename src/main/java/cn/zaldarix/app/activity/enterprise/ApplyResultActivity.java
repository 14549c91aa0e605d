/*
 * Shows the outcome of a car-use application. readIntentExtras reads the grc_success flag, and
 * setupResultView then adds either the success fragment, with a back-to-home toolbar and a visible
 * cancel menu, or the failure fragment with a title-only toolbar. It also builds the
 * cancel-use-car confirmation dialog that a tap on the menu opens. initViews binds the views first
 * because setupResultView uses them, and the back key leaves the screen only after a success.
 */
package cn.zaldarix.app.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.fragment.enterprise.ApplyFailFragment;
import cn.zaldarix.app.fragment.enterprise.ApplySuccessFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.ToastUtil;

/**
 * 申请用车结果
 */
public class ApplyResultActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    @Bind(R.id.ll_container)
    public LinearLayout ll_container;

    @Bind(R.id.tv_menu)
    public TextView tv_menu;

    /**
     * Starts false, so the failure view is shown when no extras arrive.
     */
    private boolean isSuccess = false;
    private CommonDialog dialog;

    @Override
    public void initViews() {
        ButterKnife.bind(this);
        readIntentExtras();
        setupResultView();
    }

    private void setupResultView() {
        FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
        if (isSuccess) {
            toolbar.setNavigationIcon(R.drawable.backtohome);
            tv_menu.setVisibility(View.VISIBLE);
            ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.apply_car_success, new ToolbarHelper.BackListener() {
                @Override
                public void onBack() {
                    openActivityAndFinish(HomeActivity.class);
                }
            });
            fragment.add(R.id.ll_container, new ApplySuccessFragment());

        } else {
            tv_menu.setVisibility(View.GONE);
            ToolbarHelper.setupTitleOnlyToolbar(this, toolbar, R.string.apply_fail);
            fragment.add(R.id.ll_container, new ApplyFailFragment());
        }
        fragment.commit();
        // The dialog is built for both outcomes, although only the success layout shows the menu
        // that opens it.
        dialog = new CommonDialog(this,false);
        View view = View.inflate(this, R.layout.dialog_quit_use_car, null);
        dialog.setTipsDialogWithRight("取消用车说明", view, new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                dialog.dismissDialog();
                ToastUtil.show(ApplyResultActivity.this, "确定,返回预约用车页,此订单在订单历史页中作为取消订单状态展示。");
            }
        });
        dialog.setButtonTexts("取消", "确认");

    }

    private void readIntentExtras() {
        isSuccess = false;
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle data = intent.getExtras();
        if (data == null) return;
        // If extras exist but lack the grc_success key, the default of true selects the success
        // view. A missing intent or missing extras leaves the flag false.
        isSuccess = data.getBoolean("grc_success", true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_result;
    }

    @Override
    public void widgetClick(View v) {

    }


    @OnClick(R.id.tv_menu)
    public void cancelUseCar(TextView view) {
        ToastUtil.show(this, "取消用车,用车人出车后（开门后），取消订单按钮不显示。");
        dialog.showTipsDialog();

    }


    @Override
    public void onBackPressed() {
        // On the failure screen the back key does nothing, so the user cannot leave this way.
        if (isSuccess)
            super.onBackPressed();

    }
}
