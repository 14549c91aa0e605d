/*
 * Row layout with a name label, a value label, an optional flag image and a bottom divider,
 * inflated from layout_item_of_apply_fail. The constructors that receive attributes call initViews
 * first, so the child views exist, and then call applyAttributes to set colours, texts and
 * visibility from the item_view styleable. The single-argument constructor keeps the layout's
 * defaults. setItemValue and setShowDeadlineBottom change the row afterwards.
 */
package cn.zaldarix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import feezu.wcz_lib.util.StringUtils2;

public class ItemOfApplyFailView extends RelativeLayout {


    private TextView nameView;
    private TextView valueView;
    private ImageView flagView;
    private View deadlineBottomView;

    public ItemOfApplyFailView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.layout_item_of_apply_fail, this);
        nameView = (TextView) view.findViewById(R.id.tv_item_name);
        valueView = (TextView) view.findViewById(R.id.tv_item_value);
        flagView = (ImageView) view.findViewById(R.id.iv_flag);
        deadlineBottomView = view.findViewById(R.id.deadline_bottom);


    }

    /**
     * Text that StringUtils2.isEmpty reports as empty clears the value to an empty string.
     */
    public void setItemValue(String text) {
        valueView.setText(StringUtils2.isEmpty(text) ? "" : text);
    }


    private void applyAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in the item_view styleable: 0 shadowLike, 1 divider
        // shown, 2 flag shown, 3 flag drawable, 4 name, 5 name colour, 6 value, 7 value colour.
        // Reordering that styleable changes what each index reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.item_view);
        Drawable flag = typedArray.getDrawable(3);
        String nameText = typedArray.getString(4);
        String valueText = typedArray.getString(6);

        boolean showflag = typedArray.getBoolean(2, false);
        boolean showDeadline = typedArray.getBoolean(1, true);
        boolean shadowLike = typedArray.getBoolean(0, false);
        int nameColor = typedArray.getColor(5, getResources().getColor(R.color.color_black));
        int valueColor = typedArray.getColor(7, getResources().getColor(R.color.color_black));

        nameView.setTextColor(nameColor);
        valueView.setTextColor(valueColor);

        if (showflag) {
            flagView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the flag's space in the layout.
            flagView.setVisibility(View.INVISIBLE);
        }
        if (showDeadline){
            deadlineBottomView.setVisibility(View.VISIBLE);
        }else {
            deadlineBottomView.setVisibility(View.INVISIBLE);
        }

        // shadowLike gives the divider a dashed drawable instead of the solid divider colour;
        // setBackground exists only from API 16, so older versions set the resource id.
        if (shadowLike){

            deadlineBottomView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));

            if (Build.VERSION.SDK_INT >= 16) {
                deadlineBottomView.setBackground(getResources().getDrawable(R.drawable.dash_line));
            }else {
                deadlineBottomView.setBackgroundResource(R.drawable.deadline_dash);
            }

        }else {
            deadlineBottomView.setBackgroundColor(getResources().getColor(R.color.deadline_color));

        }

        // The flag drawable is applied only when showflag has made the image visible.
        if (flag != null){
            if (flagView.getVisibility() == VISIBLE){
                flagView.setImageDrawable(flag);
            }
        }

        // A missing name hides the label and removes the value's left margin, so the value starts
        // at the left edge; the cast requires the inflated layout to supply RelativeLayout params.
        if (nameText == null){
            nameView.setVisibility(GONE);
            LayoutParams valueParams = (RelativeLayout.LayoutParams) valueView.getLayoutParams();
            valueParams.leftMargin =0;
            valueView.setLayoutParams(valueParams);
        }else {
            nameView.setVisibility(VISIBLE);
            nameView.setText(StringUtils2.isEmpty(nameText) || nameView.getVisibility() != VISIBLE ? "" : nameText);
        }

        valueView.setText(StringUtils2.isEmpty(valueText) || valueView.getVisibility() != VISIBLE ? "" : valueText);


        typedArray.recycle();
    }

    /**
     * Unlike the attribute path, which uses INVISIBLE, this uses GONE, so a hidden divider also
     * frees its space.
     */
    public void setShowDeadlineBottom(boolean isShow){
        deadlineBottomView.setVisibility(isShow ? VISIBLE : GONE);
    }

}
