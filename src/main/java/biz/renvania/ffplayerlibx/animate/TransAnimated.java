/*
 * Holds transform offsets layered on a material's base transform: translation and rotation are
 * added, scale multiplies, and a reset returns all of them to identity (0 offset, 0 rotation,
 * scale 1).
 */
package biz.renvania.ffplayerlibx.animate;

/**
 * 变换动画类
 */
public class TransAnimated implements AnimatedValue {

    private float xAnimate;
    private float yAnimate;
    private float scaleAnimate = 1;
    private float rotateAnimate;

    public float getAnimatedRotate(float rotate) {
        return rotate + rotateAnimate;
    }

    /**
     * Scales both axes by the same factor and modifies the caller's array in place, returning that
     * same array.
     */
    public float[] getAnimatedScale(float[] scale) {
        scale[0] *= scaleAnimate;
        scale[1] *= scaleAnimate;
        return scale;
    }

    /**
     * Adds the offsets into the caller's array in place, so the returned array is the one passed
     * in.
     */
    public float[] getAnimatedTranslate(float[] translate) {
        translate[0] += xAnimate;
        translate[1] += yAnimate;
        return translate;
    }

    /**
     * 设置动画值
     *
     * @param xAnimate X方向动画值
     */
    public void setXAnimate(float xAnimate) {
        this.xAnimate = xAnimate;
    }

    /**
     * 设置动画值
     *
     * @param yAnimate Y方向动画值
     */
    public void setYAnimate(float yAnimate) {
        this.yAnimate = yAnimate;
    }


    /**
     * 设置动画值
     *
     * @param scaleAnimate 缩放动画值
     */
    public void setScaleAnimate(float scaleAnimate) {
        this.scaleAnimate = scaleAnimate;
    }

    /**
     * 设置动画值
     *
     * @param rotateAnimate 旋转动画值
     */
    public void setRotateAnimate(float rotateAnimate) {
        this.rotateAnimate = rotateAnimate;
    }

    @Override
    public void resetAnimateValues() {
        xAnimate = 0;
        yAnimate = 0;
        scaleAnimate = 1;
        rotateAnimate = 0;
    }
}
