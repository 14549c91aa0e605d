/*
 * Radio button that can draw a filled dot near its top-right corner, or beside a top compound
 * drawable when there is one. The size, margins and colour get pixel defaults derived from the
 * display density, and RedTipButton attributes can override them. setmRedTipOn switches the dot on
 * or off and redraws.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.zaldarix.app.R;

public class RedTipButton extends RadioButton {


    int tipRadius;

    int tipMarginTop;
    int tipMarginRight;
    int tipColor;


    private Paint tipPaint;


    private boolean showTip = false;

    private Context context;


    public RedTipButton(Context context) {
        this(context, null);
    }

    public RedTipButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RedTipButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initAttributes(attrs,defStyleAttr);



    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {



        float density = context.getResources().getDisplayMetrics().density;
        // For example, density 3 gives a radius of (int)9.6 = 9 px and margins of 6 px.
        tipRadius = (int) (3.2 * density);

        tipMarginTop = tipMarginRight = (int)(2f*density);

        tipColor = context.getResources().getColor(R.color.orange);

        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.RedTipButton, defStyleAttr, 0);
            if (a == null) {
                return;
            }

            // Indices follow the RedTipButton styleable: 0 colour, 1 right margin, 2 top margin, 3
            // radius. Each value is read only when it is set, so unset attributes keep the
            // density-based defaults above.
            if (a.hasValue(0)) {
                tipColor = a.getColor(0, context.getResources().getColor(R.color.orange));
            }

            if (a.hasValue(3)) {
                tipRadius = (int) a.getDimension(3, 3.2f);
            }

            if (a.hasValue(2)) {
                tipMarginTop = (int) a.getDimension(2, 2f);
            }

            if (a.hasValue(1)) {
                tipMarginRight = (int) a.getDimension(1, 2f);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }


    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The dot is drawn after super.onDraw, so it sits over the button's content.
        super.onDraw(canvas);

        if (showTip){

            float cx, cy;

            cx = getWidth()-tipMarginRight-tipRadius;
            cy = tipMarginTop+tipRadius;
            Drawable[] compoundDrawables = getCompoundDrawables();
            Drawable topDrawable = compoundDrawables[1];
            // A top drawable with positive intrinsic width moves the dot just right of it: width
            // 120, icon 48 and radius 9 give cx = 60+24+9 = 93, with cy = 6+9 = 15.
            if (topDrawable!=null){
                int width = topDrawable.getIntrinsicWidth();
                if (width>0){
                    cx = (getWidth()/2)+(width/2)+tipRadius;

                }
            }

            tipPaint = getPaint();

            tipPaint.setColor(tipColor);
            tipPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx,cy,tipRadius,tipPaint);

        }

    }




    public void setmRedTipOn(boolean showTip) {
        this.showTip = showTip;
        invalidate();
    }


}
