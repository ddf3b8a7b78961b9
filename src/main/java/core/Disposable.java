package core;

/**
 * Something running or held that can be let go of: a subscription, a scheduled task.
 */
public interface Disposable {

    void dispose();
}
