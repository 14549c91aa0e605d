/*
 * Shows the user's orders: a radio group picks an order kind into the shared static orderType, and
 * a three-page pager shows ongoing, violation and history lists. At startup the screen asks the
 * server for an order status code, and selectTabByCode maps it to a checked radio. Checking a
 * radio jumps the pager to page 0 and refreshes it through refreshTab, which also fetches red-dot
 * counts. The first red-dot reply may pick the starting radio and page again. EventBus events from
 * order details and the violation page rerun the same refresh and red-dot paths, and tabState lets
 * one programmatic check skip its refresh.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManagerCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.HistoryOrderFragment;
import cn.zaldarix.app.fragment.OrderIngFragment;
import cn.zaldarix.app.fragment.VioFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ZoomOutPageTransformer;
import cn.zaldarix.app.views.RedTipButton;

import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrdersManageActivity extends BaseActivity implements View.OnClickListener {

    private static final Object TAG = "OrdersManageActivity";
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private List<BaseListFragment> fragments;
    private boolean fromBail;   //是否是从押金界面进入的

    private TextView backText;
    private RadioGroup orderManagerGroup;
    private RadioButton gcRadio;
    private RedTipButton dzButton;
    private RedTipButton czButton;

    private final Integer ongoingStatus = 0;
    private final Integer violationStatus = 1;
    private final Integer historyStatus = 2;

    /**
     * Compared with 3 in setupViewPager to decide whether the third radio is shown; as an Integer
     * it is unboxed for that comparison.
     */
    private Integer orderStatus = ongoingStatus;
    /**
     * Written by the page-change listener and read by the FromOrderDetailsEvent handler to choose
     * which page to refresh.
     */
    private Integer currentPage = 0;            //当前tab
    private Integer tabState = 0;   //刷新状态 (-1不让刷新  0可以刷新)
    /**
     * Static, so the value is shared by every instance and outlives this screen; set to 1, 2 or 3
     * by the radio listener and selectTabByCode, and read by parseRedTipInfo to choose whose
     * counts feed the tab dots.
     */
    public static int orderType;                //0  1 2 3
    /**
     * Ensures chooseInitialTab runs only for the first red-dot reply this instance parses.
     */
    private boolean firstLoad = true;

    /**
     * When true, leaving by back goes to HomeActivity with the task cleared above it instead of
     * just finishing.
     */
    private boolean isClear;

    @Override
    public void initViews() {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        readIntentExtras();
        findViews();
        // Must run before setupViewPager because the adapter's getItem reads the fragments list.
        initFragments();
        setupViewPager();
        // Runs last so the radio views and their listener exist when the reply checks a radio.
        loadOrderStatus();
    }

    /**
     * Page 0 refreshes and asks for the server status again, page 1 only refreshes, and page 2
     * does nothing.
     */
    public void onEventMainThread(FromOrderDetailsEvent event) {
        if (currentPage == 0) {
            refreshTab(0);
            loadOrderStatus();
            return;
        }
        if (currentPage == 1) {
            refreshTab(1);
        }
    }

    /**
     * A violation-page event only fetches the red-dot counts again.
     */
    public void onEventMainThread(FromVioFragmentEvent event) {
        loadRedTipInfo();
    }

    /**
     * 请求订单状态
     */
    private void loadOrderStatus() {
        // Both the cookie reply and an error fall back to code "-1", which checks the first radio
        // without a refresh.
        NetHelper.send(this, ApiUrls.ORDER_STATUS, null, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                selectTabByCode(response);
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                selectTabByCode("-1");
            }

            @Override
            public void onError(VolleyError error) {
                selectTabByCode("-1");
            }
        });
    }

    /**
     * Maps the server code to an internal status. For example, "2" becomes 3, which sets orderType
     * 2 and checks the second radio. Any code outside "-1" to "3" leaves status -1 and changes
     * nothing except the fromBail page jump.
     */
    private void selectTabByCode(String code) {
        int status = -1;
        switch (code) {
            case "-1":
                status = 0;
                break;
            case "0":
                status = 1;
                break;
            case "1":
                status = 2;
                break;
            case "2":
                status = 3;
                break;
            case "3":
                status = 4;
                break;
        }

        switch (status) {
            case 0:
                // Set before setChecked because setChecked fires the radio listener synchronously,
                // and -1 makes that listener skip refreshTab. It is put back to 0 right after, so
                // later radio switches refresh again.
                tabState = -1;
                dzButton.setChecked(true);
                tabState = 0;
                break;
            // Codes "0" and "1" both land on the first radio with orderType 1; a check that
            // changes the selection fires the radio listener, which moves to page 0 and refreshes
            // it.
            case 1:
            case 2:
                orderType = 1;
                dzButton.setChecked(true);
                break;
            case 3:
                orderType = 2;
                czButton.setChecked(true);
                break;
            case 4:
                orderType = 3;
                gcRadio.setChecked(true);
                break;
        }

        // Placed after the radio check because that listener sends the pager to page 0; this line
        // then moves it to the violation page.
        if (fromBail) {
            tabIndicator.setCurrentItem(1);
        }
    }

    /**
     * Toggles all three order-kind choices together.
     */
    public void setButtonsClickable(boolean clickable) {
        gcRadio.setClickable(clickable);
        dzButton.setClickable(clickable);
        czButton.setClickable(clickable);
    }

    /**
     * A missing intent or extras bundle leaves both flags false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        fromBail = bundle.getBoolean("bail", false);
        isClear = bundle.getBoolean("isClear", false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupViewPager() {
        // Status 3 shows the third radio and gives the first one the rectangular background;
        // otherwise the third is hidden and the first uses the other drawable.
        if (orderStatus == 3) {
            gcRadio.setVisibility(View.VISIBLE);
            dzButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        } else {
            gcRadio.setVisibility(View.GONE);
            dzButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }

        viewPager.setAdapter(pagerAdapter);
        // Starts the indicator on page 0.
        tabIndicator.setViewPager(viewPager, 0);
        new ZoomOutPageTransformer().attachTo(viewPager);
        backText.setOnClickListener(this);

        orderManagerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_dz:
                        orderType = 1;
                        break;
                    case R.id.radio_cz:
                        orderType = 2;
                        break;
                    case R.id.radio_gc:
                        orderType = 3;
                        break;
                }
                // Every change of kind returns to page 0; the refresh is skipped only while
                // tabState is -1.
                tabIndicator.setCurrentItem(0);
                if (tabState == -1) return;
                refreshTab(0);
            }
        });

        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage is recorded before refreshing so the event handlers see the page now
                // shown.
                currentPage = position;
                refreshTab(position);
            }
        });
    }

    //tab切换刷新数据  0  1  2
    private void refreshTab(int position) {
        // Clears a pending -1 so the next radio change refreshes again.
        tabState = 0;
        // Reads the fragments the manager currently holds; the index is taken to match the pager
        // position, so page 1 maps to the second fragment.
        List<Fragment> fragmentList = FragmentManagerCompat.getFragments(getSupportFragmentManager());
        loadRedTipInfo();
        // With no attached fragment at that index, the list is rebuilt with new instances for the
        // adapter to hand out.
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.get(position) != null) {
            ((BaseListFragment) fragmentList.get(position)).refresh();
        } else {
            initFragments();
        }
    }

    @Override
    public void onBackPressed() {
        if (isClear) {
            openActivityClearTop(this, HomeActivity.class, null);
            return;
        }
        super.onBackPressed();
    }

    private void findViews() {
        backText = findView(R.id.back);
        tabIndicator = findView(R.id.indicator);
        viewPager = findView(R.id.pager);
        // A limit of 2 with three pages keeps all three fragments alive, so the manager's list
        // stays filled for refreshTab.
        viewPager.setOffscreenPageLimit(2);
        orderManagerGroup = findView(R.id.order_manager_group);
        gcRadio = findView(R.id.radio_gc);
        dzButton = findView(R.id.radio_dz);
        czButton = findView(R.id.radio_cz);
    }

    /**
     * Only the back text is handled; like onBackPressed, it goes home with the task cleared when
     * isClear is set.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isClear) {
                    openActivityClearTop(this, HomeActivity.class, null);
                    return;
                }
                finish();
                break;
        }
    }

    /**
     * Its length sets the page count, and its order must match the list built in initFragments.
     */
    private String[] tabTitles = {"进行中", "违章查询", "历史订单",};

    private PagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    };

    //创建三个界面的碎片
    protected void initFragments() {
        // Replaces the list with fresh instances in tab order: ongoing, violation, history.
        fragments = null;
        fragments = new ArrayList<BaseListFragment>();
        fragments.clear();
        fragments.add(new OrderIngFragment());
        fragments.add(new VioFragment());
        fragments.add(new HistoryOrderFragment());
    }

    //红点
    public void loadRedTipInfo() {
        // Errors and cookie replies are ignored, so the dots keep their last state.
        NetHelper.send(this, ApiUrls.ORDER_RED_TIP, null, new NoOpCallback() {
            @Override
            public void onResponse(final String jsonStr) {
                parseRedTipInfo(jsonStr);
            }

            @Override
            public void onError(VolleyError error) {
            }

            @Override public void onResponseWithCookie(String response, String cookie) {
            }
        });
    }

    private void parseRedTipInfo(String jsonStr) {
        // An empty reply leaves every dot and tab untouched.
        if (StringUtils2.isEmpty(jsonStr)) return;
        JSONObject object;
        try {
            object = new JSONObject(jsonStr);

            // Keys 5 and 6 feed the ongoing values and keys 7 and 8 the violation ones; a missing
            // key defaults to "0".
            String ongoingCount = object.optString("5", "0");
            String ongoingReadFlag = object.optString("6", "0");
            String violationCount = object.optString("7", "0");
            String violationReadFlag = object.optString("8", "0");

            // A non-numeric value throws here, and the catch below skips every dot update for this
            // reply.
            int i5 = Integer.parseInt(ongoingCount);
            int i6 = Integer.parseInt(ongoingReadFlag);
            int i7 = Integer.parseInt(violationCount);
            int i8 = Integer.parseInt(violationReadFlag);

            if (firstLoad) {
                firstLoad = false;
                chooseInitialTab(i5, i6, i7, i8);
            }

            // The first radio's dot lights when either ongoing value is above 0; the second
            // radio's dot lights when either violation value is.
            if (Integer.parseInt(ongoingCount) > 0 || Integer.parseInt(ongoingReadFlag) > 0) {
                dzButton.setmRedTipOn(true);
            } else {
                dzButton.setmRedTipOn(false);
            }

            if (Integer.parseInt(violationCount) > 0 || Integer.parseInt(violationReadFlag) > 0) {
                czButton.setmRedTipOn(true);
            } else {
                czButton.setmRedTipOn(false);
            }

            //设置下标红点
            if (orderType == 1) {
                // For orderType 1 the tab dots use the ongoing values, otherwise the violation
                // ones. For example, count "2" and flag "0" give {0:"1", 1:"0"}: key 0 appears
                // only for a positive count, while key 1 always carries the flag string.
                HashMap<Integer, String> popMap = new HashMap<Integer, String>();
                if (Integer.parseInt(ongoingCount) > 0) {
                    popMap.put(0, "1");
                }
                popMap.put(1, ongoingReadFlag);
                tabIndicator.setPopInfo(popMap);
            } else {
                HashMap<Integer, String> popMap = new HashMap<Integer, String>();
                if (Integer.parseInt(violationCount) > 0) {
                    popMap.put(0, "1");
                }
                popMap.put(1, violationReadFlag);
                tabIndicator.setPopInfo(popMap);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The order of the tests sets priority. All zeros or an ongoing count picks the first radio,
     * then a violation count picks the second, otherwise the larger flag wins with ties going to
     * the first. For example, 0,1,0,3 checks the second radio and shows page 1. The page jump
     * follows the check because the radio listener resets to page 0.
     */
    private void chooseInitialTab(int i5, int i6, int i7, int i8) {
        if (i5 == 0 && i6 == 0 && i7 == 0 && i8 == 0) {
            selectTabByCode("1");
        } else if (i5 > 0) {
            selectTabByCode("1");
        } else if (i7 > 0) {
            selectTabByCode("2");
        } else if (i6 >= i8) {
            selectTabByCode("1");
            tabIndicator.setCurrentItem(1);
        } else if (i6 < i8) {
            selectTabByCode("2");
            tabIndicator.setCurrentItem(1);
        }
    }
}
