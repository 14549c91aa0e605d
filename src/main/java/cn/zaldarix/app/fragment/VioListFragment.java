/*
 * Loads the traffic violations tied to an order and shows them in a RecyclerView, opening a detail
 * screen when a row is tapped. setArguments only stores the bundle. loadData reads the order id
 * and rent type from that bundle on every call, picks one of two endpoints, sends the request and
 * merges the parsed PeccancyBean list into the inherited items list. createAdapter builds a single
 * adapter lazily and reuses it, which lets the success path call it again just to trigger a
 * redraw. The click handler forwards rentType and fromOrder, so a click depends on loadData having
 * set them first.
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
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆违章
 */

public class VioListFragment extends BaseListFragment {
    /**
     * Adapter view type ids. The last position is drawn as the footer and every other position as
     * a violation row. They are boxed Integers, so comparing them with int view types unboxes them
     * and compares the values.
     */
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;
    // used when rentType is "1"
    private String primaryUrl = ApiUrls.ORDER_VIOLATIONS_PRIMARY;
    /**
     * Endpoint used for any rent type other than "1", including a missing one.
     */
    private String secondaryUrl = ApiUrls.ORDER_VIOLATIONS_SECONDARY;

    /**
     * Stays null until loadData finds a non-empty order id in the stored arguments.
     */
    private String url;
    private Bundle arguments;
    String rentType;
    /**
     * Becomes true once an order id is seen, and is passed to the detail screen as the fromOrder
     * extra.
     */
    private boolean fromOrder = false;

    /**
     * Keeps the bundle in a field instead of handing it to the superclass, so loadData reads the
     * order id and rent type from this field.
     */
    @Override
    public void setArguments(Bundle args) {
        arguments = args;
    }

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> map = new HashMap<>();
        // Only a non-empty order id fills the request map, sets rentType and chooses the URL;
        // otherwise the request goes out with an empty map.
        if (arguments != null && !StringUtils2.isEmpty(arguments.getString("orderId"))) {
            map.put("orderId", arguments.getString("orderId"));
            rentType = arguments.getString("rentType");
            // Example: rentType "1" selects primaryUrl, while "2" or null selects secondaryUrl.
            url = "1".equals(rentType) ? primaryUrl : secondaryUrl;
            fromOrder = true;
        }

        swipeRefreshLayout.setRefreshing(true);
        showLoading();
        NetHelper.send(context, url, map, new NoOpCallback() {
            @Override
            public void onResponse(String json) {
                // Parses the body as a JSON array of PeccancyBean. Gson returns null for an empty
                // body, and that null becomes an empty list so the merge below still runs.
                List<PeccancyBean> odResult = new Gson().fromJson(json, new TypeToken<ArrayList<PeccancyBean>>() {
                }.getType());
                if (odResult == null) {
                    odResult = new ArrayList<>();
                }
                // A load while page is 0 replaces the rows; later loads append. The request map
                // never carries a page number, and page only advances after a non-empty result.
                if (page == 0) {
                    items.clear();
                }
                items.addAll(odResult);
                // Stops the spinner and redraws through a posted runnable; createAdapter returns
                // the existing adapter once one has been built.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // With no records loading is cleared, so a refresh can load again.
                if (items.size() == 0) {
                            loading = false;
                            tipText.setText("没有违章待查记录...");
                            groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                        // Runs on every non-empty response, so after the first load that returns
                        // rows the footer binds with hasMore false.
                        setHasMore(false);
                    page++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            // A response that carries a cookie is handled like a failure: the error view is shown
            // and the list is left as it was.
            @Override
            public void onResponseWithCookie(String json, String cookieValue) {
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
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<PeccancyBean>(context, items, new OnItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View view, PeccancyBean item) {
                    Bundle b = new Bundle();
                    b.putSerializable("peccancyBean", item);
                    // The rent type is parsed to an int for the detail screen, so a click expects
                    // loadData to have stored a numeric string.
                    b.putInt("type", Integer.parseInt(rentType));
                    Intent intent = new Intent();
                    intent.putExtras(b);
                    intent.putExtra("fromOrder", fromOrder);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    // Starts the detail screen with request code 1, and its result comes back to
                    // this fragment.
                    startActivityForResult(intent, 1);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // Example: when getItemCount returns 5, position 4 gets the footer type and
                    // positions 0 to 3 get the row type.
                    return position == getItemCount() - 1 ? footerViewType : itemViewType;
                }

                @Override
                public int getItemLayoutId(int viewType) {
                    if (viewType == footerViewType) {
                        return R.layout.item_list_footer;
                    }
                    return R.layout.item_violation;
                }

                @Override
                protected BaseViewHolder newViewHolder(View view, int viewType) {
                    if (viewType == itemViewType) {
                        return new BaseViewHolder<PeccancyBean>(view) {
                            public TextView tvId = (TextView) itemView.findViewById(R.id.tv_id);
                            public TextView tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
                            public TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);
                            public TextView tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                            public TextView tvAmount = (TextView) itemView.findViewById(R.id.tv_orderAmount);
                            public TextView tvPoints = (TextView) itemView.findViewById(R.id.tv_fen);

                            @Override
                            public void bindData(int position, List<PeccancyBean> items) {
                                final PeccancyBean item = items.get(position);
                                String id = item.peccancyCode;
                                String fen = item.peccancyCore;
                                String money = item.peccancyCost;
                                String time = item.peccancyTime;
                                String address = item.peccancyPlace;
                                String status = item.status;
                                tvId.setText(id);
                                tvPoints.setText(fen + "分");
                                tvAmount.setText("¥"+money);
                                // A null status is mapped to an empty string so the switch on a
                                // String does not throw. "0" and "2" both show the unprocessed
                                // label in orange. Any other value leaves tvStatus as it was.
                                switch (status == null ? "" : status) {
                                    case "0":
                                        tvStatus.setText("未处理");
                                        tvStatus.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "1":
                                        tvStatus.setText("复查中");
                                        tvStatus.setTextColor(getResources().getColor(R.color.blue1));
                                        break;
                                    case "2":
                                        tvStatus.setText("未处理");
                                        tvStatus.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "3":
                                        tvStatus.setText("已处理");
                                        tvStatus.setTextColor(getResources().getColor(R.color.more_green));
                                        break;
                                }
                                // The time is parsed with the pattern yyyy-MM-dd HH:mm and shown
                                // again with Chinese year, month and day markers, the full weekday
                                // name and the hour and minute.
                                Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm");
                                tvTime.setText(DateUtils.format(date, "yyyy年MM月dd日 EEEE HH:mm"));
                                tvAddress.setText(address);
                            }
                        };
                    }
                    return new BaseViewHolder(view) {
                        @Override
                        public void bindData(int position, List items) {
                            // The footer holder looks up its views into inherited fields on every
                            // bind, hides the error text, and shows state 1 or 0 depending on
                            // hasMore.
                            emptyLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                            emptyText = (TextView) itemView.findViewById(R.id.tv_info);
                            footerText = (TextView) itemView.findViewById(R.id.tv_err);
                            footerText.setVisibility(View.GONE);
                            showEmptyState(hasMore ? 1 : 0);
                        }
                    };
                }
            };
        }
        return adapter;
    }

}
