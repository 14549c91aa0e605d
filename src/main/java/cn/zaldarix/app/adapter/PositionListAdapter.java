/*
 * Lists rental stations with their available car counts, one car_position_item row per
 * CarPositionBean. Rows slide up and fade in as they are first bound. onBindViewHolder calls
 * animateItem before bind. The animation state lives in adapter fields shared by all rows, and
 * once any row's animation ends, no later row animates. Taps go to the OnItemClickListener with
 * the view and position.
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
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarPositionBean;

import java.util.ArrayList;
import java.util.List;

public class PositionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener listener;
    private List<CarPositionBean> positions;
    /**
     * Becomes true when the first item animation ends; from then on animateItem returns at once,
     * even for rows not yet shown.
     */
    private boolean animated = false;
    /**
     * The highest position animated so far. Starting at -1 lets position 0 animate, and scrolling
     * back to lower positions does not replay them.
     */
    private int lastAnimatedPosition = -1;
    private boolean staggered = true;   //列表项逐条显示

    public PositionListAdapter(Context context, OnItemClickListener listener) {
        super();
        this.context = context;
        this.listener=listener;
        positions = new ArrayList<>();
    }

    public List<CarPositionBean> getPositions() {
        return positions;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.car_position_item,parent,false);
        return new PositionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PositionViewHolder) {
            animateItem(holder.itemView,position);
            ((PositionViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    class PositionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView positionName;
        TextView carNum;

        public PositionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            positionName= (TextView) itemView.findViewById(R.id.tv_position_name);
            carNum= (TextView) itemView.findViewById(R.id.tv_car_num);
        }

        public void bind(int position) {
            positionName.setText(positions.get(position).stationName);
            // For example, availableCarNum 3 gives (可租车辆 3辆).
            carNum.setText("(可租车辆 "+positions.get(position).availableCarNum+"辆)");
        }

        @Override
        public void onClick(View v) {
            if (listener!=null){
                listener.onItemClick(v,getPosition());
            }
        }
    }

    private void animateItem(View view, int position) {
        if (animated) {
            return;
        }

        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // The row starts 140 pixels lower and fully transparent, then animates to its resting
            // place fully opaque.
            view.setTranslationY(140);
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(staggered ? (300L * position / positions.size()) : 0)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animated = true;
                        }
                    })
                    .start();
        }
    }

}
