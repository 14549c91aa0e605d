/*
 * Copies the coupon screen's layout views into the activity's fields and clears them again.
 * ButterKnife runs bind when the activity calls ButterKnife.bind in onCreate. bind looks up each
 * of the ten ids in source through the finder, casts the view to the field's type and assigns it.
 * unbind, run from ButterKnife.unbind in onDestroy, sets the same ten fields back to null. The
 * fields are therefore usable only between those two calls.
 */
package cn.zaldarix.app.activity.order;

import android.view.View;

import cn.zaldarix.app.R;

public class ChooseCouponActivity$$ViewBinder<T extends cn.zaldarix.app.activity.order.ChooseCouponActivity> implements butterknife.ButterKnife.ViewBinder<T> {


  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. Each cast passes a message naming its
    // field, so a missing view or a view of the wrong type is reported against that field.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (android.support.v4.widget.SwipeRefreshLayout) finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = (android.support.v7.widget.RecyclerView) finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    target.iv_warning_icon = (android.widget.ImageView) finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
    target.ll_warning = (android.widget.LinearLayout) finder.castView(view, R.id.ll_warning, "field 'll_warning'");
    view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
    target.tv_warning_title = (android.widget.TextView) finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
    view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    target.btn_warning_sure = (android.widget.Button) finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.ll_content = (android.widget.LinearLayout) finder.castView(view, R.id.ll_content, "field 'll_content'");
    view = finder.findRequiredView(source, R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'");
    target.rl_shoose_or_not = (android.widget.RelativeLayout) finder.castView(view, R.id.rl_shoose_or_not, "field 'rl_shoose_or_not'");
    view = finder.findRequiredView(source, R.id.tv_use_or_not, "field 'tv_use_or_not'");
    target.tv_use_or_not = (android.widget.TextView) finder.castView(view, R.id.tv_use_or_not, "field 'tv_use_or_not'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.refresh = null;
    target.my_recycler = null;
    target.iv_warning_icon = null;
    target.ll_warning = null;
    target.tv_warning_title = null;
    target.btn_warning_sure = null;
    target.ll_content = null;
    target.rl_shoose_or_not = null;
    target.tv_use_or_not = null;
  }
}
