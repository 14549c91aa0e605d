/*
 * Connects the short-rent order detail fragment's view fields to its layout through ButterKnife.
 * bind looks up each view by id under source and stores it in the matching field of the target,
 * and unbind sets those same fields back to null. The finder decides how source is searched. Every
 * lookup is required, so bind fails on the first id the layout lacks. The fields hold views only
 * between a bind and the following unbind.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * The type parameter lets one binder serve the fragment and any subclass of it, since every field
 * is reached through the target's declared type.
 */
public class OrderDetailShortRentFragment$$ViewBinder<T extends OrderDetailShortRentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in the listed order and stop at the first failure, so the order only decides which
   * missing or mistyped view is reported. Each field's id, description and cast must stay in step,
   * and a new field needs a lookup here and a matching null in unbind.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each result is stored in its field before the next
    // lookup replaces it.
    View view;
    // findRequiredView throws when no view with this id exists, naming the field through the
    // quoted description, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    // castView returns the type the field declares, so a view of another class fails here, with
    // the id and field named, rather than later in the fragment.
    target.tv_order_number_value = finder.castView(view, R.id.tv_order_number_value, "field 'tv_order_number_value'");
    view = finder.findRequiredView(source, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    target.tv_order_status_value = finder.castView(view, R.id.tv_order_status_value, "field 'tv_order_status_value'");
    view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
    target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
    view = finder.findRequiredView(source, R.id.tv_car_licence, "field 'tv_car_licence'");
    target.tv_car_licence = finder.castView(view, R.id.tv_car_licence, "field 'tv_car_licence'");
    // Both containers are bound every time; nothing here depends on the order's state.
    view = finder.findRequiredView(source, R.id.ll_cannot_use, "field 'll_cannot_use'");
    target.ll_cannot_use = finder.castView(view, R.id.ll_cannot_use, "field 'll_cannot_use'");
    view = finder.findRequiredView(source, R.id.ll_can_use, "field 'll_can_use'");
    target.ll_can_use = finder.castView(view, R.id.ll_can_use, "field 'll_can_use'");
    view = finder.findRequiredView(source, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    target.tv_canuse_get_time = finder.castView(view, R.id.tv_canuse_get_time, "field 'tv_canuse_get_time'");
    view = finder.findRequiredView(source, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    target.tv_canuse_pre_return_time = finder.castView(view, R.id.tv_canuse_pre_return_time, "field 'tv_canuse_pre_return_time'");
    // Row containers (rl_) and the text views inside them are bound as separate fields, so a row
    // can be shown or hidden apart from setting its text.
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
    // The fee container is bound like any other field; rows added to it later are not fields and
    // are not looked up here.
    view = finder.findRequiredView(source, R.id.ll_fee_container, "field 'll_fee_container'");
    target.ll_fee_container = finder.castView(view, R.id.ll_fee_container, "field 'll_fee_container'");
    // Divider views are assigned without castView because the field takes a plain View, so any
    // view class under this id is accepted.
    view = finder.findRequiredView(source, R.id.deadline_journey_distance, "field 'deadline_journey_distance'");
    target.deadline_journey_distance = view;
    view = finder.findRequiredView(source, R.id.deadline_use_car, "field 'deadline_use_car'");
    target.deadline_use_car = view;
    view = finder.findRequiredView(source, R.id.deadline_real_use_time, "field 'deadline_real_use_time'");
    target.deadline_real_use_time = view;
    // This id is distinct from deadline_journey_distance, so it needs its own lookup and its own
    // field.
    view = finder.findRequiredView(source, R.id.deadline_journey_distance1, "field 'deadline_journey_distance1'");
    target.deadline_journey_distance1 = view;
    view = finder.findRequiredView(source, R.id.deadline_balance_pay, "field 'deadline_balance_pay'");
    target.deadline_balance_pay = view;
    // Its place between two dividers matters only for which exception comes first when several ids
    // are missing.
    view = finder.findRequiredView(source, R.id.rl_order_status, "field 'rl_order_status'");
    target.rl_order_status = finder.castView(view, R.id.rl_order_status, "field 'rl_order_status'");
    view = finder.findRequiredView(source, R.id.deadline_return_car_loc, "field 'deadline_return_car_loc'");
    target.deadline_return_car_loc = view;
    view = finder.findRequiredView(source, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
    target.tv_pick_car_loc = finder.castView(view, R.id.tv_pick_car_loc, "field 'tv_pick_car_loc'");
    // The illegal-status row and its text are bound as a pair, like the other rl_ and tv_ pairs.
    view = finder.findRequiredView(source, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    target.rl_order_using_illegal_status = finder.castView(view, R.id.rl_order_using_illegal_status, "field 'rl_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    target.tv_order_using_illegal_status = finder.castView(view, R.id.tv_order_using_illegal_status, "field 'tv_order_using_illegal_status'");
    view = finder.findRequiredView(source, R.id.rl_telephone, "field 'rl_telephone'");
    target.rl_telephone = finder.castView(view, R.id.rl_telephone, "field 'rl_telephone'");
    view = finder.findRequiredView(source, R.id.rl_shop_name, "field 'rl_shop_name'");
    target.rl_shop_name = finder.castView(view, R.id.rl_shop_name, "field 'rl_shop_name'");
    // Label views (tv_label_) are bound apart from the value views beside them, so their text can
    // be changed on its own.
    view = finder.findRequiredView(source, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    target.tv_label_return_car_loc = finder.castView(view, R.id.tv_label_return_car_loc, "field 'tv_label_return_car_loc'");
    view = finder.findRequiredView(source, R.id.tv_shop_name, "field 'tv_shop_name'");
    target.tv_shop_name = finder.castView(view, R.id.tv_shop_name, "field 'tv_shop_name'");
    view = finder.findRequiredView(source, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    target.tv_label_telephone = finder.castView(view, R.id.tv_label_telephone, "field 'tv_label_telephone'");
    view = finder.findRequiredView(source, R.id.deadline5, "field 'deadline5'");
    target.deadline5 = view;
    // rv_derate goes through castView like the other typed fields, so its declared list type must
    // match the widget in the layout.
    view = finder.findRequiredView(source, R.id.rv_derate, "field 'rv_derate'");
    target.rv_derate = finder.castView(view, R.id.rv_derate, "field 'rv_derate'");
    view = finder.findRequiredView(source, R.id.v_derate_seperate, "field 'v_derate_seperate'");
    target.v_derate_seperate = view;
    view = finder.findRequiredView(source, R.id.v_derate_seperate1, "field 'v_derate_seperate1'");
    target.v_derate_seperate1 = view;
    // The coupon row and its text are the last pair bound; if any earlier lookup throws, neither
    // is set.
    view = finder.findRequiredView(source, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    target.rl_choose_coupon = finder.castView(view, R.id.rl_choose_coupon, "field 'rl_choose_coupon'");
    view = finder.findRequiredView(source, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
    target.tv_choose_coupon = finder.castView(view, R.id.tv_choose_coupon, "field 'tv_choose_coupon'");
  }

  /**
   * Nulls exactly the fields bind set, in the same order, so the fragment drops its references to
   * the old layout's views; reading any of them after this gives null.
   */
  @Override
  public void unbind(T target) {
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
    target.deadline_journey_distance = null;
    target.deadline_use_car = null;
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
  }
}
