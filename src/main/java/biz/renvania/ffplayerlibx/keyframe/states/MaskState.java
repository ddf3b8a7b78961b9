/*
 * Keyframe state for a mask: its rotation angle, radius, line width, and the line's center point
 * as a two-element float array. onUpdateAnimTime copies or linearly blends all five numbers into
 * the inherited animState. It writes into that state's existing array rather than replacing it.
 * The defaults put the angle and radius at 0, the width at 1000 and the center at (0, 0), and
 * clone gives the copy its own array.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class MaskState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * 蒙版旋转角度
     */
    private float maskAngle;

    /**
     * 蒙版相对源视频的半径
     */
    private float maskRadius;

    /**
     * 蒙版的线条尺寸
     */
    private float lineWidth;

    /**
     * 蒙版线条中心的X,Y
     */
    private float[] lineCentPoint = new float[2];

    @Override
    protected KeyframeState createDefaultSate() {
        MaskState defState = new MaskState();
        defState.maskAngle = 0.f;
        defState.maskRadius = 0.f;
        defState.lineWidth = 1000f;
        defState.lineCentPoint = new float[2];
        return defState;
    }

    @Override
    protected KeyframeState createPlaySate() {
        MaskState maskState = new MaskState();
        return maskState;
    }

    /**
     * This returns the live array, so writing into it changes this keyframe.
     */
    public float[] getLineCentPoint() {
        return lineCentPoint;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    @Override
    protected void onUpdateAnimTime(long currentTime) {
        if (animState == null) {
            return;
        }
        MaskState playState = (MaskState) animState;
        // The fallback copies element by element into playState's own array, so animState does not
        // take on this keyframe's array.
        if (toState == null || !(toState instanceof MaskState)
                || keyTimestamp >= toState.getKeyTimestamp()) {
            // 设置同步状态
            playState.maskRadius = this.maskRadius;
            playState.maskAngle = this.maskAngle;
            playState.lineWidth = this.lineWidth;
            playState.lineCentPoint[0] = this.lineCentPoint[0];
            playState.lineCentPoint[1] = this.lineCentPoint[1];
            return;
        }
        // 目标的关键帧
        MaskState toControlKeyframe = (MaskState) toState;
        // 动画播放的进度比例
        float factor = (float) (currentTime - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);

        playState.maskRadius = maskRadius + factor * (toControlKeyframe.maskRadius - maskRadius);
        playState.maskAngle = maskAngle + factor * (toControlKeyframe.maskAngle - maskAngle);
        playState.lineWidth = lineWidth + factor * (toControlKeyframe.lineWidth - lineWidth);

        // The center moves on each axis separately: X 100 toward 300 at factor 0.5 gives 200.
        playState.lineCentPoint[0] = lineCentPoint[0] + factor * (toControlKeyframe.lineCentPoint[0] - lineCentPoint[0]);
        playState.lineCentPoint[1] = lineCentPoint[1] + factor * (toControlKeyframe.lineCentPoint[1] - lineCentPoint[1]);

    }

    @Override
    protected void onUpdateToState() {

    }

    /**
     * This stores the given array itself, not a copy, so later edits by the caller reach this
     * keyframe. A null or shorter array fails once the state is animated or cloned, since both
     * read indexes 0 and 1.
     */
    public void setLineCentPoint(float[] lineCentPoint) {
        this.lineCentPoint = lineCentPoint;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * 设置蒙版的旋转角度
     *
     * @param maskAngle
     */
    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
    }

    /**
     * 设置蒙版渐变半径
     *
     * @param maskRadius
     */
    public void setMaskRadius(float maskRadius) {
        this.maskRadius = maskRadius;
    }

    @Override
    protected KeyframeState clone() {
        MaskState returnState = new MaskState();
        returnState.maskRadius = maskRadius;
        returnState.maskAngle = maskAngle;
        returnState.lineWidth = lineWidth;
        // A new array keeps the clone's center separate from this keyframe's.
        returnState.lineCentPoint = new float[]{lineCentPoint[0], lineCentPoint[1]};
        returnState.iniState(keyTimestamp);
        return returnState;
    }
}
