// Stand-in for later support-v4's FragmentManager.getFragments(), which r7's FragmentManager (served, so not shadowed) lacks: r7's own list of active fragments.
package android.support.v4.app;

import java.util.List;

public class FragmentManagerCompat {

    /** The manager's active fragments in the order they were added (a removed one leaves null); null before any. */
    public static List<Fragment> getFragments(FragmentManager fragmentManager) {
        return ((FragmentManagerImpl) fragmentManager).mActive;
    }
}
