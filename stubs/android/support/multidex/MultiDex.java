// Stand-in for the multidex library's MultiDex: install does nothing on this host, whose class path already holds every class (no secondary dex files).
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
