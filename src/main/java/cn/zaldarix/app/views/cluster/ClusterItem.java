package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * A point that the ClusterManager groups: its place and its own marker icon.
 */
public interface ClusterItem {

    LatLng getLatLng();

    /**
     * The icon shown when the item is alone in its group.
     */
    BitmapDescriptor getIcon();
}
