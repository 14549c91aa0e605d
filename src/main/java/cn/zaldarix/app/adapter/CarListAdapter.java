/*
 * Shows a list of rental cars, one car_item row per CarListsBean. Callers fill the list returned
 * by getCarList and then refresh the adapter. onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the position to CarViewHolder.bind. bind loads the picture with Glide
 * and writes the model, the range or fuel text, the prices and the plate. A tap on a row goes to
 * the OnItemClickListener with the tapped view and its position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.tools.AppUtils;
import feezu.wcz_lib.util.StringUtils2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    /**
     * Backing list for the rows; it starts empty and getItemCount reads its size, so additions
     * show only after the caller notifies the adapter.
     */
    private List<CarListsBean> carList;

    public CarListAdapter(Context context,OnItemClickListener listener) {
        super();
        this.context = context;
        this.listener=listener;
        carList = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy, so callers add or clear cars here directly.
     */
    public List<CarListsBean> getCarList() {
        return carList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                              int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.car_item,parent,false);
        return new CarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CarViewHolder) {
            ((CarViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return carList.size();
    }

    class CarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView carPic;// 车辆大图
        TextView carName;
        TextView mile;
        TextView money;
        TextView money2;
        TextView hour;
        TextView gongli;
        TextView license;

        public CarViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, with this holder as the handler; see onClick below.
            itemView.setOnClickListener(this);
            carPic= (ImageView) itemView.findViewById(R.id.iv_car_pic);
            carName= (TextView) itemView.findViewById(R.id.tv_car_name);
            mile= (TextView) itemView.findViewById(R.id.tv_mile);
            money= (TextView) itemView.findViewById(R.id.tv_money);
            money2= (TextView) itemView.findViewById(R.id.tv_money2);
            hour= (TextView) itemView.findViewById(R.id.tv_hour);
            gongli= (TextView) itemView.findViewById(R.id.tv_gongli);
            license= (TextView) itemView.findViewById(R.id.tv_license);
        }

        public void bind(int position) {
            CarListsBean Bean= carList.get(position);
            // Glide shows the placeholder drawable while the picture loads and centre-crops it to
            // fill the ImageView.
            Glide.with(context).load(Bean.carBigPic).centerCrop().placeholder(R.drawable.car_default_payafter).into(carPic);
            // The mile view receives the model text: brand, series and style joined with no
            // separator, e.g. "A", "B" and "C" give "ABC".
            mile.setText(Bean.brandName+Bean.seriesName+Bean.comCartypeStyle);
            // Only electrombile "1" takes the electric branch, which shows remaining range, else
            // charge level, else a dashed placeholder; any other value falls to the fuel branch,
            // which shows fuel left or a dash.
            if (Bean.electrombile.equals("1")){//是否是电车，1 为电车
                if (!StringUtils2.isEmpty(Bean.mileLeft)){
                    carName.setText("续航"+Bean.mileLeft);//有里程，显示里程
                }else{
                    //里程为空时
                    if (StringUtils2.isEmpty(Bean.mileLeft)&&!StringUtils2.isEmpty(Bean.fuelPercentage)){//只有电量时 显示电量
                        carName.setText("电量"+Bean.fuelPercentage);
                    }else {
                        carName.setText("续航--公里");
                    }
                }
            }else{
               if (StringUtils2.isEmpty(Bean.fuelPercentage)){
                   carName.setText("油量剩余--");
               }else{
                   carName.setText("油量剩余"+Bean.fuelPercentage);
               }
            }
            // fromHtml renders the yuan sign in small type before the hourly price; money2 gets
            // the per-kilometre charge the same way.
            money.setText(Html.fromHtml("<small>¥</small>"+Bean.hourPrice));
            money2.setText(Html.fromHtml("<small>¥</small>"+Bean.lcf));
            license.setText(MyApplication.nullToEmpty(Bean.license));
            //满足任一条件时显示划线价格
            if (AppUtils.isDiscountActive(context) || AppUtils.isPromotionActive(context)){
                SpannableString upperPrice = new SpannableString("¥20/时");
                SpannableString KMPrice = new SpannableString("¥2/公里");
                StrikethroughSpan st = new StrikethroughSpan();
                // The span range 0..3 strikes through "¥20" and leaves "/时" plain; below, 0..2 on
                // "¥2/公里" strikes through "¥2".
                upperPrice.setSpan(st, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//SPAN_INCLUSIVE_EXCLUSIVE设置划线
                KMPrice.setSpan(st, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                hour.setText(upperPrice);
                gongli.setText(KMPrice);
            }else{
                hour.setText("/时");
                gongli.setText("/公里");
            }
            // This runs after the discount block, so a car with a regionalId ends with a plain
            // "/时" even if the strikethrough was just set, and its per-kilometre price and unit
            // are hidden. The else branch makes them visible again because a recycled row may have
            // hidden them.
            if (!StringUtils2.isEmpty(Bean.regionalId)){
                hour.setText("/时");
                money2.setVisibility(View.GONE);
                gongli.setVisibility(View.GONE);
            }else{
                money2.setVisibility(View.VISIBLE);
                gongli.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                // Passes the clicked view and this holder's position; with no listener the tap is
                // ignored.
                listener.onItemClick(v,getPosition());
            }
        }
    }

}
