/*
 * Shows rental stations on a Baidu map and lists the cars at a chosen one. A location fix from
 * LocationManager2 calls loadCityInfo, whose response starts loadStations and loadRegionals, and
 * the stations are drawn as markers that each carry their StationMarksBean in an extra-info
 * bundle. A marker tap or the find button calls loadCarsAtStation, which fills the bottom panel,
 * redraws the markers with one highlighted, draws that station's fences and, through delayed
 * Handler messages, a walking route. The fields stations, selectedStation, nearestStation and
 * lastLocation and the flags useNearest and useLocation carry state between these asynchronous
 * steps.
 */
package cn.zaldarix.app.activity.divid;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.CarListAdapter;
import cn.zaldarix.app.adapter.HeaderWrapperAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.bean.CityInfo;
import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.DeviceUtil;
import cn.zaldarix.app.tools.LocationManager2;
import cn.zaldarix.app.tools.OrientationListener;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.map.baidu.BaiduMapRenderer;
import cn.zaldarix.app.tools.map.region.MarkerIconManager;
import cn.zaldarix.app.views.overlay.RouteOverlayManager;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Most fields are shared between network callbacks, location fixes and Handler messages, so each
 * callback sees whatever an earlier one left behind. baiduMap.clear() removes every overlay at
 * once (markers, fences, routes and regions), which is why nearly every path that clears the map
 * redraws the station markers right after.
 */
public class PayAfterMapActivity extends BaseActivity {
    /**是否在查找最近的有车网点**/
    private boolean useNearest = false;
    /**是否按当前定位位置加载**/
    private boolean useLocation = false;
    /**用一个列表保存车辆信息**/
    private List<CarListsBean> carLists;
    /**保存网点的基本信息**/
    private List<StationMarksBean> stations;
    /**有可用车辆的网点**/
    private List<StationMarksBean> stationsWithCars;
    /**城市信息**/
    private CityInfo cityInfo;
    /**获取网点的marker**/
    private List<Marker> stationMarkers;
    /**获取区域列表**/
    private List<RegionalBean> regionalList;
    /**屏幕百分比单位**/
    private int percentUnit;
    /**列表高度**/
    private int panelHeight = 0;
    /**距当前位置最近的网点**/
    private StationMarksBean nearestStation;
    /**底部车辆列表面板**/
    private PercentLinearLayout carListPanel;
    /**车辆、充电桩、车位数量**/
    private TextView totalCarsText, chargerText, parkerText;
    /**控制地图的的缩放**/
    private RelativeLayout.LayoutParams mapLayoutParams;
    /**充电桩父布局**/
    private PercentLinearLayout chargerParkLayout;
    /**地图**/
    private MapView mapView;
    /**
     * Obtained from mapView.getMap() in bindViews. Every marker, fence polygon, circle and route
     * overlay in this class is added to this object.
     */
    private BaiduMap baiduMap;
    /**步行路线搜索**/
    private RoutePlanSearch routePlanSearch = null;
    /**查找最近网点按钮**/
    private Button findButton;
    /**定位按钮**/
    private ImageView myLocImage, locMyselfImage;
    /**车辆列表**/
    private LinearLayoutManager layoutManager;
    /**
     * Gets a fresh layout manager and a fresh adapter each time showCarList runs, so the list
     * always holds only the cars of the latest response.
     */
    private RecyclerView carRecycler;
    /**定位所在城市名**/
    private String cityName;
    /**
     * Its click listener is set again in every showCarList call; the listener hides the panel,
     * drops the map's bottom margin and redraws the plain markers.
     */
    private PercentRelativeLayout dismissLayout;
    private Toolbar toolbar;
    private PercentLinearLayout toolbarLayout;
    private View separatorView;
    private PercentRelativeLayout carsLayout;
    /**
     * Made visible instead of carRecycler when the station returns an empty car list.
     */
    private PercentRelativeLayout noticeLayout;
    /**网点名称、距离、地址**/
    private TextView stationNameText, distanceText, addressText;
    /**
     * Handled in widgetClick: the first finishes the activity, the second opens
     * DividTimeRentalActivity2 with orderChargeType "1" and then finishes this one.
     */
    private TextView backToHomeView, toCarListView;
    /**定位监听**/
    public  LocationUpdateListener locationListener = new LocationUpdateListener();
    /**
     * startLocation always sets NORMAL before passing it to the map's location layer.
     */
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Replaced on each startLocation call after the previous client is stopped. It stays null
     * until startLocation first runs, so onStart and onStop skip it until then.
     */
    private LocationClient locationClient;
    /**
     * Feeds direction through its angle callback; started in initOrientation and onStart, stopped
     * in onStop.
     */
    private OrientationListener orientationSensor;
    /**
     * Written both by the LocationManager2 callback and by every LocationClient fix.
     * startNearbySearch, showWalkingRouteBetween and the request builders read it without a null
     * check, so they rely on at least one fix having arrived.
     */
    private BDLocation lastLocation;
    /**
     * Sensor angle truncated to whole degrees; passed as the heading of the location dot in
     * updateMyLocation.
     */
    private int direction = 0;
    /**
     * Cleared on the first LocationClient fix, which centres the camera at zoom 14. It is never
     * set back to true, so clients created later by startLocation do not recentre the map on their
     * own.
     */
    private boolean firstFix = true;
    /**
     * Set by startNearbySearch from lastLocation; MSG_ANIM3_FINDNEARESTMARK later uses it as the
     * start of the walking route.
     */
    private LatLng currentLatLng;
    /**
     * Index i holds the distance in metres to stationsWithCars.get(i), or to stations.get(i) when
     * no station has cars, so findNearestStation can map the smallest value back to a station by
     * position.
     */
    private List<Double> distances;
    /**
     * Straight-line metres from the route start to the target, truncated to int and shown in
     * distanceText.
     */
    private int distance;
    /**当前选中网点的id**/
    private String selectedStationId = "";
    /**
     * android.util.LruCache without a sizeOf override counts entries, so the 4 * 1024 * 1024 limit
     * is 4194304 icons rather than bytes.
     */
    private LruCache<String, BitmapDescriptor> bitmapCache;
    /**
     * Keyed by the car-count string only; every selected icon shares the same images, so the count
     * is the only thing that differs.
     */
    private LruCache<String, BitmapDescriptor> selectedBitmapCache;
    /**
     * Read by showCarList, by the non-nearest branch of loadCarsAtStation and by
     * MSG_ANIM4_SELECTMARK, so it must be set before loadCarsAtStation runs with useNearest false.
     */
    private StationMarksBean selectedStation;

