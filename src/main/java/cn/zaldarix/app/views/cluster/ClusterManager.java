package cn.zaldarix.app.views.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items by distance on the map and draws one marker per group: an item alone shows
 * its own icon, a group shows its size. Two items fall into one group when they are less than
 * CLUSTER_DP apart on the screen at the map's zoom. The groups are made again whenever the map
 * finishes a change of status (it listens to the map; the time-share map then looks up the address
 * under its centre pin), and taps on its markers go to the click listeners.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener {

    private static final int CLUSTER_DP = 60;

    private final Context context;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    /**
     * Maps each drawn marker to its group, so a tap finds the group; cleared with the markers on
     * every regrouping.
     */
    private final Map<Marker, Cluster<T>> markers = new HashMap<Marker, Cluster<T>>();
    private ClusterClickListener<T> clusterClickListener;
    private ClusterItemClickListener<T> clusterItemClickListener;

    public interface ClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface ClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void setOnClusterClickListener(ClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    /** Adds items; they show after the next change of the map's status. */
    public void addItems(Collection<T> newItems) {
        // Duplicates are kept: an item added twice is counted twice.
        items.addAll(newItems);
    }

    /** Removes all items; their markers go with the next change of the map's status. */
    public void clearItems() {
        items.clear();
    }

    /** Groups the items for the map's current zoom and replaces the drawn markers. */
    private void cluster() {
        // The old markers go first; otherwise each status change would stack a new set over the
        // old.
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        MapStatus status = map.getMapStatus();
        // Without a status the map is left with no markers until the next change.
        if (status == null) {
            return;
        }
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        // One greedy pass in item order: each item joins the first group whose current centre is
        // near enough, so the result depends on the order and a centre can drift as items join.
        // The cost grows with items × groups.
        for (T item : items) {
            Cluster<T> near = null;
            for (Cluster<T> cluster : clusters) {
                if (DistanceUtil.getDistance(cluster.getCenter(), item.getLatLng())
                        < maxDistanceMeters(status.zoom, item.getLatLng().latitude)) {
                    near = cluster;
                    break;
                }
            }
            if (near == null) {
                near = new Cluster<T>();
                clusters.add(near);
            }
            near.add(item);
        }
        for (Cluster<T> cluster : clusters) {
            BitmapDescriptor icon = cluster.getItems().size() == 1
                    ? cluster.getItems().get(0).getIcon() : countIcon(cluster.getItems().size());
            Marker marker = (Marker) map.addOverlay(new MarkerOptions()
                    .position(cluster.getCenter()).icon(icon).anchor(0.5f, 1.0f));
            markers.put(marker, cluster);
        }
    }

    /** CLUSTER_DP on the screen in meters, at the zoom (web mercator scale) and latitude. */
    private double maxDistanceMeters(float zoom, double latitude) {
        // 156543.03392 m per pixel is the web mercator ground resolution at zoom 0 on the equator.
        // Example: zoom 15 and latitude 0 give ≈4.78 m per pixel; 60 dp at density 3 is 180 px,
        // ≈860 m.
        double metersPerPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CLUSTER_DP,
                context.getResources().getDisplayMetrics());
        return metersPerPixel * pixels;
    }

    /** A round badge with the group's size. */
    private BitmapDescriptor countIcon(int count) {
        // 40 dp is 120 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        TextView view = new TextView(context);
        view.setText(String.valueOf(count));
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setWidth(size);
        view.setHeight(size);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xE000A0E9);
        view.setBackgroundDrawable(background);
        // A new badge is made for each group on every regrouping.
        return BitmapDescriptorFactory.fromView(view);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = markers.get(marker);
        if (cluster == null) {
            // Not one of this manager's markers: false leaves the tap unhandled here.
            return false;
        }
        if (cluster.getItems().size() == 1) {
            // With no listener set the tap is not handled.
            return clusterItemClickListener != null
                    && clusterItemClickListener.onClusterItemClick(cluster.getItems().get(0));
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Regrouping happens only when a change finishes, not during the gesture, so the markers
        // are redrawn once per move or zoom.
        cluster();
        // This happens only when the manager was made with that activity as its context.
        if (context instanceof DividTimeMapActivity2) {
            ((DividTimeMapActivity2) context).updateCenterAddress();
        }
    }
}
