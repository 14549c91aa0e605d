/*
 * Looks up the detail fragment's toolbar title, zoom scroll view, offline panel, retry button,
 * commit button and help icon in the inflated layout, and casts each into the matching field of
 * the target. It also attaches debounced click listeners that route the retry, commit and back
 * views to onClickReTry, onClickConfirm and onBack. unbind clears the same six fields so the
 * fragment no longer holds its views. The fragment reaches bind through ButterKnife.bind in
 * initView and reaches unbind through ButterKnife.unbind in onDestroy.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.pullzoomview.PullToZoomScrollViewEx;

public class PayAfterCarDetailFragment$$ViewBinder<T extends PayAfterCarDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so every view
        // looked up here must exist in the layout.
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbar_title'");
        target.toolbar_title = finder.castView(view, R.id.toolbar_title, "field 'toolbar_title'");
        view = finder.findRequiredView(source, R.id.scroll_view, "field 'scroll_view'");
        target.scroll_view = finder.castView(view, R.id.scroll_view, "field 'scroll_view'");
        view = finder.findRequiredView(source, R.id.no_net_ground, "field 'no_net_ground'");
        target.no_net_ground = finder.castView(view, R.id.no_net_ground, "field 'no_net_ground'");
        view = finder.findRequiredView(source, R.id.no_net_repeat, "field 'no_net_repeat' and method 'onClickReTry'");
        target.no_net_repeat = finder.castView(view, R.id.no_net_repeat, "field 'no_net_repeat'");
        // DebouncingOnClickListener ignores further clicks until the pending one has been handled,
        // so a double tap on retry sends one request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickReTry();
            }
        });
        view = finder.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClickConfirm'");
        target.commit = finder.castView(view, R.id.commit, "field 'commit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickConfirm();
            }
        });
        view = finder.findRequiredView(source, R.id.iv_help_green1, "field 'iv_help_green1'");
        target.iv_help_green1 = finder.castView(view, R.id.iv_help_green1, "field 'iv_help_green1'");
        // The back view only gets a click handler; no field holds it, so unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.back, "method 'onBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only fields are cleared; the click listeners stay on the views, which are released with
        // the view hierarchy.
        target.toolbar_title = null;
        target.scroll_view = null;
        target.no_net_ground = null;
        target.no_net_repeat = null;
        target.commit = null;
        target.iv_help_green1 = null;
    }
}
