/*
 * Binds the ten annotated view fields of CouponActivity to views in source by resource ID, and
 * clears them again. Each lookup is required: ButterKnife's findRequiredView fails with an error
 * naming the field if the ID is missing, and castView casts the view to the field's declared type.
 * unbind sets every field back to null, so the activity holds no view references after
 * ButterKnife.unbind in onDestroy.
 */
package cn.zaldarix.app.activity.person;

import android.view.View;

import cn.zaldarix.app.R;

public class CouponActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.CouponActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup; each field is assigned straight after its own find.
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.iv_notice, "field 'iv_notice'");
        target.iv_notice = finder.castView(view, R.id.iv_notice, "field 'iv_notice'");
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
        view = finder.findRequiredView(source, R.id.ll_exchange_commit, "field 'll_exchange_commit'");
        target.ll_exchange_commit = finder.castView(view, R.id.ll_exchange_commit, "field 'll_exchange_commit'");
        view = finder.findRequiredView(source, R.id.et_coupon, "field 'et_coupon'");
        target.et_coupon = finder.castView(view, R.id.et_coupon, "field 'et_coupon'");
    }

    /**
     * Clears the same ten fields that bind sets, so any new bound field must be added to both
     * methods.
     */
    @Override
    public void unbind(T target) {
        target.toolbar = null;
        target.iv_notice = null;
        target.refresh = null;
        target.my_recycler = null;
        target.iv_warning_icon = null;
        target.ll_warning = null;
        target.tv_warning_title = null;
        target.btn_warning_sure = null;
        target.ll_exchange_commit = null;
        target.et_coupon = null;
    }
}
