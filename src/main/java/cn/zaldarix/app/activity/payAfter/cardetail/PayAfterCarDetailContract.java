/*
 * Pairs two interfaces for the car detail screen. PayAfterCarDetailView is the side that
 * PayAfterCarDetailPresenterImpl implements; its methods start loading and order submission.
 * PayAfterCarDetailPresenter is the side passed in as the fragment; it holds the display, dialog
 * and navigation callbacks that the loader calls back into.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.app.Activity;
import android.os.Bundle;

import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.manager.mvpbase.MvpPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpView;

import java.util.Map;

public interface PayAfterCarDetailContract {
    interface PayAfterCarDetailView extends MvpPresenter {
        /**
         * Loads the car's fee detail for the given start and end values.
         */
        void showCarDetail(String carId, String startDate, String endDate);

        /**
         * Takes a station id and loads the return stations for it.
         */
        void showError(String station);

        /**
         * Submits an order, or sends the user to login when no login is stored.
         */
        void showLoading();
    }

    interface PayAfterCarDetailPresenter extends MvpView<PayAfterCarDetailView> {
        void showDetail(DividCarDetailBean2 bean);

        void showRetry(boolean isResign);

        void showCarDetail(DividCarDetailBean2 bean);

        void showStations(String response);

        void showComboInfo(DividCarDetailBean2.ComboInfo comboInfo);

        void setTitle(String status);

        void openActivity(int i, Class<?> activityClass, Bundle bundle);

        boolean isRentMode();

        void showAreaCaption(DividCarDetailBean2 bean);

        void navigateToLogin();

        void showProgress(String msg);

        Map<String, String> getOrderParams();

        void hideLoading();

        Activity getHostActivity();

        void onConfirmRestricted();

        void showError(String message);
    }
}
