/*
 * Wraps the Baidu Map SDK calls the app uses: animating the map's zoom and centre, adding markers,
 * nearby and in-city POI searches, reverse geocoding, and formatting the distance between two
 * coordinates. Every method is static. The searches and geocoding send one SDK request each and
 * report back asynchronously through the small callback interfaces declared here, and each
 * listener is registered before its request is sent. The only shared static state is the last zoom
 * status and the index into the default nearby-search keywords, so calls made from different
 * screens advance the same keyword rotation.
 */
package cn.zaldarix.app.tools;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

public class BaiduMapHelper {

    private static final Object TAG = "BaiduMapHelper";
    private static List<PoiInfo> cachedPoiInfos = new ArrayList<>();

    /**
     * Set by zoomMap just before it animates. It carries only the requested zoom, with no target
     * point, and stays null until the first accepted zoom.
     */
    public static MapStatus lastMapStatus;

    /**
     * 缩放地图到zoomLevel对应的缩放级别.
     * @param baiduMap 百度地图对象.
     * @param zoomLevel: 地图的缩放级别.
     */
    public static void zoomMap(BaiduMap baiduMap, float zoomLevel) {
        // Only levels strictly between 2 and 19 are applied: 2 and 19 themselves are rejected,
        // while 18.5 passes. A rejected call logs and leaves both the map and lastMapStatus
        // unchanged.
        if (baiduMap == null || zoomLevel <= 2 || zoomLevel >= 19) {
            Logger2.error(TAG, "mBaiduMap is null or status is err; mBaiduMap = " + baiduMap
                                                                     + ", status = " + zoomLevel);
            return ;
        }
        lastMapStatus = new MapStatus.Builder().zoom(zoomLevel).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(lastMapStatus);
        baiduMap.animateMapStatus(update);
    }

    /**
     * 在百度地图上添加一个覆盖物.
     * @param baiduMap : 百度地图对象.
     * @param latitude: 覆盖物的纬度.
     * @param longitude: 覆盖物的经度.
     * @param resId : 覆盖物图标.
     * @param extraInfo : 覆盖物的数据.
     */
    public static Marker addMarker(
            BaiduMap baiduMap, final double latitude, final double longitude,
            final int resId, final Bundle extraInfo) {

        LatLng latLng = new LatLng(latitude, longitude);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(resId);
        // The anchor at (0.5, 1.0) puts the bottom-centre of the icon on the coordinate. The
        // marker is created hidden, so the caller has to make it visible, and zIndex 9 sets its
        // stacking order among overlays.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng).icon(icon).anchor(0.5f, 1.0f)
                .flat(true).visible(false)
                .zIndex(9);
        Marker marker = null;
        // With no map nothing is added and null is returned, so callers must handle a null marker.
        // The icon descriptor is still created from resId before this check.
        if (baiduMap == null || markerOptions == null)
            return marker;

        marker = (Marker) baiduMap.addOverlay(markerOptions);
        // The bundle is attached only when one is given, so a click handler can later read it back
        // from the marker.
        if (extraInfo != null) {
            marker.setExtraInfo(extraInfo);
        }
        return marker;
    }


    /**
     * 使地图居中显示某个点.
     * @param mapView : 百度地图对象.
     * @param latitude: 地图居中点的纬度.
     * @param longitude: 地图居中点的经度.
     */
    public static void centerMap(BaiduMap mapView, final double latitude, final double longitude) {
        // A latitude or longitude of zero or below is treated as unset and the call returns, so
        // points with a south latitude or a west longitude are never centred.
        if (latitude <= 0 || longitude <= 0) {
            Logger2.debug(TAG, "centerPoint() param : latitude or longitude is smaller than 0.");
            return;
        }

        LatLng latlng = new LatLng(latitude, longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(latlng).build());
        if (mapView == null || u == null) {
            Logger2.debug(TAG, "centerPoint param : mBaiduMap is null");
            return;
        }
        mapView.animateMapStatus(u);
    }

