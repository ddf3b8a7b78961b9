package app.scheduler.android;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import reactive.Scheduler;
import app.scheduler.hooks.MainSchedulerHooks;

/**
 * Returns {@link Scheduler} instances that are useful for working with Android.
 */
public abstract class MainThreadScheduler {

    /**
     * The hook gets a Callable, so MainThreadHolder (and its main-looper Handler) is created only
     * when that Callable is invoked.
     */
    private static final Scheduler MAIN_SCHEDULER = MainSchedulerHooks.initMainScheduler(
            new Callable<Scheduler>() {
                @Override
                public Scheduler call() {
                    return MainThreadHolder.mainScheduler;
                }
            });

    /**
     * A {@link Scheduler} which executes actions on the Android UI thread.
     */
    public static Scheduler getMainScheduler() {
        // Each call goes through onMainScheduler, so the hook can substitute another scheduler on
        // every lookup.
        return MainSchedulerHooks.onMainScheduler(MAIN_SCHEDULER);
    }

    /**
     * Class initialization of this holder builds the Handler once, on first access, with the JVM's
     * thread-safe class loading.
     */
    private abstract static class MainThreadHolder {
        static final Scheduler mainScheduler =
                new HandlerScheduler(new Handler(Looper.getMainLooper()));
    }
}
