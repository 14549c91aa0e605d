package cn.zaldarix.app.views.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view with a header on top of its content. The header holds a zoom view (a picture)
 * under the header view; pulling down while the view is scrolled to the top stretches the header
 * and enlarges the zoom view, and letting go brings it back.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /** A pull stretches the header by this share of the finger's travel. */
    private static final float FRICTION = 0.5f;

    private final LinearLayout root;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;
    /**
     * The header's unpulled height in pixels; 0 until setHeaderLayoutParams. A MATCH_PARENT or
     * WRAP_CONTENT height is negative, and like 0 it turns pulling off.
     */
    private int headerHeight;
    /**
     * -1 when no pull start is known.
     */
    private float downY = -1;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        root.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(root, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        // Index 0 keeps the zoom view under the header view in the frame.
        headerContainer.addView(view, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        headerContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            root.removeView(contentView);
        }
        contentView = view;
        root.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The header's size when not pulled. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Restarts the pull at the finger while there was no down or the content is
                // scrolled, so the pull counts only from when the view reached the top.
                if (downY < 0 || getScrollY() != 0) {
                    downY = event.getY();
                }
                // e.g. a 200 px drag stretches the header by 100 px.
                float pulled = (event.getY() - downY) * FRICTION;
                if (getScrollY() == 0 && pulled > 0 && headerHeight > 0) {
                    stretchHeader((int) pulled);
                    // Consumed, so the scroll view does not scroll while the header stretches.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                // Snaps back only a header that is stretched; otherwise the up goes to the scroll
                // view.
                if (headerHeight > 0 && headerContainer.getLayoutParams().height != headerHeight) {
                    stretchHeader(0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Makes the header taller by the given pixels and scales the zoom view to match. */
    private void stretchHeader(int extra) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = headerHeight + extra;
        headerContainer.setLayoutParams(params);
        if (zoomView != null) {
            // Both callers check headerHeight > 0 first, so this never divides by zero; e.g. a 300
            // px header stretched by 150 scales to 1.5.
            float scale = (headerHeight + extra) / (float) headerHeight;
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
        }
    }
}
