/*
 * Looks up each view that CustomScanAct needs by resource id in the given source and stores it in
 * the matching field of the activity, then clears those same fields in unbind. The layout holding
 * these ids must already be set before bind runs, because every lookup is required.
 * ButterKnife.bind in the activity leads here, and ButterKnife.unbind leads to unbind.
 */
package cn.zaldarix.app.activity.qrcode;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomScanAct$$ViewBinder<T extends cn.zaldarix.app.activity.qrcode.CustomScanAct> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout without any one of these ids stops binding at that point. castView then casts the
    // found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    // No cast is needed here because v_status_bar is declared as a plain View.
    target.v_status_bar = view;
    view = finder.findRequiredView(source, R.id.cb_light, "field 'cb_light'");
    target.cb_light = finder.castView(view, R.id.cb_light, "field 'cb_light'");
    view = finder.findRequiredView(source, R.id.tv_scan_code, "field 'tv_scan_code'");
    target.tv_scan_code = finder.castView(view, R.id.tv_scan_code, "field 'tv_scan_code'");
    view = finder.findRequiredView(source, R.id.tv_input_code, "field 'tv_input_code'");
    target.tv_input_code = finder.castView(view, R.id.tv_input_code, "field 'tv_input_code'");
    view = finder.findRequiredView(source, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    target.tv_notice4scan = finder.castView(view, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    view = finder.findRequiredView(source, R.id.tv_title4scan, "field 'tv_title4scan'");
    target.tv_title4scan = finder.castView(view, R.id.tv_title4scan, "field 'tv_title4scan'");
    view = finder.findRequiredView(source, R.id.rl_border, "field 'rl_border'");
    target.rl_border = finder.castView(view, R.id.rl_border, "field 'rl_border'");
    view = finder.findRequiredView(source, R.id.ll_border, "field 'll_border'");
    target.ll_border = finder.castView(view, R.id.ll_border, "field 'll_border'");
    view = finder.findRequiredView(source, R.id.ll_input_area, "field 'll_input_area'");
    target.ll_input_area = finder.castView(view, R.id.ll_input_area, "field 'll_input_area'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The id dbv_custom fills the field mDBV, so the message names the field rather than the id.
    view = finder.findRequiredView(source, R.id.dbv_custom, "field 'mDBV'");
    target.mDBV = finder.castView(view, R.id.dbv_custom, "field 'mDBV'");
    view = finder.findRequiredView(source, R.id.et_inputcode, "field 'et_inputcode'");
    target.et_inputcode = finder.castView(view, R.id.et_inputcode, "field 'et_inputcode'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
  }

  @Override public void unbind(T target) {
    // Each of the fourteen fields set in bind is nulled here, so the activity stops holding its
    // views after unbind. A field added to bind needs a matching line here.
    target.toolbar = null;
    target.v_status_bar = null;
    target.cb_light = null;
    target.tv_scan_code = null;
    target.tv_input_code = null;
    target.tv_notice4scan = null;
    target.tv_title4scan = null;
    target.rl_border = null;
    target.ll_border = null;
    target.ll_input_area = null;
    target.iv_back = null;
    target.mDBV = null;
    target.et_inputcode = null;
    target.tv_commit = null;
  }
}
