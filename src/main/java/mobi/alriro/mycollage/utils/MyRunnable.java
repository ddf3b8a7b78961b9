package mobi.alriro.mycollage.utils;

/**
 * 注意：此处的停止是业务逻辑层停止的，对于Runnable内部卡死或异常崩溃无法做有效的捕捉
 */
public interface MyRunnable extends Runnable {
    /**
     * 设置退出标记
     * @param isNeedExit 是否需要退出
     */
    void setExit(boolean isNeedExit);
}
