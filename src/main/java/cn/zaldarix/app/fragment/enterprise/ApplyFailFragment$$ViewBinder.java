/*
 * Binds ApplyFailFragment's nine annotated view fields from the inflated layout and wires two
 * click handlers, then clears the fields again on unbind. bind looks up each id with
 * findRequiredView and casts the view to the field's type. For ioafv_contact_type and btn_comfirm
 * it installs a DebouncingOnClickListener that forwards to callPhone and jump2useCarPage. unbind
 * only nulls the fields, and the listeners stay on the views.
 */
package cn.zaldarix.app.fragment.enterprise;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.ItemOfApplyFailView;

public class ApplyFailFragment$$ViewBinder<T extends ApplyFailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so every id
    // bound here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.ioafv_apply_person, "field 'ioafv_apply_person'");
    target.ioafv_apply_person = finder.castView(view, R.id.ioafv_apply_person, "field 'ioafv_apply_person'");
    // The same view is both stored in the field and given the click handler, which is why the view
    // variable is used by setOnClickListener before being reassigned.
    view = finder.findRequiredView(source, R.id.ioafv_contact_type, "field 'ioafv_contact_type' and method 'callPhone'");
    target.ioafv_contact_type = finder.castView(view, R.id.ioafv_contact_type, "field 'ioafv_contact_type'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // castParam converts the clicked View to ItemOfApplyFailView, the parameter type callPhone
        // declares.
        target.callPhone(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "callPhone", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ioafv_apply_person_note, "field 'ioafv_apply_person_note'");
    target.ioafv_apply_person_note = finder.castView(view, R.id.ioafv_apply_person_note, "field 'ioafv_apply_person_note'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_car_number, "field 'ioafv_apply_car_number'");
    target.ioafv_apply_car_number = finder.castView(view, R.id.ioafv_apply_car_number, "field 'ioafv_apply_car_number'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    target.ioafv_pick_car_date_time = finder.castView(view, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    target.ioafv_return_car_date_time = finder.castView(view, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    target.ioafv_pick_car_loc = finder.castView(view, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    target.ioafv_apply_car_name_type = finder.castView(view, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    view = finder.findRequiredView(source, R.id.btn_comfirm, "field 'btn_comfirm' and method 'jump2useCarPage'");
    target.btn_comfirm = finder.castView(view, R.id.btn_comfirm, "field 'btn_comfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        // Button is the declared parameter type of jump2useCarPage.
        target.jump2useCarPage(finder.<Button>castParam(p0, "doClick", 0, "jump2useCarPage", 0));
      }
    });
  }

  /**
   * Nulls every bound field so the fragment holds no view references after its view is gone.
   */
  @Override public void unbind(T target) {
    target.ioafv_apply_person = null;
    target.ioafv_contact_type = null;
    target.ioafv_apply_person_note = null;
    target.ioafv_apply_car_number = null;
    target.ioafv_pick_car_date_time = null;
    target.ioafv_return_car_date_time = null;
    target.ioafv_pick_car_loc = null;
    target.ioafv_apply_car_name_type = null;
    target.btn_comfirm = null;
  }
}
