/*
 * Wires EnvSetActivity's layout to its fields and click handlers. bind looks up each view by id in
 * the given source, casts it into the matching target field and, for three buttons, installs a
 * debounced listener that calls the activity's handler method; unbind sets the seven view fields
 * back to null. bind must run before the activity touches those fields, and unbind once it no
 * longer uses them.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class EnvSetActivity$$ViewBinder<T extends EnvSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is absent from
    // the source, so every view listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.spinner_service, "field 'mSpinnerService'");
    target.mSpinnerService = finder.castView(view, R.id.spinner_service, "field 'mSpinnerService'");
    view = finder.findRequiredView(source, R.id.spinner_comcode, "field 'mSpinnerComcode'");
    target.mSpinnerComcode = finder.castView(view, R.id.spinner_comcode, "field 'mSpinnerComcode'");
    // This button is both stored in a field and given a click handler, so one lookup serves both;
    // the other two buttons get only listeners and no field, which is why unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.btn_clear_save_quit, "field 'mBtnClearSaveQuit' and method 'clearSaveQuit'");
    target.mBtnClearSaveQuit = finder.castView(view, R.id.btn_clear_save_quit, "field 'mBtnClearSaveQuit'");
    // The debouncing listener stops a quick repeat tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSaveQuit();
      }
    });
    view = finder.findRequiredView(source, R.id.et_service, "field 'mEtService'");
    target.mEtService = finder.castView(view, R.id.et_service, "field 'mEtService'");
    view = finder.findRequiredView(source, R.id.et_comcode, "field 'mEtComcode'");
    target.mEtComcode = finder.castView(view, R.id.et_comcode, "field 'mEtComcode'");
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'mTvCacheSize'");
    view = finder.findRequiredView(source, R.id.btn_clear_set_quit, "method 'cleanSetQuit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanSetQuit();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clean_quit, "method 'cleanQuit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cleanQuit();
      }
    });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mSpinnerService = null;
    target.mSpinnerComcode = null;
    target.mBtnClearSaveQuit = null;
    target.mEtService = null;
    target.mEtComcode = null;
    target.mTvCacheSize = null;
  }
}
