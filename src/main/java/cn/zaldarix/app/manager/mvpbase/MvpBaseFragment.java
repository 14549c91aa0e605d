package cn.zaldarix.app.manager.mvpbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The fragment of an MvpBaseActivity: it inflates getLayoutId(), then initView and initEvents
 * run; lazyLoad runs once, when the fragment is first both created and shown to the user.
 */
public abstract class MvpBaseFragment extends Fragment {

    /** The hosting screen, from attach on; both names are used by the fragments. */
    protected MvpBaseActivity hostActivity;
    /**
     * Holds the same object as hostActivity.
     */
    protected MvpBaseActivity activity;

    private boolean viewCreated;
    private boolean lazyLoaded;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not an MvpBaseActivity.
        this.hostActivity = (MvpBaseActivity) activity;
        this.activity = this.hostActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        initEvents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set after onCreateView has run initView, so lazyLoad always sees set-up views.
        viewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager may call this before the view exists; tryLazyLoad then waits for
        // onActivityCreated.
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // Outside a pager the hint stays at its default of true, so lazyLoad runs at
        // onActivityCreated.
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        // Resetting lazyLoaded makes lazyLoad run again when the view is rebuilt, such as after a
        // pager drops it.
        lazyLoaded = false;
        super.onDestroyView();
    }

    public Context getContext() {
        return getActivity();
    }

    protected abstract int getLayoutId();

    /** Sets up the inflated views. */
    protected void initView(View view, Bundle savedInstanceState) {
    }

    /** Wires the listeners, after initView. */
    protected void initEvents() {
    }

    /** Loads what the fragment shows, once it is on screen. */
    protected void lazyLoad() {
    }
}
