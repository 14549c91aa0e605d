/*
 * Wires the ten @Bind view fields of DiscountActivity2 to views in its layout and clears them
 * again. ButterKnife.bind calls bind, which looks up each id through the Finder in the given
 * source and assigns the cast view to the matching field. ButterKnife.unbind calls unbind, which
 * sets the same ten fields back to null. These direct assignments only compile because the fields
 * are non-private and in the same package.
 */
package cn.zaldarix.app.activity.discount;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * Generic over T, so the same binder also fills these fields when the target is a subclass of
 * DiscountActivity2.
 */
public class DiscountActivity2$$ViewBinder<T extends DiscountActivity2> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // One scratch variable is reused for every field. Each findRequiredView result goes
        // straight to castView, which converts it to the field's type. The quoted string names the
        // field in the error raised when the id is absent from source or the view has the wrong
        // type.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
        target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
        view = finder.findRequiredView(source, R.id.tv_notice1, "field 'tv_notice1'");
        target.tv_notice1 = finder.castView(view, R.id.tv_notice1, "field 'tv_notice1'");
        view = finder.findRequiredView(source, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
        target.ll_refresh_zone = finder.castView(view, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
        target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
        view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
        target.iv_warning_icon = finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
        view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
        target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
        view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
        target.tv_warning_title = finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
        view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
        target.btn_warning_sure = finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    }

    @Override
    public void unbind(T target) {
        // Drops every view reference taken in bind, so the activity holds none afterwards and any
        // later read of these fields gets null.
        target.toolbar = null;
        target.tv_notice = null;
        target.tv_notice1 = null;
        target.ll_refresh_zone = null;
        target.refresh = null;
        target.my_recycler = null;
        target.iv_warning_icon = null;
        target.ll_warning = null;
        target.tv_warning_title = null;
        target.btn_warning_sure = null;
    }
}
