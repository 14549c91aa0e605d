/*
 * Binds the row container, the name text and the checkbox of a department item to the holder, and
 * clears all three on unbind.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class DepartmentAdapter$DepartmentHolder$$ViewBinder<T extends DepartmentAdapter.DepartmentHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.department_itemRl, "field 'department_itemRl'");
    target.department_itemRl = finder.<RelativeLayout>castView(view, R.id.department_itemRl, "field 'department_itemRl'");
    view = finder.findRequiredView(source, R.id.department_name, "field 'department_name'");
    target.department_name = finder.<TextView>castView(view, R.id.department_name, "field 'department_name'");
    // The checkbox field is filled from the department_choose id, so the field name and the id
    // differ.
    view = finder.findRequiredView(source, R.id.department_choose, "field 'checkbox'");
    target.checkbox = finder.<CheckBox>castView(view, R.id.department_choose, "field 'checkbox'");
  }

  /**
   * Nulls the same three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.department_itemRl = null;
    target.department_name = null;
    target.checkbox = null;
  }
}
