/*
 * Shows a feedback form with a content box and a contact box, and posts their text to the feedback
 * endpoint. onCreate binds the views through ButterKnife and then wires up the toolbar, the click
 * listener, the input filters and a text watcher. The watcher keeps hasContent and the button
 * colour in step with the content box. A click on the commit button reads both boxes only when
 * hasContent is true and hands them to submitFeedback, whose callback closes the screen after a
 * normal response. onDestroy unbinds the views.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.TimeLimitBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈页面
 *
 */
public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.et_content)
    EditText et_content;

    @Bind(R.id.et_qq_tel_mail)
    EditText et_qq_tel_mail;

    @Bind(R.id.btn_commit_feedback)
    Button btn_commit_feedback;
    @Bind(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Set only by the content box's text watcher. It starts false, so the button does nothing
     * until text has been typed, and it goes back to false when the box is emptied.
     */
    private boolean hasContent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The views are bound before setupFeedbackForm runs, because it touches et_content and
        // btn_commit_feedback straight away; calling it first would hit null fields.
        setupFeedbackForm();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit_feedback:// 点击提交意见
                // Both values are trimmed before sending, so surrounding spaces are not passed to
                // submitFeedback.
                if (hasContent) {// 确保输入框有内容
                    String feedbackContent = StringUtils2.trim(et_content.getText().toString());
                    String qqTelMail = StringUtils2.trim(et_qq_tel_mail.getText().toString());
                    submitFeedback(feedbackContent, qqTelMail);
                }
                break;
        }
    }


    @Override
    public void initViews() {

    }

    private void setupFeedbackForm() {

        ToolbarHelper.setupToolbar(this, toolbar, R.string.feed_back);

        // 初始化按钮
        btn_commit_feedback.setOnClickListener(this);
        // 初始化输入框
        InputFilter[] filters = StringUtils2.getLengthFilters(100);
        // The content box and the contact box below get separate filter arrays, built from 100 and
        // 20, so each box keeps its own setting.
        et_content.setFilters(filters);
        // afterTextChanged runs after every edit, so the flag and the green or gray background
        // follow the current text rather than the state at creation.
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 验证有没有内容
                String inputStr = et_content.getText().toString();
                if (StringUtils2.isEmpty(inputStr) == false) {
                    hasContent = true;
                    btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
                } else {
                    hasContent = false;
                    btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
                }

            }
        });

        // 初始化手机或qq的输入框
        InputFilter[] phoneFilters = StringUtils2.getLengthFilters(20);
        et_qq_tel_mail.setFilters(phoneFilters);
    }

    /**
     * 提交意见反馈内容
     */
    private void submitFeedback(final String feedbackContent, String qqTelMail) {

        // A new dialog is made for each submission and shown just before the request. Each of the
        // four callbacks dismisses it, so the dialog closes whichever way the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(this);

        String url = ApiUrls.FEEDBACK;

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("content", feedbackContent);
        // The contact text is sent under the key "phone", whatever it contains.
        paramsMap.put("phone", qqTelMail);
        Logger2.log("content", feedbackContent);

        NoOpCallback noOpCallback = new NoOpCallback() {

            @Override
            public void onResponse(String response) {
                // The response is read as a TimeLimitBean only for its hint field, which is shown
                // as a toast before the screen closes.
                TimeLimitBean beforeRen = JsonUtil.fromJson(response, TimeLimitBean.class);
                ToastUtil.show(FeedbackActivity.this, beforeRen.hint);
                loadingDialog.dismissLoading();
                finish();
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                // Here the toast shows the cookie argument, and the screen stays open so the user
                // can submit again.
                ToastUtil.show(FeedbackActivity.this, cookie);
                loadingDialog.dismissLoading();

            }

            @Override
            public void onMessage(String message) {
                ToastUtil.show(FeedbackActivity.this, message);
                loadingDialog.dismissLoading();

            }

            @Override
            public void onError(VolleyError error) {
                // An error only closes the dialog; no message is shown and the typed text stays in
                // place.
                loadingDialog.dismissLoading();
            }
        };
        loadingDialog.showLoading();
        NetHelper.send(this, url, paramsMap, noOpCallback);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
