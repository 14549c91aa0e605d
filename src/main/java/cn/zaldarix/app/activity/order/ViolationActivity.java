/*
 * Hosts a VioListFragment in the R.id.fragment container under a back-enabled toolbar and passes
 * any intent extras on to it as arguments. The fragment is replaced on every resume, so each
 * return to this screen builds a new list fragment.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.fragment.VioListFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

/**
 * 违章列表
 */
public class ViolationActivity extends BaseActivity {

    private Toolbar toolbar;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_list;
    }

    @Override
    public void initViews() {
        bindToolbar();
        ToolbarHelper.setupToolbar(this,toolbar,R.string.title_violation_activity);
    }

    private void loadVioListFragment(){
        VioListFragment fragment = new VioListFragment();
        // Extras are passed only when present; otherwise the fragment gets no arguments.
        if(getIntent().getExtras()!=null)
        fragment.setArguments(getIntent().getExtras());
        // replace() drops the fragment from the previous resume, so only one instance under this
        // tag stays in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment,fragment,"VioListFragment").commit();
    }
    private void bindToolbar() {
        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVioListFragment();
    }
}
