// Stand-in for the design library's TabLayout: a row of tabs (title or custom view) with a line under the selected one, kept in step with a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {

    public static final int MODE_FIXED = 1;

    private static final int INDICATOR_HEIGHT_DP = 2;

    private final LinearLayout mStrip;
    private final ArrayList<Tab> mTabs = new ArrayList<Tab>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<OnTabSelectedListener>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private Tab mSelectedTab;
    private ColorStateList mTabTextColors;
    private int mMode = MODE_FIXED;
    private ViewPager mViewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorHeight = (int) (INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        mIndicatorPaint.setColor(a.getColor(0, 0));
        a.recycle();
    }

    public void setTabMode(int mode) {
        mMode = mode;
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabLayoutParams());
        }
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        mTabTextColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{selectedColor, normalColor});
        for (Tab tab : mTabs) {
            tab.mView.mTextView.setTextColor(mTabTextColors);
        }
    }

    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    /** Makes one tab per page of the pager's adapter, titled by the page titles, and links both. */
    public void setupWithViewPager(final ViewPager viewPager) {
        mViewPager = viewPager;
        mStrip.removeAllViews();
        mTabs.clear();
        mSelectedTab = null;
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(adapter.getPageTitle(i));
            }
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null && tab != mSelectedTab) {
                    selectTab(tab);
                }
            }
        });
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private void addTab(CharSequence text) {
        Tab tab = new Tab();
        tab.mPosition = mTabs.size();
        tab.mText = text;
        tab.mView = new TabView(getContext(), tab);
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabLayoutParams());
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void selectTab(Tab tab) {
        Tab old = mSelectedTab;
        ArrayList<OnTabSelectedListener> listeners = new ArrayList<OnTabSelectedListener>(mListeners);
        if (old == tab) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        mSelectedTab = tab;
        for (Tab t : mTabs) {
            t.mView.setSelected(t == tab);
        }
        invalidate();
        if (old != null) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelectedTab != null) {
            View view = mSelectedTab.mView;
            int left = mStrip.getLeft() + view.getLeft();
            int bottom = mStrip.getTop() + view.getBottom();
            // The indicator is drawn only under the selected tab and jumps there on selection. The
            // library also slides it with the pager's scroll offset.
            canvas.drawRect(left, bottom - mIndicatorHeight, left + view.getWidth(), bottom, mIndicatorPaint);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static final class Tab {
        int mPosition;
        CharSequence mText;
        View mCustomView;
        TabView mView;

        Tab() {
        }

        public int getPosition() {
            return mPosition;
        }

        public View getCustomView() {
            return mCustomView;
        }

        /** Shows the given view in the tab in place of its title. */
        public Tab setCustomView(View view) {
            mCustomView = view;
            mView.update();
            return this;
        }
    }

    /** The view of one tab: its title, or its custom view; a click selects it. */
    class TabView extends LinearLayout {
        final Tab mTab;
        final TextView mTextView;

        TabView(Context context, Tab tab) {
            super(context);
            mTab = tab;
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            // The title is a plain TextView with no tab text appearance, so unlike the library's
            // tabs it isn't upper-cased. It keeps the default text colour until setTabTextColors
            // runs.
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            if (mTabTextColors != null) {
                mTextView.setTextColor(mTabTextColors);
            }
            setClickable(true);
            update();
        }

        void update() {
            removeAllViews();
            if (mTab.mCustomView != null) {
                if (mTab.mCustomView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mTab.mCustomView.getParent()).removeView(mTab.mCustomView);
                }
                addView(mTab.mCustomView);
            } else {
                mTextView.setText(mTab.mText);
                addView(mTextView);
            }
            setSelected(mTab == mSelectedTab);
        }

        @Override
        public boolean performClick() {
            boolean handled = super.performClick();
            Tab before = mSelectedTab;
            if (mViewPager != null) {
                // The pager's page change selects the tab.
                mViewPager.setCurrentItem(mTab.mPosition);
            }
            if (before == mTab || mSelectedTab != mTab) {
                selectTab(mTab);
            }
            return handled;
        }
    }
}
