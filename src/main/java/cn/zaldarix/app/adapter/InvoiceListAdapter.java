/*
 * Shows selectable invoice rows in a RecyclerView, followed by one footer cell. Callers fill and
 * change the list returned by getInvoices and notify the adapter themselves, since nothing here
 * does. Each row's check box mirrors the invoice's isSelect flag, and a row click goes to the
 * OnItemClickListener with its position. showLoading, showNoMore and hideFooter set the footer's
 * look; the choice is kept in footerState and replayed when the footer is inflated.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.InvoiceListBean;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<InvoiceListBean> invoices;
    private OnItemClickListener listener;
    private LinearLayout loadingView;
    private TextView footerText;
    // 0 loading, 1 no more, 2 hidden: asked for last, shown once the footer exists
    private int footerState;

    public InvoiceListAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.invoices = new ArrayList<>();
    }

    public List<InvoiceListBean> getInvoices() {
        return invoices;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final position is the footer. For example, 5 invoices give 6 items with
        // position 5 as the footer, and an empty list shows the footer alone.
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
            view = LayoutInflater.from(context).inflate(R.layout.invoice_item, parent, false);
            holder = new InvoiceViewHolder(view);
        }else if(viewType == 1){
//          footer
            view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // These fields stay null until the footer is inflated; until then the show and hide
            // methods only record the state.
            footerText = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);
            // Replaying footerState lets a state chosen before the footer existed appear when the
            // footer is created; state 0, or any value other than 1 or 2, falls through to
            // loading.
            if (footerState == 1) showNoMore(); else if (footerState == 2) hideFooter(); else showLoading();
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    public void showLoading(){
        footerState = 0;
        // Both footer views are assigned together, so one null check covers footerText too.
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
        // The footer holder is skipped because it has no item to bind.
        if(holder instanceof InvoiceViewHolder){
            ((InvoiceViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the invoice count, for the footer.
        return invoices.size() + 1;
    }

    class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView startText;
        TextView stopText;
        TextView amountText;
        CheckBox checkBox;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_checked);
            startText = (TextView) itemView.findViewById(R.id.tv_start);
            stopText = (TextView) itemView.findViewById(R.id.tv_stop);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            itemView.setOnClickListener(this);
        }

        public void bind(int position){
            // bind runs only for type 0 rows, so the position is below invoices.size(). A null
            // entry leaves the recycled row's old values on screen.
            InvoiceListBean info = invoices.get(position);
            if(info == null) return;
            // Set on every bind so a recycled row does not keep the previous invoice's checked
            // state.
            checkBox.setChecked(info.isSelect ? true : false);
            // Empty times and amounts clear whatever text the recycled row already had.
            if(!StringUtils2.isEmpty(info.pickTime)){
                startText.setText(info.pickTime);
            }else{
                startText.setText("");
            }

            if(!StringUtils2.isEmpty(info.returnTime)){
                stopText.setText(info.returnTime);
            }else{
                stopText.setText("");
            }

            if(!StringUtils2.isEmpty(info.amount)){
                amountText.setText("¥" + info.amount);
            }else{
                amountText.setText("");
            }

        }

        @Override
        public void onClick(View v) {
            if(listener != null){
                // Clicks report the row's position, which for invoice rows is the index in
                // getInvoices; the listener decides what a click does.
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
