/*
 * Shows fee rows, each with a title and a price, one per entry in the list the owner fills through
 * getItems. Every row uses one layout, and FeeViewHolder.bind reads the item at its position. A
 * price that StringUtils2 reports as empty shows a placeholder instead of an amount.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ItemInfo;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class FeeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ItemInfo> items;
    private Context context;

    public FeeItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list, so changes made through it appear once the owner notifies
     * the adapter.
     */
    public List<ItemInfo> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fee_item, parent, false);
        return new FeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeeViewHolder) {
            ((FeeViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FeeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView priceView;

        public FeeViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            priceView = (TextView) itemView.findViewById(R.id.tv_item_price);
        }

        public void bind(int position) {

            ItemInfo item = items.get(position);

            // A null entry skips binding entirely.
            if (item == null)
                return;

            titleView.setText(item.itemName);
            // A non-empty price gets a "¥" prefix; an empty one shows "未知" in its place.
            if (!StringUtils2.isEmpty(item.price)) {
                priceView.setText("¥" + item.price);
            }
            else {
                priceView.setText("未知");
            }
        }
    }
}
