package utils;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another, in the order given, on a background thread of its own.
 */
public class BackgroundTaskQueue {

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "BackgroundTaskQueue");
        thread.setDaemon(true);
        return thread;
    });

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
