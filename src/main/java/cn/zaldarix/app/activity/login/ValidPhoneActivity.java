/*
 * Shows the phone number passed in by the caller, grouped 3-4-4, before the user asks for a
 * verification code. initViews reads the extras first, then looks up the views and builds the
 * dialog, and only then formats the number, because that last step uses both the phone value and
 * the views. The phone, password, target and isLastPhone values are only forwarded, unchanged, to
 * InputValidCodeActivity when Next is clicked. The change-phone link opens a dialog whose left
 * button dials the company contact number.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

public class ValidPhoneActivity extends BaseActivity {

    /**
     * Declared as Object because it is only passed to Logger2.debug as a tag.
     */
    private final static Object TAG = "ValidPhoneActivity";
    private TextView tvPhone;
    private Button btnNext;
    private CommonDialog tipDialog;
    // 活动标题
    private Toolbar toolbar;
    private String phone;
    // 请求校验码后需要跳转的页面
    private String target;
    // 登录需要的密码
    private String pwd;
    /**
     * Stays false when the extra is absent, because Bundle.getBoolean defaults to false.
     */
    private boolean isLastPhone;
    private TextView tvNewPhone;

    /**
     * 布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_valid_phone;
    }

    /**
     * 初始化UI
     */
    @Override
    public void initViews() {
    	
    	//读取传递过来的信息
    	readIntentExtras();
    	
        // Must run before showMaskedPhone, which dereferences tvPhone, tvNewPhone and btnNext.
        initWidgets();
        //按 3-4-4 分组显示电话号码
        showMaskedPhone();
        
    }

	/**
     * 按 3-4-4 分组显示电话号码
     */
    private void showMaskedPhone() {
        //设置标题
        ToolbarHelper.setupToolbar(ValidPhoneActivity.this, toolbar, R.string.valid_phone);
        //根据号码显示电话
        String newPhone = "111 2222 3333";
        //显示校验过的手机号码
        if (!StringUtils2.isEmpty(phone) && StringUtils2.isPhoneNumber(phone)) {
            // For the number 13812345678, the template becomes "138 2222 3333", then "138 1234
            // 3333", then "138 1234 5678"; substring(7) takes every digit from the eighth to the
            // end.
            newPhone = newPhone.replace("111", phone.substring(0, 3));
            newPhone = newPhone.replace("2222", phone.substring(3, 7));
            newPhone = newPhone.replace("3333", phone.substring(7));
            tvPhone.setText(newPhone);
        } else {
            // On an empty or rejected number, tvPhone keeps its layout text, but the listeners
            // below are still attached.
            ToastUtil.show(ValidPhoneActivity.this, getString(R.string.error_phone_num));
        }
        // 监听换绑手机
        tvNewPhone.setOnClickListener(this);

        btnNext.setOnClickListener(this);
    }

	/**
     * 1. 初始化UI
     * 2. 初始化对话框
     */
    private void initWidgets() {
        //获取控件
        toolbar = (Toolbar) findView(R.id.toolbar);
        btnNext = (Button) findView(R.id.btn);
        tvPhone = (TextView) findView(R.id.tv_phone);
        tvNewPhone = (TextView) findView(R.id.tv_new_phone);
        //初始化对话框
        tipDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
            // 左边按钮被点击,联系客服
            @Override
            public void onLeftClick() {
                // The contact number is looked up on each click rather than once when the dialog
                // is built.
                String companyContact = CompanyContactPresenter.getInstance(ValidPhoneActivity.this).getCompanyInfo2().getCompanyContact();
                dialPhone(companyContact);
            }

            // The right button has no action here.
            @Override
            public void onRightClick() {

            }
        });
        // Sets the title, icon, message and the labels of the left (contact) and right (cancel)
        // buttons.
        tipDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red,
                getString(R.string.phone_changed), getString(R.string.contact_with_waitress),
                getString(R.string.cancel1));
    }

    /**
     * 读取传递的数据
     * 1. 手机号
     * 2. 需要启动的页面类名
     * 3. 密码
     * 4. 是否是最后一条手机号
     */
    private void readIntentExtras() {
        //获取意图信息
        Intent intent = getIntent();
        // With either early return, phone, pwd and target stay null and isLastPhone stays false,
        // and these are what Next then forwards.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // 获取手机号
        phone = extras.getString("phone");
        //获取密码
        pwd = extras.getString("pwd");
        //获取下一级页面类名
        target = extras.getString("target");
        //是否是最后一条手机号
        isLastPhone = extras.getBoolean("isLastPhone");
        Logger2.debug(TAG, "\u4f20\u9012\u8fc7\u6765\u7684lastPhone =  " + isLastPhone);
        Logger2.debug(TAG, "target = = " + target);
    }

    @Override
    public void widgetClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btn:
                //跳转期间暂时禁用下一步按钮
                btnNext.setEnabled(false);
                //封装手机号码跳转信息
                bundle = new Bundle();
                // Uses the same keys that readIntentExtras reads, so the next page can read them
                // in the same way.
                bundle.putString("phone", phone);
                bundle.putString("pwd", pwd);
                bundle.putString("target", target);
                bundle.putBoolean("isLastPhone", isLastPhone);
                //跳转
                openActivityWithBundle(InputValidCodeActivity.class, bundle);
                btnNext.setEnabled(true);
                break;
            case R.id.tv_new_phone:
                // The dialog offers to contact the company instead of continuing with the current
                // number.
                tipDialog.showDialog();
                break;
        }
    }

    public void dialPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);

        // 判断是否有响应的代码处理意图
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

}
