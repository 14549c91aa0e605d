/*
 * Shows recharge options as a RecyclerView list in which one row at a time is drawn as selected.
 * Each row shows the money value and an optional message from its RechargeTypeBean. Tapping a row
 * updates selectedPosition, notifies the OnItemClickListener and redraws the whole list so the old
 * and new selections swap styles. Callers read the choice back through getSelectedPosition.
 */
package cn.zaldarix.app.activity.balance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.RechargeTypeBean;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.BalanceViewHolder>
        implements View.OnClickListener {


    private List<RechargeTypeBean> items;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Index into items. It starts at 0 so the first option is highlighted before any tap, and it
     * is not reset when setItems replaces the list.
     */
    private int selectedPosition = 0;

    public BalanceAdapter(Context context,OnItemClickListener listener) {
        this.context = context;
        this.listener= listener;
        items = new ArrayList<>();
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BalanceViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public BalanceViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_balance, parent, false);
        return new BalanceViewHolder(itemview);
    }

    public void bindItem(BalanceViewHolder holder, int position) {
        // Guards against indexing an empty list. When items is empty, getItemCount returns 0, so
        // the RecyclerView binds no rows.
        if (items != null && items.size() > 0) {
            RechargeTypeBean bean = items.get(position);
            holder.money.setText(bean.money);
            // The message line is hidden when empty so it takes no space. The explicit GONE
            // matters because holders are recycled from rows that did show a message.
            if (!StringUtils2.isEmpty(bean.msg)) {
                holder.presentMoney.setVisibility(View.VISIBLE);
                holder.presentMoney.setText(bean.msg);
            } else {
                holder.presentMoney.setVisibility(View.GONE);
            }

            if (position == selectedPosition) {
                holder.money.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.presentMoney.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.balance_item_rl.setBackgroundResource(R.drawable.balance_item_border);
            } else {
                holder.money.setTextColor(context.getResources().getColor(R.color.color_black));
                holder.presentMoney.setTextColor(context.getResources().getColor(R.color.color_grays));
                holder.balance_item_rl.setBackgroundResource(R.drawable.shape_bg_gray);
            }

            // The holder goes into the view tag so that onClick, which every row shares, can tell
            // which row was tapped.
            holder.balance_item_rl.setOnClickListener(this);
            holder.balance_item_rl.setTag(holder);
        }
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    public void setItems(List<RechargeTypeBean> chinavalues) {
        // A null or empty list is ignored and the current items stay on screen.
        if (chinavalues != null && chinavalues.size() > 0) {
            items.clear();
            items.addAll(chinavalues);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public class BalanceViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.money)
        TextView money;
        @Bind(R.id.presentMoney)
        TextView presentMoney;
        @Bind(R.id.balance_item_rl)
        RelativeLayout balance_item_rl;

        public BalanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_item_rl:
                // The selection changes only when a listener is set, so with no listener a tap
                // does nothing. notifyDataSetChanged rebinds every row, so the previous row loses
                // its highlight: tapping row 2 while row 0 is selected restyles both rows.
                if (listener != null) {
                    BalanceViewHolder holder = (BalanceViewHolder) v.getTag();
                    selectedPosition = holder.getPosition();
                    listener.onItemClick(v, holder.getPosition());
                    notifyDataSetChanged();
                }
                break;
        }
    }
}
