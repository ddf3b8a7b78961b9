package pool;

/**
 * Holds whether a poolable object is in its pool.
 */
public abstract class StateHolder {

  public abstract void setInPool(boolean inPool);
}
