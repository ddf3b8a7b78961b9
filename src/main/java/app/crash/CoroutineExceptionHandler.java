package app.crash;

import kotlin.coroutines.CoroutineContext;

/**
 * Handles an exception that a coroutine did not catch. kotlinx.coroutines' own
 * CoroutineExceptionHandler can't take its place: there handleException may throw no checked
 * exceptions, and PreHandlerCrashReporter's does.
 */
public interface CoroutineExceptionHandler {

    /** The key the handler is kept under in a context. */
    CoroutineContext.Key KEY = new CoroutineContext.Key() {
    };

    void handleException(CoroutineContext context, Throwable throwable) throws Exception;
}
