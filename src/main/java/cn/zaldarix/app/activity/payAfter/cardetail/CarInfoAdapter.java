/*
 * Shows a list of car attributes, each as an icon and a name taken from a CarInfoKeyValue. Binding
 * sets the name text, the icon background, and a left margin on the row layout chosen by position.
 * Inflation and dp conversion use the application context from MyApplication, not the parent's
 * context.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarInfoKeyValue;

import java.util.List;

public class CarInfoAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference from the constructor. A null list counts as no items.
     */
    private List<CarInfoKeyValue> carInfos;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCarInfoViewHolder((CarInfoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCarInfoViewHolder(parent, viewType);
    }

    public CarInfoAdapter(List<CarInfoKeyValue> carInfos) {
        this.carInfos = carInfos;
    }

    public CarInfoViewHolder createCarInfoViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row its layout params without
        // adding it to the parent.
        return new CarInfoViewHolder(LayoutInflater.from(MyApplication.getAppContext())
                .inflate(R.layout.divide_car_detail_recycleview_item, parent, false));
    }

    public void bindCarInfoViewHolder(CarInfoViewHolder holder, int position) {
        CarInfoKeyValue value = carInfos.get(position);
        // Items 2 and 5 get a wide left margin, items 1 and 4 a narrow one
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, at density 2, positions 2 and 5 get 32 px (16 * 2 + 0.5, truncated) and
        // positions 1 and 4 get 4 px.
        if (position == 2 || position == 5) {
            params.setMargins(dpToPx(16), 0, 0, 0);
        } else if (position == 1 || position == 4) {
            params.setMargins(dpToPx(2), 0, 0, 0);
        } else {
            // Needed because holders are recycled. Without this reset, a row reused from position
            // 2 would keep its 16 dp margin.
            params.setMargins(0, 0, 0, 0);
        }
        // Replaces the row's params on each bind with wrap-content width and match-parent height.
        // These are RelativeLayout params, so they fit only if the row's parent is a
        // RelativeLayout.
        holder.itemLayout.setLayoutParams(params);
        holder.typeText.setText(value.getName());
        // The icon id is set as the background, not as the image source.
        holder.typeIcon.setBackgroundResource(value.getPicId());
    }

    @Override
    public int getItemCount() {
        // Both null and empty give 0.
        return carInfos != null && carInfos.size() > 0 ? carInfos.size() : 0;
    }

    private int dpToPx(int dp) {
        return (int) (MyApplication.getAppContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public class CarInfoViewHolder extends RecyclerView.ViewHolder {
        ImageView typeIcon;
        TextView typeText;
        LinearLayout itemLayout;

        public CarInfoViewHolder(View view) {
            super(view);
            typeIcon = (ImageView) view.findViewById(R.id.type_icon);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            itemLayout = (LinearLayout) view.findViewById(R.id.item_ll);
        }
    }
}
