/*
 * Callback receiving the clicked row view and its item of type T.
 */
package cn.zaldarix.app.fragment.Base;

import android.view.View;

public interface OnItemClickListener <T>{
    public void onItemClick(View view, T item);
}
