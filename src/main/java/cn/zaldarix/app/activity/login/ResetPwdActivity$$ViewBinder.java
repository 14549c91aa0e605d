/*
 * Binds nine view fields of a ResetPwdActivity to the views with matching resource ids, and clears
 * them again. bind looks up each view in source and stores it in the target field, so the layout
 * must already hold every id. unbind sets all nine fields back to null, so the activity stops
 * holding references to its views.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ResetPwdActivity$$ViewBinder<T extends cn.zaldarix.app.activity.login.ResetPwdActivity > implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable is reused, and each result is stored in its field before the next
    // lookup overwrites it.
    View view;
    // ButterKnife's findRequiredView throws when the id is not found; the quoted field description
    // only feeds that error message, so it should name the field being assigned.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView casts the found view to the declared type of the target field, inferred through
    // generics, and uses the same id and description if the cast fails.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_reset_info, "field 'tvResetInfo'");
    target.tvResetInfo = finder.castView(view, R.id.tv_reset_info, "field 'tvResetInfo'");
    view = finder.findRequiredView(source, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
    target.etResetOldPwd = finder.castView(view, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
    view = finder.findRequiredView(source, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
    target.etResetNewPwd = finder.castView(view, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
    view = finder.findRequiredView(source, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
    target.etResetRepeatPwd = finder.castView(view, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
    target.ivEtResetOldPwd = finder.castView(view, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
    target.ivEtResetNewPwd = finder.castView(view, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
    target.ivEtResetRepeatPwd = finder.castView(view, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the same order that bind assigns them.
    target.toolbar = null;
    target.tvResetInfo = null;
    target.etResetOldPwd = null;
    target.etResetNewPwd = null;
    target.etResetRepeatPwd = null;
    target.btnCommit = null;
    target.ivEtResetOldPwd = null;
    target.ivEtResetNewPwd = null;
    target.ivEtResetRepeatPwd = null;
  }
}
