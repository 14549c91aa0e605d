/*
 * Runnable queued by startPage that runs PageTracker.startSession on the tracker's executor to
 * decide about a new session.
 */
package cn.jiguang.stats.page;

import android.content.Context;

final class StartPageTask implements Runnable {
	final PageTracker tracker;
	final Context context;

	StartPageTask(PageTracker tracker, Context context) {
		this.tracker = tracker;
		this.context = context;
	}

	@Override
	public final void run() {
		PageTracker.startSession(tracker, context);
	}
}
