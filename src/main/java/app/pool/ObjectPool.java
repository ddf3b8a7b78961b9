package app.pool;

/**
 * 池子接口类，这里是 实例池
 */
public interface ObjectPool {

    /**
     * 返回实例的类
     */
    public Class getItemClass();

    /**
     * 返回单个实例
     */
    public Object get();

    /**
     * 返回大小
     */
    public int getSize();

    /**
     * 回收实例
     */
    public void recycle();

}
