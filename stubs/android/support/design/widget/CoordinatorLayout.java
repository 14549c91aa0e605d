// Stand-in for the design library's CoordinatorLayout: lays its children out as a FrameLayout does (no behaviours); Snackbar shows in it.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This class extends FrameLayout, while the library's CoordinatorLayout extends ViewGroup.
 */
public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
