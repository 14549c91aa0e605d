/*
 * Shows a paged list of apply-history records fetched from the server, with pull-to-refresh and
 * load-more on scroll. loadPage sends pageNum, a page size of 10 and a fixed status. On a
 * non-empty reply it advances pageNum and passes the JSON to onResponse, which replaces the rows
 * on an action_down reload or appends them otherwise, then sets hasMore and the footer. The scroll
 * listener, refresh listener and network callbacks share isLoading, hasMore, lastVisiblePosition
 * and pageNum, and setRefreshing(true) resets pageNum to 0 before every reload. The mGround
 * overlay shows either an empty-list tip or a network-error tip with a retry button.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.ApplyHistoryItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GovernmentApplyHistory;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申请历史清单
 */
public class ApplyHistoryListActivity extends BaseActivity implements OnItemClickListener {
    private static final Object TAG = ApplyHistoryListActivity.class.getSimpleName();
    @Bind(R.id.apply_history_refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.apply_history_recycler)
    RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ApplyHistoryItemAdapter mAdapter;
    /**
     * Keeps a second next-page request from starting while one is pending; the scroll listener
     * sets it, and setRefreshing(false) in each callback clears it.
     */
    private boolean isLoading = false;
    private boolean hasMore = false;
    /**
     * Refreshed on every scroll event. With 10 adapter items, a load-more fires once position 9 is
     * the last one visible.
     */
    private Integer lastVisiblePosition = 0;
    @SuppressWarnings({"UnusedDeclaration", "unused"})
    private Integer itemTotal = 0;
    /**
     * Zero-based page index sent as pageNum. It advances after each non-empty reply and is reset
     * to 0 by setRefreshing(true).
     */
    private int pageNum = 0;
    @SuppressWarnings("all")
    private int pageSize = 10;

    @Bind(R.id.apply_history_ground)
    PercentRelativeLayout mGround;
    @Bind(R.id.apply_history_tip)
    TextView mTip;
    @Bind(R.id.apply_history_icon)
    ImageView mIcon;
    @Bind(R.id.apply_history_repeat)
    Button mRepeat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupRecyclerView and loadFirstPage, because both use the bound
        // views.
        ButterKnife.bind(this);
        initPlaceholder();
        //初始化适配器,并请求网络
        setupRecyclerView();
        loadFirstPage();

    }

    /**
     * Hides the overlay and, through setRefreshing(true), resets pageNum, so a retry after an
     * error starts again from the first page.
     */
    private void loadFirstPage() {
        setGroupVisibility(View.GONE);
        setRefreshing(true);
        loadPage("action_down");
    }

    private void setupRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 100 extra pixels of items beyond the visible area.
                return 100;
            }
        };
        mAdapter = new ApplyHistoryItemAdapter(this, this);
        //配置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置适配器
        mRecyclerView.setAdapter(mAdapter);
        //添加滚动监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0: scrolling has stopped
                if (!isLoading
                        && newState == 0
                        && lastVisiblePosition + 1 == mAdapter.getItemCount()
                        && hasMore) {
                    isLoading = true;
                    loadPage("action_up");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();

            }
        });
        //配置刷新器
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets pageNum to 0 and reloads; onResponse clears the old rows before adding
                // the new ones.
                setRefreshing(true);
                loadPage("action_down");
            }
        });
    }

    /**
     * 真正的加载网络数据的操作
     */
    private void loadPage(final String action) {
        // A reload hides the list until the reply arrives, while a next-page load keeps the
        // current rows visible.
        setRecyclerVisibility("action_down".equals(action) ? View.GONE : View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + pageNum);
        params.put("rows", "" + pageSize);
        params.put("status", "4");
        NetHelper.send(this, ApiUrls.APPLY_HISTORY_LIST, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                ToastUtil.show(ApplyHistoryListActivity.this, "请求网络成功");
                setRefreshing(false);
                // An empty body shows the empty-list tip and does not advance pageNum.
                if (StringUtils2.isEmpty(response)) {
                    showEmpty();
                    return;
                }
                // pageNum advances before parsing, so a page that parses to zero rows still moves
                // the index on.
                pageNum++;
                setRecyclerVisibility(View.VISIBLE);
                setGroupVisibility(View.GONE);
                ApplyHistoryListActivity.this.onResponse(action, response);
            }

            @Override
            public void onResponseWithCookie(String code, String errorMsg) {
                ToastUtil.show(ApplyHistoryListActivity.this, "请求网络失败tips");
                setRefreshing(false);
                // A failed next-page load keeps the rows already shown.
                if (!"action_down".equals(action)) return;
                setRecyclerVisibility(View.GONE);
                showNetError(true);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(ApplyHistoryListActivity.this, "请求网络失败error");
                setRefreshing(false);
                // A failed next-page load keeps the rows already shown.
                if (!"action_down".equals(action)) return;
                setRecyclerVisibility(View.GONE);
                showNetError(true);
            }
        });


    }

    private void onResponse(String action, String json) {
        //解析服务器数据
        List<GovernmentApplyHistory> history = JsonUtil.parseArray(json, GovernmentApplyHistory[].class);
        // An empty page shows the no-more footer and ends paging. On a reload the old rows are not
        // cleared in this case.
        if (history.size() == 0) {
            showEmptyFooter();
            setHasMore(false);
        } else {

            if ("action_down".equals(action)) mAdapter.clearHistory();
            mAdapter.addHistory(history);
            hideFooter();
            setHasMore(true);
        }
        // A short page also ends paging and overrides the branch above. For example, 7 rows are
        // added, hasMore turns true and then false, and the footer switches to no-more.
        if (history.size() < pageSize) {
            showEmptyFooter();
            setHasMore(false);
        }
    }

    /**
     * Puts the adapter footer into its loading state, used while more pages may follow.
     */
    private void hideFooter() {
        mAdapter.showFooterLoading();
    }

    private void showEmptyFooter() {
        mAdapter.showFooterNoMore();
    }

    private void setRecyclerVisibility(int visible) {
        mRecyclerView.setVisibility(visible);
    }

    /**
     * Starting a refresh resets pageNum to 0 and marks a request as pending. Ending one clears
     * isLoading so the scroll listener can load again.
     */
    private void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) pageNum = 0;
        refreshLayout.setRefreshing(isRefreshing);
        isLoading = isRefreshing;
    }

    private void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Shows the overlay with the retry button and the no-network tip and icon.
     */
    private void showNetError(boolean visible) {
        setGroupVisibility(View.VISIBLE);
        mRepeat.setVisibility(View.VISIBLE);
        mTip.setText("艾玛，信号不好，上不了网了...");
        mIcon.setImageResource(R.drawable.no_net_info);
    }

    /**
     * Shows the overlay with the no-history tip and icon but without the retry button, since there
     * is nothing to retry.
     */
    private void showEmpty() {
        mRepeat.setVisibility(View.GONE);
        setGroupVisibility(View.VISIBLE);
        mTip.setText("尚未有申请历史");
        mIcon.setImageResource(R.drawable.noorder);

    }

    private void setGroupVisibility(int visible) {
        mGround.setVisibility(visible);
    }

    @SuppressWarnings("EmptyMethod")
    private void initPlaceholder() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_history_list;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onItemClick(View v, int position) {
        ToastUtil.show(this, "点击了条目:" + position);
    }

    @OnClick(R.id.apply_history_repeat)
    public void onRepeat() {
        // Retry from the error overlay reloads from the first page.
        loadFirstPage();
    }

    @OnClick(R.id.apply_history_back)
    public void onBack() {
        finish();
    }
}
