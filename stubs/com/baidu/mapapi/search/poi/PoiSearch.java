// Stand-in for the Baidu Maps SDK's PoiSearch (a search server; not rebuilt): searches the places a test has set, answering through its listener.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches the static list that setPlaces fills, shared by every instance, instead of querying
 * Baidu's servers as the SDK does; each search posts its page to the listener on the main looper,
 * and a destroyed instance drops it.
 */
public class PoiSearch {

    private static final List<PoiInfo> places = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    /** Sets the places the searches find (none by default). */
    public static void setPlaces(List<PoiInfo> list) {
        places.clear();
        if (list != null) {
            places.addAll(list);
        }
    }

    /** The places within radius metres of the point, nearest first. */
    public static List<PoiInfo> placesNear(final LatLng point, int radius) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : places) {
            if (place.location != null && DistanceUtil.getDistance(point, place.location) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location),
                        DistanceUtil.getDistance(point, b.location));
            }
        });
        return found;
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.location == null) {
            return false;
        }
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : placesNear(option.location, option.radius)) {
            if (matches(place, option.keyword)) {
                found.add(place);
            }
        }
        answer(found, option.pageNum, option.pageCapacity);
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo place : places) {
            boolean inCity = option.city == null || option.city.equals(place.city);
            if (inCity && matches(place, option.keyword)) {
                found.add(place);
            }
        }
        answer(found, option.pageNum, option.pageCapacity);
        return true;
    }

    public void destroy() {
        destroyed = true;
    }

    private static boolean matches(PoiInfo place, String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return true;
        }
        return (place.name != null && place.name.contains(keyword))
                || (place.address != null && place.address.contains(keyword));
    }

    private void answer(List<PoiInfo> found, int pageNum, int pageCapacity) {
        // Page 2 with capacity 10 over 25 matches gives items 20 to 25; a page past the end gives
        // an empty list, with the total still 25.
        int from = Math.min(pageNum * pageCapacity, found.size());
        int to = Math.min(from + pageCapacity, found.size());
        final PoiResult result = new PoiResult(new ArrayList<>(found.subList(from, to)), found.size());
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
