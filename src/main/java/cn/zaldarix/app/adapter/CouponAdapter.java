/*
 * Shows the user's coupons for reading only, one coupon_item row per CouponListBean, with no
 * selection background and no click handling. Callers fill the list from getCoupons and then
 * refresh. Each bind first applies a status look through applyStatusStyle: accent colours for
 * usable coupons, and grey with a used, expired or voided icon otherwise. It then applies a type
 * look, which sets the label and which amount and note views show, and last fills the expiry, face
 * value and minimum-spend text. The row styling repeats ChooseCouponAdapter's, minus the selected
 * background.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CouponListBean;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Backing list for the rows; it starts empty, and getItemCount reports its size.
     */
    private List<CouponListBean> coupons;

    public CouponAdapter(Context context) {
        super();
        this.context = context;
        coupons = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers add or clear coupons here and then notify the
     * adapter.
     */
    public List<CouponListBean> getCoupons() {
        return coupons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CouponViewHolder) {
            ((CouponViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView unit;//优惠券现金单位
        TextView price;//优惠券面值
        TextView totalAmount;
        TextView notice;//满多少能用
        TextView coupon;//优惠券类型
        TextView date;//有效期
        ImageView statusIcon;//优惠券的状态
        TextView only2pay;
        TextView notice2;//说明：折扣券上限或通乘券抵扣时长

        /**
         * No click listener is set here, so rows only display data.
         */
        public CouponViewHolder(View itemView) {
            super(itemView);
            unit = (TextView) itemView.findViewById(R.id.tv_unit);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            totalAmount = (TextView) itemView.findViewById(R.id.tv_ze);
            notice = (TextView) itemView.findViewById(R.id.tv_notice);
            coupon = (TextView) itemView.findViewById(R.id.tv_coupon);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_used_or_overdue);
            only2pay = (TextView) itemView.findViewById(R.id.tv_only2pay);
            notice2 = (TextView) itemView.findViewById(R.id.tv_notice2);
            
        }
        public void bind(int position) {
            CouponListBean couponalueBean = coupons.get(position);
            //将优惠券的状态显示到界面上
            switch (couponalueBean.status) {
                case "0"://可使用
                    applyStatusStyle("#FF8341","#333333","#666666","0",unit, price, totalAmount, notice, coupon, date, statusIcon, only2pay, notice2);
                    break;
                case "1"://已使用
                    applyStatusStyle("#999999","#999999","#999999","1",unit, price, totalAmount, notice, coupon, date, statusIcon, only2pay, notice2);
                    break;
                case "2"://已失效
                    applyStatusStyle("#999999","#999999","#999999","2",unit, price, totalAmount, notice, coupon, date, statusIcon, only2pay, notice2);
                    break;
                case "3"://已作废
                    applyStatusStyle("#999999","#999999","#999999","3",unit, price, totalAmount, notice, coupon, date, statusIcon, only2pay, notice2);
                    break;
            }
            //0 现金 1 折扣 2 租金 3 通乘券
            //优惠券类型，处理不同的优惠券类型
            switch (couponalueBean.type) {
                case "0":
                    coupon.setText("现金券");
                    //单位显示
                    unit.setVisibility(View.VISIBLE);
                    //把总金额隐藏了
                    totalAmount.setVisibility(View.GONE);
                    only2pay.setVisibility(View.GONE);
                    notice2.setVisibility(View.GONE);
                    break;
                case "1":
                    coupon.setText("折扣券");
                    unit.setVisibility(View.GONE);
                    totalAmount.setVisibility(View.VISIBLE);
                    only2pay.setVisibility(View.GONE);
                    //满多少使用
                    notice.setVisibility(View.VISIBLE);

                    // The maximum-deduction note shows only when maxDeduction is non-empty and not
                    // exactly "0". For example, "50" gives 最高抵扣50元, while "0.00" still shows,
                    // because the check compares strings.
                    if (StringUtils2.isEmpty(couponalueBean.maxDeduction) || couponalueBean.maxDeduction.equals("0")) {
                        notice2.setVisibility(View.GONE);
                    } else {
                        //有值且不等于0才显示最高抵扣
                        notice2.setVisibility(View.VISIBLE);
                        notice2.setText("最高抵扣" + couponalueBean.maxDeduction + "元");
                    }
                    break;
                case "2":
                    coupon.setText("租金券");
                    unit.setVisibility(View.VISIBLE);
                    totalAmount.setVisibility(View.GONE);
                    only2pay.setVisibility(View.GONE);
                    notice2.setVisibility(View.GONE);
                    break;
                case "3":
                    coupon.setText("通乘券");
                    unit.setVisibility(View.VISIBLE);
                    totalAmount.setVisibility(View.GONE);
                    only2pay.setVisibility(View.VISIBLE);
                    //满多少使用
                    notice.setVisibility(View.GONE);
                    notice2.setVisibility(View.VISIBLE);
                    // The value is shown as hours, e.g. "2" gives 抵2小时用车费; the same field also
                    // fills notice below, which is hidden for this type.
                    if (!StringUtils2.isEmpty(couponalueBean.restrictionOrderMoney)){
                        //抵多少小时用车费
                        notice2.setText("抵"+couponalueBean.restrictionOrderMoney+"小时用车费");
                    }
                    break;
            }
            //如果不为空显示出来
            if (!StringUtils2.isEmpty(coupons.get(position).endDate)) {
                if (!StringUtils2.isEmpty(coupons.get(position).appName)) {
                    date.setText(coupons.get(position).appName + "\n有效期至" + coupons.get(position).endDate);
                } else {
                    date.setText("有效期至" + coupons.get(position).endDate);
                }
            }
            //面额
            if (!StringUtils2.isEmpty(couponalueBean.faceAmount)) {
                price.setText(couponalueBean.faceAmount);
            }
            // 满多少使用
            if (!StringUtils2.isEmpty(couponalueBean.restrictionOrderMoney)) {
                notice.setText("满" + couponalueBean.restrictionOrderMoney + "使用");
            }
        }
    }
    /**
     * The first colour styles every amount and note text, the second the type label, and the third
     * the date. Color.parseColor throws on a malformed string, and every caller passes a fixed
     * #RRGGBB literal.
     */
    private void applyStatusStyle(String colorUU83,String colorUU33,String colorUU666666,String status,TextView uu,TextView price,TextView tvZe,
                                  TextView notice,TextView coupon,TextView date,ImageView statusIcon,TextView only2pay,TextView notice2){
        uu.setTextColor(Color.parseColor(colorUU83));
        price.setTextColor(Color.parseColor(colorUU83));
        tvZe.setTextColor(Color.parseColor(colorUU83));
        notice.setTextColor(Color.parseColor(colorUU83));
        coupon.setTextColor(Color.parseColor(colorUU33));
        date.setTextColor(Color.parseColor(colorUU666666));
        only2pay.setTextColor(Color.parseColor(colorUU83));
        notice2.setTextColor(Color.parseColor(colorUU83));
        // Code 0 hides the icon, and codes 1, 2 and 3 show the used, expired and voided drawables;
        // other codes leave it unchanged.
        switch (status){
            case "0":
                //将图片隐藏起来
                statusIcon.setVisibility(View.GONE);
                break;
            case "1":
                //将图片显示出来并且显示已使用的图标
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_used);
                break;
            case "2":
                //将图片显示出来并且显示已失效的图标
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_overdue);
                break;
            case "3":
                //将图片显示出来并且显示已作废的图标
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.icon_blankout);
                break;
        }
    }
}
