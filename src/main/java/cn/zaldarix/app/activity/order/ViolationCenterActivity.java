/*
 * Violation center with a ViewPager of VioCenterFragment pages, kept in step with a RadioGroup of
 * tabs. initFragments builds the page list that setupPager hands to ViolationFragmentAdapter; when
 * orderType is 3 an extra gc page sits at index 0, otherwise there are two pages and each tab
 * index is the page index plus one. Tab clicks move the pager and page swipes check the matching
 * tab. Every selected page and the current page on each resume get refresh() called through the
 * fragment manager's fragment list.
 */
package cn.zaldarix.app.activity.order;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManagerCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.ViolationFragmentAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.VioCenterFragment;
import cn.zaldarix.app.manager.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章中心
 */
public class ViolationCenterActivity extends BaseActivity {

    private TextView backButton;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private RadioButton gcRadio;
    private RadioButton dzRadio;
    private RadioButton czRadio;
    /**
     * Starts at 0 and nothing in this class assigns it, so here the two-page layout without gc is
     * built.
     */
    private Integer orderType=0;
    PagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;
    /**
     * Static, so the last tab index is shared by all instances of this activity: 0 is gc, 1 is dz,
     * 2 is cz.
     */
    private static int currentTab = 1;
    /**
     * Pager position of the last selected page, used by onResume to refresh that page again.
     */
    private int currentPage = 0;
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_center;
    }

    @Override
    public void initViews() {
        bindViews();
        // Must run before setupPager, whose adapter takes the fragments list.
        initFragments();
        setupPager();
    }

    private void setupPager() {
        backButton.setOnClickListener(this);
        // With three pages at most, a limit of 2 keeps every page alive, so the fragment manager's
        // list holds all of them.
        viewPager.setOffscreenPageLimit(2);
//        2.给viewPager设置adapter
        if(pagerAdapter ==null)
            pagerAdapter = new ViolationFragmentAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(pagerAdapter);
        //类型为3时显示gc页签
        if(orderType.intValue()==3){
            gcRadio.setVisibility(View.VISIBLE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        }else {
            gcRadio.setVisibility(View.GONE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }
//        3.给tabGroup设置OnCheckedChangeListener方法,点击对应的tab,viewpager就切换,跳转到指定fragment
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_gc:
                        currentTab = 0;
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_dz:
                        currentTab = 1;
                        // Without the gc page, dz is page 0; with it, dz is page 1.
                        if(orderType.intValue()==3){
                            viewPager.setCurrentItem(1);
                        }else{
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    case R.id.radio_cz:
                        currentTab = 2;
                        if(orderType.intValue() == 3){
                            viewPager.setCurrentItem(2);
                        }else{
                            viewPager.setCurrentItem(1);
                        }
                        break;
              }
            }
        });
//        4.给viewPager设置页面变换的监听器,页面切换是,要更新上面的tabGroup会指定item
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                // Example without gc: swiping to page 1 gives currentTab 2 and checks radio_cz,
                // while tapping radio_cz moves to page 1.
                if(orderType.intValue() != 3){
                    //滑动的list和tab索引不一致，加个偏移量（gc页面不影响）
                    currentTab = position+1;
                }else{
                    currentTab = position;
                }
                switch (currentTab) {
                    case 0:
                        tabGroup.check(R.id.radio_gc);
                        break;
                    case 1:
                        tabGroup.check(R.id.radio_dz);
                        break;
                    case 2:
                        tabGroup.check(R.id.radio_cz);
                        break;
                }
                currentPage = position;
                // The position is used directly as an index into the fragment manager's list, so
                // that list must be in pager order.
                refreshPage(position);
            }
        });
        // Set after the listener is attached, so the dz tab's handler runs and moves the pager to
        // the dz page.
        tabGroup.check(R.id.radio_dz);
    }

    private void bindViews() {
        backButton = (TextView) findView(R.id.back);
        viewPager = (ViewPager) findView(R.id.pager);
        tabGroup = (RadioGroup) findView(R.id.group);
        gcRadio = (RadioButton) findView(R.id.radio_gc);
        dzRadio = (RadioButton) findView(R.id.radio_dz);
        czRadio = (RadioButton) findView(R.id.radio_cz);
    }
    @Override
    protected void onResume() {
        super.onResume();
        refreshPage(currentPage);
    }

    private void refreshPage(int position) {
        // Can be null when the manager holds no fragments; then nothing is refreshed. Every entry
        // is cast to BaseListFragment.
        List<Fragment> fragments = FragmentManagerCompat.getFragments(getSupportFragmentManager());
        if(null != fragments){
            BaseListFragment fragment = (BaseListFragment) fragments.get(position);
            fragment.refresh();
        }
    }
    private void initFragments() {
        // The list is rebuilt from scratch each time.
        fragments = null;
        fragments = new ArrayList<>();
        fragments.clear();

        if(orderType.intValue() == 3) {
//            1.添加fragment
            VioCenterFragment gcFragment = new VioCenterFragment();
            Bundle gcBundle = new Bundle();
            // The "type" argument tells each VioCenterFragment which category it lists: 0 gc, 1
            // dz, 2 cz.
            gcBundle.putInt("type",0);
            gcFragment.setArguments(gcBundle);
            fragments.add(0, gcFragment);
        }

        VioCenterFragment dzFragment = new VioCenterFragment();
        Bundle dzBundle = new Bundle();
        dzBundle.putInt("type", 1);
        dzFragment.setArguments(dzBundle);
        fragments.add(dzFragment);

        VioCenterFragment czFragment = new VioCenterFragment();
        Bundle czBundle = new Bundle();
        czBundle.putInt("type", 2);
        czFragment.setArguments(czBundle);
        fragments.add(czFragment);
    }
}
