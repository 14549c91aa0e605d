/*
 * Adds a numeric badge to a TextView: after the normal text is drawn, a positive num is painted as
 * an orange filled circle near the top-right corner with the number in bold white inside. Position
 * and size come only from the view width and right padding. num can be set directly, through the
 * three-argument constructor, or from the styled number attribute.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.viewpagerindicator.R;

/**
 *
 * @function 导航item右上红色提示标记
 */
public class TipTextView extends TextView {


    public static final int TIP_GONE = 2;//试图右上角tips为隐藏状态声明变量
    public static final int TIP_VISIBLE = 1;//试图右上角tips为显示状态声明变量

    /**
     * Parsed as an int on every draw, so it must stay a decimal integer string; "0" or less hides
     * the badge.
     */
    public String num = "0";
    public TipTextView(Context context) {
        super(context);
        init(null);
    }
    public TipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    public TipTextView(Context context, AttributeSet attrs,String num, int defStyle) {
        super(context, attrs, defStyle);
        if (num!=null) {
         this.num = num;
	}
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        if (attrs != null) {
            // When the styled "number" value is set, num is replaced by it, including
            // the one passed to the three-argument constructor.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TipTextView);
            String styledNum = array.getString(R.styleable.TipTextView_number);
            if (styledNum != null) {
                num = styledNum;
            }
            int tipsVisibilityIndex = R.styleable.TipTextView_tipsVisibility;
            if(tipsVisibilityIndex<array.length()&&tipsVisibilityIndex>=0){
                try {
                    Integer.parseInt(num);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Returns the TypedArray for reuse; it must not be read after this.
            array.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Integer.parseInt(num)  <= 0) {
            return;
        }
        int sw = getWidth();//获取控件宽度
        int sl = getPaddingRight();//获取内补间长度
        Paint pp = new Paint();
        pp.setColor(0xFFFF814A);//设置画笔颜色
        pp.setAntiAlias(true);//抗拒齿
        pp.setDither(true);//抗抖动
        pp.setStyle(Paint.Style.FILL_AND_STROKE);
        // Example: width 200 and right padding 28 give a circle centred at (172, 20) with radius
        // 14, as sl / 2 is integer division.
        canvas.drawCircle(sw - getPaddingRight(), (float) (sl / 1.4), sl / 2,
                pp);// 画出圆形
        pp.setColor(0xFFFFFFFF);//设置白色文字画笔颜色
        // Text size is two thirds of the right padding, about 18.7 for padding 28.
        pp.setTextSize((float) (getPaddingRight() / 1.5));//设置字体大小
        pp.setTypeface(Typeface.DEFAULT_BOLD);//设置文字类型
        // Longer strings start further left: for width 200 and padding 28 the text starts at x ≈
        // 161.1 instead of 165.9, with baseline y ≈ 25.7 in both cases.
        if (num.length()>1) {
            canvas.drawText(String.valueOf(num),
                    (float) ((float) (sw) - (sl / (0.72))), (float) (getPaddingRight() / 2.4) + sl / 2,
                    pp);//绘制文字
        }else {
            canvas.drawText(String.valueOf(num),
                    (float) ((float) (sw) - (sl / (0.82))), (float) (getPaddingRight() / 2.4) + sl / 2,
                    pp);//绘制文字
        }
    }


    @Override
    public void setVisibility(int visibility) {
       // The visibility is applied and a redraw is requested.
       super.setVisibility(visibility);
       invalidate();//重绘
    }
}
