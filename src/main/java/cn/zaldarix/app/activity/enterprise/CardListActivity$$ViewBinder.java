/*
 * Binds the card list screen's views to the matching fields of CardListActivity and routes clicks
 * on the search, retry and back views to onSearch, onRepeat and onBack. bind has to run before the
 * activity touches those fields. findRequiredView stops the bind if any listed id is absent from
 * the inflated layout. unbind clears the bound fields again.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class CardListActivity$$ViewBinder<T extends CardListActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_department_name, "field 'department_name'");
    target.department_name = finder.castView(view, R.id.card_department_name, "field 'department_name'");
    view = finder.findRequiredView(source, R.id.card_search, "field 'mSearch' and method 'onSearch'");
    target.mSearch = finder.castView(view, R.id.card_search, "field 'mSearch'");
    // A DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // reaches onSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = finder.findRequiredView(source, R.id.card_recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.card_recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.card_search_view, "field 'card_search_view'");
    target.card_search_view = finder.castView(view, R.id.card_search_view, "field 'card_search_view'");
    view = finder.findRequiredView(source, R.id.card_list_ground, "field 'mGround'");
    target.mGround = finder.castView(view, R.id.card_list_ground, "field 'mGround'");
    view = finder.findRequiredView(source, R.id.card_list_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.card_list_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.card_list_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.card_list_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.card_list_repeat, "field 'mRepeat' and method 'onRepeat'");
    target.mRepeat = finder.castView(view, R.id.card_list_repeat, "field 'mRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRepeat();
      }
    });
    // The back view only gets a listener and no field, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.card_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  /**
   * Only the fields are nulled here, and the click listeners stay attached to their views. Any
   * code that reads these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.department_name = null;
    target.mSearch = null;
    target.mRecyclerView = null;
    target.card_search_view = null;
    target.mGround = null;
    target.mTip = null;
    target.mIcon = null;
    target.mRepeat = null;
  }
}
