package cn.zaldarix.app.views;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The filter panel shown under a bar. A full-height panel dropped under its anchor ends at the
 * bottom of the window instead of running past it: its height becomes the room left below the
 * anchor.
 */
public class FilterPopupWindow extends PopupWindow {

    @Override
    public void showAsDropDown(View anchor) {
        // Only a MATCH_PARENT height is changed; fixed and wrap-content heights pass through.
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            anchor.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Example: visible bottom 1920, anchor top 300 and height 100 give a height of 1520.
            int below = visible.bottom - (location[1] + anchor.getHeight());
            // An anchor at or below the bottom of the visible frame keeps MATCH_PARENT.
            if (below > 0) {
                // setHeight lasts, so a later show keeps this height and is not worked out again.
                setHeight(below);
            }
        }
        super.showAsDropDown(anchor);
    }
}
