/*
 * Shows an order's invoice request. The user can either fill in and submit the request, or see
 * what was already requested along with its shipping details. The Intent's "submit" flag selects
 * the mode in updateViewState on every resume. When the flag is true, the five fields are editable
 * and afterTextChanged enables the button once all are filled; a click then runs validateForm and
 * then submitInvoice. When it is false, the fields are locked, and requestInvoiceProgress fetches
 * the saved request once; showInvoiceProgress then copies it into the fields and the express area.
 * initViews reads the extras and binds the views that every later method uses.
 */
package cn.zaldarix.app.activity.order;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.InvoiceProgressBean;
import cn.zaldarix.app.net.HttpHelper;
import cn.zaldarix.app.net.Callback;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.dashengchuxing.R;

import java.util.HashMap;
import java.util.Map;

public class InvoiceActivity extends BaseActivity implements TextWatcher {
    private View lineView;
    private View postIconView;
    private RelativeLayout expressLayout;
    private TextView expressCompanyText;
    private TextView expressNumberText;
    private EditText invoiceHeadEdit;
    private EditText detailAddressEdit;
    private EditText postNumberEdit;
    private EditText usernameEdit;
    private EditText contactPhoneEdit;
    private Button submitButton;
    /**
     * True selects the editable form and false the read-only progress view. Read from the "submit"
     * extra, and set to false after a successful submission.
     */
    private boolean submitted;
    private String orderId;
    private LoadingDialog progressDialog;
    private InvoiceProgressBean progressBean;
    /**
     * Written by validateForm in the order userName, title, postcode, phone, address.
     * submitInvoice reads it by those indexes, so a validation pass must come first.
     */
    private String[] formFields;
    private Toolbar toolbar;


