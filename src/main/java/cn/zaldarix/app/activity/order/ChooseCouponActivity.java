/*
 * Lets the user pick a coupon for an order, or decline one, and hands the choice back to the
 * calling screen as the activity result. onCreate reads the order id, the current coupon id and a
 * use flag from the intent, sets up the list with pull-to-refresh, then requests the coupons. Each
 * list response either fills the adapter or switches to a warning panel. Tapping a row sends that
 * coupon to the server and, on a non-empty reply, finishes with code 120. Tapping the not-use row
 * finishes with code 119.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.ChooseCouponAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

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

    @Bind(R.id.ll_content)
    LinearLayout ll_content;

    @Bind(R.id.rl_shoose_or_not)
    RelativeLayout rl_shoose_or_not;

    @Bind(R.id.tv_use_or_not)
    TextView tv_use_or_not;

    /**
     * Shared by every list response. It is created in initView, so loadCoupons must not run before
     * initView.
     */
    private Gson gson;
    /**
     * Holds the last parsed response, and row clicks index into it by position. The adapter keeps
     * its own copy of the items, filled with addAll.
     */
    private List<CouponListBean> couponList;
    private ChooseCouponAdapter adapter;
    private LinearLayoutManager layoutManager;

    private String orderId = "";    //订单id
    private int resultCode = 120;   //选择优惠券后的结果码
    private int cancelResultCode = 119; //不使用优惠券的结果码
    private Drawable notUseDrawable = null;//不使用优惠券的图片
    private boolean useCoupon = false;//默认没有使用优惠券
    private LoadingDialog loadingDialog;
    private String couponId = "";   //优惠卷id
    /**
     * Layout for this screen. Every id the view binder looks up must exist in it, since each
     * lookup is required.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_coupon;
    }
    /**
     * Left empty because setup happens in onCreate, after the views are bound.
     */
    @Override
    public void initViews() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first because initView and loadCoupons use the bound fields. readIntent
        // then sets useCoupon and couponId, which initView reads when choosing the row icon and
        // building the adapter.
        ButterKnife.bind(this);
        readIntent();
        initView();
        loadCoupons();
    }
    /**
     * 读取意图
     */
    private void readIntent() {
        // A missing intent or missing extras leave the defaults: empty orderId and couponId, and
        // useCoupon false.
        Intent intent = getIntent();
        if(intent==null)
            return;
        Bundle bundle = intent.getExtras();
        if(bundle==null)
            return;
        orderId = bundle.getString("orderId","");
        useCoupon = bundle.getBoolean("useCouponOrNot",false);
        couponId = bundle.getString("couponId","");
    }
    /**
     * 初始化视图
     */
    private void initView() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.choose_coupon);
        // The not-use icon is shown only when the caller says no coupon is in use.
        // setCompoundDrawables draws nothing without bounds, so the bounds are first set to the
        // drawable's minimum size.
        if (!useCoupon) {
            notUseDrawable = getResources().getDrawable(R.drawable.dont_use_coupon);
            notUseDrawable.setBounds(0, 0, notUseDrawable.getMinimumWidth(), notUseDrawable.getMinimumHeight());
            tv_use_or_not.setCompoundDrawables(null, null, notUseDrawable, null);   //设置drawableRight
        }
        // The not-use row reports its clicks to this activity, and widgetClick handles its id.
        rl_shoose_or_not.setOnClickListener(this);
        gson = new Gson();
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        // Returning 400 from getExtraLayoutSpace makes the manager lay out 400 extra pixels of
        // rows beyond the visible area. Rows just off screen are then already built when the user
        // scrolls.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        // The adapter receives the incoming couponId. The click handler looks the item up in
        // couponList, not in the adapter, and sends only a non-empty userCouponId to applyCoupon.
        adapter = new ChooseCouponAdapter(this, couponId, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (!StringUtils2.isEmpty(couponList.get(position).userCouponId)){
                    applyCoupon(couponList.get(position).userCouponId);
                }else {
                    ToastUtil.show(getApplicationContext(),"userCouponId is null.");
                }
            }
        });
        my_recycler.setAdapter(adapter);
    }
    /**
     * 请求使用优惠券
     */
    private void applyCoupon(final String couponId) {
        // The loading dialog is created once and reused across taps.
        if (loadingDialog==null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showDialog();
        Map<String, String> map = new HashMap<>();
        // The request is sent only when an order id is known. For example, an activity opened
        // without extras has orderId "" and only shows the toast.
        if (!"".equals(orderId) && orderId != null) {
            map.put("orderId", orderId);
            map.put("couponId", couponId);
            NoOpCallback callback = new NoOpCallback(){
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismissDialog();
                    if (!StringUtils2.isEmpty(response)){
                        Intent intent = new Intent();
                        intent.putExtra("couponId",couponId);
                        setResult(resultCode,intent);
                        finish();
                    }else {
                        ToastUtil.show(getApplicationContext(),"data is null.");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismissDialog();
                    ToastUtil.show(getApplicationContext(),"网络异常，请检查您的网络。");
                }

                @Override
                public void onResponseWithCookie(String returnCode, String returnMsg) {
                    loadingDialog.dismissDialog();
                    if("ec00105".equalsIgnoreCase(returnCode)){
                        ToastUtil.show(getApplicationContext(),"订单尚未结算，跳转到订单详情");
                        goOrderDetail();
                    }else if("ec00120".equalsIgnoreCase(returnCode)||"ec00121".equalsIgnoreCase(returnCode)){
                        final CommonDialog dialog = new CommonDialog(ChooseCouponActivity.this, false);
                        dialog.setTextsAndListeners(getString(R.string.notice), returnMsg, getString(R.string.comfirm), null, new CommonDialog.LeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.dismissDialog();
                                //重新刷新优惠码列表
                                loadCoupons();
                            }
                        }, null);
                        dialog.showTipsDialog();
                    }else {
                        ToastUtil.show(getApplicationContext(), returnCode + ":" + returnMsg);
                    }
                }
            };
            NetHelper.send(this, ApiUrls.USE_COUPON,map,callback);
        } else {
            ToastUtil.show(getApplicationContext(), "订单id为null！");
        }
    }
    /**
     * 页面跳转到订单详情
     */
    public void goOrderDetail(){
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("isClear", true);
        openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
    }
    /**
     * 请求可用优惠券列表
     */
    private void loadCoupons() {
        // Each load starts from the content panel, so a retry after an empty or offline result
        // hides the warning again.
        ll_content.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);

        Map<String, String> map = new HashMap<>();
        // orderId is sent as it stands, even when it is empty.
        map.put("orderId", orderId);
        NoOpCallback callback = new NoOpCallback() {
            @Override
            public void onError(VolleyError arg0) {
                if (ChooseCouponActivity.this==null || state>=2)
                    return;
                // The spinner started at the end of loadCoupons is stopped here. The error path
                // keeps whatever rows are shown and only adds a toast.
                refresh.setRefreshing(false); // 停止刷新
                ToastUtil.show(getApplicationContext(), "网络异常，请检查您的网络。");
            }
            @Override
            public void onResponse(String response) {
                if (ChooseCouponActivity.this==null || state>=2)
                    return;
                refresh.setRefreshing(false); // 停止刷新
                if(response!=null){
                    Log.i("dataco",response);
                    // The body is parsed as a JSON array of coupons. A non-empty list replaces the
                    // adapter contents in place and redraws. For example, three coupons give
                    // exactly three rows, whatever was shown before.
                    couponList = gson.fromJson(response, new TypeToken<ArrayList<CouponListBean>>() {}.getType());
                    if (couponList!=null && couponList.size()!=0){
                        adapter.getCoupons().clear();
                        adapter.getCoupons().addAll(couponList);
                        adapter.notifyDataSetChanged();
                    }else {
                        ll_content.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText(getString(R.string.not_have_coupon));
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.show(ChooseCouponActivity.this, "data is null !");
                }

            }

            @Override
            public void onResponseWithCookie(String returnCode, String returnMsg) {
                if (ChooseCouponActivity.this==null||state>=2)
                    return;
                refresh.setRefreshing(false); // 停止刷新
                // Return codes -1 through -5 switch to the network-unavailable panel, whose button
                // calls loadCoupons again. Any other code only stops the spinner and leaves the
                // current panel in place.
                if("-3".equals(returnCode)||"-1".equals(returnCode)||"-2".equals(returnCode)||"-5".equals(returnCode)||"-4".equals(returnCode)){
                    ll_content.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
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
        // setRefreshing is posted to the view's message queue rather than called directly. It
        // therefore runs after the current pass, including on the first load from onCreate.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.send(this, ApiUrls.COUPON_LIST, map, callback);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh empties the visible rows at once, then reloads. If the adapter returns
        // no list, nothing is cleared or reloaded.
        List<CouponListBean> coupons = adapter.getCoupons();
        if (coupons!=null){
            coupons.clear();
            adapter.notifyDataSetChanged();
            loadCoupons();
        }
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.rl_shoose_or_not:
                Intent intent = new Intent();
                // Declining returns code 119 with an empty couponId, so the caller reads the same
                // extra key in both outcomes.
                intent.putExtra("couponId","");
                setResult(cancelResultCode,intent);
                finish();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // Unbinding nulls every bound field, so nothing that runs after this point may touch those
        // views.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
