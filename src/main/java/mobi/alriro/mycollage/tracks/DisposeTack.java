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
    /**
     * Commands run one after another on a single background thread. Commands that arrive during a
     * run are queued and drained by that same run.
     */
    private final Queue<Runnable>   waitQueue       = new LinkedBlockingQueue<>();
    private final Executor          disposeExecutor = Executors.newSingleThreadExecutor();
    private boolean                 isExecution;

    @Override
    public void execute(Runnable command) {
        if (!isExecution) {
            isExecution = true;
        } else {
            waitQueue.add(command);
            return;
        }
        disposeExecutor.execute(() -> {
            if (command != null) {
                command.run();
            }
            // The queue is drained before the flag is cleared.
            while (!waitQueue.isEmpty()) {
                Runnable runnable = waitQueue.poll();
                if (runnable != null) {
                    runnable.run();
                }
            }
            isExecution = false;
        });
    }

    /**
     * If anything is running, the command is dropped, not queued.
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
