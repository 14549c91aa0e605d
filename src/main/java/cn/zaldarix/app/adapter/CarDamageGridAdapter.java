/*
 * Feeds a grid of up to three damage photos, followed by an add cell while there is still room.
 * getCount sizes the grid from the damages list, and getView picks what each cell shows. A cell
 * shows either a photo bitmap from that list or a drawable: a camera cell when the list is empty,
 * a plus cell after the last photo when there are one or two, and photos only once there are
 * three. The list is held by reference, so the owner adds photos to it and then refreshes the
 * grid.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CarDamageBean;

import java.util.List;

public class CarDamageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CarDamageBean> damages;

    public CarDamageGridAdapter(Context c, List<CarDamageBean> list) {
        inflater = LayoutInflater.from(c);
        damages = list;
    }

    @Override
    public int getCount() {
        // Cell count by list size: 0 gives 1 (the camera cell), 2 gives 3 (two photos and the add
        // cell), 3 gives 3 with no add cell, and any larger size is capped at 3.
        return (damages.size() >= 0 && damages.size() <= 2) ? damages.size() + 1 : ((damages.size() == 3)
                                                                    ? damages.size()
                                                                    : 3);
    }

    @Override
    public Object getItem(int i) {
        return damages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CarDamageHolder holder;
        // A cell is inflated only when the grid has no recycled view to offer; the holder kept in
        // the tag avoids repeating the findViewById lookup on reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.gride_item, null);
            holder = new CarDamageHolder();
            holder.photoView = (ImageView) view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        }
        else {
            holder = (CarDamageHolder) view.getTag();
        }

        ImageView targetView;
        int targetResId;

        if (damages == null) {
            return null;
        }

        if (damages.size() != 0) {
            if (damages.size() >= 1 && damages.size() <= 2) {
                // The index equal to the list size is the trailing add cell; e.g. with two photos,
                // cells 0 and 1 show bitmaps and cell 2 shows the plus drawable.
                if (i != damages.size()) {
                    targetView = holder.photoView;
                    targetView.setImageBitmap(damages.get(i).picBitmap);
                } else {
                    targetView = holder.photoView;
                    targetResId = R.drawable.damage_plus;
                    targetView.setImageResource(targetResId);
                }
            } else if (damages.size() == 3) {
                targetView = holder.photoView;
                targetView.setImageBitmap(damages.get(i).picBitmap);
            }
        }
        else if (i == 0) {
             targetView = holder.photoView;
             targetResId = R.drawable.damage_cam;
             targetView.setImageResource(targetResId);
        }
        return view;
    }

    static class CarDamageHolder {
        public ImageView photoView;
    }
}
