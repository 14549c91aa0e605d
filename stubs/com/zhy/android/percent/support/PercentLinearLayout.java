// Stand-in for zhy's percent-support PercentLinearLayout: lays out as a LinearLayout (no layout or code of the app sets a percent attribute).
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
