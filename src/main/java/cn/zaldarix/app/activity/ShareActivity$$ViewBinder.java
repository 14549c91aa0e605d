/*
 * Binds the nine views of a ShareActivity to its package-visible fields and clears them again.
 * bind looks up each view by id in the given source, casts it to the field's declared type and
 * stores it, and unbind sets the same nine fields back to null.
 */
package cn.zaldarix.app.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * Type parameter T lets one binder serve ShareActivity and any subclass, since all fields are set
 * through the target.
 */
public class ShareActivity$$ViewBinder<T extends cn.zaldarix.app.activity.ShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Uses one reused local for all nine lookups, pairing each findRequiredView with a castView on
   * the same id. A missing or wrongly typed view makes ButterKnife raise an error whose message
   * uses the quoted field label.
   */
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The label string only names the field in a failure message; changing it does not change
    // which view is found.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pll_share2circle, "field 'pll_share2circle'");
    target.pll_share2circle = finder.castView(view, R.id.pll_share2circle, "field 'pll_share2circle'");
    view = finder.findRequiredView(source, R.id.pll_share2wechat, "field 'pll_share2wechat'");
    target.pll_share2wechat = finder.castView(view, R.id.pll_share2wechat, "field 'pll_share2wechat'");
    view = finder.findRequiredView(source, R.id.tv_share_code, "field 'tv_share_code'");
    target.tv_share_code = finder.castView(view, R.id.tv_share_code, "field 'tv_share_code'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_share_money, "field 'tv_share_money'");
    target.tv_share_money = finder.castView(view, R.id.tv_share_money, "field 'tv_share_money'");
    view = finder.findRequiredView(source, R.id.tv_share_type, "field 'tv_share_type'");
    target.tv_share_type = finder.castView(view, R.id.tv_share_type, "field 'tv_share_type'");
    view = finder.findRequiredView(source, R.id.tv_money_unit, "field 'tv_money_unit'");
    target.tv_money_unit = finder.castView(view, R.id.tv_money_unit, "field 'tv_money_unit'");
    view = finder.findRequiredView(source, R.id.tv_rebate, "field 'tv_rebate'");
    target.tv_rebate = finder.castView(view, R.id.tv_rebate, "field 'tv_rebate'");
  }

  /**
   * Mirrors bind field for field, so a field added to bind must also be nulled here to drop the
   * reference to the view.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.pll_share2circle = null;
    target.pll_share2wechat = null;
    target.tv_share_code = null;
    target.tv_money = null;
    target.tv_share_money = null;
    target.tv_share_type = null;
    target.tv_money_unit = null;
    target.tv_rebate = null;
  }
}
