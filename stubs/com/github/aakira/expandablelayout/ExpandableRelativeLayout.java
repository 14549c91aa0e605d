// Stand-in for aakira's expandable-layout ExpandableRelativeLayout: a RelativeLayout whose height animates between 0 and its content's height.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Animates only vertically over a fixed 300 ms and reads no layout attribute but ael_expanded, so
 * the library's duration, interpolator and orientation attributes have no effect here.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    static final int DURATION = 300;

    private ExpandableLayoutListener listener;
    private boolean expanded;
    private boolean animating;
    private int fullHeight;
    private int shownHeight;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = readExpanded(context, attrs);
    }

    /** Reads app:ael_expanded (closed when the attribute is absent or not declared). */
    static boolean readExpanded(Context context, AttributeSet attrs) {
        int attr = context.getResources().getIdentifier("ael_expanded", "attr", context.getPackageName());
        if (attrs == null || attr == 0) {
            return false;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        boolean value = a.getBoolean(0, false);
        a.recycle();
        return value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fullHeight = getMeasuredHeight();
        if (animating) {
            setMeasuredDimension(getMeasuredWidth(), Math.min(shownHeight, fullHeight));
        } else if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (!animating) {
            move(true);
        }
    }

    public void collapse() {
        if (!animating) {
            move(false);
        }
    }

    private void move(final boolean open) {
        shownHeight = expanded ? fullHeight : 0;
        animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(shownHeight, open ? fullHeight : 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownHeight = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                    if (open) {
                        listener.onPreOpen();
                    } else {
                        listener.onPreClose();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                expanded = open;
                requestLayout();
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (open) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                }
            }
        });
        animator.start();
    }
}
