package cn.zaldarix.app.tools;

import android.view.View;

/**
 * Finds a view inside another.
 */
public class ViewFinder {

    public static View find(View parent, int id) {
        // No null check: a null parent throws, and an id not found gives null.
        return parent.findViewById(id);
    }
}
