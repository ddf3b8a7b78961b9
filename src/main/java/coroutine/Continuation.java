/*
 * Receives the result of a suspended computation, paired with that computation's coroutine
 * context.
 */
package coroutine;

import kotlin.coroutines.CoroutineContext;

public interface Continuation<T> {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
