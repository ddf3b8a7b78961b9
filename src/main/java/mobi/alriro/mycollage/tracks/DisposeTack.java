/*
 * Runs submitted tasks one at a time on a single background thread, and each worker run keeps
 * draining a wait queue. execute starts a run when the worker is idle and otherwise only queues
 * the task. The worker clears isExecution under the lock at the moment it finds the queue empty,
 * so any task queued before that still runs.
 */
package mobi.alriro.mycollage.tracks;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 资源管理任务类
 *
 */

public class DisposeTack implements Executor {
    private final Queue<Runnable>   waitQueue       = new LinkedBlockingQueue<>();
    private final Executor          disposeExecutor = Executors.newSingleThreadExecutor();
    /**
     * True from when a task is accepted until the worker finds nothing left to run.
     */
    private boolean                 isExecution;

    @Override
    public void execute(Runnable command) {
        synchronized (this) {
            if (!isExecution) {
                isExecution = true;
            } else {
                waitQueue.add(command);
                return;
            }
        }
        disposeExecutor.execute(() -> {
            if (command != null) {
                command.run();
            }
            while (true) {
                Runnable runnable;
                synchronized (DisposeTack.this) {
                    runnable = waitQueue.poll();
                    if (runnable == null) {
                        isExecution = false;
                        break;
                    }
                }
                runnable.run();
            }
        });
    }

    /**
     * Unlike execute, this drops its task whenever a run is in progress and never queues it.
     */
    public void weakExecute(Runnable command) {
        if (!isExecution) {
            isExecution = true;
        } else {
            return;
        }
        disposeExecutor.execute(() -> {
            if (command != null) {
                command.run();
            }
            isExecution = false;
        });
    }
}
