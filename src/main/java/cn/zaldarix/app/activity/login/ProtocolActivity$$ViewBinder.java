/*
 * Binds the activity's toolbar field to the view with the toolbar id, found in the source through
 * the finder, and unbind sets that field back to null.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;

public class ProtocolActivity$$ViewBinder<T extends cn.zaldarix.app.activity.login.ProtocolActivity>
        implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target,
      Object source) {
    View view;
    view = finder.findRequiredView(source, cn.zaldarix.app.R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, cn.zaldarix.app.R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(final T target) {
    target.toolbar = null;
  }
}