    /**
     * 检索LatLng附近的Poi点.
     * @param latLng : 检索的中心点.
     */
    public static void searchNearbyPois(final LatLng latLng, String keyword, final NearbyPoiCallback callback) {
        // A new search object is created for each call, and its listener is attached before the
        // request is sent so the response has a receiver.
        PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult result) {
                // Each response ends in exactly one callback. A null result, a not-found error,
                // any other error or a zero total all go to onNoResults, and only NO_ERROR with a
                // positive total delivers the list. The callback is used without a null check, so
                // it must be supplied.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    Logger2.debug(TAG, "当前检索没有任何内容");
                    callback.onNoResults();
                    return;
                }

                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> all = result.getAllPoi();
                    if (result.getTotalPoiNum() > 0) {
                        callback.onResults(all);
                    } else {
                        Logger2.debug(TAG, "当前检索出来到 数据量为0");
                        callback.onNoResults();
                    }
                } else {
                    callback.onNoResults();
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                Logger2.debug(TAG, "-----------位置检索,附近检索,poiDetailResult---------------");
                Logger2.debug(TAG, poiDetailResult.getAddress());
                Logger2.debug(TAG, poiDetailResult.getName());
                Logger2.debug(TAG, poiDetailResult.getType());
                Logger2.debug(TAG, poiDetailResult.getLocation().latitude + ", "
                                          + poiDetailResult.getLocation().longitude);
                Logger2.debug(TAG, "-----------位置检索,附近检索,poiDetailResult---------------");
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });

        // A null centre returns before any request is sent, so neither callback method fires for
        // it.
        if (latLng == null)
            return;

        Logger2.debug(TAG, "附近检索: 经纬度: " + latLng.latitude + "," + latLng.longitude);
        int pageCapacity = 20;
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(latLng);

        // Without a keyword the search asks for 5 results within 1000 m, using the next default
        // keyword. With a keyword it asks for 20 results within 5000 m. Both cases fetch only the
        // first page.
        if (StringUtils2.isEmpty(keyword)) {
            // 没有关键字时轮流使用默认关键字
            pageCapacity = 5;
            int searchRadius = 1000;
            // The index is advanced before it is used. Starting from 0, the first default search
            // uses SEARCH_KEYWORDS[1], the next ones use 2 and 3, and the fourth call wraps back
            // to 0. Because the index is static, all callers share the cycle.
            keywordIndex++;
            keywordIndex = keywordIndex >= SEARCH_KEYWORDS.length ? 0 : keywordIndex;
            Logger2.debug(TAG, "关键字:" + SEARCH_KEYWORDS[keywordIndex]);
            nearbySearchOption.keyword(SEARCH_KEYWORDS[keywordIndex]);
            nearbySearchOption.radius(searchRadius);
            nearbySearchOption.pageNum(0);
        } else {
            int searchRadius = 5000;
            nearbySearchOption.keyword(keyword);
            nearbySearchOption.radius(searchRadius);
            nearbySearchOption.pageNum(0);
        }
        nearbySearchOption.pageCapacity(pageCapacity);

        poiSearch.searchNearby(nearbySearchOption);
    }

    private static int searchCount;
    private static int keywordIndex;

    public static final String[] SHORT_SEARCH_KEYWORDS = {"交通设施", "房地产", "宾馆"};
    /**
     * The array cycled by searchNearbyPois when no keyword is given; its length sets where the
     * rotation index wraps to 0.
     */
    public static final String[] SEARCH_KEYWORDS = {"购物中心", "交通设施", "饭店", "旅游景点"};

    /**
     * Receives the outcome of searchNearbyPois; results holds the first page of POIs as the SDK
     * returned it.
     */
    public interface NearbyPoiCallback {
        void onResults(List<PoiInfo> results);
        void onNoResults();
    }

    /**
     * 在城市中检索poi点.
     * @param city : 城市名称.
     * @param keyword : 关键字.
     */
    public static void searchPoisInCity(String city, final String keyword,
                                        final PoiSearchCallback callback) {

        // Declared final so the listener can destroy it once the result is handled, which makes
        // each call's search object single-use.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult result) {

                Logger2.debug(TAG, "PoiResult : " + result.toString());
                // NO_ERROR with a positive total goes to onResults and every other outcome goes to
                // onNoResults. The request keyword is echoed back in both cases, so a caller with
                // several searches in flight can tell the answers apart.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<PoiInfo> all = result.getAllPoi();
                    if (result.getTotalPoiNum() > 0) {
                        callback.onResults(keyword, all);
                    } else {
                        Logger2.debug(TAG, "当前检索出来到 数据量为0");
                        Logger2.debug(TAG, "当前检索没有任何内容");
                        callback.onNoResults(keyword);
                    }
                } else {
                    Logger2.debug(TAG, "当前检索没有任何内容");
                    callback.onNoResults(keyword);
                }
                // Destroyed after either outcome of the POI result; a detail result does not
                // trigger destruction.
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                Logger2.debug(TAG, "poiDetailResult : " + poiDetailResult.toString());
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });

        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        citySearchOption.keyword(keyword);
        citySearchOption.city(city);
        citySearchOption.pageNum(0);
        // Only the first page of up to 10 POIs is requested.
        citySearchOption.pageCapacity(10);

        poiSearch.searchInCity(citySearchOption);
    }

    public interface PoiSearchCallback {
        void onNoResults(String requestKeyword);
        void onResults(String requestKeyword, List<PoiInfo> results);
    }

    /**
     * Sends one reverse-geocoding request for latLng. The callback is optional, and the original
     * latLng is handed back with either outcome so the caller can match the answer to the point it
     * asked about.
     */
    public static void reverseGeocode(final LatLng latLng, final ReverseGeoCodeCallback callback) {
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null) {
                    if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error other than NO_ERROR counts as no result. With a null
                // callback the response is only logged or dropped.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Logger2.debug(TAG, "反地理编码 ---> " + "没有检测到结果");
                    if (callback != null)
                        callback.onNoResult(latLng);
                } else {
                    if (callback != null) {
                        Logger2.debug(TAG, "=========反地理编码查询结果回调函数==========");
                        Logger2.debug(TAG, "latitude : " + result.getLocation().latitude);
                        Logger2.debug(TAG, "longitude : " + result.getLocation().longitude);
                        Logger2.debug(TAG, "addr : " + result.getAddress());
                        Logger2.debug(TAG, "BusinessCircle : " + result.getBusinessCircle());
                        Logger2.debug(TAG, "=========反地理编码查询结果回调函数==========");
                        callback.onResult(result, latLng);
                    }
                }
            }
        });

        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        ReverseGeoCodeOption location = option.location(latLng);
        geoCoder.reverseGeoCode(location);
    }

    public interface ReverseGeoCodeCallback {
        void onResult(ReverseGeoCodeResult result, LatLng latLng);
        void onNoResult(LatLng latLng);
    }

    /**
     * 格式化经纬度以计算的距离.
     */
    public static String formatDistance(double lat1, double lon1, double lat2, double lon2) {

        // If any coordinate is zero or below, the result is an empty string rather than a
        // distance.
        if (lat1 <= 0 || lon1 <= 0 || lat2 <= 0 || lon2 <= 0)
            return "";

        LatLng l1 = new LatLng(lat1, lon1);
        LatLng l2 = new LatLng(lat2, lon2);
        double distance = DistanceUtil.getDistance(l1, l2);
        DecimalFormat format = new DecimalFormat("0.00");
        boolean large = false;
        Logger2.debug(TAG, "计算出来的2个经纬度之间的距离: " + distance);
        // Distances above 1000 m switch to kilometres, while exactly 1000 stays in metres. For
        // example, 1234.567 m becomes "1.23公里", 1000 m becomes "1000.00米" and 850.4 m becomes
        // "850.40米".
        if (distance > 1000) {
            large = true;
            distance /= 1000;
        }
        StringBuilder distanceStr = new StringBuilder(format.format(distance));
        // A negative distance is replaced by the fixed text "0.0米".
        if (distance >= 0) {
            distanceStr.append(large ? "公里" : "米");
        } else {
            distanceStr = new StringBuilder("0.0" + "米");
        }
        return distanceStr.toString();
    }
}
