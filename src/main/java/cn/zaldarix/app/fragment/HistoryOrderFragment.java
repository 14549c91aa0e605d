/*
 * Pages through the user's historical orders and shows them in a list. loadData posts the order
 * type, page number and page size to one of two order-list URLs, chosen by
 * OrdersManageActivity.orderType, parses the reply as a list of OrderBean and merges it into the
 * inherited items list, clearing that list first when page is 0. createAdapter lazily builds one
 * adapter over that same list. Every row except the last binds an order, the last row is a footer
 * whose look follows hasMore, and tapping an order opens its detail screen. The loading flag, the
 * page counter and items are shared between the request callbacks and the adapter.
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

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史订单
 */

public class HistoryOrderFragment extends BaseListFragment {

    /**
     * View-type values returned by getItemViewType and tested in newViewHolder: the footer is 1
     * and an order row is 0.
     */
    private final Integer TYPE_FOOTER = 1;
    private final Integer TYPE_ITEM = 0;

    @Override
    public void loadData() {
        // Raised before the request is sent and cleared again in each of the three callbacks, on
        // both the empty and non-empty branches of onResponse.
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("orderType", "7");//7历史订单
        // page is sent as it stands and only advances in onResponse when items is non-empty after
        // merging, so a failed request leaves it unchanged and the next load asks for the same
        // page.
        params.put("pageNum", String.valueOf(page));
        params.put("rows", String.valueOf(pageSize));

        showLoading();
        setActivityLoading(false);
        // The same static orderType also becomes the rentType handed to the detail screen and
        // picks the branch taken in bindData, so URL, row layout and detail request all follow one
        // value.
        String url = OrdersManageActivity.orderType == 1 ? ApiUrls.ORDER_LIST_TYPE_1 : ApiUrls.ORDER_LIST_DEFAULT;
        NetHelper.send(context, url, params, new NoOpCallback() {
            @Override
            public void onResponse(String t) {
                // A null or empty response body makes bookOrderList null, and it is then treated
                // as an empty page.
                List<OrderBean> bookOrderList = new Gson().fromJson(t, new TypeToken<ArrayList<OrderBean>>() {
                }.getType());
                if (bookOrderList == null) {
                    bookOrderList = new ArrayList<>();
                }
                // A page number of 0 means a fresh load, so earlier rows are dropped before the
                // new ones are appended; later pages only append.
                if (page == 0) {
                    items.clear();
                }
                items.addAll(bookOrderList);
                setActivityLoading(true);
                // post runs the spinner reset and the adapter refresh on the UI thread after this
                // callback returns; createAdapter returns the cached adapter here rather than
                // building a new one.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // This tests the merged list, not this reply, so an empty later page with rows
                // already shown takes the else branch and still advances page.
                if (items.size() == 0) {
                    //没数据
                    loading = false;
                    repeatView.setVisibility(View.GONE);
                    tipText.setText("您没有历史订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    //有数据
                    groundLayout.setVisibility(View.GONE);
                    // A short page ends paging: with pageSize 10 and 7 orders returned, hasMore
                    // becomes false and the footer follows it. A full page of 10 leaves hasMore as
                    // it was.
                    if (bookOrderList.size() < pageSize) {//如果当前数据量小于每页的条数说明没有数据了
                        setHasMore(false);
                    }
                    page++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            // Both failure paths end the loading state and restore the activity loading flag, but
            // leave page and items untouched, so the rows already shown stay in place.
            @Override
            public void onResponseWithCookie(String t, String cookie) {
                showError(cookie);
                loading = false;
                setActivityLoading(true);
            }
            @Override
            public void onError(VolleyError error) {
                showError(null);
                loading = false;
                setActivityLoading(true);
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter<OrderBean> createAdapter() {
        // Built once and cached in the inherited adapter field, so every call, including the one
        // in the refresh Runnable, returns the same instance, which is bound to items.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<OrderBean>(context, items, new OnItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean orderBean) {
                    Bundle bundle = new Bundle();
                    // Only orderId and the current static orderType, sent as rentType, are handed
                    // to OrderDetailActivity.
                    bundle.putString("orderId", orderBean.orderId);
                    bundle.putInt("rentType", OrdersManageActivity.orderType);
                    openActivity(OrderDetailActivity.class, bundle);
                }
            }) {
                @Override
                public int getItemViewType(int position) {
                    // The last position is always the footer: if getItemCount() is 6, positions 0
                    // to 4 are orders of type 0 and position 5 is the footer of type 1.
                    return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM;
                }

                @Override
                public int getItemLayoutId(int position) {
                    if (position == TYPE_FOOTER) {
                        return R.layout.item_list_footer;
                    }
                    return R.layout.item_history_order_pager;
                }

                @Override
                protected BaseViewHolder newViewHolder(View view, int viewType) {
                    if (viewType == TYPE_ITEM) {
                        return new BaseViewHolder<OrderBean>(view) {
                            // Views are looked up once when the holder is created and reused each
                            // time it is rebound to another order.
                            public TextView orderNumberView = (TextView) itemView.findViewById(R.id.flag_ddbh);
                            public TextView statusView = (TextView) itemView.findViewById(R.id.tv_status);
                            public TextView carNameView = (TextView) itemView.findViewById(R.id.tv_carname);
                            public TextView portView = (TextView) itemView.findViewById(R.id.tv_port);
                            public TextView pickTimeView = (TextView) itemView.findViewById(R.id.flag_sj1);
                            public TextView returnTimeView = (TextView) itemView.findViewById(R.id.flag_time2);
                            public TextView chargeLabelView = (TextView) itemView.findViewById(R.id.flag_zhi);
                            public TextView amountView = (TextView) itemView.findViewById(R.id.orderAmount);
                            public TextView amountLabelView = (TextView) itemView.findViewById(R.id.flag_yfje);

                            @Override
                            public void bindData(int position, List<OrderBean> items) {
                                OrderBean bean = items.get(position);
                                String orderNumber = bean.orderNumber;
                                String orderAmount = bean.orderAmount;
                                String pickCarDate = bean.pickCarDate;
                                String returnCarDate = bean.returnCarDate;
                                // Server times are read as yyyy-MM-dd HH:mm and shown below in the
                                // shorter yy-MM-dd HH:mm form, with a two-digit year.
                                Date pickDate = DateUtils.parse(pickCarDate, "yyyy-MM-dd HH:mm");
                                Date returnDate = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
                                // A missing licence plate is shown as an empty string.
                                String license = MyApplication.nullToEmpty(bean.license);//车牌号
                                // Holders are recycled, so every visibility change in one branch
                                // must be undone in the other. Status 7 with charge type 1 hides
                                // the return time, and every other case shows it again.
                                if (OrdersManageActivity.orderType == 1) {
                                    if ("1".equals(bean.orderChargeType)) {
                                        amountLabelView.setText("费用合计：");
                                        if ("7".equals(bean.status)) {
                                            chargeLabelView.setVisibility(View.GONE);
                                            returnTimeView.setVisibility(View.GONE);
                                        } else {
                                            chargeLabelView.setVisibility(View.VISIBLE);
                                            returnTimeView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        amountLabelView.setText("累计支出：");
                                        chargeLabelView.setVisibility(View.VISIBLE);
                                        returnTimeView.setVisibility(View.VISIBLE);
                                    }
                                    String orderId = bean.orderId;
                                    String status = bean.status;
                                    String carName = bean.carName;
                                    String peccancyStatus = bean.peccancyStatus;
                                    String leftText = null;
                                    Integer returnViolationStatus = StringUtils2.toInteger(bean.returnViolationStatus);
                                    //还车违章状态：0结算中，1或4欠费
                                    if (returnViolationStatus != null) {

                                        if (returnViolationStatus == 0) {
                                            leftText = "结算中";
                                        } else {
                                            if (returnViolationStatus == 1 || returnViolationStatus == 4) {
                                                leftText = "欠费";
                                            } else {
                                                // Any other numeric return status falls back to the
                                                // violation label. When toInteger yields null for
                                                // peccancyStatus it counts as 1, so return status 2
                                                // with no peccancy value shows STATUS_ILLEGAL2[1],
                                                // and values outside 0 to 2 leave leftText null.
                                                Integer peccancy = StringUtils2.toInteger(bean.peccancyStatus);
                                                if (peccancy == null) {
                                                    peccancy = 1;//给他兜底
                                                }
                                                if (peccancy >= 0 && peccancy <= 2) {
                                                    leftText = OrderDetailBean.STATUS_ILLEGAL2[peccancy];
                                                }
                                            }
                                        }
                                    }
                                    // Catches every unlabelled case: a return status for which
                                    // toInteger yields null, or a violation value such as 5, ends
                                    // up as 待处理.
                                    if (StringUtils2.isEmpty(leftText)) {
                                        leftText = "待处理";
                                    }
                                    statusView.setText(leftText);
                                    orderNumberView.setText(orderNumber);
                                    carNameView.setText(carName);
                                    portView.setText(license);
                                    pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                    if (!StringUtils2.isEmpty(bean.totalRest)) {
                                        Double totalRest = StringUtils2.toDouble(bean.totalRest);
                                        if (totalRest != null && totalRest < 0) {
                                            if ("1".equals(bean.returnViolationStatus) || "4".equals(bean.returnViolationStatus)) {
                                                amountView.setText("¥" + orderAmount + "(欠费" + Math.abs(totalRest) + "，请您及时补缴)");
                                            } else {
                                                amountView.setText("¥" + orderAmount);
                                            }
                                        } else {
                                            amountView.setText("¥" + orderAmount);
                                        }
                                    } else {
                                        amountView.setText("¥" + orderAmount);
                                    }
                                    String statusText = getStatusText(status);
                                    orderNumberView.setText(orderNumber);
                                    statusView.setText(statusText);
                                    carNameView.setText(carName);
                                    portView.setText(license);
                                    pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                } else {
                                    // Other order types show carTypeName in place of carName,
                                    // always use the 累计支出 label, and always show both the charge
                                    // label and the return time.
                                    String carTypeName = bean.carTypeName;
                                    amountLabelView.setText("累计支出：");
                                    chargeLabelView.setVisibility(View.VISIBLE);
                                    returnTimeView.setVisibility(View.VISIBLE);
                                    carNameView.setText(carTypeName);
                                    statusView.setText(getStatusText(bean.status));
                                    orderNumberView.setText(orderNumber);
                                    carNameView.setText(carTypeName);
                                    portView.setText(license);
                                    pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                    amountView.setText("¥" + orderAmount);
                                }
                            }
                        };
                    } else {//FOOTER
                        return new BaseViewHolder(view) {
                            @Override
                            public void bindData(int position, List list) {
                                // On each bind these point the inherited emptyLayout, emptyText
                                // and footerText fields at the footer row just bound, and the
                                // error text is hidden every time.
                                emptyLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                emptyText = (TextView) itemView.findViewById(R.id.tv_info);
                                footerText = (TextView) itemView.findViewById(R.id.tv_err);
                                footerText.setVisibility(View.GONE);
                                // hasMore is passed as 1 while more pages remain and as 0 once a
                                // short page has set it false.
                                showEmptyState(hasMore ? 1 : 0);
                            }
                        };
                    }
                }
            };
        }
        return adapter;
    }

}
