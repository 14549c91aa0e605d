/*
 * Lists the user's coupons with pull-to-refresh and redeems a typed coupon code. loadCoupons
 * fetches COUPON_LIST and either fills the adapter or swaps the list for a warning panel (no
 * coupons, or no network with a retry button). exchangeCoupon posts the trimmed code to
 * COUPON_EXCHANGE, shows the server's hint in a dialog, clears the input and reloads the list.
 * Views are bound by ButterKnife in onCreate and unbound in onDestroy, and every list callback
 * first checks the activity state and the refresh field so late replies change nothing.
 */
package cn.zaldarix.app.activity.person;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CouponAdapter;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.bean.TicketsBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.iv_notice)
    ImageView iv_notice;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    private LinearLayoutManager layoutManager;
    @Bind(R.id.ll_exchange_commit)
    LinearLayout ll_exchange_commit;
    @Bind(R.id.et_coupon)
    EditText et_coupon;
    /**
     * Owns the displayed list; loadCoupons and onRefresh change it through getCoupons() and then
     * call notifyDataSetChanged.
     */
    private CouponAdapter couponAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupViews and loadCoupons, which use the bound fields right
        // away.
        ButterKnife.bind(this);
        setupViews();
        loadCoupons();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_notice:
                final CommonDialog com_dialog = new CommonDialog(this, false);
                String title = getString(R.string.notice);
                String t = getString(R.string.only_once);
                String comfirm = getString(R.string.comfirm);
                String cancel = null;

                // The confirm label goes in the third slot with the dismissing left listener; the
                // fourth label and right listener are null, so the dialog shows one button.
                com_dialog.setContent(title, t, comfirm, cancel
                        , new CommonDialog.LeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                com_dialog.dismiss();
                            }
                        }, null);
                com_dialog.show();

                break;
            case R.id.ll_exchange_commit:
                exchangeCoupon();
                break;

            default:
                break;
        }
    }

    /**
     * A blank or empty code is still sent, trimmed, as sharedCode; the server reply decides the
     * outcome. The loading dialog is local, so each call creates its own.
     */
    private void exchangeCoupon() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        String url = ApiUrls.COUPON_EXCHANGE;
        Map<String, String> params = new HashMap<>();
        params.put("sharedCode", StringUtils2.trim(et_coupon.getText().toString()));
        NetHelper.send(this, url, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // The reply is read as a TicketsBean, and its hint text becomes the dialog
                // message.
                TicketsBean coupon = JsonUtil.fromJson(response, TicketsBean.class);
                final CommonDialog com_dialog = new CommonDialog(CouponActivity.this, false);
                String t = getString(R.string.notice);
                String hint = coupon.hint;
                String comfirm = getString(R.string.comfirm);
                String cancel = null;

                com_dialog.setContent(t, hint, comfirm, cancel
                        , new CommonDialog.LeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                com_dialog.dismiss();
                            }
                        }, null);
                com_dialog.show();
                // The input is cleared and the list reloaded only after a successful exchange; on
                // failure the typed code stays for editing.
                et_coupon.setText("");
                loadCoupons();
            }

            @Override
            public void onResponseWithCookie(String status, String message) {
                loadingDialog.dismiss();
                final CommonDialog com_dialog = new CommonDialog(CouponActivity.this, false);
                String t = getString(R.string.notice);
                String comfirm = getString(R.string.comfirm);
                String cancel = null;

                com_dialog.setContent(t, message, comfirm, cancel
                        , new CommonDialog.LeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                com_dialog.dismiss();
                            }
                        }, null);
                com_dialog.show();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    private void setupViews() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.coupon);
        iv_notice.setOnClickListener(this);
        ll_exchange_commit.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        // Lays out 400 pixels beyond the visible area, so nearby coupon rows are prepared before
        // they scroll into view.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);

        couponAdapter = new CouponAdapter(this);
        my_recycler.setAdapter(couponAdapter);
    }

    /**
     * Each call first shows the list and hides the warning panel, so a retry from the warning
     * starts from the list view again.
     */
    private void loadCoupons() {
        refresh.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.COUPON_LIST;
        HashMap<String, String> params = new HashMap<>();
        NoOpCallback callback = new NoOpCallback() {

            @Override
            public void onMessage(String message) {
                // Every handler stops here once state is 2 or more, or when refresh is null, so a
                // reply arriving late does not touch the views.
                if (CouponActivity.this == null || CouponActivity.this.state >= 2) {
                    return;
                }
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }

            @Override
            public void onResponse(String response) {
                if (CouponActivity.this == null || CouponActivity.this.state >= 2) {
                    return;
                }
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
                Logger2.log("couponList", response);
                if (response != null) {
                    Gson gson = new Gson();
                    List<CouponListBean> list = gson.fromJson(response,
                            new TypeToken<ArrayList<CouponListBean>>() {
                            }.getType());

                    // A non-empty list replaces the adapter contents; an empty or unparsed list
                    // shows the no-coupon panel with its button hidden.
                    if (list != null && list.size() != 0) {
                        couponAdapter.getCoupons().clear();
                        couponAdapter.getCoupons().addAll(list);
                        couponAdapter.notifyDataSetChanged();
                    } else {
                        refresh.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText(getString(R.string.not_have_coupon));
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    }
                } else {
                    // Only a null response body gets this toast.
                    ToastUtil.show(CouponActivity.this, "data is null !");
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (CouponActivity.this == null || CouponActivity.this.state >= 2) {
                    return;
                }
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }

            @Override
            public void onResponseWithCookie(String status, String msg) {
                if (CouponActivity.this == null || CouponActivity.this.state >= 2) {
                    return;
                }
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
                // These five statuses switch to the no-network panel, with a retry button that
                // calls loadCoupons; any other status only stops the spinner.
                if ("-3".equals(status) || "-1".equals(status) || "-2".equals(status) || "-5".equals(status) || "-4".equals(status)) {
                    refresh.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText(getString(R.string.no_net));
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCoupons();
                        }
                    });
                }
            }
        };
        // The spinner start is posted to the view's queue rather than set directly; the request
        // below is sent without waiting for it.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.send(this, url, params, callback);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The list is emptied and redrawn before reloading, so old coupons disappear while the
        // fetch is running.
        List<CouponListBean> list = couponAdapter.getCoupons();
        if (list != null) {
            list.clear();
            couponAdapter.notifyDataSetChanged();
            loadCoupons();
        }

    }

    @Override
    public void initViews() {
    }
}
