/*
 * Shows car-sharing stations on a Google map around the user and lets them browse the cars at one
 * station. onStart connects a GoogleApiClient, and the connection starts fused location updates.
 * The first fix after the map is ready centres the camera and runs a request chain: city info
 * first, then the station list, which places one tagged marker per station. Tapping a marker, or
 * the find button's nearest-station search, fetches that station's cars and slides up a list
 * panel. The panel's height also sets the map's bottom margin through the handler. Shared fields
 * such as selectedMarker, cars, stations and distance carry state between these steps.
 */
package cn.zaldarix.app.activity.divid;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.ToastUtil;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.CarListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CarListsBean;
import cn.zaldarix.app.bean.CityInfo;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.app.net.HttpHelper;
import cn.zaldarix.app.net.Callback;
import cn.zaldarix.app.tools.ViewFinder;
import cn.zaldarix.dashengchuxing.R;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mobstat.StatService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//地图找车
public class PayAfterGoogleMapActivity extends FragmentActivity implements View.OnClickListener, LocationListener {

    /**
     * Assigned in the map-ready callback. If the map fragment is not found, it stays null.
     */
    private GoogleMap mMap;
    @Bind(R.id.pll_toolbar)
    PercentLinearLayout pll_toolbar;
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_backtohome)
    TextView tv_backtohome;
    @Bind(R.id.tv_to_car_list)
    TextView tv_to_car_list;
    @Bind(R.id.pll_car_list)
    PercentLinearLayout pll_car_list;
    /**
     * Two icon caches keyed by the car-count text, one for normal icons and one for selected
     * icons. The icon builders create them lazily on first use.
     */
    private LruCache<String, BitmapDescriptor> markerIconCache;
    private LruCache<String, BitmapDescriptor> selectedMarkerIconCache;
    @Bind(R.id.iv_locmyself)
    ImageView iv_locmyself;
    @Bind(R.id.prl_dismiss)
    PercentRelativeLayout prl_dismiss;
    @Bind(R.id.tv_station_name)
    TextView tv_station_name;
    @Bind(R.id.tv_distance)
    TextView tv_distance;
    @Bind(R.id.v_seperator)
    View v_seperator;
    @Bind(R.id.tv_address)
    TextView tv_address;
    @Bind(R.id.prl_cars)
    PercentRelativeLayout prl_cars;
    @Bind(R.id.pll_notice)
    PercentRelativeLayout pll_notice;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.pll_map)
    PercentLinearLayout pll_map;
    @Bind(R.id.iv_myloc)
    ImageView iv_myloc;
    @Bind(R.id.btn_find)
    Button btn_find;
    /**
     * Cars from the most recent station request. hideCarList uses its size for the icon it
     * restores.
     */
    private List<CarListsBean> cars;
    /**
     * Set only on API 21 and above. Otherwise it keeps its default of 0.
     */
    private int statusBarHeight;
    private LinearLayoutManager layoutManager;
    private com.google.android.gms.location.LocationRequest locationRequest;
    private GoogleApiClient apiClient;
    private Location currentLocation;
    /**
     * One percent of the screen width in pixels. It is the unit for the car panel height and the
     * map's bottom margin.
     */
    private int unit = 0;
    /**
     * A single params object reused by updateMapPadding for every margin change to pll_map.
     */
    private RelativeLayout.LayoutParams mapLayoutParams;
    /**
     * Only onLocationChanged clears this flag and nothing sets it back. The city-and-station load
     * chain therefore runs once per activity instance.
     */
    private boolean firstLocation = true;
    /**
     * Station list from the last successful station request. The find button's search reads it.
     */
    private List<StationMarksBean> stations;
    /**
     * Computed by showCarList from the car count and applied to the map when the handler receives
     * message 1.
     */
    private int bottomMargin = 0;
    /**
     * Markers are added in the same order as stations. The list is created only when a non-empty
     * station list arrives.
     */
    private List<Marker> markers;
    /**
     * The marker whose station is currently shown in the car panel. Its tag is the station bean.
     */
    private Marker selectedMarker = null;
    /**
     * Distance in whole metres from the last known location to the shown station, or 0 when no
     * location is known. showCarList formats it.
     */
    private int distance = 0;
    /**
     * Overwritten by each getLastLocation lookup. It may be null when the fused provider has no
     * fix.
     */
    private Location lastLocation;
    private LatLng myLatLng;
    /**
     * Message 1 shrinks the map by bottomMargin and message 2 restores full height. For example,
     * showCarList posts 1 after opening the panel and hideCarList posts 2.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateMapPadding(true);
                    break;
                case 2:
                    updateMapPadding(false);
                    break;
            }
        }
    };

    /**
     * availableStations and distances are parallel lists. The distance at index i belongs to the
     * station at index i, and pickNearestStation relies on that.
     */
    private List<StationMarksBean> availableStations;
    private List<Double> distances;
    private StationMarksBean nearestStation;

    /**
     * Views are bound before initViews because initViews reads the bound fields immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_after_google_map);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // setStatusBarColor exists only from API 21, so the transparent bar and its spacer are set
        // up only there.
        if (Build.VERSION.SDK_INT >= 21) {
            setTransparentStatusBar();
            // Argument 0 selects the status-bar height. The spacer view v_status_bar is sized to
            // it so content starts below the bar that the layout now draws under.
            statusBarHeight = getSystemBarHeight(0);
            LinearLayout.LayoutParams statusBarParams = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams();
            statusBarParams.height = statusBarHeight;
            v_status_bar.setLayoutParams(statusBarParams);
        }
        initScreenUnit();
        //地图容器的margin
        mapLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_backtohome.setOnClickListener(this);
        tv_to_car_list.setOnClickListener(this);
        iv_myloc.setOnClickListener(this);
        btn_find.setOnClickListener(this);
        iv_locmyself.setOnClickListener(this);
        //获取地图对象
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                // mMap stays null until this callback runs. A location fix that arrives earlier is
                // skipped; later fixes are used.
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    PayAfterGoogleMapActivity.this.mMap = googleMap;
                    mMap.setMyLocationEnabled(true);
                    mMap.getUiSettings().setZoomControlsEnabled(true);
                    // Each tap selects a station and loads its cars. The tapped marker gets the
                    // selected icon only after that request succeeds.
                    mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Before switching, the previous selection gets its normal icon back,
                            // built from the car count stored in its tag.
                            if (selectedMarker != null) {
                                selectedMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createMarkerIcon(((StationMarksBean) selectedMarker.getTag()).avaliableCarNum).getBitmap()));
                            }
                            selectedMarker = marker;
                            loadCarsForSelectedStation();
                            // Returning true consumes the tap, so the map's default marker
                            // handling does not run.
                            return true;
                        }
                    });
                    //隐藏车辆列表
                    mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            if (pll_car_list.getVisibility() == View.VISIBLE) {
                                hideCarList();
                            }
                        }
                    });
                }
            });
        }
        //初始化location request
        createLocationRequest();
        //初始化api client
        if (apiClient == null) {
            // Only a location API is added. The connection itself is opened in onStart, and
            // success starts updates.
            apiClient = new GoogleApiClient.Builder(PayAfterGoogleMapActivity.this).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    startLocationUpdates();
                }

                @Override
                public void onConnectionSuspended(int i) {

                }
            }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {

                }
            }).addApi(LocationServices.API).build();
        }
    }

    private void initScreenUnit() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer division drops the remainder. For example, 1080 px gives a unit of 10, and 1079
        // px gives 10 as well.
        unit = displayMetrics.widthPixels / 100;
    }

    //更新地图的底部margin
    private void updateMapPadding(boolean open) {
        //展开车辆列表
        if (open) {
            // bottomMargin is the panel height computed by showCarList, so the map's area ends
            // above the panel.
            mapLayoutParams.setMargins(0, 0, 0, bottomMargin);
        }
        //收起车辆列表
        else {
            mapLayoutParams.setMargins(0, 0, 0, 0);
        }
        // Reassigning the params makes the layout apply the new margin.
        pll_map.setLayoutParams(mapLayoutParams);
    }

    /**
     * Needs selectedMarker set first, as the marker click listener does. The station to query
     * comes from that marker's tag.
     */
    private void loadCarsForSelectedStation() {
        final StationMarksBean bean = (StationMarksBean) selectedMarker.getTag();
        if (bean == null) {
            ToastUtil.show(getApplicationContext(), "获取网点车辆失败！");
            return;
        }
        //获取网点车辆
        final LoadingDialog loadingDialog = new LoadingDialog(PayAfterGoogleMapActivity.this);
        loadingDialog.showDialog();
        // businessType is sent as "3" and the coordinates are sent as their string form. The
        // detail screen receives the same businessType.
        String url = ApiUrls.STATION_CAR_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("businessType", "3");
        params.put("stationId", bean.stationId);
        params.put("longitude", bean.baiduLongitude + "");
        params.put("latitude", bean.baiduLatitude + "");
        HttpHelper.request(PayAfterGoogleMapActivity.this, url, params, new Callback() {
            @Override
            public void onSuccess(String result) {
                Logger2.log("carlist", result);
                loadingDialog.dismissDialog();
                // A null parse result ends the flow with a toast. An empty list still shows the
                // panel, with its no-cars notice.
                cars = JsonUtil.parseList(result, CarListsBean[].class);
                if (cars == null) {
                    ToastUtil.show(getApplicationContext(), "车辆列表为null！");
                    return;
                }
                //移动聚焦到选中的网点
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedMarker.getPosition(), 14.0F), 400, null);
                //根据车辆数更新网点图标
                selectedMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createSelectedMarkerIcon(cars.size() + "").getBitmap()));
                ((StationMarksBean) selectedMarker.getTag()).avaliableCarNum = cars.size() + "";
                //网点距离
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                // Distance is measured from the last known location to the marker and truncated to
                // whole metres, so 999.7 becomes 999. Without a fix it is 0 and the panel shows
                // 0米.
                if (lastLocation != null) {
                    distance = (int) distanceMeters(lastLocation.getLatitude(), lastLocation.getLongitude(), selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
                } else {
                    distance = 0;
                }
                //显示车辆列表
                showCarList(cars, bean);
            }

            @Override
            public void onFail(String code, String msg) {
                // Every outcome closes the loading dialog, so a failed request does not leave it
                // on screen.
                loadingDialog.dismissDialog();
                ToastUtil.show(getApplicationContext(), code + ":" + msg);
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissDialog();
                ToastUtil.show(getApplicationContext(), "error!");
            }
        });
    }

    /**
     * Needs nearestStation from pickNearestStation and markers from addStationMarkers. Otherwise
     * it follows the same steps as the marker-tap load.
     */
    private void loadCarsForNearestStation() {
        //获取网点车辆
        final LoadingDialog loadingDialog = new LoadingDialog(PayAfterGoogleMapActivity.this);
        loadingDialog.showDialog();
        String url = ApiUrls.STATION_CAR_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("businessType", "3");
        params.put("stationId", nearestStation.stationId);
        params.put("longitude", nearestStation.baiduLongitude + "");
        params.put("latitude", nearestStation.baiduLatitude + "");
        HttpHelper.request(PayAfterGoogleMapActivity.this, url, params, new Callback() {
            @Override
            public void onSuccess(String result) {
                Logger2.log("carlist", result);
                loadingDialog.dismissDialog();
                cars = JsonUtil.parseList(result, CarListsBean[].class);
                if (cars == null) {
                    ToastUtil.show(getApplicationContext(), "车辆列表为null！");
                    return;
                }
                //移动聚焦到选中的网点
                LatLng latLng = new LatLng(Double.parseDouble(nearestStation.baiduLatitude), Double.parseDouble(nearestStation.baiduLongitude));
                // The camera moves to the station's own coordinates, parsed from the bean's
                // strings.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0F), 400, null);
                // The marker is found by exact coordinate match, which works because markers were
                // built from the same parsed strings. If several markers share a position, the
                // last one in the list wins.
                for (int i = 0; i < markers.size(); i++) {
                    if (markers.get(i).getPosition().latitude == Double.parseDouble(nearestStation.baiduLatitude) &&
                            markers.get(i).getPosition().longitude == Double.parseDouble(nearestStation.baiduLongitude)) {
                        selectedMarker = markers.get(i);
                    }
                }
                //根据车辆数更新网点图标
                selectedMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createSelectedMarkerIcon(cars.size() + "").getBitmap()));
                ((StationMarksBean) selectedMarker.getTag()).avaliableCarNum = cars.size() + "";
                //网点距离
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                if (lastLocation != null) {
                    distance = (int) distanceMeters(lastLocation.getLatitude(), lastLocation.getLongitude(), selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude);
                } else {
                    distance = 0;
                }
                //显示车辆列表
                showCarList(cars, nearestStation);
            }

            @Override
            public void onFail(String code, String msg) {
                // Failures on this path only close the dialog.
                loadingDialog.dismissDialog();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissDialog();
            }
        });
    }

    /**
     * Rebuilds the panel for one station: a new layout manager and adapter, the station's text, a
     * height that depends on the car count, and the open or refresh of the panel.
     */
    private void showCarList(final List<CarListsBean> cars, final StationMarksBean bean) {
        if (cars == null) {
            ToastUtil.show(getApplicationContext(), "获取车辆列表失败！");
            return;
        }
        //初始化车辆列表recycler和adapter
        layoutManager = new LinearLayoutManager(PayAfterGoogleMapActivity.this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 400 extra pixels beyond the visible area, so nearby rows are ready
                // before they scroll in.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        CarListAdapter adapter = new CarListAdapter(PayAfterGoogleMapActivity.this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A car without an id cannot open the detail screen. A toast is shown instead.
                if (cars.get(position).carId == null) {
                    ToastUtil.show(getApplicationContext(), "获取车辆详情失败！");
                } else {
                    Intent carDetailIntent = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                    carDetailIntent.putExtra("carId", cars.get(position).carId);
                    // comboId is passed empty and businessType "3", matching the station-list
                    // request.
                    carDetailIntent.putExtra("comboId", "");
                    carDetailIntent.putExtra("businessType", "3");
                    startActivity(carDetailIntent);
                }
            }
        });
        my_recycler.setAdapter(adapter);
        adapter.getCarList().addAll(cars);
        adapter.notifyDataSetChanged();
        //显示网点的具体信息
        tv_station_name.setText(bean.stationName);
        tv_address.setText(bean.stationAddress);
        // Up to 1000 is shown in metres, so 1000 reads 1000米. Above that it is shown in kilometres
        // with one decimal: 1234 becomes 1.234, formatted as "1.2", shown as 1.2公里. A negative
        // value sets no text.
        if (distance >= 0 && distance <= 1000) {
            tv_distance.setText(distance + "米");
        } else if (distance >= 1000) {
            // Locale.US keeps a dot as the decimal separator, so Double.parseDouble can read the
            // formatted text back.
            NumberFormat formater = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
            tv_distance.setText(Double.parseDouble(formater.format(distance / 1000.0)) + "公里");
        }
        prl_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCarList();
            }
        });
        LinearLayout.LayoutParams carParent = (LinearLayout.LayoutParams) prl_cars.getLayoutParams();
        // Panel height is 25 units per car, capped at three rows. With unit 10, one car gives 250
        // px, two give 500 px and five give 750 px. No cars still gives 250 px, holding the notice
        // instead of the list.
        if (cars.size() == 0) {
            //没有车辆 显示提示
            pll_notice.setVisibility(View.VISIBLE);
            my_recycler.setVisibility(View.GONE);
            bottomMargin = unit * 25 * 1;
            carParent.height = unit * 25 * 1;
        } else if (cars.size() == 1) {
            pll_notice.setVisibility(View.GONE);
            my_recycler.setVisibility(View.VISIBLE);
            bottomMargin = unit * 25 * 1;
            carParent.height = unit * 25 * 1;
        } else if (cars.size() == 2) {
            pll_notice.setVisibility(View.GONE);
            my_recycler.setVisibility(View.VISIBLE);
            bottomMargin = unit * 25 * 2;
            carParent.height = unit * 25 * 2;
        } else if (cars.size() >= 3) {
            pll_notice.setVisibility(View.GONE);
            my_recycler.setVisibility(View.VISIBLE);
            bottomMargin = unit * 25 * 3;
            carParent.height = unit * 25 * 3;
        }
        // The same value also goes into bottomMargin, keeping the map's margin equal to the panel
        // height.
        prl_cars.setLayoutParams(carParent);
        //调整地图的底部margin
        if (pll_car_list.getVisibility() == View.VISIBLE) {
            //车辆列表已经处于展开状态
            handler.sendEmptyMessageDelayed(1, 0);
        } else if (pll_car_list.getVisibility() == View.GONE) {
            //车辆列表正处于收起状态
            animateCarList(true);
            // When the panel was hidden, it starts sliding in now, and the map margin changes 600
            // ms later. An already open panel is resized immediately.
            handler.sendEmptyMessageDelayed(1, 600);
        }
    }

    /**
     * Location.distanceBetween writes the ellipsoidal distance in metres into the first array
     * slot. The float is widened to double on return.
     */
    public double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        float[] distance = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
        return distance[0];
    }

    /**
     * The car panel and the toolbar swap places. Showing the panel hides the toolbar and hiding it
     * brings the toolbar back, each with its own animation.
     */
    private void animateCarList(boolean isShow) {
        if (isShow) {
            pll_car_list.setAnimation(AnimationUtils.loadAnimation(this, R.anim.popshow_anim));
            pll_car_list.setVisibility(View.VISIBLE);
            pll_toolbar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_hiddem_anim));
            pll_toolbar.setVisibility(View.GONE);
        } else {
            pll_car_list.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pophidden_anim));
            pll_car_list.setVisibility(View.GONE);
            pll_toolbar.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_show_anim));
            pll_toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets content draw behind a transparent status bar. It uses API 21 calls, which is why
     * initViews calls it only on 21 and above.
     */
    public void setTransparentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flag);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = Color.TRANSPARENT;
        window.setStatusBarColor(color);
    }

    /**
     * 0 asks for the status-bar height and 1 for the navigation-bar height. getIdentifier returns
     * only a resource id, and getDimensionPixelSize turns that id into pixels for this display.
     */
    public int getSystemBarHeight(int sbh) {
        int height = 0;
        if (sbh == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            height = resourceId;
        } else if (sbh == 1) {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            height = resourceId;
        }
        return getResources().getDimensionPixelSize(height);
    }

    private void createLocationRequest() {
        locationRequest = new com.google.android.gms.location.LocationRequest();
        // Updates are requested every 10 s, accepted as often as every 5 s, and at high accuracy.
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Called from onConnected. This activity is the listener, so fixes arrive in
     * onLocationChanged.
     */
    private void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, PayAfterGoogleMapActivity.this);
    }

    private void stopLocationUpdates() {
        // Removal is attempted only on a connected client. onPause may run when no connection was
        // made.
        if (apiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    /**
     * Only the first non-null fix that arrives once the map is ready is acted on. It centres the
     * map and starts the city-then-stations load chain. Later fixes are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
        //第一次定位时显示位置并加载城市信息
        if (firstLocation && location != null && mMap != null) {
            LatLng presentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(presentLocation, 14.0F));
            currentLocation = location;
            firstLocation = false;
            // currentLocation is stored before the request because loadCityInfo and loadStations
            // both read it.
            loadCityInfo();
        }
    }

    /**
     * First step of the load chain. It resolves the city for the current location, and success
     * feeds its cityId into loadStations.
     */
    private void loadCityInfo() {
        String url = ApiUrls.CITY_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("longitude", currentLocation.getLongitude() + "");
        params.put("latitude", currentLocation.getLatitude() + "");
        HttpHelper.request(PayAfterGoogleMapActivity.this, url, params, new Callback() {
            @Override
            public void onSuccess(String result) {
                Logger2.log("cityinfo", result);
                CityInfo cityInfo = JsonUtil.parseObject(result, CityInfo.class);
                loadStations(cityInfo.cityId);
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtil.show(getApplicationContext(), code + ":" + msg);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(getApplicationContext(), "获取城市信息失败！");
            }
        });
    }

    /**
     * Second step. It requests the city's stations near the current location, stores them in
     * stations for the search, and places their markers.
     */
    private void loadStations(String cityId) {
        String url = ApiUrls.STATION_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("cityId", cityId);
        params.put("longitude", currentLocation.getLongitude() + "");
        params.put("latitude", currentLocation.getLatitude() + "");
        HttpHelper.request(PayAfterGoogleMapActivity.this, url, params, new Callback() {
            @Override
            public void onSuccess(String result) {
                Logger2.log("stations", result);
                stations = JsonUtil.parseList(result, StationMarksBean[].class);
                addStationMarkers(stations);
            }

            @Override
            public void onFail(String code, String msg) {
                ToastUtil.show(getApplicationContext(), code + ":" + msg);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(getApplicationContext(), "获取网点失败！");
            }
        });
    }

    /**
     * An empty or null list only shows a toast, leaving markers as it was. Otherwise each station
     * gets one marker, whose icon shows its available-car count.
     */
    private void addStationMarkers(List<StationMarksBean> stations) {
        if (stations == null || stations.size() == 0) {
            ToastUtil.show(this, "您所在的区域没有网点！");
        } else {
            markers = new ArrayList<>();
            for (int i = 0; i < stations.size(); i++) {
                LatLng latLng = new LatLng(Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude));
                // The icon is rendered by the Baidu map library's fromView. Its bitmap is then
                // wrapped in a Google Maps descriptor.
                com.google.android.gms.maps.model.BitmapDescriptor bitmapDescriptor = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createMarkerIcon(stations.get(i).avaliableCarNum).getBitmap());
                Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor));
                // The tag links the marker to its station bean. Taps, searches and icon restores
                // read station data and the stored car count from it.
                marker.setTag(stations.get(i));
                markers.add(marker);
            }
        }
    }

    //创建站点的消息气泡
    private BitmapDescriptor createMarkerIcon(String carNum) {
        //创建bitmap缓存
        if (markerIconCache == null) {
            // With LruCache's default entry size of one, this limit counts entries, not bytes.
            markerIconCache = new LruCache<>(1024 * 1024 * 4);
        }
        //从缓存获取Bitmap
        BitmapDescriptor bitmap = markerIconCache.get(carNum);
        // Icons are rendered once per distinct count text. For example, all stations showing "2"
        // reuse one cached icon.
        if (bitmap == null) {
            //加载气泡布局
            View markerView = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView) ViewFinder.find(markerView, R.id.tv); //气泡上显示文字
            tv.setText(carNum);
            ImageView iv = (ImageView) ViewFinder.find(markerView, R.id.iv_car_station);
            //可调车数为0
            if (carNum.equals("0")) {
                // Only the exact text "0" selects the empty-station drawables. Any other text,
                // even "00", gets the normal look.
                iv.setImageResource(R.drawable.station_zero);
                tv.setBackgroundResource(R.drawable.circle_zero);
            } else {
                //可调车数不为0
                iv.setImageResource(R.drawable.station);
                tv.setBackgroundResource(R.drawable.circle);
            }
            bitmap = BitmapDescriptorFactory.fromView(markerView);
            markerIconCache.put(carNum, bitmap);
            Logger2.log("bitmapsize", "bitmapMap 的大小 : " + markerIconCache.size());
        }
        return bitmap;
    }

    //创建站点的消息气泡
    private BitmapDescriptor createSelectedMarkerIcon(String carNum) {
        //创建bitmap缓存
        if (selectedMarkerIconCache == null) {
            // A separate cache is needed because the same count key maps to a differently styled
            // icon here.
            selectedMarkerIconCache = new LruCache<>(1024 * 1024 * 4);
        }
        //从缓存获取Bitmap
        BitmapDescriptor bitmap = selectedMarkerIconCache.get(carNum);
        if (bitmap == null) {
            //加载气泡布局
            View markerView = View.inflate(this, R.layout.item_station_marker, null);
            TextView tv = (TextView) ViewFinder.find(markerView, R.id.tv); //气泡上显示文字
            tv.setText(carNum);
            ImageView iv = (ImageView) ViewFinder.find(markerView, R.id.iv_car_station);
            // Selected icons use one style whatever the count, unlike the normal icon's zero case.
            iv.setImageResource(R.drawable.station_selected);
            tv.setBackgroundResource(R.drawable.circle_selected);
            bitmap = BitmapDescriptorFactory.fromView(markerView);
            selectedMarkerIconCache.put(carNum, bitmap);
            Logger2.log("bitmapsize", "bitmapMap 的大小 : " + selectedMarkerIconCache.size());
        }
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the five views registered in initViews.
        switch (view.getId()) {
            case R.id.tv_backtohome:
                finish();
                break;
            case R.id.tv_to_car_list:
                Bundle bundle = new Bundle();
                // The rental list screen is opened with orderChargeType "1", and this map screen
                // then finishes.
                bundle.putString("orderChargeType", "1");
                Intent intent_rentalNow = new Intent(this, DividTimeRentalActivity2.class);
                intent_rentalNow.putExtras(bundle);
                startActivity(intent_rentalNow);
                finish();
                break;
            case R.id.iv_myloc:
                moveToMyLocation();
                break;
            case R.id.btn_find:
                // Starts the nearest-station search: filter, then measure distances, pick the
                // nearest, and load its cars.
                filterStationsWithCars();
                break;
            case R.id.iv_locmyself:
                moveToMyLocation();
                // Recentres on the user and closes the car panel. hideCarList also resets the
                // selected marker's icon.
                hideCarList();
                break;
        }
    }

    /**
     * Keeps stations whose stored count text is not "0". Counts updated by earlier car loads are
     * included, because those loads write into the same beans.
     */
    private void filterStationsWithCars() {
        if (stations == null || stations.size() == 0) {
            ToastUtil.show(getApplicationContext(), "未获取到网点信息");
            return;
        }
        if (availableStations == null) {
            availableStations = new ArrayList<>();
        } else {
            availableStations.clear();
        }
        //过滤出不为0的网点
        for (int i = 0; i < stations.size(); i++) {
            if (!stations.get(i).avaliableCarNum.equals("0")) {
                availableStations.add(stations.get(i));
            }
        }
        computeDistances();
    }

    /**
     * Rebuilds distances for the filtered stations from the last known location. Without a fix it
     * stops with a toast, and no station is picked.
     */
    private void computeDistances() {
        if (distances == null) {
            distances = new ArrayList<>();
        } else {
            distances.clear();
        }
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation == null) {
            ToastUtil.show(getApplicationContext(), "计算距离失败！");
            return;
        }
        for (int i = 0; i < availableStations.size(); i++) {
            distances.add(distanceMeters(lastLocation.getLatitude(), lastLocation.getLongitude(), Double.parseDouble(availableStations.get(i).baiduLatitude), Double.parseDouble(availableStations.get(i).baiduLongitude)));
        }
        pickNearestStation();
    }

    private void pickNearestStation() {
        // An empty list means no station has cars. The nearest station overall is then chosen, so
        // the panel opens with its no-cars notice.
        if (distances.size() == 0) {
            //所有网点都没有可调车辆
            for (int i = 0; i < stations.size(); i++) {
                distances.add(distanceMeters(lastLocation.getLatitude(), lastLocation.getLongitude(), Double.parseDouble(stations.get(i).baiduLatitude), Double.parseDouble(stations.get(i).baiduLongitude)));
            }
            double min = Collections.min(distances);
            // indexOf returns the first position holding the minimum, so on a tie the earlier
            // station in the list is picked.
            int index = distances.indexOf(min);
            nearestStation = stations.get(index);
        } else {
            double min = Collections.min(distances);
            int index = distances.indexOf(min);
            nearestStation = availableStations.get(index);
        }
        loadCarsForNearestStation();
    }

    /**
     * Recentres on the last known fix at zoom 14 over 400 ms. Without a fix it shows a toast
     * instead.
     */
    private void moveToMyLocation() {
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            myLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 14.0F), 400, null);
        } else {
            ToastUtil.show(getApplicationContext(), "定位失败！");
        }
    }

    /**
     * Needs a selected marker and a loaded car list. Its callers run it only after the panel has
     * been shown, or while it is visible.
     */
    private void hideCarList() {
        animateCarList(false);
        // Message 2 is sent with no delay, so the map regains full height as the panel starts
        // hiding.
        handler.sendEmptyMessageDelayed(2, 0);
        //更新网点气泡
        selectedMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(createMarkerIcon(cars.size() + "").getBitmap()));
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open car panel. Only a second press leaves the screen.
        if (pll_car_list.getVisibility() == View.VISIBLE) {
            hideCarList();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // Connecting here and disconnecting in onStop ties location access to the visible
        // lifetime. Each successful connect starts updates again.
        apiClient.connect();
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Updates stop while paused so fixes no longer reach onLocationChanged.
        stopLocationUpdates();
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls every bound view field, so view fields must not be used after this
        // point.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
