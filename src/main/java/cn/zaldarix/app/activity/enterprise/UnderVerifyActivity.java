/*
 * Shows a screen of text fields with history, apply and cancel actions, plus a confirmation dialog
 * for cancelling. setupViews registers the activity as listener on the history text and both
 * buttons. widgetClick toasts for history and apply, and opens the dialog for cancel.
 * showCancelDialog builds a fresh dialog each time and registers the activity on its two buttons
 * too, so their taps come back through widgetClick, where both only dismiss it.
 */
package cn.zaldarix.app.activity.enterprise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.ToastUtil;

public class UnderVerifyActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView historyText;
    private TextView takeTimeText;
    private TextView returnTimeText;
    private TextView useCarPositionText;
    private TextView carTypeText;
    private TextView cardNumText;
    private TextView carInfoText;
    private PercentLinearLayout rootLayout;
    private Button cancelButton;
    private Button applyButton;
    private Dialog cancelDialog;
    private Button cancelDialogButton;
    private Button applyDialogButton;

    @Override
    public void initViews() {
        setupViews();
    }

    private void setupViews() {
        rootLayout = findView(R.id.pll_root);
        toolbar = findView(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.under_apply);

        historyText = findView(R.id.tv_history1);
        historyText.setOnClickListener(this);

        takeTimeText = findView(R.id.tv_take_time);
        returnTimeText = findView(R.id.tv_return_time);
        useCarPositionText = findView(R.id.tv_use_car_position);
        carTypeText = findView(R.id.tv_car_type1);
        cardNumText = findView(R.id.tv_card_num);
        carInfoText = findView(R.id.tv_car_info);

        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);

        applyButton = findView(R.id.btn_apply);
        applyButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        String text = "";
        switch (v.getId()) {
            // The two dialog button ids can only arrive after showCancelDialog has registered
            // them, so cancelDialog is set whenever these branches run, and both just close it.
            case R.id.btn_apply_dialog:
                cancelDialog.dismiss();
                return;
            case R.id.btn_cancel_dialog:
                cancelDialog.dismiss();
                return;
            case R.id.btn_apply:
                text = "sure";
                break;
            case R.id.tv_history1:
                text = "history";
                break;
            case R.id.btn_cancel:
                showCancelDialog();
                return;
            default:
                return;
        }
        ToastUtil.show(getApplicationContext(), text);
    }

    /**
     * Every tap on btn_cancel builds a new Dialog, so cancelDialog and the two dialog button
     * fields always point to the most recently built one.
     */
    private void showCancelDialog() {
        int screenWidth = DimenUtils.getInstance(this).getScreenWidth();
        cancelDialog = new Dialog(this, R.style.update_dialog);
        cancelDialog.setContentView(R.layout.layout_cancel_enterprise1);
        // Touching outside cancels the dialog, and the listener attached here does nothing, so
        // cancelling only closes it.
        cancelDialog.setCanceledOnTouchOutside(true);
        cancelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        Window dialogWindow = cancelDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The integer division runs before the multiply. A 1080-pixel-wide screen gives 1080 / 6 =
        // 180 and 180 * 5 = 900, while 1000 pixels gives 166 * 5 = 830.
        lp.width = (int) (screenWidth / 6 * 5); // 宽度
        dialogWindow.setAttributes(lp);

        // The buttons are looked up in the dialog's own content view, which exists only after
        // setContentView above.
        cancelDialogButton = (Button) cancelDialog.findViewById(R.id.btn_cancel_dialog);
        cancelDialogButton.setOnClickListener(this);
        applyDialogButton = (Button) cancelDialog.findViewById(R.id.btn_apply_dialog);
        applyDialogButton.setOnClickListener(this);

        cancelDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_under_verify;
    }
}
