package app.cache.option;

import app.pool.ObjectPool;

/**
 * Turns a model (a file, a uri, ...) into a pool that holds what was loaded from it.
 */
public interface ModelDecoder<T> {

    ObjectPool decode(T model, int width, int height, Options options);

    boolean handles(T model, Options options);
}
