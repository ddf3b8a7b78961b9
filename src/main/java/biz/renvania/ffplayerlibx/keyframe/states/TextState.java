/*
 * Holds the text styling values of one keyframe (text, shadow, border and background colors,
 * alphas, corner rounding, shadow offset and radius, curve value) and blends them toward the next
 * keyframe. Each onUpdateAnimTime call writes the values for the given time into the shared
 * animState object, so the keyframe itself stays unchanged. When a later TextState is set as
 * toState, colors are blended per ARGB channel by colorShade and numbers linearly. Otherwise
 * animState simply takes this keyframe's values.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.graphics.Color;
import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

import mobi.alriro.lib.instatextview.text.TextDrawer;

public class TextState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * Colors are packed ARGB ints as read by android.graphics.Color; the alpha and round fields
     * are plain ints that are blended linearly.
     */
    protected int textColor;
    protected int shadowColor;
    protected int borderColor;
    protected int borderAlpha;
    protected int bgColor;
    protected int bgAlpha;
    protected int bgRound;
    protected int dxShadow;
    protected int dyShadow;
    protected float radiusShadow;
    protected float curveValue;

    /**
     * Not blended in onUpdateAnimTime and not copied by clone; only its getter and setter use it.
     */
    @Deprecated
    protected TextDrawer.SHADOWALIGN shadowAlign;

    /**
     * 颜色过渡，color1->color2
     */
    private int colorShade(int color1, int color2, float ratio) {
        // Each of the four channels moves from color1 to color2 by ratio and is truncated to int,
        // and the ratio is not clamped here. Example: 0xFF000000 to 0xFFFFFFFF at 0.5 gives 0 +
        // 255*0.5 = 127.5, truncated to 127 per channel, so the result is 0xFF7F7F7F.
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int a1 = Color.alpha(color1);

        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);
        int a2 = Color.alpha(color2);

        int a = (int) (a1 + (a2 - a1) * ratio);
        int r = (int) (r1 + (r2 - r1) * ratio);
        int g = (int) (g1 + (g2 - g1) * ratio);
        int b = (int) (b1 + (b2 - b1) * ratio);
        return Color.argb(a, r, g, b);
    }

    @Override
    protected KeyframeState createDefaultSate() {
        // Defaults are opaque white text, a transparent shadow, border and background, background
        // alpha 255, no offset or rounding, shadow radius 2.0 and curve 0.
        TextState keyframeState = new TextState();
        keyframeState.textColor = Color.WHITE;
        keyframeState.shadowColor = Color.TRANSPARENT;
        keyframeState.borderColor = Color.TRANSPARENT;
        keyframeState.borderAlpha = 0;
        keyframeState.bgColor = Color.TRANSPARENT;
        keyframeState.bgAlpha = 255;
        keyframeState.bgRound = 0;
        keyframeState.dxShadow = 0;
        keyframeState.dyShadow = 0;
        keyframeState.radiusShadow = 2.0f;
        keyframeState.curveValue = 0.0f;
        return keyframeState;
    }

    @Override
    protected KeyframeState createPlaySate() {
        // Left at Java's zero defaults; onUpdateAnimTime overwrites every field except shadowAlign
        // on each update.
        return new TextState();
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBgRound() {
        return bgRound;
    }

    public int getBorderAlpha() {
        return borderAlpha;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getCurveValue() {
        return curveValue;
    }

    public int getDxShadow() {
        return dxShadow;
    }

    public int getDyShadow() {
        return dyShadow;
    }

    public float getRadiusShadow() {
        return radiusShadow;
    }

    @Deprecated
    public TextDrawer.SHADOWALIGN getShadowAlign() {
        return shadowAlign;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onUpdateAnimTime(long time) {
        // Without an animState there is nowhere to write the blended values, so nothing happens.
        if (animState == null) return;

        TextState animState = (TextState) this.animState;

        // Blending needs a later TextState target, because an equal or earlier timestamp would
        // give a zero or negative span. That case holds this keyframe's values instead.
        if (toState instanceof TextState && this.keyTimestamp < toState.getKeyTimestamp()) {
            TextState targetState = (TextState) toState;
            // Fraction of the span already played. Example: keyTimestamp 1000, target 3000 and
            // time 1500 give 500 / 2000 = 0.25.
            float transformRatio = (float) (time - keyTimestamp) / (float) (toState.getKeyTimestamp() - keyTimestamp);

            animState.textColor = colorShade(this.textColor, targetState.textColor, transformRatio);
            animState.shadowColor = colorShade(this.shadowColor, targetState.shadowColor, transformRatio);
            animState.borderColor = colorShade(this.borderColor, targetState.borderColor, transformRatio);
            animState.bgColor = colorShade(this.bgColor, targetState.bgColor, transformRatio);

            // Int fields are blended in float and then cast, which truncates toward zero. For
            // example, bgAlpha 0 to 255 at 0.25 gives 63.75, which is stored as 63.
            animState.bgAlpha = (int) (this.bgAlpha + (targetState.bgAlpha - this.bgAlpha) * transformRatio);
            animState.bgRound = (int) (this.bgRound + (targetState.bgRound - this.bgRound) * transformRatio);
            animState.borderAlpha = (int) (this.borderAlpha + (targetState.borderAlpha - this.borderAlpha) * transformRatio);
            animState.curveValue = this.curveValue + (targetState.curveValue - this.curveValue) * transformRatio;

            animState.dxShadow = (int) (this.dxShadow + (targetState.dxShadow - this.dxShadow) * transformRatio);
            animState.dyShadow = (int) (this.dyShadow + (targetState.dyShadow - this.dyShadow) * transformRatio);
            animState.radiusShadow = this.radiusShadow + (targetState.radiusShadow - this.radiusShadow) * transformRatio;
        } else {
            // With no usable target, the displayed state equals this keyframe.
            animState.textColor = this.textColor;
            animState.shadowColor = this.shadowColor;
            animState.borderColor = this.borderColor;
            animState.borderAlpha = this.borderAlpha;
            animState.bgColor = this.bgColor;
            animState.bgAlpha = this.bgAlpha;
            animState.bgRound = this.bgRound;

            animState.dxShadow = this.dxShadow;
            animState.dyShadow = this.dyShadow;
            animState.radiusShadow = this.radiusShadow;
            animState.curveValue = this.curveValue;
        }
    }

    /**
     * Nothing is cached when the target changes; onUpdateAnimTime reads toState's fields on every
     * call.
     */
    @Override
    protected void onUpdateToState() {
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgRound(int bgRound) {
        this.bgRound = bgRound;
    }

    public void setBorderAlpha(int borderAlpha) {
        this.borderAlpha = borderAlpha;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setCurveValue(float curveValue) {
        this.curveValue = curveValue;
    }

    public void setDxShadow(int dxShadow) {
        this.dxShadow = dxShadow;
    }

    public void setDyShadow(int dyShadow) {
        this.dyShadow = dyShadow;
    }

    public void setRadiusShadow(float radiusShadow) {
        this.radiusShadow = radiusShadow;
    }

    @Deprecated
    public void setShadowAlign(TextDrawer.SHADOWALIGN shadowAlign) {
        this.shadowAlign = shadowAlign;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    protected KeyframeState clone() {
        // Copies every blended field into a new TextState and initialises it with the same
        // keyTimestamp through iniState.
        TextState keyframeState = new TextState();
        keyframeState.textColor = this.textColor;
        keyframeState.shadowColor = this.shadowColor;
        keyframeState.borderColor = this.borderColor;
        keyframeState.borderAlpha = this.borderAlpha;
        keyframeState.bgColor = this.bgColor;
        keyframeState.bgAlpha = this.bgAlpha;
        keyframeState.bgRound = this.bgRound;
        keyframeState.dxShadow = this.dxShadow;
        keyframeState.dyShadow = this.dyShadow;
        keyframeState.radiusShadow = this.radiusShadow;
        keyframeState.curveValue = this.curveValue;
        keyframeState.iniState(this.keyTimestamp);
        return keyframeState;
    }

    @Override
    protected Interpolator createInterpolator() {
        // No Interpolator is supplied; the blends in onUpdateAnimTime use the raw linear ratio.
        return null;
    }
}
