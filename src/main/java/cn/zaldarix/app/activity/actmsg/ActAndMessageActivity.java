package cn.zaldarix.app.activity.actmsg;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.frag.ActFragment;
import cn.zaldarix.app.activity.actmsg.frag.MsgFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.Logger2;

import java.util.List;

/**
 * Two tabs: activities (0) and messages (1). The clear button shows only on the message tab while
 * messages exist.
 */
public class ActAndMessageActivity extends BaseActivity {
    private static final Object TAG = "ActAndMessageActivity";
    @Bind(R.id.tablayout)
    TabLayout mTablayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_menu_clear)
    TextView mTvMenuClear;
    private Fragment[] fragments;
    private ActAndMsgFragmentPagerAdapter pagerAdapter;
    private CommonDialog clearDialog;

    private boolean hasMessages = false;

    public void setHasMessages(boolean hasMessages) {
        this.hasMessages = hasMessages;
    }

    @Override
    public void initViews() {
        // Registered before the views are built, so events can arrive while fragments and tabs are
        // still being set up; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        //加载对应Tab的Fragment
        fragments = new Fragment[2];
        fragments[0] =new ActFragment();
        fragments[1]=new MsgFragment();

        // 设置Toolbar
        setSupportActionBar(toolbar);

        // 添加返回按钮
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Starts hidden; tab selection and message events decide when it shows.
        mTvMenuClear.setVisibility(View.INVISIBLE);
        mTvMenuClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (clearDialog == null) {
                    clearDialog = new CommonDialog(ActAndMessageActivity.this, true);
                    // Here the left button confirms the clear and the right one cancels.
                    clearDialog.setTextsAndListeners("温馨提示", "消息清空后将不能找回，是否清空所有消息？", "确定", "取消", new CommonDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            clearDialog.dismissDialog();

                            // The tag is the selected tab position set in onTabSelected; with no
                            // tab change yet it is null and nothing is cleared.
                            Object tag = view.getTag();
                            Logger2.d(TAG, "leftEvent");
                            Logger2.d(TAG, "onClick : tag : " + tag);
                            if (tag != null) {
                                int index = (int) tag;
                                if (1 == index) {
                                    ((MsgFragment) fragments[1]).clearData();
                                    //红点
                                    setRedDotVisible(mTablayout.getTabAt(1), false);
                                }
                            }
                        }
                    }, new CommonDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            clearDialog.dismissDialog();
                        }
                    });
                }

                clearDialog.showTipsDialog();
            }
        });

        // The custom views must be set after setupWithViewPager, which recreates the tabs.
        mTablayout.setTabMode(TabLayout.MODE_FIXED);

        int tabBackground = getResources().getColor(R.color.colorPrimary);
        mTablayout.setBackgroundColor(tabBackground);
        int tabTextColor = getResources().getColor(R.color.white);
        int tabSelectedTextColor = getResources().getColor(R.color.black);
        mTablayout.setTabTextColors(tabTextColor,tabSelectedTextColor);
        int underlineIndictor = getResources().getColor(R.color.colorPrimary);
        mTablayout.setSelectedTabIndicatorColor(underlineIndictor);

        pagerAdapter = new ActAndMsgFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        //将TabLayout和ViewPager关联起来
        mTablayout.setupWithViewPager(mViewPager);

        for (int i = 0; i < mTablayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTablayout.getTabAt(i);
            if (tabAt == null) {
                continue;
            } else {
                // Styling below needs the custom view set first.
                tabAt.setCustomView(createTabView(i));
            }

            if (i==0) {
                setTabStyle(tabAt,true,getResources().getColor(R.color.colorPrimary));
            } else if (i==1){
                setTabStyle(tabAt, false, getResources().getColor(R.color.white));
            }
            // Padding is removed from the tab's parent container so the custom view fills it.
            LinearLayout tab = (LinearLayout) tabAt.getCustomView().getParent();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            tab.setPadding(0,0,0,0);

        }

        mTablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabStyle(tab, true, getResources().getColor(R.color.colorPrimary));
                int position = tab.getPosition();
                Logger2.d(TAG, "onTabSelected position : " + position);
                mTvMenuClear.setTag(position);
                if (position == 1) {
                    if (hasMessages) {
                        mTvMenuClear.setVisibility(View.VISIBLE);
                    } else {
                        mTvMenuClear.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mTvMenuClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabStyle(tab, false, getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Page 0 is already current by default, so onTabSelected may not fire and the clear-button
        // tag stays unset.
        mViewPager.setCurrentItem(0);
    }
    /**
     * Selection is shown by the checkbox state and the text color passed in.
     */
    private void setTabStyle(TabLayout.Tab tab,boolean isSelect,int textColor){
        View customView = tab.getCustomView();
        CheckBox checkBox = (CheckBox) findViewIn(customView,R.id.checkbox_tab_bg);
        TextView tabName = (TextView) findViewIn(customView, R.id.tv_tab_name);
        checkBox.setChecked(isSelect);
        tabName.setTextColor(textColor);

    }
    /**
     * 设置底部标签的红点是否显示
     *
     * @param hasUnread
     * @param tab
     */
    private void setRedDotVisible(TabLayout.Tab tab, boolean hasUnread) {
        View customView = tab.getCustomView();
        if (customView == null) {
            Logger2.d(TAG, "setHasUnreadTabView fail, getCustomView() fail, customView is null");
            return;
        }
        ImageView mmIvRedDot = (ImageView) findViewIn(customView,R.id.iv_red_dot);
        if (mmIvRedDot != null) {
            Logger2.d(TAG, "mmIvRedDot hasUnread : " + hasUnread);
            mmIvRedDot.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Only positions 0 and 1 get a view; any other position returns null.
     */
    public View createTabView(int position) {
        View view = null;
        if (position == 0) {
            view = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item1, null);
        } else if (position == 1) {
            view = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item2, null);
        }
        return view;
    }

    /**
     * 收到推送消息，刷新消息页面
     *
     * @param msgAddedEvent
     */
    public void onEventMainThread(PushMsgEvents.MsgAddedEvent msgAddedEvent) {
        // The message page is told to reload when a push arrives.
        MsgFragment msgFragment = (MsgFragment) fragments[1];
        if (msgFragment != null) {
            msgFragment.refreshData();
        }
    }

    /**
     * 将消息标签的红点设置为初始状态
     * @param refreshEvent
     */
    public void onEventMainThread(PushMsgEvents.RefreshEvent refreshEvent) {
        setRedDotVisible(mTablayout.getTabAt(1), false);
    }

    /**
     * 根据消息列表设置是否有消息以及红点是否显示
     * @param msgListEvent
     */
    public void onEventMainThread(PushMsgEvents.MsgListEvent msgListEvent) {
        // hasMessages only affects the clear button on the next selection of tab 1; it does not
        // change its current visibility.
        List<PushMsg> msgs = msgListEvent.getMsgs();
        if (msgs != null && msgs.size() != 0) {
            setHasMessages(true);
        } else {
            setHasMessages(false);
        }
        if (!isAllRead(msgs)) {
            setRedDotVisible(mTablayout.getTabAt(1), true);
        } else {
            setRedDotVisible(mTablayout.getTabAt(1), false);
        }
    }

    /**
     * 判断所有消息是否已读
     * @param msgs
     * @return 所有消息都已读，返回true，有消息未读，返回false
     */
    public boolean isAllRead(List<PushMsg> msgs) {
        boolean isAllRead = true;
        if (msgs == null || msgs.size() == 0) {
            return true;
        }
        for (PushMsg msg : msgs) {
            if (msg.getReadStatus() == 0) {
                isAllRead = false;
                break;
            }
        }
        return isAllRead;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_and_message;
    }

    /**
     * Page count and contents come straight from the fragments array, so it must be set before the
     * adapter.
     */
    public class ActAndMsgFragmentPagerAdapter extends FragmentPagerAdapter {
        public ActAndMsgFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence charSequence = "";
            switch (position) {
                case 0:
                    charSequence = getResources().getString(R.string.acts_center);
                    break;
                case 1:
                    charSequence = getResources().getString(R.string.msgs_center);
                    break;
            }
            return charSequence;
        }
    }
}
