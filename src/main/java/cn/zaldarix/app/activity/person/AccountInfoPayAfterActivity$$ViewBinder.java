/*
 * Connects ten views of AccountInfoPayAfterActivity to its package-visible fields and disconnects
 * them again. bind looks up each id in the source, casts the view to the field's type and assigns
 * it. unbind nulls the same fields. ButterKnife.bind and ButterKnife.unbind on the activity reach
 * this class through its $$ViewBinder name. The list of fields in bind and in unbind must stay in
 * step with the @Bind annotations in the activity.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class AccountInfoPayAfterActivity$$ViewBinder<T extends AccountInfoPayAfterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is missing from the inflated layout, and the description
   * string names the field in that error. castView then casts to the field's declared type, so a
   * view of another class at the same id also fails here. Every id below must therefore be present
   * in the layout with a matching view class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_zhu, "field 'tv_zhu'");
    target.tv_zhu = finder.castView(view, R.id.tv_zhu, "field 'tv_zhu'");
    view = finder.findRequiredView(source, R.id.tv_fu, "field 'tv_fu'");
    target.tv_fu = finder.castView(view, R.id.tv_fu, "field 'tv_fu'");
    view = finder.findRequiredView(source, R.id.tv_grant, "field 'tv_grant'");
    target.tv_grant = finder.castView(view, R.id.tv_grant, "field 'tv_grant'");
    view = finder.findRequiredView(source, R.id.ll_zhu, "field 'll_zhu'");
    target.ll_zhu = finder.castView(view, R.id.ll_zhu, "field 'll_zhu'");
    view = finder.findRequiredView(source, R.id.ll_fu, "field 'll_fu'");
    target.ll_fu = finder.castView(view, R.id.ll_fu, "field 'll_fu'");
    view = finder.findRequiredView(source, R.id.rl_grant, "field 'rl_grant'");
    target.rl_grant = finder.castView(view, R.id.rl_grant, "field 'rl_grant'");
    view = finder.findRequiredView(source, R.id.rl_refund, "field 'rl_refund'");
    target.rl_refund = finder.castView(view, R.id.rl_refund, "field 'rl_refund'");
    view = finder.findRequiredView(source, R.id.iv_notice, "field 'iv_notice'");
    target.iv_notice = finder.castView(view, R.id.iv_notice, "field 'iv_notice'");
    view = finder.findRequiredView(source, R.id.rl_invoice, "field 'rl_invoice'");
    target.rl_invoice = finder.castView(view, R.id.rl_invoice, "field 'rl_invoice'");
  }

  /**
   * Dropping each reference lets the views be released. The activity calls this through
   * ButterKnife.unbind in onDestroy, and the fields must not be used after that.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_zhu = null;
    target.tv_fu = null;
    target.tv_grant = null;
    target.ll_zhu = null;
    target.ll_fu = null;
    target.rl_grant = null;
    target.rl_refund = null;
    target.iv_notice = null;
    target.rl_invoice = null;
  }
}
