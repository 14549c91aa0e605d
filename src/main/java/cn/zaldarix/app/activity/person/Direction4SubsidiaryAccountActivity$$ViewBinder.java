/*
 * Binds toolbar and tv_distraction of Direction4SubsidiaryAccountActivity by resource ID, failing
 * if either view is missing, and unbind sets both fields back to null.
 */
package cn.zaldarix.app.activity.person;

import android.view.View;

import cn.zaldarix.app.R;

public class Direction4SubsidiaryAccountActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.Direction4SubsidiaryAccountActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_distraction, "field 'tv_distraction'");
        target.tv_distraction = finder.castView(view, R.id.tv_distraction, "field 'tv_distraction'");
    }

    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.tv_distraction = null;
    }
}
