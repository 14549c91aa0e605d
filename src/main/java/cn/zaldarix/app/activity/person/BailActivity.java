/*
 * Shows the user's deposit (bail) balance and offers a top-up or refund depending on how the
 * deposit was paid. Each onResume fetches BAIL_INFO, and the three fields are checked as numbers
 * before showBondState picks the amount text, the tappable hint in tvValue and the info line. A
 * tap on tvValue is handled in widgetClick by comparing the hint text: the top-up hint opens
 * DividTimePayActivity with a deposit order, and the refund hint asks for confirmation, then posts
 * BAIL_REFUND and reloads. A BailChargeEvent from EventBus updates rechargeAllowed and
 * chargeMoney, which the next showBondState reads.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BailActivity extends BaseActivity {
    private TextView tvValue;
    private TextView tvBail;
    private TextView tvInfo;
    /**
     * Kept as the raw server string so the top-up order in widgetClick can reuse it unchanged.
     */
    private String needPay;
    private String bondPaymentType;
    private String paied;
    private Toolbar toolbar;
    private CommonDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bail;
    }

    /**
     * Created in initViews; loadBondInfo and requestRefund call show() on it, so initViews must
     * run before either.
     */
    private LoadingDialog loading;

    /**
     * Cleared when a BailChargeEvent reports success; while false, an online-paid account with
     * nothing paid gets no top-up hint.
     */
    private boolean rechargeAllowed = true;

    /**
     * Shown as the amount instead of the paid balance when an online-paid account has nothing paid
     * and no top-up is offered.
     */
    private String chargeMoney = "0.00";

    @Override
    public void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the activity exists.
        EventBus.getDefault().register(this);
        initLoading();
        bindViewsAndToolbar();
    }

    private void initLoading() {
        loading = new LoadingDialog(BailActivity.this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the balance after coming back from the payment or
        // orders screens.
        loadBondInfo();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetches the deposit state with no parameters; only a fully numeric reply reaches
     * showBondState, and every other outcome just dismisses the loading dialog and may toast.
     */
    private void loadBondInfo() {
        loading.show();
        NetHelper.send(this, ApiUrls.BAIL_INFO, null, new NoOpCallback() {

            @Override
            public void onResponse(String response) {
                loading.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    paied = json.optString("paied");
                    needPay = json.optString("needPay");
                    bondPaymentType = json.optString("bondPaymentType");

                    // -1 marks "not usable". Each value is parsed only if bondPaymentType is
                    // non-empty and the value itself is numeric, so a value that parses to exactly
                    // -1 counts as missing too.
                    double mPaied = -1.0;

                    if (!StringUtils2.isEmpty(bondPaymentType) && StringUtils2.isNumber(paied)) {
                        mPaied = StringUtils2.toDouble(paied);
                    }
                    double mNeedPay = -1.0;
                    if (!StringUtils2.isEmpty(bondPaymentType) && StringUtils2.isNumber(needPay)) {
                        mNeedPay = StringUtils2.toDouble(needPay);
                    }
                    int mBondPaymentType = -1;
                    if (!StringUtils2.isEmpty(bondPaymentType) && StringUtils2.isNumber(bondPaymentType)) {
                        Integer bondType = StringUtils2.toInteger(bondPaymentType);
                        mBondPaymentType = bondType == null ? -1 : bondType;
                    }
                    // Example: paied "0", needPay "500", bondPaymentType "1" give 0.0, 500.0 and
                    // 1, so the state is shown; if any field is blank or not a number, the server
                    // error toast appears.
                    if (mPaied != -1.0 && mNeedPay != -1.0 && mBondPaymentType != -1) {
                        showBondState(mPaied, mNeedPay, mBondPaymentType);
                    } else {
                        ToastUtil.show(getApplicationContext(), getString(R.string.server_error));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the loading dialog is already gone and
                    // the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseWithCookie(String status, String msg) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), msg);
            }

            @Override
            public void onError(VolleyError error) {
                loading.dismiss();
            }

        });
    }


    /**
     * The amount is set first with an empty hint and no click listener, so a hint from an earlier
     * load never stays active. Type 1 makes tvValue a tappable hint; type 0 only sets the info
     * line; other types, and a negative balance, stop after showing the amount. Example: type 1,
     * paied 0, needPay 500, rechargeAllowed true gives the add_more_money hint and
     * ONLINE_PAY_RECHARGE; with rechargeAllowed false, chargeMoney is shown instead, the info line
     * is cleared and no action is set.
     */
    public void showBondState(double paied, double needPay, int currentPayType) {
        String paiedStr = StringUtils2.formatAmount(paied);
        setAmountAndHint(paiedStr, "");
        tvValue.setOnClickListener(null);
        BondAction bondAction = null;
        if (1 == currentPayType) {
            if (paied == 0) {
                if (needPay > 0 && rechargeAllowed) {
                    setAmountAndHint(paiedStr, getString(R.string.add_more_money));
                    // The activity is the listener; widgetClick then chooses what to do by
                    // matching this hint text.
                    tvValue.setOnClickListener(this);
                    bondAction = BondAction.ONLINE_PAY_RECHARGE;
                } else {
                    setAmountAndHint(chargeMoney, "");
                    tvInfo.setText("");
                    return;
                }
            } else if (paied > 0) {
                setAmountAndHint(paiedStr, getString(R.string.refund));
                tvValue.setOnClickListener(this);
                bondAction = BondAction.ONLINE_PAY_REFUND;
            } else {
                return;
            }
        } else if (0 == currentPayType) {
            // Offline-paid deposits get no tappable hint, only the shop recharge or refund text
            // from showBondAction.
            if (paied == 0) {
                bondAction = BondAction.OFFLINE_PAY_RECHARGE;
            } else if (paied > 0) {
                bondAction = BondAction.OFFLINE_PAY_REFUND;
            } else {
                return;
            }
        } else {
            return;
        }
        showBondAction(bondAction);
    }

    private enum BondAction {
        OFFLINE_PAY_RECHARGE, OFFLINE_PAY_REFUND, ONLINE_PAY_RECHARGE, ONLINE_PAY_REFUND
    }

    /**
     * Maps each action to its info string; -1 means no match, and in that case the info line keeps
     * its old text.
     */
    public void showBondAction(BondAction action) {
        int info = -1;
        switch (action) {
            case OFFLINE_PAY_RECHARGE:
                info = R.string.bond_shop_recharge;
                break;
            case OFFLINE_PAY_REFUND:
                info = R.string.bond_shop_refund;
                break;
            case ONLINE_PAY_RECHARGE:
                info = R.string.bond_app_recharge;
                break;
            case ONLINE_PAY_REFUND:
                info = R.string.bond_app_refund;
                break;
        }
        if (-1 != info) {
            tvInfo.setText(info);
        }
    }

    /**
     * The first argument is the amount without a currency sign; the yuan sign is added here. The
     * second becomes the hint in tvValue, and an empty string hides it.
     */
    private void setAmountAndHint(String paiedStr, String string) {
        tvBail.setText("￥" + paiedStr);
        tvValue.setText(string);
    }

    private void bindViewsAndToolbar() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackToolbar(this, toolbar, R.string.bail);
        tvValue = (TextView) findView(R.id.tv_value);
        tvBail = (TextView) findView(R.id.tv_bail);
        tvInfo = (TextView) findView(R.id.tv_info);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_value: {
                // The action depends on the visible text, so this must match exactly the strings
                // set in showBondState.
                String word = tvValue.getText().toString();
                if (word.equals(getString(R.string.add_more_money))) {
                    DividOrderBean order = new DividOrderBean();
                    // Deposit top-up order: type 8, with needPay used for both the amount due and
                    // the order amount, passed as JSON under the "order" extra.
                    order.orderType = 8;
                    order.needPay = needPay;
                    order.orderAmount = order.needPay;
                    Bundle bundle = new Bundle();
                    bundle.putString("order", JsonUtil.toJson(order));
                    Intent it = new Intent();
                    it.putExtras(bundle);
                    it.setClass(this, DividTimePayActivity.class);
                    startActivity(it);
                } else if (word.equals(getString(R.string.refund))) {
                    // The right button confirms the refund; the left one only closes the dialog.
                    dialog = new CommonDialog(this, true);
                    String title = getString(R.string.notice);
                    String content = getString(R.string.content2);
                    String cancel = getString(R.string.cancel1);
                    String comfirm = getString(R.string.comfirm);
                    dialog.setContent(title, content, cancel, comfirm
                            , new CommonDialog.LeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.dismiss();
                                }
                            }, new CommonDialog.RightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialog.dismiss();
                                    requestRefund();
                                }
                            });
                    dialog.show();

                }
                break;
            }
        }
    }

    /**
     * Requests a refund with no parameters. On success it reloads the balance and shows the
     * company contact. On failure it shows the server message, either as a toast or as a dialog
     * that links to the orders list.
     */
    private void requestRefund() {
        loading.show();
        NetHelper.send(this, ApiUrls.BAIL_REFUND, null, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.log(">>>>>>>", response);
                loading.dismiss();
                loadBondInfo();
                // Empty cancel label and a null right listener give this notice a single button.
                dialog = new CommonDialog(BailActivity.this, true);
                String title = getString(R.string.notice);
                String content = getString(R.string.content1) + CompanyContactPresenter.getInstance(BailActivity.this).getCompanyInfo2().getCompanyContact();
                String cancel = "";
                String comfirm = getString(R.string.comfirm);
                dialog.setContent(title, content, cancel, comfirm, new CommonDialog.LeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.dismiss();
                            }
                        }
                        , null);
                dialog.show();
            }

            @Override
            public void onResponseWithCookie(String status, String msg) {

                loading.dismiss();
                // For this status the left ("check") button opens OrdersManageActivity with the
                // "bail" flag set to true; the right button only dismisses.
                if (status.equals("ec00061")) {
                    dialog = new CommonDialog(BailActivity.this, true);
                    String title = getString(R.string.notice);
                    String cancel = getString(R.string.check);
                    String comfirm = getString(R.string.comfirm);
                    dialog.setContent(title, msg, cancel, comfirm, new CommonDialog.LeftClickListener() {
                                @Override
                                public void onLeftClick() {
                                    dialog.dismiss();
                                    Intent intent = new Intent(BailActivity.this, OrdersManageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("bail", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                            , new CommonDialog.RightClickListener() {
                                @Override
                                public void onRightClick() {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else if (status.equals("ec00064")) {
                    ToastUtil.show(getApplicationContext(), msg);
                } else {
                    ToastUtil.show(getApplicationContext(), msg);
                }

            }

        });
    }


    /**
     * Delivered on the main thread by EventBus. A successful charge turns off the top-up hint and
     * records the charged amount to display; the change shows on the next loadBondInfo, such as at
     * the next onResume.
     */
    public void onEventMainThread(BailChargeEvent event) {
        rechargeAllowed = !event.isSuccess;
        chargeMoney = event.chargeMoney;
    }
}
