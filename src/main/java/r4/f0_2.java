package r4;

import coroutine.CoroutineContext;

/**
 * Handles an exception that a coroutine did not catch.
 */
public interface f0_2 {

    /** The key the handler is kept under in a context. */
    Object D8 = new Object();

    void c(CoroutineContext context, Throwable throwable) throws Exception;
}
