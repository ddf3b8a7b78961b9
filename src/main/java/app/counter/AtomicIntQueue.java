/*
 * An abstract queue backed by an AtomicInteger counter whose offer is final and always throws
 * UnsupportedOperationException.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicInteger;

import queue.ExtendedQueue;

public abstract class AtomicIntQueue extends AtomicInteger implements ExtendedQueue {
    private static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(Object e) {
        throw new UnsupportedOperationException("Should not be called");
    }

}
