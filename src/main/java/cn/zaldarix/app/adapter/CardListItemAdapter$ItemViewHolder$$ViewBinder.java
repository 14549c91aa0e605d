/*
 * Binds the card number text, the checkbox and the clickable row of a card item to the holder, and
 * clears all three on unbind.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class CardListItemAdapter$ItemViewHolder$$ViewBinder<T extends CardListItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_number, "field 'card_number'");
    target.card_number = finder.<TextView>castView(view, R.id.card_number, "field 'card_number'");
    // The checkbox field is filled from the card_choose id, so here the field name and the view id
    // differ.
    view = finder.findRequiredView(source, R.id.card_choose, "field 'checkbox'");
    target.checkbox = finder.<CheckBox>castView(view, R.id.card_choose, "field 'checkbox'");
    view = finder.findRequiredView(source, R.id.itemRl, "field 'itemRl'");
    target.itemRl = finder.<RelativeLayout>castView(view, R.id.itemRl, "field 'itemRl'");
  }

  /**
   * Nulls the same three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.card_number = null;
    target.checkbox = null;
    target.itemRl = null;
  }
}