    /**
     * Position of the last marker opened. A second tap at the same position does nothing;
     * toggleCarListPanel(false) resets both values to 0 so the same marker can be opened again.
     */
    private double lastLatitude = 0, lastLongitude = 0;
    /**
     * Camera animation length in milliseconds, used for every animateMapStatus call.
     */
    private int animDuration = 800;
    /**
     * Filled by ButterKnife.bind in onCreate and set back to null by ButterKnife.unbind in
     * onDestroy.
     */
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    /**
     * Pixel height of the status bar; only set on devices with translucent status support.
     */
    private int statusBarHeight;


    /**
     * ButterKnife.bind runs after super.onCreate, because v_status_bar has to be found in the
     * activity's view tree. The cast to LinearLayout.LayoutParams requires the placeholder's
     * parent to be a LinearLayout; resizing it to the status bar height pushes the content below
     * the translucent bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (DeviceUtil.isTranslucentStatusSupported()) {
            AppUtils.applyTranslucentStatus(this);
            statusBarHeight =AppUtils.getStatusBarHeight(this, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            v_status_bar.setLayoutParams(layoutParams);
        }

    }

    /**
     * SDKInitializer.initialize runs here, before the layout id is returned, because the Baidu SDK
     * has to be initialised before a layout containing a MapView is inflated.
     */
    @Override
    protected int getLayoutId() {
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_pay_after_map;
    }

    /**
     * bindViews must run first: setupListeners uses the view fields it assigns and would hit null
     * otherwise.
     */
    @Override
    public void initViews() {
        /**对相关view实例化控件**/
        bindViews();
        /**设置点击事件监听以及切换信息**/
        setupListeners();
    }

    /**
     * The two location icons differ: iv_locmyself also closes the car panel and zeroes the map
     * margin, while iv_myloc is only visible when the panel is hidden and just recentres.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            //两个loc图标
            case R.id.iv_locmyself:
                toggleCarListPanel(false);
                // A delay of 0 still posts to the queue, so scaleMap(false) runs after this click
                // has been handled and the panel's hide animation has started.
                handler.sendEmptyMessageDelayed(MSG_ANIM2_SCALE, 0);
                moveToMyLocation();
                break;
            case R.id.iv_myloc:
                moveToMyLocation();
                break;
            //查找最近的有车网点
            case R.id.btn_find:
                startNearbySearch();
                break;
            case R.id.tv_backtohome:
                finish();
                break;
            case R.id.tv_to_car_list:
                Bundle bundle = new Bundle();
                bundle.putString("orderChargeType","1");
                openActivityWithBundle(DividTimeRentalActivity2.class,bundle);
                finish();

                break;
        }
    }

    /**
     * 移动地图到当前定位位置并重新加载网点
     */
    private void moveToMyLocation() {
        // cityName stays null until the LocationManager2 callback has delivered a fix that
        // includes a city.
        if (cityName == null) {
            ToastUtil.show(getApplicationContext(), "获取位置失败！");
            return;
        }

        if (lastLocation == null || Double.valueOf(lastLocation.getLatitude()) == null || Double.valueOf(lastLocation.getLongitude()) == null) {
            ToastUtil.show(getApplicationContext(), "经纬度获取失败！");
            return;
        }

        // Recentres on the latest fix at zoom 14 before any reload, so the camera moves even if
        // the later requests fail.
        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

        MapStatus.Builder b1 = new MapStatus.Builder();
        b1.target(latLng).zoom(14.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(b1.build()), animDuration);

        // Without a chosen city, the stations already on screen were loaded around the user's fix,
        // so only the cached markers are redrawn and no new request is sent.
        if (StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {

            baiduMap.clear();

            drawStationMarkers();

            return;
        }
        baiduMap.clear();
        // A new LocationClient and listener are created on every call. The earlier client is
        // stopped before the new one starts.
        startLocation();

        // With a chosen city, the stations on screen belong to that city's centre. Setting
        // useLocation makes loadCityInfo and loadStations use the fix instead, reloads the
        // stations around the user and makes later marker taps draw a walking route. useLocation
        // is never reset to false.
        findButton.setVisibility(View.VISIBLE);
        if (lastLocation != null) {
            setDistanceVisible(true);

            useLocation = true;
            //去请求服务器获取城市信息
            loadCityInfo(lastLocation, null);
        } else {
            ToastUtil.show(getApplicationContext(), "location获取失败！");
            return;
        }
    }


    /**
     * 绘制路线
     * @param latLng
     */
    private void showWalkingRouteTo(LatLng latLng) {
        // Routes from latLng to nearestStation. The straight-line distance shown in distanceText
        // is computed locally, before the walking-route result arrives, so it is shown even when
        // no route is found.
        routePlanSearch = RoutePlanSearch.newInstance();
        WalkingRoutePlanOption walkingOption = new WalkingRoutePlanOption();
        PlanNode from = PlanNode.withLocation(latLng);
        PlanNode to = PlanNode.withLocation(new LatLng(Double.parseDouble(nearestStation.baiduLatitude), Double.parseDouble(nearestStation.baiduLongitude)));
        walkingOption.from(from);
        walkingOption.to(to);

        //获取两者之间的距离
        distance = (int) DistanceUtil.getDistance(latLng, new LatLng(Double.parseDouble(nearestStation.baiduLatitude), Double.parseDouble(nearestStation.baiduLongitude)));
        // Example: 850 m gives "850米"; exactly 1000 takes the first branch and gives "1000米"; 2345
        // m gives 2.345, which the "0.0" pattern formats as "2.3", so the text is "2.3公里".
        // Locale.US keeps the decimal separator a dot, so Double.parseDouble can read the
        // formatted string back.
        if (distance >= 0 && distance <= 1000) {
            distanceText.setText(distance + "米");
        } else if (distance >= 1000) {
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            double dis = Double.parseDouble(df.format(distance / 1000.0));
            distanceText.setText(dis + "公里");
        }
        routePlanSearch.walkingSearch(walkingOption);
       routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
           @Override
           public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
               // Only RESULT_NOT_FOUND counts as a failure here. Other results go on, but a null
               // route-line list ends the callback without a message. The first route line is
               // drawn, and zoomToSpan fits the camera to it.
               if (walkingRouteResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != walkingRouteResult.error) {
                   // The station marker click listener set in setupListeners stays in place.
                   routeOverlay = new RouteOverlayManager(baiduMap);

                   if (walkingRouteResult.getRouteLines() == null) {
                       return;
                   }
                   routeOverlay.setData(walkingRouteResult.getRouteLines().get(0));
                   routeOverlay.addToMap();
                   routeOverlay.zoomToSpan();

               } else {
                   ToastUtil.show(getApplicationContext(), "未搜索到路线!");
               }
           }

           @Override
           public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

           }

