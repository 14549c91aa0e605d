package cn.zaldarix.app;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaSchedulersHook;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

/**
 * The host's RxJava schedulers (named by the system property that RxJava reads). RxJava's own
 * schedulers ask the system class loader for android.os.Build, which the Robolectric host cannot
 * initialise; these run the same timers and work on a plain pool of daemon threads.
 */
public class HostSchedulers extends RxJavaSchedulersHook {

    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(2, task -> {
        Thread t = new Thread(task, "rx-host");
        t.setDaemon(true);
        return t;
    });

    private final Scheduler scheduler = new Scheduler() {
        @Override
        public Worker createWorker() {
            final CompositeSubscription tasks = new CompositeSubscription();
            return new Worker() {
                @Override
                public Subscription schedule(Action0 action) {
                    return schedule(action, 0, TimeUnit.MILLISECONDS);
                }

                @Override
                public Subscription schedule(final Action0 action, long delay, TimeUnit unit) {
                    if (tasks.isUnsubscribed()) return Subscriptions.unsubscribed();
                    Future<?> f = POOL.schedule(() -> {
                        if (!tasks.isUnsubscribed()) action.call();
                    }, delay, unit);
                    Subscription s = Subscriptions.from(f);
                    tasks.add(s);
                    return s;
                }

                @Override
                public void unsubscribe() {
                    tasks.unsubscribe();
                }

                @Override
                public boolean isUnsubscribed() {
                    return tasks.isUnsubscribed();
                }
            };
        }
    };

    /** Names this hook to RxJava; call before the app first touches a scheduler. */
    public static void install() {
        System.setProperty("rxjava.plugin.RxJavaSchedulersHook.implementation", HostSchedulers.class.getName());
    }

    @Override
    public Scheduler getComputationScheduler() {
        return scheduler;
    }

    @Override
    public Scheduler getIOScheduler() {
        return scheduler;
    }

    @Override
    public Scheduler getNewThreadScheduler() {
        return scheduler;
    }
}
