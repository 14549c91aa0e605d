// Stand-in for Baidu Mobile Statistics' StatService (an analytics service; not rebuilt): records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
