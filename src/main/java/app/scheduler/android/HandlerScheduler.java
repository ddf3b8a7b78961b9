/*
 * Runs work on an Android Handler's thread as a Scheduler. Both scheduleDirect and each
 * HandlerWorker pass the task through RxJavaPlugins.onSchedule and wrap it in a ScheduledRunnable,
 * which is cancelled by removing it from the handler. Workers tag their messages with themselves,
 * so dispose can drop all of a worker's pending tasks at once. A failing task is reported to
 * RxJavaPlugins and then to the running thread's uncaught-exception handler.
 */
package app.scheduler.android;

import android.os.Handler;
import android.os.Message;

import core.Disposable;
import app.dispose.Disposables;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import reactive.Scheduler;

final class HandlerScheduler extends Scheduler {
    private final Handler handler;


    HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Worker createWorker() {
        return new HandlerWorker(handler);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) throw new NullPointerException("run == null");
        if (unit == null) throw new NullPointerException("unit == null");

        run = RxJavaPlugins.onSchedule(run);

        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // A negative delay is clamped to zero, e.g. -5 seconds becomes 0 ms and the task runs as
        // soon as the handler's queue reaches it.
        handler.postDelayed(scheduled, Math.max(0L, unit.toMillis(delay)));
        return scheduled;
    }

    private static final class HandlerWorker extends Scheduler.Worker {
        private final Handler handler;

        private volatile boolean disposed;

        HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable schedule(Runnable run, long delay,
                                   TimeUnit unit) {
            if (run == null) throw new NullPointerException("run == null");
            if (unit == null) throw new NullPointerException("unit == null");

            // A disposed worker posts nothing and hands back an already-disposed Disposable.
            if (disposed) {
                return Disposables.disposed();
            }

            run = RxJavaPlugins.onSchedule(run);

            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
            Message message = Message.obtain(handler, scheduled);
            // The worker itself is the message token, so removeCallbacksAndMessages(this) in
            // dispose matches every message this worker sent.
            message.obj = this; // Used as token for batch disposal of this worker's runnables.

            handler.sendMessageDelayed(message, Math.max(0L, unit.toMillis(delay)));

            // Checked again after sending because dispose may run on another thread between the
            // first check and the send; the just-posted task is then removed so it never runs.
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return Disposables.disposed();
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            disposed = true;
            // Removes every pending message whose obj is this worker, that is, all tasks this
            // worker queued that have not yet started.
            handler.removeCallbacksAndMessages(this /* token */);
        }
    }

    private static final class ScheduledRunnable implements Runnable, Disposable {
        private final Handler handler;
        private final Runnable runnable;

        private volatile boolean disposed;

        ScheduledRunnable(Handler handler, Runnable runnable) {
            this.handler = handler;
            this.runnable = runnable;
        }

        @Override
        public void dispose() {
            disposed = true;
            handler.removeCallbacks(this);
        }


        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                // The failure is wrapped, reported to RxJavaPlugins, then passed to the current
                // thread's uncaught-exception handler, so it is not silently swallowed.
                IllegalStateException ex = new IllegalStateException(
                        "Fatal Exception thrown on Scheduler.", t);
                RxJavaPlugins.onError(ex);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
            }
        }
    }
}
