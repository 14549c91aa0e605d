/*
 * Shows a paged list of in-progress orders for the rent type chosen on the orders screen. loadData
 * sends the page number and page size, parses the reply as an order list and adds it to the items
 * list inherited from BaseListFragment. It then refreshes the adapter that createAdapter builds
 * once and reuses. The adapter draws each order as a row and keeps its last position for a footer
 * that shows whether more pages remain. Tapping a row opens a post-paid or a regular detail
 * screen. The static OrdersManageActivity.orderType is read both when loading and when binding
 * rows, so requests and rows follow the same rent type.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.BaseRecyclerAdapter;
import cn.zaldarix.app.fragment.Base.BaseViewHolder;
import cn.zaldarix.app.fragment.Base.OnItemClickListener;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderIngFragment extends BaseListFragment<OrderBean> {
    /**
     * Sent as the orderType request parameter on every page request.
     */
    private final String orderType = "5";
    private final int statusAll = 0;
    private final int statusIng = 1;

    /**
     * Fetches the page held in page. The loading flag is set here and cleared on every outcome:
     * parse failure, empty list, a shown page, a cookie reply and a network error.
     */
    @Override
    public void loadData() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("orderType", orderType);
        params.put("pageNum", String.valueOf(page));
        params.put("rows", String.valueOf(pageSize));
        // Every callback path below calls setActivityLoading(true), so this false is always undone
        // once the request ends.
        setActivityLoading(false);
        showLoading();
        // The endpoint depends on the rent type chosen in the orders screen: 1 uses the time rental
        // list, anything else uses the reservation list.
        NetHelper.send(context, OrdersManageActivity.orderType == 1 ? ApiUrls.TIMESHARE_ORDER_LIST_URL : ApiUrls.RESERVE_ORDER_LIST_URL, params, new NoOpCallback() {
            @Override
            public void onResponse(String s) {
                // The body is parsed as a bare JSON array of orders; a non-array or empty body is
                // handled as an error, before any list or view state is changed.
                List<OrderBean> orderBeanList;
                try {
                    orderBeanList = new Gson().fromJson(s, new TypeToken<ArrayList<OrderBean>>() {
                    }.getType());
                } catch (JsonParseException e) {
                    orderBeanList = null;
                }
                if (orderBeanList == null) {
                    showError(null);
                    loading = false;
                    setActivityLoading(true);
                    return;
                }

                // Page 0 is the first page, so the old rows are dropped before the new ones are
                // added. For later pages the new orders are appended after the rows already shown.
                if (page == 0)
                    items.clear();
                items.addAll(orderBeanList);
                setActivityLoading(true);
                // Stopping the refresh indicator and notifying the adapter are posted to the swipe
                // layout with a 1 ms delay rather than run inline. createAdapter returns the
                // cached adapter here, so the notify redraws from the updated items.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                }, 1);
                // items holds every page loaded so far, so it can only be empty when nothing was
                // loaded before and this reply was empty. page is not advanced on this path, so
                // the next load asks for the same page again.
                if (items.size() == 0) {
                    loading = false;
                    repeatView.setVisibility(View.GONE);//隐藏重试按钮
                    tipText.setText("您没有进行中的订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                    return;
                }
                groundLayout.setVisibility(View.GONE);
                // A short page marks the end of the list. For example, with pageSize 10 and 7
                // orders returned, setHasMore(false) is called and the footer later shows state 0.
                if (orderBeanList.size() < pageSize) {//不足一页，就没有了
                    setHasMore(false);
                }
                // page advances only after a page has been added and the list made visible.
                page++;
                loading = false;
                recyclerView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onResponseWithCookie(String s, String cookie) {
                // A cookie reply goes down the same error path as a failed request, with the
                // cookie passed to showError.
                showError(cookie);
                loading = false;
                setActivityLoading(true);
            }


            @Override
            public void onError(VolleyError volleyError) {
                showError(null);
                loading = false;
                setActivityLoading(true);
            }
        });

    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // The adapter wraps the same items list that loadData changes, so a notify is enough to
        // show new rows.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<OrderBean>(context, items, new OnItemClickListener<OrderBean>() {

                @Override
                public void onItemClick(View view, OrderBean orderBean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderBean.orderId);
                    // The rent type passed on is the one the list was loaded with.
                    bundle.putInt("rentType", OrdersManageActivity.orderType);
                    // An orderChargeType of "1" opens the post-paid detail screen. Any other
                    // value, including null, opens the regular order detail.
                    if ("1".equals(orderBean.orderChargeType))//后付费
                        openActivity(PostPayOrderDetailsActivity.class, bundle);
                    else
                        openActivity(OrderDetailActivity.class, bundle);
                }
            }) {

                @Override
                protected BaseViewHolder newViewHolder(View view, int viewType) {
                    // View type 3 is the footer returned for the last position. Each time it
                    // binds, it points the base fragment's emptyLayout, emptyText and footerText
                    // at the footer's views. It then shows state 1 while more pages remain, and
                    // state 0 otherwise.
                    if (viewType == 3)
                        return new BaseViewHolder(view) {
                            @Override
                            public void bindData(int position, List list) {
                                emptyLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                emptyText = (TextView) itemView.findViewById(R.id.tv_info);
                                footerText = (TextView) itemView.findViewById(R.id.tv_err);
                                footerText.setVisibility(View.GONE);
                                showEmptyState(hasMore ? 1 : 0);
                            }
                        };
                    // Regular order row. Its views are looked up once per holder, in the field
                    // initializers, and reused when the holder is recycled.
                    return new BaseViewHolder<OrderBean>(view) {
                        public RelativeLayout priceLayout = (RelativeLayout) itemView.findViewById(R.id.oring_price_relativeLayout);
                        public TextView orderNumberText = (TextView) itemView.findViewById(R.id.flag_ddbh);
                        public TextView statusText = (TextView) itemView.findViewById(R.id.tv_status);
                        public TextView carNameText = (TextView) itemView.findViewById(R.id.tv_carname);
                        public TextView pickTimeText = (TextView) itemView.findViewById(R.id.flag_sj1);
                        public TextView returnTimeText = (TextView) itemView.findViewById(R.id.flag_time2);
                        public TextView pickAddressText = (TextView) itemView.findViewById(R.id.tv_qcwd1);
                        public TextView returnAddressText = (TextView) itemView.findViewById(R.id.tv_qcwd2);
                        public TextView amountText = (TextView) itemView.findViewById(R.id.orderAmount);
                        public TextView portText = (TextView) itemView.findViewById(R.id.tv_port);
                        public PercentRelativeLayout portLayout = (PercentRelativeLayout) itemView.findViewById(R.id.port);
                        public TextView pickReturnLabel = (TextView) itemView.findViewById(R.id.flag_qhwd1);
                        public TextView violationText = (TextView) itemView.findViewById(R.id.tv_viostatu);
                        public TextView amountLabelText = (TextView) itemView.findViewById(R.id.flag_yfje);
                        public TextView zhiText = (TextView) itemView.findViewById(R.id.flag_zhi);

                        @Override
                        public void bindData(int pos, List<OrderBean> orderBeanList) {
                            OrderBean orderBean = orderBeanList.get(pos);
                            String orderCode = orderBean.orderNumber;
                            String orderId = orderBean.orderId;
                            String price = orderBean.orderAmount;
                            String pickTime = orderBean.pickCarDate;//取车时间
                            String returnCarTime = orderBean.returnCarDate;//还车时间
                            // Dates are parsed in a four-digit-year pattern and shown again with
                            // only two year digits.
                            Date pickDate = DateUtils.parse(pickTime, "yyyy-MM-dd HH:mm");
                            Date returnCarDate = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");
                            String statu = orderBean.status;
                            String endAddr = orderBean.returnCarAddress;//结束地址
                            String startAddr = orderBean.pickCarAddress;//开始地址
                            String carName = orderBean.carName;//车型名称
                            String plateNumber = MyApplication.nullToEmpty(orderBean.license);//车牌号
                            String payType = orderBean.orderPayStatus;//支付状态

                            orderNumberText.setText(orderCode);
                            // A post-paid order with status "2" gets a fixed in-progress label.
                            // Every other order gets its label from getStatusText.
                            if ("1".equals(orderBean.orderChargeType) && "2".equals(statu))//后付费
                                statusText.setText("进行中");
                            else {
                                String statusStr = getStatusText(statu);
                                statusText.setText(statusStr);
                            }
                            pickTimeText.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                            returnTimeText.setText(DateUtils.format(returnCarDate, "yy-MM-dd HH:mm"));//还车时间
                            String payment;
                            if (OrdersManageActivity.orderType == 1)
                                payment = "尚未支付";
                            else
                                payment = "到店支付";
                            // Status "0" shows a payment note in place of an amount: "尚未支付" for
                            // rent type 1, and "到店支付" otherwise. Any other status shows "¥"
                            // followed by orderAmount.
                            amountText.setText(!"0".equals(orderBean.status) ? "¥" + price : payment);
                            if (OrdersManageActivity.orderType == 1) {
                                if (!"0".equals(orderBean.status))
                                    amountLabelText.setText("已付金额:");
                                // Views are recycled, so a row hidden here for a post-paid order
                                // is made visible again for any other order.
                                if ("1".equals(orderBean.orderChargeType)) {//后支付订单不显示还车时间、价格
                                    zhiText.setVisibility(View.GONE);
                                    returnTimeText.setVisibility(View.GONE);
                                    priceLayout.setVisibility(View.GONE);
                                } else {
                                    zhiText.setVisibility(View.VISIBLE);
                                    returnTimeText.setVisibility(View.VISIBLE);
                                    priceLayout.setVisibility(View.VISIBLE);
                                }
                            } else if (OrdersManageActivity.orderType == 2) {
                                // For rent type 2, status "0" labels the amount as prepaid and any
                                // other status labels it as paid.
                                amountLabelText.setText("0".equals(orderBean.status) ? "预付金额:" : "已付金额:");
                            }
                            // Rent type 1 shows the plate number, the pick-up and return
                            // addresses, and the car name. Other rent types show store names and
                            // the car type name, hide the plate row and fill the violation text.
                            if (OrdersManageActivity.orderType == 1) {
                                portText.setText(plateNumber);//车牌号
                                pickAddressText.setText(startAddr);
                                returnAddressText.setText(endAddr);
                                carNameText.setText(carName);
                            } else {
                                // These views are set visible because the rent type 1 branch above
                                // may have hidden them on a recycled holder.
                                zhiText.setVisibility(View.VISIBLE);
                                returnTimeText.setVisibility(View.VISIBLE);
                                priceLayout.setVisibility(View.VISIBLE);
                                String pickStore = orderBean.pickCarStoreName;//取车门店
                                String returnStore = orderBean.returnCarStoreName;//还车门店
                                String orderTime = orderBean.orderTime;//下单时间
                                String carTypeName = orderBean.carTypeName;//车型名
                                String peccancyStatus = orderBean.peccancyStatus;
                                carNameText.setText(carTypeName);
                                pickAddressText.setText(pickStore);//门店显示
                                returnAddressText.setText(returnStore);//门店显示
                                portLayout.setVisibility(View.GONE);
                                pickReturnLabel.setText("取还门店：");
                                // The violation text is blank when peccancyStatus is empty or "0",
                                // and shows "违章待处理" otherwise.
                                violationText.setText(StringUtils2.isEmpty(orderBean.peccancyStatus) || orderBean.peccancyStatus.equals("0") ? "" : "违章待处理");
                            }
                        }
                    };
                }

                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is always the footer. Every other position returns
                    // view type 1.
                    if (position == getItemCount() - 1) {
                        return 3;

                    }

                    OrderBean item = items.get(position);
                    String pickCarAddress = item.pickCarAddress;
                    String pickCarStoreName = item.pickCarStoreName;
                    String returnCarAddress = item.returnCarAddress;
                    String returnCarStoreName = item.returnCarStoreName;
                    return 1;
                }

                @Override
                public int getItemLayoutId(int viewType) {
                    if (viewType == 3)
                        return R.layout.item_list_footer;
                    // View type 1 uses the short row layout. Any other non-footer type uses the
                    // long layout.
                    return viewType == 1 ? R.layout.item_ordering_pager_short : R.layout.item_ordering_pager_long;
                }
            };
        }
        return adapter;
    }

}