           @Override
           public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

           }

           @Override
           public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

           }

           @Override
           public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

           }

           @Override
           public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

           }
       });
    }


    /**
     * 显示行走路线
     */
    private void showWalkingRouteBetween(String lat, String lng) {
        // Same flow as showWalkingRouteTo, except the start is lastLocation and the end comes from
        // coordinate strings; MSG_ANIM4_SELECTMARK passes the selected station's coordinates.
        routePlanSearch = RoutePlanSearch.newInstance();
        WalkingRoutePlanOption walkingOption = new WalkingRoutePlanOption();
        LatLng location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        LatLng to = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        PlanNode from = PlanNode.withLocation(location);
        PlanNode toNode = PlanNode.withLocation(to);

        walkingOption.from(from);
        walkingOption.to(toNode);

        //获取两点之间的距离
        distance = (int) DistanceUtil.getDistance(location, to);
        if (distance >= 0 && distance <= 1000) {
            distanceText.setText(distance + "米");
        } else if (distance >= 1000) {
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            double dis = Double.parseDouble(df.format(distance / 1000.0));
            distanceText.setText(dis + "公里");
        }
        routePlanSearch.walkingSearch(walkingOption);
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                if (walkingRouteResult != null && SearchResult.ERRORNO.RESULT_NOT_FOUND != walkingRouteResult
                        .error) {
                    routeOverlay = new RouteOverlayManager(baiduMap);

                    if (walkingRouteResult.getRouteLines() == null) {
                        return;
                    }
                    routeOverlay.setData(walkingRouteResult.getRouteLines().get(0));
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                } else {
                    ToastUtil.show(getApplicationContext(), "未搜索到路线!");
                }
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });
    }


    /**
     * 查找离当前位置最近的网点
     *
     * @param latLng
     */
    private void findNearestStation(LatLng latLng) {
        // Requires computeDistances to have just filled distances in stationsWithCars order. When
        // no station has cars, the list is rebuilt over all stations, so the index then refers to
        // stations instead. Example: distances [420.0, 150.5, 980.0] gives a minimum of 150.5 at
        // index 1, so stationsWithCars.get(1) is chosen; on ties indexOf returns the first match.
        // Collections.min would throw on an empty list, but startNearbySearch has already returned
        // when stations is empty.
        Double nearest = 0.0;
        if (distances.size() == 0) {
            //没有有车的网点时，在全部网点中取距离最近的
            for (int i = 0; i < stations.size(); i++) {
                LatLng station = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
                double d = DistanceUtil.getDistance(latLng, station);
                distances.add(d);
            }
            nearest = Collections.min(distances);

            nearestStation = stations.get(distances.indexOf(nearest));
        } else {

            nearest = Collections.min(distances);

            nearestStation = stationsWithCars.get(distances.indexOf(nearest));

        }

        // useNearest makes the response handler and showCarList use nearestStation. No marker is
        // passed, because this path highlights the station through refreshMarkers instead of
        // updateMarkerCount.
        useNearest = true;

        loadCarsAtStation(nearestStation.stationId, null);
    }

    /**
     * 计算当前位置到各有车网点的距离
     */
    private void computeDistances(LatLng currentLatLnt) {
        // Reuses the list when it exists, so indices always start at 0 and match the fresh
        // stationsWithCars.
        if (distances == null) {
            distances = new ArrayList<>();
        } else {
            distances.clear();
        }

        for (int i = 0; i < stationsWithCars.size(); i++) {
            LatLng station = new LatLng(Double.parseDouble(stationsWithCars.get(i).baiduLatitude), Double.parseDouble(stationsWithCars.get(i).baiduLongitude));
            double d = DistanceUtil.getDistance(currentLatLnt, station);
            distances.add(d);
        }

        findNearestStation(currentLatLnt);
    }


    /**
     * Only looks views up; no listeners are attached here, so setupListeners has to run
     * afterwards.
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backToHomeView = (TextView) findViewById(R.id.tv_backtohome);
        toolbarLayout = (PercentLinearLayout) findViewById(R.id.pll_toolbar);
        toCarListView = (TextView) findViewById(R.id.tv_to_car_list);

        mapView = (MapView) findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        findButton = (Button) findViewById(R.id.btn_find);
        myLocImage = (ImageView) findViewById(R.id.iv_myloc);
        carListPanel = (PercentLinearLayout) findViewById(R.id.pll_car_list);
        dismissLayout = (PercentRelativeLayout) findViewById(R.id.prl_dismiss);
        stationNameText = (TextView) findViewById(R.id.tv_station_name);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        separatorView = (View) findViewById(R.id.v_seperator);
        addressText = (TextView) findViewById(R.id.tv_address);
        carsLayout = (PercentRelativeLayout) findViewById(R.id.prl_cars);
        noticeLayout = (PercentRelativeLayout) findViewById(R.id.pll_notice);
        carRecycler = (RecyclerView) findViewById(R.id.my_recycler);
        locMyselfImage = (ImageView) findViewById(R.id.iv_locmyself);
        // Fresh WRAP_CONTENT params replace the map's layout params whenever scaleMap runs. Only
        // the bottom margin is ever set.
        mapLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Layout for the parking-space and charger counts that showChargerInfo fills or hides.
        chargerParkLayout = (PercentLinearLayout) findViewById(R.id.pll_car_charger_park);
        totalCarsText = (TextView) findViewById(R.id.tv_cars_total);

        chargerText = (TextView) findViewById(R.id.tv_chargers_parkers_1);
        parkerText = (TextView) findViewById(R.id.tv_chargers_parkers_2);

    }
    /**
     * initScreenUnit runs first because showCarList sizes the panel from percentUnit. This
     * activity is registered as the click listener for the five buttons and icons.
     */
    private void setupListeners() {
        initScreenUnit();
        ToolbarHelper.setupToolbar(this,toolbar,R.string.map_cars);
        toCarListView.setOnClickListener(this);
        backToHomeView.setOnClickListener(this);
        findButton.setOnClickListener(this);
        myLocImage.setOnClickListener(this);
        locMyselfImage.setOnClickListener(this);


        // Hides the zoom buttons and turns off the tilt gesture, so the map stays flat and
        // top-down.
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

        // Only acts while the car panel is open. clear() also removes the route, fences and
        // highlighted icon, then the plain markers are redrawn and the panel closes. POI taps
        // return false and are left to the map's default handling.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (carListPanel.getVisibility() == View.VISIBLE) {
                    baiduMap.clear();
                    if (stations != null) {
                        drawStationMarkers();
                    }
                    toggleCarListPanel(false);
                    handler.sendEmptyMessageDelayed(MSG_ANIM2_SCALE, 0);
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // Every branch returns true, so the map never handles marker taps itself. The highlighted
        // icon added by updateMarkerCount and the route overlay markers carry no "station" bundle,
        // so tapping them ends at the null checks.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                if (marker.getPosition().latitude == lastLatitude && marker.getPosition().longitude == lastLongitude) {
                    lastLatitude = marker.getPosition().latitude;
                    lastLongitude = marker.getPosition().longitude;
                    return true;
                }

                Bundle bundle = marker.getExtraInfo();

                if (bundle == null) {
                    return true;
                }

                // The bundle holds the StationMarksBean that drawStationMarkers, refreshMarkers or
                // drawStations attached to this marker.
                selectedStation = (StationMarksBean) bundle.getSerializable("station");

                if (selectedStation == null) {
                    return true;
                }

                if (selectedStation.stationId == null) {
                    return true;
                }

                // Clears the nearest-search mode so the response and the panel use
                // selectedStation; the position is stored after the request is sent, so a repeated
                // tap is ignored while it loads.
                useNearest = false;
                loadCarsAtStation(selectedStation.stationId, marker);
                lastLatitude = marker.getPosition().latitude;
                lastLongitude = marker.getPosition().longitude;
                return true;
            }
        });

        // An empty region list is treated as no regions by getStationIcon and getSelectedIcon
        // until loadRegionals replaces it. markerIconManager is created before
        // startLocationService, so location callbacks that draw regions find it set.
        regionalList = new ArrayList<>();
        markerIconManager = new MarkerIconManager(new BaiduMapRenderer(baiduMap));
        initOrientation();
        startLocationService();
    }


    /**
     * 开启定位图层和定位客户端
     */
    private void startLocation() {
        // The true argument shows the heading on the location dot, and null keeps the SDK's
        // default icon. Coordinates are requested as bd09ll so they match the map. The scan span
        // of 1000 ms asks for a new fix about once per second, each delivered to locationListener.
        baiduMap.setMyLocationEnabled(true);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, null));

        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

    }


    /**
     * 更新地图标记信息
     *
     * @param marker
     * @param count
     */
    private void updateMarkerCount(Marker marker, int count) {

        // A station matches only when its coordinate string equals the text form of the marker's
        // double, for example "30.5" matches 30.5 but "30.50" does not; the matched entry's
        // avaliableCarNum becomes the new count.
        if (marker == null) {
            return;
        }

        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).baiduLatitude.equals(marker.getPosition().latitude + "")
                    && stations.get(i).baiduLongitude.equals(marker.getPosition().longitude + "")) {
                stations.get(i).avaliableCarNum = count + "";
            }
        }

        // The replacement marker uses the highlighted icon with the same anchor and z-index, but
        // no extra-info bundle, so the marker click listener ignores taps on it.
        Bundle stationBundle = marker.getExtraInfo();
        StationMarksBean statioBean = (StationMarksBean) stationBundle.getSerializable("station");
        //移除地图当中的网点信息
        marker.remove();
        LatLng latLng = new LatLng(Double.parseDouble(statioBean.baiduLatitude), Double.parseDouble(statioBean.baiduLongitude));
        BitmapDescriptor d = getSelectedIcon(count+"");
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.icon(d);
        options.anchor(0.5f, 1);
        options.flat(true);
        options.visible(true);
        options.zIndex(9);

        baiduMap.addOverlay(options);

    }

    private MarkerIconManager markerIconManager;

    /**
     * Integer division, for example a 1080 px wide screen gives percentUnit 10; showCarList uses
     * it for 25-unit rows.
     */
    private void initScreenUnit() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //获取百分比屏幕大小
        percentUnit = displayMetrics.widthPixels / 100;
    }

    /**
     * 获取网点下的车辆列表
     *
     * @param stationId
     * @param curMarker
     */
    private void loadCarsAtStation(String stationId, final Marker curMarker) {

        // The dialog cannot be cancelled, so the screen stays blocked until one of the three
        // callbacks dismisses it. businessType "3" and showRegionalCar "1" are sent as fixed
        // values. Without a chosen city the user's fix is sent, otherwise the chosen city's
        // centre, so lastLocation must be set in the first case.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
        String url = ApiUrls.STATION_CAR_LIST;
        Map<String, String> map = new HashMap<>();
        map.put("businessType", "3");
        map.put("stationId", stationId);
        map.put("showRegionalCar","1");
        if (StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {
            map.put("longitude", lastLocation.getLongitude() + "");
            map.put("latitude", lastLocation.getLatitude() + "");
        } else {
            //使用所选城市的经纬度
            map.put("longitude", MyApplication.currentCity.longitude + "");
            map.put("latitude", MyApplication.currentCity.latitude + "");
        }
        NetHelper.send(this, url, map, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.debug("carlist", response);
                loadingDialog.dismiss();
                //解析网点下的车辆列表
                carLists = JsonUtil.parseList(response, CarListsBean[].class);

                // showCarList runs before the null check because it is where a null list is
                // reported to the user.
                showCarList(carLists);
                if (carLists == null) {
                    return;
                }



                // Looks for the nearest station among stationMarkers, the markers from the first
                // drawStations call, by comparing parsed coordinates, and only on a match clears
                // the map, highlights that station and records its id. The route message is posted
                // after 500 ms either way and starts from currentLatLng.
                if (useNearest) {
                    for (int i = 0; i < stationMarkers.size(); i++) {
                        if (stationMarkers.get(i).getPosition().latitude == Double.parseDouble(nearestStation.baiduLatitude) && stationMarkers.get(i).getPosition().longitude == Double.parseDouble(nearestStation.baiduLongitude)) {
                            baiduMap.clear();
                            refreshMarkers(nearestStation, carLists.size());
                            selectedStationId = nearestStation.stationId;
                        }
                    }
                    handler.sendEmptyMessageDelayed(MSG_ANIM3_FINDNEARESTMARK, 500);
                } else {


                    // Redraws the plain markers, then replaces the tapped one with the highlighted
                    // icon. A walking route is drawn only when the user's position is the
                    // reference, that is after moveToMyLocation or when no city is chosen; while
                    // browsing a chosen city no route is drawn.
                    baiduMap.clear();
                    drawStationMarkers();
                    selectedStationId = selectedStation.stationId;
                    updateMarkerCount(curMarker, carLists.size());


                    if (useLocation) {
                        handler.sendEmptyMessageDelayed(MSG_ANIM4_SELECTMARK, 500);
                    } else {


                        if (StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {
                            handler.sendEmptyMessageDelayed(MSG_ANIM4_SELECTMARK, 500);
                        }
                    }
                }

                // Fences are added after every clear() above, so they stay on the map together
                // with the markers.
                drawFences(selectedStationId);
            }

            // Server-reported failure: the markers are redrawn and code:info is shown, while the
            // panel keeps its current state.
            @Override
            public void onResponseWithCookie(String code, String info) {
                loadingDialog.dismiss();
                baiduMap.clear();
                drawStationMarkers();
                ToastUtil.show(getApplicationContext(), code + ":" + info);

            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                baiduMap.clear();
                drawStationMarkers();
                ToastUtil.show(getApplicationContext(), "获取网点失败！");
            }
        });
    }
    /**显示网点下的车辆列表**/
    private void showCarList(final List<CarListsBean> carList) {
        // A null list leaves the panel, header and map margin unchanged.
        if (carList == null) {
            ToastUtil.show(getApplicationContext(), "获取车辆列表失败！");
            return;
        }


        // Asks for 400 extra pixels of layout, so rows just outside the visible part are laid out
        // ahead of scrolling.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }

        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置recylerView 的manager
        carRecycler.setLayoutManager(layoutManager);
        //建立自定义adapter
        CarListAdapter carListAdapter = new CarListAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (carList.get(position).carId == null) {
                    ToastUtil.show(getApplicationContext(), "获取车辆详情失败！");
                    return;
                }

                Intent intent = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                intent.putExtra("carId", carList.get(position).carId);
                intent.putExtra("regionalId", carList.get(position).regionalId);
                intent.putExtra("comboId", "");
                intent.putExtra("businessType", "3");
                startActivity(intent);
            }
        });
        // The header wrapper holds the car adapter, and the cars are added to that adapter's own
        // list before notifyDataSetChanged refreshes the rows.
        HeaderWrapperAdapter headerAdapter = new HeaderWrapperAdapter<CarListsBean>(carListAdapter, carRecycler);
        carRecycler.setAdapter(headerAdapter);
        carListAdapter.getCarList().addAll(carList);
        carListAdapter.notifyDataSetChanged();

        // The header shows the station the cars were loaded for, chosen by the same useNearest
        // flag the response handler used.
        if (useNearest) {
            //显示网点名称和地址
            stationNameText.setText(nearestStation.stationName);
            addressText.setText(nearestStation.stationAddress);
            showChargerInfo(nearestStation.parkingNum, nearestStation.avaliableParkingNum, nearestStation.chargingPileNum);
        } else {

            stationNameText.setText(selectedStation.stationName);
            addressText.setText(selectedStation.stationAddress);
            showChargerInfo(selectedStation.parkingNum, selectedStation.avaliableParkingNum, selectedStation.chargingPileNum);
        }


        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toggleCarListPanel(false);
                handler.sendEmptyMessageDelayed(MSG_ANIM2_SCALE, 0);

                baiduMap.clear();
                drawStationMarkers();
            }
        });

        // The cast requires carsLayout's parent to be a LinearLayout. Each row takes 25 units plus
        // a fixed 30 px, capped at three rows. Example with percentUnit 10: 0 or 1 car gives 280
        // px, 2 cars give 530 px, 3 or more give 780 px. panelHeight is kept so scaleMap can use
        // it as the map's bottom margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) carsLayout.getLayoutParams();
        if (carList.size() == 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            carRecycler.setVisibility(View.GONE);
            panelHeight = percentUnit * 25 * 1 + 30;
            layoutParams.height = percentUnit * 25 * 1 + 30;
        } else if (carList.size() == 1) {
            noticeLayout.setVisibility(View.GONE);
            carRecycler.setVisibility(View.VISIBLE);
            panelHeight = percentUnit * 25 * 1 + 30;
            layoutParams.height = percentUnit * 25 * 1 + 30;
        } else if (carList.size() == 2) {
            noticeLayout.setVisibility(View.GONE);
            carRecycler.setVisibility(View.VISIBLE);
            panelHeight = percentUnit * 25 * 2 + 30;
            layoutParams.height = percentUnit * 25 * 2 + 30;
        } else if (carList.size() >= 3) {
            noticeLayout.setVisibility(View.GONE);
            carRecycler.setVisibility(View.VISIBLE);
            panelHeight = percentUnit * 25 * 3 + 30;
            layoutParams.height = percentUnit * 25 * 3 + 30;
        }
        carsLayout.setLayoutParams(layoutParams);

        // If the panel is already open, only the margin changes. Otherwise the panel animates in
        // first and the margin follows 600 ms later.
        if (carListPanel.getVisibility() == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(MSG_ANIM1_MAP, 0);
        } else if (carListPanel.getVisibility() == View.GONE) {
            toggleCarListPanel(true);
            handler.sendEmptyMessageDelayed(MSG_ANIM1_MAP, 600);
        }
    }


    /**
     * 显示充电桩信息
     *
     * @param parkingNum
     * @param avaliableParkingNum
     * @param chargingPileNum
     */
    private void showChargerInfo(String parkingNum, String avaliableParkingNum, String chargingPileNum) {
        // Every view is made visible and emptied first, since the previous station may have hidden
        // one of them.
        chargerParkLayout.setVisibility(View.VISIBLE);
        parkerText.setVisibility(View.VISIBLE);
        chargerText.setVisibility(View.VISIBLE);

        parkerText.setText("");
        chargerText.setText("");
        // With neither count known the whole row is hidden. Otherwise totalCarsText shows the size
        // of carLists from the latest response, not a station field.
        if (parkingNum == null && chargingPileNum == null) {
            chargerParkLayout.setVisibility(View.GONE);
            return;
        } else {
            chargerParkLayout.setVisibility(View.VISIBLE);
            totalCarsText.setText("x " + carLists.size());
        }

        // Example: parkingNum "20", avaliableParkingNum "5", chargingPileNum "8" gives "空位 5" and
        // "x 8". With only the charger count, the charger icon is moved onto parkerText and
        // chargerText is hidden; with only the parking count, just the free spaces are shown.
        if (parkingNum != null && chargingPileNum != null) {
            parkerText.setText("空位 " + avaliableParkingNum);
            chargerText.setText("x " + chargingPileNum);
        } else if (parkingNum == null && chargingPileNum != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.chargers_total);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            parkerText.setCompoundDrawables(drawable, null, null, null);
            parkerText.setText("x " + chargingPileNum);
            chargerText.setVisibility(View.GONE);
        } else if (parkingNum != null && chargingPileNum == null) {
            parkerText.setText("空位 " + avaliableParkingNum);
            chargerText.setVisibility(View.GONE);
        }
    }

    /**
     * 根据车辆面板是否显示调整地图底部边距
     * @param isSelectedThanCurrent
     */
    private void scaleMap(boolean isSelectedThanCurrent) {
        // true sets the bottom margin to panelHeight, so the map ends above the open panel; false
        // sets it to 0. The same WRAP_CONTENT params object is reused for every call.
        if (mapLayoutParams == null || mapView == null) {
            Logger2.error(TAG, "scaleMap() fail, layoutParams is null or mMapView is null");
            return;
        }
        if (isSelectedThanCurrent) {
            mapLayoutParams.setMargins(0, 0, 0, panelHeight);
        } else {
            mapLayoutParams.setMargins(0, 0, 0, 0);
        }
        mapView.setLayoutParams(mapLayoutParams);

    }


    /**绘制地图上的标识*/
    private void drawStationMarkers() {
        // Regions are drawn before the markers. Unlike drawStations, this does not refill
        // stationMarkers, so that list keeps the markers from the first draw after loadStations.
        // Each marker gets a "station" bundle for the marker click listener.
        if (regionalList != null) {
            markerIconManager.drawRegions(regionalList);
        }
        if (stations == null) {
            ToastUtil.show(getApplicationContext(), "未获取到网点信息！");
            return;
        }
        for (int i = 0; i < stations.size(); i++) {

            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));

            BitmapDescriptor d = getStationIcon(stations.get(i).avaliableCarNum, stations.get(i).stationId, stations.get(i).stationType);


            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(d);
            options.anchor(0.5f, 1);
            options.flat(true);
            options.visible(true);
            options.zIndex(9);

            Marker marker = (Marker) baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));

            marker.setExtraInfo(bundle);

        }
    }


    /**
     * 重绘网点标识，并把给定网点显示为选中状态
     *
     * @param stationBean
     */
    private void refreshMarkers(StationMarksBean stationBean, int carListCount) {

        // First writes the new count into the station at the same coordinate strings, then draws
        // every station, using the highlighted icon for that one; the count written there is what
        // later redraws show. stations has to be loaded already.
        if (regionalList != null) {
            markerIconManager.drawRegions(regionalList);
        }
        for (int k = 0; k < stations.size(); k++) {
            if (stations.get(k).baiduLatitude.equals(stationBean.baiduLatitude)
                    && stations.get(k).baiduLongitude.equals(stationBean.baiduLongitude)) {
                stations.get(k).avaliableCarNum = carListCount + "";
            }
        }

        for (int i = 0; i < stations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
            BitmapDescriptor d;
            if (stations.get(i).baiduLatitude.equals(stationBean.baiduLatitude) && stations.get(i).baiduLongitude.equals(stationBean.baiduLongitude)) {
                d = getSelectedIcon(carListCount + "");

            } else {
                d = getStationIcon(stations.get(i).avaliableCarNum, stations.get(i).stationId, stations.get(i).stationType);
            }

            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(d);
            options.anchor(0.5f, 1);
            options.flat(true);
            options.visible(true);
            options.zIndex(9);

            Marker marker = (Marker) baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));

            marker.setExtraInfo(bundle);

        }

    }


    private RouteOverlayManager routeOverlay = null;




    /**
     * 地图缩放与路线绘制的消息
     */
    private final static int MSG_ANIM1_MAP = 0x01;//展示列表的mapView
    private final static int MSG_ANIM2_SCALE = 0x02;//缩小列表mapView
    private final static int MSG_ANIM3_FINDNEARESTMARK = 0x03;
    private final static int MSG_ANIM4_SELECTMARK = 0x04;
    /**
     * Created during activity construction, so it posts to the main thread. Posting with delays
     * lets the map margin change and route drawing run after the panel animations have started.
     * MSG_ANIM3 and MSG_ANIM4 read currentLatLng and selectedStation only when the message is
     * handled.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //动画类别
                case MSG_ANIM1_MAP:
                    scaleMap(true);
                    break;
                case MSG_ANIM2_SCALE:
                    scaleMap(false);
                    break;
                case MSG_ANIM3_FINDNEARESTMARK:
                    showWalkingRouteTo(currentLatLng);
                    break;
                case MSG_ANIM4_SELECTMARK:
                    showWalkingRouteBetween(selectedStation.baiduLatitude, selectedStation.baiduLongitude);
                    break;
            }
        }
    };

    /**
     * 显示和隐藏 底部车辆面板
     *
     * @param isVisible
     */
    private void toggleCarListPanel(boolean isVisible) {
        // Opening swaps the toolbar and iv_myloc for the panel, and on supported devices sets the
        // light status bar flag (dark status icons). Closing restores them and clears the
        // last-opened marker position. The map's bottom margin is not changed here; callers post
        // MSG_ANIM1_MAP or MSG_ANIM2_SCALE for that.
        if (isVisible) {
            carListPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popshow_anim));
            carListPanel.setVisibility(View.VISIBLE);
            myLocImage.setVisibility(View.GONE);
            toolbarLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_hiddem_anim));
            toolbarLayout.setVisibility(View.GONE);

            if (DeviceUtil.isTranslucentStatusSupported()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View
                        .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        } else {
            carListPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pophidden_anim));
            carListPanel.setVisibility(View.GONE);
            myLocImage.setVisibility(View.VISIBLE);
            toolbarLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_show_anim));
            toolbarLayout.setVisibility(View.VISIBLE);
            if (DeviceUtil.isTranslucentStatusSupported()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                        .SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            lastLatitude = 0;
            lastLongitude = 0;
        }
    }

    /**初始化方向传感器**/
    private void initOrientation() {
        // Only the latest angle is kept; it reaches the map when the next location fix calls
        // updateMyLocation.
        orientationSensor = new OrientationListener(getApplicationContext());
        orientationSensor.setOnAngleListener(new OrientationListener.AngleListener() {
            @Override
            public void onAngleChanged(float angle) {
                direction = (int) angle;
            }
        });
        orientationSensor.startListening();
    }

    /**
     * 设置定位的监听
     */
    private void startLocationService() {

        // Without a chosen city, the continuous LocationClient is started and city info is loaded
        // around the fix. With a chosen city, the find button and distance text are hidden and the
        // map centres on that city's stored coordinates, which are also sent to loadCityInfo. A
        // fix without a city name stops here with a message.
        LocationManager2.getInstance(getApplication()).setLocationCallback(new LocationManager2.LocationCallback() {
            @Override
            public void onLocated(BDLocation location) {
                lastLocation = location;
                cityName = location.getCity();

                if (cityName == null) {
                    ToastUtil.show(getApplicationContext(), "获取位置失败！");
                    return;
                }
                if (StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {

                    startLocation();

                    loadCityInfo(location, null);
                    return;
                }
                findButton.setVisibility(View.GONE);

                LatLng latLng = new LatLng(MyApplication.currentCity.latitude, MyApplication.currentCity.longitude);
                MapStatus.Builder b2 = new MapStatus.Builder();
                b2.target(latLng).zoom(14.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(b2.build()), animDuration);

                loadCityInfo(null, latLng);
                setDistanceVisible(false);

            }

            @Override
            public void onLocateFailed() {
                ToastUtil.show(getApplicationContext(), "获取地理位置失败！");
            }
        });
    }

    /**
     * 设置距离是否可见
     *
     * @param b
     */
    private void setDistanceVisible(boolean b) {
        // Toggles the distance text and its separator together.
        if (b) {
            distanceText.setVisibility(View.VISIBLE);
            separatorView.setVisibility(View.VISIBLE);
            return;
        }
        distanceText.setVisibility(View.GONE);
        separatorView.setVisibility(View.GONE);
    }


    /**
     * 根据经纬度获取城市信息
     *
     * @param latLng
     */
    private void loadCityInfo(BDLocation locationData, LatLng latLng) {
        // Coordinates are chosen in this order: the fix when useLocation is set, the chosen city's
        // latLng when a city is chosen, otherwise the fix again. Callers pass null for the
        // argument they do not use, so the branch taken must read the non-null one. A successful
        // response starts the station and region requests side by side; they finish independently.
        String url = ApiUrls.CITY_INFO;
        Map<String, String> map = new HashMap<>();
        if (useLocation) {
            map.put("longitude", locationData.getLongitude() + "");
            map.put("latitude", locationData.getLatitude() + "");
        } else if (!StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {
            map.put("longitude", latLng.longitude + "");
            map.put("latitude", latLng.latitude + "");
        } else {
            map.put("longitude", locationData.getLongitude() + "");
            map.put("latitude", locationData.getLatitude() + "");
        }

        NetHelper.send(this, url, map, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.debug("cityinfo",response);
                cityInfo = JsonUtil.parseObject(response, CityInfo.class);
                loadStations(cityInfo.cityId);
                loadRegionals(cityInfo.cityId);
            }

            @Override
            public void onResponseWithCookie(String code, String info) {
                ToastUtil.show(getApplicationContext(), code + ":" + info);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(getApplicationContext(), "获取城市信息失败！");
            }
        });
    }


    /**
     * 加载区域信息
     */
    private void loadRegionals(String currentCityId) {
        // Sent with the application context. An empty response keeps the previous region list.
        // Regions are drawn straight away, without clearing the markers already on the map.
        Map<String, String> params = new HashMap<>();
        params.put("cityId", currentCityId);
        NetHelper.send(getApplicationContext(), ApiUrls.REGIONAL_LIST, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils2.isEmpty(response)) {
                    regionalList = JsonUtil.parseList(response, RegionalBean[].class);
                    markerIconManager.drawRegions(regionalList);
                }
            }

            @Override
            public void onResponseWithCookie(String code, String info) {
                if (!StringUtils2.isEmpty(info)) {
                    ToastUtil.show(getApplicationContext(), info);
                }
            }
        });
    }

    /**
     * 加载网点信息
     *
     * @param currentCityId
     */

    private void loadStations(String currentCityId) {
        // Uses the same coordinate order as loadCityInfo but reads lastLocation and the chosen
        // city directly rather than the arguments. A parsed list replaces stations and is drawn
        // without clearing the map first; a null parse only shows a message.
        String url = ApiUrls.STATION_LIST;
        Map<String, String> map = new HashMap<>();
        map.put("cityId", currentCityId);
        map.put("showRegionalStation", "1");
        if (useLocation) {
            map.put("longitude", lastLocation.getLongitude() + "");
            map.put("latitude", lastLocation.getLatitude() + "");
        } else if (!StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {
            //设置当前的城市
            map.put("longitude", MyApplication.currentCity.longitude + "");
            map.put("latitude", MyApplication.currentCity.latitude + "");
        } else {//没有所选城市时，使用当前定位的经纬度
            map.put("longitude", lastLocation.getLongitude() + "");
            map.put("latitude", lastLocation.getLatitude() + "");
        }
        //请求网点列表
        NetHelper.send(
                this, url, map, new NoOpCallback() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("stations:::",s);
                        stations = JsonUtil.parseList(s, StationMarksBean[].class);
                        if (stations == null) {
                            ToastUtil.show(getApplicationContext(), "没有获取到网点");

                            return;
                        }
                        drawStations(stations);
                    }

                    @Override
                    public void onResponseWithCookie(String errorCode, String msg) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtil.show(getApplicationContext(), "获取网点失败！");
                    }
                }
        );
    }


    /**
     * 获取并绘制站点对应区域
     *
     * @param stationId
     */
    private void drawFences(String stationId) {

        // For each enclosure of the matching station, type 2 draws a circle centred on the first
        // coordinate with its radius truncated to whole metres, and type 3 draws a polygon through
        // every coordinate in order; other types are skipped. Both shapes use a 5 px stroke.
        for (int i = 0; i < stations.size(); i++) {
            if (stations.get(i).stationId.equals(stationId)) {

                if (stations.get(i).appEnclosureVoList == null || stations.get(i).appEnclosureVoList.size() == 0) {
                    continue;
                }

                for (int j = 0; j < stations.get(i).appEnclosureVoList.size(); j++) {
                    // 2.圆形，3.多边形
                    if (stations.get(i).appEnclosureVoList.get(j).type == 2) {
                        OverlayOptions options = new CircleOptions()
                                .center(new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lat, stations.get(i).appEnclosureVoList.get(j).coordVOs.get(0).lng))
                                .radius((int) stations.get(i).appEnclosureVoList.get(j).radius)
                                .fillColor(0x208FBE3D)
                                .stroke(new Stroke(5, 0x908FBE3D));
                        baiduMap.addOverlay(options);
                    } else if (stations.get(i).appEnclosureVoList.get(j).type == 3) {
                        List<LatLng> latLngs = new ArrayList<>();
                        for (int k = 0; k < stations.get(i).appEnclosureVoList.get(j).coordVOs.size(); k++) {
                            latLngs.add(new LatLng(stations.get(i).appEnclosureVoList.get(j).coordVOs.get(k).lat, stations.get(i).appEnclosureVoList.get(j).coordVOs.get(k).lng));
                        }

                        OverlayOptions options = new PolygonOptions()
                                .points(latLngs)
                                .stroke(new Stroke(5, 0x908FBE3D))
                                .fillColor(0x208FBE3D);
                        baiduMap.addOverlay(options);
                    }

                }
            }
        }
    }

    /**
     * 开始附近搜索
     */
    private void startNearbySearch() {
        // Keeps the stations whose count string is not exactly "0". For example, counts "3", "0",
        // "1" keep the first and third. The result is then measured from the latest fix.
        if (stations == null || stations.size() == 0) {
            ToastUtil.show(getApplicationContext(), "未获取到网点信息");
            return;
        }
        if (stationsWithCars == null) {
            stationsWithCars = new ArrayList<>();
        } else {
            stationsWithCars.clear();
        }
        for (int i = 0; i < stations.size(); i++) {
            if (!stations.get(i).avaliableCarNum.equals("0")  ) {
                stationsWithCars.add(stations.get(i));

            }
        }
        currentLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

        computeDistances(currentLatLng);
    }


    /**
     * The parameter is the freshly parsed list. Unlike drawStationMarkers, each new marker is also
     * stored in stationMarkers, which loadCarsAtStation searches when looking for the nearest
     * station.
     */
    private void drawStations(List<StationMarksBean> stations) {

        if (stationMarkers == null) {
            stationMarkers = new ArrayList<>();
        } else {
            stationMarkers.clear();
        }
        for (int i = 0; i < stations.size(); i++) {
            LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));

            BitmapDescriptor d = getStationIcon(stations.get(i).avaliableCarNum, stations.get(i).stationId, stations.get(i).stationType);


            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            options.icon(d);
            options.isPerspective();
            options.anchor(0.5f, 1f);
            options.flat(true);
            options.visible(true);
            options.zIndex(9);

            Marker marker = (Marker) baiduMap.addOverlay(options);
            Bundle bundle = new Bundle();
            bundle.putSerializable("station", stations.get(i));

            marker.setExtraInfo(bundle);

            stationMarkers.add(marker);
        }
    }

    /**
     * Example key: count "5", type "1" with regions loaded gives "5_1_true". A miss inflates the
     * marker layout, picks the zero or normal images, applies the regional style only when the
     * station has cars and regions are loaded, renders the view into a descriptor and caches it.
     */
    private BitmapDescriptor getStationIcon(String count, String stationId, String stationType) {
        BitmapDescriptor descriptor = null;
        if (bitmapCache == null) {
            bitmapCache = new LruCache(1024 * 1024 * 4);
        }
        // Lookups and stores use a key built from the count, the station type and whether regions
        // are loaded, since the icon depends on all three.
        String key = count + "_" + stationType + "_" + (regionalList != null && regionalList.size() > 0);
        descriptor = bitmapCache.get(key);
        if (descriptor == null) {
            View marker = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView) findViewIn(marker, R.id.tv);
            tv.setText(count);
            ImageView iv = (ImageView) findViewIn(marker, R.id.iv_car_station);
            if (count.equals("0")) {//没有可用车辆的
                iv.setImageResource(R.drawable.station_zero);
                tv.setBackgroundResource(R.drawable.circle_zero);
            } else {
                iv.setImageResource(R.drawable.station);
                tv.setBackgroundResource(R.drawable.circle);

            }

            //直接在这里加载区域下网点信息，不用网络加载
            if (!count.equals("0")) {///车辆有，才需要加载区域，没有车辆就不加载区域了
                if (regionalList != null && regionalList.size() > 0) {
                    markerIconManager.applyRegionalStyle(iv, tv, stationType);
                }
            }

            descriptor = BitmapDescriptorFactory.fromView(marker);
            bitmapCache.put(key, descriptor);
            Logger2.debug("bitmapsize", "bitmapMap 的大小 : " + bitmapCache.size());
        }
        return descriptor;
    }


    /**
     * Always uses the highlighted images; when regions are loaded the regional style is applied
     * with the fixed type "3". The cache key is the count alone.
     */
    private BitmapDescriptor getSelectedIcon(String count) {

        BitmapDescriptor descriptor = null;
        if (selectedBitmapCache == null) {
            selectedBitmapCache = new LruCache(1024 * 1024 * 4);
        }
        descriptor = selectedBitmapCache.get(count);
        if (descriptor == null) {
            View marker = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView) findViewIn(marker, R.id.tv);
            tv.setText(count);
            ImageView iv = (ImageView) findViewIn(marker, R.id.iv_car_station);
            iv.setImageResource(R.drawable.station_selected);
            tv.setBackgroundResource(R.drawable.circle_selected);

            if (regionalList != null && regionalList.size() > 0) {
                markerIconManager.applyRegionalStyle(iv, tv, "3");
            }

            descriptor = BitmapDescriptorFactory.fromView(marker);
            selectedBitmapCache.put(count, descriptor);
            Logger2.debug("bitmapsize", "bitmapMap 的大小 : " + selectedBitmapCache.size());
        }
        return descriptor;
    }

    /**
     * Called for each LocationClient fix. After onDestroy sets mapView to null, later fixes are
     * dropped. Every fix updates lastLocation and the location dot, while only the first one moves
     * the camera.
     */
    public class LocationUpdateListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                //百度地图返回当前位置
                if (mapView == null) {
                    return;
                }
                lastLocation = bdLocation;
                updateMyLocation(bdLocation);
                if (firstFix) {
                    firstFix = false;
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus.Builder b5 = new MapStatus.Builder();
                    b5.target(latLng).zoom(14.0f);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(b5.build()), animDuration);
                }
            }

        }

    }

    /**
     * The fix's radius becomes the accuracy circle and the latest sensor direction becomes the
     * heading.
     */
    private void updateMyLocation(BDLocation bdLocation) {
        MyLocationData locationData = new MyLocationData.Builder()
                .accuracy(bdLocation.getRadius())
                .direction(direction)
                .latitude(bdLocation.getLatitude())
                .longitude(bdLocation.getLongitude())
                .build();
        baiduMap.setMyLocationData(locationData);
    }


    /**
     * Turns the location layer, client and sensor back on after onStop, before the superclass
     * call; on the first start the client is still null and is skipped.
     */
    @Override
    protected void onStart() {
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(true);
        }

        if (locationClient != null) {
            locationClient.start();
        }

        if (orientationSensor != null) {
            orientationSensor.startListening();
        }

        super.onStart();
    }

    /**
     * Mirrors onStart, so no fixes or sensor updates arrive while the activity is not visible.
     */
    @Override
    protected void onStop() {
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }

        if (locationClient != null) {
            locationClient.stop();
        }

        if (orientationSensor != null) {
            orientationSensor.stopListening();
        }

        super.onStop();
    }

    /**
     * Back first closes an open car panel, dropping the map margin and redrawing the plain
     * markers; only a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (carListPanel.getVisibility() == View.VISIBLE) {
            toggleCarListPanel(false);
            handler.sendEmptyMessageDelayed(MSG_ANIM2_SCALE, 0);
            baiduMap.clear();
            drawStationMarkers();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * The map view is destroyed and then set to null, so LocationUpdateListener drops any fix
     * still delivered afterwards; the route search is released only if a route was ever requested.
     */
    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        if (locationClient != null) {
            locationClient.stop();
        }
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
        super.onDestroy();
    }
}
