/*
 * Shows a target on a Baidu map and lets the user pick a return station or start navigation there.
 * The target is one of a car to find, a pick-up point or a list of return stations. parseIntent
 * fills the target coordinates and station list by type, initViews builds the toolbar, bottom
 * panels and station picker, and the first window focus starts location and the orientation
 * sensor. The first location fix records the start point and sends MSG1 to mainHandler, which
 * chains marker drawing, an address lookup, an info window and a zoom through delayed messages.
 * Picking a station by marker or picker updates the shared target fields and redraws; type 0 then
 * posts a ReturnCarEvent, and type 3 calls the server.
 */
package cn.zaldarix.app.activity.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.baidu_navi.NaviMainActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarOrStationLocActivity2 extends BaseActivity implements SensorEventListener,BDLocationListener {

    private static final Object TAG = "CarOrStationLocActivity";

    /**
     * Toolbar title used only for type 1; parseIntent may switch it to a pick-up or return store
     * title from stationType.
     */
    private int titleResId=R.string.car_loc2;
    private List<StationListBean> stationList;
    private Toolbar toolbar;
    private MapView mapView;
    private BaiduMap baiduMap;
    private String stationId;
    /**
     * Target coordinates kept as strings from the intent or the picked station; MSG1 parses them,
     * and navigation needs both to parse.
     */
    private String targetLatitude;
    private String targetLongitude;
    private String returnStationAddr;
    /**
     * Set from the "type" extra: 0 and 3 show a return-station list, 1 a pick-up point, 4 a car to
     * find. It stays -1 when the extra is missing or not a number, which leaves toolbar, panels
     * and location untouched.
     */
    private int activityType=-1;
    /**
     * Screen width from DimenUtils, applied to the station dialog so it spans the screen.
     */
    private int dialogWidth;
    /**
     * Name currently shown in the picker; the OK button maps it back to an index by name, so it
     * has to match an entry in stationNameList.
     */
    private String selectedStationName;
    private RelativeLayout goThereRow;
    private LinearLayout bottomPanel;
    private PercentRelativeLayout changeStationLayout;
    private PercentRelativeLayout goThereLayout;
    private TextView changeNameView;
    private View dividerView;
    /**
     * Created once by showStationDialog when there are stations; it stays null otherwise, and then
     * the change-station click does nothing.
     */
    private Dialog stationDialog;
    /**
     * stationIdList through stationLongitudeList run parallel to stationList: index i in each
     * holds station i's value, with empty strings for missing ones.
     */
    private List<String> stationIdList;
    /**
     * Station or pick-up address shown in the info window; showInfoWindow shortens it in place
     * when it is longer than 20 characters.
     */
    private String targetAddress;
    private String carLicense;
    private String carName;
    private String orderId;
    private RelativeLayout changeStationRow;
    private List<String> stationNameList;
    private List<String> stationAddressList;
    private List<String> stationLatitudeList;
    private List<String> stationLongitudeList;
    private List<String> pickerItems;
    private PickerView stationPicker;
    /**
     * Index of the station chosen from the intent, 0 if none matched; used to preselect the
     * picker.
     */
    private int selectedIndex=0;

    /**
     * Binds the panel views; it has to run before showPanels, which changes their visibility and
     * listeners.
     */
    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        mapView = (MapView) findView(R.id.mapview);
        //底部添加，目的地导航，选择车站 layout
        bottomPanel = (LinearLayout) findView(R.id.ll_panel_bottom);
        changeStationLayout = (PercentRelativeLayout) findView(R.id.mrl_change_station);
        goThereLayout = (PercentRelativeLayout) findView(R.id.mrl_go_there);
        changeNameView = (TextView) findView(R.id.tv_change_name);
        // orderChargeType defaults to "0" when unset, giving the first label; a value other than
        // "0" or "1" keeps the layout's own text.
        if (PrefUtil.getString(getApplicationContext(), "orderChargeType", "0").equals("0")) {
            changeNameView.setText("更改网点");
        } else if (PrefUtil.getString(getApplicationContext(), "orderChargeType", "0").equals("1")) {
            changeNameView.setText("选择网点");
        }
        goThereRow = (RelativeLayout) findView(R.id.rl_go_there);

        changeStationRow = (RelativeLayout) findView(R.id.rl_change_station);
        dividerView=(View) findView(R.id.view_divideer);
    }

    @Override
    protected int getLayoutId() {
        // The returned layout holds the MapView, so the SDK is initialized here and set to BD09LL
        // coordinates, matching the "bd09ll" type requested from the location client.
        SDKInitializer.initialize(getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
        return R.layout.activity_car_or_station_loc2;
    }

    /**
     * 解析 intent
     */
    private void parseIntent() {
        // With no intent or no extras, activityType stays -1 and every target value stays null.
        Intent intent = getIntent();
        if (intent == null)
            return;
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        String type = extras.getString("type");
        if (!StringUtils2.isEmpty(type))
            activityType = StringUtils2.toInteger(type) == null ? -1:StringUtils2.toInteger(type);
        switch (activityType) {
            case 0:// 0 是还车
            case 3:
                String dataJson = extras.getString("data");// 多个站点
                Log.i("nihaoa", String.valueOf(dataJson));
                stationId = extras.getString("stationId");
                returnStationAddr=extras.getString("returnCarStationAddr");
                orderId=extras.getString("orderId");
                //根据站点 id 或还车地址确定选中的站点
                if (!StringUtils2.isEmpty(dataJson)) {

                    // Stations arrive as a JSON array string; when the extra is empty stationList
                    // stays null, and the picker and enclosure steps are then skipped.
                    stationList = JsonUtil.parseList(dataJson, StationListBean[].class);
                    Logger2.debug(TAG, "stationList size == " + stationList.size());
                    // Each station is checked against the id first and then the address, and the
                    // first station matching either one wins. For example, if station 1 matches
                    // the address and station 3 the id, station 1 is chosen. With no match the
                    // targets stay null, so MSG1 draws nothing until a station is picked.
                    for (int i = 0; i < stationList.size(); i++) {
                        StationListBean station = stationList.get(i);
                        if (!StringUtils2.isEmpty(stationId) && stationId.equals(station.stationId)) {
                            targetLatitude = station.latitude;
                            targetLongitude = station.longitude;
                            targetAddress = station.address;
                            selectedIndex=i;
                            break;
                        }else if (!StringUtils2.isEmpty(returnStationAddr)&&returnStationAddr.equals(station.address)){
                            targetLatitude = station.latitude;
                            targetLongitude = station.longitude;
                            targetAddress = station.address;
                            selectedIndex=i;
                            break;
                        }

                    }

                }
                break;
            case 1:// 1是取车
                // Types 1 and 4 pass raw coordinate strings; they are parsed to doubles only when
                // drawing and navigating.
                targetLatitude = extras.getString("latitude");
                targetLongitude = extras.getString("longitude");
                targetAddress = extras.getString("pickCarAddress");
                String stationType = extras.getString("stationType");
                if (!StringUtils2.isEmpty(stationType)) {
                    // stationType "0" picks the pick-up store title; any other non-empty value
                    // picks the return store title.
                    titleResId = stationType.equals("0") ?
                            R.string.get_car_store : R.string.return_car_store;
                }
                break;
            case 4: //寻找车辆， 传入lat ,lon, carLicense
                targetLatitude = extras.getString("latitude");
                targetLongitude = extras.getString("longitude");
                carLicense = extras.getString("license");
                carName=extras.getString("carName");
                break;
        }
    }

    @Override
    public void initViews() {
        // Order matters: parseIntent sets activityType and the targets that findViews, the toolbar
        // and the panels then read.
        parseIntent();
        findViews();
        setupToolbar();

    }

    private void setupToolbar() {
        // dialogWidth has to be set before showPanels(true) builds the station dialog.
        dialogWidth = DimenUtils.getInstance(this).getScreenWidth();
        if (activityType == 1) {
            ToolbarHelper.setupToolbar(this, toolbar, titleResId);
        }else if (activityType==0 || activityType==3){
            ToolbarHelper.setupToolbar(this,toolbar, R.string.back_car_station );
        }else if (activityType==4){
            ToolbarHelper.setupToolbar(this,toolbar, R.string.map_find_car );
        }
        
        // true lets showPanels build the station dialog; onResume passes false so it only
        // reapplies visibility.
        showPanels(true);
        
        initMap();
        setupDone = false;

    }

    /**
     * 地图相关初始化
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.clear();
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);//取消一个手指下拉地图还能倾斜的功能

        // Only station markers carry a "station" bundle. The single marker drawn without a station
        // list has none, so a click on it is consumed and ignored. A station click repeats the
        // OK-button path: look up the index by name, copy that entry's coordinates and address
        // into the targets, redraw via MSG1, then report by event for type 0 or by server call for
        // type 3.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                Bundle extraInfo = marker.getExtraInfo();

                if (extraInfo != null) {
                    // This local index shadows the one from the intent, which stays unchanged;
                    // with duplicate names indexOf returns the first match.
                    int selectedIndex=stationNameList.indexOf(((StationListBean) extraInfo.getSerializable("station")).stationName);
                    stationPicker.setSelected(((StationListBean) extraInfo.getSerializable("station")).stationName);
                    selectedStationName=((StationListBean) extraInfo.getSerializable("station")).stationName;
                    targetLatitude=stationLatitudeList.get(selectedIndex);
                    targetLongitude=stationLongitudeList.get(selectedIndex);
                    targetAddress=stationAddressList.get(selectedIndex);
                    // Expects stationDialog and the parallel lists to exist, which holds once
                    // showStationDialog has run on a non-empty list.
                    stationDialog.dismiss();
                    mainHandler.sendEmptyMessage(MSG1);
                    if (activityType == 0) {
                        EventBus.getDefault().post(new ReturnCarEvent(stationIdList.get(selectedIndex),((StationListBean) extraInfo.getSerializable("station")).stationName));
                    }
                    else if (activityType==3)
                    {
                        changeReturnStation(stationIdList.get(selectedIndex));

                    }
                }
                return true;
            }
        });
        overlayReady = false;
        overlayFlag = false;
    }

    /**
     * 根据 type 显示 和隐藏底部 bar
     */
    private void showPanels(boolean loadStations) {

        // Types 1 and 4 show only the go-there row; types 0 and 3 also show the change-station row
        // and the divider. Other types leave the panel as laid out.
        if (activityType == 1 || activityType==4) {
            bottomPanel.setVisibility(View.VISIBLE);
            changeStationLayout.setVisibility(View.GONE);
            goThereLayout.setVisibility(View.VISIBLE);
            // The activity itself listens for clicks; widgetClick tells the two rows apart by id.
            goThereRow.setOnClickListener(this);
            dividerView.setVisibility(View.GONE);
            return;
        }

        if (activityType == 0 || activityType==3) {
            bottomPanel.setVisibility(View.VISIBLE);
            changeStationLayout.setVisibility(View.VISIBLE);
            goThereLayout.setVisibility(View.VISIBLE);
            goThereRow.setOnClickListener(this);
            changeStationRow.setOnClickListener(this);
            dividerView.setVisibility(View.VISIBLE);
            if (loadStations)
                showStationDialog();
        }
    }

    /**
     * 创建 站点选择框
     */
    private void showStationDialog() {
        // No dialog is built for a missing or empty list, and a second call returns early, so the
        // picker and lists are built once.
        if (stationList == null)
            return;
        if (stationList.size() == 0)
            return;
        if (stationDialog != null)
            return;

        stationDialog = new Dialog(this, R.style.time_dialog2);
        stationDialog.setContentView(R.layout.dialog_return_station);

        Window window = stationDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width, anchored to the bottom of the screen.
        params.width = dialogWidth;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        TextView cancelV = (TextView) stationDialog.findViewById(R.id.tv_cancel1);
        TextView sureV = (TextView) stationDialog.findViewById(R.id.tv_sure1);
        stationPicker = (PickerView) stationDialog.findViewById(R.id.pv_station_list);
        cancelV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stationDialog.dismiss();
            }
        });
        sureV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the picked name back to its index; with duplicate names the first match is
                // used.
                int selectedIndex=stationNameList.indexOf(selectedStationName);
                targetLatitude=stationLatitudeList.get(selectedIndex);
                targetLongitude=stationLongitudeList.get(selectedIndex);
                targetAddress=stationAddressList.get(selectedIndex);
                stationDialog.dismiss();
                // MSG1 redraws markers around the new target and restarts the address and
                // info-window chain.
                mainHandler.sendEmptyMessage(MSG1);
                if (activityType == 0) {
                    EventBus.getDefault().post(new ReturnCarEvent(stationIdList.get(selectedIndex),selectedStationName));
                }
                else if (activityType==3)
                {
                    changeReturnStation(stationIdList.get(selectedIndex));

                }
            }
        });

        stationPicker.setOnSelectListener(new PickerView.OnPickerSelectListener() {
            @Override
            public void onSelect(String text) {
                // Only remembers the name; the targets change when OK is pressed.
                selectedStationName = text;
            }
        });
        pickerItems = new ArrayList<>();
        stationNameList = new ArrayList<>();
        stationIdList=new ArrayList<>();
        stationAddressList=new ArrayList<>();
        stationLatitudeList=new ArrayList<>();
        stationLongitudeList=new ArrayList<>();


        for (int i = 0; i < stationList.size(); i++) {
            StationListBean station = stationList.get(i);
            // Seeds the picked name from the index found in parseIntent, so pressing OK without
            // scrolling keeps that station.
            if (i == selectedIndex) {
                selectedStationName = station.stationName;
            }
            // Missing values become empty strings, so every list gets one entry per station and
            // the indices stay aligned.
            pickerItems.add(StringUtils2.isEmpty(station.stationName) ? "" : station.stationName);
            stationNameList.add(StringUtils2.isEmpty(station.stationName) ? "" : station.stationName);
            stationIdList.add(StringUtils2.isEmpty(station.stationId) ? "" : station.stationId);
            stationAddressList.add(StringUtils2.isEmpty(station.address) ? "" : station.address);
            stationLatitudeList.add(StringUtils2.isEmpty(station.latitude) ? "" : station.latitude);
            stationLongitudeList.add(StringUtils2.isEmpty(station.longitude) ? "" : station.longitude);
        }
        stationPicker.setData(pickerItems);
        stationPicker.setSelected(selectedIndex);
    }
    
    /**
     * Used for type 3: sends the new station id with this order's id to CHANGE_RETURN_STATION. A
     * response shows a success toast, and a non-empty message given to onResponseWithCookie is
     * shown as a toast.
     */
    private void changeReturnStation(String stationId){
        Map<String, String> params = new HashMap<>();
        params.put("stationId", stationId);
        params.put("orderId", orderId);
        NetHelper.send(this, ApiUrls.CHANGE_RETURN_STATION, params, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                ToastUtil.show(CarOrStationLocActivity2.this,"修改订单还车网点位置成功!");
            }

            @Override
            public void onResponseWithCookie(String cookie, String msg) {
                if (!StringUtils2.isEmpty(msg))
                    ToastUtil.show(CarOrStationLocActivity2.this,msg);
            }
        });
    }
    //----------------------------开启 定位--------------------------------//

    /**
     * 定位坐标,获取 起点坐标
     */
    private LocationClient locationClient;
    private SensorManager sensorManager;
    private MyLocationConfiguration.LocationMode locationMode;
    /**
     * Last orientation reading in degrees, so each location fix draws the arrow with the current
     * heading.
     */
    private int heading = 0;
    /**
     * Latest fix and its radius, reused by onSensorChanged to rebuild the location data with a new
     * heading.
     */
    private double currentLatitude = 0;   //当前纬度
    private double currentLongitude = 0;   //当前经度
    /**
     * Compared with each new reading so that changes of 1 degree or less are skipped.
     */
    private Double lastSensorValue = 0.0; // 上次位置传感器数值
    private MyLocationData myLocationData;  //定位数据
    private float locationAccuracy; //定位精度

    /**
     * locationStarted guards this so the client and sensor listener are registered once. locating
     * is set first so the next fix records the start point.
     */
    private void ensureLocationStarted() {
        if (!locationStarted) {
            locating = true;
            startLocation();
            locationStarted = true;
        }
    }

    /**
     * 开启 定位
     */
    private void startLocation() {
        Logger2.verbose(TAG, "startLoc");
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this.getApplicationContext());
        locationClient.registerLocationListener(this); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A fix is requested every 5000 ms, so onReceiveLocation keeps firing after the first one.
        option.setScanSpan(5000);
        locationClient.setLocOption(option);
        MyLocationConfiguration configuration = new MyLocationConfiguration(locationMode, true, null);
        baiduMap.setMyLocationConfigeration(configuration);
        locationClient.start();
        // Orientation readings at UI rate feed the heading in onSensorChanged.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * 手机方向传感器数值变化
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[DATA_X] is the azimuth. The arrow is rebuilt only when it moves more than 1
        // degree from the previous reading, while lastSensorValue is updated on every event. For
        // example, 10.0 then 10.8 redraws nothing; a later 12.0 differs from 10.8 by 1.2 and sets
        // heading to 12.
        double x = sensorEvent.values[SensorManager.DATA_X];
        if (Math.abs(x - lastSensorValue) > 1.0) {
            heading = (int) x;
            myLocationData = new MyLocationData.Builder().accuracy(locationAccuracy).direction(heading).latitude(currentLatitude).longitude(currentLongitude).build();
            baiduMap.setMyLocationData(myLocationData);
        }
        lastSensorValue = x;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes are dropped until the map exists. Every accepted fix moves the location dot and
        // stores position and radius for the sensor updates.
        if (location == null || baiduMap == null) {
            return;
        }
        if (mapView == null) return;
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        locationAccuracy = location.getRadius();

        myLocationData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(heading).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        baiduMap.setMyLocationData(myLocationData);

        // Only the first fix after ensureLocationStarted sets the navigation start point and
        // starts the MSG1 drawing chain; later fixes only move the dot.
        if (locating) {
            locating = false;
            startLatitude = currentLatitude;
            startLongitude = currentLongitude;
            mainHandler.sendEmptyMessage(MSG1);
        }
    }

    /**
     * 更改 站点,显示  站点list; 或启动导航
     */
    @Override
    public void widgetClick(View v) {
        // The change-station row reopens the dialog built in showStationDialog.
        switch (v.getId()) {
            case R.id.rl_change_station:
                if (stationDialog != null)
                    stationDialog.show();
                break;
            //去导航
            case R.id.rl_go_there:
                // Navigation needs both target strings to parse as doubles; otherwise the click is
                // ignored.
                if (StringUtils2.toDouble(targetLatitude) == null || StringUtils2.toDouble(targetLongitude) == null)
                    break;
                ToastUtil.show(getApplicationContext(), "启动导航...");
                String ttsAppId = getResources().getString(R.string.ttsAppId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("TTS_APP_ID", ttsAppId);
                // The start point comes from the first location fix and holds its initial -1 until
                // one arrives.
                bundle.putDouble("startLat", startLatitude);
                bundle.putDouble("startLon", startLongitude);
                bundle.putDouble("endLat",  StringUtils2.toDouble(targetLatitude));
                bundle.putDouble("endLon", StringUtils2.toDouble(targetLongitude));
                // endAddr carries the geocoded or nearby address, and startAddr the station or
                // pick-up address from the intent or picker.
                bundle.putSerializable("endAddr", endAddress);
                bundle.putSerializable("startAddr", targetAddress);
                Intent intent = new Intent();
                intent.setClass(this, NaviMainActivity.class);
                intent.putExtras(bundle);
                // NO_HISTORY keeps the navigation screen out of the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
                break;
        }
    }

    // 生命周期
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reapplies panel visibility without building the dialog, which initViews already did.
        showPanels(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    private boolean focusHandled = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on the first focus change, so location starts once the window is shown; later
        // focus changes are ignored.
        if (!focusHandled) {
            startLocationIfNeeded();
            focusHandled = true;
        }
    }

    private void startLocationIfNeeded() {
        // Location starts only for types 0, 1, 3 and 4; type -1 never locates.
        if (activityType==0 || activityType == 1 || activityType == 3 || activityType==4) {
            ensureLocationStarted();
        }
    }

    @Override
    protected void onDestroy() {
        // Queued handler messages are removed first so no delayed step touches the map after
        // mapView.onDestroy.
        mainHandler.removeCallbacksAndMessages(null);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        if (mapView != null) {
            baiduMap.clear();
            mapView.onDestroy();
        }
        // Releases the descriptor held for the last info window.
        if (infoWindowBitmap != null) {
            infoWindowBitmap.recycle();
            infoWindowBitmap = null;
        }
        super.onDestroy();
    }

    //----------------------------------------权限系统------------------------------------//

    private boolean setupDone = false;
    private boolean locationStarted = false;
    private static final String[] permissions = new String[]{
            // 授权 sdcard 读写
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            // 授权 获取 gps 位置
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private BitmapDescriptor infoWindowBitmap;

    /**
     * 站点区域围栏 绘制
     */
    private void drawRegionalEnclosure() {
        // Draws only the first station's enclosure. Type "2" is a circle around its first
        // coordinate, type "3" a polygon through all its coordinates, and other types draw
        // nothing. It needs a non-empty stationList; MSG1 calls it only when the list is not null.
        if (stationList.get(0).regionalEnclosure == null)
            return;
        OverlayOptions circle =null;
        if (stationList.get(0).regionalEnclosure.type.equals("2")) {
            CircleOptions circleOptions = new CircleOptions();
            circle = circleOptions
                    .center(new LatLng(stationList.get(0).regionalEnclosure.coordVOs.get(0).lat, stationList.get(0).regionalEnclosure.coordVOs.get(0).lng))
                    .radius((int) Double.parseDouble(stationList.get(0).regionalEnclosure.radius))
                    .fillColor(0x2000A0E9)
                    .stroke(new Stroke(5, 0x9000A0E9));
            baiduMap.addOverlay(circle);

        } else if(stationList.get(0).regionalEnclosure.type.equals("3")) {
            List<LatLng> gons=new ArrayList<>();
            for (int j=0;j<stationList.get(0).regionalEnclosure.coordVOs.size();j++)
            {   LatLng ggon= new LatLng(stationList.get(0).regionalEnclosure.coordVOs.get(j).lat,stationList.get(0).regionalEnclosure.coordVOs.get(j).lng);
                gons.add(ggon);
            }
            OverlayOptions polygon = new PolygonOptions().points(gons).stroke(new Stroke(5, 0x9000A0E9)).fillColor(0x2000A0E9);
            baiduMap.addOverlay(polygon);
        }
    }

    //-------------------------------- 异步 通信------------------------------------------//

    private static final int MSG1 = 0; //绘制站点标记
    /**
     * MSG2 to MSG4 are handled exactly like MSG1.
     */
    private static final int MSG2 = 1;
    private static final int MSG3 = 3;
    private static final int MSG4 = 4;
    private static final int MSG5 = 5; //缩放地图
    private static final int MSG6 = 6;  //逆地理编码
    private static final int MSG7 = 7;  //显示信息窗口
    private static final int MSG8 = 8;  //寻找 附近地址

    /**
     * Set from the first location fix and -1 until then; used for both the distance text and the
     * navigation start.
     */
    private double startLatitude = -1;  //起点纬度
    private double startLongitude = -1;  //起点经度
    private Double destLatitude; //目的地纬度
    private Double destLongitude;   //目的地经度
    private String distanceText;  // 距离
    /**
     * True from the start of location until the first fix arrives.
     */
    boolean locating = false;

    /**
     * Each address lookup is retried up to 4 times after an empty answer. geoCodeRetryCount is
     * reset to 0 on success.
     */
    private int geoCodeRetryCount = 0;
    private int nearbySearchCount = 0;
    /**
     * Address found by reverse geocoding or nearby POI search and shown in the info window; set to
     * "" when the geocode retries run out.
     */
    private String endAddress = null;
    private String pendingAddress = null;
    private boolean pendingFlag = false;
    // 依次绘制标记、查询地址、显示信息窗口并缩放地图
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG1:
                case MSG2:
                case MSG3:
                case MSG4:
                    // Each step is skipped unless state is 0; drawing also needs the map.
                    if (baiduMap == null || state != 0)
                        return;
                    // Clears old markers and the info window first, so a repeated MSG1 after each
                    // pick does not stack overlays.
                    baiduMap.clear();
                    destLatitude = StringUtils2.toDouble(targetLatitude);
                    destLongitude = StringUtils2.toDouble(targetLongitude);
                    // Unparseable targets stop the chain here and leave the map empty.
                    if (destLatitude == null || destLongitude == null)
                        return;
                    Logger2.debug(TAG, "目标经纬度 ( " + String.valueOf(destLatitude) + "," + String.valueOf(destLongitude) + ")");
                    if (stationList != null) {
                        for (int i = 0; i < stationList.size(); i++) {
                            Marker tempMarker = null;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("station", stationList.get(i));
                            // The marker icon follows station type "0", "1" or "2"; a station of
                            // any other type gets no marker but still appears in the picker.
                            if (stationList.get(i).type.equals("0")) {
                                tempMarker = BaiduMapHelper.addMarker(baiduMap, StringUtils2.toDouble(stationList.get(i).latitude), StringUtils2.toDouble(stationList.get(i).longitude),
                                        R.drawable.store, bundle);
                            } else if (stationList.get(i).type.equals("1")) {
                                tempMarker = BaiduMapHelper.addMarker(baiduMap, StringUtils2.toDouble(stationList.get(i).latitude), StringUtils2.toDouble(stationList.get(i).longitude),
                                        R.drawable.store_unshared, bundle);
                            } else if (stationList.get(i).type.equals("2")) {
                                tempMarker = BaiduMapHelper.addMarker(baiduMap, StringUtils2.toDouble(stationList.get(i).latitude), StringUtils2.toDouble(stationList.get(i).longitude),
                                        R.drawable.store_share, bundle);
                            }
                            if (tempMarker != null) {
                                tempMarker.setVisible(true);
                            }
                        }
                        drawRegionalEnclosure();
                    } else {
                        // Without a station list, as for types 1 and 4, a single store marker
                        // without a bundle marks the target.
                        Marker tempMarker = BaiduMapHelper.addMarker(baiduMap, destLatitude, destLongitude, R.drawable.store, null);
                        if (tempMarker != null) {
                            tempMarker.setVisible(true);
                        }
                    }

                    BaiduMapHelper.centerMap(baiduMap, destLatitude, destLongitude);

                    // Distance between startLatitude/startLongitude and the target, as formatted
                    // text for the info window.
                    distanceText = BaiduMapHelper.formatDistance(destLatitude, destLongitude, startLatitude, startLongitude);

                    // Type 4 looks up the street address of the car (MSG6); other types look for a
                    // nearby POI address (MSG8). Both paths continue to MSG7 once an address is
                    // found.
                    if (activityType == 4) {
                        mainHandler.sendEmptyMessageDelayed(MSG6, 100);
                    } else {
                        mainHandler.sendEmptyMessageDelayed(MSG8, 100);
                    }
                    break;
                case MSG5:
                    if (state != 0)
                        return;
                    // Last step: zoom to level 14, sent one second after the info window appears.
                    MapStatus status = new MapStatus.Builder().zoom(14).build();
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
                    break;
                case MSG6:
                    if (state != 0)
                        return;
                    reverseGeocodeTarget();
                    break;
                case MSG7:
                    if (state != 0)
                        return;
                    showInfoWindow(destLatitude, destLongitude);
                    mainHandler.sendEmptyMessageDelayed(MSG5, 1000);
                    break;
                case MSG8:
                    if (state != 0)
                        return;
                    searchNearbyAddress();
                    break;
                default:
                    break;
            }
        }
    };

    //---------------------------地图 绘制信息窗口 -------------------------------------//
    private boolean overlayReady = false;
    private boolean overlayFlag = false;

    /**
     * Reverse-geocodes the current destination; the callback drops the result unless state is
     * still 0 and passes the address to handleDetailAddress.
     */
    private void reverseGeocodeTarget() {
        // 逆地理编码
        LatLng location = new LatLng(destLatitude, destLongitude);
        BaiduMapHelper.reverseGeocode(location, new BaiduMapHelper.ReverseGeoCodeCallback() {
            @Override
            public void onResult(ReverseGeoCodeResult result, LatLng location) {
                String detailAddr = result.getAddress();
                if (CarOrStationLocActivity2.this == null || state != 0) return;
                handleDetailAddress(detailAddr);
            }

            @Override
            public void onNoResult(LatLng location) {
                handleDetailAddress(null);
            }
        });
    }

    /**
     * A non-empty address ends the retries and shows the info window after 300 ms. An empty or
     * missing one resends MSG6 while the count is below 4: counts 0 to 3 each trigger a retry, and
     * at 4 endAddress becomes "" and no info window is shown.
     */
    private void handleDetailAddress(String addr) {
        if (!StringUtils2.isEmpty(addr)) {
            endAddress = addr;
            Logger2.debug(TAG, "获取的baidu的地址 :" + endAddress);
            geoCodeRetryCount = 0;
            mainHandler.sendEmptyMessageDelayed(MSG7, 300);
        } else {
            if (geoCodeRetryCount < 4) {
                Logger2.debug(TAG, "反地理编码, getDetailAddr() 调用次数 " + geoCodeRetryCount);
                geoCodeRetryCount++;
                mainHandler.sendEmptyMessage(MSG6);
            } else {
                endAddress = "";
            }

        }
    }

    /**
     * Builds the info window view by type and shows it at the target with a y offset of -90. Types
     * 0, 1 and 3 show station address, distance and nearby address; type 4 shows the geocoded
     * address, car name, licence and distance.
     */
    private void showInfoWindow(Double destLatitude, Double destLongitude) {
        View overlayView = null;
        if (activityType == 0 || 1 == activityType||activityType==3) {
            overlayView = View.inflate(getApplicationContext(), R.layout.layout_pick_car_station, null);
            TextView addrView = (TextView) AppUtils.getView(overlayView, R.id.tv_addr);
            TextView distanceView = (TextView) AppUtils.getView(overlayView, R.id.tv_distance);
            TextView nearbyView = (TextView) AppUtils.getView(overlayView, R.id.tv_nearby);
            // Long addresses keep their last 20 characters after "...", so a 25-character address
            // becomes 23 characters. The shortened text is written back to targetAddress, so it
            // also reaches navigation's startAddr.
            if (!StringUtils2.isEmpty(targetAddress) && targetAddress.length() > 20)
                targetAddress = "..." + targetAddress.substring(targetAddress.length() - 20);
            setTextSafe(addrView, targetAddress);
            setTextSafe(distanceView, distanceText);
            setTextSafe(nearbyView, endAddress);
        } else if (activityType == 4) {
            overlayView = View.inflate(getApplicationContext(), R.layout.infowindow_find_car, null);

            TextView addrView = (TextView) AppUtils.getView(overlayView, R.id.tv_addr);
            TextView carModeView = (TextView) AppUtils.getView(overlayView, R.id.tv_car_name);
            TextView licenseView = (TextView) AppUtils.getView(overlayView, R.id.tv_car_licence);
            TextView distanceView = (TextView) AppUtils.getView(overlayView, R.id.tv_distance);

            setTextSafe(addrView, endAddress);
            setTextSafe(carModeView, carName);
            setTextSafe(licenseView, carLicense);
            setTextSafe(distanceView, distanceText);
        }

        // The previous descriptor is recycled before the new one replaces it, so only one is held
        // at a time.
        if (infoWindowBitmap != null) {
            infoWindowBitmap.recycle();
            infoWindowBitmap = null;
        }
        infoWindowBitmap = BitmapDescriptorFactory.fromView(overlayView);
        if (infoWindowBitmap == null) return;
        InfoWindow infoWindow = new InfoWindow(infoWindowBitmap,
                new LatLng(destLatitude, destLongitude), -90, null);
        baiduMap.showInfoWindow(infoWindow);

    }

    /**
     * 寻找 附近 地址
     */
    private void searchNearbyAddress() {
        // Reverse-geocodes the destination and takes the address of the first of up to 10 nearby
        // POIs that has one.
        LatLng location = new LatLng(destLatitude, destLongitude);
        BaiduMapHelper.reverseGeocode(location, new BaiduMapHelper.ReverseGeoCodeCallback() {
            @Override
            public void onResult(ReverseGeoCodeResult result, LatLng location) {
                List<PoiInfo> list = result.getPoiList();
                if (list != null && list.size() > 0) {
                    String addr = pickAddressFromPoi(list);
                    handleNearbyAddress(addr);
                }
            }

            @Override
            public void onNoResult(LatLng location) {
                handleNearbyAddress(null);
            }
        });
    }

    // 取前 10 个 poi 中第一个非空的地址
    private String pickAddressFromPoi(List<PoiInfo> list) {
        // Returns null when none of the first 10 has an address; with 12 POIs and an address only
        // on the 11th, the result is null.
        for (int i = 0; i < list.size() && i < 10; i++) {
            if (!StringUtils2.isEmpty(list.get(i).address)) {
                return list.get(i).address;
            }
        }
        return null;
    }

    /**
     * Works like handleDetailAddress but resends MSG8 while nearbySearchCount is below 4. The
     * count only grows, so the 4 retries are shared by every MSG8 chain. When they run out,
     * endAddress keeps its previous value.
     */
    private void handleNearbyAddress(String addr) {
        // Drops the answer when state is no longer 0.
        if (CarOrStationLocActivity2.this == null || state != 0)
            return;
        if (!StringUtils2.isEmpty(addr)) {
            Logger2.debug(TAG, "获取的附近的 目标的地址 " + endAddress);
            endAddress = addr;
            mainHandler.sendEmptyMessageDelayed(MSG7, 300);
        } else {
            if (nearbySearchCount < 4) {
                Logger2.debug(TAG, "附近搜索 getNearbyAddr ,调用次数 " + nearbySearchCount);
                nearbySearchCount++;
                mainHandler.sendEmptyMessage(MSG8);
            }
        }
    }

    //---------------------------------语音合成---------------------------------------------//
    /**
     * ttsHandler 语音合成
     */
    private Handler ttsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String str;
            switch (msg.what) {
                case 1:
                    str = "PLAY_START_MSG";
                    break;
                case 2:
                    str = "PLAY_END_MSG";
                    break;
                default:
                    return;
            }
            Logger2.info("test_TTS", str);
        }
    };

    private BaiduNaviManager.TTSPlayStateListener ttsListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
            Log.e("test_TTS", "playEnd");
        }

        @Override
        public void playStart() {
            Log.e("test_TTS", "playStart");
        }
    };

    private BNRoutePlanNode startNode = null;
    private BNRoutePlanNode endNode = null;

}
