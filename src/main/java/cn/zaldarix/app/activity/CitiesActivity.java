/*
 * Shows a pickable list of cities with a letter side bar, plus a header that holds the located
 * current city and a grid of hot cities, and records the user's choice in MyApplication before
 * closing. initViews wires the views, then loads the full city list and the hot-city list. Each
 * comes from CacheStore when isValid accepts the entry with 1440, or else over NetHelper, and
 * fresh responses are cached. Every result, cached ones included, is posted to messageHandler as a
 * numbered message, so the UI changes run later on the handler's looper. Location arrives through
 * LocationManager2 callbacks that also post back, and selectCity compares the picked city with the
 * located one.
 */
package cn.zaldarix.app.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CityAdapter;
import cn.zaldarix.app.adapter.CityComparator;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.LocationManager2;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.letterIndex4ListView.PinyinHelper;
import cn.zaldarix.app.views.letterIndex4ListView.SideBar;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitiesActivity extends BaseActivity {
    private static final Object TAG = "CitiesActivity";

    private SideBar sideBar;
    private ListView cityListView;
    private TextView letterDialog;
    /**
     * Backing list for the adapter; message 1 clears and refills it in place, so a repeated
     * response never duplicates rows.
     */
    private List<City> cityList;

    private LoadingDialog progressDialog;
    private CacheStore cacheManager;

    // Location-related:
    private BDLocation currentLocation;
    private TextView currentCityView;
    private GridLayout hotCityGrid;
    private RelativeLayout currentCityLayout;

    private PinyinHelper pinyinHelper;
    private CityComparator cityComparator;

    /**
     * Dispatches on msg.what: 0 fills the hot-city grid from JSON, 1 replaces and sorts the city
     * list, 2 shows the located city, 3 registers a location callback that reposts each fix as
     * message 2, and 4 registers one that retries a pending selection. Built with the no-argument
     * Handler constructor, it runs on the looper of the thread that creates the activity.
     */
    private Handler messageHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://设置热门城市
                    String response = (String) msg.obj;
                    if (StringUtils2.isEmpty(response)) return;

                    List<City> hotCities = JsonUtil.fromJson(response, City[].class);
                    if (hotCities != null && hotCities.size() > 0) {
                        for (int i = 0; i < hotCities.size(); i++) {
                            TextView textView = (TextView) View.inflate(CitiesActivity.this,
                                    R.layout.textview_for_hot_city_item, null);
                            final City city = hotCities.get(i);
                            if (textView == null) continue;
                            // The view is added before its layout params are read because addView
                            // with no params gives it default GridLayout.LayoutParams; before that
                            // getLayoutParams would be null and the cast and setMargins below
                            // would fail.
                            hotCityGrid.addView(textView);

                            textView.setText(city.cityName); //设置文字

                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) textView.getLayoutParams();
                            // 7 dp converted to pixels for this screen, used as the margin on all
                            // four sides of each hot-city cell.
                            int shift = DimenUtils.getInstance(CitiesActivity.this).dpToPx(7.0F);
                            params.setMargins(shift, shift, shift, shift);

                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // true lets selectCity wait for a location fix through message
                                    // 4 if none is known yet.
                                    selectCity(city, true);
                                }
                            });
                        }
                    }
                    break;
                case 1:
                    String cityLists = (String) msg.obj;
                    if (StringUtils2.isEmpty(cityLists)) return;
                    List<City> cities = JsonUtil.fromJson(cityLists, City[].class);
                    if (cities != null && cities.size() > 0) {
                        // Cleared rather than appended to, so receiving the list twice (cache then
                        // network, or a repeat) leaves one copy of each city.
                        cityList.clear();
                        cityList.addAll(cities);
                        Collections.sort(cityList, cityComparator);
                        cityAdapter.notifyDataSetChanged();
                    }
                    // An empty response returns above before this dismiss; the dialog is only
                    // shown on the network path of loadCityList.
                    progressDialog.dismiss();
                    break;
                case 2:
                    // Stored before the state check so selectCity can still use the fix even when
                    // the header is not updated.
                    currentLocation = (BDLocation) msg.obj;
                    if (CitiesActivity.this == null || state != 0) return;
                    if (currentLocation != null) {
                        String cityName = currentLocation.getCity();
                        if (StringUtils2.isEmpty(cityName)) return;
                        currentCityView.setText(cityName);
                        currentCityLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the stored choice means the located city is used, the
                                // same outcome selectCity gives when a pick matches the location.
                                MyApplication.clearCurrentCity(); // OK, 切换到当前城市
                                CitiesActivity.this.finish();
                            }
                        });
                    }
                    break;
                case 3:
                    // Runs when the delayed message from setupListView arrives; fixes are reposted
                    // as message 2 so the header update happens through this handler.
                    LocationManager2.getInstance(getApplication()).setLocationCallback(
                            new LocationManager2.LocationCallback() {
                                @Override
                                public void onLocated(final BDLocation location) {
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    msg.obj = location;
                                    messageHandler.sendMessage(msg);
                                }

                                // 定位失败：
                                @Override
                                public void onLocateFailed() {

                                }
                            });
                    break;
                case 4:
                    final City city = (City) msg.obj;
                    LocationManager2.getInstance(getApplication()).setLocationCallback(
                            new LocationManager2.LocationCallback() {
                                @Override
                                public void onLocated(final BDLocation location) {
                                    // selectCity is called with false here, so if the fix still
                                    // lacks a city it shows a toast instead of posting message 4
                                    // again, which ends the retry after one round.
                                    currentLocation = location;
                                    selectCity(city, false);
                                }

                                // 定位失败：
                                @Override
                                public void onLocateFailed() {
                                    ToastUtil.show(getApplicationContext(), "定位失败");
                                }
                            });
                    break;
            }
        }

    };

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initViews() {
        findViews();
        cityList = new ArrayList<>();
        setupListView();
        cacheManager = new CacheStore(this);
        loadCityList();
        loadHotCities();
    }

    /**
     * 通过网络获取热门城市列表.如果获取的是缓存数据,那么就立即刷新列表.
     * 如果是通过网络获取的,那么就缓存数据,并且刷新.
     */
    private void loadHotCities() {
        // 加载缓存数据:
        CacheStore.CacheEntry data = cacheManager.get(ApiUrls.HOT_CITIES);
        // The network path caches the raw response before posting it, while the cached path posts
        // the stored text, so message 0 always receives the same JSON string form.
        if (!CacheStore.isValid(data, 1440)) {
            // 缓存无效:
            NetHelper.send(this, ApiUrls.HOT_CITIES, null, new NoOpCallback() {
                @Override
                public void onError(VolleyError error) {

                }

                @Override
                public void onResponse(String response) {
                    Logger2.info(TAG, "获取的热门城市数据: " + response);
                    cacheManager.put(ApiUrls.HOT_CITIES, response);
                    Message message = Message.obtain();
                    message.what = 0;
                    message.obj = response;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onResponseWithCookie(String str, String response) {

                }
            });
        } else {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = data.data;
            messageHandler.sendMessage(message);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cities;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With no usable location, shouldBeHere true defers the choice to message 4, which waits for a
     * fix and calls back with false; false just shows a failure toast. With a location, a pick
     * matching the located city clears the stored choice, any other pick is saved, and the
     * activity finishes in both cases.
     */
    private void selectCity(City city, boolean shouldBeHere) {
        if (currentLocation == null || currentLocation.getAddress() == null || StringUtils2.isEmpty(currentLocation.getCity())) {
            if (shouldBeHere) {
                Message msg = Message.obtain();
                msg.obj = city;
                msg.what = 4;
                messageHandler.sendMessage(msg);
            } else {
                ToastUtil.show(getApplicationContext(), "定位失败");
            }
            return;
        }

        if (isSameCity(city.cityName, currentLocation.getCity())) {
            MyApplication.clearCurrentCity();
        } else {
            MyApplication.setCurrentCity(city);
        }
        finish();
    }

    private void loadCityList() {
        CacheStore.CacheEntry cache = cacheManager.get(ApiUrls.CITY_LIST);
        // On a miss the dialog is shown and each network outcome dismisses it; on a hit no dialog
        // is shown and message 1 dismisses nothing visible.
        if (!CacheStore.isValid(cache, 1440)) {
            Logger2.info(TAG, "缓存不存在或者缓存超时,缓存不可用");
            progressDialog.show();
            NetHelper.send(CitiesActivity.this, ApiUrls.CITY_LIST, null, new NoOpCallback() {
                @Override
                public void onError(VolleyError error) {
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(String response) {
                    progressDialog.dismiss();
                    Logger2.info(TAG, "联网获取数据成功, 缓存 城市列表数据");
                    cacheManager.put(ApiUrls.CITY_LIST, response); // 存入缓存
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = response;
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onResponseWithCookie(String str, String response) {
                    progressDialog.dismiss();
                }
            });
        } else {
            Logger2.info(TAG, "获取缓存数据,刷新城市列表");
            Message message = Message.obtain();
            message.what = 1;
            message.obj = cache.data;
            messageHandler.sendMessage(message);
        }
    }

    private void setupListView() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.selectCity);

        pinyinHelper = PinyinHelper.getInstance();
        cityComparator = new CityComparator();
        sideBar.setTextView(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // This returns -1 when no row starts with the touched letter, and then the list
                // stays where it is. The list's header comes before the adapter's rows.
                int position = cityAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) cityListView.setSelection(position + cityListView.getHeaderViewsCount());
            }
        });
        View header = View.inflate(getApplicationContext(), R.layout.header_city, null);

        currentCityView = (TextView) findViewIn(header, R.id.tv_city);
        currentCityLayout = (RelativeLayout) findViewIn(header, R.id.rl_current_city);
        hotCityGrid = (GridLayout) findViewIn(header, R.id.gl_container);
        // Message 3 is queued with a 300 ms delay and only registers the location callback, so the
        // header city text stays unset until a fix arrives as message 2.
        messageHandler.sendEmptyMessageDelayed(3, 300L);

        // Adding the header shifts every list position by one, which the side bar listener and the
        // item click handler both account for.
        cityListView.addHeaderView(header);

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so position 1 maps to adapter item 0; positions past
                // cityList.size() have no city row behind them.
                if (position < 1) return; // ignore header
                if (position > cityList.size()) return;
                City data = (City) cityAdapter.getItem(position - 1);
                selectCity(data, true);
            }
        });
        // cityList is still empty at this point; the sort that matters happens when message 1
        // fills it.
        Collections.sort(cityList, cityComparator);
        cityAdapter = new CityAdapter(this, cityList);
        cityListView.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
    }

    private CityAdapter cityAdapter;

    /**
     * Order matters because isSameCity strips these one after another and compares the names after
     * each step.
     */
    public static final String[] citySuffixes = {"市", "县", "地区", "自治州"};

    /**
     * Strips the first occurrence of each suffix in turn from both names and returns true as soon
     * as the stripped names are equal, or false if no step matches. Example: 北京市 and 北京 differ,
     * but the 市 step turns both into 北京, so they match. Both names must be non-null or contains
     * throws.
     */
    private static boolean isSameCity(String name1, String name2) {
        for (String citySuffix : citySuffixes) {
            if (name1.contains(citySuffix)) {
                name1 = name1.replaceFirst(citySuffix, "");
            }
            if (name2.contains(citySuffix)) {
                name2 = name2.replaceFirst(citySuffix, "");
            }
            if (name1.equals(name2)) return true;
        }
        return false;
    }

    private Toolbar toolbar;

    /**
     * Looks up only the activity's own views; the header's views are found in setupListView once
     * the header is inflated.
     */
    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        sideBar = (SideBar) findView(R.id.sidebar);
        cityListView = (ListView) findView(R.id.listview_cities);
        letterDialog = (TextView) findView(R.id.dialog);
        progressDialog = new LoadingDialog(this);
    }
}
