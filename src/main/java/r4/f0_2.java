package r4;

import kotlin.coroutines.CoroutineContext;

/**
 * Handles an exception that a coroutine did not catch.
 */
public interface f0_2 {

    /** The key the handler is kept under in a context. */
    CoroutineContext.Key D8 = new CoroutineContext.Key() {
    };

    void c(CoroutineContext context, Throwable throwable) throws Exception;
}
