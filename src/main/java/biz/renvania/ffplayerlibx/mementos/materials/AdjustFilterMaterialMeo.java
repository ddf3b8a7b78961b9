/*
 * Stores the colour-adjustment settings of an adjust-filter material so they can be saved: seven
 * integer slider values for sharpen, brightness, contrast, balance, exposure, saturation and
 * vignette, plus a float mix. instanceMaterialObject returns a new AdjustFilterMaterial, the
 * material type this memento describes.
 */
package biz.renvania.ffplayerlibx.mementos.materials;

import biz.renvania.ffplayerlibx.materials.AdjustFilterMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;

/**
 * 调色摘要对象
 */
public class AdjustFilterMaterialMeo extends MaterialPartMeo {
    private static final long serialVersionUID = 1L;

    /**
     * The progress fields are plain ints with no range check, and each starts at 0 until set.
     */
    private int sharpenProgress;
    private int brightnessProgress;
    private int contrastProgress;
    private int balanceProgress;
    private int exposureProgress;
    private int saturationProgress;
    private int vignetteProgress;

    /**
     * Starts at 1.0, while the progress fields start at 0; like them, it is stored exactly as
     * given.
     */
    private float filterMix = 1.0f;

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public float getFilterMix() {
        return filterMix;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    @Override
    public Material instanceMaterialObject() {
        // Returns a new default-constructed object; this method copies none of the fields above
        // into it.
        return new AdjustFilterMaterial();
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public void setFilterMix(float filterMix) {
        this.filterMix = filterMix;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }

    @Override
    public String toString() {
        // filterMix is left out of this text, so two mementos that differ only in mix print the
        // same.
        return "AdjustFilterMaterialMeo{" +
                "sharpenProgress=" + sharpenProgress +
                ", brightnessProgress=" + brightnessProgress +
                ", contrastProgress=" + contrastProgress +
                ", balanceProgress=" + balanceProgress +
                ", exposureProgress=" + exposureProgress +
                ", saturationProgress=" + saturationProgress +
                ", vignetteProgress=" + vignetteProgress +
                '}';
    }
}
