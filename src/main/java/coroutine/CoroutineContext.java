package coroutine;

/**
 * The setting a coroutine runs in: its dispatcher, its error handler and the like, each under a key.
 */
public interface CoroutineContext {
}
