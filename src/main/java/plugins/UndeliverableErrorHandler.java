package plugins;

/**
 * Where errors go that no Observer can take any more, and the hook every scheduled task passes.
 */
public final class UndeliverableErrorHandler {

    private UndeliverableErrorHandler() {
    }

    /** Hands the error to the current thread's uncaught-exception handler. */
    public static void onError(Throwable error) {
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }

    public static void handle(Throwable error) {
        onError(error);
    }

    /** The task to schedule; no hook wraps it. */
    public static Runnable onSchedule(Runnable run) {
        return run;
    }
}
