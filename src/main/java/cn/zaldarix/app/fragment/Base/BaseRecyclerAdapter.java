/*
 * Bridges RecyclerView to subclass hooks. onCreateViewHolder inflates the layout from
 * getItemLayoutId and passes it to newViewHolder, while onBindViewHolder attaches the click
 * listener and delegates to the holder's bindData. The item list is held by reference, so changes
 * its owner makes are seen on the next bind.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.app.R;

import java.util.List;

/**
 * 泛型注意使用
 * @param <T>
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    protected Context context;
    private OnItemClickListener listener;
    public abstract int getItemLayoutId(int viewType);
    protected abstract BaseViewHolder newViewHolder(View view,int viewType);
    public BaseRecyclerAdapter(Context context, List<T> items, OnItemClickListener<T> listener) {
        this.context = context;
        this.items = items;
        this.listener=listener;
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(LayoutInflater.from(context).inflate(getItemLayoutId(viewType), parent, false),viewType);
    }
    @Override
    public int getItemCount() {
        // Adds one trailing row after the items when the list is not empty: 5 items give 6
        // positions, 0 to 5, and position 5 has no item. An empty list gives 0, so no trailing row
        // appears.
        return items.size()==0?0:items.size()+1;
    }

    /**
     * The click target is the view with id main, if the row layout has one. The handler looks up
     * the item by the position captured at bind time, and holders must handle a position equal to
     * items.size() for the trailing row.
     */
    public void bindViewHolder(final BaseViewHolder holder, final int position) {
        View mainView=holder.itemView.findViewById(R.id.main);
        if(mainView!=null){
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, items.get(position));
                }
            });
        }
        holder.bindData(position, items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BaseViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }
}
