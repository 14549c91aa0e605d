/*
 * Lists reservable cars in a RecyclerView, with one footer cell after the last car. Callers fill
 * getCars and notify the adapter. Each car row loads its picture with Glide and shows the name,
 * company, store, price with a unit chosen by priceType, a transmission and power label, and the
 * distance. Four methods switch the footer between loading, load-more, no-more and hidden by
 * writing straight to the footer views. The first rows bound slide up and fade in with a stagger
 * until the first such animation ends; after that, rows appear without animation.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReserveCarBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ReserveCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<ReserveCarBean> cars;
    private OnItemClickListener listener;
    private LinearLayout loadingView;
    private TextView footerText;
    private TextView errorText;

    public ReserveCarAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.cars = new ArrayList<>();

    }


    public List<ReserveCarBean> getCars() {
        return cars;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer: 8 cars give 9 items, with position 8 as the
        // footer.
        if (position + 1 == getItemCount()) {
//          最后一个  footer
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 0) {
//          normal
            view = LayoutInflater.from(context).inflate(R.layout.reserve_item, parent, false);
            holder = new CarViewHolder(view);
        } else if (viewType == 1) {
//          footer
            view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footerText = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);
            errorText = (TextView) view.findViewById(R.id.tv_err);
            // A newly inflated footer always starts in the loading look, whatever an earlier
            // footer view showed.
            showLoading();
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    public void showLoading() {
        // The footer fields are read without a null check, so this and the other footer methods
        // can be called only after onCreateViewHolder has inflated the footer.
        loadingView.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    public void showLoadMore() {
        loadingView.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("上拉加载更多车辆");
        errorText.setVisibility(View.GONE);
    }

    public void showNoCar() {
        loadingView.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("没有更多车型信息");
        errorText.setVisibility(View.GONE);
    }

    public void hideFooter() {
        loadingView.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }
    /**
     * Becomes true when the first row animation finishes. From then on animateItem returns at
     * once, so only the rows bound before that moment animate.
     */
    private boolean hasAnimated=false;
    private boolean staggerEnabled =true;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    private int lastAnimatedPosition =-1;
    private void animateItem(View viewToAnimate, int position) {
        if(hasAnimated) {
            return;
        }

        // Only positions beyond the highest one already animated move, so scrolling back up never
        // replays the effect.
        if(position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            viewToAnimate.setTranslationY(140);
            viewToAnimate.setAlpha(0);
            // Each row starts 140 pixels lower and transparent, then eases into place over 300 ms.
            // The stagger delay is 300 * position / cars.size() in long arithmetic: with 10 cars,
            // position 4 waits 120 ms and position 9 waits 270 ms.
            viewToAnimate.animate()
                    .translationY(0)
                    .alpha(1)
                    .setStartDelay(staggerEnabled ? 300L * position / cars.size() : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hasAnimated = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only car rows animate and bind; the footer keeps whatever look the footer methods gave
        // it.
        if (holder instanceof CarViewHolder) {
            animateItem(holder.itemView,position);
            ((CarViewHolder) holder).bind(position);

        }
    }

    @Override
    public int getItemCount() {
        return cars.size() + 1;
    }

    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView carImage;
        TextView carNameText;
        TextView companyNameText;
        TextView stationNameText;
        TextView priceText;
        TextView priceUnitText;
        TextView transmissionText;
        TextView distanceText;

        public CarViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            carImage = (ImageView) itemView.findViewById(R.id.iv_car_pic);
            carNameText = (TextView) itemView.findViewById(R.id.tv_car_name);
            companyNameText = (TextView) itemView.findViewById(R.id.tv_company_name);
            stationNameText = (TextView) itemView.findViewById(R.id.tv_station_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            priceUnitText = (TextView) itemView.findViewById(R.id.tv_hour_day);
            transmissionText = (TextView) itemView.findViewById(R.id.tv_car_type);
            distanceText = (TextView) itemView.findViewById(R.id.tv_instance);
        }

        public void bind(int position) {
            // The placeholder shows while the picture loads, and centerCrop fills carImage by
            // cutting the picture's edges to fit.
            Glide.with(context).load(cars.get(position).carTypePic).centerCrop().placeholder(R.drawable.car_default).into(carImage);
            carNameText.setText(cars.get(position).carTypeName);
            companyNameText.setText(cars.get(position).companyName);
            stationNameText.setText(cars.get(position).storeName);

            priceText.setText("￥" + cars.get(position).price);
            // Only price types 2 to 6 have a unit; any other value clears it. A null priceType
            // throws an exception.
            if (cars.get(position).priceType.equals("2")) {
                priceUnitText.setText("/日");
            } else if (cars.get(position).priceType.equals("3")) {
                priceUnitText.setText("/月");
            } else if (cars.get(position).priceType.equals("4")) {
                priceUnitText.setText("/季");
            } else if (cars.get(position).priceType.equals("5")) {
                priceUnitText.setText("/半年");
            } else if (cars.get(position).priceType.equals("6")) {
                priceUnitText.setText("/年");
            } else {
                priceUnitText.setText("");
            }
            String transmission = cars.get(position).transmission;
            String power = cars.get(position).power;
            // Power "0" picks one of two fuel labels by transmission ("1" or "0"), and power "1"
            // shows the electric label whatever the transmission. Any other pair leaves the text a
            // recycled row already had. A null power throws, and so does a null transmission when
            // power is "0".
            if (power.equals("0")) {
                if (transmission.equals("1")) {
                    transmissionText.setText("自/油");
                } else if (transmission.equals("0")) {
                    transmissionText.setText("手/油");
                }
            } else if (power.equals("1")) {
                transmissionText.setText("自/电");
            }
            // distance is shown exactly as received, with no unit or formatting added.
            distanceText.setText(cars.get(position).distance);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // For car rows, the reported position is the index into getCars.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
