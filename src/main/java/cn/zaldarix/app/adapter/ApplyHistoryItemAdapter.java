/*
 * Shows a list of past applications followed by exactly one footer row. Rows are appended through
 * addHistory, and getItemCount always adds one slot for the footer. getItemViewType marks the last
 * position as the footer (type 1), and onCreateViewHolder picks the layout from that type. The
 * footer's views are captured when its holder is created, and showFooterLoading and
 * showFooterNoMore toggle their visibility. A tap on a row is passed to the listener with the
 * row's position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.GovernmentApplyHistory;

import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ApplyHistoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context context;
	/**
	 * The three footer views stay null until the footer holder is created, so the show methods
	 * check each one and can be called before that without effect.
	 */
	private LinearLayout footerLoading;
	private TextView footerInfo;
	private TextView footerError;
	private List<GovernmentApplyHistory> historyList;
    private OnItemClickListener listener;
	/**
	 * The list starts empty, so until addHistory runs only the footer row is shown.
	 */
	public ApplyHistoryItemAdapter(Context context, OnItemClickListener listener) {
		this.context = context;
		historyList = new ArrayList<>();
        this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Type 0 is a history row and type 1 is the footer, as returned by getItemViewType; any
		// other type would leave holder null.
		if (viewType == 0) {
			View cell = LayoutInflater.from(context).inflate(
					R.layout.item_apply_history, parent, false);
			holder = new ItemViewHolder(cell);
		} else if (viewType == 1) {
			View cell = LayoutInflater.from(context).inflate(
					R.layout.item_list_footer, parent, false);
			footerInfo = (TextView) cell.findViewById(R.id.tv_info);
			footerLoading = (LinearLayout) cell.findViewById(R.id.loading);
			footerError = (TextView) cell.findViewById(R.id.tv_err);
			// A newly created footer starts in the loading state.
			showFooterLoading();
			holder = new FooterViewHolder(cell);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		// Footer holders have nothing to bind, so only history rows are filled here.
		if (holder instanceof ItemViewHolder) {
			GovernmentApplyHistory history = historyList.get(position);
			final ItemViewHolder vh = (ItemViewHolder) holder;
            // The click reports the position this row was bound at, not a position looked up at
            // click time.
            vh.apply_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            vh.apply_main.setTag(holder);
            vh.apply_car_time_title.setText(history.applyDate);
            // Status "1", "2" and "3" get the passed, not passed and cancelled labels in primary,
            // orange and red; any other status sets neither text nor color, so a recycled view
            // keeps whatever it showed before.
            if ("1".equals(history.status)) {
                vh.apply_status.setText("通过");
                vh.apply_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if ("2".equals(history.status)) {
                vh.apply_status.setText("未通过");
                vh.apply_status.setTextColor(context.getResources().getColor(R.color.orange));
            } else if ("3".equals(history.status)) {
                vh.apply_status.setText("已取消");
                vh.apply_status.setTextColor(context.getResources().getColor(R.color.red));
            }
            vh.apply_car_name.setText(history.carName);
            vh.apply_license_num.setText(history.license);
            vh.apply_car_time_from.setText(history.pickCarDate);
            vh.apply_car_time_to.setText(history.returnCarDate);
		}
	}

	@Override
	public int getItemCount() {
		// The count is always one more than the data for the footer: a null or empty list gives 1,
		// and three histories give 4.
		return (historyList == null || historyList.size() <= 0) ? (1) : (historyList.size() + 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the footer: with three histories the count is 4, so position 3
		// returns 1 and positions 0 to 2 return 0.
		if (position + 1 == getItemCount()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * The annotated fields are filled by ButterKnife.bind through the generated binder, which
	 * assigns them directly and so needs them to be non-private.
	 */
	public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.apply_car_time_title)
        TextView apply_car_time_title;
        @Bind(R.id.apply_status)
        TextView apply_status;
        @Bind(R.id.apply_car_name)
        TextView apply_car_name;
        @Bind(R.id.apply_license_num)
        TextView apply_license_num;
        @Bind(R.id.apply_car_time_from)
        TextView apply_car_time_from;
        @Bind(R.id.apply_car_time_to)
        TextView apply_car_time_to;
        @Bind(R.id.apply_main)
        PercentLinearLayout apply_main;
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
     * Appends to the rows already held instead of replacing them, then redraws the whole list.
     */
    public void addHistory(List<GovernmentApplyHistory> historyList) {
		this.historyList.addAll(historyList);
		notifyDataSetChanged();
	}

    /**
     * Empties the list without notifying, so the view still shows the old rows until the next
     * notify, for example from addHistory.
     */
    public void clearHistory(){
        if(historyList != null) historyList.clear();
    }
    /**
     * Loading state: the spinner is shown while the info and error texts are hidden.
     */
    public void showFooterLoading() {
		if (footerLoading != null)
			footerLoading.setVisibility(View.VISIBLE);
		if (footerInfo != null)
			footerInfo.setVisibility(View.GONE);
		if (footerError != null)
			footerError.setVisibility(View.GONE);
	}

	/**
	 * End-of-list state: the spinner and error are hidden and the info text says no more
	 * application history remains.
	 */
	public void showFooterNoMore() {
		if (footerLoading != null)
			footerLoading.setVisibility(View.GONE);
		if (footerInfo != null) {
			footerInfo.setText("没有更多申请历史...");
			footerInfo.setVisibility(View.VISIBLE);
		}
		if (footerError != null)
			footerError.setVisibility(View.GONE);
	}
}
