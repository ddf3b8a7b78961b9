package reactive;

import java.util.concurrent.TimeUnit;

import core.Disposable;

/**
 * Runs tasks on the threads it stands for, through workers that keep the order of their tasks.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.MILLISECONDS);
    }

    /** Runs the task once on a worker of its own, which is let go of afterwards. */
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        Worker worker = createWorker();
        worker.schedule(() -> {
            try {
                run.run();
            } finally {
                worker.dispose();
            }
        }, delay, unit);
        return worker;
    }

    public abstract static class Worker implements Disposable {

        public Disposable schedule(Runnable run) {
            return schedule(run, 0L, TimeUnit.MILLISECONDS);
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);
    }
}
