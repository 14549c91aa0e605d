/*
 * Follows the same grid pattern as the three-photo adapter but allows up to eight damage photos.
 * getCount derives the cell count from the damages list. getView shows a bitmap per photo, a plus
 * cell after the last photo while there are one to seven, no add cell at eight, and a camera cell
 * when the list is empty. The list is held by reference, so the owner changes it and then
 * refreshes the grid.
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

public class CarDamagePhotoGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CarDamageBean> damages;

    public CarDamagePhotoGridAdapter(Context c, List<CarDamageBean> list) {
        inflater = LayoutInflater.from(c);
        damages = list;
    }

    @Override
    public int getCount() {
        // Cell count by list size: 0 gives 1, 7 gives 8 (seven photos and the add cell), 8 gives 8
        // with no add cell, and any larger size is capped at 8.
        return (damages.size() >= 0 && damages.size() <= 7) ? damages.size() + 1 : ((damages.size() == 8)
                ? damages.size()
                : 8);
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
        CarDamagePhotoHolder holder;
        // A view is inflated only when none is recycled; reused views carry their holder in the
        // tag.
        if (view == null) {
            view = inflater.inflate(R.layout.gride_item, null);
            holder = new CarDamagePhotoHolder();
            holder.photoView = (ImageView) view.findViewById(R.id.iv_pic);
            view.setTag(holder);
        }
        else {
            holder = (CarDamagePhotoHolder) view.getTag();
        }

        ImageView targetView;
        int targetResId;

        if (damages == null) {
            return null;
        }

        if (damages.size() != 0) {
            if (damages.size() >= 1 && damages.size() <= 7) {
                // The index equal to the list size is the add cell; e.g. with five photos, cells 0
                // to 4 show bitmaps and cell 5 shows the plus drawable.
                if (i != damages.size()) {
                    targetView = holder.photoView;
                    targetView.setImageBitmap(damages.get(i).picBitmap);
                } else {
                    targetView = holder.photoView;
                    targetResId = R.drawable.damage_plus;
                    targetView.setImageResource(targetResId);
                }
            } else if (damages.size() == 8) {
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

    public static class CarDamagePhotoHolder {
        public ImageView photoView;
    }
}
