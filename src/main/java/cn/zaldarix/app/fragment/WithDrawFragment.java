/*
 * Shows the user's refund history as a paged list and opens the refund details when a row is
 * tapped. loadData sends the current page counter and a fixed page size. It parses the reply into
 * UserRefund objects and appends them to the inherited items list, clearing the list first when
 * page is 0. A page shorter than the page size marks the end of the data, and page advances only
 * after a load that leaves the list non-empty. createAdapter builds one adapter over the same
 * items list and renders its last position as a footer.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.bean.UserRefund;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseRecyclerAdapter;
import cn.zaldarix.app.fragment.Base.BaseViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退款明细
 */
public class WithDrawFragment extends BaseListFragment {
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;
    /**
     * Rows requested per page; also the threshold below which paging stops.
     */
    protected final Integer pageSize2 = 20;

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> map = new HashMap<>();
        // Sends the current page counter. It only increases after a successful non-empty load, so
        // a failed load asks for the same page again.
        map.put("pageNum", String.valueOf(page));
        map.put("rows", String.valueOf(pageSize2));
        swipeRefreshLayout.setRefreshing(true);
        NetHelper.send(context, ApiUrls.USER_REFUNDS, map, new NoOpCallback() {
            @Override
            public void onResponse(String json) {

                // Parses the reply as a JSON array of UserRefund. A null result from an empty body
                // is replaced by an empty list.
                List<UserRefund> odResult = new Gson().fromJson(json, new TypeToken<ArrayList<UserRefund>>() {
                }.getType());
                if (odResult == null) {
                    odResult = new ArrayList<>();
                }
                // A load while page is 0 replaces the list; later pages are appended to it.
                if (page == 0) {
                    items.clear();
                }
                items.addAll(odResult);
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                if (items.size() == 0) {
                    loading = false;
                    // The empty-state text and panel are changed inside a posted runnable instead
                    // of directly in this callback.
                    groundLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tipText.setText(getResources().getString(R.string.no_refund_record));
                            groundLayout.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Example: asking for 20 rows and getting 13 ends paging. Getting exactly 20
                    // leaves hasMore unchanged, so another page is requested, and if that page
                    // comes back empty, paging ends there.
                    if (odResult.size() < pageSize2) {
                        setHasMore(false);
                    }
                    page++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponseWithCookie(String json, String cookieValue) {
                // A response that carries a cookie only stops the spinner and clears loading; its
                // body is not parsed.
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onError(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                loading = false;
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<UserRefund>(context, items, new OnItemClickListener<UserRefund>() {
                @Override
                public void onItemClick(View view, UserRefund item) {
                    // Passes the row's order id and refund id to the refund detail screen.
                    Bundle mBundle1 = new Bundle();
                    mBundle1.putString("orderId", item.orderId);
                    mBundle1.putString("refundId", item.refundId);
                    openActivity(WithDrawActivity.class, mBundle1);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    return position == getItemCount() - 1 ? footerViewType : itemViewType;
                }

                @Override
                public int getItemLayoutId(int viewType) {
                    if (viewType == footerViewType) {
                        return R.layout.item_list_footer;
                    }
                    return R.layout.item_mybill;
                }

                @Override
                protected BaseViewHolder newViewHolder(View view, int viewType) {
                    if (viewType == itemViewType) {
                        return new BaseViewHolder<UserRefund>(view) {
                            public TextView tvTitle = (TextView) itemView.findViewById(R.id.tradeName);
                            public TextView tvAmount = (TextView) itemView.findViewById(R.id.amount);
                            public TextView tvDate = (TextView) itemView.findViewById(R.id.tradeDate);
                            public TextView tvOrderNumber = (TextView) itemView.findViewById(R.id.tradeNumber);
                            public TextView tvOrderNumberLabel = (TextView) itemView.findViewById(R.id.ddbh);
                            public PercentRelativeLayout orderNumberRow = (PercentRelativeLayout) itemView.findViewById(R.id.ddh);
                            public View line = itemView.findViewById(R.id.line);

                            @Override
                            public void bindData(int position, List<UserRefund> items) {
                                UserRefund am = items.get(position);
                                tvTitle.setText(am.title);
                                tvDate.setText(am.refundDate);
                                tvAmount.setText("-¥" + am.refundPrice);
                                // A row without an order number hides the order-number row and its
                                // divider. The else branch shows them again because holders are
                                // reused for other rows.
                                if (StringUtils2.isEmpty(am.orderNumber)) {
                                    orderNumberRow.setVisibility(View.GONE);
                                    line.setVisibility(View.GONE);
                                } else {
                                    tvOrderNumber.setText(am.orderNumber);
                                    // The label is the order_number string followed by a
                                    // full-width colon.
                                    tvOrderNumberLabel.setText(getResources().getString(R.string.order_number) + "：");
                                    orderNumberRow.setVisibility(View.VISIBLE);
                                    line.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                    }
                    // The footer holder looks up its views into inherited fields on every bind and
                    // shows state 1 or 0 depending on hasMore. It does not touch the error text.
                    return new BaseViewHolder(view) {
                        @Override
                        public void bindData(int position, List items) {
                            emptyLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                            emptyText = (TextView) itemView.findViewById(R.id.tv_info);
                            showEmptyState(hasMore ? 1 : 0);
                        }
                    };
                }
            };
        }
        return adapter;
    }
}
