package scheduler.trampoline;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Executes tasks on the caller's thread. When a worker is asked to schedule
 * a task while its thread is already draining the queue, the task is enqueued
 * and run by that thread after the current one, instead of recursively.
 * <p>This scheduler helps avoiding recursive calls
 * and at the same time executing other already-enqueued tasks
 * without having to complete the current processing.
 */
public final class TrampolineScheduler extends Scheduler {
    /**
     * Single shared instance, returned by getInstance; the constructor is package-private.
     */
    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    TrampolineScheduler() {
    }

    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Each call returns a new worker with its own queue and counters, so tasks on different
     * workers are never ordered against each other.
     */
    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    /**
     * Runs the task right away on the calling thread and returns EmptyDisposable.INSTANCE only
     * after it has finished.
     */
    @Override
    public Disposable scheduleDirect(Runnable run) {
        run.run();
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Blocks the calling thread for the whole delay. On interrupt the flag is set again, the
     * exception goes to RxJavaPlugins.onError, and run is never called.
     */
    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            unit.sleep(delay);
            run.run();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }

    static final class TrampolineWorker extends Scheduler.Worker implements Disposable {

        /**
         * Ordered by execTime, then by counter, so tasks with the same execTime run in the order
         * they were enqueued.
         */
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();

        private final AtomicInteger wip = new AtomicInteger();

        final AtomicInteger counter = new AtomicInteger();

        volatile boolean disposed;

        TrampolineWorker() {
        }

        @Override
        public Disposable schedule(Runnable run) {
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // A delay of 2 SECONDS adds 2000 to the now(MILLISECONDS) value.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);

            // Wrapped so the draining thread waits until execTime before it runs the task.
            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        Disposable enqueue(Runnable action, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            // The counter is taken before the add, so the entry already has its tie-break rank
            // when it becomes visible.
            TimedRunnable timedRunnable = new TimedRunnable(action, execTime, counter.incrementAndGet());
            queue.add(timedRunnable);

            // The first caller drains the queue; nested calls only enqueue.
            if (wip.getAndIncrement() == 0) {
                // missed is how many enqueue calls this loop still has to account for. If one
                // nested call raised wip to 2, the first empty poll leaves 1 and the loop polls
                // again; the next empty poll leaves 0 and the loop exits.
                int missed = 1;
                for (; ; ) {
                    if (disposed) {
                        // wip is left nonzero here, but every later enqueue returns early at the
                        // disposed check.
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    TimedRunnable polled = queue.poll();

                    if (polled == null) {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                    } else if (!polled.disposed) {
                        polled.runnable.run();
                    }
                }

            }

            // Reached only by calls that found wip nonzero; the draining call always returns
            // inside the loop.
            return Disposables.fromRunnable(new DisposeTask(timedRunnable));
        }

        @Override
        public void dispose() {
            disposed = true;
        }

        /**
         * Sets the flag before removing the entry, so an entry the loop has already polled is
         * still skipped.
         */
        final class DisposeTask implements Runnable {
            final TimedRunnable timedRunnable;

            DisposeTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                timedRunnable.disposed = true;
                queue.remove(timedRunnable);
            }
        }
    }

    static final class TimedRunnable implements Comparable<TimedRunnable> {

        final int count;
        final long execTime;
        final Runnable runnable;

        volatile boolean disposed;

        /**
         * execTime is a boxed Long and is unboxed on assignment, so null throws
         * NullPointerException.
         */
        TimedRunnable(Runnable runnable, Long execTime, int count) {
            this.runnable = runnable;
            this.execTime = execTime;
            this.count = count;
        }

        public int compareTo(TimedRunnable o) {
            int result = ObjectHelper.compare(execTime, o.execTime);
            if (result == 0) {
                return ObjectHelper.compare(count, o.count);
            }
            return result;
        }
    }

    /**
     * Sleeping happens on the draining thread, so a delayed task also holds back every task queued
     * after it on the same worker.
     */
    static final class SleepingRunnable implements Runnable {
        private final Runnable runnable;
        private final TrampolineWorker worker;
        private final long execTime;

        SleepingRunnable(Runnable runnable, TrampolineWorker w, long execTime) {
            this.runnable = runnable;
            this.worker = w;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            // disposed is checked both before and after the sleep, so a dispose during the wait
            // stops the run.
            if (worker.disposed) {
                return;
            }

            long now = worker.now(TimeUnit.MILLISECONDS);
            if (execTime > now) {
                long delay = execTime - now;
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();

                        RxJavaPlugins.onError(e);
                        return;
                    }
                }
            }

            if (worker.disposed) {
                return;
            }

            runnable.run();
        }
    }
}
