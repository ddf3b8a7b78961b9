/*
 * Wraps a kotlinx.coroutines Waiter for the channel; toString shows it as WaiterEB(...).
 */
package app.channel;

/**
 * 包装一个等待者
 */
final class Waiter {

    public final kotlinx.coroutines.Waiter continuation;

    public Waiter(kotlinx.coroutines.Waiter continuation) {
        this.continuation = continuation;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + continuation + ')';
    }
}
