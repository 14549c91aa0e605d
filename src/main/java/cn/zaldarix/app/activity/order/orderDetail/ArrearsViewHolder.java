/*
 * Builds and fills one row of the fee list: createView inflates the row layout, appends it to the
 * given container and looks up its three text views, and bind then writes a fee's status, amount
 * and remarks into them. bind must come after createView or bindViews, since it uses the fields
 * they set.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.OrderDetailBean;

import feezu.wcz_lib.util.StringUtils2;

public class ArrearsViewHolder {
    public TextView statusView;
    public TextView remarksView;
    public TextView amountView;

    public static ArrearsViewHolder createView(Context context, LinearLayout ll_fee_container) {
        View view = View.inflate(context, R.layout.layout_item_arrears, null);
        ArrearsViewHolder holder = new ArrearsViewHolder();
        ll_fee_container.addView(view);
        holder.bindViews(view);
        return holder;
    }

    public void bindViews(View v) {
        statusView = (TextView) OrderViewUtils.findViewOf(v, R.id.tv_other_pay);
        amountView = (TextView) OrderViewUtils.findViewOf(v, R.id.tv_other_pay_value);
        remarksView = (TextView) OrderViewUtils.findViewOf(v, R.id.tv_other_pay_description);
    }

    /**
     * Status "0" and "1" each pick a fixed label; any other status leaves the label's earlier text
     * in place.
     */
    public void bind(OrderDetailBean.ExtraFees fee) {
        if ("0".equals(fee.status)) {
            statusView.setText("需补缴");
        } else if ("1".equals(fee.status)) {
            statusView.setText("已补缴");
        }
        if (!StringUtils2.isEmpty(fee.amount)) {
            amountView.setText("¥" + fee.amount);
        } else {
            amountView.setText("¥0.00");
        }
        // Remarks longer than 30 characters are cut, so a 45-character remark shows its first 30
        // characters plus "...", 33 in all. A remark of exactly 30 is shown whole, and an empty
        // one shows the fallback text.
        if (!StringUtils2.isEmpty(fee.remarks) && fee.remarks.length() > 30) {//备注:字数多收起来；
            OrderViewUtils.setTextOrEmpty(remarksView, fee.remarks.substring(0, 30) + "...");
        } else {
            if (!StringUtils2.isEmpty(fee.remarks)) {
                OrderViewUtils.setTextOrEmpty(remarksView, fee.remarks);
            } else {
                OrderViewUtils.setTextOrEmpty(remarksView, "未知");
            }
        }
    }

}
