/*
 * Shows the user's subsidiary accounts in a pull-to-refresh list fetched from the server. onCreate
 * binds the views, configures the toolbar, swipe layout and RecyclerView, and then calls loadData.
 * loadData shows the spinner and sends one request. Its callback either fills the adapter's list,
 * shows an empty-state panel, or, on codes -1 to -5, shows a network warning with a retry button.
 * Pulling down clears the list and runs loadData again. The list zone and the warning panel are
 * toggled so that only one of them is visible at a time.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.SubsidiaryAccountAdapter;
import cn.zaldarix.app.bean.SubsidiaryAccountListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 副账户列表界面
 */
public class SubsidiaryAccountActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {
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
    /**
     * Owns the bean list that the response callback refills and onRefresh clears. It is created in
     * setupViews, so loadData must not run before setupViews.
     */
    private SubsidiaryAccountAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupViews and loadData, which use the bound fields; without it those
        // fields are null.
        ButterKnife.bind(this);
        setupViews();
        loadData();
    }

    private void setupViews() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.subsidiary_account);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        // Returning 400 from getExtraLayoutSpace makes the RecyclerView lay out 400 extra pixels
        // of rows beyond the visible area, so rows just off screen are ready before they scroll
        // in.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        // Item clicks go to an empty listener, so tapping a row does nothing.
        adapter = new SubsidiaryAccountAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        my_recycler.setAdapter(adapter);
    }

    private void loadData() {
        // Resetting to the list zone matters on a retry, because a previous empty or
        // network-warning result left the warning panel showing.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.SUBSIDIARY_ACCOUNT_LIST;
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onResponse(String value) {
                refresh.setRefreshing(false);
                Log.i("jfdsajf", String.valueOf(value));
                if (value != null) {
                    Gson gson = new Gson();
                    // The body is parsed as a JSON array of beans. An empty array gives a list of
                    // size 0, which lands in the empty-state branch.
                    List<SubsidiaryAccountListBean> list = gson.fromJson(value, new TypeToken<ArrayList<SubsidiaryAccountListBean>>() {
                    }.getType());
                    if (list != null && list.size() != 0) {
                        // Clearing before adding means a repeated load replaces the rows instead
                        // of duplicating them.
                        adapter.getBeans().clear();
                        adapter.getBeans().addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有副账户信息");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.show(SubsidiaryAccountActivity.this, "data is null !");
                }
            }

            @Override
            public void onMessage(String jsonMessage) {
                // After onDestroy unbinds the views, refresh is null, so these callbacks return
                // early and a late reply does not touch the destroyed screen.
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }

            @Override
            public void onResponseWithCookie(String code, String cookie) {
                refresh.setRefreshing(false);
                // Only codes -1 through -5 switch to the network warning. Any other code just
                // stops the spinner and leaves the current views as they are.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    // The retry button calls loadData, which hides the warning again and resends
                    // the request.
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                }
            }
        };
        // 进入界面就loading
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // This runs from the view's message queue after the current pass, for example once
                // onCreate returns. By then the activity may already be destroyed and unbound,
                // hence the null check.
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(true);
            }
        });
        //发起网络请求
        NetHelper.send(this, url, null, callback);
    }

    @Override
    public void onRefresh() {
        // The rows are cleared at once so stale entries vanish while loadData fetches the list
        // again. A null list skips both steps.
        List<SubsidiaryAccountListBean> list = adapter.getBeans();
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super nulls the view fields, which the null checks in the request
        // callbacks rely on.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subsidiary_account;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View view) {

    }
}
