/*
 * Defines the contract between the protocol screen and its presenter: the view shows loading,
 * protocol HTML, toasts and a registered-phone prompt and opens registration, while the presenter
 * handles agreement.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.os.Bundle;

import cn.zaldarix.app.manager.mvpbase.MvpPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpView;

public interface ProtocolContract {
    interface View2 extends MvpView<Presenter> {

        void showLoading();

        void hideLoading();

        void showProtocol(String content);

        void showToast(String message);

        void showPhone(String phone);

        void jumpToIdRegister(Bundle extras);
    }

    interface Presenter extends MvpPresenter {

        void register();

        boolean isButtonVisible();
    }
}
