package biz.renvania.ffplayerlibx.animate;

/**
 * 动画支持
 */
public interface AnimateSupport {

    /**
     * 获取动画数据
     * @return 动画数据
     */
    AnimatedValue getAnimated();

}
