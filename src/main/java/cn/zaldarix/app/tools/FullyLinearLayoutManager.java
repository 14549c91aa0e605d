package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A list manager that measures all its items, so a list placed inside a scroll view takes the
 * full height of its content.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        // Auto-measure lets the list measure to its items when its height is wrap-content.
        setAutoMeasureEnabled(true);
    }
}
