/*
 * Builds the main-thread scheduler from a factory and returns it unchanged on every lookup, since
 * no hook ever replaces it.
 */
package app.scheduler.hooks;

import java.util.concurrent.Callable;

import reactive.Scheduler;

/**
 * Where the main-thread scheduler is made and looked up; no hook replaces it.
 */
public final class MainSchedulerHooks {

    private MainSchedulerHooks() {
    }

    /**
     * Calls the factory once. A null result becomes a NullPointerException, runtime exceptions
     * pass through as they are, and checked ones are wrapped in IllegalStateException.
     */
    public static Scheduler initMainScheduler(Callable<Scheduler> scheduler) {
        try {
            Scheduler result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Scheduler onMainScheduler(Scheduler scheduler) {
        return scheduler;
    }
}
