/*
 * Shows the recharge screen: a three-column grid of amounts, four payment-method rows with
 * checkboxes, and a commit button labelled with the chosen amount. The presenter pushes data in
 * through the View2 methods, while grid taps and the commit button call back into the presenter.
 * Two pieces of state are shared across these paths. payType is set by whichever selection method
 * ran last. money is set by showMoney and read by the commit click, getMoney and startSnPay.
 * setPresenter must run before initView, because initView immediately asks the presenter to load
 * coupons.
 */
package cn.zaldarix.app.activity.balance;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;

import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class BalanceFragment extends MvpBaseFragment implements BalanceContract.View2, OnItemClickListener {

    @Bind(R.id.balance_recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.balance_unionpay)
    RelativeLayout balance_unionpay;
    @Bind(R.id.balance_alipay)
    RelativeLayout balance_alipay;
    @Bind(R.id.balance_snpay)
    RelativeLayout balance_snpay;
    @Bind(R.id.rl_wechatpay)
    RelativeLayout rl_wechatpay;

    @Bind(R.id.balance_cb_unionpay)
    CheckBox balance_cb_unionpay;
    @Bind(R.id.balance_cb_alipay)
    CheckBox balance_cb_alipay;
    @Bind(R.id.balance_cb_sn)
    CheckBox balance_cb_sn;
    @Bind(R.id.cb_wechat)
    CheckBox cb_wechat;

    @Bind(R.id.balance_btn_commit)
    Button balance_btn_commit;

    @Bind(R.id.charge_send)
    LinearLayout charge_send;
    @Bind(R.id.charge_item)
    TextView charge_item;

    /**
     * Set only through setPresenter, which the BalancePresenter constructor calls.
     */
    private BalanceContract.Presenter presenter;

    private BalanceAdapter adapter;
    /**
     * Holds a copy of the last non-empty recharge list from showCoupon. Grid taps index into it,
     * so it must stay in step with the adapter's items.
     */
    private List<RechargeTypeBean> rechargeTypes;

    /**
     * The payment code sent to pay, set to 1, 2, 6 or 12 by the four selection methods. It starts
     * at 2, the same value unionpaySelect sets, and stays there if the server offers no methods.
     */
    private int payType = 2;
    /**
     * The amount with the currency unit stripped, e.g. "50"; the presenter reads it back through
     * getMoney.
     */
    private String money = "0";
    /**
     * Available funds from the last balance query; it stays "0" until setAvailableFunds runs.
     */
    private String originalMoney = "0";

    /**
     * The separator showMoney splits on to strip the unit from amount strings.
     */
    private String currencyUnit = "元";

    private CommonDialog tipDialog;

    private LoadingDialog loadingDialog;

    public static BalanceFragment newInstance() {
        return new BalanceFragment();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Fields must be bound before initRecyclerView and the presenter callbacks touch them.
        ButterKnife.bind(this, view);
        loadingDialog = new LoadingDialog(activity, getString(R.string.waiting));
        loadingDialog.setCancelable(false);
        initRecyclerView();
        // The reply arrives asynchronously and ends in showCoupon or a toast, with the loading
        // dialog created above shown in the meantime.
        presenter.loadCoupons();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setPresenter(BalanceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void initRecyclerView() {
        rechargeTypes = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        // Three items per row. The fragment is the adapter's click listener, so taps reach
        // onItemClick.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(activity, 3);
        manager.setLayoutOrientation(1);
        manager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        adapter = new BalanceAdapter(activity, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance;
    }

    @Override
    protected void lazyLoad() {
        // The commit subscription is made here rather than in initView. The button stays hidden
        // until updatePayTypes sees at least one method.
        initCommitClick();
    }

    @Override
    public void showCoupon(CouponBean bean) {
        // A null or empty recharge list leaves the grid, amount and description as they were, but
        // the pay types are still updated.
        if (bean.rechargeType != null && bean.rechargeType.size() > 0) {
            rechargeTypes.clear();
            rechargeTypes.addAll(bean.rechargeType);

            adapter.setItems(bean.rechargeType);

            // The initial amount and description come from the adapter's selected position, so the
            // button text matches the highlighted item.
            showMoney(bean.rechargeType.get(adapter.getSelectedPosition()).money);
            showChargeItem(bean.rechargeType.get(adapter.getSelectedPosition()).description);
        }

        updatePayTypes(bean.payType);
    }

    private void updatePayTypes(List<String> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        if (list != null && list.size() > 0) {
            balance_btn_commit.setVisibility(View.VISIBLE);
        } else {
            balance_btn_commit.setVisibility(View.GONE);
        }

        // Each code present selects its row, so with several codes the last one in the order 10,
        // 2, 1, 12 becomes the default. For example, ["1", "2"] runs unionpaySelect and then
        // alipaySelect, leaving payType at 1. Code "10" maps to payType 6.
        if (list.contains("10")) {
            snpaySelect();
            balance_snpay.setVisibility(View.VISIBLE);
        } else {
            balance_snpay.setVisibility(View.GONE);
        }

        if (list.contains("2")) {
            unionpaySelect();
            balance_unionpay.setVisibility(View.VISIBLE);
        } else {
            balance_unionpay.setVisibility(View.GONE);
        }

        if (list.contains("1")) {
            alipaySelect();
            balance_alipay.setVisibility(View.VISIBLE);
        } else {
            balance_alipay.setVisibility(View.GONE);
        }

        if (list.contains("12")) {
            wechatpaySelect();
            rl_wechatpay.setVisibility(View.VISIBLE);
        } else {
            rl_wechatpay.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMoney(String s) {
        //形如：50元
        money = s.split(currencyUnit)[0];
        // Only the text before the first unit is kept, so "50元" gives money "50" and the button
        // shows the immediate-recharge label plus "¥50". A string without the unit is kept whole.
        balance_btn_commit.setText(getString(R.string.immediately_add_money) + "¥" + money);
    }

    @Override
    public void showPayFailed() {
        // The dialog needs a live activity, so a failure reported after the fragment is detached
        // is dropped.
        if (activity == null || !isAdded()) {
            return;
        }
        tipDialog = new CommonDialog(activity, false, null);
        tipDialog.setTextsAndListeners(getString(R.string.tip), getString(R.string.pay_failed),
                getString(R.string.confirm), null, null, null);
        tipDialog.showTipsDialog();
    }

    @Override
    public void showPaySuccess() {
        showToast("支付成功");
        // Success closes the hosting activity rather than returning to the grid.
        activity.finish();
    }

    @Override
    public void startSnPay() {
        Bundle bundle = new Bundle();
        bundle.putString("payFrom", "balance_charge_from");
        // The order id is built locally here, not taken from the server's prepare step.
        bundle.putString("orderId", generateOrderId());
        bundle.putString("consumType", "1");
        bundle.putString("money", money);
        activity.openActivity(SnPayActivity.class, bundle);
    }

    @Override
    public void showChargeItem(String s) {
        if (!StringUtils2.isEmpty(s)) {
            charge_send.setVisibility(View.VISIBLE);
            charge_item.setText(s);
        } else {
            charge_send.setVisibility(View.GONE);
        }
    }

    @Override
    public IWXAPI registerWeChat(String appId) {
        // The app id is saved under "wechat_appId" before registering, so other code can read it
        // later.
        PrefUtil.put(activity.getApplicationContext(), "wechat_appId", appId);
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        wxApi.registerApp(appId);
        return wxApi;
    }

    @Override
    public String getMoney() {
        return money;
    }

    @Override
    public void setAvailableFunds(String availableFunds) {
        this.originalMoney = availableFunds;
    }

    @Override
    public String getOriginalMoney() {
        return originalMoney;
    }

    /**
     * Builds a 12-digit id from the last six digits of the millisecond clock and a zero-padded
     * random number below 1000000. For example, a clock ending in 123456 and a random value of
     * 4521 give "123456004521".
     */
    public String generateOrderId() {
        String time = String.valueOf(System.currentTimeMillis());
        String tmp = time.substring(time.length() - 6, time.length());
        String rand = String.valueOf(new Random().nextInt(1000000));
        while (rand.length() < 6) {
            rand = "0" + rand;
        }
        String orderId = tmp + rand;
        return orderId;
    }

    @Override
    public void showLoading() {
        // Both loading methods check isShowing first, so calling either one twice in a row has the
        // same effect as calling it once.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(activity, msg);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Passes the fragment's own copy of the list; the presenter updates the amount and
        // description from the item at position.
        presenter.onRechargeTypeSelected(rechargeTypes, position);
    }

    void initCommitClick() {
        RxView.clicks(balance_btn_commit)
                .throttleFirst(3, TimeUnit.SECONDS) //避免重复点击
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Both calls start requests at once. The balance query fills originalMoney
                        // asynchronously, while pay uses the payType and money current at the
                        // click.
                        presenter.queryBalance();
                        presenter.pay(payType, money);
                    }
                });
    }

    /**
     * Each selection method sets payType and checks only its own box, unchecking the other three,
     * so at most one box is checked after any of them runs.
     */
    @OnClick(R.id.rl_wechatpay)
    void wechatpaySelect() {
        payType = 12;
        cb_wechat.setChecked(true);
        balance_cb_unionpay.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_unionpay)
    void unionpaySelect() {
        payType = 2;
        balance_cb_unionpay.setChecked(true);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_alipay)
    void alipaySelect() {
        payType = 1;
        balance_cb_unionpay.setChecked(false);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(true);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_snpay)
    void snpaySelect() {
        // 6 is the value prepareOrder checks to open SnPayActivity instead of requesting pay info.
        payType = 6;
        balance_cb_unionpay.setChecked(false);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields once the view is destroyed, so they stay null until the next
        // initView.
        ButterKnife.unbind(this);
    }
}
