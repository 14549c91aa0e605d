/*
 * Lists coupons the user can choose from, one choose_coupon_item row per CouponListBean. The row
 * whose userCouponId equals the id given to the constructor gets the selected background. Callers
 * fill getCoupons and then refresh. bind styles each row in a fixed order: first by status, where
 * applyStatusStyle sets colours and the status icon, then by type, which sets the label and which
 * amount views show. Last it fills the expiry, face value and minimum-spend text. Taps report the
 * view and position to the OnItemClickListener; the adapter never changes the highlighted coupon
 * itself.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CouponListBean;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<CouponListBean> coupons;
    /**
     * The id of the coupon to highlight. It is set only in the constructor and there is no setter,
     * so a different highlight needs a new adapter.
     */
    private String selectedCouponId="";

    public ChooseCouponAdapter(Context context, String selectedCouponId, OnItemClickListener listener) {
        super();
        this.context = context;
        this.selectedCouponId=selectedCouponId;
        this.listener = listener;
        coupons = new ArrayList<>();
    }

    /**
     * Returns the live backing list, not a copy; callers fill it and then notify the adapter.
     */
    public List<CouponListBean> getCoupons() {
        return coupons;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.choose_coupon_item, parent, false);
        return new ChooseCouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChooseCouponViewHolder) {
            ((ChooseCouponViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class ChooseCouponViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout background;//优惠券背景图
        TextView unit;//优惠券现金单位
        TextView price;//优惠券面值
        TextView totalAmount;
        TextView notice;//满多少能用
        TextView coupon;//优惠券类型
        TextView date;//有效期
        ImageView statusIcon;//优惠券的状态
        TextView only2pay;
        TextView notice2;//说明：折扣券上限或通乘券抵扣时长


        public ChooseCouponViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable and is routed to onClick below.
            itemView.setOnClickListener(this);
            background= (LinearLayout) itemView.findViewById(R.id.ll_bg);
            unit= (TextView) itemView.findViewById(R.id.tv_unit);
            price= (TextView) itemView.findViewById(R.id.tv_price);
            totalAmount= (TextView) itemView.findViewById(R.id.tv_ze);
            notice= (TextView) itemView.findViewById(R.id.tv_notice);
            coupon= (TextView) itemView.findViewById(R.id.tv_coupon);
            date= (TextView) itemView.findViewById(R.id.tv_date);
            statusIcon= (ImageView) itemView.findViewById(R.id.iv_used_or_overdue);
            only2pay= (TextView) itemView.findViewById(R.id.tv_only2pay);
            notice2= (TextView) itemView.findViewById(R.id.tv_notice2);

        }

        public void bind(int position) {
            CouponListBean couponalueBean= coupons.get(position);
            //更改背景
            if (selectedCouponId.equals(couponalueBean.userCouponId)){
                background.setBackgroundResource(R.drawable.item_coupon_bg_selected);
            }else{
                background.setBackgroundResource(R.drawable.item_coupon_bg_noselected);
            }
            //将优惠券的状态显示到界面上
            switch (couponalueBean.status){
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
            //0 现金，1折扣，2，租金，3，通乘
            //优惠券类型，处理不同的优惠券类型

            switch (couponalueBean.type){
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

                    // The maximum-deduction note appears only when maxDeduction is non-empty and
                    // is not the exact string "0". For example, "50" shows 最高抵扣50元, while "0.00"
                    // still shows, because the test is a plain string comparison.
                    if (StringUtils2.isEmpty(couponalueBean.maxDeduction)||couponalueBean.maxDeduction.equals("0")){
                        notice2.setVisibility(View.GONE);
                    }else{
                        //有值且不等于0才显示最高抵扣
                        notice2.setVisibility(View.VISIBLE);
                        notice2.setText("最高抵扣"+couponalueBean.maxDeduction+"元");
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
                    // For type 3, restrictionOrderMoney is shown as a number of hours, e.g. "2"
                    // gives 抵2小时用车费. The same field also fills the minimum-spend text of notice
                    // below, which type 3 keeps hidden.
                    if (!StringUtils2.isEmpty(couponalueBean.restrictionOrderMoney)){
                        //抵多少小时用车费
                        notice2.setText("抵"+couponalueBean.restrictionOrderMoney+"小时用车费");
                    }
                    break;
            }
            //如果不为空显示出来
            if (!StringUtils2.isEmpty(coupons.get(position).endDate)){
                if (!StringUtils2.isEmpty(coupons.get(position).appName)){
                    date.setText(coupons.get(position).appName+"\n有效期至"+coupons.get(position).endDate);
                }else{
                    date.setText("有效期至"+coupons.get(position).endDate);
                }
            }
            //面额
            if (!StringUtils2.isEmpty(couponalueBean.faceAmount)){
                price.setText(couponalueBean.faceAmount);
            }
            // 满多少使用
            if (!StringUtils2.isEmpty(couponalueBean.restrictionOrderMoney)){
                notice.setText("满"+couponalueBean.restrictionOrderMoney+"使用");
            }
        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                // Reports the clicked view and its position; the caller decides what choosing a
                // coupon does.
                listener.onItemClick(v,getPosition());
            }
        }

    }

    /**
     * Applies the look for one status. The first colour goes to every amount and note text, the
     * second to the coupon type label, and the third to the date. The status code then shows or
     * hides statusIcon and picks its drawable. Color.parseColor throws on a malformed string, and
     * every caller passes a #RRGGBB literal.
     */
    private void applyStatusStyle(String colorUU83,String colorUU33,String colorUU666666,String status,TextView uu,TextView price,TextView tvZe,
                                  TextView notice,TextView coupon,TextView date,ImageView statusIcon,TextView only2pay,TextView notice2){
        //改变颜色
        uu.setTextColor(Color.parseColor(colorUU83));
        price.setTextColor(Color.parseColor(colorUU83));
        tvZe.setTextColor(Color.parseColor(colorUU83));
        notice.setTextColor(Color.parseColor(colorUU83));
        coupon.setTextColor(Color.parseColor(colorUU33));
        date.setTextColor(Color.parseColor(colorUU666666));
        only2pay.setTextColor(Color.parseColor(colorUU83));
        notice2.setTextColor(Color.parseColor(colorUU83));
        // Code 0 hides the icon, and codes 1, 2 and 3 show the used, expired and voided drawables;
        // other codes leave the icon as it was.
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
