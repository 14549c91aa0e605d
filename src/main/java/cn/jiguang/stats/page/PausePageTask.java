/*
 * Runnable queued by stopPage that runs PageTracker.saveRecords on the tracker's executor after a
 * page duration has been appended.
 */
package cn.jiguang.stats.page;

import android.content.Context;

final class PausePageTask implements Runnable {
    final PageTracker tracker;
    final Context context;

    PausePageTask(PageTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }
    @Override
    public final void run() {
        PageTracker.saveRecords(tracker, context);
    }
}
