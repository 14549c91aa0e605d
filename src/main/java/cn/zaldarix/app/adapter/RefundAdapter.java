/*
 * Lists extra refund entries as name and amount rows, built from the list returned by getRefunds.
 * Each row's name is chosen from refundType, and its value is refundMoney with a "¥" prefix. bind
 * writes a field only when it has a value, and null entries are skipped.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ExtraRefundsBean;

import java.util.ArrayList;
import java.util.List;

public class RefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ExtraRefundsBean> refunds;
    private Context context;

    public RefundAdapter(Context context) {
        this.context = context;
        refunds = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list; the owner fills it and then notifies the adapter.
     */
    public List<ExtraRefundsBean> getRefunds() {
        return refunds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.derate_item, parent, false);
        return new RefundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RefundViewHolder) {
            ((RefundViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return refunds.size();
    }

    class RefundViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView valueView;

        public RefundViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_item_value);
        }

        public void bind(int position) {

            ExtraRefundsBean item = refunds.get(position);

            // A null entry skips binding entirely.
            if (item == null)
                return;

            // refundType "1" labels the row "退款" and "2" labels it "减免"; null or any other value
            // leaves the name text as it was.
            if (item.refundType != null) {
                if (item.refundType.equals("1")) {
                    nameView.setText("退款");
                }
                else if (item.refundType.equals("2")) {
                    nameView.setText("减免");
                }
            }
            // A null amount leaves the value text as it was.
            if (item.refundMoney != null) {
                valueView.setText("¥" + item.refundMoney);
            }
        }
    }
}
