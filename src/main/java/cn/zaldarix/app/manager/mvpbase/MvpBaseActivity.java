package cn.zaldarix.app.manager.mvpbase;

import android.os.Bundle;

import butterknife.ButterKnife;

import cn.zaldarix.app.manager.BaseActivity;

/**
 * A screen made of one MvpBaseFragment: after the layout is set it binds its views, builds the
 * fragment, puts it into the container and then builds the presenter, which attaches itself to
 * the fragment before the fragment's views are created.
 */
public abstract class MvpBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds after super.onCreate, because views can only be found once the layout is set.
        ButterKnife.bind(this);
        MvpBaseFragment fragment = createFragment();
        // A commit is not run at once, so the fragment's views do not exist yet when initPresenter
        // runs and the presenter can attach first.
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment)
                .commit();
        initPresenter();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy, while the activity is still being torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /** The fragment that makes up the screen. */
    protected abstract MvpBaseFragment createFragment();

    /** The id of the layout's view that holds the fragment. */
    protected abstract int getFragmentContainerId();

    /** Builds the presenter; the fragment exists by then. */
    protected void initPresenter() {
    }

    @Override
    public void initViews() {
    }

    public void initListeners() {
    }
}
