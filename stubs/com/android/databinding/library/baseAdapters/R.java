// Stand-in for the databinding adapters AAR's R (aapt makes no R for its package in this build): the ids its adapters tag views with, the app's ids of the same names.
package com.android.databinding.library.baseAdapters;

public final class R {
    public static final class id {
        public static int onAttachStateChangeListener = cn.zaldarix.app.R.id.onAttachStateChangeListener;
        public static int onDateChanged = cn.zaldarix.app.R.id.onDateChanged;
        public static int textWatcher = cn.zaldarix.app.R.id.textWatcher;
    }
}
