/*
 * Looks up the five child views of a photo cell. Taps on the delete icon or on the cell root
 * become position-based callbacks to whatever listener was set, which the adapter sets during
 * bind.
 */
package cn.zaldarix.app.activity.order.retuercar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;

public class DescribeCarViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {
    /**
     * Read and changed directly by the adapter's bind step.
     */
    public ImageView defaultImage;
    public ImageView pictureImage;
    public View deleteView;
    public TextView describeText;
    public ImageView captureImage;

    private OnDescribeItemClickListener listener;

    public DescribeCarViewHolder(View view) {
        super(view);
        defaultImage = (ImageView) view.findViewById(R.id.item_iv_describe_place_default);
        pictureImage = (ImageView) view.findViewById(R.id.item_iv_describe_place);
        deleteView = view.findViewById(R.id.item_iv_delete);
        describeText = (TextView) view.findViewById(R.id.item_tv_describe_place);
        captureImage = (ImageView) view.findViewById(R.id.item_iv_capture_picture);

        deleteView.setOnClickListener(this);
        // A root click reaches onParentClick only if the root view's id is item_parent. Clicks
        // whose id matches neither case are ignored.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.item_iv_delete:
            if (listener != null) {
                // Passes the position at click time, not the position at bind time.
                listener.onDelete(getAdapterPosition());
            }
            break;
        case R.id.item_parent:
            if (listener != null) {
                listener.onParentClick(getAdapterPosition());
            }
            break;
        }
    }

    public interface OnDescribeItemClickListener {
        void onDelete(int position);
        void onParentClick(int position);
    }

    public void setListener(OnDescribeItemClickListener listener) {
        this.listener = listener;
    }
}
