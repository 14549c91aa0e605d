/*
 * Binds the views of the fragment's inflated layout to its public fields and wires its click
 * handlers. bind looks up each of the ten required views by id in source, casts it to its field's
 * type and stores it. For four of those views, it also installs a listener that passes the clicked
 * view, cast to the handler's parameter type, to a fragment method. unbind clears the same ten
 * fields. bind must run before any field or handler is used.
 */
package cn.zaldarix.app.fragment.enterprise;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.ItemOfApplyFailView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

public class ApplySuccessFragment$$ViewBinder<T extends ApplySuccessFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Reused local for the four views that need both a field and a click listener, so the view
        // found once serves both steps.
        View view;
        // findRequiredView fails when the id is absent from source; the description string names
        // the field and method so that failure points at what the layout lacks.
        view = (View) finder.findRequiredView(source, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type' and method 'expandOrCollapse'");
        target.ioafv_apply_car_name_type = finder.castView(view, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
        // The debouncing listener drops a repeated tap that arrives before it re-enables itself,
        // so a quick double tap runs expandOrCollapse once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to ItemOfApplyFailView; the method and
                // parameter names passed here only feed the error message if that cast fails.
                target.expandOrCollapse(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "expandOrCollapse", 0));
            }
        });
        // Display-only rows get a field but no listener.
        target.ioafv_pick_car_date_time = finder.castView(finder.findRequiredView(source, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'"),
                R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
        target.ioafv_return_car_date_time = finder.castView(finder.findRequiredView(source,
                R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'"), R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
        view = (View) finder.findRequiredView(source, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc' and method 'jump2mapPage'");
        target.ioafv_pick_car_loc = finder.castView(view, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jump2mapPage(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "jump2mapPage", 0));
            }
        });
        target.ioafv_card_num = finder.castView(finder.findRequiredView(source, R.id.ioafv_card_num, "field 'ioafv_card_num'"), R.id.ioafv_card_num, "field 'ioafv_card_num'");
        target.ioafv_apply_person = finder.castView(finder.findRequiredView(source, R.id.ioafv_apply_person, "field 'ioafv_apply_person'"), R.id.ioafv_apply_person, "field 'ioafv_apply_person'");
        view = (View) finder.findRequiredView(source, R.id.ioafv_contact_type, "field 'ioafv_contact_type' and method 'callPhone'");
        target.ioafv_contact_type = finder.castView(view, R.id.ioafv_contact_type, "field 'ioafv_contact_type'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.callPhone(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "callPhone", 0));
            }
        });
        target.ioafv_note = finder.castView(finder.findRequiredView(source, R.id.ioafv_note, "field 'ioafv_note'"), R.id.ioafv_note, "field 'ioafv_note'");
        target.expandableLayout = finder.castView(finder.findRequiredView(source, R.id.expandableLayout, "field 'expandableLayout'"), R.id.expandableLayout, "field 'expandableLayout'");
        view = (View) finder.findRequiredView(source, R.id.btn_comfirm, "field 'btn_comfirm' and method 'jump2useCarPage'");
        target.btn_comfirm = finder.castView(view, R.id.btn_comfirm, "field 'btn_comfirm'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The confirm button's handler takes a Button rather than an item row, so the cast
                // target differs from the other three handlers.
                target.jump2useCarPage(finder.<Button>castParam(p0, "doClick", 0, "jump2useCarPage", 0));
            }
        });
    }

    /**
     * Only the fields are cleared; the listeners stay attached to the views, which go away with
     * the layout.
     */
    @Override
    public void unbind(T target) {
        target.ioafv_apply_car_name_type = null;
        target.ioafv_pick_car_date_time = null;
        target.ioafv_return_car_date_time = null;
        target.ioafv_pick_car_loc = null;
        target.ioafv_card_num = null;
        target.ioafv_apply_person = null;
        target.ioafv_contact_type = null;
        target.ioafv_note = null;
        target.expandableLayout = null;
        target.btn_comfirm = null;
    }
}
