/*
 * Keyframe state holding one alpha value. onUpdateAnimTime blends alpha toward a later toState of
 * the same type, and otherwise copies it into the inherited animState. Both the default state and
 * the play state start at 1.0, while the no-argument constructor leaves alpha at 0.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class PIPState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    float alpha;

    /**
     * 获取透明度初始状态
     *
     * @return
     */
    @Override
    protected KeyframeState createDefaultSate() {
        return new PIPState(1.0f);
    }

    @Override
    protected KeyframeState createPlaySate() {
        return new PIPState(1.0f);
    }

    public float getAlpha() {
        return alpha;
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
        PIPState playState = (PIPState) animState;
        if (toState == null || !(toState instanceof PIPState)
                || keyTimestamp >= toState.getKeyTimestamp()) {
            // 设置同步状态
            playState.alpha = this.alpha;
            return;
        }
        // 目标的关键帧
        PIPState toControlKeyframe = (PIPState) toState;
        // 动画播放的进度比例
        float factor = (float) (currentTime - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);

        // Alpha 1.0 toward 0.0 at factor 0.25 gives 0.75, and it is not truncated.
        playState.alpha = alpha + factor * (toControlKeyframe.alpha - alpha);


    }

    @Override
    protected void onUpdateToState() {

    }

    public PIPState() {
    }

    public PIPState(float alpha) {
        this.alpha = alpha;
    }

    @Override
    protected KeyframeState clone() {
        // The constructor carries alpha across, and then the timestamp goes to iniState.
        KeyframeState returnState = new PIPState(alpha);
        returnState.iniState(keyTimestamp);
        return returnState;
    }
}
