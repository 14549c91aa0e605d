/*
 * Lists card numbers as single-choice rows followed by one footer row that only shows an
 * end-of-list message. checkedPosition marks the highlighted row, -1 meaning none, and
 * setCheckedPosition redraws when it changes. Row taps go to this adapter's own onClick, which
 * takes the holder from the view's tag and passes its position to the listener. Cards are appended
 * through addCards and removed through clearCards, and both redraw.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CardInfo;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class CardListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LinearLayout footerLoading;
    private TextView footerInfo;
    private TextView footerError;
    private List<CardInfo> cardList;
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is checked.
     */
    private int checkedPosition = -1;

    public CardListItemAdapter(Context context, OnItemClickListener listener, int checkedPosition) {
        this.context = context;
        cardList = new ArrayList<>();
        this.listener = listener;
        this.checkedPosition = checkedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any type other than 0 gets the footer layout, so the holder is never null here.
        if (viewType == 0) {
            View cell = LayoutInflater.from(context).inflate(
                    R.layout.item_card_number, parent, false);
            holder = new ItemViewHolder(cell);
        } else {
            View cell = LayoutInflater.from(context).inflate(
                    R.layout.item_list_footer, parent, false);
            footerInfo = (TextView) cell.findViewById(R.id.tv_info);
            footerLoading = (LinearLayout) cell.findViewById(R.id.loading);
            footerError = (TextView) cell.findViewById(R.id.tv_err);
            // This footer only ever shows the end-of-list text; it is never put in the loading
            // state.
            showFooterNoMore();
            holder = new FooterViewHolder(cell);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        if (holder instanceof ItemViewHolder) {
            // Both branches set the checkbox and the text color because a recycled holder keeps
            // the state of the row it showed last.
            if (checkedPosition == position) {
                ItemViewHolder vh = (ItemViewHolder) holder;
                vh.checkbox.setChecked(true);
                vh.card_number.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                ItemViewHolder vh = (ItemViewHolder) holder;
                vh.checkbox.setChecked(false);
                vh.card_number.setTextColor(context.getResources().getColor(R.color.color_black));
            }

            final ItemViewHolder vh = (ItemViewHolder) holder;
            // The adapter itself is the click handler; the tag lets onClick find which holder was
            // tapped.
            vh.itemRl.setOnClickListener(this);
            vh.itemRl.setTag(holder);

            CardInfo entity = cardList.get(position);
            // A null entry or an empty card number shows the unknown placeholder instead of a
            // number.
            if (entity != null && !StringUtils2.isEmpty(cardList.get(position).cardNum)) {
                vh.card_number.setText("卡号：" + cardList.get(position).cardNum);

            } else {
                vh.card_number.setText("卡号：未知");

            }
        }
    }

    @Override
    public int getItemCount() {
        // One slot more than the data for the footer: a null or empty list gives 1, and two cards
        // give 3.
        return (cardList == null || cardList.size() <= 0) ? (1) : (cardList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with two cards the count is 3, so position 2
        // returns 1.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Selecting the row that is already checked returns early and skips the full redraw.
     */
    public void setCheckedPosition(int checkedPosition) {
        if (this.checkedPosition == checkedPosition) return;
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemRl:
                if (listener != null) {
                    // The tag set in onBindViewHolder gives the holder, and its getPosition is
                    // what the listener receives as the clicked index.
                    ItemViewHolder holder = (ItemViewHolder) v.getTag();
                    listener.onItemClick(v, holder.getPosition());
                }
                break;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.card_number)
        TextView card_number;
        @Bind(R.id.card_choose)
        CheckBox checkbox;
        @Bind(R.id.itemRl)
        RelativeLayout itemRl;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Hides the spinner and error and shows the no-more-card-numbers text; footer views that are
     * still null are skipped.
     */
    public void showFooterNoMore() {
        if (footerLoading != null)
            footerLoading.setVisibility(View.GONE);
        if (footerInfo != null) {
            footerInfo.setText("没有更多卡号...");
            footerInfo.setVisibility(View.VISIBLE);
        }
        if (footerError != null)
            footerError.setVisibility(View.GONE);
    }

    /**
     * Appends to the cards already held instead of replacing them, then redraws the whole list.
     */
    public void addCards(List<CardInfo> cardList) {
        this.cardList.addAll(cardList);
        notifyDataSetChanged();
    }

    public void clearCards() {
        // Notifies right away so the view never shows removed rows.
        if (cardList != null) cardList.clear();
        notifyDataSetChanged();
    }
}
