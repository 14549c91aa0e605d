/*
 * Connects the activity's 53 view fields to the inflated layout, and later clears them again. bind
 * looks up each id in the source with findRequiredView, casts the view with castView to the
 * field's declared type, and stores it straight on the target. unbind sets the same 53 fields back
 * to null. The activity calls ButterKnife.bind in onCreate, before any of its own code reads these
 * fields, and ButterKnife.unbind in onDestroy. The assignments here must match the activity's
 * @Bind annotations one for one, because each field is written by name.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * The bound type is IDRegisterActivity or a subclass of it. It must sit in the same package,
 * because the fields are written directly and are package-private there, not private.
 */
public class IDRegisterActivity$$ViewBinder<T extends IDRegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. It only carries the found view from findRequiredView
    // to castView, so nothing from one pair leaks into the next.
    View view;
    // castView's return type is inferred from the field it is assigned to, here Toolbar. A view of
    // a different class under this id fails the cast with an exception that names this field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore'");
    target.tv_ignore = finder.castView(view, R.id.tv_ignore, "field 'tv_ignore'");
    view = finder.findRequiredView(source, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    target.tv_idcard_show_example = finder.castView(view, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    view = finder.findRequiredView(source, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    target.tv_license_show_example = finder.castView(view, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    // rl_3 and rl_4 are the two views that toggleTabs in the activity shows one at a time. Both
    // must exist in the layout, even though only one is visible.
    view = finder.findRequiredView(source, R.id.rl_3, "field 'rl_3'");
    target.rl_3 = finder.castView(view, R.id.rl_3, "field 'rl_3'");
    view = finder.findRequiredView(source, R.id.rl_4, "field 'rl_4'");
    target.rl_4 = finder.castView(view, R.id.rl_4, "field 'rl_4'");
    // in_id, in_license and in_othercards are the three panes that the activity's step and
    // navigation methods switch between with setVisibility.
    view = finder.findRequiredView(source, R.id.in_id, "field 'in_id'");
    target.in_id = finder.castView(view, R.id.in_id, "field 'in_id'");
    view = finder.findRequiredView(source, R.id.in_license, "field 'in_license'");
    target.in_license = finder.castView(view, R.id.in_license, "field 'in_license'");
    view = finder.findRequiredView(source, R.id.in_othercards, "field 'in_othercards'");
    target.in_othercards = finder.castView(view, R.id.in_othercards, "field 'in_othercards'");
    view = finder.findRequiredView(source, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    target.ll_idcard_area1 = finder.castView(view, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    view = finder.findRequiredView(source, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    target.ll_idcard_area2 = finder.castView(view, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    view = finder.findRequiredView(source, R.id.et_idcard_name, "field 'et_idcard_name'");
    target.et_idcard_name = finder.castView(view, R.id.et_idcard_name, "field 'et_idcard_name'");
    view = finder.findRequiredView(source, R.id.et_idcard_number, "field 'et_idcard_number'");
    target.et_idcard_number = finder.castView(view, R.id.et_idcard_number, "field 'et_idcard_number'");
    view = finder.findRequiredView(source, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    target.iv_progress3_1 = finder.castView(view, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    // btn_idcard_next is bound here with no listener. The activity attaches one in setupViews, and
    // showIdStep or showLicenseStep may later replace it.
    view = finder.findRequiredView(source, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    target.btn_idcard_next = finder.castView(view, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    view = finder.findRequiredView(source, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    target.iv_idcard_re = finder.castView(view, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    view = finder.findRequiredView(source, R.id.iv_progress3_2, "field 'iv_progress3_2'");
    target.iv_progress3_2 = finder.castView(view, R.id.iv_progress3_2, "field 'iv_progress3_2'");
    view = finder.findRequiredView(source, R.id.iv_tri3_1, "field 'iv_tri3_1'");
    target.iv_tri3_1 = finder.castView(view, R.id.iv_tri3_1, "field 'iv_tri3_1'");
    view = finder.findRequiredView(source, R.id.iv_tri3_2, "field 'iv_tri3_2'");
    target.iv_tri3_2 = finder.castView(view, R.id.iv_tri3_2, "field 'iv_tri3_2'");
    view = finder.findRequiredView(source, R.id.iv_tri4_1, "field 'iv_tri4_1'");
    target.iv_tri4_1 = finder.castView(view, R.id.iv_tri4_1, "field 'iv_tri4_1'");
    view = finder.findRequiredView(source, R.id.iv_tri4_2, "field 'iv_tri4_2'");
    target.iv_tri4_2 = finder.castView(view, R.id.iv_tri4_2, "field 'iv_tri4_2'");
    view = finder.findRequiredView(source, R.id.iv_tri4_3, "field 'iv_tri4_3'");
    target.iv_tri4_3 = finder.castView(view, R.id.iv_tri4_3, "field 'iv_tri4_3'");
    view = finder.findRequiredView(source, R.id.btn_license_back, "field 'btn_license_back'");
    target.btn_license_back = finder.castView(view, R.id.btn_license_back, "field 'btn_license_back'");
    view = finder.findRequiredView(source, R.id.btn_license_next, "field 'btn_license_next'");
    target.btn_license_next = finder.castView(view, R.id.btn_license_next, "field 'btn_license_next'");
    view = finder.findRequiredView(source, R.id.ll_license_area1, "field 'll_license_area1'");
    target.ll_license_area1 = finder.castView(view, R.id.ll_license_area1, "field 'll_license_area1'");
    view = finder.findRequiredView(source, R.id.ll_license_area2, "field 'll_license_area2'");
    target.ll_license_area2 = finder.castView(view, R.id.ll_license_area2, "field 'll_license_area2'");
    view = finder.findRequiredView(source, R.id.iv_license_re, "field 'iv_license_re'");
    target.iv_license_re = finder.castView(view, R.id.iv_license_re, "field 'iv_license_re'");
    // The three "_re_button" image views open the camera or scanner. In widgetClick they share a
    // case with the matching "show_example" text view.
    view = finder.findRequiredView(source, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
    target.iv_idcard_re_button = finder.castView(view, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
    view = finder.findRequiredView(source, R.id.iv_license_re_button, "field 'iv_license_re_button'");
    target.iv_license_re_button = finder.castView(view, R.id.iv_license_re_button, "field 'iv_license_re_button'");
    view = finder.findRequiredView(source, R.id.btn_license_submit, "field 'btn_license_submit'");
    target.btn_license_submit = finder.castView(view, R.id.btn_license_submit, "field 'btn_license_submit'");
    view = finder.findRequiredView(source, R.id.tv_license_model, "field 'tv_license_model'");
    target.tv_license_model = finder.castView(view, R.id.tv_license_model, "field 'tv_license_model'");
    view = finder.findRequiredView(source, R.id.tv_license_data, "field 'tv_license_data'");
    target.tv_license_data = finder.castView(view, R.id.tv_license_data, "field 'tv_license_data'");
    view = finder.findRequiredView(source, R.id.iv_progress4_1, "field 'iv_progress4_1'");
    target.iv_progress4_1 = finder.castView(view, R.id.iv_progress4_1, "field 'iv_progress4_1'");
    view = finder.findRequiredView(source, R.id.iv_progress4_2, "field 'iv_progress4_2'");
    target.iv_progress4_2 = finder.castView(view, R.id.iv_progress4_2, "field 'iv_progress4_2'");
    view = finder.findRequiredView(source, R.id.iv_progress4_3, "field 'iv_progress4_3'");
    target.iv_progress4_3 = finder.castView(view, R.id.iv_progress4_3, "field 'iv_progress4_3'");
    view = finder.findRequiredView(source, R.id.btn_othercards_back, "field 'btn_othercards_back'");
    target.btn_othercards_back = finder.castView(view, R.id.btn_othercards_back, "field 'btn_othercards_back'");
    view = finder.findRequiredView(source, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    target.tv_othercards_show_example = finder.castView(view, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    target.ll_othercards_area1 = finder.castView(view, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    target.ll_othercards_area2 = finder.castView(view, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    target.iv_othercards_re = finder.castView(view, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    target.iv_othercards_re_button = finder.castView(view, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    view = finder.findRequiredView(source, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    target.btn_othercards_next = finder.castView(view, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    // ll_input wraps ll_input1 and ll_input2, the rows holding et_danwei_name and et_bumen_name.
    // The activity hides or shows them from the otherPicFist and otherPicSecond extras.
    view = finder.findRequiredView(source, R.id.ll_input, "field 'll_input'");
    target.ll_input = finder.castView(view, R.id.ll_input, "field 'll_input'");
    view = finder.findRequiredView(source, R.id.et_danwei_name, "field 'et_danwei_name'");
    target.et_danwei_name = finder.castView(view, R.id.et_danwei_name, "field 'et_danwei_name'");
    view = finder.findRequiredView(source, R.id.et_bumen_name, "field 'et_bumen_name'");
    target.et_bumen_name = finder.castView(view, R.id.et_bumen_name, "field 'et_bumen_name'");
    view = finder.findRequiredView(source, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
    target.ll_license_back_next_area = finder.castView(view, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
    view = finder.findRequiredView(source, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
    target.ll_othercards_back_submit_area = finder.castView(view, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
    view = finder.findRequiredView(source, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
    target.btn_othercards_submit = finder.castView(view, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
    view = finder.findRequiredView(source, R.id.tv_name_type, "field 'tv_name_type'");
    target.tv_name_type = finder.castView(view, R.id.tv_name_type, "field 'tv_name_type'");
    // The two touch areas open the licence type picker and the expiry date picker. The values
    // chosen there appear in tv_license_model and tv_license_data.
    view = finder.findRequiredView(source, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    target.rl_license_touch1 = finder.castView(view, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    view = finder.findRequiredView(source, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    target.rl_license_touch2 = finder.castView(view, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    view = finder.findRequiredView(source, R.id.ll_input1, "field 'll_input1'");
    target.ll_input1 = finder.castView(view, R.id.ll_input1, "field 'll_input1'");
    view = finder.findRequiredView(source, R.id.ll_input2, "field 'll_input2'");
    target.ll_input2 = finder.castView(view, R.id.ll_input2, "field 'll_input2'");
  }

  /**
   * Undoes bind field by field, so the activity does not keep its views after onDestroy. Any
   * access to a bound field after this point sees null.
   */
  @Override
  public void unbind(T target) {
    // Clears the fields in the same order bind assigned them. A field added to bind must also be
    // added here, or it keeps its view after unbinding.
    target.toolbar = null;
    target.tv_ignore = null;
    target.tv_idcard_show_example = null;
    target.tv_license_show_example = null;
    target.rl_3 = null;
    target.rl_4 = null;
    target.in_id = null;
    target.in_license = null;
    target.in_othercards = null;
    target.ll_idcard_area1 = null;
    target.ll_idcard_area2 = null;
    target.et_idcard_name = null;
    target.et_idcard_number = null;
    target.iv_progress3_1 = null;
    target.btn_idcard_next = null;
    target.iv_idcard_re = null;
    target.iv_progress3_2 = null;
    target.iv_tri3_1 = null;
    target.iv_tri3_2 = null;
    target.iv_tri4_1 = null;
    target.iv_tri4_2 = null;
    target.iv_tri4_3 = null;
    target.btn_license_back = null;
    target.btn_license_next = null;
    target.ll_license_area1 = null;
    target.ll_license_area2 = null;
    target.iv_license_re = null;
    target.iv_idcard_re_button = null;
    target.iv_license_re_button = null;
    target.btn_license_submit = null;
    target.tv_license_model = null;
    target.tv_license_data = null;
    target.iv_progress4_1 = null;
    target.iv_progress4_2 = null;
    target.iv_progress4_3 = null;
    target.btn_othercards_back = null;
    target.tv_othercards_show_example = null;
    target.ll_othercards_area1 = null;
    target.ll_othercards_area2 = null;
    target.iv_othercards_re = null;
    target.iv_othercards_re_button = null;
    target.btn_othercards_next = null;
    target.ll_input = null;
    target.et_danwei_name = null;
    target.et_bumen_name = null;
    target.ll_license_back_next_area = null;
    target.ll_othercards_back_submit_area = null;
    target.btn_othercards_submit = null;
    target.tv_name_type = null;
    target.rl_license_touch1 = null;
    target.rl_license_touch2 = null;
    target.ll_input1 = null;
    // Last of the 53 fields. The count and the names must stay in step with both bind and the
    // activity's @Bind list.
    target.ll_input2 = null;
  }
}
