/*
 * Provides a paged, pull-to-refresh RecyclerView list that subclasses fill by supplying an adapter
 * and a loadData implementation. onCreateView inflates the shared layout and wires three triggers:
 * the swipe gesture calls refresh(), the retry view calls loadData(), and an idle-scroll check
 * calls loadData() when the last row is visible and hasMore is set. The page, hasMore and loading
 * fields are state shared with the subclass. refresh() resets page to 0 and hasMore to true, and
 * showError and showLoading choose between first-page and next-page display by whether page is 0.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.manager.BaseFragment;

import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected BaseRecyclerAdapter adapter;
    protected LinearLayoutManager layoutManager;
    //数据
    protected List<T> items = new ArrayList<>();
    protected Context context;
    /**
     * These three views are not looked up in this class; showEmptyState and showError skip them
     * while they are null.
     */
    public LinearLayout emptyLayout;
    public TextView emptyText;
    public TextView footerText;
    /**
     * Final and 0, so the scroll listener's switch always takes the loadData branch.
     */
    public final int loadMode = 0;
    protected TextView repeatView;
    protected PercentRelativeLayout groundLayout;
    protected TextView tipText;
    protected ImageView iconView;
    protected View rootView;
    /**
     * Only read in this class, as a guard before each loadData call so a scroll, swipe or retry
     * does not start a second request while one is running; its value is set elsewhere.
     */
    public boolean loading;
    /**
     * Zero means the first page: refresh() resets it to 0, and showError and showLoading treat
     * page 0 as a full reload rather than a next-page fetch.
     */
    public Integer page = 0;
    protected final Integer pageSize = 5;
    /**
     * Updated on every scroll and compared with the adapter count to detect that the trailing row
     * is on screen.
     */
    protected Integer lastVisiblePosition = 0;
    /**
     * Set to false to stop scroll-triggered loads; refresh() turns it back on.
     */
    protected boolean hasMore = true;

    /**
     * Uses the context captured in onCreate; the bundle's entries are added to the intent with
     * putExtras.
     */
    public void openActivity(Class clz, Bundle bundle) {
        Intent it = new Intent(context, clz);
        it.putExtras(bundle);
        startActivity(it);
    }

    public void setHasMore(boolean has) {
        this.hasMore = has;
    }

    /**
     * Maps an order status code to display text: "0" and "1" both give 已预订, "6" gives 已完成, and an
     * unlisted code such as "4" is returned unchanged. A non-numeric string makes parseInt throw
     * NumberFormatException.
     */
    public String getStatusText(String stauts) {
        int status = Integer.parseInt(stauts);
        switch (status) {
            case 0:
                return "已预订";
            case 1:
                return "已预订";
            case 2:
                return "使用中";
            case 3:
                return "待查中";
            case 6:
                return "已完成";
            case 7:
                return "已取消";
        }
        return stauts;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here so that onCreateView can build the layout manager and openActivity can build
        // its intent.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_base_order, container, false);
        tipText = (TextView) rootView.findViewById(R.id.tip);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        repeatView = (TextView) rootView.findViewById(R.id.repeat);
        // Retry hides the error panel first, then reloads unless a request is already running.
        repeatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groundLayout.setVisibility(View.GONE);
                repeatView.setVisibility(View.GONE);
                if (!loading) {
                    loadData();
                }
            }
        });
        groundLayout = (PercentRelativeLayout) rootView.findViewById(R.id.ground);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.light_gray_bg));
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Load-more: onScrolled records the last visible position, and when scrolling stops with
        // that position on the final adapter row, the next page is requested. Example: 5 items
        // give an adapter count of 6, so stopping with position 5 visible gives 5 + 1 == 6 and
        // calls loadData.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (hasMore) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                        if (!loading) {
                            switch (loadMode) {
                                case 0:
                                    loadData();
                                    break;
                            }
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Only these three host activities get an automatic first load here; under any other host
        // the first load has to come from refresh(), the retry view or the subclass.
        if (context instanceof ViolationCenterActivity || context instanceof ViolationActivity || context instanceof MyBillAvtivity) {
            loadData();
        }
        return rootView;
    }

    protected abstract BaseRecyclerAdapter createAdapter();


    public abstract void loadData();


    /**
     * State 0 shows the plain empty text and hides the empty layout, and state 1 does the reverse.
     * Any other value changes nothing, and both states do nothing while either view is null.
     */
    public void showEmptyState(int state) {
        switch (state) {
            case 0:
                if (emptyText != null && emptyLayout != null) {
                    emptyText.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (emptyText != null && emptyLayout != null) {
                    emptyText.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    public void refresh() {
    	//设置用车Activity按钮不可点击
        setActivityLoading(false);
        // Hides the list and resets paging before reloading, so loadData sees page 0 and hasMore
        // true and reloads from the first page.
        recyclerView.setVisibility(View.GONE);
        showEmptyState(0);
        setHasMore(true);
        page = 0;
        if (!loading) {
            loadData();
        }
    }
    /**
     * 设置用车Activity按钮不可点击
     */
    protected void setActivityLoading(boolean isClickable) {
    	if (context instanceof OrdersManageActivity) {
    		((OrdersManageActivity) context).setButtonsClickable(isClickable);
		}
	}

    /**
     * Returns early once the fragment is detached, since getResources would otherwise throw. On
     * page 0 the items are cleared and the full-screen error panel with its retry view is shown.
     * On later pages only the footer text is made visible, so the rows already loaded stay.
     */
    public void showError(String error) {
        if (!isAdded()) return;
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setRefreshing(false);
        if (page == 0) {
            items.clear();
            createAdapter().notifyDataSetChanged();
            // A null or empty error falls back to the no_net string resource; any other text is
            // shown as given.
            tipText.setText(StringUtils2.isEmpty(error) ? (StringUtils2.isEmpty(error) ? getResources().getString(R.string.no_net) : error + "...") : error);
            iconView.setImageResource(R.drawable.no_net_info);
            if (repeatView != null) repeatView.setVisibility(View.VISIBLE);
            if (groundLayout != null) {
                groundLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyText != null) {
                emptyText.setVisibility(View.GONE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            if (footerText != null) {
                footerText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * On the first page the swipe spinner is shown. On any page the empty layout becomes visible
     * with its text and footer hidden, acting as the loading row.
     */
    public void showLoading() {
        if (page == 0) {
            swipeRefreshLayout.setRefreshing(true);
        }
        if (emptyLayout != null) {
            emptyText.setVisibility(View.GONE);
            footerText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty text clears the view instead of leaving its old value, which matters when a
     * row view is recycled.
     */
    protected static void setTextOrEmpty(TextView textView, String text) {
        if (!StringUtils2.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }
}
