package utils;

import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks one after another, in the order given, on a background thread of its own. The thread
 * ends after ten idle seconds and a new one starts with the next task.
 */
public class BackgroundTaskQueue {

    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "BackgroundTaskQueue");
                thread.setDaemon(true);
                return thread;
            });

    public BackgroundTaskQueue() {
        executor.allowCoreThreadTimeOut(true);
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void addTask(Runnable task) {
        execute(task);
    }

    public void submit(Runnable task) {
        execute(task);
    }

    public void executeRender(Runnable task) {
        execute(task);
    }

    public void runOnWorker(Runnable task) {
        execute(task);
    }
}
