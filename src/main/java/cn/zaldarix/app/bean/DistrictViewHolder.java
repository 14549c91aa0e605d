/*
 * Holds a single TextView reference, tv_district_name, which stays null until assigned.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

public class DistrictViewHolder {
    public TextView tv_district_name;
}
