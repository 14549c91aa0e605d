/*
 * Row with a title, an icon and a divider, inflated from item_view. The constructors with
 * attributes set the icon from index 3 and the title from index 8 of the item_view styleable, each
 * only when that attribute is present, so the layout's own values otherwise stay. The
 * single-argument constructor skips this step. hideDeadline removes the divider.
 */
package cn.zaldarix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

public class ItemView extends RelativeLayout {


    private TextView titleView;
    private ImageView iconView;
    private View deadlineView;

    public ItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.item_view, this);
        titleView = (TextView) view.findViewById(R.id.tv);
        iconView = (ImageView) view.findViewById(R.id.iv);
        deadlineView = view.findViewById(R.id.view_deadline);


    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        // These indices are positions in the item_view styleable that ItemOfApplyFailView also
        // reads, so they shift if that styleable's attribute order changes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_view);
        Drawable icon = typedArray.getDrawable(3);
        String titleText = typedArray.getString(8);
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }

        if (titleText != null) {
            titleView.setText(titleText);
        }

        typedArray.recycle();
    }

    /**
     * GONE also frees the divider's space in the row.
     */
    public void hideDeadline() {
        deadlineView.setVisibility(GONE);
    }

}
