package cn.zaldarix.app.tools;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Pages of a ViewPager shrink and fade as they slide away from the centre. The served ViewPager
 * has no page transformers, so the transformer follows the pager's drawing itself: before each
 * frame it works out every page's position (0 centred, -1 one page to the left, 1 one page to
 * the right) and applies transformPage to it.
 */
public class ZoomOutPageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public void attachTo(final ViewPager pager) {
        pager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The width without padding is one page step; it is 0 before the first layout, and
                // then no page is transformed.
                int width = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
                if (width > 0) {
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        View page = pager.getChildAt(i);
                        // Example: width 1000, page left 2000, scrollX 1000, padding 0 gives
                        // position 1.0, one page to the right.
                        float position = (page.getLeft() - pager.getScrollX() - pager.getPaddingLeft()) / (float) width;
                        transformPage(page, position);
                    }
                }
                // true lets the frame draw; this class never removes the listener.
                return true;
            }
        });
    }

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // Pages off screen are only made invisible; their scale and translation keep their last
        // values.
        if (position < -1 || position > 1) {
            // Off screen.
            view.setAlpha(0);
        } else {
            // Example: position 0.1 gives scale 0.9; from |position| 0.15 up, the scale stays at
            // 0.85.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float verticalMargin = pageHeight * (1 - scaleFactor) / 2;
            float horizontalMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // Moves a shrunk page back toward the centre, partly closing the gap its scaling
                // opens.
                view.setTranslationX(horizontalMargin - verticalMargin / 2);
            } else {
                view.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Alpha runs linearly from 0.5 at scale 0.85 to 1 at scale 1; scale 0.9 gives 0.5 +
            // 0.333 × 0.5 ≈ 0.67.
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
