/*
 * Connects the reservation-success screen's views to its activity. bind looks up eight text views,
 * casts each one into the matching field of the target, then attaches debounced click listeners
 * that forward five clicks to the target's handler methods. unbind undoes only the field part: it
 * nulls the eight references so the activity no longer holds the views, and the listeners stay on
 * the views. Every lookup is required, so each view must exist in source when bind runs.
 */
package cn.zaldarix.app.activity.reserve;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class ReserveOrderSuccessActivity$$ViewBinder<T extends cn.zaldarix.app.activity.reserve.ReserveOrderSuccessActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when a view is absent from source, so a layout missing any of these
   * views fails here at bind time. The quoted text names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
    // castView casts the found view to the type of the target field, TextView here, and uses the
    // same description if the cast fails.
    target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
    view = finder.findRequiredView(source, R.id.tv_company_name_value, "field 'tv_company_name_value'");
    target.tv_company_name_value = finder.castView(view, R.id.tv_company_name_value, "field 'tv_company_name_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
    target.tv_shop_name_value = finder.castView(view, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
    target.tv_shop_addr_value = finder.castView(view, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
    view = finder.findRequiredView(source, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
    target.tv_shop_phone_value = finder.castView(view, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
    view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
    target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
    view = finder.findRequiredView(source, R.id.tv_hold_time, "field 'tv_hold_time'");
    target.tv_hold_time = finder.castView(view, R.id.tv_hold_time, "field 'tv_hold_time'");
    view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
    target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
    // target is final so the anonymous listeners can capture it, and each click calls the handler
    // on whichever activity was bound. DebouncingOnClickListener filters rapid repeat clicks, so a
    // quick double tap runs the handler once.
    view = finder.findRequiredView(source, 2131231614, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, 2131231613, "method 'onConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirm();
      }
    });
    view = finder.findRequiredView(source, 2131231707, "method 'onToShopName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToShopName();
      }
    });
    view = finder.findRequiredView(source, 2131231666, "method 'onToCarLoc'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onToCarLoc();
      }
    });
    view = finder.findRequiredView(source, 2131231708, "method 'onTelShopPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTelShopPhone();
      }
    });
  }

  /**
   * Only the eight field references are cleared. The click listeners set in bind are not removed
   * and still point at target.
   */
  @Override public void unbind(T target) {
    target.tv_car_type = null;
    target.tv_company_name_value = null;
    target.tv_shop_name_value = null;
    target.tv_shop_addr_value = null;
    target.tv_shop_phone_value = null;
    target.tv_start_time = null;
    target.tv_hold_time = null;
    target.tv_end_time = null;
  }
}
