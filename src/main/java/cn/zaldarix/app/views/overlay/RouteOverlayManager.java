package cn.zaldarix.app.views.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route on the map as one line from its start through every step's way points
 * to its end, and moves the map so the whole route shows.
 */
public class RouteOverlayManager implements BaiduMap.OnMarkerClickListener {

    private static final int LINE_WIDTH = 10;
    private static final int LINE_COLOR = 0xAA00A0E9;

    private final BaiduMap map;
    private final List<LatLng> points = new ArrayList<LatLng>();
    private Overlay line;

    public RouteOverlayManager(BaiduMap map) {
        this.map = map;
    }

    /**
     * Rebuilds the points from scratch. A null route leaves them empty, so addToMap then only
     * removes the old line and zoomToSpan does nothing.
     */
    public void setData(WalkingRouteLine route) {
        points.clear();
        if (route == null) {
            return;
        }
        addPoint(route.getStarting() == null ? null : route.getStarting().getLocation());
        if (route.getAllStep() != null) {
            for (WalkingRouteLine.WalkingStep step : route.getAllStep()) {
                if (step.getWayPoints() != null) {
                    for (LatLng point : step.getWayPoints()) {
                        addPoint(point);
                    }
                }
            }
        }
        addPoint(route.getTerminal() == null ? null : route.getTerminal().getLocation());
    }

    private void addPoint(LatLng point) {
        // Skips nulls and a point equal to the one just before it, e.g. a step starting where the
        // last one ended; equal points further apart are kept.
        if (point != null && (points.isEmpty() || !points.get(points.size() - 1).equals(point))) {
            points.add(point);
        }
    }

    /** Draws the route, replacing the one this manager drew before. */
    public void addToMap() {
        // Only the line this manager drew is removed; other overlays on the map stay.
        if (line != null) {
            line.remove();
            line = null;
        }
        // A polyline needs at least two points; with fewer, the old line is removed and nothing is
        // drawn.
        if (points.size() >= 2) {
            line = map.addOverlay(new PolylineOptions().points(points).width(LINE_WIDTH).color(LINE_COLOR));
        }
    }

    /** Moves and zooms the map to the route's bounds. */
    public void zoomToSpan() {
        // No points gives no bounds to build, so the map stays where it is.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /** The route has no markers of its own; taps on other markers are left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
