/*
 * Lists past orders, one card per entry in the list returned by getOrders. A click listener
 * receives the position of the tapped row. bind fills labelled text lines: order number, status,
 * plate, the pickup-to-return time range, and the pickup and return stations.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.HistoryOrdersListBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HistoryOrdersListBean> orders;
    private Context context;
    private OnItemClickListener listener;

    /**
     * listener may be null, in which case clicks are ignored.
     */
    public HistoryOrdersAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        orders = new ArrayList<>();
    }

    /**
     * Returns the adapter's own list; the owner fills it and then notifies the adapter.
     */
    public List<HistoryOrdersListBean> getOrders() {
        return orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history_orders, parent, false);
        return new HistoryOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HistoryOrderViewHolder) {
            ((HistoryOrderViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class HistoryOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView codeView;
        TextView statusView;
        TextView licenseView;
        TextView timeView;
        TextView takeStationView;
        TextView returnStationView;

        public HistoryOrderViewHolder(View itemView) {
            super(itemView);

            // The whole card is the click target.
            itemView.setOnClickListener(this);

            codeView = (TextView) itemView.findViewById(R.id.tv_code);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            licenseView = (TextView) itemView.findViewById(R.id.tv_license);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            takeStationView = (TextView) itemView.findViewById(R.id.tv_take_station);
            returnStationView = (TextView) itemView.findViewById(R.id.tv_return_station);
        }

        public void bind(int position) {

            HistoryOrdersListBean order = orders.get(position);

            // A null entry skips binding entirely.
            if (order == null)
                return;

            codeView.setText(order.orderNumber);
            statusView.setText(order.status);
            licenseView.setText("车辆牌照：" + order.license);
            // The two times are joined by "至"; a null field appears as the text "null" because of
            // string concatenation.
            timeView.setText("用车时间：" + order.pickCarTime + "至" + order.returnCarTime);
            takeStationView.setText("取车网点：" + order.pickCarAddress);
            returnStationView.setText("还车网点：" + order.returnCarAddress);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The position indexes orders directly, since this list has no header or footer
                // rows.
                listener.onItemClick(view, getPosition());
            }
        }
    }
}
