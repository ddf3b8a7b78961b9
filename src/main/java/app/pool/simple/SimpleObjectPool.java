package app.pool.simple;

import app.pool.ObjectPool;

/**
 * A pool of the one object it is given.
 */
public class SimpleObjectPool implements ObjectPool {

    protected final Object data;

    public SimpleObjectPool(Object data) {
        this.data = data;
    }

    @Override
    public Class getItemClass() {
        return data.getClass();
    }

    @Override
    public Object get() {
        return data;
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Nothing to give back: the object belongs to the caller.
    }
}
