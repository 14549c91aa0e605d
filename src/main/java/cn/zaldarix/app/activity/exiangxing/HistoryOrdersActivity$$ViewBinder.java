/*
 * Binds and releases the view fields of HistoryOrdersActivity for ButterKnife. bind looks up each
 * of the eight ids in source and casts the view to its field's type, and unbind sets all eight
 * back to null. Assigning the fields directly works because they have package access and this
 * class shares their package.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class HistoryOrdersActivity$$ViewBinder<T extends HistoryOrdersActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is missing from source, so
        // every id listed here has to exist in the bound layout. castView then converts the found
        // view to the declared field type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
        target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
        view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
        target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
        view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
        target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
        view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
        target.tv_warning_title = finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
        view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
        target.iv_warning_icon = finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
        view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
        target.btn_warning_sure = finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
        view = finder.findRequiredView(source, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
        target.ll_refresh_zone = finder.castView(view, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.refresh = null;
        target.my_recycler = null;
        target.ll_warning = null;
        target.tv_warning_title = null;
        target.iv_warning_icon = null;
        target.btn_warning_sure = null;
        target.ll_refresh_zone = null;
    }
}
