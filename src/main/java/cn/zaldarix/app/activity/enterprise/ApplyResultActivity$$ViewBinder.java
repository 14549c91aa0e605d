/*
 * Binds the toolbar, container and menu text view of an ApplyResultActivity by id. Debounced taps
 * on the menu view are routed to cancelUseCar, and unbind clears the three fields again.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class ApplyResultActivity$$ViewBinder<T extends ApplyResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.ll_container, "field 'll_container'");
    target.ll_container = (LinearLayout) finder.castView(view, R.id.ll_container, "field 'll_container'");
    view = (View) finder.findRequiredView(source, R.id.tv_menu, "field 'tv_menu' and method 'cancelUseCar'");
    target.tv_menu = (TextView) finder.castView(view, R.id.tv_menu, "field 'tv_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // castParam casts the clicked view to the TextView that cancelUseCar takes, and reports
        // the method and parameter position if the cast fails.
        target.cancelUseCar((TextView) finder.castParam(view, "doClick", 0, "cancelUseCar", 0));
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.ll_container = null;
    target.tv_menu = null;
  }
}
