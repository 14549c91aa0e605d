/*
 * Defines the two sides of the balance recharge screen. The presenter loads recharge options,
 * tracks the chosen amount and runs payment. It drives the view through loading, toast, amount and
 * result callbacks. The view also reports back the amount and the available funds it holds, which
 * the presenter reads when it checks an order.
 */
package cn.zaldarix.app.activity.balance;

import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.manager.mvpbase.MvpPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpView;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

public interface BalanceContract {

    interface Presenter extends MvpPresenter {

        void queryBalance();

        void loadCoupons();

        void onRechargeTypeSelected(List<RechargeTypeBean> rechargeTypes, int position);

        //支付方式及金额
        void pay(int wechatpay, String money);
    }

    interface View2 extends MvpView<Presenter> {
        void showLoading();

        void hideLoading();

        void showToast(String msg);

        void showCoupon(CouponBean couponBean);

        void showMoney(String money);

        void showPayFailed();

        void showPaySuccess();

        void showChargeItem(String text);

        IWXAPI registerWeChat(String wechatAppId);

        void setAvailableFunds(String availableFunds);

        void startSnPay();

        String getMoney();

        String getOriginalMoney();
    }
}
