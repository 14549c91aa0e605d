/*
 * Shows department names as single-choice rows with no footer. checkedPosition picks the
 * highlighted row, -1 meaning none, and setCheckedPosition redraws when it changes. Row taps go to
 * this adapter's own onClick, which takes the holder from the row's tag and passes its position to
 * the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;

import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentHolder> implements View.OnClickListener {
    private Context context;
    private List<String> departments;
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is checked.
     */
    private int checkedPosition = -1;

    public DepartmentAdapter(Context context, List<String> departments, OnItemClickListener listener, int checkedPosition) {
        this.context = context;
        // Held by reference, so later changes to this list appear only after a notify call.
        this.departments = departments;
        this.listener = listener;
        this.checkedPosition = checkedPosition;
    }

    @Override
    public DepartmentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(context).inflate(
                R.layout.item_department, parent, false);
        return new DepartmentHolder(cell);
    }

    @Override
    public void onBindViewHolder(DepartmentHolder holder, int position) {
        final DepartmentHolder viewHolder = holder;
        // Both branches set the checkbox and the color because a recycled holder keeps the
        // previous row's state.
        if (checkedPosition == position) {
            viewHolder.checkbox.setChecked(true);
            viewHolder.department_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.checkbox.setChecked(false);
            viewHolder.department_name.setTextColor(context.getResources().getColor(R.color.color_black));
        }

        viewHolder.department_name.setText(departments.get(position));
        // The adapter handles the click, and the tag lets onClick recover the tapped holder.
        viewHolder.department_itemRl.setOnClickListener(this);
        viewHolder.department_itemRl.setTag(holder);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows; otherwise there is exactly one row per name and no
        // footer slot.
        return (departments == null || departments.size() <= 0) ? (0) : (departments.size());
    }

    /**
     * Choosing the row that is already checked returns early without a redraw.
     */
    public void setCheckedPosition(int checkedPosition) {
        if (this.checkedPosition == checkedPosition) return;
        this.checkedPosition = checkedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.department_itemRl:
                if (listener != null) {
                    DepartmentHolder holder = (DepartmentHolder) v.getTag();
                    listener.onItemClick(v, holder.getPosition());
                }
                break;
        }
    }

    public class DepartmentHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.department_itemRl)
        RelativeLayout department_itemRl;
        @Bind(R.id.department_name)
        TextView department_name;
        @Bind(R.id.department_choose)
        CheckBox checkbox;

        public DepartmentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
