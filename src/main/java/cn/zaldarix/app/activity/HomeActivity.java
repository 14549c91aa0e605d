/*
 * Runs the app's home screen. It binds the views and adjusts labels, icons and banner targets per
 * build flavor through AppUtils checks. It drives an auto-rotating banner ViewPager whose pages
 * come from server carousel pictures (adMode 1) or bundled asset images (adMode 0); adMode starts
 * at -1 until one of those loads. Menu taps go through widgetClick, and most of them first ask the
 * server for the pay mode in navigateByChargeType. Each onResume refreshes the ongoing-order key
 * button, the gifts overlay, a one-time notification, the city label, a GPS prompt and the
 * unread-message query. A Timer posts message 2 to the main-thread Handler every five seconds to
 * advance the banner, and onPause cancels it.
 */
package cn.zaldarix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.PushMsg;
import cn.zaldarix.app.activity.actmsg.PushMsgEvents;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.cache.BluetoothDataPresenter;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.enterprise.EnterpriseApplyActivity;
import cn.zaldarix.app.activity.enterprise.UnderVerifyActivity;
import cn.zaldarix.app.activity.h5lanzhou.H5Activity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.adapter.GiftsFragmentNewAdapter;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.bean.SwapShowPic;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.CookieCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DeviceUtil;
import cn.zaldarix.app.tools.JPushHelper;
import cn.zaldarix.app.tools.LocationManager2;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    /**
     * Static, so these outlive any single instance; setupGifts adds giftsDialogView into
     * rootLayout, and onResume removes the previous overlay before loading gifts again so overlays
     * are not stacked.
     */
    public static RelativeLayout rootLayout;
    public static View giftsDialogView;
    public static ViewPager giftsPager;
    /**
     * Passed as the log tag to every Logger2 call in this class.
     */
    private static final Object TAG = "HomeActivity";
    /**
     * Index of the banner page last selected by a swipe or advanced by the timer; it can grow past
     * the page count (for example with one page no page change fires), so every reader takes it
     * modulo the list size.
     */
    int currentPage = 0;
    public View barView;
    /**
     * One stream per asset image, opened on the loader thread and closed in that thread's finally
     * block after the drawables are decoded.
     */
    private InputStream[] adStreams;
    private ViewPager adPager;
    private List<ImageView> pageViews;
    private Drawable adDrawable;
    private ImageView dotOne;
    private ImageView dotTwo;
    private ImageView dotThree;
    /**
     * Filled on the asset loader thread and read on the UI thread only after runOnUiThread posts,
     * so the list is complete before pages are built.
     */
    private ArrayList<Drawable> adDrawables;
    private ImageView adImageView;

    private LinearLayout wyzcLayout;
    private TextView bookText;
    private TextView meText;
    private TextView orderText;
    private TextView packageText;
    private LinearLayout keyLayout;
    private CommonDialog checkPwdDialog;
    /**
     * Order id of the ongoing rental, taken from the current-order response or from the locally
     * cached Bluetooth data; the key button passes it to VehicleControlActivity2.
     */
    private String orderId;
    private ImageView redDot;
    private CoordinatorLayout snackbarContainer;
    private TextView cityText;
    private TextView numeratorText;
    private TextView denominatorText;
    private TextView lineText;
    private ImageView shareImage;
    private List<SwapShowPic> swapShowPics;
    private LoadingDialog loadingDialog;
    private ImageView titleLogo;
    /**
     * Tap targets for asset banner pages, set only by some flavor branches in setupViews;
     * adUrlList wraps it and is indexed by currentPage modulo its size.
     */
    private String [] adUrls;
    /**
     * Timer and task are created by startAdTimer and cancelled and nulled in onPause; a cancelled
     * Timer cannot be rescheduled, hence the new objects each time.
     */
    private Timer adTimer;
    private TimerTask adTimerTask;
    private List<String> adUrlList;
    private JSONObject notification = null;
    /**
     * Non-null only while the location-failure dialog is up, which stops a second dialog from
     * being stacked on repeated failed fixes.
     */
    private CommonDialog locationDialog = null;
    /**
     * Set whenever getLayoutId runs and cleared the first time onResume shows the GPS snackbar, so
     * the prompt appears at most once per layout load rather than on every resume.
     */
    private boolean gpsPromptPending = false;

    @Override
    protected int getLayoutId() {
        // Arming the GPS prompt flag here ties it to layout creation instead of to each resume.
        gpsPromptPending = true;
        return R.layout.activity_home4;
    }

    @Override
    public void initViews() {
        StatService.start(this) ;

        // Needed for the three onEventMainThread handlers that toggle the red dot; onDestroy
        // unregisters, so registration lasts for the activity's lifetime.
        EventBus.getDefault().register(this);

        // 清空保存的poi信息
        PrefUtil.putString(this, "poiInfo", "");
        PrefUtil.putString(getApplicationContext(), "orderChargeType", "0");

        // init all the views
        bindViews();


        //需要时将barView的高度调整为状态栏的高度
        adjustStatusBarHeight();

        setupViews();

        // Load swap show pictures from server
        loadSwapPics();


    }

    private void adjustStatusBarHeight() {
        // Only when the status bar is translucent is barView stretched to the status bar height so
        // the content below is pushed down; the cast requires barView's parent to be a
        // LinearLayout.
        if (DeviceUtil.isTranslucentStatusSupported()) {
            AppUtils.getInstance(this) ;
            int statusBarHeight = AppUtils.getStatusBarHeight(HomeActivity.this, 0);
            android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) barView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            barView.setLayoutParams(layoutParams);
        }
    }


    //加载轮播图
    private void loadSwapPics() {
        NetHelper.send(this, ApiUrls.CAROUSEL_PICS, null, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                // Keeps only pictures whose valid flag is "1", removing the rest through the
                // iterator to avoid a ConcurrentModificationException; for example flags
                // "1","0","1" leave two pictures and refreshAds(1) builds two pages.
                if (null != response) {
                    swapShowPics = JsonUtil.parseList(response, SwapShowPic[].class);
                    if (null != swapShowPics && swapShowPics.size() > 0) {
                        Iterator<SwapShowPic> iterator = swapShowPics.iterator();
                        while (iterator.hasNext())  {
                            SwapShowPic swapShowPic = iterator.next() ;
                            if (!"1".equals(swapShowPic.getValid())) {
                                iterator.remove();
                            }
                        }

                        if (swapShowPics.size() > 0) {
                            refreshAds(1);
                            // Returning here keeps the asset fallback below from replacing the
                            // server banner.
                            return;
                        }
                    }
                }

                // Reached on a null response, an unparsable or empty list, or when every picture
                // was filtered out.
                loadAssetAds();
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                super.onResponseWithCookie(response, cookie);
                loadAssetAds();
            }
        });
    }

    /**
     * Updates the three indicator dots of the gifts overlay; the dot fields are bound only in
     * setupGifts, so this must not run before an overlay was built.
     */
    private void setDotImages(int resOne, int resTwo, int resThree) {
        dotOne.setImageResource(resOne);
        dotTwo.setImageResource(resTwo);
        dotThree.setImageResource(resThree);
    }


    /**
     * update the city name
     */
    private void refreshCity() {
        requestLocation();
    }

    /**
     * @see #requestLocation()
     * @param location
     */
    private void setCityText(String location) {
        // Null-guarded because the location callback can arrive at any time; the name is shortened
        // by StringUtils2.ellipsize with "..." and a limit of 4 before display.
        if (cityText!= null) {
            String city = StringUtils2.ellipsize(location,"...",4);
            cityText.setText(city);
        }
    }

    /**
     * Get current location via BDLocation,
     * and set the city to the cityText.
     */
    private void requestLocation() {
        // A new callback is registered on every refreshCity call, which onResume makes on each
        // resume.
        LocationManager2.getInstance(getApplication()).setLocationCallback(new LocationManager2.LocationCallback(){
            @Override
            public void onLocated(BDLocation bdLocation) {
                // The failure check runs before anything else, so the dialog can appear even when
                // the label later comes from the stored city.
                handleLocationFailure(bdLocation);
                String location = null;
                // A city already chosen in MyApplication.currentCity (non-empty cityId) wins over
                // the located one; with no chosen city and no located city name the label is left
                // unchanged.
                if (StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {
                    if (bdLocation==null||StringUtils2.isEmpty(bdLocation.getCity())) {
                        return;
                    }
                    location = bdLocation.getCity();
                } else {
                    location = MyApplication.currentCity.cityName;
                }
                setCityText(location);
            }

            @Override
            public void onLocateFailed() {

            }
        });
    }

    /**
     *
     * @see {@link #requestLocation()}
     * @param bdLocation
     */
    private void handleLocationFailure(BDLocation bdLocation) {
        // A fix whose latitude and longitude both equal Double.MIN_VALUE is treated as failed; the
        // dialog is shown only if none is already open, and confirming nulls the field so a later
        // failure can show it again.
        if (locationDialog == null && bdLocation != null && bdLocation.getLatitude() == Double.MIN_VALUE && bdLocation.getLongitude() == Double.MIN_VALUE) {
            locationDialog = new CommonDialog(this, false);
            locationDialog.setTextsAndListeners(getString(R.string.notice), getString(R.string.loc_fail),
                    getString(R.string.comfirm), null,
                    new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            locationDialog.dismissDialog();
                            locationDialog = null;
                        }
                    }, null);
            locationDialog.showTipsDialog();
        }
    }

    private void setupViews() {

        /**
         * 初始化轮播图
         */
        pageViews = new ArrayList<ImageView>();

        try {
            // Replaces ViewPager's private mScroller by reflection with a FixedDurationScroller
            // that uses an accelerate interpolator, so page changes take a fixed 350 ms; if the
            // lookup or assignment fails, the exception is only printed and the pager keeps its
            // default scroller.
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            FixedDurationScroller mScroller = new FixedDurationScroller(adPager.getContext(), new AccelerateInterpolator());
            mScrollerField.set(adPager, mScroller);
            mScroller.setDuration(350);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // pageViews is created above before the adapter is attached, because getCount reads it
        // immediately and would otherwise throw.
        adPager.setAdapter(pagerAdapter);

        // The activity itself is the listener; the id switch in widgetClick handles each of these
        // views.
        wyzcLayout.setOnClickListener(this);
        bookText.setOnClickListener(this);
        meText.setOnClickListener(this);
        orderText.setOnClickListener(this);
        packageText.setOnClickListener(this);

        keyLayout.setOnClickListener(this);
        cityText.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        // The page counter "n / total" uses bold monospace so the digits keep a steady width as
        // they change.
        denominatorText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        numeratorText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        lineText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        // A swipe updates the 1-based counter and currentPage, so the timer continues from the
        // swiped page and a tap resolves to the page actually shown.
        adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                numeratorText.setText(String.valueOf(position + 1));
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //打包版本区别
        if (AppUtils.isChargePileFlavor(getApplicationContext())) {
            packageText.setText("充电桩");
        } else if (AppUtils.isArticleAdsFlavor(getApplicationContext())) {
            String[] ads = {"https://mp.weixin.qq.com/s/CM91OGWnmGRy4nFIl80Vew",
                    "http://mp.weixin.qq.com/s/q8_C2lPmAMK2vSzp1cMiaA",
                    "http://mp.weixin.qq.com/s/3B7ig9TnURc4FFWEXdwSFg",
                    "https://mp.weixin.qq.com/s/FDOPFxDW2-fcta33escU7A",
                    "http://mp.weixin.qq.com/s/pqqv-qswCQnhQODb-ie-ZA"};
            adUrls = ads;

        } else if (AppUtils.isBookingDisabled(getApplicationContext())) {
            bookText.setText("敬请期待");
            Resources resources = getResources();
            int color = resources.getColor(R.color.home_gray);
            bookText.setTextColor(color);

        } else if (AppUtils.isInnerAdsFlavor(getApplicationContext()) || AppUtils.isInnerAdsVariant(getApplicationContext())) {

            String [] innerPageUrls = {"cn.zaldarix.app.activity.person.mimeCenter.MimeActivity", //个人
                    "cn.zaldarix.app.activity.balance.BalanceActivity", //余额
                    "cn.zaldarix.app.activity.ShareActivity"}; //分享
            adUrls = innerPageUrls;

        } else if (AppUtils.isMineAdsFlavor(getApplicationContext())) {

            // Empty entries make pages one and three inert because handleUrl ignores empty
            // strings; for example currentPage 4 with three entries gives index 4 % 3 = 1, the
            // MimeActivity entry.
            String [] mineOnlyUrls = {"",
                    "cn.zaldarix.app.activity.person.mimeCenter.MimeActivity", //个人
                    ""};
            adUrls = mineOnlyUrls;

        }

        if (adUrls!=null && adUrls.length>0) {
            // Arrays.asList gives a fixed-size list view over the array, which is enough here
            // since the list is only read by index.
            adUrlList = Arrays.asList(adUrls);
        }
        titleLogo.setOnClickListener(this);
    }

    private void bindViews() {
        barView = (View) findView(R.id.view_bar);

        rootLayout = (RelativeLayout) findView(R.id.prl_root);
        snackbarContainer = (CoordinatorLayout) findView(R.id.snackbar_container);
        numeratorText = (TextView) findView(R.id.fenzi);
        denominatorText = (TextView) findView(R.id.tv_fenmu);
        lineText = (TextView) findView(R.id.line);
        cityText = (TextView) findView(R.id.tv_city);
        adPager = (ViewPager) findView(R.id.vp_ad);
        wyzcLayout = (LinearLayout) findView(R.id.bt_wyzc);
        bookText = (TextView) findView(R.id.book);
        meText = (TextView) findView(R.id.me);
        orderText = (TextView) findView(R.id.order);

        // 充电版本替换按钮文本和图标
        if (AppUtils.isVehicleChargeFlavor(getApplicationContext())) {
            bookText.setText("车辆充电");
            Drawable drawable = getResources().getDrawable(R.drawable.e_charge);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            bookText.setCompoundDrawables(null, drawable, null, null);

            orderText.setText("预约用车");
            Drawable drawable1 = getResources().getDrawable(R.drawable.selector_home_yuyue);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            orderText.setCompoundDrawables(null, drawable1, null, null);
        }

        packageText = (TextView) findView(R.id.taocan);
        keyLayout = (LinearLayout) findView(R.id.bt_key);
        shareImage = (ImageView) findView(R.id.iv_toshare);
        redDot = (ImageView) findView(R.id.iv_red_dot);
        titleLogo = (ImageView) findView(R.id.iv_title_logo);
    }


    private void setRedDotVisible(boolean visible) {
        // Guards against an event arriving before bindViews has assigned the dot.
        if (null == redDot) {
            return;
        }
        redDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A newly added push message always shows the red dot.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PushMsgEvents.MsgAddedEvent event) {
        setRedDotVisible(true);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PushMsgEvents.UnreadMsgsEvent event) {
        List<PushMsg> msgs = event.getMsgs();
        // The dot is shown only for a non-null, non-empty unread list, so a refresh that finds
        // nothing hides it.
        boolean visible = ((null != msgs) && (msgs.size() != 0));
        setRedDotVisible(visible);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(PushMsgEvents.RefreshEvent event) {
        setRedDotVisible(false);
    }

    /**
     * Opens a banner target: strings starting with "http" (which covers "https") go to an
     * ACTION_VIEW intent, other strings are matched by their class-name suffix, and unknown
     * suffixes or empty strings do nothing. For example a BalanceActivity target while logged out
     * starts LoginActivity and returns.
     */
    private void handleUrl(String url) {
        if (!StringUtils2.isEmpty(url)) {
            if (url.startsWith("http")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                Class<?> clazz = null;
                if (url.endsWith("MimeActivity")) {
                    clazz = MimeActivity.class;
                } else if (url.endsWith("BalanceActivity")) {
                    if (requireLogin()) {
                        return;
                    }
                    clazz = BalanceActivity.class;
                } else if (url.endsWith("ShareActivity")) {
                    // The share screen needs the gift list from loadGifts to find a campaign id,
                    // so a tap before that list arrives only logs.
                    if (null != giftList) {
                        Logger2.debug(TAG, "在获取到活动列表之后,然后点击轮播图,然后进入到ShareActivity");
                        openShareActivity();
                    } else {
                        Logger2.debug(TAG, "跳转分享兑换码界面,but giftBeans is null.");
                    }

                    return;

                } else {
                    return;
                }

                // clazz is non-null here because every branch that leaves it null returns first.
                createInstance(clazz);
            }
        }

    }

    /**
     * Owns no data of its own: each page is the ImageView stored in pageViews at that position,
     * and instantiateItem returns the view itself, which is why isViewFromObject compares
     * identity.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = pageViews.get(position);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView);
            // In server mode refreshAds creates one empty ImageView per picture, so position
            // indexes swapShowPics directly and Glide fills the image lazily with a default
            // placeholder while it loads.
            if (adMode == 1) {
                Glide.with(HomeActivity.this).load(swapShowPics.get(position).getCarouselPic()).crossFade().placeholder(R.drawable.swap_show_pic_default).into(imageView);
            }

            // The click handler reads currentPage rather than the captured position, so it acts on
            // the page currently selected.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (adMode == 1) {
                        if (null != swapShowPics && swapShowPics.size() > 0) {
                            SwapShowPic swapShowPic = swapShowPics.get(currentPage % swapShowPics.size());
                            String urlToHandle = null;
                            // urlType "1" maps the inner-page flag "0", "1" or "2" to the
                            // class-name strings that handleUrl recognizes; any other flag leaves
                            // urlToHandle null. urlType "2" uses the external URL; any other type
                            // does nothing.
                            if ("1".equals(swapShowPic.getUrlType())) {

                                int flag = -1;
                                switch (swapShowPic.getAppInnerUrlFlag()) {
                                    case "0":
                                        flag = 0;
                                        break;
                                    case "1":
                                        flag = 1;
                                        break;
                                    case "2":
                                        flag = 2;
                                        break;
                                }

                                switch (flag) {
                                    case 0:
                                        urlToHandle = "cn.zaldarix.app.activity.person.mimeCenter.MimeActivity";
                                        break;
                                    case 1:
                                        urlToHandle = "cn.zaldarix.app.activity.balance.BalanceActivity";
                                        break;
                                    case 2:
                                        urlToHandle = "cn.zaldarix.app.activity.ShareActivity";
                                        break;
                                }
                            } else if ("2".equals(swapShowPic.getUrlType())){
                                urlToHandle = swapShowPic.getOutSideUrl();
                            }

                            if (!StringUtils2.isEmpty(urlToHandle)) {
                                handleUrl(urlToHandle);
                            }
                        }
                    } else if (adMode == 0) {

                        if (null != adUrlList && adUrlList.size()>0) {
                            String adUrl = adUrlList.get(currentPage%adUrlList.size());
                            Logger2.debug(TAG, "轮播图点击事件 url : " + adUrl);
                            handleUrl(adUrl);

                        }
                    } else if (adMode == -1){
                        // With no banner source loaded, a tap clears the pages and retries the
                        // server request, which again falls back to assets on failure.
                        pageViews.clear();
                        pagerAdapter.notifyDataSetChanged();
                        loadSwapPics();
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and is reused when the page is
            // instantiated again.
            container.removeView((View) object);

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    };

    /**
     * handling the click of widget.
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        int chargeType;
        Bundle bundle;
        Class clazz = null;
        switch (v.getId()) {
            // Codes 2, 3 and 4 passed to navigateByChargeType choose the screen opened once the
            // pay mode arrives; 1 is reserved for the silent refresh in onResume.
            case R.id.bt_wyzc:
                chargeType = 2;
                navigateByChargeType(chargeType);
                break;
            case R.id.book:
                // Login is judged by a non-empty "login_user" preference; when it is missing,
                // LoginActivity receives the intended target class name under "target". In the
                // booking-disabled flavor the tap does nothing.
                if (AppUtils.isVehicleChargeFlavor(this)) {
                    String token = PrefUtil.getString(getApplicationContext(), "login_user", "");
                    if (StringUtils2.isEmpty(token)) {
                        bundle = new Bundle();
                        bundle.putString("target", H5Activity.class.getName());
                        openActivityWithBundle(LoginActivity.class, bundle);
                    } else {
                        clazz = H5Activity.class;
                        createInstance(clazz);
                    }

                } else if (AppUtils.isBookingDisabled(this)) {

                } else {
                    bundle = new Bundle();
                    bundle.putBoolean("book", true);
                    bundle.putString("activityName", "HomeActivity");
                    openActivityWithBundle(DividTimeRentalActivity2.class, bundle);
                }
                break;
            case R.id.me:
                chargeType = 4;
                navigateByChargeType(chargeType);
                break;
            case R.id.order:
                if (AppUtils.isVehicleChargeFlavor(this)) {
                    bundle = new Bundle();
                    bundle.putBoolean("book", true);
                    bundle.putString("activityName", "HomeActivity");
                    openActivityWithBundle(DividTimeRentalActivity2.class, bundle);
                } else {
                    String token = PrefUtil.getString(getApplicationContext(), "login_user", "");
                    if (StringUtils2.isEmpty(token)) {
                        bundle = new Bundle();
                        bundle.putString("target", OrdersManageActivity.class.getName());
                        openActivityWithBundle(LoginActivity.class, bundle);
                    } else if (orderStatus.equals("3")) {
                        loadingDialog = new LoadingDialog(this, "");
                        checkRentalStatus();
                    } else {
                        clazz = OrdersManageActivity.class;
                        createInstance(clazz);
                    }
                }
                break;
            case R.id.taocan:
                chargeType = 3;
                navigateByChargeType(chargeType);
                break;
            case R.id.bt_key:
                bundle = new Bundle();
                // homeStart marks the vehicle control screen as opened from the home screen;
                // orderId may be null if no order was found yet.
                bundle.putString("orderId", orderId);
                bundle.putBoolean("homeStart", true);
                openActivityWithBundle(VehicleControlActivity2.class, bundle);
                break;
            case R.id.tv_city:
                createInstance(CitiesActivity.class);
                break;

            case R.id.iv_toshare:
                createInstance(ActAndMessageActivity.class);
                break;

            case R.id.iv_title_logo:

                // The title logo opens the environment settings screen only when AppUtils enables
                // environment switching; otherwise the tap is ignored.
                if (AppUtils.isEnvSwitchEnabled()) {
                    createInstance(EnvSetActivity.class);
                }

                break;
        }
    }

    private String orderStatus = "";
    /**
     * Last charge type received from the pay-mode request; the same value is stored in preferences
     * under "orderChargeType".
     */
    private String orderChargeType = "0";
    /**
     * Queries enterprise status and maps the response "0" to the apply screen, "1" to the
     * under-verify screen, and "2" or "3" to a toast only; any other response does nothing. The
     * parameter named orderStatus shadows the field of the same name, and the raw response is
     * toasted first.
     */
    private void checkRentalStatus() {
        showLoading("请稍后...");
        NetHelper.send(this, ApiUrls.ENTERPRISE_STATUS, null, new CookieCallback() {


            @Override
            public void onResponse(String orderStatus) {
                ToastUtil.show(getApplicationContext(), orderStatus);
                hideLoading();
                String tips = "";
                int status = -1;
                switch (orderStatus) {
                    case "0":
                        status = 0;
                        break;
                    case "1":
                        status = 1;
                        break;
                    case "2":
                        status = 2;
                        break;
                    case "3":
                        status = 3;
                        break;
                }
                switch (status) {
                    case 0:
                        createInstance(EnterpriseApplyActivity.class);
                        break;
                    case 1:
                        createInstance(UnderVerifyActivity.class);
                        break;
                    case 2:
                        tips = "跳转到审核成功页面.";
                        ToastUtil.show(getApplicationContext(), tips);
                        break;
                    case 3:
                        tips = "跳转到车辆列表页面.";
                        ToastUtil.show(getApplicationContext(), tips);

                        break;
                }
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                String tips = "tips1";
                ToastUtil.show(getApplicationContext(), tips);
                hideLoading();
            }

            @Override
            public void onMessage(String message) {
                String tips = "tips2";
                ToastUtil.show(getApplicationContext(), tips);
                hideLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                hideLoading();
            }
        });
    }

    private void showLoading(String message) {
        // The message is set first and a showing dialog is dismissed and shown again, so the new
        // text appears even when the dialog was already visible; loadingDialog must be non-null.
        loadingDialog.setMessage(message);
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Null-checked because the network callbacks can fire when no dialog was created.
        if (null!=loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Code 1 refreshes the stored charge type without a loading dialog or any navigation.
        navigateByChargeType(1);
        checkOngoingOrder();

        if (null != rootLayout && null != giftsDialogView) {
            // Removing the previous overlay before loadGifts("1") prevents a second overlay from
            // stacking on each resume.
            rootLayout.removeView(giftsDialogView);
        }
        loadGifts("1");
        fetchNotification();

        // onPause cancels the timer, so it is restarted on every resume; startAdTimer itself skips
        // when no banner source is loaded yet.
        startAdTimer();

        refreshCity();

        // The flag is cleared before the snackbar is shown, so the three-second prompt with its
        // settings action appears only once per layout load even if GPS stays off.
        if (!isGpsEnabled(getApplication()) && gpsPromptPending){
            gpsPromptPending = false;
            Snackbar.make(snackbarContainer, "打开GPS提升定位准确度,现在开启?", 3000)
                    .setAction("去设置", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openLocationSettings(HomeActivity.this);
                        }
                    }).show();
        }
        // 查询未读消息
        startPushService();

        // Re-applies the JPush alias on each resume through JPushHelper.
        JPushHelper.initJpushAlias(getApplicationContext());
    }

    private void startAdTimer() {
        // No timer while adMode is -1; loadAssetAds and refreshAds call this again once a source
        // is loaded.
        if (adMode < 0) {
            return;
        }

        adTimer = new Timer();
        adTimerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so it only posts message 2 and the
                // Handler moves the pager on the main thread.
                handler.sendEmptyMessage(2);
            }
        };

        // The first advance comes after 5000 ms and then repeats every 5000 ms.
        adTimer.schedule(adTimerTask, 5000, 5000);
    }

    private void startPushService() {
        // 查询未读消息
        Intent intentPushService = new Intent(this, PushMsgServer.class);
        // This action tells PushMsgServer to query unread messages, whose result comes back as an
        // UnreadMsgsEvent for the red dot.
        intentPushService.setAction("cn.zaldarix.app.pushmsg.queryunread");
        startService(intentPushService);
    }

    public final static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = ((LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE));
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Logger2.debug(TAG, "gps is "+ gps + ", network is "+ network);
        // Only the GPS provider decides the result; the network provider state is read just for
        // the log.
        return gps;
    }

    public final static void openLocationSettings(Activity activity) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }


    /**
     * Shows a server notice at most once per id: an id and content that are both empty do nothing,
     * an id equal to the stored "notification_id" does nothing, and otherwise the dialog is shown
     * and the id stored. For example id "A" shows and is stored, the next resume with "A" returns
     * early, and id "B" shows again.
     */
    private void fetchNotification() {
        NetHelper.send(this, ApiUrls.NOTIFICATION,null, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.debug("notification",response);
                if (!StringUtils2.isEmpty(response)) {
                    try {
                        notification = new JSONObject(response);
                        if (StringUtils2.isEmpty(notification.optString("id"))
                                &&StringUtils2.isEmpty(notification.optString("content"))) {
                            return;
                        }
                        String id = PrefUtil.getString(HomeActivity.this, "notification_id", "");
                        if (notification.optString("id").equals(id)) {
                            return;
                        }
                        final CommonDialog notificationDialog = new CommonDialog(HomeActivity.this, false);
                        notificationDialog.setTextsAndListeners("温馨提示", notification.optString("content"),"确定", null, new CommonDialog.LeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                notificationDialog.dismissDialog();
                            }
                        }, null);
                        notificationDialog.showTipsDialog();
                        PrefUtil.putString(HomeActivity.this,"notification_id",notification.optString("id"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // An empty response only produces a debug toast; no dialog is shown.
                    ToastUtil.show(getApplicationContext(),"notification is null!");
                }
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                Logger2.debug("homeactivity",response+":"+cookie);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void navigateByChargeType(final int chargeType) {
        // Only user-triggered codes show a loading dialog, and every callback dismisses it under
        // the same condition so it never stays open.
        if (chargeType != 1) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
        Map<String, String> map = new HashMap<String, String>();
        NetHelper.send(this, ApiUrls.PAY_MODE, map, new NoOpCallback() {
            @Override
            public void onResponse(String PayMod) {
                if (chargeType != 1) {
                    loadingDialog.dismiss();
                }
                if (!StringUtils2.isEmpty(PayMod)) {
                    try {
                        JSONObject jsonObject = new JSONObject(PayMod);
                        orderChargeType = jsonObject.optString("orderChargeType");
                        // An empty charge type stops here, so no screen is opened and the stored
                        // value is kept.
                        if (!StringUtils2.isEmpty(orderChargeType)) {
                            PrefUtil.putString(getApplicationContext(),"orderChargeType",orderChargeType);
                        } else {
                            ToastUtil.show(getApplicationContext(),"orderChargeType is null.");
                            return;
                        }

                        // Code 2 opens DividTimeRentalActivity2 for charge type "0" or
                        // PayAfterMapActivity for "1", and nothing for other types; code 3 opens
                        // DiscountActivity2 and code 4 opens MimeActivity regardless of the type.
                        if (chargeType == 2) {
                            if ((orderChargeType).equals("0")) { // 分时租车订单
                                Bundle bundle = new Bundle();
                                bundle.putString("orderChargeType", orderChargeType);
                                openActivityWithBundle(DividTimeRentalActivity2.class, bundle);
                            } else if ((orderChargeType).equals("1")) { //先用后付
                                createInstance(PayAfterMapActivity.class);
                            }
                        } else if (chargeType == 3) {
                            createInstance(DiscountActivity2.class);
                        } else if (chargeType == 4) {   //个人中心
                            createInstance(MimeActivity.class);
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ToastUtil.show(HomeActivity.this,"PayMod is null!");
                }
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                if (chargeType != 1) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (chargeType != 1) {
                    loadingDialog.dismiss();
                }
            }
        });

    }


    /**
     * Last parsed gift list; handleUrl and openShareActivity read it to find the share campaign.
     */
    private List<GiftsBean> giftList = null;

    private void loadGifts(final String campaignType) {
        NetHelper.send(this, ApiUrls.GIFTS, new HashMap<String, String>(),new NoOpCallback() {
            @Override
            public void onResponse(String data) {
                Logger2.debug("giftsdata",data);
                if (null != data) {
                    // Only a non-null parsed list reaches setupGifts; a JSON null or parse failure
                    // shows nothing.
                    giftList = JsonUtil.parseList(data, GiftsBean[].class);
                    if (null != giftList) {
                        setupGifts(giftList, campaignType);
                    }
                } else {
                    ToastUtil.show(getApplicationContext(),"data is null !");
                }

            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {

            }
        });
    }


    private List<GiftsBean> normalGifts = null;
    private List<GiftsBean> specialGifts = null;
    /**
     * Runs in two phases. Called with "1", it reorders gifts and records their ids, then calls
     * itself with "2" to build the overlay. Called with "2", it builds the overlay from the given
     * list. An empty list at either phase returns without showing anything.
     */
    private void setupGifts(final List<GiftsBean> gifts, String campaignType) {

        if (gifts.size() == 0) {
            return;
        }

        if (campaignType.equals("2")) {
            giftsDialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_gifts_new, null);
            ImageView giftsDismiss = (ImageView) giftsDialogView.findViewById(R.id.iv_gifts_dismiss);
            giftsDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootLayout.removeView(giftsDialogView);
                }
            });
            LinearLayout layout = (LinearLayout) giftsDialogView.findViewById(R.id.ll_dots);
            dotOne = (ImageView) giftsDialogView.findViewById(R.id.iv_dot1);
            dotTwo = (ImageView) giftsDialogView.findViewById(R.id.iv_dot2);
            dotThree = (ImageView) giftsDialogView.findViewById(R.id.iv_dot3);
            // One gift hides the dots, two hide the third dot, three show all; with more than
            // three the dot row keeps its layout visibility.
            if (gifts.size() == 1) {
                layout.setVisibility(View.GONE);
            } else if (gifts.size() == 2) {
                layout.setVisibility(View.VISIBLE);
                dotThree.setVisibility(View.GONE);
            } else if (gifts.size() == 3) {
                layout.setVisibility(View.VISIBLE);
            }
            // Match-parent parameters make the overlay cover the whole root layout until its
            // dismiss button removes it.
            giftsDialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.addView(giftsDialogView);
            giftsPager = (ViewPager) giftsDialogView.findViewById(R.id.vp_gifts);
            giftsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Dots are updated only for two or three gifts, matching the three dot views
                    // available.
                    if (gifts.size() == 2 || gifts.size() == 3) {
                        switch (position) {
                            case 0:
                                setDotImages(R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected);
                                break;
                            case 1:
                                setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected, R.drawable.activity_dots_unselected);
                                break;
                            case 2:
                                setDotImages(R.drawable.activity_dots_unselected, R.drawable.activity_dots_unselected, R.drawable.activity_dots_selected);
                                break;
                        }
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The gift pages are fragments, so the adapter uses the support fragment manager of
            // this activity.
            GiftsFragmentNewAdapter adapter = new GiftsFragmentNewAdapter(getSupportFragmentManager());
            adapter.setContext(this);
            adapter.setGifts(gifts);
            giftsPager.setAdapter(adapter);
        } else if (campaignType.equals("1")) {
            String rechargeId = PrefUtil.getString(this,"gifts_recharge","");
            String shareId = PrefUtil.getString(this,"gifts_share","");
            String registerId = PrefUtil.getString(this,"gifts_register","");
            // Gifts whose campaignId matches none of the stored recharge, share or register ids
            // count as new and go first.
            if (normalGifts == null) {
                normalGifts = new ArrayList<GiftsBean>();
            } else {
                normalGifts.clear();
            }
            for (int i = 0;i<gifts.size();i++) {
                if (!(gifts.get(i).campaignId.equals(rechargeId))&&!(gifts.get(i).campaignId.equals(shareId))
                        &&!(gifts.get(i).campaignId.equals(registerId))) {
                    normalGifts.add(gifts.get(i));
                }
            }
            // Previously seen gifts are appended after the new ones only when at least one new
            // gift exists; if every gift was seen, normalGifts stays empty and the recursive call
            // shows no overlay.
            if (normalGifts.size()>0) {
                if (specialGifts == null) {
                    specialGifts = new ArrayList<GiftsBean>();
                } else {
                    specialGifts.clear();
                }
                for (int i = 0;i<gifts.size();i++) {
                    if ((gifts.get(i).campaignId.equals(rechargeId))||(gifts.get(i).campaignId.equals(shareId))
                            ||(gifts.get(i).campaignId.equals(registerId))) {
                        specialGifts.add(gifts.get(i));
                    }
                }
                for (int i = 0;i<specialGifts.size();i++) {
                    normalGifts.add(specialGifts.get(i));
                }
            }


            // Records the current ids so they count as seen next time: types "1" and "5" go under
            // the recharge key, "3" under share and "4" under register. For example stored
            // recharge "r1" and gifts r1 (type 1) and s2 (type 3) give [s2, r1], store s2 as share
            // and show two pages; the same list on the next resume is all seen and shows nothing.
            for (int i = 0;i<normalGifts.size();i++) {
                String key = null;
                if ((normalGifts.get(i).campaignType.equals("1"))||(normalGifts.get(i).campaignType.equals("5"))) {
                    key = "gifts_recharge";
                } else if (normalGifts.get(i).campaignType.equals("3")) {
                    key = "gifts_share";
                } else if (normalGifts.get(i).campaignType.equals("4")) {
                    key = "gifts_register";
                } else {
                    continue;
                }
                PrefUtil.putString(this,key,normalGifts.get(i).campaignId);
            }
            setupGifts(normalGifts, "2");
        }
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Both are cancelled and nulled so the banner stops while paused and the next startAdTimer
        // creates fresh objects.
        if (adTimerTask != null) {
            adTimerTask.cancel();
        }

        if (adTimer != null) {
            adTimer.cancel();
        }

        adTimer = null;
        adTimerTask = null;
    }

    private void checkOngoingOrder() {
        String token = PrefUtil.getString(getApplicationContext(), "login_user", "");
        // Without a login token there can be no order, so the rent button is shown and no request
        // is made.
        if (StringUtils2.isEmpty(token)) {
            setKeyButtonVisible(false);
            return;
        }
        NetHelper.send(this, ApiUrls.CURRENT_ORDER, null, new CookieCallback() {
            @Override
            public void onResponse(String response) {
                if (!StringUtils2.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        orderId = jsonObject.optString("orderId");
                        // An order id shows the key button and asks BluetoothDataPresenter for
                        // that order's Bluetooth info; no id hides the key button and clears the
                        // cached info.
                        if (!StringUtils2.isEmpty(orderId)) {
                            setKeyButtonVisible(true);

                            BluetoothDataPresenter
                                    .getInstance(HomeActivity.this)
                                    .tryGetOrderBluetoothInfo(orderId);
                        } else {
                            setKeyButtonVisible(false);
                            BluetoothDataPresenter
                                    .getInstance(HomeActivity.this)
                                    .clearBluetoothInfo();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    setKeyButtonVisible(false);
                    BluetoothDataPresenter
                            .getInstance(HomeActivity.this)
                            .clearBluetoothInfo();
                }

                // The weak-password prompt is checked only after a normal current-order response,
                // not on the message, error or cookie paths.
                checkPasswordStrength();
            }

            @Override
            public void onMessage(String message) {
                ToastUtil.show(getApplicationContext(),message);
            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger2.debug("homeactivity","net is error.");
                setKeyButtonVisible(false);
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                Logger2.debug(TAG, "onTips:code=" + response + ",msg=" + cookie);
                setKeyButtonVisible(false);

                // For the response codes "-1", "-3" and "-4" the orderId cached by
                // BluetoothDataPresenter is used instead, keeping the key button visible when one
                // exists locally.
                if("-1".equals(response) || "-3".equals(response) || "-4".equals(response)) {

                    //尝试获取本地的orderId.
                    String oId = BluetoothDataPresenter
                            .getInstance(HomeActivity.this)
                            .getOrderId();

                    if (!StringUtils2.isEmpty(oId)){
                        //本地存在orderId,重新标记一下有订单
                        setKeyButtonVisible(true);
                        orderId = oId;
                    }

                }
            }
        });


    }

    private void setKeyButtonVisible(boolean isVisible) {
        // The key button and the rent button are mutually exclusive: exactly one of them is
        // visible.
        if (!isVisible) {
            keyLayout.setVisibility(View.GONE);
            wyzcLayout.setVisibility(View.VISIBLE);
        } else {
            keyLayout.setVisibility(View.VISIBLE);
            wyzcLayout.setVisibility(View.GONE);
        }
    }

    private void checkPasswordStrength() {
        Logger2.debug(TAG, "checkIsNewPwd() function...");
        // Only a login whose password was not strong (the flag that login stored) triggers the
        // prompt; confirming opens the reset screen.
        if (PrefUtil.getBoolean(this, "user_pwd_weak", false)) {
            // The dialog is created anew on each check, and each dialog's button dismisses itself
            // before opening ResetPwdActivity.
            checkPwdDialog = new CommonDialog(this, false);
            checkPwdDialog.setTextsAndListeners(null, "您的密码过于简单，请修改密码", "确定", null,
                    new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            checkPwdDialog.dismissDialog();
                            createInstance(ResetPwdActivity.class);
                        }
                    }, null);
            Logger2.debug(TAG, "提示跳转到重置密码界面 的对话框 显示");
            checkPwdDialog.showTipsDialog();
        }
    }

    /**
     * start a thread to load advertisements from assets file.
     */
    private void loadAssetAds() {
        // Loads banner images off the main thread from the asset folder named by the ads_path
        // string, falling back to the "ads" folder when that is empty, and then rebuilds the pages
        // on the UI thread.
        if (adDrawables == null) {
            adDrawables = new ArrayList<>();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // prepare input streams
                String path = getResources().getString(R.string.ads_path);
                try {
                    // The list is created once and cleared on each run, so repeated loads replace
                    // the images rather than appending to them.
                    adDrawables.clear();
                    String[] files = getAssets().list(path);

                    if (null == files || files.length == 0) {
                        Logger2.debug(TAG, "asserts file " + path + " is null, so open ADS ads");
                        path = "ads";
                        files = getAssets().list("ads");
                    }

                    adStreams = new InputStream[files.length];

                    for(int i = 0; i < files.length; i++){
                        String fileName = files[i];
                        adStreams[i] = getAssets().open(path + File.separator + fileName);
                        // Each image is decoded right away, so the streams can be closed in the
                        // finally block without affecting the drawables.
                        adDrawable = Drawable.createFromStream(adStreams[i], fileName);
                        adDrawables.add(adDrawable);
                    }

                    // adMode is switched to assets before the UI post so taps and the timer treat
                    // the pages as asset banners.
                    adMode = 0;


                    // notify to ui thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The CENTER_CROP set here is overridden by FIT_XY in instantiateItem,
                            // which is the scale type actually displayed.
                            pageViews.clear();
                            for(Drawable drawable : adDrawables){
                                adImageView = new ImageView(HomeActivity.this);
                                adImageView.setImageDrawable(drawable);
                                adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                pageViews.add(adImageView);
                            }
                            pagerAdapter.notifyDataSetChanged();
                            denominatorText.setText(String.valueOf(pageViews.size()));
                            // The timer restarts here because the call in onResume may have been
                            // skipped while adMode was still -1.
                            startAdTimer();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger2.error(TAG, e.getMessage());
                } finally {
                    // close all the opened input streams
                    if (null != adStreams && adStreams.length > 0) {
                        for (InputStream inputStream : adStreams) {
                            if (null != inputStream) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Logger2.error(TAG, "close opened assets file error:" + e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Banner source: -1 none loaded (taps retry the server), 0 asset images, 1 server pictures;
     * startAdTimer does nothing while it is negative.
     */
    private int adMode = -1;
    /**
     * refresh ads by view pager
     *
     * @param mode Net mode is 1 and Asset mode is 0
     */
    private void refreshAds(final int mode) {
        // Set on the calling network thread before the UI post, so the adapter's click branch sees
        // the new mode.
        adMode = mode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageViews.clear();
                // Mode 1 adds one empty ImageView per picture, which instantiateItem fills through
                // Glide; mode -1 adds a single failure image; any other mode leaves no pages.
                if (1 == mode) {
                    for (SwapShowPic ssp : swapShowPics) {
                        ImageView scaleTypeImg = new ImageView(HomeActivity.this);
                        scaleTypeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        pageViews.add(scaleTypeImg);
                    }
                } else if(-1 == mode) {
                    ImageView scaleTypeImg = new ImageView(HomeActivity.this);
                    scaleTypeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    scaleTypeImg.setImageDrawable(getResources().getDrawable(R.drawable.pic_load_fail));
                    pageViews.add(scaleTypeImg);
                }
                pagerAdapter.notifyDataSetChanged();
                // The denominator shows the page count, paired with the 1-based numerator.
                denominatorText.setText(String.valueOf(pageViews.size()));
                System.out.println("heheheehhe");
                startAdTimer();
            }
        });
    }

    private int currentIndex = 0;

    /**
     * Message 1 ends the back-press window, and message 2 advances the banner one page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    lastBackPressTime = -1;
                    break;
                case 2:
                    if (null!=pageViews && pageViews.size()>0) {
                        // With three pages and currentPage 2, the increment gives 3 % 3 = 0, so
                        // the pager jumps to page 0 without animation instead of scrolling back
                        // across every page, and the numerator shows 3 % 3 + 1 = 1.
                        int toPage = (++currentPage)%pageViews.size();
                        currentIndex = toPage;
                        if (currentIndex == 0) {
                            adPager.setCurrentItem(currentIndex,false);
                        } else {
                            adPager.setCurrentItem(currentIndex,true);
                        }
                        numeratorText.setText(String.valueOf((currentPage)%pageViews.size()+1));
                    }
                    break;
                default:
                    break;
            }
        }

    };


    /**
     * -1 means no first back press is pending.
     */
    private long lastBackPressTime = -1;

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * The first press shows a toast and records the time; a second press within 3000 ms finishes
     * every activity through AppManager. Each other press schedules message 1 after 3000 ms to
     * reset the window. For example, presses at 0 ms and 1500 ms exit, while a press at 4000 ms
     * only shows the toast again.
     */
    public void handleBackPress() {
        if (lastBackPressTime <= 0) {
            ToastUtil.showResource(this, R.string.quit_app);
            lastBackPressTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastBackPressTime < 3000) {
            super.onBackPressed();
            AppManager.getInstance().finishAllActivities();
            return;
        } else {
            lastBackPressTime = System.currentTimeMillis();
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * True means LoginActivity was started and the caller should stop; "login_user" empty counts
     * as logged out.
     */
    public boolean requireLogin() {
        String userPhone = PrefUtil.getString(getApplicationContext(), "login_user", "");
        if (StringUtils2.isEmpty(userPhone)) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }


    /**
     * Opens ShareActivity for the first gift of campaignType "3", passing its id under the extra
     * key "campaginId", which the receiving screen must read by that exact name; with no such gift
     * nothing happens.
     */
    private void openShareActivity(){
        if (!requireLogin()) {
            if (giftList !=null && giftList.size() > 0) {
                for (GiftsBean bean : giftList) {
                    if (bean.campaignType.equals("3")){
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("campaginId",bean.campaignId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        return;
                    }
                }
            }else {
                Logger2.debug(TAG, "活动列表大小为空,不能跳转到ShareActivity");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no EventBus event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
