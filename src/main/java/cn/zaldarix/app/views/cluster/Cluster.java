package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Items close enough on the map to share one marker; the center is their average place.
 */
public class Cluster<T extends ClusterItem> {

    private final ArrayList<T> items = new ArrayList<T>();
    private double latitudeSum;
    private double longitudeSum;

    void add(T item) {
        items.add(item);
        // The sums are kept so the centre is one division, not a pass over the items; it moves as
        // items join.
        latitudeSum += item.getLatLng().latitude;
        longitudeSum += item.getLatLng().longitude;
    }

    public LatLng getCenter() {
        // ClusterManager adds the first item as soon as it makes a cluster; an empty cluster would
        // give NaN.
        return new LatLng(latitudeSum / items.size(), longitudeSum / items.size());
    }

    /** The items, in the order they were added (an ArrayList). */
    public List<T> getItems() {
        // The live list, not a copy.
        return items;
    }
}
