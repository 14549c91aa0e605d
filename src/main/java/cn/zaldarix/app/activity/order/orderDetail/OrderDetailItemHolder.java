/*
 * Holds the views of one order-detail fee item and switches which of its rows and dashed dividers
 * are visible. inflate builds the item from the layout, binds every view field through bindViews,
 * appends the item to the given container and returns the holder. Callers then fill the public
 * text fields directly and pick a display state with showInitialState, bindStatus or
 * updateExpanded. extraInfo is the only non-view state, and bindStatus reads it to choose between
 * the used-time row and the journey-distance-time row. Every view field stays null until inflate
 * has run, so the visibility methods need a holder made by inflate.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import feezu.wcz_lib.util.StringUtils2;

public class OrderDetailItemHolder {
    /**
     * Starts as an empty string, and bindStatus tests it with StringUtils2.isEmpty. It must be set
     * before bindStatus for that test to pick the right row.
     */
    public String extraInfo = "";
   public RelativeLayout titleItemLayout;
    public TextView orderTypeName;
    public  LinearLayout feeContainer; //展开后的条目
    public ExpandableRelativeLayout shrinkLayout;
    public ImageView shrinkIcon;
    public TextView orderPrice; //订单总价
    public TextView holdTime;  //持车时长
    public TextView sumPrice;
    public TextView sumPriceComment; //说明
    public LinearLayout timetableLayout; //时间表格
    public TextView canUsePreReturnTime; //预定时间
    public TextView realGet;
    public TextView realUsedTime; //实际使用时长
    public TextView canUseGetTime;
    public RelativeLayout journeyDistanceLayout;
    public RelativeLayout journeyDistanceTimeLayout;
    public RelativeLayout realUsedTimeLayout;
    public RelativeLayout bujimianpeiLayout;
    public RelativeLayout depositLayout;
    public RelativeLayout sofmpAndDepositLayout;
    public TextView journeyDistanceTimeValue;
    public TextView depositValue;
    public TextView bujimianpeiValue;
    public TextView journeyDistance;
    public View dashedDeadline;
    public View dashedDeadline2;
    public View dashedDeadline3;
    public View dashedDeadline4;
    public View dashedDeadline4Time;
    public View deadlineAboveExpandable;
    public LinearLayout containerArrears;
    public TextView nameJourneyDistance;
    public TextView nameJourneyDistanceTime;
    /**
     * Only stores the value. No view changes until the next bindStatus call.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Leaves all view fields null. Only inflate, through bindViews, makes a usable holder.
     */
    public OrderDetailItemHolder() {

    }

    //重置信息
    public void resetVisibility() {
        //整体fee部分
        shrinkLayout.setVisibility(View.VISIBLE);
        orderPrice.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the arrow still takes its space in the title row.
        shrinkIcon.setVisibility(View.INVISIBLE);

        //两部分实付部分
        sofmpAndDepositLayout.setVisibility(View.GONE);
        sumPrice.setVisibility(View.GONE);
        sumPriceComment.setVisibility(View.GONE);

        //时间表格
        timetableLayout.setVisibility(View.GONE);

        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        //实际用车时长
        realUsedTimeLayout.setVisibility(View.GONE);
        titleItemLayout.setVisibility(View.GONE);
        //结束期限上方的分割线
        dashedDeadline.setVisibility(View.GONE);
        //手续费实付部分上面的分割线
        dashedDeadline2.setVisibility(View.GONE);
        //分时租赁部分分割线
        dashedDeadline3.setVisibility(View.GONE);
        //结束期限
        dashedDeadline4.setVisibility(View.GONE);
        //实际用车时长分割线
        dashedDeadline4Time.setVisibility(View.GONE);
        //结束期限上的分割符
        deadlineAboveExpandable.setVisibility(View.GONE);
    }


    /**
     * Picks one of three layouts: status 4 shows the collapsed price summary, status 5 shows the
     * expanded paid-amount breakdown, and any other value shows the timetable with journey rows.
     * The arrears container is hidden first for every status. dashedDeadline is only changed in
     * case 5, so in the other two cases it keeps its earlier visibility.
     */
    public void bindStatus(Context context, int status) {

        containerArrears.setVisibility(View.GONE);
        switch (status) {
            // default comes first here, but Java still matches 4 and 5 to their own cases, so it
            // only runs for other values.
            default:
                shrinkLayout.setVisibility(View.VISIBLE);
                ArrowRotator.getInstance(context).rotateArrow(shrinkIcon, false);//设置向下箭头
                //两部分实付部分
                sofmpAndDepositLayout.setVisibility(View.GONE);
                sumPrice.setVisibility(View.GONE);
                sumPriceComment.setVisibility(View.GONE);
                orderPrice.setVisibility(View.VISIBLE);

                timetableLayout.setVisibility(View.VISIBLE);
                journeyDistanceLayout.setVisibility(View.VISIBLE);
                // A non-empty extraInfo shows journeyDistanceTimeLayout with its divider and hides
                // realUsedTimeLayout. Otherwise the reverse happens. After this branch, exactly
                // one of the two rows is visible.
                if (!StringUtils2.isEmpty(extraInfo)) {
                    realUsedTimeLayout.setVisibility(View.GONE);
                    journeyDistanceTimeLayout.setVisibility(View.VISIBLE);
                    dashedDeadline4Time.setVisibility(View.VISIBLE);
                } else {
                    realUsedTimeLayout.setVisibility(View.VISIBLE);
                    journeyDistanceTimeLayout.setVisibility(View.GONE);
                    dashedDeadline4Time.setVisibility(View.GONE);
                }
                //手续费退押金分割线
                dashedDeadline2.setVisibility(View.VISIBLE);
                //分时租赁分割线
                dashedDeadline3.setVisibility(View.VISIBLE);
                //结束期限
                dashedDeadline4.setVisibility(View.VISIBLE);
                //结束期限上方的分割线
                deadlineAboveExpandable.setVisibility(View.VISIBLE);
                break;
            // Only the header and orderPrice stay visible. Every timetable row and divider below
            // is hidden.
            case 4: //收起来
                shrinkLayout.setVisibility(View.VISIBLE);
                ArrowRotator.getInstance(context).rotateArrow(shrinkIcon, false);//设置向下箭头
                //两部分实付部分
                sofmpAndDepositLayout.setVisibility(View.GONE);
                sumPrice.setVisibility(View.GONE);
                sumPriceComment.setVisibility(View.GONE);
                orderPrice.setVisibility(View.VISIBLE);
                //时间表格
                timetableLayout.setVisibility(View.GONE);
                journeyDistanceLayout.setVisibility(View.GONE);
                journeyDistanceTimeLayout.setVisibility(View.GONE);
                realUsedTimeLayout.setVisibility(View.GONE);
                //手续费退押金分割线
                dashedDeadline2.setVisibility(View.GONE);
                //分时租赁分割线
                dashedDeadline3.setVisibility(View.GONE);
                //结束期限
                dashedDeadline4.setVisibility(View.GONE);
                //实际用车时长分割线
                dashedDeadline4Time.setVisibility(View.GONE);
                //结束期限上方的分割线
                deadlineAboveExpandable.setVisibility(View.GONE);
                break;
            // Swaps orderPrice for sumPrice, its comment and sofmpAndDepositLayout. Only
            // dashedDeadline4 and dashedDeadline4Time stay as visible dividers.
            case 5: //展开
                shrinkLayout.setVisibility(View.VISIBLE);
                ArrowRotator.getInstance(context).rotateArrow(shrinkIcon, true);//设置箭头向上
                //两部分实付部分
                sofmpAndDepositLayout.setVisibility(View.VISIBLE);
                sumPrice.setVisibility(View.VISIBLE);
                sumPriceComment.setVisibility(View.VISIBLE);
                orderPrice.setVisibility(View.GONE);
                timetableLayout.setVisibility(View.GONE);
                journeyDistanceLayout.setVisibility(View.GONE);
                journeyDistanceTimeLayout.setVisibility(View.GONE);
                realUsedTimeLayout.setVisibility(View.GONE);
                //结束期限上方的分割线
                dashedDeadline.setVisibility(View.GONE);
                //手续费实付部分上面的分割线
                dashedDeadline2.setVisibility(View.GONE);
                //分时租赁部分分割线
                dashedDeadline3.setVisibility(View.GONE);
                //结束期限
                dashedDeadline4.setVisibility(View.VISIBLE);
                //实际用车时长分割线
                dashedDeadline4Time.setVisibility(View.VISIBLE);
                //结束期限上方的分割线
                deadlineAboveExpandable.setVisibility(View.GONE);
                break;

        }
    }


    /**
     * Same as updateExpanded with isOverdue false, so deadlineAboveExpandable is shown exactly
     * when the item collapses.
     */
    public void setExpanded(boolean isExpanded) {
        updateExpanded(isExpanded, false);
    }

    /**
     * Animates shrinkLayout open or closed, and dashedDeadline4 and dashedDeadline4Time follow
     * isExpanded. deadlineAboveExpandable is visible only when collapsed and not overdue: (false,
     * false) shows it, while (true, false), (true, true) and (false, true) hide it.
     */
    public void updateExpanded(boolean isExpanded, boolean isOverdue) {
        if (isExpanded) {
            shrinkLayout.expand();
            dashedDeadline4.setVisibility(View.VISIBLE);
            dashedDeadline4Time.setVisibility(View.VISIBLE);
        } else {
            shrinkLayout.collapse();
            dashedDeadline4.setVisibility(View.GONE);
            dashedDeadline4Time.setVisibility(View.GONE);
        }
        if (isOverdue) {
            deadlineAboveExpandable.setVisibility(View.GONE);
        }else {
            if (!isExpanded) {
                deadlineAboveExpandable.setVisibility(View.VISIBLE);
            } else {
                deadlineAboveExpandable.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Sets the first-shown state: the price line and timetable are visible, and the arrow and all
     * detail rows are hidden. The arrears container is cleared here too.
     */
    public void showInitialState(Context context) {
        shrinkLayout.setVisibility(View.VISIBLE);
        orderPrice.setVisibility(View.VISIBLE);
        shrinkIcon.setVisibility(View.INVISIBLE);
        // The cast needs shrinkIcon's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shrinkIcon.getLayoutParams();
        // Zero width and zero right margin make the hidden arrow take no room. No method in this
        // class restores them, so the arrow stays zero-width after this call.
        layoutParams.width = 0;
        layoutParams.rightMargin = 0;
        shrinkIcon.setLayoutParams(layoutParams);
        // Resets the rotation to the downward state, so a later reveal of the arrow starts
        // pointing down.
        ArrowRotator.getInstance(context).rotateArrow(shrinkIcon, false);
        //两部分实付部分
        sofmpAndDepositLayout.setVisibility(View.GONE);
        sumPrice.setVisibility(View.GONE);
        sumPriceComment.setVisibility(View.GONE);

        //时间表格
        timetableLayout.setVisibility(View.VISIBLE);

        //实际用车时长
        journeyDistanceLayout.setVisibility(View.GONE);
        journeyDistanceTimeLayout.setVisibility(View.GONE);
        realUsedTimeLayout.setVisibility(View.GONE);
        //结束期限上方的分割线
        dashedDeadline.setVisibility(View.GONE);
        //手续费实付部分上面的分割线
        dashedDeadline2.setVisibility(View.GONE);
        //分时租赁部分分割线
        dashedDeadline3.setVisibility(View.GONE);
        //结束期限
        dashedDeadline4.setVisibility(View.GONE);
        //实际用车时长分割线
        dashedDeadline4Time.setVisibility(View.GONE);
        //结束期限上方的分割线
        deadlineAboveExpandable.setVisibility(View.VISIBLE);

        // 欠款清空
        containerArrears.setVisibility(View.GONE);

    }

    /**
     * Looks up each field by id in the inflated item and casts it. Each cast must match the widget
     * type in the layout, or it throws ClassCastException. Every view field of the class is bound
     * here.
     */
    private void bindViews(View view) {
        orderTypeName = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_order_typename);
        orderPrice = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_order_price);
        shrinkIcon = (ImageView) OrderViewUtils.findViewOf(view,R.id.iv_order_shrink);
        sumPrice = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_sum_price);
        sumPriceComment = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_sum_price_comment);
        timetableLayout = (LinearLayout) OrderViewUtils.findViewOf(view,R.id.ll_timetable);
        realGet = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_real_get);
        canUseGetTime = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_canuse_get_time);
        canUsePreReturnTime = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_canuse_pre_return_time);
        journeyDistanceLayout = (RelativeLayout) OrderViewUtils.findViewOf(view,R.id.rl_journey_distance);
        journeyDistanceTimeLayout = (RelativeLayout) OrderViewUtils.findViewOf(view,R.id.rl_journey_distance_time);
        journeyDistance = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_journey_distance);
        journeyDistanceTimeValue = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_journey_distance_time);
        realUsedTimeLayout = (RelativeLayout) OrderViewUtils.findViewOf(view,R.id.rl_real_used_time);
        realUsedTime = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_real_used_time);
        feeContainer = (LinearLayout) OrderViewUtils.findViewOf(view,R.id.ll_fee_container);
        titleItemLayout = (RelativeLayout) OrderViewUtils.findViewOf(view,R.id.rl_title_item);
        holdTime = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_hold_time);
        dashedDeadline = (View) OrderViewUtils.findViewOf(view,R.id.dashed_deadline);
        dashedDeadline2 = (View) OrderViewUtils.findViewOf(view,R.id.dashed_deadline2);
        dashedDeadline3 = (View) OrderViewUtils.findViewOf(view,R.id.dashed_deadline3);
        dashedDeadline4 = (View) OrderViewUtils.findViewOf(view,R.id.dashed_deadline4);
        dashedDeadline4Time = (View) OrderViewUtils.findViewOf(view,R.id.dashed_deadline4_time);
        shrinkLayout = (ExpandableRelativeLayout) OrderViewUtils.findViewOf(view,R.id.ll_shrink);
        bujimianpeiLayout = (RelativeLayout) OrderViewUtils.findViewOf(view,R.id.rl_bujimianpei);
        bujimianpeiValue = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_bujimianpei_value);
        depositLayout = (RelativeLayout) OrderViewUtils.findViewOf(view,R.id.rl_deposit);
        depositValue = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_deposit_value);
        sofmpAndDepositLayout = (RelativeLayout) OrderViewUtils.findViewOf(view,R.id.rl_sofmp_and_deposit);
        deadlineAboveExpandable = (View) OrderViewUtils.findViewOf(view,R.id.deadline_above_expandable);
        containerArrears = (LinearLayout) OrderViewUtils.findViewOf(view,R.id.ll_container_arrears);
        nameJourneyDistance = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_name_journey_distance);
        nameJourneyDistanceTime = (TextView) OrderViewUtils.findViewOf(view,R.id.tv_name_journey_distance_time);
    }

    /**
     * Each call inflates a new item and appends it to the end of container. With a null parent,
     * the item root's layout_ attributes are not applied, and addView gives it the container's
     * default layout params.
     */
    public static OrderDetailItemHolder inflate(Context context, LinearLayout container) {
        final View view = View.inflate(context, R.layout.layout_order_son_detail_item2, null);
        OrderDetailItemHolder viewHolder = new OrderDetailItemHolder();
        viewHolder.bindViews(view);
        container.addView(view);
        return viewHolder;
    }
}
