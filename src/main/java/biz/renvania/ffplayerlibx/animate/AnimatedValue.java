package biz.renvania.ffplayerlibx.animate;

/**
 *  具备动画值的对象
 */

public interface AnimatedValue {

    /**
     * 重置动画值
     */
    void resetAnimateValues();
}
