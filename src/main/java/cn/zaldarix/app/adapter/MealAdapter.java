/*
 * Shows one RecyclerView row per MealBean, with no header or footer. Callers fill the list from
 * getMeals and notify the adapter themselves. bind writes the name field and the time limit, and a
 * row click reports its position to the OnItemClickListener when one was given.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.MealBean;

import java.util.ArrayList;
import java.util.List;

public class MealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<MealBean> meals;
    private OnItemClickListener listener;


    public MealAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.meals = new ArrayList<>();
    }


    /**
     * Returns the live list, not a copy, so the adapter and its caller share it.
     */
    public List<MealBean> getMeals() {
        return meals;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.meal_item, parent, false);
        RecyclerView.ViewHolder holder = new MealViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder here is a MealViewHolder, because onCreateViewHolder ignores viewType and
        // always builds one.
        if (holder instanceof MealViewHolder) {
            ((MealViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return meals.size();
    }

    class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleText;
        TextView dateText;

        public MealViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
        }

        public void bind(int position) {
            MealBean meal = meals.get(position);
            titleText.setText(meal.campaginName);
            // The fixed label is joined to timeLimit as is, so a null timeLimit shows as the text
            // null.
            dateText.setText("活动时间：" + meal.timeLimit);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }
    }

}
