/*
 * Wires an ApplyHistoryListActivity to its layout. bind looks up each required view by id through
 * the Finder and casts it into the matching target field. It also attaches debounced click
 * listeners that forward taps on the repeat and back views to onRepeat and onBack. unbind nulls
 * the six fields again, while the click listeners stay on the views.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

import com.zhy.android.percent.support.PercentRelativeLayout;

public class ApplyHistoryListActivity$$ViewBinder<T extends ApplyHistoryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.apply_history_refresh, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.apply_history_refresh, "field 'refreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.apply_history_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.apply_history_recycler, "field 'mRecyclerView'");
    view = (View) finder.findRequiredView(source, R.id.apply_history_ground, "field 'mGround'");
    target.mGround = (PercentRelativeLayout) finder.castView(view, R.id.apply_history_ground, "field 'mGround'");
    view = (View) finder.findRequiredView(source, R.id.apply_history_tip, "field 'mTip'");
    target.mTip = (TextView) finder.castView(view, R.id.apply_history_tip, "field 'mTip'");
    view = (View) finder.findRequiredView(source, R.id.apply_history_icon, "field 'mIcon'");
    target.mIcon = (ImageView) finder.castView(view, R.id.apply_history_icon, "field 'mIcon'");
    // The repeat view backs both a field and a click method, so its description names both and the
    // listener below goes on that same view.
    view = (View) finder.findRequiredView(source, R.id.apply_history_repeat, "field 'mRepeat' and method 'onRepeat'");
    target.mRepeat = (Button) finder.castView(view, R.id.apply_history_repeat, "field 'mRepeat'");
    // DebouncingOnClickListener ignores a further click that arrives before it has re-enabled
    // itself, so a quick double tap reaches onRepeat once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRepeat();
      }
    });
    // The back view is looked up only to attach a listener; no field holds it, so unbind has
    // nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.apply_history_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.mGround = null;
    target.mTip = null;
    target.mIcon = null;
    target.mRepeat = null;
  }
}
