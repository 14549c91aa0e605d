// Stand-in for the Baidu Navigation SDK's BNRouteGuideManager (turn-by-turn guidance; not rebuilt): gives an empty guide view, keeps the layer and end point, ends on back.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs no guidance: the layer items, the shown flag and the end node are only stored so they can
 * be read back.
 */
public class BNRouteGuideManager {

    private static BNRouteGuideManager instance;

    private OnNavigationListener listener;
    private List<CustomizedLayerItem> customizedLayerItems = new ArrayList<>();
    private boolean customizedLayerShown;
    private BNRoutePlanNode endNode;

    public static synchronized BNRouteGuideManager getInstance() {
        if (instance == null) {
            instance = new BNRouteGuideManager();
        }
        return instance;
    }

    /**
     * Returns an empty FrameLayout in place of the SDK's guidance view.
     */
    public View onCreate(Activity activity, OnNavigationListener listener) {
        this.listener = listener;
        return new FrameLayout(activity);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        listener = null;
    }

    /** Leaving the guide ends it. */
    public void onBackPressed(boolean isNeedQuitDialog) {
        // isNeedQuitDialog is ignored: no dialog appears and the end is reported at once.
        if (listener != null) {
            listener.onNaviGuideEnd();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void setCustomizedLayerItems(List<CustomizedLayerItem> items) {
        customizedLayerItems = new ArrayList<>(items);
    }

    public List<CustomizedLayerItem> getCustomizedLayerItems() {
        return customizedLayerItems;
    }

    public void showCustomizedLayer(boolean show) {
        customizedLayerShown = show;
    }

    public boolean isCustomizedLayerShown() {
        return customizedLayerShown;
    }

    public void resetEndNodeInNavi(BNRoutePlanNode node) {
        endNode = node;
    }

    /** The end point set during guidance, or null. */
    public BNRoutePlanNode getEndNode() {
        return endNode;
    }

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    public static class CustomizedLayerItem {
        private final double longitude;
        private final double latitude;
        private final BNRoutePlanNode.CoordinateType coordinateType;
        private final Drawable icon;
        private final int alignType;

        public CustomizedLayerItem(double longitude, double latitude,
                                   BNRoutePlanNode.CoordinateType coordinateType, Drawable icon, int alignType) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.coordinateType = coordinateType;
            this.icon = icon;
            this.alignType = alignType;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public Drawable getIcon() {
            return icon;
        }
    }
}
