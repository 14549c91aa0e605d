/*
 * Shows an instructions text, passed as the "instructions" intent extra, as formatted HTML under a
 * toolbar. onCreate binds the views, then reads the extra, then sets up the toolbar and text, so
 * the extra is available when the text is set.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.StringUtils2;

public class Direction4SubsidiaryAccountActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_distraction)
    TextView tv_distraction;
    private String instructions = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_direction4_subsidiary_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readInstructions();
        setupViews();
    }

    private void readInstructions() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        instructions = intent.getStringExtra("instructions");
    }

    private void setupViews() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.instruction);
        // Text is set only when StringUtils2.isEmpty says it is not empty; otherwise the layout's
        // own text stays.
        if (!StringUtils2.isEmpty(instructions)) {
            tv_distraction.setText(Html.fromHtml(instructions));
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
