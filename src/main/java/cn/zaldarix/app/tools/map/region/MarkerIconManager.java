package cn.zaldarix.app.tools.map.region;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.MapRenderer;

import java.util.List;

/**
 * The service regions and the regional station marker style, drawn through the map provider's
 * MapRenderer.
 */
public class MarkerIconManager {

    private final MapRenderer renderer;

    public MarkerIconManager(MapRenderer renderer) {
        this.renderer = renderer;
    }

    public void drawRegions(List<RegionalBean> regions) {
        // All drawing goes to the renderer; this class keeps nothing else.
        renderer.drawRegions(regions);
    }

    /** Sets a station marker's picture and count background for the station type. */
    public void applyRegionalStyle(ImageView imageView, TextView textView, String stationType) {
        // The station type is passed on unchecked; how each type looks is up to the renderer.
        renderer.setStationIcon(imageView, textView, stationType);
    }
}
