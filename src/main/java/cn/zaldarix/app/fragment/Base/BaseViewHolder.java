/*
 * Base row holder whose subclasses fill their views from the shared list and a position, which may
 * be the trailing row index equal to the list size.
 */
package cn.zaldarix.app.fragment.Base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);

    }

    public abstract void bindData(int position, List<T> items);
}
