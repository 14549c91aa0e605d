/*
 * Shows a screen built from the simple_tabs_bill layout, with a toolbar titled from
 * R.string.myBill. initViews finds the toolbar first and then sets it up, because setupToolbar
 * reads the field that findViews fills. Clicks and onResume add nothing.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

public class MyBillAvtivity extends BaseActivity {


    private Toolbar toolbar;

    @Override
    public void initViews() {
        findViews();
        setupToolbar();
    }

    private void setupToolbar() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.myBill);
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs_bill;
    }

    @Override
    public void widgetClick(View view) {

    }
}
