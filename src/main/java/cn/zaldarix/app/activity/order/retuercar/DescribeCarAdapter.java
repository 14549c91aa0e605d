/*
 * Backs a photo grid of car pictures in which each bean is either a taken picture or the trailing
 * add-photo slot. The adapter builds cells half the screen wide and uses each bean's flags to
 * choose which child views show. It is also the click listener of every holder it binds. Holder
 * clicks come back through onDelete and onParentClick, which either edit the shared items list or
 * pass the tap on to the OnDescribeActionListener set by the host. addItem keeps the capture slot
 * last by inserting before it, and onDelete puts that slot back when a full four-item list loses a
 * picture.
 */
package cn.zaldarix.app.activity.order.retuercar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.app.R;

import java.util.ArrayList;
import java.util.List;

public class DescribeCarAdapter extends RecyclerView.Adapter
        implements DescribeCarViewHolder.OnDescribeItemClickListener {
    /**
     * Shared by reference through setItems and getItems. addItem and onDelete treat the last
     * element as the capture slot.
     */
    private List<DescribeCarBean> items;

    /**
     * May stay null; each callback checks for null before calling it.
     */
    private OnDescribeActionListener listener;

    /**
     * Implemented by the host to handle taps: onAddPicture for the capture slot, onDeletePicture
     * for a deletable picture, onPictureClick for a fixed one, and onFinish after any deletion.
     */
    public interface OnDescribeActionListener {
        void onDeletePicture(DescribeCarBean bean);

        void onPictureClick(DescribeCarBean bean);

        void onAddPicture();

        void onFinish();
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns a DescribeCarViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindDescribeViewHolder((DescribeCarViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        return createDescribeViewHolder(parent, viewType);
    }

    public DescribeCarViewHolder createDescribeViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_describe_car, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The aspect ratio is the space_288 dimension divided by the space_212 dimension; the cell
        // height is its width divided by this ratio.
        float ratio = parent.getContext()
                .getResources()
                .getDimension(R.dimen.space_288) * 1.0f / parent.getContext()
                .getResources()
                .getDimension(R.dimen.space_212);
        // Fits two cells per row. For example, a 1080 px screen at density 3 gives (1080 - 144) /
        // 2 = 468 px wide; integer division drops any odd pixel.
        params.width = (getScreenWidth(parent.getContext()) - dpToPx(parent.getContext(), 48)) / 2;
        params.height = (int) (params.width / ratio);
        int margin = dpToPx(parent.getContext(), 10);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return new DescribeCarViewHolder(view);
    }

    /**
     * Chooses one of three looks. The capture slot shows only captureImage. A deletable picture
     * shows the photo with the delete icon. A fixed picture shows the photo with its placeholder
     * image and description.
     */
    public void bindDescribeViewHolder(DescribeCarViewHolder holder, int position) {
        DescribeCarBean bean = items.get(position);
        if (bean == null) {
            return;
        }
        if (bean.isCapturePicture()) {
            holder.defaultImage.setVisibility(View.GONE);
            holder.pictureImage.setVisibility(View.GONE);
            holder.describeText.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.GONE);
            holder.captureImage.setVisibility(View.VISIBLE);
        } else {
            holder.pictureImage.setVisibility(View.VISIBLE);
            holder.captureImage.setVisibility(View.GONE);
            if (bean.isCanDelete()) {
                holder.deleteView.setVisibility(View.VISIBLE);
                holder.defaultImage.setVisibility(View.GONE);
                holder.describeText.setVisibility(View.GONE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
                holder.defaultImage.setVisibility(View.VISIBLE);
                holder.describeText.setVisibility(View.VISIBLE);
            }
        }
        // Runs in all three states, so the capture slot also loads its path, text and placeholder
        // into views that are hidden.
        ImageLoadUtil.loadImage(holder.pictureImage, bean.getPath());
        holder.describeText.setText(bean.getDescribe());
        holder.defaultImage.setImageResource(bean.getDefaultPicture());
        // Set again on each bind, so a recycled holder always reports back to this adapter.
        holder.setListener(this);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 7 dp at density
     * 1.5 gives 10.5 + 0.5 = 11 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public List<DescribeCarBean> getItems() {
        return items;
    }

    /**
     * Returns false for a null list, or when any entry is null or has an empty path. A capture
     * slot made by onDelete has no path, so its presence makes the result false. An empty list
     * returns true.
     */
    public boolean isAllItemsFilled() {
        if (items != null) {
            for (DescribeCarBean bean : items) {
                if (bean == null || TextUtils.isEmpty(bean.getPath())) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps the caller's own list and sends no notify, so the caller must refresh the view
     * afterwards.
     */
    public void setItems(List<DescribeCarBean> items) {
        this.items = items;
    }

    /**
     * Inserts before the last element, so [A, capture] becomes [A, B, capture]. An empty list just
     * gets the item appended. No notify is sent here.
     */
    public void addItem(DescribeCarBean carBean) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (items.size() > 0) {
            items.add(items.size() - 1, carBean);
        } else {
            items.add(carBean);
        }
    }

    @Override
    public void onDelete(int position) {
        // A full list has no capture slot; put one back after removing a picture
        boolean needAddLast = false;
        // This check must run before remove, because afterwards the size is 3 and index 3 no
        // longer exists. For example, [A, B, C, D] with delete at 1 gives [A, C, D, capture],
        // while [A, B, capture] with delete at 0 gives [B, capture].
        if (items.size() == 4 && !items.get(3).isCapturePicture()) {
            needAddLast = true;
        }
        items.remove(position);
        if (needAddLast) {
            DescribeCarBean addPicture = new DescribeCarBean();
            addPicture.setDescribe("");
            addPicture.setCapturePicture(true);
            addPicture.setCanDelete(false);
            items.add(addPicture);
        }
        // A full refresh is used because the removal and the appended slot shift several
        // positions.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * Routes a cell tap by the kind of bean; with no listener set, nothing happens.
     */
    @Override
    public void onParentClick(int position) {
        DescribeCarBean bean = items.get(position);
        if (listener != null) {
            if (bean.isCapturePicture()) {
                listener.onAddPicture();
            } else {
                if (bean.isCanDelete()) {
                    listener.onDeletePicture(items.get(position));
                } else {
                    listener.onPictureClick(items.get(position));
                }
            }
        }
    }

    public void setListener(OnDescribeActionListener listener) {
        this.listener = listener;
    }
}
