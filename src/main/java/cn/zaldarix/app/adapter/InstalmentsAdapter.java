/*
 * Shows instalment rows in a RecyclerView: each row displays an amount, a due date with overdue
 * marking, and a paid or unpaid status. Callers fill the rows by editing the live list returned by
 * getInstalments, because getItemCount and bind both read that list directly.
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
import cn.zaldarix.app.bean.Instalments;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期信息列表适配器
 */
public class InstalmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Instalments> instalments;

    public InstalmentsAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount is 0 until a caller adds entries through getInstalments.
        instalments = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.stages_item, parent, false);
        return new InstalmentsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this check always passes here; it only
        // guards the cast.
        if (holder instanceof InstalmentsViewHolder) {
            ((InstalmentsViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return instalments.size();
    }

    class InstalmentsViewHolder extends RecyclerView.ViewHolder {

        TextView priceView, dateView, statusView;

        public InstalmentsViewHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
        }

        public void bind(int position) {
            // A null entry skips every setter, so the recycled row keeps the text and colors from
            // whatever it showed before.
            Instalments instalment = instalments.get(position);
            if (instalment != null) {
                // An empty amount shows the masked "¥***"; otherwise "12.50" becomes "¥12.50".
                priceView.setText(!StringUtils2.isEmpty(instalment.money) ? "¥" + instalment.money : "¥***");
                if (!StringUtils2.isEmpty(instalment.deadLineTime)) {
                    // Only status "0" (normal, dark grey) and "1" (adds the overdue suffix,
                    // orange) change the view; any other status, or an empty one, leaves the
                    // previous row's date text and color in place.
                    if (!StringUtils2.isEmpty(instalment.deadLineStatus)) {
                        if (instalment.deadLineStatus.equals("0")) {
                            dateView.setText("(" + instalment.deadLineTime + ")");
                            dateView.setTextColor(Color.parseColor("#333333"));
                        } else if (instalment.deadLineStatus.equals(("1"))) {
                            dateView.setText("(" + instalment.deadLineTime + "，已逾期)");
                            dateView.setTextColor(Color.parseColor("#ff8341"));
                        }
                    }
                } else {
                    dateView.setText("(***)");
                }
                // Same rule for payment status: "0" shows unpaid in orange, "1" shows paid in
                // grey, and any other value leaves the recycled text unchanged.
                if (!StringUtils2.isEmpty(instalment.payStatus)) {
                    if (instalment.payStatus.equals("0")) {
                        statusView.setText(context.getString(R.string.pay_not));
                        statusView.setTextColor(Color.parseColor("#ff8341"));
                    } else if (instalment.payStatus.equals("1")) {
                        statusView.setText(context.getString(R.string.pay_already));
                        statusView.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
    }

    public List<Instalments> getInstalments() {
        return instalments;
    }
}
