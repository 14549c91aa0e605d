/*
 * Shows the detail of one refund or withdrawal: a header with the total amount and, when present,
 * the related order, followed by one row per refund record. initViews shows a loading dialog,
 * reads orderId and refundId from the intent, binds the toolbar and list, and sends one detail
 * request. The response builds the header, attaches the adapter, copies the records into details,
 * refreshes the list and dismisses the dialog. The error and cookie callbacks only dismiss the
 * dialog. Rows use one of two layouts chosen by account type, and each row's text, colours and
 * icon follow its refund status.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.UserRefundDetail;
import cn.zaldarix.app.bean.UserRefundDetail.Detail;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.PaymentChannels;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现详情界面
 */
public class WithDrawActivity extends BaseActivity {

    private Toolbar toolbar;
    private String orderId;// 订单id
    private String refundId;// 退款流水id
    private ListView listView;
    /**
     * Shared by the response callback, which replaces its contents, and the adapter, which reads
     * it for every count and row. It is never reassigned, so the adapter always sees the same list
     * object.
     */
    private List<Detail> details = new ArrayList<Detail>();
    private LinearLayout headerLayout;
    private RelativeLayout orderLayout;// 订单布局
    /**
     * These text views, and the two layouts above, stay null until addHeader runs in the response
     * callback, so nothing may touch them earlier.
     */
    private TextView amountText, accountTypeText, orderNumberText;// 总退款金额，车辆名称，订单编号
    /**
     * Holds the response's consumerType as a number, or 0 when that field is empty. The order link
     * passes it on plus one.
     */
    private int consumerType = 0;// 租车类型
    private LoadingDialog loadingDialog;

    @Override
    public void initViews() {
        // The dialog is shown before any other step and is dismissed by each of the three request
        // callbacks.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The arguments are read before requestDetail, which sends orderId and refundId as request
        // parameters.
        readArguments();
        // The toolbar must be bound before setupToolbar uses it, and listView before the response
        // callback adds the header to it.
        bindViews();
        ToolbarHelper.setupToolbar(this, toolbar, R.string.withdraw);
        requestDetail();
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        listView = (ListView) findView(R.id.listview);
    }

    /**
     * 请求退款详情
     */
    private void requestDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("refundId", refundId);
        NetHelper.send(this, ApiUrls.REFUND_DETAIL, param, new NoOpCallback() {
            @Override
            public void onResponse(String value) {
                // addHeader must run first, because it creates amountText and the other header
                // views set below, and it is also where the adapter is attached to the list.
                addHeader();
                UserRefundDetail refundDetail = new Gson().fromJson(value,
                        UserRefundDetail.class);
                // An empty or missing consumerType becomes "0". Any other value must be a numeric
                // string for parseInt; for example, "1" gives consumerType 1.
                consumerType = Integer
                        .parseInt(StringUtils2.isEmpty(refundDetail.consumerType) ? "0"
                                : refundDetail.consumerType);
                amountText.setText("￥" + refundDetail.totalRefund);
                // Without an order number, headerLayout is hidden and the car name and order
                // number are not set.
                if (StringUtils2.isEmpty(refundDetail.orderNumber)) {
                    headerLayout.setVisibility(View.GONE);
                } else {
                    accountTypeText.setText(refundDetail.carName);
                    orderNumberText.setText(refundDetail.orderNumber);
                }
                // details is cleared and refilled rather than replaced, because the adapter reads
                // this same list object.
                List<Detail> tempList = refundDetail.details;
                details.clear();
                details.addAll(tempList);
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();
            }

            @Override
            public void onResponseWithCookie(String code, String cookie) {
                // Either of these callbacks ends the request without data. Only the dialog is
                // dismissed, so the list gets no header, no adapter and no rows.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 读取参数
     */
    private void readArguments() {
        Bundle bundle = getIntent().getExtras();
        // Requires the intent to carry extras. A missing key yields an empty string rather than
        // null.
        orderId = bundle.getString("orderId", "");
        refundId = bundle.getString("refundId", "");
    }

    /**
     * 添加listview的header
     */
    private void addHeader() {
        View view = View.inflate(this, R.layout.header_withdraw, null);
        headerLayout = (LinearLayout) view.findViewById(R.id.layout);
        orderLayout = (RelativeLayout) view.findViewById(R.id.dingdan);
        amountText = (TextView) view.findViewById(R.id.tv_amount);
        accountTypeText = (TextView) view.findViewById(R.id.tv_accountType);
        orderNumberText = (TextView) view.findViewById(R.id.ddbh);

        // The header is added before the adapter is set, because on older platform versions
        // ListView rejects addHeaderView after setAdapter.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        orderLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                // OrderDetailActivity receives rentType as consumerType plus one, so a
                // consumerType of 0 (from an empty field) opens it with rentType 1.
                bundle.putInt("rentType", consumerType + 1);
                openActivityClearTop(WithDrawActivity.this,
                        OrderDetailActivity.class, bundle);
            }
        });
    }

