/*
 * Eagerly created singleton that owns a single-thread executor for one-off tasks and a
 * single-thread scheduled executor, plus a list of weak references to scheduled futures. execute
 * runs tasks one at a time on the single worker and replaces that executor if it was shut down, so
 * tasks submitted after shutdownAll still run. shutdownAll cancels live futures, shuts both
 * executors down and waits for each. shutdownExecutor is a standalone helper that shuts down any
 * given executor, gracefully first and then by force.
 */
package cn.jiguang.cache;

import cn.jiguang.log.JLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ExecutorManager {

	private ExecutorManager() {
		futures = new ArrayList<WeakReference<ScheduledFuture<?>>>();
		es = Executors.newSingleThreadExecutor();
		ses = Executors.newSingleThreadScheduledExecutor();
		// Seconds; shutdownAll waits up to this long for each executor in turn, so up to 10
		// seconds in total.
		timeout = 5;
	}

	private static ExecutorManager instance = new ExecutorManager();

	public static ExecutorManager getInstance() {
		return instance;
	}

	private ArrayList<WeakReference<ScheduledFuture<?>>> futures;

	private ExecutorService es;
	private ScheduledExecutorService ses;

	private long timeout;

	/**
	 * Blocks for at most about 200 ms: 100 ms after shutdown, then shutdownNow and another 100 ms.
	 * On interruption it forces shutdown and restores the thread's interrupt flag.
	 */
	public static void shutdownExecutor(ExecutorService executor){
		JLogger.verbose(strings[0], strings[7]);
		if(executor==null){
			JLogger.warnAlways(strings[0], strings[4]);
			return ;
		}
		executor.shutdown();
		try{
			if(!executor.awaitTermination(100, TimeUnit.MILLISECONDS)){
				executor.shutdownNow();
				if(!executor.awaitTermination(100, TimeUnit.MILLISECONDS))
					JLogger.verbose(strings[0], strings[3]);
			}
		}catch(InterruptedException ie){
			executor.shutdownNow();
			JLogger.verbose(strings[0], strings[5]);
			Thread.currentThread().interrupt();
		}
		JLogger.verbose(strings[0], strings[6]);
	}

	public final void execute(final Runnable task) {

		if(es.isShutdown()) {
			es = Executors.newSingleThreadExecutor();
		}
		try {
			es.execute(task);
		} catch(RejectedExecutionException e) {
			JLogger.error(strings[0], strings[1] + e);
		}
	}

	public final void shutdownAll() {
		try {
			// cancel(false) lets a running task finish; references whose future was already
			// collected are skipped.
			for (WeakReference<ScheduledFuture<?>> sfHolder : futures) {
				ScheduledFuture<?> sf = sfHolder.get();
				if (sf != null) {
					sf.cancel(false);
				}
			}
			futures.clear();
			if (!es.isShutdown()) {
				es.shutdown();
			}
			if (!ses.isShutdown()) {
				ses.shutdown();
			}

			es.awaitTermination(timeout, TimeUnit.SECONDS);
			ses.awaitTermination(timeout, TimeUnit.SECONDS);

		} catch (Exception e) {
			JLogger.warn(strings[0], strings[2] + e.getMessage());
		}
	}

	private static final String[] strings;
	// Decodes the string table: each char is XORed with a key chosen by its index modulo 5
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", ""
		};
		String[] stringsTmp = new String[8];
		for(int n=0; n<8; n++){
			char[] charArray = encoded[n].toCharArray();
			int t = charArray.length;
			int m = 0;
			do {
				int key;
				switch(m % 5){
					case 0: key = 80; break;
					case 1: key = 125; break;
					case 2: key = 126; break;
					case 3: key = 7; break;
					default: key = 96; break;
				}
				charArray[m] = (char)(charArray[m] ^ key);
				m++;
			} while(m < t);
			stringsTmp[n] = new String(charArray).intern();
		}
		strings = stringsTmp;
	}
}
