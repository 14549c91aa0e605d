package cn.zaldarix.app.manager.mvpbase;

/**
 * A presenter of the MVP screens; it drives its MvpView.
 */
public interface MvpPresenter {

    /** The screen is showing again. */
    default void onResume() {
    }

    /** The view goes away; the presenter lets go of it. */
    default void detachView() {
    }
}
