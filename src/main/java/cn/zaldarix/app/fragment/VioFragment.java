/*
 * Shows a paged list of orders, sending orderType "6" with the page and page size. The endpoint
 * depends on the static OrdersManageActivity.orderType at the moment loadData runs. Replies are
 * parsed into OrderBean rows and appended to the base fragment's shared items list, which is
 * cleared on page 0. Each successful parse also posts a FromVioFragmentEvent on the default
 * EventBus. setRequestDone keeps the loading flag in step with the request. Rows build their
 * status and amount text from the same static orderType, and tapping a row opens the order detail
 * screen with the order id and that rent type.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseRecyclerAdapter;
import cn.zaldarix.app.fragment.Base.BaseViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VioFragment extends BaseListFragment {

	private final Integer footerType = 1;
	private final Integer itemType = 0;


	@Override
	public void loadData() {
		loading = true;
		//参数
		Map<String, String> params = new HashMap<>();
		params.put("orderType", "6");
		params.put("pageNum", String.valueOf(page));
		params.put("rows", String.valueOf(pageSize));

		showLoading();
		setRequestDone(false);

		swipeRefreshLayout.setRefreshing(true);

		//接口地址
		String host;
		// An orderType of 1 selects the rent-type-one order endpoint; any other value uses the
		// general order endpoint.
		if (OrdersManageActivity.orderType == 1){
			host = ApiUrls.RENT_TYPE_ONE_ORDERS_URL;
		}else{
			host = ApiUrls.ORDERS_URL;
		}

		NetHelper.send(context , host , params , new NoOpCallback() {

			@Override
			public void onResponse(String json) {

				List<OrderBean> data = new Gson().fromJson(json, new TypeToken<ArrayList<OrderBean>>(){}.getType());
				if(data == null){
					data = new ArrayList<>();
				}

				if(page == 0){
					items.clear();
				}
				items.addAll(data);
				// Clears loading before the adapter refresh is posted, so a scroll-triggered next
				// page is no longer blocked.
				setRequestDone(true);
				swipeRefreshLayout.post(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
						createAdapter().notifyDataSetChanged();
					}
				});

				// Posted on every successful parse, including empty replies and later pages,
				// before the empty and paging checks below.
				EventBus.getDefault().post(new FromVioFragmentEvent());

				//如果没有数据
				if(items.size() == 0){
					loading = false;
					// When no orders exist, the repeat view is hidden and a fixed tip text
					// replaces the list.
					repeatView.setVisibility(View.GONE);
					tipText.setText("您没有违章待查的订单...");
					groundLayout.setVisibility(View.VISIBLE);
				}else{
					groundLayout.setVisibility(View.GONE);

					//处理分页
					if(data.size() < pageSize){
						// Fewer rows than pageSize means this was the last page; for example, 4
						// rows with pageSize 10 turns hasMore off.
						setHasMore(false);
					}
					page++;
					loading = false;

					recyclerView.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onResponseWithCookie(String json, String cookie) {
				// The cookie string is passed to showError as its argument, and the request is
				// then marked done.
				showError(cookie);
				loading = false;
				setRequestDone(true);
			}

			@Override
			public void onError(VolleyError error) {
				showError(null);
				loading = false;
				setRequestDone(true);
			}
		});
	}

	/** A request is running until it is done; loading blocks the next page meanwhile. */
	private void setRequestDone(boolean done) {
		loading = !done;
	}

	@Override
	protected BaseRecyclerAdapter createAdapter() {
		if(adapter == null){
			adapter = new BaseRecyclerAdapter<OrderBean>(context , items , new OnItemClickListener<OrderBean>() {
				@Override
				public void onItemClick(View v, OrderBean bean) {
					Bundle bundle = new Bundle();
					bundle.putString("orderId",bean.orderId);
					// rentType is read from the static field at tap time, not at the time the list
					// was loaded.
					bundle.putInt("rentType", OrdersManageActivity.orderType);
					openActivity(OrderDetailActivity.class,bundle);
				}
			}) {
				@Override
				public int getItemViewType(int position) {
					return position == getItemCount() - 1 ? footerType : itemType;
				}

				@Override
				public int getItemLayoutId(int viewType) {
					return viewType == footerType ? R.layout.item_list_footer : R.layout.item_history_order_pager;
				}

				@Override
				protected BaseViewHolder newViewHolder(View itemView, int viewType) {
					if (viewType == itemType) {
						return new BaseViewHolder<OrderBean>(itemView) {
							public TextView orderNumberText = (TextView) itemView.findViewById(R.id.flag_ddbh);
							public TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);
							public TextView carNameText = (TextView) itemView.findViewById(R.id.tv_carname);
							public TextView pickTimeText = (TextView) itemView.findViewById(R.id.flag_sj1);
							public TextView returnTimeText = (TextView) itemView.findViewById(R.id.flag_time2);
							public TextView amountText = (TextView) itemView.findViewById(R.id.orderAmount);
							public TextView portText = (TextView) itemView.findViewById(R.id.tv_port);
							public TextView payText = (TextView) itemView.findViewById(R.id.flag_yfje);
							@Override
							public void bindData(int position, List<OrderBean> items) {

								OrderBean item = items.get(position);

								String pickcarTime = item.pickCarDate;
								String returncarTime = item.returnCarDate;
								String orderNumber = item.orderNumber;
								String portNumber = MyApplication.nullToEmpty(item.license);
								Date pick = DateUtils.parse(pickcarTime, "yyyy-MM-dd HH:mm");
								Date ret = DateUtils.parse(returncarTime, "yyyy-MM-dd HH:mm");

								String amount = item.orderAmount;

								// Rent type 1 builds status and arrears text from several server
								// fields; other types show only the violation status and the plain
								// amount.
								if (OrdersManageActivity.orderType == 1){
									// Charge type "1" picks the fee-total label; any other value,
									// including null, picks the cumulative-spending label.
									if ("1".equals(item.orderChargeType)) {
										payText.setText("费用合计：");
									} else {
										payText.setText("累计支出：");
									}
									Integer statusType = StringUtils2.toInteger(item.status);


									String carName = item.carName;

									// The status text is set only when the parsed code appears in
									// OrderDetailActivity.statusCodes; otherwise statusText is not
									// touched here.
									if (Arrays.asList(OrderDetailActivity.statusCodes).contains(statusType)){
										setTextOrEmpty(statusText, OrderBean.STATUS_TYPE[statusType]);
										// Status 3 is refined further: null keeps the base text, 0
										// shows the settling text, and 1 or 4 show the arrears
										// text. Any other value shows a violation status, using
										// peccancyStatus with 1 as the default for null. For
										// example, returnViolationStatus 2 with no peccancyStatus
										// shows STATUS_ILLEGAL[1].
										if(statusType == 3){
											Integer returnViolationStatus = StringUtils2.toInteger(item.returnViolationStatus);
											if(returnViolationStatus == null){
												//无状态时保持原样
											}else if(returnViolationStatus == 0){
												setTextOrEmpty(statusText, "结算中");
											}else if(returnViolationStatus == 1 || returnViolationStatus == 4){
												setTextOrEmpty(statusText, "欠费");
											}else {
												Integer peccancyStatus = StringUtils2.toInteger(item.peccancyStatus);
												if (peccancyStatus == null)
													peccancyStatus = 1;
												if(peccancyStatus >= 0 && peccancyStatus <=2){
													setTextOrEmpty(statusText, OrderDetailBean.STATUS_ILLEGAL[peccancyStatus]);
												}
											}
										}
									}

									Double totalRest = StringUtils2.toDouble(item.totalRest);
									// A negative balance overrides every status chosen above; for
									// example, totalRest "-35.5" always shows the arrears text.
									if (totalRest != null && totalRest < 0) {
										//有欠费时直接显示欠费
										setTextOrEmpty(statusText,"欠费");
									}

									orderNumberText.setText(orderNumber);
									carNameText.setText(carName);
									portText.setText(portNumber);
									pickTimeText.setText(DateUtils.format(pick, "yy-MM-dd HH:mm"));
									returnTimeText.setText(DateUtils.format(ret, "yy-MM-dd HH:mm"));
									// A negative totalRest appends the absolute arrears to the
									// amount; for example, amount "100" with totalRest "-20" shows
									// ¥100 followed by the formatted 20 and a request to pay it.
									// Empty, unparsable or non-negative values show only ¥ and the
									// amount.
									if (!StringUtils2.isEmpty(item.totalRest)){
										Double totalRest2 = StringUtils2.toDouble(item.totalRest);
										if (totalRest2 != null && totalRest2 < 0){
											amountText.setText("¥" + amount + "(欠费" + StringUtils2.formatAmount(Math.abs(totalRest2)) + "，请您及时补缴)");
										} else {
											amountText.setText("¥" + amount);
										}
									} else {
										amountText.setText("¥" + amount);
									}
								} else {
									payText.setText("订单金额：");
									String carName = item.carTypeName;
									carNameText.setText(carName);
									//根据违章状态
									statusText.setText(StringUtils2.isEmpty(item.peccancyStatus) ? "" : item.peccancyStatus.equals("0") ? OrderDetailBean.STATUS_ILLEGAL[0] : OrderDetailBean.STATUS_ILLEGAL[3]);
									orderNumberText.setText(orderNumber);
									carNameText.setText(carName);
									portText.setText(portNumber);
									pickTimeText.setText(DateUtils.format(pick, "yy-MM-dd HH:mm"));
									returnTimeText.setText(DateUtils.format(ret, "yy-MM-dd HH:mm"));
									amountText.setText("¥" + amount);
								}

							}

						};
					}

					// The footer holder binds exactly as in the violation list: it refreshes the
					// shared footer fields and shows the more-pages state.
					return new BaseViewHolder(itemView) {

						@Override
						public void bindData(int position, List items) {
							emptyLayout = (LinearLayout) itemView.findViewById(R.id.loading);
							emptyText = (TextView) itemView.findViewById(R.id.tv_info);
							footerText = (TextView) itemView.findViewById(R.id.tv_err);

							footerText.setVisibility(View.GONE);
							showEmptyState(hasMore?1:0);
						}

					};
				}
			};
		}
		return adapter;
	}
}
