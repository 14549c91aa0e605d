/*
 * Collects invoice details for one or more orders and posts them to the invoice-submit endpoint.
 * onCreate binds the views, reads order ids, order numbers and total from the intent, prefills
 * fields saved after an earlier successful submit, and sets listeners and length limits. The radio
 * group switches between taxpayer and non-taxpayer mode by showing or hiding extra sections. The
 * commit button runs validation, and only a fully valid form reaches submitInvoice; on success the
 * reusable fields are saved and the activity finishes with result 5255.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Also listens to the radio group: submitInvoice treats rb1 as taxpayer (taxpayerType 1) and rb2
 * as non-taxpayer (taxpayerType 2).
 */
public class InvoiceSubmitActivity extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener {

    // 发票抬头
    @Bind(R.id.et_invoiceheader)
    EditText et_invoiceheader;
    // 纳税人识别号
    @Bind(R.id.et_taxpayer_number)
    EditText et_taxpayer_number;
    // 地址电话
    @Bind(R.id.et_add_num)
    EditText et_add_num;
    // 银行账户
    @Bind(R.id.et_bank)
    EditText et_bank;
    // 联系人
    @Bind(R.id.et_linkman)
    EditText et_linkman;
    // 联系电话
    @Bind(R.id.et_phone_number)
    EditText et_phone_number;
    // 邮寄地址
    @Bind(R.id.et_email_add)
    EditText et_email_add;
    // 接收邮箱
    @Bind(R.id.et_email)
    EditText et_email;
    // 提交
    @Bind(R.id.btn_commit)
    Button btn_commit;

    @Bind(R.id.rg)
    RadioGroup rg;
    @Bind(R.id.rb1)
    RadioButton rb1;
    @Bind(R.id.rb2)
    RadioButton rb2;

    @Bind(R.id.ll1)
    LinearLayout ll1;
    @Bind(R.id.ll2)
    LinearLayout ll2;
    @Bind(R.id.ll3)
    LinearLayout ll3;
    @Bind(R.id.ll4)
    LinearLayout ll4;

    // 多选框
    @Bind(R.id.cb_value)
    AppCompatCheckBox cb_value;

    /**
     * Filled from the intent extras and sent unchanged in the request; totalMoney is 0 when that
     * extra is absent, because Bundle.getFloat defaults to 0.
     */
    private String orderIds;
    private String orderNumbers;
    private float totalMoney;

    // 发票类别 纳税人 1：是 ；2：否
    private String taxpayerType = "1";
    // 发票类型
    private String invoiceType = "1";
    private LoadingDialog progressDialog;
    @Bind(R.id.v1)
    View v1;
    @Bind(R.id.v2)
    View v2;
    @Bind(R.id.v3)
    View v3;
    @Bind(R.id.v4)
    View v4;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_submit;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before restoreInvoiceInfo and setupViews, because both dereference the
        // bound fields.
        ButterKnife.bind(this);

        loadIntentExtras();
        restoreInvoiceInfo();

