/*
 * Keyframe state for a rectangular mask: its width, height, and separate X and Y scale factors.
 * onUpdateAnimTime copies these into the inherited animState or, with a later toState of the same
 * type, blends each one linearly by elapsed time. The defaults give an 800 by 800 rectangle at
 * scale 1. An instance from createPlaySate starts with zero size but scale 1 from the field
 * initializers.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class RectMaskState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * 矩形宽高
     */
    private float width, height;

    /**
     * 矩形缩放的比例
     */
    private float scaleDx = 1.0f, scaleDy = 1.0f;

    @Override
    protected KeyframeState createDefaultSate() {
        RectMaskState defState = new RectMaskState();
        defState.width = 800.0f;
        defState.height = 800.0f;
        defState.scaleDx = 1.0f;
        defState.scaleDy = 1.0f;
        return defState;
    }

    @Override
    protected KeyframeState createPlaySate() {
        RectMaskState maskState = new RectMaskState();
        return maskState;
    }

    public float getHeight() {
        return height;
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public float getWidth() {
        return width;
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
        RectMaskState playState = (RectMaskState) animState;
        // No later target of this type means a straight copy, and this test keeps the divisor of
        // factor positive.
        if (toState == null || !(toState instanceof RectMaskState) || keyTimestamp >= toState.getKeyTimestamp()) {
            playState.width = this.width;
            playState.height = this.height;
            playState.scaleDx=this.scaleDx;
            playState.scaleDy=this.scaleDy;
            return;
        }

        // 目标的关键帧
        RectMaskState toControlKeyframe = (RectMaskState) toState;
        // 动画播放的进度比例
        float factor = (float) (currentTime - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);

        // Width 800 toward 400 at factor 0.75 gives 500. The scales blend the same way, so 1.0
        // toward 2.0 at 0.5 gives 1.5.
        playState.width = width + factor * (toControlKeyframe.width - width);
        playState.height = height + factor * (toControlKeyframe.height - height);
        playState.scaleDx = scaleDx + factor * (toControlKeyframe.scaleDx - scaleDx);
        playState.scaleDy = scaleDy + factor * (toControlKeyframe.scaleDy - scaleDy);
    }

    @Override
    protected void onUpdateToState() {
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setScaleDx(float scaleDx) {
        this.scaleDx = scaleDx;
    }

    public void setScaleDy(float scaleDy) {
        this.scaleDy = scaleDy;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    protected KeyframeState clone() {
        // All four values are copied into a new instance before the timestamp is handed to
        // iniState.
        RectMaskState returnState = new RectMaskState();
        returnState.width = width;
        returnState.height = height;
        returnState.scaleDx = scaleDx;
        returnState.scaleDy = scaleDy;
        returnState.iniState(keyTimestamp);
        return returnState;
    }
}
