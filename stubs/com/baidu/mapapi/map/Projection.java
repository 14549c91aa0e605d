// Stand-in for the Baidu Maps SDK's Projection: a linear projection around the map's centre at its zoom level.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Positions are scaled linearly from degrees, with longitude multiplied by the cosine of the
 * centre's latitude, unlike the Baidu SDK, which uses a Mercator projection.
 */
public final class Projection {

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;
    private static final double METERS_PER_DEGREE = 111319.49;

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    /** Metres per pixel: 1 at level 18, doubling with each level out. */
    static double metersPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double mpp = metersPerPixel(status.zoom);
        double cos = Math.cos(Math.toRadians(status.target.latitude));
        double x = map.getWidth() / 2.0
                + (latLng.longitude - status.target.longitude) * METERS_PER_DEGREE * cos / mpp;
        double y = map.getHeight() / 2.0
                - (latLng.latitude - status.target.latitude) * METERS_PER_DEGREE / mpp;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double mpp = metersPerPixel(status.zoom);
        double cos = Math.cos(Math.toRadians(status.target.latitude));
        double lng = status.target.longitude
                + (point.x - map.getWidth() / 2.0) * mpp / (METERS_PER_DEGREE * cos);
        double lat = status.target.latitude
                - (point.y - map.getHeight() / 2.0) * mpp / METERS_PER_DEGREE;
        return new LatLng(lat, lng);
    }

    /** The largest zoom at which the bounds fit in a view of the given size. */
    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double cos = Math.cos(Math.toRadians(bounds.getCenter().latitude));
        double metersWide = (bounds.northeast.longitude - bounds.southwest.longitude) * METERS_PER_DEGREE * cos;
        double metersHigh = (bounds.northeast.latitude - bounds.southwest.latitude) * METERS_PER_DEGREE;
        double mpp = Math.max(metersWide / Math.max(width, 1), metersHigh / Math.max(height, 1));
        if (mpp <= 0) {
            return MAX_ZOOM;
        }
        return (float) (18 - Math.log(mpp) / Math.log(2));
    }
}
