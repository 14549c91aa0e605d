/*
 * Holds two TextView references, tv_addr_name and tv_addr_detail, which stay null until assigned.
 */
package cn.zaldarix.app.bean;

import android.widget.TextView;

public class AddrViewHolder {
    public TextView tv_addr_name;
    public TextView tv_addr_detail;
}
