// Stand-in for aakira's expandable-layout ExpandableWeightLayout: a RelativeLayout in a LinearLayout whose layout_weight animates between 0 and its XML weight.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ExpandableWeightLayout extends RelativeLayout {

    private ExpandableLayoutListener listener;
    private boolean expanded;
    private boolean animating;
    private float expandWeight = -1;

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expanded = ExpandableRelativeLayout.readExpanded(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The weight given in XML is the open weight; a closed layout starts at weight 0.
        if (expandWeight < 0 && params instanceof LinearLayout.LayoutParams) {
            expandWeight = ((LinearLayout.LayoutParams) params).weight;
            if (!expanded) {
                ((LinearLayout.LayoutParams) params).weight = 0;
            }
        }
        super.setLayoutParams(params);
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
        final LinearLayout.LayoutParams params = getLayoutParams() instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) getLayoutParams() : null;
        float target = open ? Math.max(expandWeight, 0) : 0;
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(params != null ? params.weight : target, target);
        // Every layout animates for the fixed ExpandableRelativeLayout.DURATION here, unlike the
        // library, which takes the duration from the layout's ael_duration attribute.
        animator.setDuration(ExpandableRelativeLayout.DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (params != null) {
                    params.weight = (Float) animation.getAnimatedValue();
                    requestLayout();
                }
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
