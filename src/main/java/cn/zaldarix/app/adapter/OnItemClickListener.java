/*
 * Callback that receives a clicked row's view and its list position.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
