/*
 * Scroller that ignores any duration handed to startScroll and uses its own instead, 1500 ms
 * unless setDuration changes it.
 */
package cn.zaldarix.app.activity;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滚动时长的Scroller
 */
class FixedDurationScroller extends Scroller{

    private int duration = FEEZU_DURATION;
    /**
     * 个性化设置
     */
    private static final int FEEZU_DURATION = 1500;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is discarded in favour of this.duration, so a value set
        // by setDuration applies to every scroll started afterwards.
        super.startScroll(startX, startY, dx, dy,this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy,this.duration);
    }
}
