/*
 * Copies the four views that FeedbackActivity marks with @Bind into its fields and clears them
 * again. bind looks up each id in the given source, requiring the view to exist, and casts it to
 * the field's type. unbind sets the same four fields back to null, so it pairs with bind and is
 * expected to follow it.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class FeedbackActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
        target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
        view = finder.findRequiredView(source, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
        target.et_qq_tel_mail = finder.castView(view, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
        view = finder.findRequiredView(source, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
        target.btn_commit_feedback = finder.castView(view, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
    }

    /**
     * Reached through ButterKnife.unbind from FeedbackActivity.onDestroy, which drops the view
     * references so they are not held past teardown.
     */
    @Override public void unbind(T target) {
        target.toolbar = null;
        target.et_content = null;
        target.et_qq_tel_mail = null;
        target.btn_commit_feedback = null;
    }
}
