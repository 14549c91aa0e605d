/*
 * Connects the three view fields of ActDetailActivity to views in its layout and clears them
 * again. bind looks up each id with ButterKnife's findRequiredView and casts the result into the
 * matching target field. unbind sets the same three fields back to null.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ActDetailActivity$$ViewBinder<T extends cn.zaldarix.app.activity.actmsg.ActDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field being filled, so a missing view or a failed cast
   * reports which binding broke.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.tv_menu, "field 'mTvMenu'");
    target.mTvMenu = finder.castView(view, R.id.tv_menu, "field 'mTvMenu'");
  }

  /**
   * Called from onDestroy through ButterKnife.unbind; after this the fields are null, which
   * showDataOnWebview checks.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.webview = null;
    target.mTvMenu = null;
  }
}
