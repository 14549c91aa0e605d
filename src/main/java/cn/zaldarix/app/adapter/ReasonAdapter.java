/*
 * Fills a ListView with one text row per reason string, each row carrying a check box. getView
 * reuses a row's holder through the view tag and marks only the first reason as checked, so reason
 * 0 is the one shown selected.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.zaldarix.app.R;

public class ReasonAdapter extends BaseAdapter {
    private String[] reasons;
    private Context context;


    public ReasonAdapter(Context context, String[] reasons) {
        this.reasons = reasons;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The array length is the row count; the adapter keeps the array passed in and reads it on
        // each call.
        return reasons.length;
    }

    @Override
    public Object getItem(int position) {
        return reasons[position];
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String reason = reasons[position];
        LayoutInflater inflater = LayoutInflater.from(context);
        ReasonViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_selected, null);
            holder = new ReasonViewHolder();
            holder.reasonText = (TextView) convertView.findViewById(R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (ReasonViewHolder) convertView.getTag();
        }

        holder.reasonText.setText(reason);
        // The check box is looked up on every call, so the holder field is set for new and
        // recycled rows alike.
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_yes_not);
        // Only position 0 is checked here and every other row is unchecked, so a recycled view that
        // held row 0 does not stay checked.
        if (position == 0) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }


     static class ReasonViewHolder {
        TextView reasonText;
        CheckBox checkBox;
    }
}
