package r4;

import kotlin.coroutines.CoroutineContext;

/**
 * Handles an exception that a coroutine did not catch. Unlike kotlinx.coroutines'
 * CoroutineExceptionHandler, handleException may throw checked exceptions, as
 * PreHandlerCrashReporter's does.
 */
public interface f0_2 {

    /** The key the handler is kept under in a context. */
    CoroutineContext.Key KEY = new CoroutineContext.Key() {
    };

    void handleException(CoroutineContext context, Throwable throwable) throws Exception;
}
