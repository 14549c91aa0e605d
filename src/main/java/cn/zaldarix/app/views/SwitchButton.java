package cn.zaldarix.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch without a label.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        // Behaves as a plain Switch; all attributes come from the layout.
        super(context, attrs);
    }
}
