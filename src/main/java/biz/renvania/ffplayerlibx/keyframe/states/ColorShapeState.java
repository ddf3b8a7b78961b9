/*
 * Keyframe state for a rectangle's border: its width, color and corner rounding, each an int.
 * onUpdateAnimTime either copies these three values into the inherited animState or, when a later
 * toState of the same type exists, blends them by elapsed time. The color is blended per ARGB
 * channel by colorShade. The defaults are a white border 10 wide with rounding 0, and clone copies
 * the three values before passing the timestamp to iniState.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.graphics.Color;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class ColorShapeState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * 矩形边框的宽度
     */
    private int borderWidth;

    /**
     * 矩形边框的颜色
     */
    private int borderColor;

    /**
     * 矩形边框的圆角程度
     */
    private int borderRound;

    /**
     * 设置渐变颜色值
     *
     * @param startColor
     * @param endColor
     * @param ratio
     * @return
     */
    private int colorShade(int startColor, int endColor, float ratio) {

        // Each of alpha, red, green and blue is mixed on its own and truncated, so red 0 toward
        // 255 at ratio 0.5 gives 127, not 128. A ratio of 0 returns startColor's channels and a
        // ratio of 1 returns endColor's.
        int a, r, g, b, sa, sr, sg, sb;
        a = Color.alpha(startColor);
        r = Color.red(startColor);
        g = Color.green(startColor);
        b = Color.blue(startColor);
        sa = (int) (a + (Color.alpha(endColor) - a) * ratio);
        sr = (int) (r + (Color.red(endColor) - r) * ratio);
        sg = (int) (g + (Color.green(endColor) - g) * ratio);
        sb = (int) (b + (Color.blue(endColor) - b) * ratio);
        return Color.argb(sa, sr, sg, sb);

    }

    @Override
    protected KeyframeState createDefaultSate() {
        ColorShapeState shapeState = new ColorShapeState();
        shapeState.borderColor = Color.WHITE;
        // 设置矩形原始效果圆角角度为0
        shapeState.borderRound = 0;
        // 设置具体边线的宽度
        shapeState.borderWidth = 10;
        return shapeState;
    }

    @Override
    protected KeyframeState createPlaySate() {
        ColorShapeState shapeState = new ColorShapeState();
        return shapeState;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderRound() {
        return borderRound;
    }

    public int getBorderWidth() {
        return borderWidth;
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
        ColorShapeState playState = (ColorShapeState) animState;
        // A missing, foreign or not-later target leaves the border unanimated. This test also
        // keeps the divisor of factor from being zero or negative.
        if (toState == null || !(toState instanceof ColorShapeState)
                || keyTimestamp >= toState.getKeyTimestamp()) {
            // 设置同步状态
            playState.borderColor = this.borderColor;
            playState.borderWidth = this.borderWidth;
            playState.borderRound = this.borderRound;
            return;
        }
        // 目标的关键帧
        ColorShapeState toControlKeyframe = (ColorShapeState) toState;
        // 动画播放的进度比例
        float factor = (float) (currentTime - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);

        playState.borderColor = colorShade(this.borderColor, toControlKeyframe.borderColor, factor);
        // Width 10 toward 30 at factor 0.25 gives 15, and rounding uses the same truncating
        // formula.
        playState.borderWidth= (int)(this.borderWidth+(toControlKeyframe.borderWidth-this.borderWidth)*factor);
        playState.borderRound= (int)(this.borderRound+(toControlKeyframe.borderRound-this.borderRound)*factor);
    }

    @Override
    protected void onUpdateToState() {

    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderRound(int borderRound) {
        this.borderRound = borderRound;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * 克隆对象
     *
     * @return
     */
    @Override
    protected KeyframeState clone() {
        // The three border values are copied into a new instance, and then this keyframe's
        // timestamp goes to iniState.
        ColorShapeState returnState = new ColorShapeState();
        returnState.borderColor = borderColor;
        returnState.borderRound = borderRound;
        returnState.borderWidth = borderWidth;
        returnState.iniState(keyTimestamp);
        return returnState;
    }
}
