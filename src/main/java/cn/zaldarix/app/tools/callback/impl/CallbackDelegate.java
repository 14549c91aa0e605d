/*
 * Wraps another MapRenderer and forwards drawRegions and setStationIcon to it unchanged, so
 * callers can hold this type while the supplied renderer does the work; the delegate is fixed at
 * construction.
 */
package cn.zaldarix.app.tools.callback.impl;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.MapRenderer;

import java.util.List;

public class CallbackDelegate implements MapRenderer {
    private MapRenderer delegate;

    public CallbackDelegate(MapRenderer delegate) {
        this.delegate = delegate;
    }

    @Override
    public void drawRegions(List<RegionalBean> list) {
        delegate.drawRegions(list);
    }

    @Override
    public void setStationIcon(ImageView ivStation, TextView textStation, String icon) {
        delegate.setStationIcon(ivStation, textStation, icon);
    }

}
