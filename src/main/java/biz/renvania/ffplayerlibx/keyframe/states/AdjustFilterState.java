/*
 * Holds seven integer image-adjustment levels for one keyframe: sharpen, brightness, contrast,
 * white balance, exposure, saturation and vignette. onUpdateAnimTime reads this keyframe's levels
 * and the inherited toState's levels, then writes either a straight copy or a linear mix of them
 * into the inherited animState. createPlaySate builds that target as an empty instance.
 * createDefaultSate returns defValueSate when it is set, and otherwise builds a state with 500 for
 * every level. clone copies all seven levels and then passes the timestamp to iniState.
 */
package biz.renvania.ffplayerlibx.keyframe.states;

import android.view.animation.Interpolator;

import biz.renvania.ffplayerlibx.keyframe.KeyframeState;

public class AdjustFilterState extends KeyframeState {

    private static final long serialVersionUID = 1L;

    /**
     * 锐度
     */
    protected int sharpenProgress;

    /**
     * 亮度
     */
    protected int brightnessProgress;

    /**
     * 对比度
     */
    protected int contrastProgress;

    /**
     * 白平衡
     */
    protected int balanceProgress;

    /**
     * 曝光
     */
    protected int exposureProgress;

    /**
     * 饱和度
     */
    protected int saturationProgress;

    /**
     * 晕影
     */
    protected int vignetteProgress;

    @Override
    protected KeyframeState createDefaultSate() {
        // An already-set defValueSate is returned as it is, so the 500 defaults below apply only
        // while that inherited field is null.
        if (defValueSate!=null){
            return defValueSate;
        }
        AdjustFilterState defState = new AdjustFilterState();
        defState.sharpenProgress = 500;
        defState.brightnessProgress = 500;
        defState.contrastProgress = 500;
        defState.balanceProgress = 500;
        defState.exposureProgress = 500;
        defState.saturationProgress = 500;
        defState.vignetteProgress = 500;
        return defState;
    }

    @Override
    protected KeyframeState createPlaySate() {
        // The new state's levels are all 0 until onUpdateAnimTime writes into it.
        AdjustFilterState playState = new AdjustFilterState();
        return playState;
    }

    /**
     * 获取白平衡
     *
     * @return
     */
    public int getBalanceProgress() {
        return balanceProgress;
    }

    /**
     * 获取亮度
     *
     * @return
     */
    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    /**
     * 获取对比度
     *
     * @return
     */
    public int getContrastProgress() {
        return contrastProgress;
    }

    /**
     * 获取曝光
     *
     * @return
     */
    public int getExposureProgress() {
        return exposureProgress;
    }

    /**
     * 获取饱和度
     *
     * @return
     */
    public int getSaturationProgress() {
        return saturationProgress;
    }

    /**
     * 获取锐度
     *
     * @return
     */
    public int getSharpenProgress() {
        return sharpenProgress;
    }

    @Override
    protected Interpolator createInterpolator() {
        return null;
    }

    /**
     * 获取晕影
     *
     * @return
     */
    public int getVignetteProgress() {
        return vignetteProgress;
    }

    @Override
    protected void onUpdateAnimTime(long time) {
        // There is nothing to write into yet, so the method returns without touching any level.
        if (animState == null) {
            return;
        }
        AdjustFilterState playState = (AdjustFilterState) animState;
        // This falls back to copying this keyframe's levels when there is no target, when the
        // target is another state type, or when the target is not strictly later. The last check
        // also keeps the divisor of factor positive, so it can never be zero.
        if (toState == null || !(toState instanceof AdjustFilterState)
                || keyTimestamp >= toState.getKeyTimestamp()) {
            playState.sharpenProgress = this.sharpenProgress;
            playState.brightnessProgress = this.brightnessProgress;
            playState.contrastProgress = this.contrastProgress;
            playState.balanceProgress = this.balanceProgress;
            playState.exposureProgress = this.exposureProgress;
            playState.saturationProgress = this.saturationProgress;
            playState.vignetteProgress = this.vignetteProgress;
            return;
        }
        AdjustFilterState toControlKeyframe = (AdjustFilterState) toState;
        // factor is the elapsed share of the span between the two keyframes: with keyTimestamp
        // 1000, a target at 3000 and time 1500 it is 500 / 2000 = 0.25. It is not clamped, so a
        // time outside that span gives a factor outside 0..1 and the levels extrapolate linearly.
        float factor = (float) (time - keyTimestamp) / (toState.getKeyTimestamp() - keyTimestamp);

        // Each level moves linearly, and the int cast truncates toward zero. Sharpen 500 toward
        // 900 at factor 0.25 gives 500 + 0.25 * 400 = 600, while 500 toward 501 stays 500 until
        // factor reaches 1.
        playState.sharpenProgress = (int) (sharpenProgress
                + factor * (toControlKeyframe.sharpenProgress - sharpenProgress));

        playState.brightnessProgress = (int) (brightnessProgress
                + factor * (toControlKeyframe.brightnessProgress - brightnessProgress));

        playState.contrastProgress = (int) (contrastProgress
                + factor * (toControlKeyframe.contrastProgress - contrastProgress));

        playState.balanceProgress = (int) (balanceProgress
                + factor * (toControlKeyframe.balanceProgress - balanceProgress));

        playState.exposureProgress = (int) (exposureProgress
                + factor * (toControlKeyframe.exposureProgress - exposureProgress));

        playState.saturationProgress = (int) (saturationProgress
                + factor * (toControlKeyframe.saturationProgress - saturationProgress));

        playState.vignetteProgress = (int) (vignetteProgress
                + factor * (toControlKeyframe.vignetteProgress - vignetteProgress));
    }

    /**
     * This is left empty; the target is read afresh on each onUpdateAnimTime call.
     */
    @Override
    protected void onUpdateToState() {

    }

    /**
     * 设置白平衡
     *
     * @param balanceProgress
     */
    public void setBalanceProgress(int balanceProgress) {
        // There is no range check on any setter here; whatever int is stored is later blended as
        // it is.
        this.balanceProgress = balanceProgress;
    }

    /**
     * 设置亮度
     *
     * @param brightnessProgress
     */
    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    /**
     * 设置对比度
     *
     * @param contrastProgress
     */
    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    /**
     * 设置曝光
     *
     * @param exposureProgress
     */
    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    /**
     * 设置饱和度
     *
     * @param saturationProgress
     */
    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    /**
     * 设置锐度
     *
     * @param sharpenProgress
     */
    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    /**
     * 设置晕影
     *
     * @param vignetteProgress
     */
    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }

    @Override
    protected KeyframeState clone() {
        // This builds a fresh instance, copies the seven levels field by field, and then hands
        // this keyframe's timestamp to iniState on the copy.
        AdjustFilterState filterState = new AdjustFilterState();
        filterState.sharpenProgress = sharpenProgress;
        filterState.brightnessProgress = brightnessProgress;
        filterState.contrastProgress = contrastProgress;
        filterState.balanceProgress = balanceProgress;
        filterState.exposureProgress = exposureProgress;
        filterState.saturationProgress = saturationProgress;
        filterState.vignetteProgress = vignetteProgress;

        filterState.iniState(keyTimestamp);
        return filterState;
    }
}