    private static final Object TAG = InvoiceActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    public void initViews() {
        readIntentExtras();
        bindViews();
        initToolbar();
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        ToolbarHelper.setupToolbar(this , this.toolbar , R.string.need_invoice);
        progressDialog = new LoadingDialog(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateViewState();
    }

    /**
     * 更新界面显示
     */
    private void updateViewState() {
        // Each resume in this mode adds the watcher again. afterTextChanged only recomputes the
        // button state, so the extra registrations change nothing visible.
        if (submitted) {
            lineView.setBackgroundColor(getResources().getColor(R.color.deadline_color));
            postIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_invoice_gray));
            expressLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setOnClickListener(this);
            // 启用输入框
            contactPhoneEdit.setEnabled(true);
            detailAddressEdit.setEnabled(true);
            invoiceHeadEdit.setEnabled(true);
            postNumberEdit.setEnabled(true);
            usernameEdit.setEnabled(true);
            // 给输入框加监听
            contactPhoneEdit.addTextChangedListener(this);
            detailAddressEdit.addTextChangedListener(this);
            invoiceHeadEdit.addTextChangedListener(this);
            postNumberEdit.addTextChangedListener(this);
            usernameEdit.addTextChangedListener(this);
            // Passes null to set the button from the text already present. The method ignores its
            // argument.
            afterTextChanged(null);
        } else {
            lineView.setBackgroundColor(getResources().getColor(R.color.green));
            postIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_invoice_green));
            expressLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            // 取消输入框的焦点
            contactPhoneEdit.setFocusable(false);
            detailAddressEdit.setFocusable(false);
            contactPhoneEdit.setFocusable(false);
            invoiceHeadEdit.setFocusable(false);
            postNumberEdit.setFocusable(false);
            usernameEdit.setFocusable(false);
            // 取消点击获取弹出键盘
            contactPhoneEdit.setFocusableInTouchMode(false);
            detailAddressEdit.setFocusableInTouchMode(false);
            contactPhoneEdit.setFocusableInTouchMode(false);
            invoiceHeadEdit.setFocusableInTouchMode(false);
            postNumberEdit.setFocusableInTouchMode(false);
            usernameEdit.setFocusableInTouchMode(false);
        }
        // 已经申请过并且尚未请求过发票进展时, 才去请求网络
        if (!submitted && !requested) {
            requestInvoiceProgress();
            requested = true;
        }
    }

    boolean requested = false;

    /**
     * 请求开票的进展
     */
    private void requestInvoiceProgress() {
        // The loading dialog is hidden in both callbacks. A response that does not parse into a
        // bean is only logged, and the fields stay as they were.
        progressDialog.showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        HttpHelper.request(this, ApiUrls.invoiceProgressUrl, params,
                new Callback() {

                    @Override
                    public void onSuccess(String response) {
                        progressDialog.hideLoading();
                        progressBean = JsonUtil.fromJson(response, InvoiceProgressBean.class);
                        if (progressBean != null) {
                            showInvoiceProgress();
                        } else {
                            Logger2.error(TAG, "解析获取发票接口的数据时,解析失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        progressDialog.hideLoading();
                        if (!StringUtils2.isEmpty(errorMsg)) {
                            ToastUtil.show(InvoiceActivity.this, errorMsg);
                        }

                    }
                });
    }

    /**
     * 展示开票进度
     */
    private void showInvoiceProgress() {
        setTextSafe(contactPhoneEdit, progressBean.phone);
        setTextSafe(detailAddressEdit, progressBean.address);
        setTextSafe(postNumberEdit, progressBean.postcode);
        setTextSafe(invoiceHeadEdit, progressBean.title);
        setTextSafe(usernameEdit, progressBean.userName);
        if (!StringUtils2.isEmpty(progressBean.expressId)) {
            setTextSafe(expressCompanyText, progressBean.expressCompany);
            expressNumberText.setVisibility(View.VISIBLE);
            setTextSafe(expressNumberText, "运单编号: " + progressBean.expressId);
        } else {
            expressNumberText.setVisibility(View.GONE);
            expressCompanyText.setText("无运单编号");
        }

    }

    /**
     * 读取intent中的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                submitted = bundle.getBoolean("submit");
                orderId = bundle.getString("orderId");
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (validateForm()) {
                    // Submits only when validation passes and the screen is resumed (state 0).
                    if (state == 0) {
                        // Disabled before sending, so repeated taps cannot start a second
                        // submission while one is pending.
                        submitButton.setEnabled(false);
                        submitInvoice();
                    }
                }

                break;
        }

    }

    /**
     * 提交发票申请
     */
    private void submitInvoice() {
        // Indexes 0–4 follow the order of the array built in validateForm.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("userName", formFields[0]);
        params.put("title", formFields[1]);
        params.put("postcode", formFields[2]);
        params.put("phone", formFields[3]);
        params.put("address", formFields[4]);

        progressDialog.showLoading();
        HttpHelper.request(this, ApiUrls.submitInvoiceUrl, params,
                new Callback() {

                    @Override
                    public void onSuccess(String response) {
                        progressDialog.hideLoading();
                        ToastUtil.show(InvoiceActivity.this, "申请成功");
                        // Clearing submitted keeps afterTextChanged from enabling the button again
                        // on later edits. The next resume then shows the read-only view and
                        // fetches the progress.
                        submitButton.setEnabled(false);
                        submitted = false;
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        progressDialog.hideLoading();
                        // Re-enables the button so the user can retry, and sets the same click
                        // listener again.
                        submitButton.setEnabled(true);
                        submitButton.setOnClickListener(InvoiceActivity.this);
                        if (errorMsg != null) {
                            ToastUtil.show(InvoiceActivity.this, errorMsg);
                        }
                    }
                });

    }

    /**
     * 校验表单
     */
    private boolean validateForm() {
        String username = usernameEdit.getText().toString();
        String invoiceHead = invoiceHeadEdit.getText().toString();
        String postNumber = postNumberEdit.getText().toString();
        String phone = contactPhoneEdit.getText().toString();
        String address = detailAddressEdit.getText().toString();
        formFields = new String[]{username, invoiceHead, postNumber, phone,
                address};
        boolean result = false;
        boolean flag = true;
        int fieldFlag = 0;
        // 校验非空
        for (int i = 0; i < formFields.length; i++) {
            // checkFieldEmpty returns true for an empty field. The first empty field shows the
            // toast and clears flag, so the later checks stay silent.
            if (!checkFieldEmpty(formFields[i], flag, "请完善发票信息！")) {
                fieldFlag++;
            } else {
                flag = false;
            }
        }

        // 校验格式(邮政编码)
        if (!StringUtils2.isEmpty(postNumber)) {
            if (StringUtils2.isPostcode(postNumber)) {
                fieldFlag++;
            } else if (flag) {
                // With a bad postcode, the phone is checked here as well, so a single toast can
                // name both problems. flag is then cleared, so the phone check below only counts
                // its point and shows nothing.
                if (!StringUtils2.isPhoneNumber(phone)) {
                    ToastUtil.show(this, "邮编、手机号码不正确！");
                } else {
                    ToastUtil.show(this, "邮编不正确！");
                }

                flag = false;
            }
        }

        // 校验格式(手机号码)
        if (!StringUtils2.isEmpty(phone)) {
            if (StringUtils2.isPhoneNumber(phone)) {
                fieldFlag++;
            } else if (flag) {
                ToastUtil.show(this, "手机号码不正确！");
            }
        }

        // 校验结果
        if (fieldFlag == 7) {
            result = true;
        }

        return result;
    }

    /**
     * 校验字段是否未填写, 未填写时返回true
     */
    private boolean checkFieldEmpty(String field, boolean flag, String toast) {
        // Shows the toast only when the caller passes flag as true. The empty result is returned
        // either way.
        boolean result = false;
        if (StringUtils2.isEmpty(field)) {
            if (flag) {
                ToastUtil.show(this, toast);
            }

            result = true;
        }

        return result;
    }

    private void bindViews() {
        lineView = (View) findView(R.id.view_line);
        postIconView = (View) findView(R.id.iv_pot_post);
        expressLayout = (RelativeLayout) findView(R.id.rl_express);
        expressCompanyText = (TextView) findView(R.id.tv_express_company);
        expressNumberText = (TextView) findView(R.id.tv_express_number);
        invoiceHeadEdit = (EditText) findView(R.id.et_invoice_head);
        detailAddressEdit = (EditText) findView(R.id.et_detail_address);
        postNumberEdit = (EditText) findView(R.id.et_post_number);
        usernameEdit = (EditText) findView(R.id.et_username);
        contactPhoneEdit = (EditText) findView(R.id.et_contact_phone);
        submitButton = (Button) findView(R.id.btn_submit);
        toolbar = (Toolbar) findView(R.id.toolbar);

    }


    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // Enables submit only in editable mode and only when all five fields are non-empty. Any
        // empty field disables it in either mode. Format checks are left to validateForm at click
        // time.
        String invoice = invoiceHeadEdit.getText().toString();
        String address = detailAddressEdit.getText().toString();
        String number = postNumberEdit.getText().toString();
        String username = usernameEdit.getText().toString();
        String phone = contactPhoneEdit.getText().toString();
        if (!StringUtils2.isEmpty(invoice) && !StringUtils2.isEmpty(address) && !StringUtils2.isEmpty(number)
                && !StringUtils2.isEmpty(username) && !StringUtils2.isEmpty(phone)) {
            if (submitted) {
                submitButton.setEnabled(true);
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

}
