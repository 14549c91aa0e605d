/*
 * Sets out the calls between the personal-center view and its presenter. The presenter drives the
 * view's loading, login-state, toast, error and credit-result display, and the view asks the
 * presenter to log out, authorize credit or reload user info.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;

import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.mvpbase.MvpPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpView;

public interface MimeContract {

    interface View2 extends MvpView<Presenter> {
        void showLoading();

        void showUserInfo(UserBean bean);

        void showToast(String message);

        void showConfirmDialog(String errorCode, String errorMessage);

        void showZhiMaResult(String score, String scoreLine, String msg, boolean isSuccess);

        void setLoginState(boolean isLogin);

        void hideLoading();

        void goHome();

        /**
         * Gives the presenter an Activity from which to start the SDK authorization.
         */
        Activity getHostActivity();
    }

    interface Presenter extends MvpPresenter {

        void logout();

        void authorizeZhiMa(String phone);

        void loadUserInfo();
    }
}
