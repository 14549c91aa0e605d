/*
 * Sets up a screen of five tappable rows and several text fields taken from activity_modify_apply.
 * initViews titles the toolbar and registers the activity as click listener on the rows, and
 * widgetClick answers each row tap with a toast carrying that row's number, from 1 to 5. Nothing
 * is loaded or sent.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.ToastUtil;

public class ModifyApplyActivity extends BaseActivity {
    private Toolbar toolbar;
    private PercentRelativeLayout takeTimeLayout;
    private PercentRelativeLayout returnTimeLayout;
    private PercentRelativeLayout takePleaseLayout;
    private PercentRelativeLayout carBelongLayout;
    private PercentRelativeLayout cardNumberLayout;
    private TextView takeCarTimeText;
    private TextView returnCarTimeText;
    private TextView usingCarPleaseText;
    private TextView carTypeText;
    private TextView cardNumText;
    private EditText contentEdit;

    @Override
    public void initViews() {
        setupViews();
    }

    /**
     * Titles the toolbar with modify_supply and collects the views. The five
     * setOnClickListener(this) calls are what let widgetClick see row taps.
     */
    private void setupViews() {
        toolbar = findView(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.modify_supply);

        takeTimeLayout = findView(R.id.prl_take_time1);
        returnTimeLayout = findView(R.id.prl_return_time1);
        takePleaseLayout = findView(R.id.prl_take_please1);
        carBelongLayout = findView(R.id.prl_car_belong1);
        cardNumberLayout = findView(R.id.prl_card_number1);

        takeCarTimeText = findView(R.id.tv_take_car_time1);
        returnCarTimeText = findView(R.id.tv_return_car_time1);
        usingCarPleaseText = findView(R.id.tv_using_car_please);
        carTypeText = findView(R.id.tv_car_type11);
        cardNumText = findView(R.id.tv_card_num1);
        contentEdit = findView(R.id.et_content1);

        takeTimeLayout.setOnClickListener(this);
        returnTimeLayout.setOnClickListener(this);
        takePleaseLayout.setOnClickListener(this);
        carBelongLayout.setOnClickListener(this);
        cardNumberLayout.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        String text = "";
        switch (v.getId()) {
            case R.id.prl_take_time1:
                text = "1";
                break;
            case R.id.prl_return_time1:
                text = "2";
                break;
            case R.id.prl_take_please1:
                text = "3";
                break;
            case R.id.prl_car_belong1:
                text = "4";
                break;
            case R.id.prl_card_number1:
                text = "5";
                break;
            default:
                return;
        }
        ToastUtil.show(getApplicationContext(), text);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_apply;
    }
}
