/*
 * Hands each DownloadTask to a BackgroundTaskQueue and lets a task be canceled before or after it
 * starts. A canceled task still waiting is recognised when its turn comes and skipped, its cancel
 * marker removed; one already running only sees its cancel flag, which DownloadTask checks while
 * saving.
 */
package mobi.alriro.sysdownloader;

import utils.BackgroundTaskQueue;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadQueue {
    private final int maxConcurrentDownloads;
    private final Queue<DownloadTask> cancelTasks = new ConcurrentLinkedQueue<>();
    private int runningTasks;
    private boolean isExecuting;
    private BackgroundTaskQueue disposeTack;

    public DownloadQueue(int maxConcurrentDownloads) {
        this.maxConcurrentDownloads = maxConcurrentDownloads;
        this.runningTasks = 0;
        this.isExecuting = false;
        disposeTack = new BackgroundTaskQueue();
    }

    public synchronized void addTask(DownloadTask task) {
        disposeTack.execute(() -> {
            // Canceled before its turn: the marker is consumed and run() is never called.
            if (cancelTasks.contains(task)) {
                cancelTasks.remove(task);
            } else task.run();
        });
    }

    public void cancelTask(DownloadTask task) {
        cancelTasks.add(task);
        task.setCanceled(true);
    }
}
