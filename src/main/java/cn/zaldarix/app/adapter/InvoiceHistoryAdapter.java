/*
 * Shows invoice history rows in a RecyclerView, with one footer cell after the last invoice. The
 * list starts empty and callers fill it through getInvoices. showLoading, showNoMore and
 * hideFooter switch the footer's look: each records the choice in footerState and applies it at
 * once only if the footer has been inflated. Row clicks go to the OnItemClickListener with the
 * clicked position.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.InvoiceHistoryBean;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<InvoiceHistoryBean> invoices;
    private OnItemClickListener listener;
    private LinearLayout loadingView;
    private TextView footerText;
    // 0 loading, 1 no more, 2 hidden: asked for last, shown once the footer exists
    private int footerState;
    private Drawable arrowDrawable;

    public InvoiceHistoryAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.invoices = new ArrayList<>();
        this.arrowDrawable = context.getResources().getDrawable(R.drawable.gonext_of_car_detail);
        // setCompoundDrawables draws with the bounds already set on the drawable, so the bounds
        // are fixed here to its minimum size; without them the status arrow would have zero size.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    /**
     * Returns the adapter's own list rather than a copy. Nothing here calls notify, so a caller
     * that changes the list has to notify the adapter itself.
     */
    public List<InvoiceHistoryBean> getInvoices() {
        return invoices;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer always takes the last position: with 3 invoices getItemCount is 4, positions
        // 0 to 2 are type 0 rows, and position 3 is type 1. With no invoices, position 0 is the
        // footer.
        if(position + 1 == getItemCount()){
//          最后一个  footer
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if(viewType == 0){
//          normal
            view = LayoutInflater.from(context).inflate(R.layout.invoice_history_item, parent, false);
            holder = new InvoiceHistoryViewHolder(view);
        }else if(viewType == 1){
//          footer
            view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // The footer views are kept in fields so the show and hide methods can reach them;
            // before the footer has been created those methods only record the state.
            footerText = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);
            // A newly created footer shows the state asked for last.
            if (footerState == 1) showNoMore(); else if (footerState == 2) hideFooter(); else showLoading();
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    public void showLoading(){
        footerState = 0;
        // Null until the footer is inflated. Both footer views are set together in
        // onCreateViewHolder, so checking this one field is enough.
        if (loadingView == null) return;
        loadingView.setVisibility(View.VISIBLE);
        footerText.setVisibility(View.GONE);
    }

    public void showNoMore(){
        footerState = 1;
        if (loadingView == null) return;
        loadingView.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        footerText.setText("没有更多数据");
    }

    public void hideFooter(){
        footerState = 2;
        if (loadingView == null) return;
        loadingView.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding because their look comes from the show and hide methods.
        if(holder instanceof InvoiceHistoryViewHolder){
            ((InvoiceHistoryViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer cell.
        return invoices.size() + 1;
    }

    class InvoiceHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeText;
        TextView moneyText;
        TextView statusText;

        public InvoiceHistoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }

        public void bind(int position){
            // bind only runs for type 0 rows, so the position is always below invoices.size().
            InvoiceHistoryBean info = invoices.get(position);
            // An empty time or amount clears the text that a recycled row had.
            if(info == null) return;
            if(!StringUtils2.isEmpty(info.createTime)){
                timeText.setText(info.createTime);
            }else{
                timeText.setText("");
            }

            if(!StringUtils2.isEmpty(info.amount)){
                moneyText.setText("¥" + info.amount);
            }else{
                moneyText.setText("");
            }

            // A null status, or any status other than "0" or "1", leaves the old text and icon
            // in place.
            if("0".equals(info.status)){
                statusText.setText(R.string.commit_already);
                statusText.setCompoundDrawables(null, null, null, null);
            }else if("1".equals(info.status)){
                statusText.setText(R.string.dispose);
                statusText.setCompoundDrawables(null, null, arrowDrawable, null);
            }

        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // getPosition reports the row's position, which for invoice rows matches the index
                // in getInvoices.
                listener.onItemClick(v, getPosition());
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
