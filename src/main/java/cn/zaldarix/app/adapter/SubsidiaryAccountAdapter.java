/*
 * Lists sub-account transactions in a RecyclerView, with each row showing a type label, time and
 * signed amount. Row clicks go to the listener given at construction, which receives the clicked
 * view and position. Callers change rows through the live list returned by getBeans.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.SubsidiaryAccountListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 子账户明细列表适配器
 */
public class SubsidiaryAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<SubsidiaryAccountListBean> beans;

    public SubsidiaryAccountAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        beans = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subsidiary_account, parent, false);
        return new SubsidiaryAccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubsidiaryAccountViewHolder) {
            ((SubsidiaryAccountViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    class SubsidiaryAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView typeView, timeView, priceView;

        public SubsidiaryAccountViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable; the holder itself is the listener and forwards to the
            // adapter's listener.
            itemView.setOnClickListener(this);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }

        @Override
        public void onClick(View view) {
            // A null listener is allowed and makes clicks do nothing.
            if (listener != null) {
                listener.onItemClick(view, getPosition());
            }
        }

        public void bind(int position) {
            SubsidiaryAccountListBean bean = beans.get(position);
            if (bean != null) {
                timeView.setText(bean.dealTime);
                // dealFee must be non-null. A leading "-" colors the amount orange and "+" colors
                // it green; any other form keeps the recycled row's color.
                if (bean.dealFee.startsWith("-")) {
                    priceView.setTextColor(Color.parseColor("#FF814A"));
                } else if (bean.dealFee.startsWith("+")) {
                    priceView.setTextColor(Color.parseColor("#8FBE3D"));
                }
                priceView.setText(bean.dealFee);
                // dealType must be non-null for this switch. Codes "1" to "5" map to top-up bonus,
                // car-use spending, manual decrease, manual increase and system reset labels;
                // other codes keep the previous label.
                switch (bean.dealType) {
                    case "1":
                        typeView.setText("充值送");
                        break;
                    case "2":
                        typeView.setText("用车消费");
                        break;
                    case "3":
                        typeView.setText("手动减少");
                        break;
                    case "4":
                        typeView.setText("手动增加");
                        break;
                    case "5":
                        typeView.setText("系统清零");
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public List<SubsidiaryAccountListBean> getBeans() {
        return beans;
    }
}
