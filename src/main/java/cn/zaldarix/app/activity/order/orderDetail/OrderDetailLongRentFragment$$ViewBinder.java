/*
 * Copies the views that the long-rent order detail fragment needs from an inflated layout into
 * that fragment's package-private fields, and clears them again. ButterKnife calls bind with a
 * Finder and a source object when the fragment binds, and calls unbind when the fragment unbinds.
 * The fragment may use these fields only between those two calls. Every lookup is required, so a
 * layout missing one of the listed ids makes bind throw rather than leave a field null. Fields
 * declared as plain View are assigned directly; every other field goes through a cast to its
 * declared widget type.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * The type parameter T lets the same binder serve any subclass of the fragment. Writing target's
 * fields directly depends on this class sharing the fragment's package, because those fields have
 * no access modifier.
 */
public class OrderDetailLongRentFragment$$ViewBinder<T extends cn.zaldarix.app.activity.order.orderDetail.OrderDetailLongRentFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView searches under source for the id and throws instead of returning null,
        // so every field assigned in this method is non-null once bind returns normally.
        view = finder.findRequiredView(source, R.id.tv_order_number_value, "field 'tv_order_number_value'");
        // castView returns the view as the type of the field it is assigned to, inferred from the
        // assignment. If the layout holds a different widget class under this id, castView throws
        // with the same field description.
        target.tv_order_number_value = finder.castView(view, R.id.tv_order_number_value, "field 'tv_order_number_value'");
        view = finder.findRequiredView(source, R.id.tv_order_status_value, "field 'tv_order_status_value'");
        target.tv_order_status_value = finder.castView(view, R.id.tv_order_status_value, "field 'tv_order_status_value'");
        view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
        target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
        view = finder.findRequiredView(source, R.id.tv_car_licence, "field 'tv_car_licence'");
        target.tv_car_licence = finder.castView(view, R.id.tv_car_licence, "field 'tv_car_licence'");
        // The can-use and cannot-use containers are bound as layouts so that the fragment can
        // toggle their visibility as whole blocks.
        view = finder.findRequiredView(source, R.id.ll_cannot_use, "field 'll_cannot_use'");
        target.ll_cannot_use = finder.castView(view, R.id.ll_cannot_use, "field 'll_cannot_use'");
        view = finder.findRequiredView(source, R.id.ll_can_use, "field 'll_can_use'");
        target.ll_can_use = finder.castView(view, R.id.ll_can_use, "field 'll_can_use'");
        view = finder.findRequiredView(source, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
        target.tv_canuse_get_time = finder.castView(view, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
        view = finder.findRequiredView(source, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
        target.tv_canuse_pre_return_time = finder.castView(view, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
        view = finder.findRequiredView(source, R.id.rl_real_used_time, "field 'rl_real_used_time'");
        target.rl_real_used_time = finder.castView(view, R.id.rl_real_used_time, "field 'rl_real_used_time'");
        view = finder.findRequiredView(source, R.id.tv_real_used_time, "field 'tv_real_used_time'");
        target.tv_real_used_time = finder.castView(view, R.id.tv_real_used_time, "field 'tv_real_used_time'");
        view = finder.findRequiredView(source, R.id.rl_get_car_loc, "field 'rl_get_car_loc'");
        target.rl_get_car_loc = finder.castView(view, R.id.rl_get_car_loc, "field 'rl_get_car_loc'");
        view = finder.findRequiredView(source, R.id.tv_get_car_loc, "field 'tv_get_car_loc'");
        target.tv_get_car_loc = finder.castView(view, R.id.tv_get_car_loc, "field 'tv_get_car_loc'");
        view = finder.findRequiredView(source, R.id.rl_return_car_loc, "field 'rl_return_car_loc'");
        target.rl_return_car_loc = finder.castView(view, R.id.rl_return_car_loc, "field 'rl_return_car_loc'");
        view = finder.findRequiredView(source, R.id.tv_return_car_loc, "field 'tv_return_car_loc'");
        target.tv_return_car_loc = finder.castView(view, R.id.tv_return_car_loc, "field 'tv_return_car_loc'");
        view = finder.findRequiredView(source, R.id.rl_take_car_time, "field 'rl_take_car_time'");
        target.rl_take_car_time = finder.castView(view, R.id.rl_take_car_time, "field 'rl_take_car_time'");
        view = finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'");
        target.take_car_time_textView = finder.castView(view, R.id.take_car_time_textView, "field 'take_car_time_textView'");
        view = finder.findRequiredView(source, R.id.tv_company_name, "field 'tv_company_name'");
        target.tv_company_name = finder.castView(view, R.id.tv_company_name, "field 'tv_company_name'");
        view = finder.findRequiredView(source, R.id.tv_telephone, "field 'tv_telephone'");
        target.tv_telephone = finder.castView(view, R.id.tv_telephone, "field 'tv_telephone'");
        view = finder.findRequiredView(source, R.id.rl_journey_distance, "field 'rl_journey_distance'");
        target.rl_journey_distance = finder.castView(view, R.id.rl_journey_distance, "field 'rl_journey_distance'");
        view = finder.findRequiredView(source, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
        target.rl_illegal_fee = finder.castView(view, R.id.rl_illegal_fee, "field 'rl_illegal_fee'");
        view = finder.findRequiredView(source, R.id.tv_pre_return, "field 'tv_pre_return'");
        target.tv_pre_return = finder.castView(view, R.id.tv_pre_return, "field 'tv_pre_return'");
        // The fee container is bound here, but its children are added and removed at runtime by
        // the fragment, so only the container itself comes from the layout.
        view = finder.findRequiredView(source, R.id.ll_fee_container, "field 'll_fee_container'");
        target.ll_fee_container = finder.castView(view, R.id.ll_fee_container, "field 'll_fee_container'");
        // The separator views are declared as View in the fragment, so the found view is stored
        // without a cast. No cast also means these ids can point at any widget class without
        // failing.
        view = finder.findRequiredView(source, R.id.deadline_journey_distance, "field 'deadline_journey_distance'");
        target.deadline_journey_distance = view;
        view = finder.findRequiredView(source, R.id.deadline_real_use_time, "field 'deadline_real_use_time'");
        target.deadline_real_use_time = view;
        view = finder.findRequiredView(source, R.id.deadline_journey_distance1, "field 'deadline_journey_distance1'");
        target.deadline_journey_distance1 = view;
        view = finder.findRequiredView(source, R.id.deadline_balance_pay, "field 'deadline_balance_pay'");
        target.deadline_balance_pay = view;
        view = finder.findRequiredView(source, R.id.rl_order_status, "field 'rl_order_status'");
        target.rl_order_status = finder.castView(view, R.id.rl_order_status, "field 'rl_order_status'");
        view = finder.findRequiredView(source, R.id.deadline_return_car_loc, "field 'deadline_return_car_loc'");
        target.deadline_return_car_loc = view;
        view = finder.findRequiredView(source, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
        target.tv_pick_car_loc = finder.castView(view, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
        view = finder.findRequiredView(source, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
        target.rl_order_using_illegal_status = finder.castView(view, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
        view = finder.findRequiredView(source, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
        target.tv_order_using_illegal_status = finder.castView(view, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
        view = finder.findRequiredView(source, R.id.rl_telephone, "field 'rl_telephone'");
        target.rl_telephone = finder.castView(view, R.id.rl_telephone, "field 'rl_telephone'");
        view = finder.findRequiredView(source, R.id.rl_shop_name, "field 'rl_shop_name'");
        target.rl_shop_name = finder.castView(view, R.id.rl_shop_name, "field 'rl_shop_name'");
        view = finder.findRequiredView(source, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
        target.tv_label_return_car_loc = finder.castView(view, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
        view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tv_shop_name'");
        target.tv_shop_name = finder.castView(view, R.id.tv_shop_name, "field 'tv_shop_name'");
        view = finder.findRequiredView(source, R.id.tv_label_telephone, "field 'tv_label_telephone'");
        target.tv_label_telephone = finder.castView(view, R.id.tv_label_telephone, "field 'tv_label_telephone'");
        view = finder.findRequiredView(source, R.id.deadline5, "field 'deadline5'");
        target.deadline5 = view;
        // The RecyclerView fields receive only the view. Their layout manager and adapter are
        // attached later, by the fragment's own setup after binding.
        view = finder.findRequiredView(source, R.id.rv_derate, "field 'rv_derate'");
        target.rv_derate = finder.castView(view, R.id.rv_derate, "field 'rv_derate'");
        view = finder.findRequiredView(source, R.id.v_derate_seperate, "field 'v_derate_seperate'");
        target.v_derate_seperate = view;
        view = finder.findRequiredView(source, R.id.v_derate_seperate1, "field 'v_derate_seperate1'");
        target.v_derate_seperate1 = view;
        view = finder.findRequiredView(source, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
        target.rl_choose_coupon = finder.castView(view, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
        view = finder.findRequiredView(source, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
        target.tv_choose_coupon = finder.castView(view, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
        view = finder.findRequiredView(source, R.id.rl_detail, "field 'rl_detail'");
        target.rl_detail = finder.castView(view, R.id.rl_detail, "field 'rl_detail'");
        // The arrow image is bound so that its drawable can be swapped between the up and down
        // arrow when the detail block is toggled.
        view = finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
        target.iv_arrow = finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
        view = finder.findRequiredView(source, R.id.ll_detail, "field 'll_detail'");
        target.ll_detail = finder.castView(view, R.id.ll_detail, "field 'll_detail'");
        view = finder.findRequiredView(source, R.id.rv_detail, "field 'rv_detail'");
        target.rv_detail = finder.castView(view, R.id.rv_detail, "field 'rv_detail'");
        // These single-view fields are assigned uncast, the same way as the separator lines above.
        view = finder.findRequiredView(source, R.id.v_11, "field 'v_11'");
        target.v_11 = view;
        view = finder.findRequiredView(source, R.id.vv1, "field 'vv1'");
        target.vv1 = view;
        // The two cash rows, their amount texts and the two status texts bound below are filled
        // from instalment entries by the fragment.
        view = finder.findRequiredView(source, R.id.rl_cash1, "field 'rl_cash1'");
        target.rl_cash1 = finder.castView(view, R.id.rl_cash1, "field 'rl_cash1'");
        view = finder.findRequiredView(source, R.id.cash, "field 'cash'");
        target.cash = finder.castView(view, R.id.cash, "field 'cash'");
        view = finder.findRequiredView(source, R.id.vv2, "field 'vv2'");
        target.vv2 = view;
        view = finder.findRequiredView(source, R.id.rl_cash2, "field 'rl_cash2'");
        target.rl_cash2 = finder.castView(view, R.id.rl_cash2, "field 'rl_cash2'");
        view = finder.findRequiredView(source, R.id.cash1, "field 'cash1'");
        target.cash1 = finder.castView(view, R.id.cash1, "field 'cash1'");
        view = finder.findRequiredView(source, R.id.vv3, "field 'vv3'");
        target.vv3 = view;
        // The lookups are independent of each other, so their order does not change the result.
        // The only effect of order is which missing id is reported first when several are absent.
        view = finder.findRequiredView(source, R.id.status1, "field 'status1'");
        target.status1 = finder.castView(view, R.id.status1, "field 'status1'");
        view = finder.findRequiredView(source, R.id.status2, "field 'status2'");
        target.status2 = finder.castView(view, R.id.status2, "field 'status2'");
    }

    @Override
    public void unbind(T target) {
        // After this runs, any fragment code that touches these fields without a view check would
        // hit a NullPointerException.
        target.tv_order_number_value = null;
        target.tv_order_status_value = null;
        target.tv_car_type = null;
        target.tv_car_licence = null;
        target.ll_cannot_use = null;
        target.ll_can_use = null;
        target.tv_canuse_get_time = null;
        target.tv_canuse_pre_return_time = null;
        target.rl_real_used_time = null;
        target.tv_real_used_time = null;
        target.rl_get_car_loc = null;
        target.tv_get_car_loc = null;
        target.rl_return_car_loc = null;
        target.tv_return_car_loc = null;
        target.rl_take_car_time = null;
        target.take_car_time_textView = null;
        target.tv_company_name = null;
        target.tv_telephone = null;
        target.rl_journey_distance = null;
        target.rl_illegal_fee = null;
        target.tv_pre_return = null;
        target.ll_fee_container = null;
        // Plain View fields are cleared the same way as the cast fields. bind's type handling
        // makes no difference here.
        target.deadline_journey_distance = null;
        target.deadline_real_use_time = null;
        target.deadline_journey_distance1 = null;
        target.deadline_balance_pay = null;
        target.rl_order_status = null;
        target.deadline_return_car_loc = null;
        target.tv_pick_car_loc = null;
        target.rl_order_using_illegal_status = null;
        target.tv_order_using_illegal_status = null;
        target.rl_telephone = null;
        target.rl_shop_name = null;
        target.tv_label_return_car_loc = null;
        target.tv_shop_name = null;
        target.tv_label_telephone = null;
        target.deadline5 = null;
        target.rv_derate = null;
        target.v_derate_seperate = null;
        target.v_derate_seperate1 = null;
        target.rl_choose_coupon = null;
        target.tv_choose_coupon = null;
        target.rl_detail = null;
        target.iv_arrow = null;
        target.ll_detail = null;
        target.rv_detail = null;
        target.v_11 = null;
        target.vv1 = null;
        target.rl_cash1 = null;
        target.cash = null;
        target.vv2 = null;
        target.rl_cash2 = null;
        target.cash1 = null;
        target.vv3 = null;
        // The status texts are the last fields cleared, matching their position at the end of
        // bind.
        target.status1 = null;
        target.status2 = null;
    }
}
