/*
 * Binds the seven views of an apply-history row to the holder's fields by id, and sets the same
 * fields back to null on unbind.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

import com.zhy.android.percent.support.PercentLinearLayout;

public class ApplyHistoryItemAdapter$ItemViewHolder$$ViewBinder<T extends ApplyHistoryItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is absent from the row layout, and castView fails
   * when the found view is not the field's type; the quoted string only names the field in that
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_car_time_title, "field 'apply_car_time_title'");
    target.apply_car_time_title = finder.<TextView>castView(view, R.id.apply_car_time_title, "field 'apply_car_time_title'");
    view = finder.findRequiredView(source, R.id.apply_status, "field 'apply_status'");
    target.apply_status = finder.<TextView>castView(view, R.id.apply_status, "field 'apply_status'");
    view = finder.findRequiredView(source, R.id.apply_car_name, "field 'apply_car_name'");
    target.apply_car_name = finder.<TextView>castView(view, R.id.apply_car_name, "field 'apply_car_name'");
    view = finder.findRequiredView(source, R.id.apply_license_num, "field 'apply_license_num'");
    target.apply_license_num = finder.<TextView>castView(view, R.id.apply_license_num, "field 'apply_license_num'");
    view = finder.findRequiredView(source, R.id.apply_car_time_from, "field 'apply_car_time_from'");
    target.apply_car_time_from = finder.<TextView>castView(view, R.id.apply_car_time_from, "field 'apply_car_time_from'");
    view = finder.findRequiredView(source, R.id.apply_car_time_to, "field 'apply_car_time_to'");
    target.apply_car_time_to = finder.<TextView>castView(view, R.id.apply_car_time_to, "field 'apply_car_time_to'");
    // apply_main is the row container; the adapter uses it as the click target and the place for
    // the holder tag.
    view = finder.findRequiredView(source, R.id.apply_main, "field 'apply_main'");
    target.apply_main = finder.<PercentLinearLayout>castView(view, R.id.apply_main, "field 'apply_main'");
  }

  /**
   * Drops the holder's references to the row's views; any field added to bind has to be cleared
   * here as well.
   */
  @Override public void unbind(T target) {
    target.apply_car_time_title = null;
    target.apply_status = null;
    target.apply_car_name = null;
    target.apply_license_num = null;
    target.apply_car_time_from = null;
    target.apply_car_time_to = null;
    target.apply_main = null;
  }
}
