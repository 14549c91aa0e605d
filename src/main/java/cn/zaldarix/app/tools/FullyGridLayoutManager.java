package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid manager that measures all its items, so a grid placed inside a scroll view takes the
 * full size of its content; its own scrolling can be switched off.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Auto-measure lets the manager measure its items when the RecyclerView's size is
        // wrap-content.
        setAutoMeasureEnabled(true);
    }

    /** OrientationHelper.VERTICAL (1) or HORIZONTAL (0). */
    public void setLayoutOrientation(int orientation) {
        // The value is passed on unchecked; GridLayoutManager rejects anything but 0 or 1.
        setOrientation(orientation);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // When switched off, neither direction scrolls, so the enclosing scroll view takes the
        // gestures.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
