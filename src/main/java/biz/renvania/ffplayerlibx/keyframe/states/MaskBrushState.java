/*
 * Keyframe state for a mask brush: blur radius, mosaic pixel size and brush zoom, all floats. The
 * field initializers and createDefaultSate use the same values (6, 0.01 and 1), so even a new
 * instance from createPlaySate starts at those numbers. onUpdateAnimTime copies or linearly blends
 * the three values into the inherited animState. clone copies them before passing the timestamp to
 * iniState.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class MaskBrushState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * 蒙版模糊半径
     */
    private float blurRadius = 6;

    /**
     * 马赛克像素大小
     */
    private float pixelSize = 0.01f;

    /**
     * 画笔缩放尺寸
     */
    private float zoomSize = 1f;

    @Override
    protected KeyframeState createDefaultSate() {
        MaskBrushState defState = new MaskBrushState();
        defState.blurRadius = 6.0f;
        defState.pixelSize = 0.01f;
        defState.zoomSize = 1.0f;
        return defState;
    }

    @Override
    protected KeyframeState createPlaySate() {
        MaskBrushState brushState = new MaskBrushState();
        return brushState;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    public float getZoomSize() {
        return zoomSize;
    }

    @Override
    protected void onUpdateAnimTime(long currentTime) {
        if (animState == null) {
            return;
        }
        MaskBrushState playState = (MaskBrushState) animState;
        // Without a later target of this type the brush values are copied unchanged. The timestamp
        // test also keeps the divisor of factor positive.
        if (toState == null || !(toState instanceof MaskBrushState)
                || keyTimestamp >= toState.getKeyTimestamp()) {
            // 设置同步状态
            playState.blurRadius = this.blurRadius;
            playState.pixelSize = this.pixelSize;
            playState.zoomSize = this.zoomSize;
            return;
        }
        // 目标的关键帧
        MaskBrushState toControlKeyframe = (MaskBrushState) toState;
        // 动画播放的进度比例
        float factor = (float) (currentTime - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);

        // Float fields are blended without truncation, so blur 6 toward 10 at factor 0.5 gives
        // exactly 8.
        playState.blurRadius = blurRadius + factor * (toControlKeyframe.blurRadius - blurRadius);

        playState.pixelSize = pixelSize + factor * (toControlKeyframe.pixelSize - pixelSize);

        playState.zoomSize = zoomSize + factor * (toControlKeyframe.zoomSize - zoomSize);
    }

    @Override
    protected void onUpdateToState() {

    }

    /**
     * 设置模糊半径
     *
     * @param blurRadius
     */
    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    /**
     * 设置马赛克像素
     *
     * @param pixelSize
     */
    public void setPixelSize(float pixelSize) {
        this.pixelSize = pixelSize;
    }

    /**
     * 设置画笔尺寸
     *
     * @param zoomSize
     */
    public void setZoomSize(float zoomSize) {
        this.zoomSize = zoomSize;
    }

    /**
     * 克隆对象
     *
     * @return
     */
    @Override
    protected KeyframeState clone() {
        // The copy gets this keyframe's three values, and then this keyframe's timestamp goes to
        // iniState.
        MaskBrushState returnState = new MaskBrushState();
        returnState.blurRadius = blurRadius;
        returnState.pixelSize = pixelSize;
        returnState.zoomSize = zoomSize;
        returnState.iniState(keyTimestamp);
        return returnState;

    }
}
