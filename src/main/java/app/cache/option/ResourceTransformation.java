package app.cache.option;

import android.content.Context;

import app.pool.ObjectPool;

/**
 * 对对象池里面的对象做转换
 * */
public interface ResourceTransformation extends Key {

    /**
     * Returns a transformed version of the resource.
     *
     * @param objectPool        The resource being transformed.
     * @param outWidth          The ideal width of the transformed resource.
     * @param outHeight         The ideal height of the transformed resource.
     */
    ObjectPool transform(Context context, ObjectPool objectPool, int outWidth, int outHeight);
}
