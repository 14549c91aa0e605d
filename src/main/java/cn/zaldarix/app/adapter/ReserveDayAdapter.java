/*
 * Fills the day cells of a RecyclerView with a day of month and a price for each
 * ReserveDayRentItem. Only positions inside the window that starts at rangeStart and runs for
 * rangeCount cells get content. Cells outside it are still counted by the list but are cleared to
 * blank padding.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveDayRentItem;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供RecyclerView方式每日价格
 */

public class ReserveDayAdapter extends RecyclerView.Adapter {
    private List<ReserveDayRentItem> items = new ArrayList<>();
    private int rangeStart = 0;   // 需要显示的开始位置，如果是日期后面的补空
    private int rangeCount = 0;    // 需要显示的长度，如果是日期后面的补空
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // builds a DayViewHolder.
        bindHolder((DayViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public ReserveDayAdapter(Context context, List<ReserveDayRentItem> items, int rangeStart, int rangeCount) {
        this.context = context;
        this.items = items;
        this.rangeStart = rangeStart;
        this.rangeCount = rangeCount;
    }

    public DayViewHolder createHolder(final ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.reserve_day_recycle_item, viewGroup, false);
        return new DayViewHolder(view);
    }

    public void bindHolder(DayViewHolder holder, int position) {
        // For example, rangeStart 3 and rangeCount 28 leave positions 0 to 2 and 31 onward blank.
        // The texts are cleared rather than skipped, so a recycled cell drops its old day and
        // price.
        if (position < rangeStart || position >= (rangeCount + rangeStart)) {
            holder.dateText.setText("");
            holder.priceText.setText("");
            return;
        }

        ReserveDayRentItem dayRentItem = items.get(position);
        // Turns the item's yyyy-MM-dd date string into just its two-digit day of month.
        String day = DateFormatUtil.formatDate(dayRentItem.date, "yyyy-MM-dd", "dd");
        holder.dateText.setText(day);

        if (!StringUtils2.isEmpty(dayRentItem.price)) {
            // The price is parsed as a double and cut to a whole number by the int cast, so
            // "128.9" shows as ¥128; a price that is not a number throws NumberFormatException.
            int sprice = (int) Double.parseDouble(dayRentItem.price);
            holder.priceText.setText("¥" + sprice);
        } else {
            holder.priceText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Every item counts as a cell, padding included, so the list must already hold entries for
        // the blank positions.
        return items.size();
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView priceText;

        public DayViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.riqi);
            priceText = (TextView) itemView.findViewById(R.id.price);
        }
    }

}
