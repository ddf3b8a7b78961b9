/*
 * Lifecycle contract: prepare loads a resource, release frees it.
 */
package app.media.source;

public interface ResourceHandle {

    /**
     * 释放资源
     */
    void release();

    /**
     * 加载资源
     */
    void prepare();


}
