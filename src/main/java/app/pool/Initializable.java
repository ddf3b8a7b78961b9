package app.pool;

/**
 * 池子-实例初始化接口
 */
public interface Initializable {

    /**
     * 实例初始化
     */
    void initialize();
}
