package cn.zaldarix.app.manager.mvpbase;

/**
 * A view of the MVP screens; its presenter hands itself over when it is built.
 */
public interface MvpView<P> {

    /**
     * Called when the presenter is built, before the fragment's views are created.
     */
    void setPresenter(P presenter);
}
