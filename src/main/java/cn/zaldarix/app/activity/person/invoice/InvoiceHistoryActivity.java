/*
 * Lists the user's invoice history page by page, with pull to refresh and loading of the next page
 * when the list is scrolled to its end. Every load goes through loadInvoices in one of two modes:
 * "0" resets to the first page and "1" fetches the next page. Its callback merges the parsed rows
 * into invoiceList, then copies that list into the adapter. One pending callback blocks
 * overlapping requests, and hasMore stops paging once a page comes back shorter than pageSize.
 * Tapping a row whose status is "1" opens InvoiceDetailActivity with that row.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.InvoiceHistoryAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票历史
 */
public class InvoiceHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.refresh) SwipeRefreshLayout refresh;
	@Bind(R.id.my_recycler) RecyclerView my_recycler;
	@Bind(R.id.tv_notice) TextView tv_notice;//数据为空时提示

	/**
	 * Rows requested per page; a page with fewer rows than this marks the end of the data.
	 */
	private int pageSize = 20;
	private Integer lastVisibleItem = 0;
	private boolean hasMore = true;
	/**
	 * Non-null while a request is in flight; each of the three callback paths clears it first, so
	 * the next load is allowed again.
	 */
	private NoOpCallback pendingRequest = null;
	private List<InvoiceHistoryBean> invoiceList;
	private List<InvoiceHistoryBean> fetchedList; 
	private LinearLayoutManager layoutManager;
	private InvoiceHistoryAdapter adapter;
	/**
	 * Zero-based page to request next; a refresh resets it to 0, and it advances only after a
	 * non-null response.
	 */
	private int pageNum = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice_history;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: views are bound before setupViews uses them, and setupViews creates
		// invoiceList and the adapter that the load callback writes into.
		ButterKnife.bind(this);
		setupViews();
		loadInvoices("0");
	}

	@Override
	public void initViews() {
	}

	private void setupViews() {
		invoiceList = new ArrayList<>();
		ToolbarHelper.setupToolbar(this, toolbar, R.string.invoice_history);
		refresh.setColorSchemeResources(R.color.colorPrimary);
		refresh.setOnRefreshListener(this);
		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Lays out 400 extra pixels beyond the visible area, so rows past the screen edge
				// are prepared ahead of scrolling.
				return 400;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		my_recycler.setLayoutManager(layoutManager);
		my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				//滑到底部并静止时加载下一页
				if(newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) ==
						adapter.getItemCount()
						&& hasMore){
					// Example: if the adapter reports 21 items and position 20 is last visible
					// when scrolling stops, 20 + 1 == 21 and the next page is requested.
					loadInvoices("1");
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Cached here because the idle check in onScrollStateChanged has no position of
				// its own.
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
		adapter = new InvoiceHistoryAdapter(InvoiceHistoryActivity.this, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				InvoiceHistoryBean bean = invoiceList.get(position);
				// Rows with any other status do not open; the bean travels under "bean", the key
				// InvoiceDetailActivity reads.
				if("1".equals(bean.status)){
					Bundle data = new Bundle();
					data.putSerializable("bean", bean);
					openActivity(InvoiceDetailActivity.class, data);
				}
			}
		});
		my_recycler.setAdapter(adapter);
	}

	private void loadInvoices(final String mode) {
		// A call made while a request is pending is dropped, not queued.
		if (pendingRequest != null) {
			return;
		}
		if(mode.equals("0")){
			pageNum = 0;
		}
		Map<String, String> paramMap = new HashMap<>();
		// Worked example: the first load sends pageNum=0 and rows=20; once it succeeds pageNum is
		// 1, so the next-page call sends pageNum=1.
		paramMap.put("pageNum", ""+pageNum);
		paramMap.put("rows", ""+pageSize);
		pendingRequest = new NoOpCallback() {
			@Override
			public void onResponse(String result) {
				pendingRequest = null;
				refresh.setRefreshing(false);
				if (result != null) {
					fetchedList = JsonUtil.parseList(result, InvoiceHistoryBean[].class);
					pageNum++;
					if(mode.equals("0")){
						hasMore = true;
						// The loading footer is shown first and replaced below by the no-more
						// footer when the page is short, e.g. 15 rows against a pageSize of 20.
						adapter.showLoading();
						if (fetchedList == null || fetchedList.size() == 0) {
					        //没有数据时设置
							refresh.setVisibility(View.GONE);
							tv_notice.setVisibility(View.VISIBLE);
							// Returning here skips the adapter copy at the end, so the adapter
							// keeps whatever list it already had.
							return;
						}
						if(fetchedList.size() < pageSize){
							adapter.showNoMore();
							hasMore = false;
						}
						// A refresh replaces the whole list, while the next-page branch below
						// appends to it.
						invoiceList.clear();
						invoiceList.addAll(fetchedList);
						refresh.setVisibility(View.VISIBLE);
						tv_notice.setVisibility(View.GONE);
					}
					else if(mode.equals("1")){//下一页
						// A null parse result is treated as an empty last page.
						if(fetchedList == null || fetchedList.size() == 0 || fetchedList.size() < pageSize){
							adapter.showNoMore();
							hasMore = false;
						}
						if(fetchedList != null){
							invoiceList.addAll(fetchedList);
						}
					}
					// The adapter's own list is rebuilt from invoiceList on every successful
					// response, so invoiceList is the list the activity keeps.
					adapter.getInvoices().clear();
					adapter.getInvoices().addAll(invoiceList);
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.show(getApplicationContext(), "data is null.");
				}
			}

			@Override
			public void onResponseWithCookie(String cookie, String result) {
				pendingRequest = null;
				refresh.setRefreshing(false);
				// This path shows the returned text as a message and leaves the list unchanged.
				ToastUtil.show(getApplicationContext(), result);
			}

			@Override
			public void onError(VolleyError error) {
				pendingRequest = null;
				// refresh is null once ButterKnife.unbind has run in onDestroy, so a late error
				// stops here before touching any view.
				if(refresh == null){
					return;
				}
				refresh.setRefreshing(false);
				//没有数据时设置
				if(invoiceList.isEmpty()){
					tv_notice.setVisibility(View.VISIBLE);
				}
				ToastUtil.show(getApplicationContext(), error.toString());
			}
		};
		if(mode.equals("0")){//按下拉刷新才显示
			// Posted to the view's queue, so the spinner is switched on after the current pass
			// rather than at once.
			refresh.post(new Runnable() {
				@Override
				public void run() {
					refresh.setRefreshing(true);
				}
			});
		}
		NetHelper.send(InvoiceHistoryActivity.this, ApiUrls.INVOICE_HISTORY_URL, paramMap, pendingRequest);
	}

	@Override
	public void onRefresh() {
		// fetchedList here points at the adapter's own list, so clearing it empties the visible
		// rows before the reload; the reload is skipped if the adapter returns null.
		fetchedList = adapter.getInvoices();
		if(fetchedList!=null){
			fetchedList.clear();
			adapter.hideFooter();
			adapter.notifyDataSetChanged();
			loadInvoices("0");
		}
	}

	@Override
	public void widgetClick(View view) {

	}

	@Override
	protected void onDestroy() {
		// Unbinding nulls the four view fields, which the error callback checks through refresh.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
