/*
 * Holds multipliers for a filter's mix amount and time, both 1 after a reset so that an unanimated
 * filter keeps its base values; the getters multiply a base value by them.
 */
package biz.renvania.ffplayerlibx.animate;

/**
 * filter滤镜动画类
 */
public class FilterAnimated implements AnimatedValue {

    private float mixAnimate = 1f;
    private float timeAnimate = 1f;


    public float getAnimatedMix(float mix) {
        return mix * mixAnimate;
    }

    public long getAnimatedTime(long time) {
        // The product is truncated, e.g. 1000 × 0.25 gives 250.
        return (long) (time * timeAnimate);
    }

    /**
     * 设置动画值
     *
     * @param mixAnimate mix动画值
     */
    public void setMixAnimate(float mixAnimate) {
        this.mixAnimate = mixAnimate;
    }

    /**
     * 设置动画值
     *
     * @param timeAnimate time动画值
     */
    public void setTimeAnimate(float timeAnimate) {
        this.timeAnimate = timeAnimate;
    }

    @Override
    public void resetAnimateValues() {
        mixAnimate = 1f;
        timeAnimate = 1f;
    }
}
