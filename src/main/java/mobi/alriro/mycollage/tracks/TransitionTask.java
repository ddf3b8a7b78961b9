/*
 * Runs one task at a time on a single background thread; execute calls made while a task is queued
 * or running are dropped, and the flag clears once that task's run returns.
 */
package mobi.alriro.mycollage.tracks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TransitionTask {
    private Executor disposeExecutor = Executors.newSingleThreadExecutor();
    private volatile boolean isExecution;
    public synchronized void execute(final Runnable runnable) {
        if(!isExecution) {
            isExecution = true;
            disposeExecutor.execute(() -> {
                runnable.run();
                isExecution = false;
            });
        }
    }
}
