/*
 * Looks up the required status-bar placeholder view by id and assigns it to the activity's
 * v_status_bar field in bind, then sets the field back to null in unbind.
 */
package cn.zaldarix.app.activity.divid;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class PayAfterMapActivity$$ViewBinder<T extends PayAfterMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    target.v_status_bar = (View) view;
  }

  @Override
  public void unbind(T target) {
    target.v_status_bar = null;
  }
}
