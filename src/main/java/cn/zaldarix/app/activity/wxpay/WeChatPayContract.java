/*
 * Defines the MVP contract for WeChat payment. The view supplies order parameters and a WeChat API
 * instance and shows loading, errors and success, while the presenter starts payment and checks
 * pay or recharge results.
 */
package cn.zaldarix.app.activity.wxpay;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import cn.zaldarix.app.manager.mvpbase.MvpPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpView;

import java.util.Map;

public interface WeChatPayContract {

    interface View2 extends MvpView<WeChatPayContract.Presenter> {

        void showError(String message);

        void showLoading(String message);

        void hideLoading();

        void setPaySuccess(boolean success);

        Map<String, String> getOrderParams();

        IWXAPI createWxApi(String appId);
    }

    interface Presenter extends MvpPresenter {
        void startPay();

        void queryPayResult();

        void queryRechargeResult();
    }

}
