package cn.zaldarix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps a list's adapter for the list it is shown in: rows, kinds and changes of the wrapped
 * adapter pass through, so the wrapped adapter keeps its data and its notifyDataSetChanged
 * refreshes the list.
 */
public class HeaderWrapperAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> inner;

    @SuppressWarnings("unchecked")
    public HeaderWrapperAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> inner, RecyclerView recyclerView) {
        // Unchecked cast: holders go back to the wrapped adapter as plain ViewHolders, which works
        // because each holder it binds came from its own onCreateViewHolder.
        this.inner = (RecyclerView.Adapter<RecyclerView.ViewHolder>) inner;
        // Only a full change of the wrapped adapter is passed on; range changes reach this
        // observer's empty default methods.
        this.inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Notifies the list this wrapper is set on.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        inner.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return inner.getItemViewType(position);
    }
}
