/*
 * Shares one process-wide bounded executor for Runnable and Callable tasks, created on the first
 * getInstance when the JVM initializes the holder class.
 */
package mobi.alriro.mycollage.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理
 */
public class ThreadPoolManager {
    private static class ThreadPoolManagerHolder
    {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance()
    {
        return ThreadPoolManagerHolder.INSTANCE;
    }

    private final ThreadPoolExecutor executor;

    public void executeTask(Runnable task)
    {
        executor.execute(task);
    }

    public Future<?> executeTask(Callable<?> task)
    {
        return executor.submit(task);
    }

    /**
     * Affects the whole process, since the instance is never rebuilt; afterwards CallerRunsPolicy
     * discards new tasks.
     */
    public void shutdown(){
        executor.shutdown();
    }

    private ThreadPoolManager()
    {
        // 此时线程池核心线程数=CPU数量，线程池，最大线程数=CPU数量+1，等待时间=500s，一般不用更改等待队列
        int cpuNums = Runtime.getRuntime().availableProcessors();
        // With 4 CPUs: 4 core threads, then up to 20 queued tasks, then a fifth thread; beyond
        // that the submitting thread runs the task itself. The fifth thread ends after 500 idle
        // seconds.
        executor = new ThreadPoolExecutor(cpuNums, cpuNums + 1, 500L,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20),
                new ThreadPoolExecutor.CallerRunsPolicy());
    }
}
