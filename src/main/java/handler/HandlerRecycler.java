package handler;

import android.os.Handler;

/**
 * Releases a handler that a layout kept: its pending callbacks and messages are dropped.
 */
public class HandlerRecycler {
    public static void recycle(Object handler) {
        if (handler instanceof Handler) {
            ((Handler) handler).removeCallbacksAndMessages(null);
        }
    }
}
