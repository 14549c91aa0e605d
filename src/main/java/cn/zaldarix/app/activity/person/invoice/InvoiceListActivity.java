/*
 * Shows a paged list of invoice entries, each with an order id, order number and amount. The user
 * picks entries and passes them on to a submit screen. onCreate binds the views, setupViews wires
 * the list, checkbox and buttons, and loadInvoices fetches page 0. Scrolling to the last row loads
 * the next page in mode "1", and pull to refresh reloads from page 0. toggleSelect, selectAll and
 * clearSelection keep selectedList, totalMoney, the count, the total and the button background in
 * step. submitSelected joins the picked orders into comma-separated strings and starts
 * InvoiceSubmitActivity for a result.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.InvoiceListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.InvoiceListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述 : 发票列表.
 */

public class InvoiceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;//工具栏
    @Bind(R.id.tv_record)
    TextView tv_record;//领取记录
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;//下拉刷新布局
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;//发票列表
    @Bind(R.id.btn_gotonext)
    Button btn_gotonext;//去填写信息
    @Bind(R.id.cb_amount)
    AppCompatCheckBox cb_amount;//金额全选
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;//底部布局
    @Bind(R.id.tv_number)
    TextView tv_number;//选择的订单数量
    @Bind(R.id.tv_price)
    TextView tv_price;//选择的订单总额
    @Bind(R.id.tv_notice)
    TextView tv_notice;//暂无你想要的发票
    private int pageSize = 20;//一页显示条数
    /**
     * Holds the next page to request. It is reset to 0 for a reload and raised by one after each
     * response that carries a body, so it is 1 once the first page has arrived.
     */
    private int pageNum = 0;//  当前页码
    private InvoiceListAdapter adapter;
    /**
     * Last visible row index, taken from the layout manager on every scroll. The scroll listener
     * compares it with the adapter's item count to detect the end of the list.
     */
    private Integer lastVisiblePosition = 0;
    /**
     * Cleared once a page comes back shorter than pageSize, after which scrolling no longer asks
     * for more. A reload in mode "0" sets it again.
     */
    private boolean hasMore = true;

    private List<InvoiceListBean> invoiceList;//所有发票列表
    private List<InvoiceListBean> pageItems;//分页
    private List<InvoiceListBean> selectedList;//选中的列表
    private float totalMoney = 0;//所有选中的发票金额
    private LinearLayoutManager layoutManager;
    private DecimalFormat priceFormat;
    private String orderIds;//所有选中的订单id
    private String orderNumbers;//所有选钟的订单编号
    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    public void initViews() {

    }

    /**
     * Callback of the request in flight, or null when none is running. loadInvoices refuses to
     * start another request while it is set, and the callbacks set it back to null.
     */
    private NoOpCallback pendingRequest = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupViews, which uses the bound fields right away.
        ButterKnife.bind(this);
        setupViews();
        loadInvoices("0");
    }

    /**
     * 初始化View
     */
    private void setupViews() {
        priceFormat = new DecimalFormat("0.00");
        invoiceList = new ArrayList<>();
        selectedList = new ArrayList<>();
        ToolbarHelper.setupToolbar(this, toolbar, R.string.invoice);
        tv_record.setOnClickListener(this);
        btn_gotonext.setOnClickListener(this);
        cb_amount.setOnCheckedChangeListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        refresh.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, the last visible index is
                // the adapter's final position and more pages may exist. With an item count of 20,
                // only a last visible index of 19 passes. The pendingRequest check keeps repeated
                // stops from sending duplicate requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && hasMore) {
                    loadInvoices("1");
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs while the list moves, so the value is current by the time scrolling becomes
                // idle.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        adapter = new InvoiceListAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes both the adapter's list and invoiceList, which loadInvoices
                // fills with the same rows in the same order.
                toggleSelect(position);

            }
        });
        my_recycler.setAdapter(adapter);
    }

    /**
     * 处理选择，取消选择
     * @param position
     */
    private void toggleSelect(int position) {
        // Flips the row's isSelect flag and moves the matching invoiceList entry into or out of
        // selectedList, adding or subtracting its amount. Picking amounts "10.5" and "20" gives
        // 30.5, shown as "30.50". An amount that is not a number makes parseFloat throw.
        if (adapter.getInvoices().get(position).isSelect) {
            adapter.getInvoices().get(position).setSelect(false);
            selectedList.remove(invoiceList.get(position));
            totalMoney -= Float.parseFloat(invoiceList.get(position).amount);
        } else {
            adapter.getInvoices().get(position).setSelect(true);
            selectedList.add(invoiceList.get(position));
            totalMoney += Float.parseFloat(invoiceList.get(position).amount);
        }
        adapter.notifyDataSetChanged();
        tv_number.setText("" + selectedList.size());

        tv_price.setText(priceFormat.format(totalMoney));
        if (selectedList.size() == invoiceList.size()) {
            // The listener is detached while code sets the box, so onCheckedChanged does not fire.
            // selectAll is then called directly to recompute the total from scratch.
            cb_amount.setOnCheckedChangeListener(null);
            cb_amount.setChecked(true);
            cb_amount.setOnCheckedChangeListener(this);
            selectAll();
        } else {
            // Detaching here too means that unchecking the box after deselecting one row does not
            // clear every other selection.
            cb_amount.setOnCheckedChangeListener(null);
            cb_amount.setChecked(false);
            cb_amount.setOnCheckedChangeListener(this);
        }
        // Gray marks the next button as having nothing to submit, and green marks it as ready.
        if (selectedList.size() == 0) {
            btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
        } else {
            btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
        }
    }

    /**
     * 加载数据
     */
    private void loadInvoices(final String mode) {
        // At most one request runs at a time. A call made while one is pending is dropped, whether
        // it comes from a pull to refresh or from scrolling to the end.
        if (pendingRequest != null) {
            return;
        }
        // Mode "0" starts over from page 0. Mode "1" asks for the page after the last one
        // received.
        if (mode.equals("0")) {
            pageNum = 0;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + pageNum);
        params.put("rows", "" + pageSize);
        pendingRequest = new NoOpCallback() {
            @Override
            public void onResponse(String msg) {
                // After onDestroy the bound views are null, so a late response changes nothing.
                if (adapter == null || refresh == null) {
                    return;
                }
                pendingRequest = null;
                refresh.setRefreshing(false);
                // The selection is dropped whenever a page arrives in either mode, so the count
                // and total restart at zero.
                clearSelection();
                if (msg != null) {
                    Logger2.log("nihaoa", msg);
                    pageItems = JsonUtil.parseList(msg, InvoiceListBean[].class);
                    pageNum++;
                    if (mode.equals("0")) {
                        hasMore = true;
                        adapter.showLoading();
                        // An empty first page hides the list and shows the notice. invoiceList
                        // is cleared first, so no old rows stay in invoiceList.
                        if (pageItems == null || pageItems.size() == 0) {
                            invoiceList.clear();
                            refresh.setVisibility(View.GONE);
                            tv_notice.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A page shorter than pageSize is the last one. With pageSize 20, a first
                        // page of 7 rows turns off further loading.
                        if (pageItems.size() < pageSize) {
                            adapter.showNoMore();
                            hasMore = false;
                        }
                        refresh.setVisibility(View.VISIBLE);
                        tv_notice.setVisibility(View.GONE);
                        rl_bottom.setVisibility(View.VISIBLE);
                        invoiceList.clear();
                        invoiceList.addAll(pageItems);
                    } else if (mode.equals("1")){
                       // A page with zero rows, or one that cannot be parsed, also ends paging.
                       if (pageItems == null || pageItems.size() == 0||pageItems.size()<pageSize) {
                        // After a full page of 20, a second page of 7 rows leaves 27 rows in
                        // invoiceList, pageNum at 2 and hasMore false.
                        adapter.showNoMore();
                        hasMore = false;
                       }
                        if (pageItems != null) {
                            invoiceList.addAll(pageItems);
                        }
                    }
                    // The adapter's list is refilled with every row loaded so far, so its
                    // positions match invoiceList for toggleSelect.
                    adapter.getInvoices().clear();
                    adapter.getInvoices().addAll(invoiceList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error) {
                pendingRequest = null;
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
                // A failed next page keeps the rows already shown, so the notice only appears when
                // nothing is loaded.
                if (invoiceList.isEmpty()) {
                    tv_notice.setVisibility(View.VISIBLE);
                }
                ToastUtil.show(getApplicationContext(), error.toString());
            }

            @Override
            public void onResponseWithCookie(String msg, String Cookie) {
                pendingRequest = null;
                refresh.setRefreshing(false);
                ToastUtil.show(getApplicationContext(), Cookie);
            }
        };
        if (mode.equals("0")) {
            // Posting defers the call to the view's message queue, so the spinner turns on after
            // the current work, such as onCreate, has finished.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(true);
                }
            });
        }
        NetHelper.send(this, ApiUrls.INVOICE_LIST, params, pendingRequest);
    }

    @Override
    public void widgetClick(View view) {
        // Dispatches by view id between the record link and the next button.
        switch (view.getId()) {
            case R.id.tv_record://发票记录
                createInstance(InvoiceHistoryActivity.class);
                break;
            case R.id.btn_gotonext://下一步
                submitSelected();
                break;
        }
    }

    /**
     * 下一步提交
     */
    private void submitSelected() {
        int tips=0;
        // With nothing picked or more than 60 picked, only a warning toast is shown and nothing is
        // opened.
        if (selectedList.size() == 0) {
            tips= R.string.tips;
        } else if(selectedList.size()>60){
            tips= R.string.tips1;
        }else {
            totalMoney = 0;
            // Joins the picked orders in selection order, so ids "101" and "102" become "101,102",
            // and orderNumbers follows the same order. totalMoney is summed again from the same
            // rows.
            for (int i = 0; i < selectedList.size(); i++) {
                if (i == 0) {
                    orderIds = selectedList.get(i).orderId;
                    orderNumbers = selectedList.get(i).orderNumber;
                } else {
                    orderIds = orderIds + "," + selectedList.get(i).orderId;
                    orderNumbers = orderNumbers + "," + selectedList.get(i).orderNumber;
                }
                totalMoney += Float.parseFloat(selectedList.get(i).amount);
            }
            Bundle bundle = new Bundle();
            bundle.putString("orderIds", orderIds);
            bundle.putString("orderNumbers", orderNumbers);
            bundle.putFloat("totalMoney", totalMoney);
            // Request code 5254 links the result back to onActivityResult.
            openActivityForResult(InvoiceSubmitActivity.class, bundle, 5254);
            return;
        }
        ToastUtil.show(this,tips );
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_amount://全选或未选
                if (isChecked) {
                    selectAll();
                } else {
                    clearSelection();
                }
                break;

        }
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Rebuilds the selection from scratch rather than adding to it, so rows picked earlier are
        // not counted twice. totalMoney becomes the sum of all loaded amounts.
        selectedList.clear();
        totalMoney = 0;
        for (int i = 0; i < adapter.getInvoices().size(); i++) {
            adapter.getInvoices().get(i).setSelect(true);
        }
        adapter.notifyDataSetChanged();
        selectedList.addAll(invoiceList);
        tv_number.setText("" + selectedList.size());
        for (int i = 0; i < selectedList.size(); i++) {
            totalMoney += Float.parseFloat(selectedList.get(i).amount);
        }
        tv_price.setText(priceFormat.format(totalMoney));
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
    }

    /**
     * 取消选择
     */
    private void clearSelection() {
        for (int i = 0; i < adapter.getInvoices().size(); i++) {
            adapter.getInvoices().get(i).setSelect(false);
        }
        adapter.notifyDataSetChanged();
        // setChecked calls onCheckedChanged only when the state changes. If the box was checked,
        // this runs clearSelection once more with the same outcome.
        cb_amount.setChecked(false);
        tv_number.setText("0");
        tv_price.setText("0.00");
        selectedList.clear();
        totalMoney = 0;
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
    }

    @Override
    public void onRefresh() {
        // pageItems is pointed at the adapter's own list and emptied, so the rows disappear at
        // once while page 0 reloads.
        pageItems = adapter.getInvoices();
        if (pageItems != null) {
            pageItems.clear();
            adapter.hideFooter();
            adapter.notifyDataSetChanged();
            loadInvoices("0");
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the view fields, which the network callbacks check so they can ignore
        // late responses.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 5255 result from the submit screen closes this list. Any other result leaves it
        // open.
        if (requestCode == 5254 && resultCode == 5255) {
            finish();
        }
    }
}
