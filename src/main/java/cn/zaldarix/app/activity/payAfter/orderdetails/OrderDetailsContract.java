/*
 * Declares the two halves of the post-pay order details screen: a view that only renders results
 * and loading state, and a presenter that fetches data and decides what the view shows. The
 * presenter is handed to the view through setPresenter, which OrderDetailsView inherits from
 * MvpView, so each view is paired with one presenter.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.mvpbase.MvpPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpView;

import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface OrderDetailsContract {

    interface OrderDetailsView extends MvpView<OrderDetailsPresenter> {

        void showOrderDetail(OrderDetailBean bean);

        void showStationList(String json);

        /**
         * 评价理由
         * @param evaluates
         */
        void showEvaluateReasons(List<String> evaluates);

        /**
         * Takes an android View visibility constant; the presenter passes View.VISIBLE or
         * View.GONE.
         */
        void setCountdownVisibility(int visibility);

        void showCancelDenied();

        void showMessage(String msg);

        void onEvaluateSubmitted();

        void showLoading();

        void hideLoading();
    }

    interface OrderDetailsPresenter extends MvpPresenter {

        void loadOrderDetail(String orderId);

        void loadStationList(String stationCode);

        /**
         * previousStatus 0 only decides countdown visibility, 1 runs the cancel check, and any
         * other value has no visible effect.
         */
        void checkCancelTime(int previousStatus, String startTime, String orderId);

        void cancelOrder(OrderDetailBean bean, String content);
    }
}
