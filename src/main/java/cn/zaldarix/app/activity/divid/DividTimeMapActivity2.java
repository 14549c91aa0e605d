/*
 * Shows a Baidu map of rentable cars or, in book mode, of stores, and lets the user move the map,
 * search addresses, pick a district and filter the results. The intent's CarListToMap filter seeds
 * the query fields, the first window-focus event starts location, and each located or chosen point
 * goes through loadNearbyCars, which fills cars or stores and hands them to addMarkers: cars go to
 * a ClusterManager, while stores are posted one by one to uiHandler as case-3 messages. Map moves
 * and closed info windows call updateCenterAddress, which reverse-geocodes the point under the
 * center pin through a latest-request-wins retry map, and typed keywords go through the same
 * pattern in searchInCity. Many views and flags are static fields, and infoShowing, mapReady and
 * uiMode (-1 at start, 0 after showMainPanel, 1 after enterZoneMode) gate what each callback may
 * do. Delayed uiHandler messages do the deferred map moves and window auto-hides, and onDestroy
 * drops them all before the map is cleared.
 */
package cn.zaldarix.app.activity.divid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.adapter.BindingAdapter;
import cn.zaldarix.app.adapter.CarSwitchAdapter;
import cn.zaldarix.app.adapter.StorSwitchAdapter;
import cn.zaldarix.app.bean.AddrViewHolder;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.District;
import cn.zaldarix.app.bean.DistrictViewHolder;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.fragment.SingleCarFragment;
import cn.zaldarix.app.fragment.SingleStorFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.BaiduMapHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationManager2;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.FilterPopupWindow;
import cn.zaldarix.app.views.cluster.Cluster;
import cn.zaldarix.app.views.cluster.ClusterItem;
import cn.zaldarix.app.views.cluster.ClusterManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.Glide;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.github.aakira.expandablelayout.ExpandableWeightLayout;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图找车页面
 */

