/*
 * Binds the department screen's title text view and list to the fields of DepartmentActivity, and
 * routes a click on the back view to onBack. A missing id stops bind, and unbind clears both
 * fields.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class DepartmentActivity$$ViewBinder<T extends DepartmentActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.department_all_name, "field 'department_all_name'");
    target.department_all_name = finder.castView(view, R.id.department_all_name, "field 'department_all_name'");
    view = finder.findRequiredView(source, R.id.department_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.department_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.department_back, "method 'onBack'");
    // The debouncing listener drops clicks that come in quick succession, so a double tap finishes
    // the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the two fields are cleared, and the back listener stays attached.
    target.department_all_name = null;
    target.mRecyclerView = null;
  }
}
