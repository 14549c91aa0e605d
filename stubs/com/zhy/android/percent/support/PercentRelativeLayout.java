// Stand-in for zhy's percent-support PercentRelativeLayout: lays out as a RelativeLayout (no layout or code of the app sets a percent attribute).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