public class DividTimeMapActivity2 extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener,
        BaiduMap.OnMapLoadedCallback{
    /**
     * Tag object passed to every Logger2 call in this class.
     */
    private static final Object TAG = "DividTimeMapActivity2";
    private MapView mapView;
    /**
     * True while the address list replaces the map; afterShowSearchMode sets it, exitSearchMode
     * clears it, and onBackAction leaves search first whenever it is set.
     */
    private boolean inSearchMode = false;
    /**
     * Guards the search box's text watcher: picking an address sets it false before writing the
     * name into the box, so that write does not start a new city search; afterShowSearchMode sets
     * it true again.
     */
    private boolean canSearch = true;
    /**
     * Static map handle used by handler cases and helpers; onDestroy clears the map and sets this
     * to null, which is why several paths check it for null first.
     */
    private static BaiduMap baiduMap;
    /**
     * Fixed pin drawn over the map; the center of its on-screen box is converted to the map point
     * that reverse geocoding looks up. It is hidden while an info window is open.
     */
    private static ImageView centerIcon;
    /**
     * Becomes true only when the district panel's expand animation ends and false when its
     * collapse animation ends, so during an animation it still holds the old state.
     */
    private boolean districtExpanded = false;

    private Toolbar toolbar;
    /**
     * Toolbar titles picked by index: 0 while the map is shown and 2 while choosing a district.
     */
    private final static String[] searchTitles = new String[]{"地图找车", "选择地址", "选择辖区"};
    public static TextView zoneText;
    /**
     * District name from the latest reverse-geocode response; shown in the zone label and in the
     * district panel header.
     */
    public static String currentDistrict;
    /**
     * City name from the latest reverse-geocode response, kept in one reused buffer;
     * getDistrictsData reads it to build the cache key for the district list.
     */
    private static StringBuilder cityBuilder;
    /**
     * Set once an address for the map center has been shown; afterShowSearchMode falls back to the
     * current city's coordinates while it is false.
     */
    private static boolean hasLocated;
    /**
     * False until handler case 111 runs after the first location result; updateCenterAddress does
     * nothing before then.
     */
    private static boolean mapReady;
    /**
     * True while an info window, the car pager or the search list covers the map;
     * updateCenterAddress skips geocoding and the address panels stay hidden while it holds.
     */
    public static boolean infoShowing;
    public static RelativeLayout currentLocLayout;
    private RelativeLayout zoomOutLayout;
    private RelativeLayout zoomInLayout;
    public static TextView locText;
    public static TextView distanceText;
    public static TextView nearbyText;
    private EditText searchEdit;
    private ImageButton yourLocButton;
    public static String nearbyAddress;
    /**
     * Center point of the last geocode result; zero means no point is known yet, in which case
     * searches use MyApplication.currentCity's coordinates instead.
     */
    public static double centerLat;
    public static double centerLng;
    //无地址
    public static RelativeLayout noLocLayout;
    /**
     * Query state from the launching intent; filter changes and book-mode map moves write back
     * into it, and it is also assigned to ToolbarHelper.returnFilter.
     */
    public static CarListToMap filterParams;
    /**
     * Picks the detail screen opened from a car's info window: "0" opens DivideCarDetailActivity2
     * and "1" opens PayAfterCarDetailActivity.
     */
    public String orderChargeType;
    private String carType = "";
    private String transmission = "";
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Sort value sent with every car or store request; nothing in this class changes it.
     */
    private String orderBy = "0";
    /**
     * Sent as the request's type; the tab and rent-period handlers overwrite it and copy it into
     * filterParams.
     */
    public String rentType = "3";
    /**
     * Lets onWindowFocusChanged start the first location once; opening a popup or entering search
     * mode clears it so a later focus change does not relocate.
     */
    private boolean needLocate = true;
    /**
     * Raw price text from the filter form, kept for refilling the form; minPrice and maxPrice hold
     * the values actually sent, where an unlimited maximum becomes an empty string.
     */
    private String filterMinPrice = "";
    private String filterMaxPrice = "";
    public String comboId = "";
    /**
     * Cluster items built from the last car response and handed to clusterManager as one batch.
     */
    List<CarMarkerItem> clusterItems = new ArrayList<>();
    MapStatus mapStatus = null;
    /**
     * In book mode, the first camera-change finish after start is skipped; later ones store the
     * new map center into filterParams.
     */
    private boolean centerMoved = false;
    /**
     * Last map point under the center pin; filter, tab and rent-period changes reload cars around
     * it.
     */
    public static LatLng centerLatLng;
    public static String centerAddress;
    private boolean isDirectCounty = false;
    private int animDuration = 500;
    /**
     * Map zoom truncated to an int by handler case 233, so 16.9 is read as 16.
     */
    public int zoomLevel = 0;
    public String currentCity;
    /**
     * Panel mode: -1 until showMainPanel sets 0 or enterZoneMode sets 1. Typing only runs city
     * searches at -1, and at 1 the back action returns to the main panel.
     */
    private int uiMode = -1;
    /**
     * Lets focus on the search box enter search mode once; exitSearchMode sets it true again.
     */
    private boolean focusAllowed = true;
    private List<PoiInfo> tempPois = new ArrayList<>();
    private int searchCount = 0;
    private List<PoiInfo> searchResults = new ArrayList<>();
    /**
     * Key 1 stores the time of each window-focus change.
     */
    public static SparseArray<Long> lastFocusTimes;
    public static double myLat;
    public static double myLng;
    /**
     * Cached screen point of the center pin, computed once the pin has a laid-out position.
     */
    private Point centerPoint = null;
    /**
     * Store markers added by handler cases 2 and 3; clearMarkers removes each of them from the
     * map.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Main-thread handler; msg.what picks the action, and delayed sends let camera moves and
     * auto-hides happen after an animation or a timeout.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 2: {// 添加点
                    if(DividTimeMapActivity2.this == null || state>0) {
                        return;
                    }
                    Bundle carBundle = msg.getData();
                    if(carBundle == null)
                        return;
                    // The bundle's coordinates become the marker position, and the bundle itself
                    // is attached as the marker's extra info together with the chosen icon index
                    // under draw_index.
                    Double latD2 = carBundle.getDouble("latitude");
                    Double lngD2 = carBundle.getDouble("longitude");
                    // Math.random() is below 1, so this yields 0 to 7, the range getMarkerIconRes
                    // accepts; a draw of 0.93 gives 7.44, truncated to 7.
                    int index2 = (int) (Math.random() * 8);
                    int markIconRes2 = getMarkerIconRes(index2,true);
                    if(markIconRes2>0){
                        carBundle.putInt("draw_index", index2);
                        LatLng latlng = new LatLng(latD2, lngD2);
                        BitmapDescriptor bitmap = getIconDescriptor(markIconRes2);
                        MarkerOptions option = new MarkerOptions();
                        option.position(latlng);
                        option.icon(bitmap);
                        option.isPerspective();
                        option.anchor(0.5F, 1.0F);
                        option.flat(true);
                        option.visible(false);
                        option.zIndex(9);

                        Marker mapMark = (Marker) baiduMap.addOverlay(option);
                        if(carBundle != null){
                            mapMark.setExtraInfo(carBundle);
                        }
                        if(mapMark!=null)
                            markers.add(mapMark);
                    }
                    break;
                }
                // Draws one store marker whose icon shows the store's car-type count; the attached
                // bundle keeps the "store" entry that the book-mode marker listener reads on a
                // tap.
                case 3: {//加点
                    if(DividTimeMapActivity2.this == null || state>0)
                        return;
                    if( baiduMap == null){
                        return;
                    }
                    Bundle carBundle3 = msg.getData();
                    Double latD3 = carBundle3.getDouble("latitude");
                    Double lngD3 = carBundle3.getDouble("longitude");
                    LatLng latlng = new LatLng(latD3, lngD3);
                    StoreInMapBean bean = (StoreInMapBean) msg.obj;
                    if(bean == null){
                        return;
                    }
                    String carTypeCount = bean.carTypeCount;
                    // A store with an empty count gets no marker.
                    if(StringUtils2.isEmpty(carTypeCount)){
                        return;
                    }
                    BitmapDescriptor bitmap = getTextMarkerIcon(carTypeCount);

                    MarkerOptions option = new MarkerOptions();
                    option.position(latlng);
                    option.icon(bitmap);
                    option.anchor(0.5F, 1.0F);
                    option.flat(true);
                    option.visible(true);
                    option.zIndex(9);

                    Marker mapMark = (Marker) baiduMap.addOverlay(option);
                    if(mapMark != null){
                        mapMark.setExtraInfo(carBundle3);
                        markers.add(mapMark);
                    }
                    break;
                }
                // Only when a window is marked open: restores the marker's icon from the index in
                // arg1, then brings back the pin, closes the window and refreshes the center
                // address.
                case 10: {//自动隐藏infowindow并恢复marker图标
                    if(infoShowing){
                        infoShowing = false;
                        int index = msg.arg1;
                        Marker mark = (Marker) msg.obj;

                        if(mark != null){
                            if(baiduMap ==null){
                                return;
                            }
                            int resId = getMarkerIconRes(index,true);
                            if(resId>0)
                                mark.setIcon(BitmapDescriptorFactory.fromResource(resId));
                            centerIcon.setVisibility(View.VISIBLE);
                            baiduMap.hideInfoWindow();
                            updateCenterAddress();
                        }

                    }
                    break;
                }
                case 11://更新地址
                    updateCenterAddress();
                    break;
                // Updates the zone label when the bundle carries a non-empty name, then centers
                // the map on the LatLng in msg.obj.
                case 51: {//选择辖区后移动地图
                    LatLng latlng1 = (LatLng) msg.obj;
                    Bundle b31 = msg.getData();
                    if(b31 != null){
                        String districtName = b31.getString("districtName");
                        if(!StringUtils2.isEmpty(districtName)){
                            zoneText.setText(districtName);
                        }
                    }
                    if(latlng1!=null)
                        BaiduMapHelper.centerMap(baiduMap,latlng1.latitude,latlng1.longitude);

                    break;
                }
                // Sent ten seconds after a marker tap; each new tap removes the pending one first,
                // so only the last window's timer runs.
                case 100://自动隐藏infowindow
                    if (infoShowing) {
                        infoShowing = false;
                        centerIcon.setVisibility(View.VISIBLE);
                        baiduMap.hideInfoWindow();
                        updateCenterAddress();
                    }
                    break;
                // Posted 1.5 seconds after the first location; mapReady lets updateCenterAddress
                // geocode from then on, and the zoom is set to 14.
                case 111://地图初始化完成
                    mapReady = true;
                    BaiduMapHelper.zoomMap(baiduMap,14.0f);
                    break;
                // Centers the map on the address the user picked from the search list, half a
                // second after the pick.
                case 120: {
                    PoiInfo poiInfo = (PoiInfo) msg.obj;
                    if(poiInfo!=null&& poiInfo.location!=null) {
                        BaiduMapHelper.centerMap(baiduMap,poiInfo.location.latitude,poiInfo.location.longitude);
                    }
                    break;
                }
                // Zooms straight to level 20.
                case 222:
                    BaiduMapHelper.zoomMap(baiduMap,20.0f);
                    break;
                // Zoom tiers: below 14 goes to 14, 14 goes to 15, and 15 or 16 goes to 17; a map
                // at 15.8 is read as 15 and animates to 17. scheduleRefreshZoom then redraws once
                // the animation is over.
                case 233: {//点击了聚合点: 级别不够时先放大, 否则显示聚合车辆列表
                    zoomLevel = (int) baiduMap.getMapStatus().zoom;
                    if(zoomLevel < 17){
                        onMapBlankClick();
                        currentLocLayout.setVisibility(View.GONE);
                        noLocLayout.setVisibility(View.GONE);
                        centerIcon.setVisibility(View.GONE);
                        // Hides the address panels and marks the map covered so
                        // updateCenterAddress calls are skipped while the zoom animates.
                        infoShowing = true;
                        if(zoomLevel < 14){
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(14.0f),animDuration);
                        }else if(zoomLevel < 15 && zoomLevel >= 14){
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15.0f),animDuration);
                        }else {
                            baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17.0f),animDuration);
                        }
                        scheduleRefreshZoom();
                        return;
                    }
                    Logger2.d(TAG,"出来聚合列表了！");
                    Cluster<CarMarkerItem> cluster = (Cluster<CarMarkerItem>) msg.obj;
                    currentLocLayout.setVisibility(View.GONE);
                    noLocLayout.setVisibility(View.GONE);
                    centerIcon.setVisibility(View.GONE);
                    infoShowing = true;
                    // Glide's memory cache is cleared on the main thread and its disk cache on a
                    // new thread, since Glide requires clearDiskCache to run off the main thread.
                    Glide.get(getApplicationContext()).clearMemory();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(getApplicationContext()).clearDiskCache();
                        }
                    }).start();
                    View infoView = View.inflate(DividTimeMapActivity2.this,
                            R.layout.fragment_car_switcher, null);
                    // The window is anchored at the cluster center and lifted by a negative offset
                    // that getInfoOffset scales to screen density.
                    final InfoWindow mInfoWindow = new InfoWindow(infoView, new LatLng(cluster.getCenter().latitude,cluster.getCenter().longitude),getInfoOffset(115));
                    infoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    final ViewPager viewPager = (ViewPager) infoView.findViewById(R.id.viewpager);
                    RelativeLayout arrow2left = (RelativeLayout) infoView.findViewById(R.id.rl_arrow2left);
                    RelativeLayout arrow2right = (RelativeLayout) infoView.findViewById(R.id.rl_arrow2right);
                    final ImageButton arrow2leftButton = (ImageButton) infoView.findViewById(R.id.ibn_arrow2left);
                    arrow2leftButton.setEnabled(false);
                    final ImageButton arrow2rightButton = (ImageButton) infoView.findViewById(R.id.ibn_arrow2right);
                    final TextView indexInPageText = (TextView) infoView.findViewById(R.id.tv_index_in_page);

                    LinearLayout bottomPanelLayout = (LinearLayout) infoView.findViewById(R.id.rl_bottom_panel);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomPanelLayout.getLayoutParams();
                    // Widens the bottom panel to the full screen width when DimenUtils reports a
                    // positive width.
                    int width = DimenUtils.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                    if(width > 0){
                        params.width = width;
                        bottomPanelLayout.setLayoutParams(params);
                    }

                    // One SingleCarFragment is made per non-null item; the page label starts at 1
                    // of the item count, e.g. "1/5".
                    final ArrayList<CarMarkerItem> items = (ArrayList<CarMarkerItem>) cluster.getItems();
                    indexInPageText.setText("1" + "/" + items.size());
                    List<SingleCarFragment> singleCarFragments = new ArrayList<SingleCarFragment>();
                    for (int i = 0;i<items.size();i++) {
                        CarMarkerItem marker = items.get(i);
                        if (marker != null) {
                            SingleCarFragment fragment = new SingleCarFragment();
                            fragment.setClickMode(orderChargeType);
                            fragment.setCarInfo(marker);
                            fragment.setMapActivity(DividTimeMapActivity2.this);
                            singleCarFragments.add(fragment);
                        }
                    }

                    CarSwitchAdapter carSwitchAdapter = new CarSwitchAdapter(getSupportFragmentManager(),singleCarFragments);
                    viewPager.setAdapter(carSwitchAdapter);
                    // Keeps the counter and arrows in step with the page: page 0 disables left,
                    // the last page disables right, and any page between enables both.
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            indexInPageText.setText(position+1 + "/" + items.size());
                            if(position == 0){
                                arrow2leftButton.setEnabled(false);
                                arrow2rightButton.setEnabled(true);
                            }else if(position == items.size() - 1){
                                arrow2leftButton.setEnabled(true);
                                arrow2rightButton.setEnabled(false);
                            }else {
                                arrow2leftButton.setEnabled(true);
                                arrow2rightButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    // The arrow containers and the arrow buttons both move one page; ViewPager
                    // clamps a target outside 0 to count-1, so pressing left on the first page
                    // stays there.
                    arrow2left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount - 1);
                        }
                    });

                    arrow2right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount + 1);
                        }
                    });

                    arrow2leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount - 1);
                        }
                    });

                    arrow2rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount + 1);
                        }
                    });

                    baiduMap.showInfoWindow(mInfoWindow);

                    break;
                }
                // Centers on a tapped store half a second after the tap, but only while state is
                // 0.
                case 321: {//把选中的门店移到地图中心
                    LatLng latLng = (LatLng) msg.obj;
                    if( latLng !=null && DividTimeMapActivity2.this !=null && state ==0){
                        BaiduMapHelper.centerMap(baiduMap,latLng.latitude,latLng.longitude);
                    }
                    break;
                }
                // Runs refreshZoom; posted by scheduleRefreshZoom after a cluster zoom.
                case 2333:
                    refreshZoom();
                    break;
                default:break;

            }
        }
    };

    /**
     * Returns a negative pixel offset that lifts an info window above its point, scaled by
     * density: 115 gives -172 at 640 dpi or more (the cast truncates -172.5), -143 at 560, -115
     * above 320 and -86 at 320 or less.
     */
    private int getInfoOffset(int pixel){
        int dataDpi = getResources().getDisplayMetrics().densityDpi;
        if(dataDpi>=640){
            return (int)(-pixel*1.5);
        }else if(dataDpi >= 560){
            return (int) (-pixel * 1.25);
        }else if(dataDpi > 320){
            return  -pixel;
        }
        return (int) (-pixel * 0.75);
    }


    private FilterPopupWindow filterPopup;
    private LayoutInflater inflater;
    private ImageButton cancelButton;
    private RelativeLayout mapLayout;
    private ExpandableRelativeLayout addrListLayout;
    private ExpandableWeightLayout zoneLayout;
    private ListView addrListView;
    private List<PoiInfo> addrList;
    private AddrAdapter addrAdapter;
    private List<PoiInfo> poiResults;
    private int poiSearchCount;
    private Comparator<PoiInfo> poiComparator;
    private LoadingDialog loadingDialog;
    private TextView noAddrText;
    private CommonDialog locFailDialog;
    private ExpandableRelativeLayout districtLayout;
    private ExpandableRelativeLayout cardBarLayout;
    private View separatorView;
    private CheckBox autoCheck;
    private CheckBox handCheck;
    private CheckBox autoEnergyCheck;
    private EditText minPriceEdit;
    private EditText maxPriceEdit;
    private CheckBox price1Check;
    private CheckBox price2Check;
    private CheckBox price3Check;
    private CheckBox price4Check;
    /** 筛选框中选择的车型 */
    private CheckBox economyCheck;
    private CheckBox comfortCheck;
    private CheckBox businessCheck;
    private CheckBox suvCheck;
    private CheckBox luxuryCheck;
    private CheckBox mpvCheck;
    private StringBuilder carTypeBuilder;
    private List<CheckBox> carTypeChecks;

    private Button searchLocButton;
    private ListView districtListView;
    private LinearLayout searchBarLayout;
    private TextView currentDistrictText;
    private TextView currentCityText;
    private List<District> districts;
    private DistrictAdapter districtAdapter;
    private District selectedDistrict;
    private Marker myLocMarker;
    private Marker selectedMarker;
    private boolean bookMode;
    private RelativeLayout nearbyLayout;

    private TextView title1Text;
    private TextView title2Text;
    private PercentLinearLayout mrlTitle1;
    private PercentLinearLayout mrlTitle2;
    private PercentLinearLayout mrlFilter;
    private CheckBox title1Check;
    private CheckBox title2Check;
    private CheckBox rentCheck;
    private CheckBox filterCheck;
    // 月租／季租／半年／年租
    private CheckBox monthCheck;
    private CheckBox quarterCheck;
    private CheckBox halfYearCheck;
    private CheckBox yearCheck;
    private TextView monthText;
    private TextView quarterText;
    private TextView halfYearText;
    private TextView yearText;

    private List<StoreInMapBean> stores;
    private List<DivideCarBean> cars;


    private CacheStore cache;
    private ViewStub noDistrictStub;
    private TextView noDistrictCurrentText;
    private TextView noDistrictContentText;
    private PercentLinearLayout noonDiscountLayout;
    private RelativeLayout searchLocLayout;
    private LinearLayout filterDiscountLayout;
    private PercentLinearLayout filterLayout;
    private View separatorView2;
    private ExpandableRelativeLayout cardBarLayout2;
    private View maskView;
    private CheckBox filterDiscountCheck;
    private RelativeLayout menuBar;
    private ClusterManager<CarMarkerItem> clusterManager;
    private TextView titleText;
    private TextView backTitleText;
    private TextView backHomeText;
    private View carInfoView;
    private ArrayMap<String,Integer> searchRetryMap;
    private ArrayMap<LatLng,Integer> geoRetryMap;
    private LruCache<String, BitmapDescriptor> textIconCache;
    private LruCache<Integer, BitmapDescriptor> iconCache;

    /**
     * Initializes the Baidu SDK before returning the layout, because the returned layout holds the
     * MapView and the SDK must be initialized before a MapView is created.
     */
    @Override
    protected int getLayoutId(){
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_divide_time_map2;
    }

    /**
     * Order matters: parseIntent sets bookMode and rentType, which findViews reads to set up the
     * tabs, and initViewsAndListeners needs the views findViews looks up.
     */
    @Override
    public void initViews() {
        mapReady = false;
        hasLocated = false;
        cache = new CacheStore(this);
        parseIntent();
        findViews();
        initViewsAndListeners();
    }

    /**
     * Copies the intent's CarListToMap filter into the query fields; with no intent the field
     * defaults stay. The price is copied twice, once as raw form text and once as the request
     * value.
     */
    private void parseIntent(){
        Intent data = getIntent();
        if(data == null){
            return;
        }
        filterParams = (CarListToMap) data.getSerializableExtra("filter");
        ToolbarHelper.returnFilter = filterParams;
        rentType = filterParams.getType();
        filterMinPrice = filterParams.getMinPrice();
        filterMaxPrice = filterParams.getMaxPrice();
        minPrice = filterParams.getMinPrice();
        maxPrice = filterParams.getMaxPrice();
        // A maximum of 无限 is sent as an empty maxPrice, while filterMaxPrice keeps the text for
        // the form.
        if(filterMaxPrice.equals("无限")){
            maxPrice = "";
        }
        transmission = filterParams.getTransmission();
        carType = filterParams.getCarType();
        comboId = filterParams.getComboId();
        bookMode = filterParams.getBook();
        orderChargeType = filterParams.getOrderChargeType();
    }

    /**
     *拉伸效果
     * @param view
     */
    private static void popInView(View view) {
        view.setScaleX(0.0f);
        view.setScaleY(0.0f);

        view.animate()
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator(2f))
                .start();
    }

    /**
     * Wires the map, the address and district lists, the toolbar and the search box; the listeners
     * set here start the search and district flows described on their methods.
     */
    private void initViewsAndListeners() {
        lastFocusTimes = new SparseArray<Long>();
        focusAllowed = true;
        cityBuilder = new StringBuilder();
        initMap();
        loadingDialog = new LoadingDialog(this);
        noAddrText.setVisibility(View.GONE);
        zoneLayout.setOnClickListener(this);

        /** 地址搜索列表 */
        addrList = new ArrayList<>();
        addrAdapter = new AddrAdapter(addrList,this, AddrViewHolder.class, R.layout.layout_choose_addr_item);
        addrListView.setAdapter(addrAdapter);
        // Choosing an address returns to the map: expandZoneLayout re-adds markers and ends search
        // mode, canSearch is cleared so writing the name does not search again, and case 120
        // centers on the place half a second later.
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backHomeText.setText("首页");
                expandZoneLayout();
                if(uiMode == 1){
                    showMainPanel();
                }
                PoiInfo poiInfo = addrList.get(position);
                canSearch = false;
                searchEdit.setText(poiInfo.name);
                Message msg = Message.obtain();
                msg.obj = poiInfo;
                msg.what = 120;
                uiHandler.sendMessageDelayed(msg,500);
            }
        });

        /** 显示辖区控制 */
        districts = new ArrayList<>();
        districtAdapter = new DistrictAdapter(districts,this,DistrictViewHolder.class,R.layout.layout_item_district);
        districtListView.setAdapter(districtAdapter);
        districtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                titleText.setText(searchTitles[0]);
                backTitleText.setVisibility(View.VISIBLE);
                collapseDistrictPanel();
                // In zone mode the pick only sets selectedDistrict and the zone label; later
                // keyword searches and search mode center on that district.
                if(uiMode == 1){
                    enterZoneMode();
                    if(districts == null || districts.size() <=0)
                        return;
                    // The district list has a header row added in findViews, so list position 1 is
                    // districts index 0; the header itself maps to -1 and is ignored.
                    int ind = position - 1;
                    if(ind <0 || ind >= districts.size()){
                        return;
                    }
                    selectedDistrict = districts.get(ind);
                    Logger2.d(TAG,"选择的午间套餐的区域:" + selectedDistrict.districtName);
                    zoneText.setText(selectedDistrict.districtName);
                }else {//搜索车辆的逻辑
                    if(districts == null || districts.size() <=0)
                        return;
                    int ind = position - 1;
                    if(ind <0 || ind >= districts.size()){
                        return;
                    }
                    District district = districts.get(ind);
                    // Outside zone mode the map moves to the district's coordinates through case
                    // 51; a district whose coordinates do not parse is ignored.
                    Double latitude = StringUtils2.toDouble(district.latitude);
                    Double longitude = StringUtils2.toDouble(district.longitude);
                    backHomeText.setText("首页");
                    if(latitude != null && longitude !=null){
                        Message msg = Message.obtain();
                        msg.obj = new LatLng(latitude,longitude);
                        msg.what = 51;
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("districtName",district.districtName);
                        msg.setData(bundle3);
                        uiHandler.sendMessageDelayed(msg,500);

                    }
                }
            }
        });

        // Sorts search results by address text with a Chinese-locale Collator, so order follows
        // that locale's collation rather than raw character values.
        poiComparator = new Comparator<PoiInfo>() {
            Collator collator = Collator.getInstance(Locale.CHINA);

            @Override
            public int compare(PoiInfo poi1, PoiInfo poi2) {
                return compareAddress(poi1, poi2);
            }

            public int compareAddress(PoiInfo poi1, PoiInfo poi2) {
                return  collator.compare(poi1.address, poi2.address);
            }
        };
        // The toolbar back arrow runs the same onBackAction as the system back key.
        titleText=  ToolbarHelper.setupToolbarWithCallbackNoIcon(this, toolbar, R.string.map_cars, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                onBackAction();
            }
        });
        backTitleText = ToolbarHelper.carListView;
        currentLocLayout.setVisibility(View.GONE);
        zoneLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        mapLayout.setVisibility(View.VISIBLE);
        searchEdit.setOnClickListener(this);
        yourLocButton.setOnClickListener(this);


        // The keyboard's search key runs searchKeyword with the typed text; other actions are left
        // to the default handling.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = searchEdit.getText().toString();
                    searchKeyword(keyword);
                    return true;
                }
                return false;
            }
        });

        // The first focus gain enters search mode and sets focusAllowed false, so further focus
        // changes do nothing until exitSearchMode resets it.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger2.d(TAG,"et_search.setOnFocusChangeListener  !!!!!!!!!!!");
                if(focusAllowed && hasFocus){
                    focusAllowed = false;
                    backHomeText.setText("返回");
                    enterSearchMode();
                }
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While canSearch is true and uiMode is -1, every non-empty edit clears the list
                // and starts a city search, and the retry map keeps only the newest keyword's
                // results. Clearing the box starts nothing.
                if(s != null){
                    if(canSearch && -1 == uiMode){
                        String keyWord = s.toString();
                        if(!StringUtils2.isEmpty(keyWord) && keyWord.length() >0){
                            addrList.clear();
                            addrAdapter.notifyDataSetChanged();
                            searchInCity(keyWord);
                        }

                    }

                }
            }
        });

        searchLocButton.setVisibility(View.GONE);
        // A non-empty comboId or an orderChargeType of "1" opens the main panel at once, setting
        // uiMode to 0; otherwise uiMode stays -1.
        if(!comboId.equals("") || orderChargeType.equals("1")){
            showMainPanel();
        }
    }

    /**
     * At uiMode -1 it searches the whole current city. Otherwise it searches near
     * selectedDistrict's coordinates, or near the map center, using MyApplication.currentCity's
     * point when the center is still 0; with neither available it logs and returns. Empty keywords
     * do nothing.
     */
    private void searchKeyword(String keyword){
        if(!StringUtils2.isEmpty(keyword) && keyword.length()>=1){
            if(-1 == uiMode){
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                searchInCity(keyword);
            }else {
                if(selectedDistrict == null){
                    if(centerLat == 0 || centerLng ==0){
                        if(MyApplication.currentCity == null){
                            Logger2.d(TAG,"未获取到当前位置,请稍后重试");
                            return;
                        }
                        Logger2.d(TAG,"未获取到当前位置信息,将当前城市的经纬度作为中心点启动搜索");
                        centerLat = MyApplication.currentCity.latitude;
                        centerLng = MyApplication.currentCity.longitude;
                    }
                    LatLng latLng = new LatLng(centerLat,centerLng);
                    searchPoiNearby(latLng,keyword);

                }else {
                    Double latD = StringUtils2.toDouble(selectedDistrict.latitude);
                    Double lngD = StringUtils2.toDouble(selectedDistrict.longitude);
                    if(latD != null && lngD != null){
                        LatLng ll = new LatLng(latD,lngD);
                        searchPoiNearby(ll,keyword);
                    }
                }
            }
        }
    }


    /**
     * Back closes the innermost layer: search mode first, then the district panel, then zone mode
     * back to the main panel; only when none of these apply does the activity finish.
     */
    private void onBackAction(){
        backTitleText.setVisibility(View.VISIBLE);
        if(inSearchMode){
            expandZoneLayout();
            searchBarLayout.requestFocus();
            hideKeyboard(this,searchEdit);
            updateBackText();
            // Refreshes the center address 100 ms later through case 11.
            uiHandler.sendEmptyMessageDelayed(11,100);

        }else {
            if(districtExpanded){
                titleText.setText(searchTitles[0]);
                expandZoneLayout();
                collapseDistrictPanel();
                updateBackText();
            }else {
                if(uiMode == 1){
                    backHomeText.setText("首页");
                    showMainPanel();
                }else {
                    finish();
                }
            }
        }
    }

    /**
     * Sets the back text by mode: 返回 in zone mode, 首页 otherwise.
     */
    private void updateBackText(){
        if(uiMode == 1){
            backHomeText.setText("返回");
        }else {
            backHomeText.setText("首页");
        }
    }

    /**
     * Switches to uiMode 0: shows the discount bar, hides the filter bar, card bar and mask, and
     * attaches the click and check listeners for the search-location and discount-filter controls.
     */
    private void showMainPanel(){
        uiMode = 0;
        filterLayout.setVisibility(View.GONE);
        separatorView2.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.GONE);
        noonDiscountLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.GONE);
        searchLocButton.setVisibility(View.GONE);
        searchLocLayout.setOnClickListener(this);
        filterDiscountLayout.setOnClickListener(this);
        filterDiscountCheck.setOnCheckedChangeListener(this);
    }

    /**
     * Starts a fresh keyword search, not a retry.
     */
    private void searchInCity(String keyword){
        searchWithRetry(keyword,false);
    }

    /**
     * checkSearchRetry drops stale or repeated requests first, then the result list is replaced. A
     * blank currentCity, which is only set from a location result, stops the search with a toast.
     */
    private void searchWithRetry(final String keyword,boolean retry){
        if(checkSearchRetry(keyword,retry)){
            return;
        }
        searchCount = 0;
        searchResults = new ArrayList<>();
        noAddrText.setVisibility(View.GONE);

        if(StringUtils2.isEmpty(currentCity)){
            ToastUtil.show(getApplicationContext(), "当前没有获取到定位,请稍后重新搜索");
            Logger2.d(TAG,"地理编码请求的城市, MyApplication.cuurentCity为空");
            return;
        }
        BaiduMapHelper.searchPoisInCity(currentCity,keyword, new BaiduMapHelper.PoiSearchCallback() {
            @Override
            public void onResults(String responseKeyword,List<PoiInfo> pois) {
                // Null or empty results return here without calling onSearchResult, so only
                // onNoResults or a list emptied by the city filter can lead to a retry.
                if(pois==null || pois.size()<=0)
                    return;
                //过滤出来属于当前城市的搜索
                ListIterator<PoiInfo> it = pois.listIterator();
                // Removes results whose city differs from currentCity; if all are removed,
                // onSearchResult sees an empty list and may retry.
                while(it.hasNext()){
                    PoiInfo poi = it.next();
                    if(!poi.city.equals(currentCity)){
                        it.remove();
                    }
                }

                Logger2.d(TAG, "searchInCity -nearbySearch- pois :" + pois.size());
                searchResults.addAll(pois);
                onSearchResult(responseKeyword,searchResults);

            }
            //Empty response
            @Override
            public void onNoResults(String responseKeyword) {
                Logger2.d(TAG, "searchInCity -nearbySearch- no pois ");
                onSearchResult(responseKeyword,searchResults);
            }
        });
    }

    /**
     * Returns true when this request should be dropped. A new keyword replaces the earlier ones
     * with a count of 1 and is allowed. A keyword already in the map is allowed only on a retry
     * and only if it sits at the map's last index, and then its count goes up by one. A repeat
     * that is not a retry, or a key at any other index, is dropped.
     */
    private boolean checkSearchRetry(final String keyword,boolean retry){
        if(searchRetryMap == null){
            searchRetryMap = new ArrayMap<>();
        }
        /** 之前有这个key的值,说明是重试请求 */
        if(searchRetryMap.containsKey(keyword)){
            /** 如果这次of判断的key是最后一条key, 则说明是最新的请求,否则放弃这次请求 */
            if(searchRetryMap.indexOfKey(keyword) == searchRetryMap.size()-1 && retry){
                /** time +1 */
                searchRetryMap.put(keyword, searchRetryMap.get(keyword) + 1);
                Logger2.d(TAG, "重试"+String.valueOf(searchRetryMap.get(keyword)) + "次, " +
                        "搜索关键字:" + keyword);
            }else {
                return true;
            }
        }else {
            //记录重试次数
            searchRetryMap.clear();
            searchRetryMap.put(keyword, 1);
        }
        return false;
    }
    /**
     * Only the keyword at the retry map's last index is shown; others are logged. A non-empty list
     * fills the address list and empties the map. An empty list retries while the count is 3 or
     * less: counts 1, 2 and 3 each retry and raise the count, so a fourth empty reply (count 4)
     * shows the no-address text, four requests in all.
     */
    private void onSearchResult(String responseKeyword,List<PoiInfo> pois){
        if(searchRetryMap !=null && !searchRetryMap.isEmpty()){
            if(searchRetryMap.containsKey(responseKeyword)){
                /**  只显示最新的请求的结果 */
                if(searchRetryMap.indexOfKey(responseKeyword) == searchRetryMap.size()-1){
                    if(pois != null && pois.size() >0){
                        addrList.clear();
                        addrList.addAll(pois);
                        addrAdapter.notifyDataSetChanged();
                        noAddrText.setVisibility(View.GONE);
                        searchRetryMap.clear();
                    }else {
                        if(searchRetryMap.get(responseKeyword) <=3){
                            searchWithRetry(responseKeyword,true);
                        }else {
                            noAddrText.setVisibility(View.VISIBLE);
                            searchRetryMap.clear();
                        }
                    }
                }else {
                    Logger2.d(TAG,"call searchInCity(), but response is old, there are new request.");
                }
            }else {
                Logger2.w(TAG,"after call searchInCity(), and get search response, searchKey is :"+
                        responseKeyword + ", but the searchKey is not insearchTexts.");
            }
        }else {
            Logger2.w(TAG,"after call searchInCity(), and get search response, searchKey is :"+
                    responseKeyword + ", but searchTexts is null or empty. error");
        }
    }

    /**
     * Sets up the map once. Outside book mode the ClusterManager handles marker taps and camera
     * changes; in book mode the listeners defined here handle store markers and save the center.
     * Map taps close any open window in both modes.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setBuildingsEnabled(true);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        if(!bookMode){
            clusterManager = new ClusterManager<>(this, baiduMap);
            baiduMap.setOnMarkerClickListener(clusterManager);
            clusterManager.setOnClusterClickListener(
                    new ClusterManager.ClusterClickListener<CarMarkerItem>() {
                        @Override
                        public boolean onClusterClick(final Cluster<CarMarkerItem> cluster) {
                            // A cluster tap first centers on it, then case 233 runs 300 ms later
                            // to zoom in or open the car pager.
                            BaiduMapHelper.centerMap(baiduMap,cluster.getCenter().latitude,cluster.getCenter().longitude);
                            Message msg = Message.obtain();
                            msg.obj = cluster;
                            msg.what = 233;
                            uiHandler.sendMessageDelayed(msg, 300);

                            return true;
                        }
                    });
            clusterManager.setOnClusterItemClickListener(
                    new ClusterManager.ClusterItemClickListener<CarMarkerItem>() {
                        @Override
                        public boolean onClusterItemClick(final CarMarkerItem item) {
                            // An item without a car returns false and is not consumed. Otherwise
                            // any open window and its pending auto-hide are dropped before the new
                            // one opens.
                            Logger2.d(TAG, "非聚合点点击了...");
                            if(item.car == null)
                                return false;
                            currentLocLayout.setVisibility(View.GONE);
                            noLocLayout.setVisibility(View.GONE);
                            centerIcon.setVisibility(View.GONE);
                            infoShowing = true;
                            baiduMap.hideInfoWindow();
                            uiHandler.removeMessages(100);
                            final DivideCarBean car = item.car;
                            // Coordinates are parsed from the car's text fields, and the map
                            // centers there before the window opens.
                            double latitude = Double.parseDouble(car.latitude);
                            double longitude = Double.parseDouble(car.longitude);
                            BaiduMapHelper.centerMap(baiduMap, latitude, longitude);
                            CarInfoHolder holder;
                            // The car info view is inflated once and reused; its CarInfoHolder is
                            // kept in the view's tag so later taps only rebind data.
                            if (carInfoView == null) {
                                carInfoView = View.inflate(getApplicationContext(),
                                        R.layout.layout_cars_infowindow1, null);
                                holder = new CarInfoHolder();
                                bindCarViews(holder, carInfoView);
                                carInfoView.setTag(holder);
                            } else
                                holder = (CarInfoHolder) carInfoView.getTag();
                            bindCarInfo(car, holder);
                            LatLng point = new LatLng(latitude, longitude);
                            /**
                             * 地图信息窗口
                             */
                            InfoWindow mInfoWindow = new InfoWindow(carInfoView, point, getInfoOffset(75));
                            carInfoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));

                            baiduMap.showInfoWindow(mInfoWindow);
                            // Tapping the window opens the detail screen chosen by
                            // orderChargeType, passing carId, comboId and a businessType copied
                            // from rentType when it is "3" or "2"; an empty carId opens nothing.
                            carInfoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baiduMap.hideInfoWindow();
                                    if (orderChargeType.equals("0")) {
                                        if (StringUtils2.isEmpty(car.carId))
                                            return;
                                        //取消隐藏InfoWindow
                                        uiHandler.removeMessages(100);
                                        infoShowing = false;
                                        baiduMap.hideInfoWindow();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("carId", car.carId);
                                        bundle.putString("comboId", comboId);
                                        if (rentType.equals("3")) {
                                            bundle.putString("businessType", "3");
                                        } else if (rentType.equals("2")) {
                                            bundle.putString("businessType", "2");
                                        }
                                        openActivityWithBundle(DivideCarDetailActivity2.class, bundle);
                                    } else if (orderChargeType.equals("1")) {
                                        if (StringUtils2.isEmpty(car.carId))
                                            return;
                                        //取消隐藏InfoWindow
                                        uiHandler.removeMessages(100);
                                        infoShowing = false;
                                        baiduMap.hideInfoWindow();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("carId", car.carId);
                                        bundle.putString("comboId", comboId);
                                        if (rentType.equals("3")) {
                                            bundle.putString("businessType", "3");
                                        } else if (rentType.equals("2")) {
                                            bundle.putString("businessType", "2");
                                        }
                                        openActivityWithBundle(PayAfterCarDetailActivity.class, bundle);
                                    }
                                }
                            });
                            infoShowing = true;
                            // Schedules case 100 to close this window after ten seconds.
                            Message msg = Message.obtain();
                            msg.what = 100;
                            uiHandler.sendMessageDelayed(msg, 10 * 1000);

                            return true;
                        }
                    });
        }else{
            //设置地图Marker覆盖物点击事件监听者
            baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker mapMark) {
                    Logger2.d(TAG, "OnMarkerClickListener --- onMarkerClick -- ");
                    final Bundle b = mapMark.getExtraInfo();
                    if (b == null) {
                        return false;
                    }
                    currentLocLayout.setVisibility(View.GONE);
                    noLocLayout.setVisibility(View.GONE);
                    centerIcon.setVisibility(View.GONE);
                    infoShowing = true;
                    selectedMarker = mapMark;
                    // The store comes from the "store" entry that addMarkers put in the bundle
                    // before posting case 3.
                    final StoreInMapBean store = (StoreInMapBean) b.getSerializable("store");

                    final double latitude = StringUtils2.toDouble(store.latitude);
                    final double longitude = StringUtils2.toDouble(store.longitude);
                    // The map centers on the store half a second later through case 321.
                    Message msg2 = Message.obtain();
                    msg2.obj = new LatLng(latitude,longitude);
                    msg2.what = 321;
                    uiHandler.sendMessageDelayed(msg2,500);

                    Glide.get(getApplicationContext()).clearMemory();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(getApplicationContext()).clearDiskCache();
                        }
                    }).start();
                    View infoView = View.inflate(DividTimeMapActivity2.this,
                            R.layout.fragment_stors_switcher, null);
                    final InfoWindow mInfoWindow = new InfoWindow(infoView, new LatLng(latitude,longitude),getInfoOffset(115));
                    infoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    final ViewPager viewPager = (ViewPager) infoView.findViewById(R.id.viewpager);
                    RelativeLayout arrow2left = (RelativeLayout) infoView.findViewById(R.id.rl_arrow2left);
                    RelativeLayout arrow2right = (RelativeLayout) infoView.findViewById(R.id.rl_arrow2right);
                    final ImageButton arrow2leftButton = (ImageButton) infoView.findViewById(R.id.ibn_arrow2left);
                    arrow2leftButton.setEnabled(false);
                    final ImageButton arrow2rightButton = (ImageButton) infoView.findViewById(R.id.ibn_arrow2right);
                    final TextView indexInPageText = (TextView) infoView.findViewById(R.id.tv_index_in_page);

                    LinearLayout bottomPanelLayout = (LinearLayout) infoView.findViewById(R.id.rl_bottom_panel);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomPanelLayout.getLayoutParams();
                    int width = DimenUtils.getInstance(DividTimeMapActivity2.this).getScreenWidth();
                    if(width > 0){
                        params.width = width;
                        bottomPanelLayout.setLayoutParams(params);
                    }

                    // With one car type the right arrow starts disabled, and onPageSelected
                    // returns before touching the arrows.
                    final ArrayList<StoreInMapBean.CarInStore> carTypes = store.carTypes;
                    if(carTypes.size() == 1){
                        arrow2rightButton.setEnabled(false);
                    }
                    indexInPageText.setText("1" + "/" + carTypes.size());
                    List<SingleStorFragment> singleStorFragments = new ArrayList<SingleStorFragment>();
                    for (int i = 0;i<carTypes.size();i++) {
                        StoreInMapBean.CarInStore carTypeS = carTypes.get(i);
                        SingleStorFragment fragment = new SingleStorFragment();
                        fragment.setStoreCar(carTypeS);
                        fragment.setStoreInfo(store);
                        fragment.setMapActivity(DividTimeMapActivity2.this);
                        singleStorFragments.add(fragment);

                    }
                    StorSwitchAdapter storSwitchAdapter = new StorSwitchAdapter(getSupportFragmentManager(),singleStorFragments);
                    viewPager.setAdapter(storSwitchAdapter);
                    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            indexInPageText.setText(position+1 + "/" + carTypes.size());
                            if(carTypes.size() == 1){
                                return;
                            }
                            if(position == 0){
                                arrow2leftButton.setEnabled(false);
                                arrow2rightButton.setEnabled(true);
                            }else if(position == carTypes.size() - 1){
                                arrow2leftButton.setEnabled(true);
                                arrow2rightButton.setEnabled(false);
                            }else {
                                arrow2leftButton.setEnabled(true);
                                arrow2rightButton.setEnabled(true);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    arrow2left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount - 1);
                        }
                    });

                    arrow2right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount + 1);
                        }
                    });


                    arrow2leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount - 1);
                        }
                    });

                    arrow2rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int itemCount = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(itemCount + 1);
                        }
                    });

                    baiduMap.showInfoWindow(mInfoWindow);
                    infoShowing = true;
                    Message msg = Message.obtain();
                    msg.what = 100;
                    uiHandler.sendMessageDelayed(msg, 10 * 1000);
                    return true;
                }}

            );
        }

        // A tap on empty map closes any open window; taps on map POIs are not consumed.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                onMapBlankClick();
            }
            /**
             * 地图内 Poi 单击事件回调函数
             * @param mapPoi 点击的 poi 信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                Logger2.d(TAG, "OnMapClickListener onMapPoiClick");
                return false;
            }
        });

        Logger2.d(TAG,"book ==============================" + bookMode);
        if(!bookMode){
            // Outside book mode the ClusterManager receives camera changes.
            baiduMap.setOnMapStatusChangeListener(clusterManager);
        }else {
            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                    Logger2.d(TAG, "setOnMapStatusChangeListener -> onMapStatusChangeStart ");
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    Logger2.d(TAG, "setOnMapStatusChangeListener -> onMapStatusChange ");
                }

                // Book mode: each finished camera move refreshes the center address; from the
                // second move on, the new center is saved into filterParams as text.
                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    Logger2.d(TAG, "setOnMapStatusChangeListener -> onMapStatusChangeFinish ");
                    Logger2.d(TAG, "  :  start");
                    currentLocLayout.setVisibility(View.GONE);

                    updateCenterAddress();

                    if(centerMoved){
                        filterParams.setaLatitude(""+mapStatus.target.latitude);
                        filterParams.setaLongitude(""+mapStatus.target.longitude);
                    }else {
                        centerMoved = true;
                    }

                }

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }
            });

        }
    }

    /**
     * Geocodes the point under the center pin unless a window covers the map, the map is not
     * ready, or the pin has no laid-out position yet.
     */
    public void updateCenterAddress() {
        if(infoShowing)
            return;
        if(!mapReady)
            return;
        centerLatLng = getMapCenter();
        if(centerLatLng == null)
            return;
        reverseGeocode(centerLatLng);
    }

    /**
     * Closes an open info window, refreshes the address and drops a pending case 10; does nothing
     * when no window is marked open.
     */
    public void onMapBlankClick(){
        Logger2.d(TAG, "OnMapClickListener onMapClick");
        System.out.println(baiduMap);
        if(infoShowing && baiduMap != null){
            infoShowing = false;
            baiduMap.hideInfoWindow();
            updateCenterAddress();
            uiHandler.removeMessages(10);
        }
    }

    /**
     * Empties the shared city buffer before a new city name is appended.
     */
    private void clearCityBuilder(){
        if(cityBuilder.length()>0){
            cityBuilder.delete(0,cityBuilder.length());
        }
    }

    /**
     * 反地理编码
     */
    private void reverseGeocode(final LatLng latLng){
        /**
         * 重试请求机制:
         * 同一经纬度最多请求3次, 只处理最后一次请求返回的结果.
         * 无论请求返回结果是否成功,都反馈到相应的地图上显示.
         * */
        if(checkGeoRetry(latLng)){
            return;
        }

        // These shared fields are written for every response, including ones later found stale;
        // only the panel display below depends on the retry map.
        BaiduMapHelper.reverseGeocode(latLng, new BaiduMapHelper.ReverseGeoCodeCallback() {
            @Override
            public void onResult(ReverseGeoCodeResult reverseGeoCodeResult,LatLng responseLatLng) {
                Logger2.d(TAG,"反地理编码 获取到了result :" + reverseGeoCodeResult.toString());
                isDirectCounty = false;
                // nearbyAddress starts as the no-result text and takes the first POI's address
                // when the response has POIs.
                nearbyAddress = "未搜索到结果";
                centerAddress = reverseGeoCodeResult.getAddress();
                centerLat = reverseGeoCodeResult.getLocation().latitude;
                centerLng = reverseGeoCodeResult.getLocation().longitude;
                List<PoiInfo> pois = reverseGeoCodeResult.getPoiList();
                if(pois!=null && pois.size()>0) {
                    nearbyAddress = pois.get(0).address;
                }

                currentDistrict = reverseGeoCodeResult.getAddressDetail().district;
                String cityName = reverseGeoCodeResult.getAddressDetail().city;
                if(!StringUtils2.isEmpty(cityName)){
                    clearCityBuilder();
                    cityBuilder.append(cityName);
                    Logger2.d(TAG,"移动地图获取的地图上的城市 : "+String.valueOf(cityBuilder));
                }

                if(geoRetryMap !=null && !geoRetryMap.isEmpty()){
                    if(geoRetryMap.containsKey(responseLatLng)){
                        /**  处理最后一次请求的结果 */
                        if(geoRetryMap.indexOfKey(responseLatLng) == geoRetryMap.size()-1){
                            // An empty address retries while the count is below 3: counts 1 and 2
                            // each trigger another request, and the third empty reply shows the
                            // no-address panel, three requests in all.
                            if(StringUtils2.isEmpty(centerAddress)){
                                if(geoRetryMap.get(responseLatLng) <3){
                                    reverseGeocode(responseLatLng);
                                }else {
                                    showNoAddress(responseLatLng);
                                    geoRetryMap.clear();
                                }
                            }else {
                                //show address information.
                                showCurrentAddress(responseLatLng);
                                geoRetryMap.clear();
                            }
                        }else {
                            Logger2.d(TAG, "call function getCurrentLocAddr(). old request's response. do nothing.");
                        }
                    }else {
                        Logger2.w(TAG,"call function getCurrentLocAddr() fail, when get response data from baidu but no request latlng.");
                    }
                }else {
                    Logger2.w(TAG,"call getCurrentLocAddr()" +
                            " fail, when get response data from baidu but searchLatLng is null or empty");
                }
            }

            @Override
            public void onNoResult(LatLng responseLatLng) {
                if(geoRetryMap !=null && !geoRetryMap.isEmpty()){
                    if(geoRetryMap.containsKey(responseLatLng)){
                        /**  只显示最新的请求的结果 */
                        if(geoRetryMap.indexOfKey(responseLatLng) == geoRetryMap.size()-1){
                            if(geoRetryMap.get(responseLatLng) <3){
                                reverseGeocode(responseLatLng);
                            }else {
                                showNoAddress(responseLatLng);
                                geoRetryMap.clear();
                            }
                        }else {
                            Logger2.d(TAG, "call function getCurrentLocAddr(). old request's response. do nothing.");
                        }
                    }else {
                        Logger2.w(TAG,"call function getCurrentLocAddr() fail, when get response data from baidu but no request latlng.");
                    }
                }else {
                    Logger2.w(TAG,"call getCurrentLocAddr()" +
                            " fail, when get response data from baidu but searchLatLng is null or empty");
                }
            }
        });
    }

    /**
     * Returns true when this request should be dropped. A new point replaces the earlier ones
     * with a count of 1.
     * A known point at the last index has its count raised and goes ahead. A known point at any
     * other index is dropped. Here, unlike the keyword check, no retry flag is needed to raise the
     * count.
     */
    private boolean checkGeoRetry(LatLng latLng){
        if(geoRetryMap == null){
            geoRetryMap = new ArrayMap<>();
        }
        if(geoRetryMap.containsKey(latLng)){
            /** 如果这次of判断的key是最后一条key, 则说明是最新的请求 */
            if(geoRetryMap.indexOfKey(latLng) == geoRetryMap.size()-1){
                geoRetryMap.put(latLng, geoRetryMap.get(latLng) + 1);
            }else {
                /** 旧的请求返回结果了,不再显示返回结果的信息  */
                return true;
            }
        }else {
            geoRetryMap.clear();
            geoRetryMap.put(latLng, 1);
        }
        return false;
    }

    /**
     * Shows the no-address panel with a pop animation unless a window covers the map, in which
     * case it stays hidden.
     */
    private void showNoAddress(LatLng latLng){
        /** 没有获取到地址,不再显示真实的地址和距离 */
        Logger2.d(TAG, "反地理编码获取到的result为空");
        currentLocLayout.setVisibility(View.GONE);
        if(!infoShowing){
            centerIcon.setVisibility(View.VISIBLE);

            noLocLayout.setVisibility(View.VISIBLE);
            popInView(noLocLayout);
        }else {
            noLocLayout.setVisibility(View.GONE);
        }

    }

    /**
     * When no window covers the map, shows the address, the distance and the nearby text for the
     * center; the distance runs from centerLat/centerLng to myLat/myLng, the last located
     * position. The zone label takes currentDistrict in both branches.
     */
    private void showCurrentAddress(LatLng latLng){
        Logger2.d(TAG,"成功获取到了当前地图上用户给定的位置");
        hasLocated = true;
        noLocLayout.setVisibility(View.GONE);
        if(!infoShowing){
            currentLocLayout.setVisibility(View.VISIBLE);
            centerIcon.setVisibility(View.VISIBLE);
            popInView(currentLocLayout);
            locText.setText(centerAddress);

            Logger2.d(TAG, "计算距离的2个经纬度: (" + centerLat + ", " + centerLng +") ------ ("
                    + myLat +", "+myLng +")");
            String distance = BaiduMapHelper.formatDistance(centerLat,centerLng,
                    myLat,myLng);
            Logger2.d(TAG, "计算得到的2个经纬度之间的距离: " + distance);

            setTextSafe(distanceText,distance);
            setTextSafe(nearbyText,nearbyAddress);
        }else {
            currentLocLayout.setVisibility(View.GONE);
            centerIcon.setVisibility(View.GONE);
            noLocLayout.setVisibility(View.GONE);
        }
        zoneText.setText(currentDistrict);
    }

    /**
     * Binds each district's name into one row of the district list.
     */
    public static class DistrictAdapter extends BindingAdapter<District,DistrictViewHolder> {

        public DistrictAdapter(List<District> data, Context context, Class<DistrictViewHolder> holder, int layoutId) {
            super(data, context, holder, layoutId);
        }

        @Override
        protected void initView(View converView, DistrictViewHolder holder) {
            holder.tv_district_name = (TextView)AppUtils.findView(converView,R.id.tv_district_name);
        }

        @Override
        protected void bindView(DistrictViewHolder holder, District data) {
            DividTimeMapActivity2.setTextSafe(holder.tv_district_name,data.districtName);
        }
    }

    /**
     * Binds each PoiInfo's name and address into one search-result row.
     */
    public class AddrAdapter extends BindingAdapter<PoiInfo,AddrViewHolder>{

        public AddrAdapter(List<PoiInfo> data, Context context, Class<AddrViewHolder> holder, int layoutId) {
            super(data, context, holder, layoutId);
        }

        @Override
        protected void initView(View converView, AddrViewHolder holder) {
            holder.tv_addr_name = (TextView)AppUtils.findView(converView,R.id.tv_addr_name);
            holder.tv_addr_detail = (TextView)AppUtils.findView(converView,R.id.tv_addr_detail);
        }

        @Override
        protected void bindView(AddrViewHolder holder, PoiInfo data) {
            DividTimeMapActivity2.setTextSafe(holder.tv_addr_name,data.name);
            DividTimeMapActivity2.setTextSafe(holder.tv_addr_detail,data.address);
        }
    }

    /**
     * Looks up each view of the car info window once; bindCarInfo fills them on every tap.
     */
    private void bindCarViews(CarInfoHolder holder, View convertView) {
        holder.carPic = (ImageView) AppUtils.findView(convertView, R.id.iv_car_pic);
        holder.batteryDistance = (TextView) AppUtils.findView(convertView, R.id.tv_battery_distance);
        // 公司名
        holder.companyName = (TextView) AppUtils.findView(convertView, R.id.tv_company_name);
        holder.carName = (TextView) AppUtils.findView(convertView, R.id.tv_car_name);
        holder.carType = (TextView) AppUtils.findView(convertView, R.id.tv_car_type);
        holder.price = (TextView) AppUtils.findView(convertView, R.id.tv_price);
        holder.stationName = (TextView) AppUtils.findView(convertView,R.id.tv_station_name);
        holder.instance = (TextView) AppUtils.findView(convertView,R.id.tv_instance);
        holder.hourDay = (TextView) AppUtils.findView(convertView,R.id.tv_hour_day);
        holder.licence = (TextView) AppUtils.findView(convertView,R.id.tv_licence);
    }
    /**
     * Holds the car info window's views; the instance is stored in that view's tag.
     */
    public class CarInfoHolder {
        //汽车图片
        public ImageView carPic;
        public TextView batteryDistance;
        // 公司名
        public TextView companyName;
        // 汽车名字
        public TextView carName;
        // 汽车类型
        public TextView carType;
        public TextView price;
        public TextView stationName;
        public TextView instance;
        public TextView hourDay;
        public TextView licence;
    }

    /**
     * Dispatches clicks, by view id, from every view that registered this activity as its
     * listener.
     */
    @Override
    @TargetApi(16)
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_loc:
                String keyword = searchEdit.getText().toString();
                searchKeyword(keyword);
                break;
            case R.id.et_search://搜索
                Logger2.d(TAG,"et_search onClickListener !!!!!!!!!!!");
                backHomeText.setText("返回");
                enterSearchMode();
                break;
            case R.id.ibn_cancel:
                searchEdit.setText("");
                break;
            case R.id.ibn_your_loc:
                locate(false);
                break;
            // The outside area and cancel views of both popups close the popup; its dismiss
            // listener unchecks the control that opened it.
            case R.id.ll_disappear:
            case R.id.ll_touch3:
            case R.id.tv_cancel:
                filterPopup.dismiss();
                break;
            // Toggling the check drives onCheckedChanged, which opens the filter popup when it
            // becomes checked.
            case  R.id.ll_filter_discount_noon:
                if(filterDiscountCheck.isChecked()){
                    filterDiscountCheck.setChecked(false);
                }else {
                    filterDiscountCheck.setChecked(true);
                }
                break;
            case R.id.mrl_filter:
                if(filterCheck.isChecked()){
                    filterCheck.setChecked(false);
                }else {
                    filterCheck.setChecked(true);
                }
                break;
            // Setting the tab checks fires onCheckedChanged, where a tab that becomes checked
            // reloads cars with its rent type.
            case R.id.mrl_title1:
                title1Check.setChecked(true);
                title2Check.setChecked(false);
                break;
            // In book mode the second tab opens the rent-period popup through rentCheck instead of
            // switching tabs.
            case R.id.mrl_title2:
                if(bookMode){
                    if(!rentCheck.isChecked())
                        rentCheck.setChecked(true);
                    break;
                }
                title2Check.setChecked(true);
                title1Check.setChecked(false);
                break;
            // The price presets only write the two inputs; nothing is applied until tv_sure.
            case R.id.pll_1:
                setPriceInputs("0","100");
                break;
            case R.id.pll_2:
                setPriceInputs("100","300");
                break;
            case R.id.pll_3:
                setPriceInputs("300","500");
                break;
            case R.id.pll_4:
                setPriceInputs("500","不限");
                break;
            // Each rent period sets its type code and tab label, closes the popup and reloads.
            case R.id.prl_half_year_rent:
                setRentType("5","半年");
                break;
            case R.id.prl_month_rent:
                setRentType("3","月租");
                break;
            case R.id.prl_quarter_rent:
                setRentType("4","季租");
                break;
            case R.id.prl_year_rent:
                setRentType("6","年租");
                break;
            // Enters zone mode (uiMode 1) with the back text set to 返回.
            case R.id.rl_search_loc:
                backHomeText.setText("返回");
                enterZoneMode();
                break;
            // Opens the district panel: hides the car-list toolbar text, sets the district title,
            // and expands the zone bar and the district list.
            case R.id.rl_zone:
                backHomeText.setText("返回");
                backTitleText.setVisibility(View.GONE);
                titleText.setText(searchTitles[2]);
                expandZoneLayout();
                expandDistrictPanel();
                break;
            // Zooming closes any open window first so the address is refreshed.
            case R.id.rl_zoomin:
                onMapBlankClick();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn(),animDuration);
                break;
            case R.id.rl_zoomout:
                onMapBlankClick();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut(),animDuration);
                break;
            case R.id.tv_backtohome:
                onBackAction();
                break;
            case R.id.tv_reload:
                resetFilterForm();
                break;
            // Applies the filter form. Both prices empty clears the range; exactly one empty shows
            // an error and keeps the popup. With both set, 不限 as max counts as min+1 and is sent
            // empty, so "500"/"不限" passes, while "600"/"500" fails the min > max check and marks
            // the max field red.
            case R.id.tv_sure:
                filterMinPrice = minPriceEdit.getText().toString();
                filterMaxPrice = maxPriceEdit.getText().toString();
                if(StringUtils2.isEmpty(filterMinPrice) && StringUtils2.isEmpty(filterMaxPrice)){
                    minPrice = "";
                    maxPrice = "";
                }
                if(StringUtils2.isEmpty(filterMinPrice) && !StringUtils2.isEmpty(filterMaxPrice)
                        || (!StringUtils2.isEmpty(filterMinPrice) && StringUtils2.isEmpty(filterMaxPrice))){
                    ToastUtil.show(getApplicationContext(),"价格区间输入错误，请重新输入");
                    break;
                }else if(!StringUtils2.isEmpty(filterMinPrice) && !StringUtils2.isEmpty(filterMaxPrice)){
                    int min = Integer.parseInt(filterMinPrice);
                    minPrice = filterMinPrice;
                    int max;
                    if(filterMaxPrice.equals("不限")){
                        max = min+1;
                        maxPrice = "";
                    }else {
                        max = Integer.parseInt(filterMaxPrice);
                        maxPrice = filterMaxPrice;
                    }

                    if(min > max){
                        ToastUtil.show(getApplicationContext(),"价格区间输入错误，请重新输入");
                        maxPriceEdit.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                        break;
                    }

                }
                // Only one transmission box can be checked at a time; the checked box sets 01, 02
                // or 00, and none checked sets empty.
                if(!autoCheck.isChecked() && !handCheck.isChecked() && !autoEnergyCheck.isChecked()){
                    transmission = "";
                }
                if(autoCheck.isChecked()){
                    transmission = "01";
                }else if(autoEnergyCheck.isChecked()){
                    transmission = "02";
                }else if(handCheck.isChecked()){
                    transmission ="00";
                }
                // Builds the car-type list in box order economy, comfort, business, SUV, luxury,
                // MPV, which map to codes 1, 3, 2, 5, 4, 6. Checking comfort and SUV builds "3,5,"
                // and the trailing comma is cut to "3,5"; no checks leave carType empty.
                carType = "";
                for(int i = 0; i < carTypeChecks.size(); i++){
                    if(carTypeChecks.get(i).isChecked()){
                        /** 经济型 */
                        if(i == 0){
                            carTypeBuilder.append("1,");
                        }
                        /** 舒适型 */
                        if(i == 1){
                            carTypeBuilder.append("3,");
                        }
                        /** 商务型 */
                        if(i == 2){
                            carTypeBuilder.append("2,");
                        }
                        /** suv */
                        if(i == 3){
                            carTypeBuilder.append("5,");
                        }
                        /** 豪华型 */
                        if(i == 4){
                            carTypeBuilder.append("4,");
                        }
                        /** mpv */
                        if(i == 5){
                            carTypeBuilder.append("6,");
                        }
                    }else{
                        carTypeBuilder.append("");
                    }
                }
                String typeStr =carTypeBuilder.toString();
                if(typeStr.endsWith(",")){
                    carType = typeStr.substring(0,typeStr.lastIndexOf(","));
                }

                // Copies the values into filterParams, empties the shared builder for the next
                // apply, closes the popup and reloads around the map center.
                applyFilterToParams();
                ToolbarHelper.returnFilter = filterParams;
                carTypeBuilder.delete(0,carTypeBuilder.length());
                filterPopup.dismiss();
                loadNearbyCars(centerLatLng);
                break;
            default:
                break;
        }
    }

    /**
     * Switches to uiMode 1: hides the discount, filter and search-location controls, shows the
     * card bar with a mask over the map, and clears the search box.
     */
    private void enterZoneMode(){
        uiMode = 1;
        searchLocButton.setVisibility(View.GONE);
        noonDiscountLayout.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);
        separatorView2.setVisibility(View.GONE);
        cardBarLayout.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        searchEdit.setText("");
    }


    /**
     * Stores the period code in the field and in filterParams, shows its label on the second tab,
     * checks that tab, closes the popup and reloads around the center.
     */
    private void setRentType(String type,String titleStr) {

        rentType = type;
        filterParams.setType(type);
        title2Text.setText(titleStr);
        title2Check.setChecked(true);
        title1Check.setChecked(false);
        filterPopup.dismiss();
        loadNearbyCars(centerLatLng);
    }

    /**
     * Disabled while a car or store request is in flight and enabled again by either response
     * callback.
     */
    private void setTabsEnabled(boolean yes) {
        mrlTitle1.setEnabled(yes);
        mrlTitle2.setEnabled(yes);
        mrlFilter.setEnabled(yes);
    }

    /**
     * Writes the current values back into filterParams; the raw price text is stored, not the
     * request values.
     */
    private void applyFilterToParams(){
        filterParams.setType(rentType);
        filterParams.setMinPrice(filterMinPrice);
        filterParams.setMaxPrice(filterMaxPrice);
        filterParams.setTransmission(transmission);
        filterParams.setCarType(carType);
    }

    /**
     * Unchecks and blanks the form only; the query fields change when tv_sure applies it.
     * Unchecking a price box also blanks the inputs through onCheckedChanged.
     */
    private void resetFilterForm() {
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        price4Check.setChecked(false);
        price3Check.setChecked(false);
        price2Check.setChecked(false);
        price1Check.setChecked(false);
        autoCheck.setChecked(false);
        handCheck.setChecked(false);
        autoEnergyCheck.setChecked(false);
        economyCheck.setChecked(false);
        comfortCheck.setChecked(false);
        businessCheck.setChecked(false);
        suvCheck.setChecked(false);
        luxuryCheck.setChecked(false);
        mpvCheck.setChecked(false);
    }

    /**
     * Refills a freshly inflated form from the stored fields. A price preset is checked only when
     * both values match its pair exactly, e.g. "100" and "300"; each code in carType checks its
     * box, so "3,5" checks comfort and SUV.
     */
    private void restoreFilterForm() {
        minPriceEdit.setText(filterMinPrice);
        maxPriceEdit.setText(filterMaxPrice);
        if(!filterMinPrice.equals("") || !filterMaxPrice.equals("")){
            if(filterMinPrice.equals("0") && filterMaxPrice.equals("100")){
                price1Check.setChecked(true);
            }else if(filterMinPrice.equals("100") && filterMaxPrice.equals("300")){
                price2Check.setChecked(true);
            }else if(filterMinPrice.equals("300") && filterMaxPrice.equals("500")){
                price3Check.setChecked(true);
            }else if(filterMinPrice.equals("500") && filterMaxPrice.equals("不限")){
                price4Check.setChecked(true);
            }
        }

        if(transmission.equals("")){
            setAutoChecks(false,false,false);
        }else if(transmission.equals("01")){
            setAutoChecks(true,false,false);
        }else if(transmission.equals("02")){
            setAutoChecks(false,false,true);
        }else if(transmission.equals("00")){
            setAutoChecks(false,true,false);
        }
        String[] types = carType.split(",");
        for(int i = 0;i < types.length;i++){
            if(types[i].equals("1")){
                economyCheck.setChecked(true);
            }else if(types[i].equals("2")){
                businessCheck.setChecked(true);
            }else if(types[i].equals("3")){
                comfortCheck.setChecked(true);
            }else if(types[i].equals("4")){
                luxuryCheck.setChecked(true);
            }else if(types[i].equals("5")){
                suvCheck.setChecked(true);
            }else if(types[i].equals("6")){
                mpvCheck.setChecked(true);
            }
        }
    }

    private void setAutoChecks(boolean auto,boolean hand,boolean autoE) {
        autoCheck.setChecked(auto);
        handCheck.setChecked(hand);
        autoEnergyCheck.setChecked(autoE);
    }

    private void setPriceInputs(String min, String max) {
        minPriceEdit.setText(min);
        maxPriceEdit.setText(max);
    }

    /**
     * Hides the soft keyboard for the given view, but not when the activity's state is above 0 or
     * the view is null.
     */
    private void hideKeyboard(BaseActivity activity, View focusView) {
        if (activity != null && activity.state <= 0) {
            if(focusView == null){
                return;
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /** 请求地图中心点所在城市的辖区列表 */
    private void loadDistricts(){
        if(centerLat > 0 && centerLng > 0){
            Map<String, String> params = new HashMap<String, String>();
            params.put("latitude", "" + centerLat);
            params.put("longitude", "" + centerLng);
            loadingDialog.show();
            NetHelper.send(this, ApiUrls.GET_DISTRICTS, params, new NoOpCallback() {
                @Override
                public void onResponse(String json) {
                    super.onResponse(json);
                    loadingDialog.dismiss();
                    if(!StringUtils2.isEmpty(json)){
                        try {
                            JSONObject object = new JSONObject(json);
                            String cityName = object.optString("cityName");
                            String districtsJson = object.optString("districts");
                            Logger2.d(TAG,"缓存" + cityName + "的所有区数据");
                            // The cache key uses the reply's city name while the lookup uses
                            // cityBuilder, so a cached entry is found only when both spell the
                            // city the same way.
                            cache.put(ApiUrls.GET_DISTRICTS + "?city=" + cityName, districtsJson);
                            showDistricts(cityName, districtsJson);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // On an error reply the list and header are cleared and the server message, if
                // any, is shown.
                @Override
                public void onResponseWithCookie(String code, String message) {
                    loadingDialog.dismiss();
                    clearDistricts();
                    if(!StringUtils2.isEmpty(message)){
                        ToastUtil.show(DividTimeMapActivity2.this, message);
                    }
                }
            });
            return;
        }
        Logger2.w(TAG,"地图正中心的经纬度小于0,取消获取城市区域的列表的网络请求");
    }

    /**
     * Fills the district header and replaces the list; an empty or unparsable JSON leaves the old
     * rows.
     */
    private void showDistricts(String cityName, String districtsJson){
        setTextSafe(currentCityText, cityName);
        setTextSafe(currentDistrictText, currentDistrict);
        if(!StringUtils2.isEmpty(districtsJson)){
            List<District> list = (List<District>) JsonUtil.fromJson(districtsJson, District[].class);
            if(list != null && list.size() > 0){
                districts.clear();
                districts.addAll(list);
                districtAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing while already open; otherwise it stops the pending first location, loads
     * district data and expands the panel.
     */
    private void expandDistrictPanel(){
        if(!districtExpanded){
            needLocate = false;
            getDistrictsData();
            if(!districtLayout.isExpanded()){
                districtLayout.expand();
                districtLayout.setListener(new ExpandableLayoutListenerAdapter() {
                    @Override
                    public void onAnimationEnd() {
                        super.onAnimationEnd();
                        if(!districtExpanded){
                            districtExpanded = true;
                        }
                    }
                });
            }
        }
    }

    /**
     * Needs a city from reverse geocoding; without one it shows a toast. One specific city string
     * marks the place as having no sub-districts.
     */
    private void getDistrictsData(){
        Logger2.d(TAG,"getDistrictsData city is : " + cityBuilder);
        if(!StringUtils2.isEmpty(cityBuilder.toString())){
            if("海南省直辖县级行政单位".equals(cityBuilder.toString())){
                Logger2.d(TAG,"标识为海南某个地级直辖县级行政单位");
                isDirectCounty = true;
            }else {
                Logger2.d(TAG,"取消标识为海南某个地级直辖县级行政单位");
                isDirectCounty = false;
            }
            loadDistrictsFromCache();
            return;
        }
        ToastUtil.show(this,"未能获取地图位置");
    }

    /** 缓存一周内有效,否则重新请求 */
    private void loadDistrictsFromCache(){
        if(!isDirectCounty){
            noDistrictStub.setVisibility(View.GONE);
            noDistrictContentText.setText("");
            String key = ApiUrls.GET_DISTRICTS + "?city=" + cityBuilder.toString();
            CacheStore.CacheEntry entry = cache.get(key);
            Logger2.d(TAG,"拿取缓存数据:" + entry + "###");
            if(!CacheStore.isValid(entry, 10080)){
                Logger2.d(TAG,"拿取缓存数据:数据不可用###");
                loadDistricts();
                return;
            }
            Logger2.d(TAG,"拿取缓存数据:数据可用###");
            showDistricts(cityBuilder.toString(), entry.data);
            return;
        }
        showNoDistrict();
    }

    /**
     * Clears the list and shows the stub with currentDistrict in both texts.
     */
    private void showNoDistrict(){
        clearDistricts();
        noDistrictStub.setVisibility(View.VISIBLE);
        noDistrictCurrentText.setText(currentDistrict);
        noDistrictContentText.setText(currentDistrict + "内无下级辖区划分");
    }

    private void clearDistricts(){
        districts.clear();
        districtAdapter.notifyDataSetChanged();
        currentCityText.setText("");
        currentDistrictText.setText("");
    }

    /**
     * Collapses when open; districtExpanded turns false and the map is shown only when the
     * animation ends. In the no-district case the stub is hidden at once.
     */
    private void collapseDistrictPanel(){
        if(districtLayout.isExpanded()){
            districtLayout.collapse();
            districtLayout.setListener(new ExpandableLayoutListenerAdapter() {
                @Override
                public void onAnimationEnd() {
                    super.onAnimationEnd();
                    if(districtExpanded){
                        mapLayout.setVisibility(View.VISIBLE);
                        districtExpanded = false;
                    }
                }
            });
            if(districtExpanded && isDirectCounty){
                noDistrictStub.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears store markers and marks the map covered so geocoding pauses, hides the map and
     * collapses the zone bar; the rest happens in afterShowSearchMode when that animation ends.
     */
    private void enterSearchMode() {
        clearMarkers();
        needLocate = false;
        infoShowing = true;
        currentLocLayout.setVisibility(View.GONE);
        centerIcon.setVisibility(View.GONE);
        mapLayout.setVisibility(View.GONE);
        zoneLayout.collapse();
        zoneLayout.setListener(new ExpandableLayoutListenerAdapter() {
            @Override
            public void onAnimationEnd() {
                super.onAnimationEnd();
                afterShowSearchMode();
            }
        });
    }

    /**
     * Runs once per entry: opens the result list and searches nearby. The center is
     * selectedDistrict's point while the zone label still shows that district; a different label
     * drops the district and uses the map center; with no known center the city's coordinates are
     * used, and without a city it stops with a toast.
     */
    private void afterShowSearchMode(){
        if(!inSearchMode){
            addrListLayout.expand();
            LatLng latLng;
            if(selectedDistrict == null){
                Logger2.d(TAG,"午间套餐noonDiscountDistrict is null ");
                if(!hasLocated || centerLat == 0 || centerLng == 0){
                    Logger2.d(TAG,"进入地图, 在还没有获取到地理位置信息之前,调用了afterShowSearchMode()方法,将当前城市的经纬度作为中心点进行搜索.");
                    if(MyApplication.currentCity == null){
                        Logger2.d(TAG,"call afterShowSearchMode() fail, because MyApplication.currentCity is null.");
                        ToastUtil.show(this,"正在加载位置信息,请稍后重试.");
                        return;
                    }
                    centerLat = MyApplication.currentCity.latitude;
                    centerLng = MyApplication.currentCity.longitude;
                }
                latLng = new LatLng(centerLat,centerLng);
            }else {
                Logger2.d(TAG,"午间套餐noonDiscountDistrict is not null ");
                String zone = zoneText.getText().toString();
                if(!StringUtils2.isEmpty(zone) && !zone.equals(selectedDistrict.districtName)){
                    selectedDistrict = null;
                    latLng = new LatLng(centerLat,centerLng);
                }else {
                    Double latD = StringUtils2.toDouble(selectedDistrict.latitude);
                    Double lngD = StringUtils2.toDouble(selectedDistrict.longitude);
                    if(latD != null && lngD != null){
                        latLng = new LatLng(latD,lngD);
                    }else {
                        latLng = null;
                    }
                }
            }
            if(latLng != null){
                searchAllNearby(latLng);
            }
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(this);
            searchEdit.setOnClickListener(null);
            inSearchMode = true;
            canSearch = true;
            if(uiMode == 1){
                searchLocButton.setVisibility(View.VISIBLE);
                searchLocButton.setOnClickListener(this);
            }
        }
    }

    /** 地图中心大头钉对应的经纬度 */
    private LatLng getMapCenter(){
        Point point = getCenterIconPoint();
        LatLng latLng = null;
        if(point == null){
            Logger2.d(TAG,"没有成功获取到位置定位信息");
        }else {
            Projection projection = baiduMap.getProjection();
            if(projection == null){
                return latLng;
            }
            latLng = projection.fromScreenLocation(point);
            Logger2.d(TAG,"反地理编码获取的经纬度 :" + latLng.latitude + ", " + latLng.longitude);
        }
        return latLng;
    }

    /**
     * Uses the pin box's center and needs all four edges above 0, so before layout it returns null
     * and tries again on the next call. Left 500, right 560, top 800 and bottom 880 give (530,
     * 840), which is then kept.
     */
    private Point getCenterIconPoint(){
        if(centerPoint == null){
            int left = centerIcon.getLeft();
            int right = centerIcon.getRight();
            int top = centerIcon.getTop();
            int bottom = centerIcon.getBottom();
            if(left > 0 && right > 0 && top > 0 && bottom > 0){
                int x = left + (right - left) / 2;
                int y = (bottom - top) / 2 + top;
                if(x > 0 && y > 0){
                    Logger2.d(TAG,"地图中心的大头钉的中心点 屏幕坐标:(" + x + ", " + y + ")");
                    centerPoint = new Point(x, y);
                }
            }
        }
        return centerPoint;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /** 优先使用筛选条件中保存的位置, 否则使用定位结果 */
    private void moveToSavedLocation(BDLocation location){
        if(!filterParams.getaLatitude().equals("") && !filterParams.getaLongitude().equals("")){
            if(baiduMap == null){
                return;
            }
            BaiduMapHelper.centerMap(baiduMap, Double.parseDouble(filterParams.getaLatitude()),
                    Double.parseDouble(filterParams.getaLongitude()));
            if(myLocMarker != null){
                myLocMarker.remove();
            }
            myLocMarker = BaiduMapHelper.addMarker(baiduMap, Double.parseDouble(filterParams.getaLatitude()),
                    Double.parseDouble(filterParams.getaLongitude()), R.drawable.icon_my_loc, null);
            myLocMarker.setVisible(true);
            myLocMarker.setAnchor(0.5f, 0.5f);
            loadNearbyCars(new LatLng(Double.parseDouble(filterParams.getaLatitude()),
                    Double.parseDouble(filterParams.getaLongitude())));
            return;
        }
        showMyLocation(location);
    }

    /**
     * Accepts only fixes with both coordinates above zero; it centers the map, saves the point
     * into filterParams, replaces the location marker and loads cars around it.
     */
    public void showMyLocation(BDLocation location){
        if(baiduMap == null){
            return;
        }
        if(location != null && location.getLatitude() > 0 && location.getLongitude() > 0){
            BaiduMapHelper.centerMap(baiduMap, location.getLatitude(), location.getLongitude());
            if(myLocMarker != null){
                myLocMarker.remove();
            }
            filterParams.setaLatitude("" + location.getLatitude());
            filterParams.setaLongitude("" + location.getLongitude());
            myLocMarker = BaiduMapHelper.addMarker(baiduMap, location.getLatitude(), location.getLongitude(),
                    R.drawable.icon_my_loc, null);
            myLocMarker.setVisible(true);
            myLocMarker.setAnchor(0.5f, 0.5f);
            loadNearbyCars(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    /**
     * Does nothing once state is 1 or more. Each result stores myLat/myLng and currentCity. The
     * initial call centers on a saved or city point and posts case 111 after 1.5 s to mark the map
     * ready; later calls center on the fix. Failure shows a dialog on the initial call and a toast
     * otherwise.
     */
    private void locate(final boolean isInitial){
        if(state >= 1){
            return;
        }
        if(isInitial){
            ToastUtil.show(this,"地图定位中，请稍后...");
        }
        LocationManager2.getInstance(getApplication()).setLocationCallback(new LocationManager2.LocationCallback() {
            @Override
            public void onLocated(BDLocation location) {
                if(state > 0){
                    return;
                }
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                myLat = latitude;
                myLng = longitude;
                if(!StringUtils2.isEmpty(location.getCity())){
                    currentCity = location.getCity();
                }
                if(isInitial){
                    if(!StringUtils2.isEmpty(MyApplication.currentCity.cityId)){
                        double lat;
                        double lng;
                        // With a city id known, the saved filter point wins over the city center;
                        // neither is used unless both coordinates are above zero.
                        if(!filterParams.getaLatitude().equals("")
                                && !filterParams.getaLongitude().equals("")){
                            lat = Double.parseDouble(filterParams.getaLatitude());
                            lng = Double.parseDouble(filterParams.getaLongitude());
                        }else {
                            lat = MyApplication.currentCity.latitude;
                            lng = MyApplication.currentCity.longitude;
                        }
                        if(lat > 0 && lng > 0){
                            BaiduMapHelper.centerMap(baiduMap, lat, lng);
                            loadNearbyCars(new LatLng(lat, lng));
                        }
                    }else if(latitude > 0 && longitude > 0){
                        // Without a city id the fix is used only if both coordinates are positive,
                        // and moveToSavedLocation may still prefer a saved point.
                        moveToSavedLocation(location);
                    }
                    uiHandler.sendEmptyMessageDelayed(111, 1500);
                    return;
                }
                if(latitude > 0 && longitude > 0){
                    showMyLocation(location);
                }
            }

            @Override
            public void onLocateFailed() {
                if(isInitial){
                    // The failure dialog is built once and reused on later failures.
                    if(locFailDialog == null){
                        locFailDialog = new CommonDialog(DividTimeMapActivity2.this, true,
                                new CommonDialog.ButtonListener() {
                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                    }
                                });
                        locFailDialog.setTexts("定位失败",
                                "请您手动调整位置或点击定位按钮重新定位。", null, "确定");
                    }
                    locFailDialog.show();
                    return;
                }
                ToastUtil.show(DividTimeMapActivity2.this,"抱歉，定位失败");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Pending messages are removed first so no delayed handler case runs against the cleared map;
     * the static map reference is nulled after clearing.
     */
    @Override
    protected void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        if(baiduMap != null){
            baiduMap.clear();
            baiduMap = null;
        }
        if(mapView != null){
            mapView.onDestroy();
        }
    }

    /**
     * Each focus change records its time; needLocate makes only the first one start the initial
     * location.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        lastFocusTimes.put(1, System.currentTimeMillis());
        if(needLocate){
            locate(true);
            needLocate = false;
        }
    }

    /** 缩小再放大一级, 让地图刷新覆盖物 */
    private void refreshZoom(){
        if(baiduMap != null){
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }

    /**
     * Posts case 2333 after 500 ms, the same length as the cluster zoom animation in animDuration.
     */
    private void scheduleRefreshZoom(){
        Message msg = Message.obtain();
        msg.what = 2333;
        uiHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Caches one descriptor per drawable id; since sizeOf is not overridden, the limit counts
     * entries.
     */
    private BitmapDescriptor getIconDescriptor(Integer resId){
        if(iconCache == null){
            iconCache = new LruCache<>(2097152);
        }
        BitmapDescriptor descriptor = iconCache.get(resId);
        if(descriptor == null){
            descriptor = BitmapDescriptorFactory.fromResource(resId);
            iconCache.put(resId, descriptor);
        }
        return descriptor;
    }

    /**
     * Renders the count text into the marker layout once per distinct text, so stores with the
     * same count, e.g. "3", share one descriptor.
     */
    private BitmapDescriptor getTextMarkerIcon(String text){
        if(textIconCache == null){
            textIconCache = new LruCache<>(4194304);
        }
        BitmapDescriptor descriptor = textIconCache.get(text);
        if(descriptor == null){
            View view = View.inflate(this, R.layout.item_marker, null);
            ((TextView) findViewIn(view, R.id.tv)).setText(text);
            descriptor = BitmapDescriptorFactory.fromView(view);
            textIconCache.put(text, descriptor);
            Logger2.d(TAG,"bitmapMap 的大小 : " + textIconCache.size());
        }
        return descriptor;
    }

    /**
     * Rejects a null point with a toast. Then it locks the tabs, clears store markers and posts
     * the filter fields around the point to the store or car endpoint depending on bookMode.
     */
    private void loadNearbyCars(LatLng latLng) {
        if(latLng == null
                ||Double.valueOf(latLng.latitude) == null
                || Double.valueOf(latLng.longitude) == null){
            ToastUtil.show(getApplicationContext(),"获取经纬度失败！");
            return;
        }
        setTabsEnabled(false);
        clearMarkers();
        final Map<String, String> params = new HashMap<String, String>();
        // 用车日期
        params.put("pickCarDate", "");
        // 还车日期
        params.put("returnCarDate", "");
        // 车辆类型
        params.put("carType", carType);
        // 变速箱
        params.put("transmission", transmission);
        // start price
        params.put("minPrice", minPrice);
        // end price
        params.put("maxPrice", maxPrice);
        // 排序
        params.put("orderBy", orderBy);
        // cityId is sent empty when the app has no current city id.
        params.put("cityId", StringUtils2.isEmpty(MyApplication.currentCity.cityId)?
                            "":MyApplication.currentCity.cityId);
        params.put("latitude", "" + latLng.latitude);
        params.put("longitude", "" + latLng.longitude);
        params.put("comboId",comboId);

        // Only the first page is requested.
        params.put("pageNum","0");
        params.put("type",rentType);
        Logger2.d("???",params.toString());
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String json) {
                setTabsEnabled(true);
                Logger2.d(TAG,json);
                boolean hasData = false;
                // The same JSON is parsed as StoreInMapBean rows in book mode and as DivideCarBean
                // rows otherwise; an empty or unparsable reply returns without calling addMarkers.
                if(bookMode ){
                    Logger2.d(TAG,"......................................................");
                    stores = (List<StoreInMapBean>) JsonUtil.fromJson(json, StoreInMapBean[].class);
                    hasData = (stores != null && stores.size()>0);
                }else {
                    cars = (List<DivideCarBean>) JsonUtil.fromJson(json, DivideCarBean[].class);
                    hasData = (cars != null && cars.size()>0);
                }

                if(!hasData)
                    return;
                addMarkers();

            }

            @Override
            public void onResponseWithCookie(String code, String message) {
                setTabsEnabled(true);
                // For this one error code, store markers and cluster items are cleared and the map
                // refreshed so earlier results disappear; other error codes only re-enable the
                // tabs.
                if("ec00043".equals(code)){
                    clearMarkers();
                    clusterItems.clear();
                    if(clusterManager !=null){
                        clusterManager.clearItems();
                    }
                    refreshZoom();
                    if(!StringUtils2.isEmpty(message))
                        ToastUtil.showLong(getApplicationContext(),message);
                }
            }
        };
        NetHelper.send(this,bookMode? ApiUrls.GET_STORES_IN_MAP:ApiUrls.GET_CARS_IN_MAP,params , callback);
    }

    /**
     * Redraws from the last response. Cars become cluster items added as a batch, then refreshZoom
     * redraws. Stores are posted as case-3 messages, all with the same 50 ms delay, so their
     * markers appear after this method returns.
     */
    private void addMarkers(){
        clearMarkers();
        if(!bookMode){
            clusterItems.clear();
            clusterManager.clearItems();
            if(cars == null || cars.size() <= 0)
                return;
            for (int i = 0; i < cars.size(); i++) {
                DivideCarBean car = cars.get(i);
                // Rows missing either coordinate are skipped.
                if(StringUtils2.isEmpty(car.latitude) || StringUtils2.isEmpty(car.longitude))
                    continue;
                // 纬度
                Double latitude = StringUtils2.toDouble(car.latitude);
                // 经度
                Double longitude = StringUtils2.toDouble(car.longitude);
                // nextInt(8) gives 0 to 7, each a valid icon index, so a car's icon can change on
                // every redraw.
                int markerIcon = getMarkerIconRes(new Random().nextInt(8),true);
                clusterItems.add(new CarMarkerItem(new LatLng(latitude,longitude), markerIcon,car));
            }
            clusterManager.addItems(clusterItems);

            refreshZoom();

        }else {
            if(stores == null || stores.size() <= 0 )
                return;
            for (int i = 0; i < stores.size(); i++) {
                StoreInMapBean bean = stores.get(i);
                if(StringUtils2.isEmpty(bean.latitude) || StringUtils2.isEmpty(bean.longitude))
                    continue;
                // 纬度
                Double latitude = StringUtils2.toDouble(bean.latitude);
                // 经度
                Double longitude = StringUtils2.toDouble(bean.longitude);
                Logger2.d(TAG,"latitude = " + latitude + ", longitude = " + longitude);

                Bundle b = new Bundle();
                b.putSerializable("store", bean);
                b.putDouble("latitude", latitude);
                b.putDouble("longitude", longitude);

                Message msg22 = Message.obtain();
                msg22.setData(b);
                msg22.what = 3;
                msg22.obj = bean;
                uiHandler.sendMessageDelayed(msg22, 50);
            }
        }
    }

    /**
     * Hides the info window, removes the store markers held in markers and resets infoShowing.
     * Cluster markers are not in this list and stay until the cluster manager is cleared.
     */
    private void clearMarkers(){
        if(baiduMap == null)
            return;
        baiduMap.hideInfoWindow();
        if(markers !=null && markers.size()>0){
            for(Marker m : markers){
                if(m != null){
                    m.remove();
                }
            }
        }
        infoShowing = false;
    }

    /**
     * System back follows the same layered close as the toolbar back.
     */
    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /**
     * Handles every check box that registered this activity. Transmission and price boxes act as
     * radio groups and recolor their text; tab boxes reload; popup boxes open their popup when
     * checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String min;
        String max;
        switch(buttonView.getId()){
            case R.id.cb_auto:
                if(isChecked){
                    autoCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    handCheck.setChecked(false);
                    autoEnergyCheck.setChecked(false);
                }else {
                    autoCheck.setTextColor(Color.parseColor("#999999"));
                }

                break;
            case R.id.cb_auto_e:
                if(isChecked){
                    autoEnergyCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    handCheck.setChecked(false);
                }else {
                    autoEnergyCheck.setTextColor(Color.parseColor("#999999"));
                }

                break;
            case R.id.cb_filter:
                if(isChecked){
                    needLocate = false;
                    showFilterPopup(R.layout.layout_filter,this.filterCheck,1,true);
                }
                break;
            case R.id.cb_filter_discount:
                Logger2.d(TAG," cb_filter_discount   on Check change ");
                if(isChecked){
                    needLocate = false;
                    showFilterPopup(R.layout.layout_filter,this.filterDiscountCheck,1,true);
                }
                break;
            case R.id.cb_half_year:
                if(isChecked){
                    halfYearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else {
                    halfYearText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_hand:
                if(isChecked){
                    handCheck.setTextColor(Color.parseColor("#FFFFFF"));
                    autoCheck.setChecked(false);
                    autoEnergyCheck.setChecked(false);
                }else {
                    handCheck.setTextColor(Color.parseColor("#999999"));
                }

                break;
            case R.id.cb_month:
                if(isChecked){
                    monthText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else {
                    monthText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            // Checking one price box unchecks the others, whose listeners blank the inputs first;
            // the checked box then writes its pair last, so choosing 100-300 after 0-100 leaves
            // "100" and "300".
            case R.id.cb_price11:
                if(isChecked){
                    price1Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    min = "0";
                    max = "100";
                    setPriceInputs(min,max);

                }else {
                    price1Check.setTextColor(Color.parseColor("#999999"));
                    min = "";
                    max = "";
                    setPriceInputs(min,max);

                }

                break;
            case R.id.cb_price22:
                if(isChecked){
                    price2Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price3Check.setChecked(false);
                    price4Check.setChecked(false);
                    min = "100";
                    max = "300";
                    setPriceInputs(min,max);

                }else {
                    price2Check.setTextColor(Color.parseColor("#999999"));
                    min = "";
                    max = "";
                    setPriceInputs(min,max);

                }

                break;
            case R.id.cb_price33:
                if(isChecked){
                    price3Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price4Check.setChecked(false);
                    min = "300";
                    max = "500";
                    setPriceInputs(min,max);

                }else {
                    price3Check.setTextColor(Color.parseColor("#999999"));
                    min = "";
                    max = "";
                    setPriceInputs(min,max);
                }

                break;
            case R.id.cb_price44:
                if(isChecked){
                    price4Check.setTextColor(Color.parseColor("#FFFFFF"));
                    price1Check.setChecked(false);
                    price2Check.setChecked(false);
                    price3Check.setChecked(false);
                    min = "500";
                    max = "不限";
                    setPriceInputs(min,max);

                }else {
                    price4Check.setTextColor(Color.parseColor("#999999"));
                    min = "";
                    max = "";
                    setPriceInputs(min,max);

                }

                break;
            case R.id.cb_quarter:
                if(isChecked){
                    quarterText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else {
                    quarterText.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_rent:
                if(isChecked){
                    needLocate = false;
                    showFilterPopup(R.layout.layout_book,this.rentCheck,2,true);
                }
                break;
            // Checking the first tab reloads with type "2" in book mode, where the second tab's
            // label also resets to 长租, and with "3" otherwise.
            case R.id.cb_title1:
                if(isChecked){
                    if(bookMode){
                        rentType = "2";
                        title2Text.setText("长租");
                        filterParams.setType(rentType);
                        loadNearbyCars(centerLatLng);
                    }else {
                        rentType = "3";
                        filterParams.setType(rentType);
                        loadNearbyCars(centerLatLng);
                    }

                }
                break;
            // In book mode the second tab does not reload here; the rent-period popup sets the
            // type instead.
            case R.id.cb_title2:
                if(isChecked){
                    if(bookMode)
                        break;
                    rentType = "2";
                    filterParams.setType(rentType);
                    loadNearbyCars(centerLatLng);
                }
                break;
            case R.id.cb_year:
                if(isChecked){
                    yearText.setTextColor(getResources().getColor(R.color.colorPrimary));
                }else {
                    yearText.setTextColor(Color.parseColor("#333333"));
                }
                break;

            default:break;
        }
    }

    /**
     * Builds a new popup each time unless one is showing, dropped below the menu bar when comboId
     * is set and below the separator otherwise. Id 1 binds the filter form to the fields and
     * refills it; id 2 binds the rent-period rows and checks the one matching rentType. Views
     * found here replace those from any earlier popup.
     */
    private void showFilterPopup(int layoutId, final CheckBox check, int id, boolean getFocus){
        View contentView = inflater.inflate(layoutId, null);
        if(filterPopup !=null && filterPopup.isShowing()){
            return;
        }
        filterPopup = new FilterPopupWindow();
        filterPopup.setContentView(contentView);
        filterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        filterPopup.setFocusable(getFocus);
        // 设置点击窗口外边窗口消失
        filterPopup.setOutsideTouchable(true);
        filterPopup.setTouchable(true);
        // 设置PopupWindow的背景
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setSoftInputMode(16);
        // 设置popup显示的位置
        if(!comboId.equals(""))
            filterPopup.showAsDropDown(menuBar);
        else
            filterPopup.showAsDropDown(separatorView);
        // 设置popup消失监听事件
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Unchecking the opening control fires onCheckedChanged with false, which opens
                // nothing.
                check.setChecked(false);
            }
        });
        if(id == 1){
            LinearLayout touch3 = (LinearLayout) contentView.findViewById(R.id.ll_touch3);
            touch3.setOnClickListener(this);
            TextView cancel3 = (TextView) contentView.findViewById(R.id.tv_cancel);
            cancel3.setOnClickListener(this);
            autoCheck = (CheckBox) contentView.findViewById(R.id.cb_auto);
            autoCheck.setOnCheckedChangeListener(this);
            handCheck = (CheckBox) contentView.findViewById(R.id.cb_hand);
            handCheck.setOnCheckedChangeListener(this);
            autoEnergyCheck = (CheckBox) contentView.findViewById(R.id.cb_auto_e);
            autoEnergyCheck.setOnCheckedChangeListener(this);
            minPriceEdit = (EditText) contentView.findViewById(R.id.et_min_price);
            maxPriceEdit = (EditText) contentView.findViewById(R.id.et_max_price);
            PercentLinearLayout pll1 = (PercentLinearLayout) contentView.findViewById(R.id.pll_1);
            pll1.setOnClickListener(this);
            PercentLinearLayout pll2 = (PercentLinearLayout) contentView.findViewById(R.id.pll_2);
            pll2.setOnClickListener(this);
            PercentLinearLayout pll3 = (PercentLinearLayout) contentView.findViewById(R.id.pll_3);
            pll3.setOnClickListener(this);
            PercentLinearLayout pll4 = (PercentLinearLayout) contentView.findViewById(R.id.pll_4);
            pll4.setOnClickListener(this);
            price1Check = (CheckBox) contentView.findViewById(R.id.cb_price11);
            price2Check = (CheckBox) contentView.findViewById(R.id.cb_price22);
            price3Check = (CheckBox) contentView.findViewById(R.id.cb_price33);
            price4Check = (CheckBox) contentView.findViewById(R.id.cb_price44);
            economyCheck = (CheckBox) contentView.findViewById(R.id.cb_economic);
            price1Check.setOnCheckedChangeListener(this);
            price2Check.setOnCheckedChangeListener(this);
            price3Check.setOnCheckedChangeListener(this);
            price4Check.setOnCheckedChangeListener(this);
            economyCheck.setOnCheckedChangeListener(this);
            comfortCheck = (CheckBox) contentView.findViewById(R.id.cb_comfortable);
            comfortCheck.setOnCheckedChangeListener(this);
            businessCheck = (CheckBox) contentView.findViewById(R.id.cb_business);
            businessCheck.setOnCheckedChangeListener(this);
            suvCheck = (CheckBox) contentView.findViewById(R.id.cb_suv);
            suvCheck.setOnCheckedChangeListener(this);
            luxuryCheck = (CheckBox) contentView.findViewById(R.id.cb_luxury);
            luxuryCheck.setOnCheckedChangeListener(this);
            mpvCheck = (CheckBox) contentView.findViewById(R.id.cb_mpv);
            mpvCheck.setOnCheckedChangeListener(this);
            carTypeChecks = new ArrayList<>();
            carTypeChecks.add(economyCheck); carTypeChecks.add(comfortCheck); carTypeChecks.add(businessCheck); carTypeChecks.add(suvCheck); carTypeChecks.add(luxuryCheck); carTypeChecks.add(mpvCheck);
            TextView reload3 = (TextView) contentView.findViewById(R.id.tv_reload);
            reload3.setOnClickListener(this);
            TextView sure3 = (TextView) contentView.findViewById(R.id.tv_sure);
            sure3.setOnClickListener(this);
            restoreFilterForm();
        }else if(id == 2){
            LinearLayout touch4 = (LinearLayout) contentView.findViewById(R.id.ll_disappear);
            touch4.setOnClickListener(this);
            PercentRelativeLayout monthRL = (PercentRelativeLayout) contentView.findViewById(R.id.prl_month_rent);
            PercentRelativeLayout quarterRL = (PercentRelativeLayout) contentView.findViewById(R.id.prl_quarter_rent);
            PercentRelativeLayout halfYearRL = (PercentRelativeLayout) contentView.findViewById(R.id.prl_half_year_rent);
            PercentRelativeLayout yearRL = (PercentRelativeLayout) contentView.findViewById(R.id.prl_year_rent);
            monthRL.setOnClickListener(this);
            quarterRL.setOnClickListener(this);
            halfYearRL.setOnClickListener(this);
            yearRL.setOnClickListener(this);
            monthCheck = (CheckBox) contentView.findViewById(R.id.cb_month);
            quarterCheck = (CheckBox) contentView.findViewById(R.id.cb_quarter);
            halfYearCheck = (CheckBox) contentView.findViewById(R.id.cb_half_year);
            yearCheck = (CheckBox) contentView.findViewById(R.id.cb_year);
            monthCheck.setOnCheckedChangeListener(this);
            quarterCheck.setOnCheckedChangeListener(this);
            halfYearCheck.setOnCheckedChangeListener(this);
            yearCheck.setOnCheckedChangeListener(this);
            monthText = (TextView) contentView.findViewById(R.id.tv_month);
            quarterText = (TextView) contentView.findViewById(R.id.tv_quarter);
            halfYearText = (TextView) contentView.findViewById(R.id.tv_half_year);
            yearText = (TextView) contentView.findViewById(R.id.tv_year);

            if (rentType.equals("3")) {
                setRentChecks(true, false, false, false);
            } else if (rentType.equals("4")) {
                setRentChecks(false, true, false, false);
            } else if (rentType.equals("5")) {
                setRentChecks(false, false, true, false);
            } else if (rentType.equals("6")) {
                 setRentChecks(false, false, false, true);
            }

        }
    }

    /**
     * Sets all four period boxes; callers here pass at most one true value.
     */
    private void setRentChecks(boolean month,boolean quarter,boolean halfYear,boolean year) {
        monthCheck.setChecked(month);
        quarterCheck.setChecked(quarter);
        halfYearCheck.setChecked(halfYear);
        yearCheck.setChecked(year);
    }

    /**
     * Fills the shared info window for one car. Without a comboId the unit label is the hourly one
     * for priceType "0" and the daily one otherwise; with a comboId the label is hidden and the
     * price is right-aligned. Power "0" shows the fuel transmission label and hides the battery;
     * "1" shows the electric label and the battery text.
     */
    private void bindCarInfo(final DivideCarBean car, final CarInfoHolder holder) {
        Glide.get(getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
        }).start();
        Glide.with(getApplicationContext()).
                load(car.carPic).
                centerCrop().
                placeholder(R.drawable.car_default).
                into(holder.carPic);
        // 车名
        setTextSafe(holder.carName,car.carName);
        // 公司名
        setTextSafe(holder.companyName,car.companyName);
        //汽车所在的车站名称
        setTextSafe(holder.stationName,car.stationName);

        setTextSafe(holder.price, "￥"+car.price);
        setTextSafe(holder.instance,car.distance);
        //车牌号
        setTextSafe(holder.licence, MyApplication.nullToEmpty(car.license));

        if(StringUtils2.isEmpty(comboId)){
            String hourDay = "";
            if("0".equals(car.priceType)){
                hourDay ="/时均";
            }else {
                hourDay = "/日均";
            }
            holder.hourDay.setText(hourDay);
        }else {
            holder.hourDay.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) holder.price.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.price.setLayoutParams(params);
        }


        if(car.power.equals("0")){//燃油车
            holder.batteryDistance.setVisibility(View.GONE);
            if(car.transmission.equals("1")){
                holder.carType.setText("自/油");
            }else if(car.transmission.equals("0")){
                holder.carType.setText("手/油");
            }
        }else if(car.power.equals("1")){
            holder.carType.setText("自/电");
            holder.batteryDistance.setVisibility(View.VISIBLE);
            setTextSafe(holder.batteryDistance,car.electricVolume);
        }
    }

    /**
     * Looks up the main views and attaches listeners. The tab boxes are set before their listeners
     * are attached, so the initial state does not trigger a load.
     */
    private void findViews() {
        backHomeText = (TextView)findView(R.id.tv_backtohome);
        backHomeText.setOnClickListener(this);
        carTypeBuilder = new StringBuilder();
        zoomOutLayout = (RelativeLayout) findView(R.id.rl_zoomout);
        zoomOutLayout.setOnClickListener(this);
        zoomInLayout = (RelativeLayout) findView(R.id.rl_zoomin);
        zoomInLayout.setOnClickListener(this);
        toolbar = (Toolbar) findView(R.id.toolbar);
        //初始化百度地图视图
        mapView = (MapView) findView(R.id.mapview);

        zoneText = (TextView) findView(R.id.tv_zone);
        searchEdit = (EditText) findView(R.id.et_search);
        centerIcon = (ImageView) findView(R.id.iv_center_loc);
        yourLocButton = (ImageButton) findView(R.id.ibn_your_loc);
        currentLocLayout = (RelativeLayout) findView(R.id.rl_current_loc_info);
        locText = (TextView) findView(R.id.tv_loc);
        distanceText = (TextView) findView(R.id.tv_distance);
        nearbyText = (TextView) findView(R.id.tv_loc_nearby);
        addrListLayout = (ExpandableRelativeLayout) findView(R.id.rl_addr_list);
        zoneLayout = (ExpandableWeightLayout) findView(R.id.rl_zone);
        cancelButton = (ImageButton) findView(R.id.ibn_cancel);
        mapLayout = (RelativeLayout) findView(R.id.rl_map);
        addrListView = (ListView) findView(R.id.listview);
        noAddrText = (TextView) findView(R.id.tv_no_addr);

        districtLayout = (ExpandableRelativeLayout) findView(R.id.rl_choose_district);
        districtListView = (ListView) findView(R.id.listview_district);
        searchBarLayout = (LinearLayout) findView(R.id.ll_search_bar);
        noDistrictStub = (ViewStub) findView(R.id.view_stub_no_district);
        // The stub is inflated at once to get its text views, then hidden; later code only toggles
        // its visibility.
        View noDistrict = noDistrictStub.inflate();
        noDistrictCurrentText = (TextView) noDistrict.findViewById(R.id.tv_current_no_district);
        noDistrictContentText = (TextView) noDistrict.findViewById(R.id.tv_no_district_content);
        noDistrictStub.setVisibility(View.GONE);

        View header = View.inflate(this,R.layout.layout_listview_district_header,null);
        // This header shifts every district row down by one position, which the item click handler
        // undoes.
        districtListView.addHeaderView(header);

        currentDistrictText = (TextView) AppUtils.findView(header,R.id.tv_current_district);
        currentCityText = (TextView) AppUtils.findView(header,R.id.tv_current_city);

        nearbyLayout = (RelativeLayout) findView(R.id.rl_nearby);
        noLocLayout = (RelativeLayout) findView(R.id.rl_no_loc_info);
        cardBarLayout = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);
        separatorView = (View) findView(R.id.v_seperator);
        title1Text = (TextView) findView(R.id.tv_title1);
        title2Text = (TextView) findView(R.id.tv_title2);
        mrlTitle1 = (PercentLinearLayout) findView(R.id.mrl_title1);
        mrlTitle2 = (PercentLinearLayout) findView(R.id.mrl_title2);
        mrlFilter = (PercentLinearLayout) findView(R.id.mrl_filter);
        mrlTitle1.setOnClickListener(this);
        mrlTitle2.setOnClickListener(this);
        mrlFilter.setOnClickListener(this);
        title1Check = (CheckBox) findView(R.id.cb_title1);
        title2Check = (CheckBox) findView(R.id.cb_title2);
        rentCheck = (CheckBox) findView(R.id.cb_rent);
        filterCheck = (CheckBox) findView(R.id.cb_filter);
        // In book mode the first tab shows the day-rent label and the second tab the period for
        // rentType 3 to 6; type "2" checks the first tab instead.
        if(bookMode){
            rentCheck.setVisibility(View.VISIBLE);
            title1Text.setText("日租");
            if(rentType.equals("2")){
                setTitleChecks(true,false,"长租");
            }else if(rentType.equals("3")){
                setTitleChecks(false,true,"月租");
            }else if(rentType.equals("4")){
                setTitleChecks(false,true,"季租");
            }else if(rentType.equals("5")){
                setTitleChecks(false,true,"半年");
            }else if(rentType.equals("6")){
                setTitleChecks(false,true,"年租");
            }
        }else {
            if(rentType.equals("3")){
                title1Check.setChecked(true);
            }else if(rentType.equals("2")){
                title2Check.setChecked(true);
            }
        }
        title1Check.setOnCheckedChangeListener(this);
        title2Check.setOnCheckedChangeListener(this);
        rentCheck.setOnCheckedChangeListener(this);
        filterCheck.setOnCheckedChangeListener(this);
        inflater = LayoutInflater.from(getApplicationContext());
        noonDiscountLayout = (PercentLinearLayout) findView(R.id.pll_discount_noon);
        searchLocLayout = (RelativeLayout) findView(R.id.rl_search_loc);
        filterDiscountLayout = (LinearLayout) findView(R.id.ll_filter_discount_noon);
        filterLayout = (PercentLinearLayout) findView(R.id.pll_filter);
        separatorView2 = (View) findView(R.id.v_seperator);
        cardBarLayout2 = (ExpandableRelativeLayout) findView(R.id.erl_card_bar);
        maskView = (View) findView(R.id.view_mask_map);
        filterDiscountCheck = (CheckBox) findView(R.id.cb_filter_discount);
        menuBar = (RelativeLayout) findView(R.id.rl_menu_bar);
        searchLocButton = (Button) findView(R.id.btn_search_loc);
    }

    /**
     * Sets both tab checks and the second tab's label.
     */
    private void setTitleChecks(boolean check1,boolean check2,String longStay) {
        title1Check.setChecked(check1);
        title2Check.setChecked(check2);
        title2Text.setText(longStay);
    }

    /**
     * Re-adds markers from the last response, expands the zone bar if needed and replaces its
     * listener so exitSearchMode runs when the animation ends.
     */
    private void expandZoneLayout(){
        addMarkers();
        if(!zoneLayout.isExpanded()){
            zoneLayout.expand();
        }
        zoneLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                exitSearchMode();
            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onClosed() {

            }
        });

    }

    /**
     * Leaves search mode if active: collapses the list, shows the map, restores the search box
     * click handler, and in zone mode hides the search button and clears the text. focusAllowed is
     * reset and the keyboard hidden in either case.
     */
    private void exitSearchMode(){
        Logger2.d(TAG,"afterQuitSearchMode isFirstEditTextGetFocus true !!!!!!!!!!!!! ");
        if(inSearchMode){
            if(addrListLayout.isExpanded()){
                addrListLayout.collapse();
            }
            cancelButton.setVisibility(View.GONE);
            mapLayout.setVisibility(View.VISIBLE);
            searchEdit.setOnClickListener(this);
            inSearchMode = false;
            if(uiMode == 1){
                searchLocButton.setVisibility(View.GONE);
                searchLocButton.setOnClickListener(null);
                searchEdit.setText("");
            }
        }
        focusAllowed = true;
        hideKeyboard(this,searchEdit);
    }

    /** 以给定经纬度为中心按关键字搜索 */
    private void searchPoiNearby(LatLng latLng, String keyword){
        noAddrText.setVisibility(View.GONE);
        if(poiResults == null){
            poiResults = new ArrayList<>();
        }else {
            poiResults.clear();
        }
        loadingDialog.show();
        BaiduMapHelper.searchNearbyPois(latLng, keyword, new BaiduMapHelper.NearbyPoiCallback() {
            @Override
            public void onResults(List<PoiInfo> pois) {
                loadingDialog.dismiss();
                poiResults.addAll(pois);
                if(poiResults.size() > 0){
                    Logger2.d(TAG,"成功获取到了POI搜索的数据");
                    addrList.clear();
                    Collections.sort(poiResults, poiComparator);
                    addrList.addAll(poiResults);
                    addrAdapter.notifyDataSetChanged();
                    return;
                }
                Logger2.d(TAG,"没有获取到POI搜索的数据 ");
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoResults() {
                Logger2.d(TAG,"没有获取到POI搜索的数据 ");
                loadingDialog.dismiss();
                addrList.clear();
                addrAdapter.notifyDataSetChanged();
                noAddrText.setVisibility(View.VISIBLE);
            }
        });
    }

    /** 对每个周边类型各发一次搜索, 全部返回后再显示 */
    private void searchAllNearby(LatLng latLng){
        Logger2.d(TAG,"searchNearBy : latlng :(" + latLng.latitude + ", " + latLng.longitude + ")");
        noAddrText.setVisibility(View.GONE);
        if(poiResults == null){
            poiResults = new ArrayList<>();
        }else {
            poiResults.clear();
        }
        poiSearchCount = 0;
        loadingDialog.show();
        for(int i = 0; i < BaiduMapHelper.SEARCH_KEYWORDS.length; i++){
            BaiduMapHelper.searchNearbyPois(latLng, null, new BaiduMapHelper.NearbyPoiCallback() {
                @Override
                public void onResults(List<PoiInfo> pois) {
                    poiSearchCount++;
                    poiResults.addAll(pois);
                    onNearbySearchDone();
                }

                @Override
                public void onNoResults() {
                    poiSearchCount++;
                    onNearbySearchDone();
                }
            });
        }
    }

    /**
     * Fills the list or shows the empty text once every request has replied; before that it only
     * waits.
     */
    private void onNearbySearchDone(){
        if(poiSearchCount >= BaiduMapHelper.SEARCH_KEYWORDS.length){
            loadingDialog.dismiss();
            if(poiResults.size() > 0){
                Logger2.d(TAG,"成功获取到了POI搜索的数据");
                addrList.clear();
                Collections.sort(poiResults, poiComparator);
                addrList.addAll(poiResults);
                addrAdapter.notifyDataSetChanged();
                return;
            }
            Logger2.d(TAG,"没有获取到POI搜索的数据 ");
            addrList.clear();
            addrAdapter.notifyDataSetChanged();
            noAddrText.setVisibility(View.VISIBLE);
        }
    }

    /** 车辆图标, green 为 true 时返回绿色图标 */
    private int getMarkerIconRes(int index, boolean green){
        switch (index){
            case 0:
                return green ? R.drawable.icon_green_car : R.drawable.icon_car;
            case 1:
                return green ? R.drawable.icon_green_car2 : R.drawable.icon_car2;
            case 2:
                return green ? R.drawable.icon_green_car3 : R.drawable.icon_car3;
            case 3:
                return green ? R.drawable.icon_green_car4 : R.drawable.icon_car4;
            case 4:
                return green ? R.drawable.icon_green_car5 : R.drawable.icon_car5;
            case 5:
                return green ? R.drawable.icon_green_car6 : R.drawable.icon_car6;
            case 6:
                return green ? R.drawable.icon_green_car7 : R.drawable.icon_car7;
            case 7:
                return green ? R.drawable.icon_green_car8 : R.drawable.icon_car8;
            default:
                return -1;
        }
    }

    /**
     * Cluster item for one car: its position, icon resource and the car row that the item tap
     * shows.
     */
    public class CarMarkerItem implements ClusterItem{
        public final LatLng position;
        public int iconRes;
        public DivideCarBean car;

        public CarMarkerItem(LatLng latlng, int iconRes, DivideCarBean car) {
            this.position = latlng;
            this.iconRes = iconRes;
            this.car = car;
        }
        @Override
        public LatLng getLatLng() {
            return position;
        }
        @Override
        public BitmapDescriptor getIcon() {
            // The descriptor comes from the activity's shared icon cache, so cars with the same
            // icon share it.
            return getIconDescriptor(Integer.valueOf(iconRes));
        }
    }

    /**
     * Left empty; map readiness comes from handler case 111.
     */
    @Override
    public void onMapLoaded() {

    }
}
