package coroutine;

/**
 * An element of a coroutine context, found under its key.
 */
public abstract class a_2 implements CoroutineContext {

    private final Object key;

    protected a_2(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return key;
    }
}
