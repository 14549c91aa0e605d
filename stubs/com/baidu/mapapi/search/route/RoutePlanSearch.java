// Stand-in for the Baidu Maps SDK's RoutePlanSearch (a routing server; not rebuilt): answers a walking search with the straight route from start to end.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /** The answer goes, after this call returns, to the listener set at that time. */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result;
        if (option.from == null || option.to == null
                || option.from.getLocation() == null || option.to.getLocation() == null) {
            result = new WalkingRouteResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<WalkingRouteLine> lines = new ArrayList<>();
            lines.add(new WalkingRouteLine(option.from.getLocation(), option.to.getLocation()));
            result = new WalkingRouteResult(lines);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
