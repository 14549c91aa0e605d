/*
 * Binds the toolbar, swipe-refresh container, list and empty-data notice of InvoiceHistoryActivity
 * to their layout ids, and nulls them on unbind.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class InvoiceHistoryActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.invoice.InvoiceHistoryActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
  }

  @Override
  public void unbind(T target) {
    // Once unbind has run, refresh is null; InvoiceHistoryActivity's error callback checks this so
    // that a response arriving after destruction does nothing.
    target.toolbar = null;
    target.refresh = null;
    target.my_recycler = null;
    target.tv_notice = null;
  }
}