        setupViews();
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        orderIds = extras.getString("orderIds");
        orderNumbers = extras.getString("orderNumbers");
        totalMoney = extras.getFloat("totalMoney");
    }

    private void restoreInvoiceInfo() {
        // Each field gets an empty string when nothing is stored. These five keys are the ones
        // saveInvoiceInfo writes, while address-phone, bank and the receiving email always start
        // empty.
        et_invoiceheader.setText(PrefUtil.getString(this, "INVOICE_HEADER", ""));
        et_taxpayer_number.setText(PrefUtil.getString(this, "INVOICE_NUMBER", ""));
        et_linkman.setText(PrefUtil.getString(this, "INVOICE_LINKMAN", ""));
        et_phone_number.setText(PrefUtil.getString(this, "INVOICE_PHONE", ""));
        et_email_add.setText(PrefUtil.getString(this, "INVOICE_ADDRESS", ""));
    }

    private void setupViews() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.invoice_info1);
        rg.setOnCheckedChangeListener(this);
        btn_commit.setOnClickListener(this);
        // 设置长度限制
        et_invoiceheader.setFilters(StringUtils2.lengthFilters(50));
        // Filters cap the typed length, e.g. at most 18 characters for the taxpayer number and 15
        // for the phone.
        et_taxpayer_number.setFilters(StringUtils2.lengthFilters(18));
        et_add_num.setFilters(StringUtils2.lengthFilters(50));
        et_bank.setFilters(StringUtils2.lengthFilters(50));
        et_linkman.setFilters(StringUtils2.lengthFilters(20));
        et_phone_number.setFilters(StringUtils2.lengthFilters(15));
        et_email_add.setFilters(StringUtils2.lengthFilters(50));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id instead of the checkedId argument. When no button
        // is checked the id matches no case, and visibility stays as it is.
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.rb1:
                setSectionVisibility(View.VISIBLE);
                break;
            case R.id.rb2:
                setSectionVisibility(View.GONE);
                break;
        }
    }

    private void setSectionVisibility(int visibility) {
        // The four sections and the views v1 to v4 change together here, so they are shown or
        // hidden as one block.
        ll1.setVisibility(visibility);
        ll2.setVisibility(visibility);
        ll3.setVisibility(visibility);
        ll4.setVisibility(visibility);
        v1.setVisibility(visibility);
        v2.setVisibility(visibility);
        v3.setVisibility(visibility);
        v4.setVisibility(visibility);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_commit:
                validateAndSubmit();
                break;
        }
    }

    private void validateAndSubmit() {
        // res holds the string resource of the first failed check, and zero means every check so
        // far passed. The taxpayer checks show their toast and return at once, while the header
        // and contact checks fall through to the res != 0 blocks.
        int res = 0;
        if (StringUtils2.isEmpty(et_invoiceheader.getText().toString())) {
            res = R.string.hint_header;
        } else if (rb1.isChecked()) {
            // 纳税人
            if (StringUtils2.isEmpty(et_taxpayer_number.getText().toString())) {
                // Taxpayer number, and with cb_value ticked also address-phone and bank, are
                // required only in rb1 mode and are skipped in rb2 mode. Example: header filled,
                // rb1 checked and number blank shows hint_taxpayer_number.
                res = R.string.hint_taxpayer_number;
                ToastUtil.show(getApplicationContext(), res);
                return;
            } else if (cb_value.isChecked()) {
                // 如果是增值税
                if (StringUtils2.isEmpty(et_add_num.getText().toString())) {
                    res = R.string.hint_add_phone;
                    ToastUtil.show(getApplicationContext(), res);
                    return;
                } else if (StringUtils2.isEmpty(et_bank.getText().toString())) {
                    res = R.string.hint_bank1;
                    ToastUtil.show(getApplicationContext(), res);
                    return;
                }
            }
        }

        if (res != 0) {
            ToastUtil.show(getApplicationContext(), res);
            return;
        }

        // Linkman, phone and mailing address are required in both modes and checked in this order,
        // so only the first missing one is reported.
        if (StringUtils2.isEmpty(et_linkman.getText().toString())) {
            res = R.string.hint_linkman;
        } else if (StringUtils2.isEmpty(et_phone_number.getText().toString())) {
            res = R.string.hint_phone_number;
        } else if (StringUtils2.isEmpty(et_email_add.getText().toString())) {
            res = R.string.hint_mail_add;
        }
        if (res != 0) {
            ToastUtil.show(getApplicationContext(), res);
            return;
        }

        // 校验邮箱
        if (!StringUtils2.isEmpty(et_email.getText().toString())) {
            // The receiving email is optional: its format is checked only when it is non-empty.
            if (!StringUtils2.isEmail(et_email.getText().toString())) {
                ToastUtil.show(getApplicationContext(), "邮箱格式错误");
                return;
            }
        }

        submitInvoice();
    }

    private void submitInvoice() {
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("orderIds", orderIds);
        params.put("orderNumbers", orderNumbers);
        // 纳税人
        if (rb1.isChecked()) {
            // 是纳税人
            taxpayerType = "1";
            // invoiceType becomes 2 only for a taxpayer with cb_value ticked; every other case
            // sends 1.
            invoiceType = cb_value.isChecked() ? "2" : "1";

            params.put("invoiceTaxpayerNo", et_taxpayer_number.getText().toString());
            // Address-phone and bank are sent in rb1 mode whether or not cb_value is ticked, so
            // they may arrive as empty strings.
            params.put("addressPhone", StringUtils2.sanitize(et_add_num.getText().toString()));
            params.put("bankNameNumber", StringUtils2.sanitize(et_bank.getText().toString()));
        } else {
            // 不是纳税人
            taxpayerType = "2";
            // In non-taxpayer mode the taxpayer number, address-phone and bank keys are left out
            // of the request.
            invoiceType = "1";
        }
        params.put("taxpayerType", taxpayerType);
        // Free-text fields pass through sanitize, while the taxpayer number, phone and email are
        // sent as typed.
        params.put("invoiceTitle", StringUtils2.sanitize(et_invoiceheader.getText().toString()));
        params.put("linkUser", StringUtils2.sanitize(et_linkman.getText().toString()));
        params.put("linkPhone", et_phone_number.getText().toString());
        params.put("mailAddress", StringUtils2.sanitize(et_email_add.getText().toString()));
        params.put("invoiceWay", "1");
        params.put("invoiceType", invoiceType);

        // Concatenation gives Java's float text, e.g. 100f becomes "100.0" and 12.5f becomes
        // "12.5".
        params.put("totalMoney", totalMoney + "");
        if (!StringUtils2.isEmpty(et_email.getText().toString())) {
            params.put("email", et_email.getText().toString());
        }
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Logger2.log("nihaoa", result);
                saveInvoiceInfo();
                ToastUtil.show(getApplicationContext(), R.string.commit_success);
                // The null check skips the delayed finish once onDestroy has unbound the views.
                if (et_bank != null)
                    et_bank.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The 500 ms delay lets the success toast show before the activity
                            // closes with result code 5255 for the caller.
                            setResult(5255);
                            finish();
                        }
                    }, 500);
            }

            @Override
            public void onResponseWithCookie(String result, String cookie) {
                // The cookie and error paths only close the dialog, so the form stays open with
                // its input for another attempt.
                progressDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
            }
        };
        NetHelper.send(this, ApiUrls.INVOICE_SUBMIT, params, callback);
    }

    /**
     * 保存发票信息
     */
    private void saveInvoiceInfo() {
        // Stores the five values that restoreInvoiceInfo reads back, sanitized as in the request.
        // The taxpayer number is stored even in rb2 mode, where it was not sent.
        PrefUtil.putString(this, "INVOICE_HEADER",
                StringUtils2.sanitize(et_invoiceheader.getText().toString()));
        // 纳税人号
        PrefUtil.putString(this, "INVOICE_NUMBER", et_taxpayer_number.getText().toString());
        // 联系人
        PrefUtil
                .putString(this, "INVOICE_LINKMAN", StringUtils2.sanitize(et_linkman.getText().toString()));
        // 联系电话
        PrefUtil.putString(this, "INVOICE_PHONE", et_phone_number.getText().toString());
        // 邮寄地址
        PrefUtil.putString(this, "INVOICE_ADDRESS",
                StringUtils2.sanitize(et_email_add.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls the view fields, and the success callback's
        // et_bank check relies on that.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
