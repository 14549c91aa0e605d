/*
 * Connects the back button balance_back to BalanceActivity.back() through a
 * DebouncingOnClickListener, which drops rapid repeat clicks. No view fields are assigned, so
 * unbind has nothing to clear.
 */
package cn.zaldarix.app.activity.balance;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class BalanceActivity$$ViewBinder<T extends cn.zaldarix.app.activity.balance.BalanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // cn/zaldarix/app/activity/balance/BalanceActivity.java
    view = finder.findRequiredView(source, R.id.balance_back, "method 'back'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
  }

  @Override public void unbind(T target) { }
}
