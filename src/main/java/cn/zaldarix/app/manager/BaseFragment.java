package cn.zaldarix.app.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's plain fragments: it keeps the activity it is attached to.
 */
public class BaseFragment extends Fragment {

    /** The hosting activity from attach on. */
    protected Activity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Never cleared on detach, unlike getContext, so after detach it still points to the old
        // activity.
        hostActivity = activity;
    }

    /** The hosting activity as a Context, null while the fragment is detached. */
    public Context getContext() {
        return getActivity();
    }
}
