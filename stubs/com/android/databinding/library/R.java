// Stand-in for the databinding library AAR's R (aapt makes no R for its package in this build): its one id, the app's id of the same name.
package com.android.databinding.library;

public final class R {
    public static final class id {
        public static int dataBinding = cn.zaldarix.app.R.id.dataBinding;
    }
}
