/*
 * Lists cars in a RecyclerView with one status footer after the last car. The owner fills the car
 * list through getCars; every row except the last is a car card bound by DivideCarViewHolder.bind.
 * The last row is a footer whose views are cached in fields, so showLoading, showNoMore,
 * showLoadMore and hideFooter can change its state later. Car rows slide and fade in the first
 * time they are bound, until one of those animations finishes. A non-empty mode string hides the
 * hour/day price and pins the price to the right, and clicks on car rows reach the listener with
 * the row position.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.tools.AppUtils;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class DivideCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<DivideCarBean> cars;
    private Context context;
    /**
     * The footer views are assigned only when the footer row is created; the show and hide methods
     * below dereference them, so they can run only after that.
     */
    private TextView footerInfoView;
    private TextView footerErrorView;
    private LinearLayout footerLoadingView;
    /**
     * Set when any row's entry animation ends; from then on no row animates.
     */
    private boolean animationDone = false;
    /**
     * Highest position animated so far; rows at or below it are not animated again when they
     * scroll back in.
     */
    private int lastAnimatedPosition = -1;
    /**
     * When true, each row's start delay grows with its position.
     */
    private boolean staggerEnabled = true;
    /**
     * An empty string keeps the default card layout; any other value sends bind into the compact
     * price layout for every card.
     */
    private String layoutMode = "";
    /**
     * Reused on each bind to hold the price view's params while the right-align rule is added.
     */
    private RelativeLayout.LayoutParams priceLayoutParams = null;

    public DivideCarAdapter(Context context, OnItemClickListener listener,String mode) {
        this.context = context;
        this.listener = listener;
        cars = new ArrayList<>();
        layoutMode = mode;
    }

    public List<DivideCarBean> getCars() {
        return cars;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 0 is a car card and type 1 is the footer, matching getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.divide_item2, parent, false);
            holder = new DivideCarViewHolder(view);
        }
        else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footerInfoView = (TextView) view.findViewById(R.id.tv_info);
            footerLoadingView = (LinearLayout) view.findViewById(R.id.loading);
            footerErrorView = (TextView) view.findViewById(R.id.tv_err);
            // The footer starts in the loading state as soon as it is created.
            showLoading();
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    /**
     * Each footer state makes exactly one of the three footer views visible, except hideFooter,
     * which hides all three.
     */
    public void showLoading() {
        footerLoadingView.setVisibility(View.VISIBLE);
        footerInfoView.setVisibility(View.GONE);
        footerErrorView.setVisibility(View.GONE);
    }

    public void showNoMore() {
        footerLoadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.VISIBLE);
        footerInfoView.setText("没有更多车辆信息");
        footerErrorView.setVisibility(View.GONE);
    }

    public void showLoadMore() {
        footerLoadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.VISIBLE);
        footerInfoView.setText("上拉加载更多车辆");
        footerErrorView.setVisibility(View.GONE);
    }

    public void hideFooter() {
        footerLoadingView.setVisibility(View.GONE);
        footerInfoView.setVisibility(View.GONE);
        footerErrorView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 3 cars getItemCount is 4, so position 3 gets
        // type 1; with no cars, the single row 0 is the footer.
        return (position + 1 == getItemCount()) ? 1 : 0;
    }

    // region view holders

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DivideCarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView picView;//车辆照片
        TextView carNameView;//车辆名字
        TextView companyNameView;//车辆企业名称
        TextView stationNameView;//车辆网点
        TextView priceView;//车辆价格
        TextView hourDayView;//时/日 价格
        TextView carTypeView;//车辆档位
        TextView instanceView;//车辆距离
        TextView batteryDistanceView;//车辆电量、续航
        TextView licenceView;

        public DivideCarViewHolder(View itemView) {
            super(itemView);
            // The whole card is the click target.
            itemView.setOnClickListener(this);

            picView = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            carNameView = (TextView) itemView.findViewById(R.id.tv_car_name);
            companyNameView = (TextView) itemView.findViewById(R.id.tv_company_name);
            stationNameView = (TextView) itemView.findViewById(R.id.tv_station_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
            hourDayView = (TextView) itemView.findViewById(R.id.tv_hour_day);
            carTypeView = (TextView) itemView.findViewById(R.id.tv_car_type);
            instanceView = (TextView) itemView.findViewById(R.id.tv_instance);
            batteryDistanceView = (TextView) itemView.findViewById(R.id.tv_battery_distance);
            licenceView = (TextView) itemView.findViewById(R.id.tv_licence);
        }

        public void bind(int position) {

            // The position indexes cars directly; the footer position never arrives here, because
            // onBindViewHolder binds only car holders.
            DivideCarBean bean = cars.get(position);

            //车辆照片
            Glide.with(context)
                    .load(cars.get(position).carPic)
                    .centerCrop()
                    .placeholder(R.drawable.car_default)
                    .into(picView);

            //车辆名字
            carNameView.setText(cars.get(position).carName);

            //车辆企业名称
            companyNameView.setText(cars.get(position).companyName);

            //车辆网点
            stationNameView.setText(cars.get(position).stationName);

            // The plain price is set first; the network branch below may replace it with a styled
            // one.
            priceView.setText("¥" + cars.get(position).price);

            //时/日 价格
            String suffix = "";
            // html starts as the bare suffix chosen from priceType: "0" gives "/时", "1" gives
            // "/日", and anything else leaves it empty. priceType must be non-null because equals
            // is called on it.
            CharSequence html = suffix;
            if (cars.get(position).priceType.equals("0")) {
                suffix = "/时";
                html = suffix;
            }
            else if (cars.get(position).priceType.equals("1")) {
                suffix = "/日";
                html = suffix;
            }

            //判断网络
            TextView targetView = hourDayView;
            // With no network, targetView stays hourDayView, so the final setText puts only the
            // suffix there and priceView keeps the plain text set above.
            if (AppUtils.isNetworkAvailable(context) || AppUtils.isWifiConnected(context)) {
                //判断是否走区域价格
                if (StringUtils2.isEmpty(bean.regionalId)) {
                    html = "¥20" + suffix;
                    SpannableString spannableString = new SpannableString(html);
                    spannableString.setSpan(new StrikethroughSpan(), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    html = spannableString;
                    targetView = hourDayView;
                }
                else {
                    targetView = hourDayView;
                }
                // The hour/day text is written here, then the target is switched so that the
                // setText after the if writes the price, with a smaller currency sign, into
                // priceView.
                targetView.setText(html);
                targetView = priceView;
                html = Html.fromHtml("<small>¥</small>" + cars.get(position).price);
            }
            targetView.setText(html);

            //指定模式下隐藏时/日价格，价格靠右显示
            if (!layoutMode.equals("")) {
                hourDayView.setVisibility(View.GONE);
                priceLayoutParams = (RelativeLayout.LayoutParams) priceView.getLayoutParams();
                priceLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                priceView.setLayoutParams(priceLayoutParams);
            }

            // power "0" marks a fuel car and "1" an electric one; for fuel cars, transmission "1"
            // or "0" selects the automatic or manual label. Both fields must be non-null because
            // equals is called on them.
            String isAuto = cars.get(position).transmission;
            String isFuelCar = cars.get(position).power;
            if (isFuelCar.equals("0")) {
                batteryDistanceView.setVisibility(View.VISIBLE);
                if (isAuto.equals("1")) {
                    carTypeView.setText("自/油");
                }
                else if (isAuto.equals("0")) {
                    carTypeView.setText("手/油");
                }

                // Remaining range takes priority over fuel level. A level without "%" gets one
                // appended, e.g. "80" shows as "油量80%", and with neither value the line is hidden.
                if (!"".equals(cars.get(position).mileLeft) && cars.get(position).mileLeft != null) {
                    batteryDistanceView.setText("续航" + cars.get(position).mileLeft);
                }
                else {

                    if (!"".equals(cars.get(position).fuelPercentage) && cars.get(position).fuelPercentage != null) {
                        if (cars.get(position).fuelPercentage.contains("%")) {
                            batteryDistanceView.setText("油量" + cars.get(position).fuelPercentage);
                        }
                        else {
                            batteryDistanceView.setText("油量" + cars.get(position).fuelPercentage + "%");
                        }
                    }
                    else {
                        batteryDistanceView.setVisibility(View.GONE);
                    }
                }
            }
            else if (isFuelCar.equals("1")) {
                carTypeView.setText("自/电");
                batteryDistanceView.setVisibility(View.VISIBLE);
                // Electric cars use the same fallback: range first, then charge percentage with
                // "%" added if missing, otherwise the line is hidden.
                if (!"".equals(cars.get(position).electricVolume) && cars.get(position).electricVolume != null) {
                    batteryDistanceView.setText("续航" + cars.get(position).electricVolume);
                }
                else {
                    if (!"".equals(cars.get(position).electricPercent) && cars.get(position).electricPercent != null) {

                        if (cars.get(position).electricPercent.contains("%")) {
                            batteryDistanceView.setText("电量" + cars.get(position).electricPercent);
                        }
                        else {
                            batteryDistanceView.setText("电量" + cars.get(position).electricPercent + "%");
                        }
                    }
                    else {
                        batteryDistanceView.setVisibility(View.GONE);
                    }
                }
            }
            instanceView.setText(cars.get(position).distance);
            //车辆牌照
            String license = MyApplication.nullToEmpty(cars.get(position).license);
            licenceView.setText(license);
        }

        @Override
        public void onClick(View view) {

            if (listener != null) {
                // The position is the car's index, because the footer is always last.
                listener.onItemClick(view, getPosition());
            }
        }
    }

    // endregion

    // region alpha animation

    private void animateItem(View view, int position) {
        // Once animationDone is set, no further row animates, including rows that have never been
        // shown.
        if (animationDone) {
            return;
        }
        // Only rows beyond the furthest one animated so far start an animation, so scrolling back
        // does not replay it.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The row starts 140 pixels lower and fully transparent, then rises and fades in over
            // 300 ms.
            view.setTranslationY(140);
            view.setAlpha(0.f);
            // The delay spreads rows across up to 300 ms by their share of the list: with 4 cars,
            // position 2 waits 300*2/4 = 150 ms. The division is integer division, so any fraction
            // is dropped.
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(staggerEnabled ? 300L * position / cars.size() : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // This sets the shared flag, so the first animation to finish stops
                            // animation for all later binds.
                            animationDone = true;
                        }
                    })
                    .start();
        }
    }

    // endregion

    // region bind & count

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped, so the footer's content changes only through the show and
        // hide methods.
        if (holder instanceof DivideCarViewHolder) {
            animateItem(holder.itemView, position);
            ((DivideCarViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the footer, so the count is at least 1 even with no cars.
        return cars.size() + 1;
    }

    // endregion
}
