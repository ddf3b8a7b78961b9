/*
 * Lazily builds one shared pool through a holder class on the first getInstance call.
 */
package mobi.alriro.ffplayerlib.resource;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The one executor that the online materials download on.
 */
public class DownloadThreadPoolExecutor {

    private static class Holder {
        /**
         * Three threads as both core and maximum; extra tasks wait in an unbounded queue.
         */
        private static final ThreadPoolExecutor INSTANCE = new ThreadPoolExecutor(3, 3, 30L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public static ThreadPoolExecutor getInstance() {
        return Holder.INSTANCE;
    }
}
