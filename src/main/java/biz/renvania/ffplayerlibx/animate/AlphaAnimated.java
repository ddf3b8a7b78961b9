/*
 * Holds an alpha multiplier that starts at 1 and is reset to 1, and scales a base alpha by it; for
 * example, 0.8 with multiplier 0.5 gives 0.4.
 */
package biz.renvania.ffplayerlibx.animate;

/**
 * 透明度效果数据
 */
public class AlphaAnimated implements AnimatedValue {

    private float alphaAnimate = 1f;

    public float getAnimatedAlpha(float originalAlpha) {
        return originalAlpha * alphaAnimate;
    }

    @Override
    public void resetAnimateValues() {
        alphaAnimate = 1f;
    }

    public void setAlphaAnimate(float alphaAnimate) {
        this.alphaAnimate = alphaAnimate;
    }
}
