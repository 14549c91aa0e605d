/*
 * Binds four views of ActAndMessageActivity's layout into its fields by id, and clears those
 * fields again in unbind.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ActAndMessageActivity$$ViewBinder<T extends ActAndMessageActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with an exception if an id is missing from source. The quoted
        // field name only labels that failure.
        View view;
        view = finder.findRequiredView(source, R.id.tablayout, "field 'mTablayout'");
        target.mTablayout = finder.castView(view, R.id.tablayout, "field 'mTablayout'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_menu_clear, "field 'mTvMenuClear'");
        target.mTvMenuClear = finder.castView(view, R.id.tv_menu_clear, "field 'mTvMenuClear'");
    }

    @Override
    public void unbind(T target) {
        // Nulls each field set in bind, so the target no longer holds the views after unbinding.
        target.mTablayout = null;
        target.mViewPager = null;
        target.toolbar = null;
        target.mTvMenuClear = null;
    }
}
