/*
 * Lists the user's past orders in a pull-to-refresh list, fetched using the phone number stored in
 * preferences, and each row opens a detail screen. onCreate binds the views through ButterKnife,
 * wires the list and starts the first load. loadHistoryOrders switches between two areas: the list
 * zone, and a warning zone that shows either an empty-list notice or a network notice with a retry
 * button. A pull on the refresh layout clears the list and loads again, and onDestroy releases the
 * bound views.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.HistoryOrdersAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.HistoryOrdersListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrdersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    @Bind(R.id.ll_refresh_zone)
    LinearLayout ll_refresh_zone;
    private LinearLayoutManager layoutManager;
    private HistoryOrdersAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes before setupViews and loadHistoryOrders because both read the bound
        // fields, which are null until then.
        ButterKnife.bind(this);
        setupViews();
        loadHistoryOrders();
    }

    private void setupViews() {
        ToolbarHelper.setupToolbar(this, toolbar,R.string.exiangxing_history_orders);

        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);

        layoutManager = new LinearLayoutManager(this){
            // lay out extra items beyond the visible area
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        // A tap reads orderId from the adapter's list at the tapped index. When StringUtils2
        // reports that id as empty, a toast is shown instead of opening
        // HistoryOrdersDetailActivity.
        adapter = new HistoryOrdersAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(HistoryOrdersActivity.this, HistoryOrdersDetailActivity.class);
                if (!StringUtils2.isEmpty(adapter.getOrders().get(position).orderId)) {
                    intent.putExtra("orderId", adapter.getOrders().get(position).orderId);
                    startActivity(intent);
                } else {
                    ToastUtil.show(getApplicationContext(), "order id is null.");
                }
            }
        });
        my_recycler.setAdapter(adapter);
    }

    /**
     * 请求数据
     */
    private void loadHistoryOrders() {
        // Each load first restores the list zone and hides the warning, so a retry from the
        // warning button starts again from the list view.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        final String url = ApiUrls.HISTORY_ORDERS_URL;
        Map<String, String> params = new HashMap<>();
        params.put("phone", PrefUtil.getString(this, "user_phone", ""));

        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                refresh.setRefreshing(false);
                Log.i("jfdsajf", result);
                if (result != null) {
                    List<HistoryOrdersListBean> beans = new Gson().fromJson(result, new TypeToken<ArrayList<HistoryOrdersListBean>>() {
                    }.getType());
                    // Only a non-empty list replaces the adapter's orders. A null or empty parse
                    // result keeps whatever the adapter holds and switches to the empty-orders
                    // warning, with the retry button hidden.
                    if (beans != null && beans.size() != 0) {
                        adapter.getOrders().clear();
                        adapter.getOrders().addAll(beans);
                        adapter.notifyDataSetChanged();
                    } else {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有历史订单");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(HistoryOrdersActivity.this, "data is null !");
                }
            }

            @Override
            public void onResponseWithCookie(String result, String cookie) {
                refresh.setRefreshing(false);
                // Any result from -1 to -5 switches to the network warning with a retry button
                // that runs loadHistoryOrders again. Any other result only stops the refresh
                // indicator.
                if ("-3".equals(result)||"-1".equals(result)||"-2".equals(result)||"-5".equals(result)||"-4".equals(result)){
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadHistoryOrders();
                        }
                    });
                }

            }

            @Override
            public void onMessage(String message) {
                refresh.setRefreshing(false);

            }

            @Override
            public void onError(VolleyError error) {
                // onDestroy's unbind sets refresh to null, so an error that arrives after that
                // returns here instead of touching the view.
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }
        };
        // The refresh indicator is turned on through post, so it runs on the UI thread after the
        // current work, such as onCreate, instead of immediately.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.send(this, url, params, callback);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onRefresh() {
        List<HistoryOrdersListBean> list = adapter.getOrders();
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
            loadHistoryOrders();
        }

    }
    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls the bound fields, and the error callback checks
        // refresh for that null.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_orders;
    }
}
