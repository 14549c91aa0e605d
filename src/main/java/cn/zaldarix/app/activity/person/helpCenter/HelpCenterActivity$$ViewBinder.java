/*
 * Copies the web view and toolbar from the inflated layout into the HelpCenterActivity fields, and
 * clears both again on unbind.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class HelpCenterActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override
  public void unbind(T target) {
    // Nulls both fields so the activity no longer holds its views after unbinding.
    target.webView = null;
    target.toolbar = null;
  }
}
