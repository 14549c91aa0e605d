/*
 * Finds the money, presentMoney and balance_item_rl views of a balance list row and assigns them
 * to the view holder's fields. It fails with the given description if the row layout lacks any of
 * them. unbind sets all three fields back to null.
 */
package cn.zaldarix.app.activity.balance;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class BalanceAdapter$BalanceViewHolder$$ViewBinder<T extends cn.zaldarix.app.activity.balance.BalanceAdapter.BalanceViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // cn/zaldarix/app/activity/balance/BalanceAdapter.java
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.presentMoney, "field 'presentMoney'");
    target.presentMoney = finder.castView(view, R.id.presentMoney, "field 'presentMoney'");
    view = finder.findRequiredView(source, R.id.balance_item_rl, "field 'balance_item_rl'");
    target.balance_item_rl = finder.castView(view, R.id.balance_item_rl, "field 'balance_item_rl'");
  }

  @Override public void unbind(T target) {
    target.money = null;
    target.presentMoney = null;
    target.balance_item_rl = null;
  }
}
