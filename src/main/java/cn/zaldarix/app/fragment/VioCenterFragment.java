/*
 * Shows a paged list of violation records and opens a detail screen when one is tapped. The
 * endpoint is chosen from the "type" argument in setArguments. loadData then sends the current
 * page and page size, parses the JSON reply into beans and appends them to the base fragment's
 * shared items list, starting the list over on page 0. It then advances page. The adapter, built
 * once and cached, binds the last position as a footer row whose state follows hasMore, and every
 * other position as a violation row.
 */
package cn.zaldarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseRecyclerAdapter;
import cn.zaldarix.app.fragment.Base.BaseViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VioCenterFragment extends BaseListFragment {

	int type;
	private final Integer footerType = 1;
	private final Integer itemType = 0;

	private String url = ApiUrls.VIOLATION_LIST_URL;


	@Override
	public void setArguments(Bundle arguments) {
		// Reads "type" with a default of 1; the bundle is dereferenced directly, so it must not be
		// null.
		type = arguments.getInt("type",1);
		// Type 1 keeps the main list URL and types 0 and 2 use the alternate one; any other value
		// leaves url at whatever it held before this call.
		switch(type){
			case 1:
				url = ApiUrls.VIOLATION_LIST_URL;
				break;
			case 0:
            case 2:
				url = ApiUrls.VIOLATION_LIST_ALT_URL;
				break;
		}
	}

	@Override
	public void loadData() {
		// Marks a request in flight; each callback below sets it back to false when it handles the
		// reply.
		loading = true;
		//参数
		Map<String, String> params = new HashMap<>();
		params.put("pageNum", String.valueOf(page));
		params.put("rows", String.valueOf(pageSize));

		showLoading();

		swipeRefreshLayout.setRefreshing(true);
		NetHelper.send(context , url , params , new NoOpCallback() {

			@Override
			public void onResponse(String json) {

				// A null parse result becomes an empty list, so the addAll and size checks below
				// still work on an empty body.
				List<PeccancyBean> data = new Gson().fromJson(json, new TypeToken<ArrayList<PeccancyBean>>(){}.getType());
				if(data == null){
					data = new ArrayList<>();
				}
				// Page 0 is a fresh load, so old rows are dropped before appending; later pages
				// only append.
				if(page == 0){
					items.clear();
				}
				items.addAll(data);

				// Stopping the spinner and notifying the adapter are posted to the layout's queue,
				// so they run after this callback returns; createAdapter here just returns the
				// cached adapter.
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
						createAdapter().notifyDataSetChanged();
					}
				});

				//如果没有数据
				if(items.size() == 0){
					loading = false;
					tipText.setText(getResources().getString(R.string.no_Illegal_record));
					groundLayout.setVisibility(View.VISIBLE);
				}else{
					groundLayout.setVisibility(View.GONE);

					//处理分页
					if(data.size() < pageSize){
						setHasMore(false);
					}
					// page only advances when the list is non-empty; an empty first page keeps
					// page at 0.
					page++;
					loading = false;
					recyclerView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onResponseWithCookie(String json, String cookie) {
				// A reply delivered with a cookie is handled as a failure: an error with no
				// message is shown.
				showError(null);
				loading = false;
			}

			@Override
			public void onError(VolleyError error) {
				showError(null);
				loading = false;
			}
		});
	}

	@Override
	protected BaseRecyclerAdapter createAdapter() {
		if(adapter == null){
			adapter = new BaseRecyclerAdapter<PeccancyBean>(context , items , new OnItemClickListener<PeccancyBean>() {
				@Override
				public void onItemClick(View v, PeccancyBean bean) {
					Bundle bundle = new Bundle();
					// The lookup reads the new, empty bundle, so the value stored is always the
					// fragment's own type.
					bundle.putInt("type" , bundle.getInt("type",type));
					bundle.putSerializable("peccancyBean",bean);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					intent.setClass(getActivity(), ViolationDetailActivity.class);
					startActivityForResult(intent, 1);
				}
			}) {
				@Override
				public int getItemViewType(int position) {
					// Only the last adapter position is the footer; every earlier position is a
					// violation row.
					return position == getItemCount() - 1 ? footerType : itemType;
				}

				@Override
				public int getItemLayoutId(int viewType) {
					return viewType == footerType ? R.layout.item_list_footer : R.layout.item_violation;
				}

				@Override
				protected BaseViewHolder newViewHolder(View itemView, int viewType) {
					// viewType is an int, so comparing it with the Integer field unboxes and
					// compares values.
					if (viewType == itemType) {
						return new BaseViewHolder<PeccancyBean>(itemView) {
							public TextView idText = (TextView) itemView.findViewById(R.id.tv_id);
							public TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);
							public TextView timeText = (TextView) itemView.findViewById(R.id.tv_time);
							public TextView addressText = (TextView) itemView.findViewById(R.id.tv_address);
							public TextView amountText = (TextView) itemView.findViewById(R.id.tv_orderAmount);
							public TextView fenText = (TextView) itemView.findViewById(R.id.tv_fen);
							@Override
							public void bindData(int position, List<PeccancyBean> items) {

								PeccancyBean item = items.get(position);

								String id = item.peccancyCode;
								String fen = item.peccancyCore;
								String amount = item.peccancyCost;
								String time = item.peccancyTime;
								String address = item.peccancyPlace;
								String status = item.status;

								//违章编号
								idText.setText(id);
								//扣分数
								fenText.setText(fen + getString(R.string.fen));
								//金额
								amountText.setText("¥" + amount);
								//状态
								int type = -1;
								// Only the strings "0" to "3" map to a type; anything else leaves
								// type at -1 and the status text is left unchanged. A null status
								// is treated the same way.
								switch (status == null ? "" : status){
									case "0":
										type = 0;
										break;
									case "1":
										type = 1;
										break;
									case "2":
										type = 2;
										break;
									case "3":
										type = 3;
										break;
								}
								// Codes 0 and 2 both show the untreated text in orange, 1 shows
								// in-review in blue and 3 shows treated in green.
								switch (type){
									case 0:
										statusText.setText(getString(R.string.untreated));
										statusText.setTextColor(getResources().getColor(R.color.orange));
										break;
									case 1:
										//审核中
										statusText.setText(getString(R.string.in_review));
										statusText.setTextColor(getResources().getColor(R.color.blue1));
										break;
									case 2:
										statusText.setText(getString(R.string.untreated));
										statusText.setTextColor(getResources().getColor(R.color.orange));
										break;
									case 3:
										statusText.setText(getString(R.string.already_treated));
										statusText.setTextColor(getResources().getColor(R.color.more_green));
										break;

								}
								//违章时间
								Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm");
								timeText.setText(DateUtils.format(date,"yyyy年MM月dd日 EEEE HH:mm"));
								//违章地点
								addressText.setText(address);

							}

						};
					}

					return new BaseViewHolder(itemView) {

						@Override
						public void bindData(int position, List items) {
							// The footer looks up its views on every bind and stores them in
							// fields shared with the base fragment, overwriting them each time.
							emptyLayout = (LinearLayout) itemView.findViewById(R.id.loading);
							emptyText = (TextView) itemView.findViewById(R.id.tv_info);
							footerText = (TextView) itemView.findViewById(R.id.tv_err);

							footerText.setVisibility(View.GONE);
							// Passes 1 while more pages remain and 0 once the last page has been
							// loaded.
							showEmptyState(hasMore?1:0);
						}

					};
				}
			};
		}
		return adapter;
	}

}