    /**
     * ListView offsets positions for the header view, so the position passed to these methods
     * indexes details directly, with 0 being the first record.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int position) {
            return getDetail(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        // Two view types let ListView keep recycled rows apart, so a convertView handed to getView
        // always has the same layout and holder as the requested type.
        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // accountType "5" selects the balance layout. Every other value, including null,
            // selects the detail layout.
            return "5".equals(getDetail(position).accountType) ? TYPE_BALANCE
                    : TYPE_DETAIL;
        }

        public Detail getDetail(int position) {
            return details.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            BalanceViewHolder balanceViewHolder = null;
            DetailViewHolder detailViewHolder = null;
            // A recycled view reuses the holder stored in its tag. A new view is inflated for its
            // type and gets a fresh holder stored in the tag.
            if (convertView != null) {
                switch (type) {
                    case TYPE_BALANCE:
                        balanceViewHolder = (BalanceViewHolder) convertView.getTag();
                        break;
                    case TYPE_DETAIL:
                        detailViewHolder = (DetailViewHolder) convertView.getTag();
                        break;
                    default:
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_BALANCE:
                        convertView = View.inflate(WithDrawActivity.this,
                                R.layout.item_withdraw_info_yue, null);
                        balanceViewHolder = new BalanceViewHolder();
                        balanceViewHolder.channelText = (TextView) convertView
                                .findViewById(R.id.yinhang);
                        balanceViewHolder.priceText = (TextView) convertView
                                .findViewById(R.id.price);
                        balanceViewHolder.stateText = (TextView) convertView
                                .findViewById(R.id.state);

                        balanceViewHolder.timeText = (TextView) convertView
                                .findViewById(R.id.time);
                        convertView.setTag(balanceViewHolder);
                        break;
                    case TYPE_DETAIL:
                        convertView = View.inflate(WithDrawActivity.this,
                                R.layout.item_withdraw_info, null);
                        detailViewHolder = new DetailViewHolder();
                        detailViewHolder.channelText = (TextView) convertView
                                .findViewById(R.id.yinhang);
                        detailViewHolder.priceText = (TextView) convertView
                                .findViewById(R.id.price);
                        detailViewHolder.stateText = (TextView) convertView
                                .findViewById(R.id.state);

                        detailViewHolder.startTimeText = (TextView) convertView
                                .findViewById(R.id.tv_start_time);

                        detailViewHolder.successTimeText = (TextView) convertView
                                .findViewById(R.id.suctime);

                        detailViewHolder.lineView = convertView.findViewById(R.id.line);
                        detailViewHolder.checkIcon = (ImageView) convertView
                                .findViewById(R.id.right);
                        convertView.setTag(detailViewHolder);

                        break;
                    default:
                        break;
                }
            }

            Detail detail = getDetail(position);

            switch (type) {
                case TYPE_BALANCE:
                    bindAccountType(balanceViewHolder.channelText, detail.accountType);
                    balanceViewHolder.priceText.setText("￥" + detail.refundPrice);
                    balanceViewHolder.timeText.setText(detail.createTime);
                    // Status "1" or "2" shows already_apply, "3" shows refund_failed and "4" shows
                    // refund_success. Any other value, or an empty one, leaves stateText
                    // unchanged.
                    if (!StringUtils2.isEmpty(detail.refundStatus)) {
                        if ("1".equals(detail.refundStatus)
                                || "2".equals(detail.refundStatus)) {
                            balanceViewHolder.stateText
                                    .setText(getString(R.string.already_apply));
                        } else if ("3".equals(detail.refundStatus)) {
                            balanceViewHolder.stateText
                                    .setText(getString(R.string.refund_failed));
                        } else if ("4".equals(detail.refundStatus)) {
                            balanceViewHolder.stateText
                                    .setText(getString(R.string.refund_success));
                        }
                    }
                    break;
                case TYPE_DETAIL:
                    bindAccountType(detailViewHolder.channelText, detail.accountType);
                    detailViewHolder.priceText.setText("￥" + detail.refundPrice);
                    detailViewHolder.startTimeText.setText(detail.createTime);
                    // An in-progress status of "1" or "2" draws a grey line and a grey check, with
                    // the fifteen_need note in place of a success time.
                    if (!StringUtils2.isEmpty(detail.refundStatus)
                            && (detail.refundStatus.equals("1")
                            || detail.refundStatus.equals("2"))) {
                        detailViewHolder.stateText
                                .setText(getString(R.string.already_apply));
                        detailViewHolder.successTimeText
                                .setText(getString(R.string.fifteen_need));

                        detailViewHolder.lineView
                                .setBackgroundColor(getResources().getColor(
                                        R.color.color_grays));
                        detailViewHolder.checkIcon
                                .setBackgroundResource(R.drawable.greygou);

                    } else if (!StringUtils2.isEmpty(detail.refundStatus)
                            && detail.refundStatus.equals("4")) {
                        // Status "4" shows the record's own successTime, with a green line and the
                        // checked icon.
                        detailViewHolder.stateText
                                .setText(getString(R.string.refund_success));

                        detailViewHolder.successTimeText.setText(detail.successTime);

                        detailViewHolder.lineView.setBackgroundColor(getResources()
                                .getColor(R.color.green));

                        detailViewHolder.checkIcon
                                .setBackgroundResource(R.drawable.checked);
                    } else if (!StringUtils2.isEmpty(detail.refundStatus)
                            && detail.refundStatus.equals("3")) {
                        // Status "3" blanks the success time and uses the grey line and grey icon.
                        detailViewHolder.stateText
                                .setText(getString(R.string.refund_failed));
                        detailViewHolder.successTimeText.setText("");

                        detailViewHolder.lineView
                                .setBackgroundColor(getResources().getColor(
                                        R.color.color_grays));
                        detailViewHolder.checkIcon
                                .setBackgroundResource(R.drawable.greygou);
                    } else {
                        // Any other status, empty included, shows the refund_success and
                        // fifteen_need texts and leaves the line colour and icon unchanged.
                        detailViewHolder.stateText
                                .setText(getString(R.string.refund_success));
                        detailViewHolder.successTimeText
                                .setText(getString(R.string.fifteen_need));
                    }
                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * 绑定账户类型
         */
        private void bindAccountType(TextView textView, String accountType) {
            // Looks up the display name for accountType in the PaymentChannels map. An empty type,
            // or one with no entry, falls back to the entry under "0"; for example, an unmapped
            // "9" shows the text of the "0" entry.
            String payChannel = null;
            if (!StringUtils2.isEmpty(accountType)) {
                payChannel = PaymentChannels.getInstance().getPayChannels()
                        .get(accountType);
            }
            if (StringUtils2.isEmpty(payChannel))
                payChannel = PaymentChannels.getInstance().getPayChannels()
                        .get("0");
            textView.setText(payChannel);
        }

    };


    /**
     * Holder for the balance layout, kept in the row's tag.
     */
    class BalanceViewHolder {
        public TextView channelText, priceText, stateText, timeText;
    }

    /**
     * Holder for the detail layout. lineView and checkIcon are recoloured according to the refund
     * status.
     */
    private static class DetailViewHolder {
        public TextView channelText, priceText, stateText, startTimeText, successTimeText;

        public View lineView;

        public ImageView checkIcon;
    }

    /**
     * View type ids must stay within 0 to TYPE_COUNT minus 1, the range that ListView expects from
     * getItemViewType.
     */
    private static final int TYPE_BALANCE = 0;

    private static final int TYPE_DETAIL = 1;

    private static final int TYPE_COUNT = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_detail;
    }

}
