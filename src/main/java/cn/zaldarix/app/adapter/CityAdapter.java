/*
 * Lists cities under letter headers in a ListView. getView shows the header text on a row only
 * when that row is the first one, scanning from the top with getPositionForSection, whose initial
 * starts with the same letter. Headers therefore fall at the start of each group only when the
 * list is ordered by initial, as CityComparator orders it.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.City;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {
    private List<City> cities = null;
    private Context context;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        City city = cities.get(position);
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_city1, null);
            holder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
            holder.catalogText = (TextView) convertView.findViewById(R.id.tv_catlog);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(city.initial);
        } else {
            holder.catalogText.setVisibility(View.GONE);
        }

        holder.cityText.setText(cities.get(position).cityName);

        return convertView;
    }


    @Override
    public int getSectionForPosition(int position) {
        // The section code is the char value of the initial's first character; for example "B"
        // gives 66, which getPositionForSection compares against.
        return cities.get(position).initial
                .charAt(0);
    }


    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so each call costs up to getCount steps, and getView calls it
        // for every bound row. With initials A, A, B it returns 0 for 'A' and 2 for 'B', and -1
        // when no initial matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).initial;
            char firstChar = sortStr.toUpperCase().charAt(0);

            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * ViewHolder
     */
    static final class CityViewHolder {
        TextView cityText;
        TextView catalogText;
    }

}
