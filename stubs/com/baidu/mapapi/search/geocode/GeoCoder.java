// Stand-in for the Baidu Maps SDK's GeoCoder (a geocoding server; not rebuilt): answers a reverse geocode from the asked point and the places a test has set.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;
import java.util.Locale;

public class GeoCoder {

    /** Places within this many metres count as nearby. */
    private static final int NEARBY_RADIUS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * The result carries the asked point and the places near it, nearest first; the address and
     * city are the nearest place's, or the point's coordinates as text when no place is near.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result;
        if (option.location == null) {
            result = new ReverseGeoCodeResult(null, null, null, null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            List<PoiInfo> nearby = PoiSearch.placesNear(option.location, NEARBY_RADIUS);
            String address;
            String city;
            if (nearby.isEmpty()) {
                address = String.format(Locale.US, "%.6f, %.6f", option.location.latitude, option.location.longitude);
                city = "";
            } else {
                address = nearby.get(0).address;
                city = nearby.get(0).city;
            }
            result = new ReverseGeoCodeResult(option.location, address, city, nearby);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
