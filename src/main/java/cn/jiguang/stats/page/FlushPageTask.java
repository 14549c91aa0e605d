/*
 * Runnable that runs PageTracker.saveRecords on the tracker's single-thread executor, so the
 * flushed page durations reach the cache off the caller's thread.
 */
package cn.jiguang.stats.page;

import android.content.Context;

final class FlushPageTask implements Runnable {
    final PageTracker tracker;
    final Context context;

    FlushPageTask(PageTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }
    @Override
    public final void run() {
        PageTracker.saveRecords(tracker, context);
    }
}
