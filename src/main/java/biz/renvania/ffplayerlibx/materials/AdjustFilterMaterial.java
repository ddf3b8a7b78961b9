/*
 * Holds seven adjustment settings and draws one filter pass for each setting that differs from
 * 500, with every pass at the same animated strength from setMixToFilter. Setters store values
 * without range checks. Clone and memento copy the seven settings, and the memento and restore
 * also carry filterMix.
 */
package biz.renvania.ffplayerlibx.materials;

import app.filter2.FilterManager;
import app.filter2.FrameRenderer;

import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.mementos.materials.AdjustFilterMaterialMeo;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;

/**
 * 调节滤镜素材：锐化、亮度、对比度、白平衡、曝光、饱和度、暗角，进度0~1000，500为不调节
 */
public class AdjustFilterMaterial extends FilterMaterial {

    /**
     * At this value drawFilter skips an adjustment; every field starts here, so a fresh material
     * draws nothing.
     */
    public static final int DEFAULT_PROGRESS = 500;

    private int sharpenProgress = DEFAULT_PROGRESS;
    private int brightnessProgress = DEFAULT_PROGRESS;
    private int contrastProgress = DEFAULT_PROGRESS;
    private int balanceProgress = DEFAULT_PROGRESS;
    private int exposureProgress = DEFAULT_PROGRESS;
    private int saturationProgress = DEFAULT_PROGRESS;
    private int vignetteProgress = DEFAULT_PROGRESS;

    /**
     * 依次绘制每一项偏离默认值的调节
     */
    @Override
    public void drawFilter(FrameRenderer renderer, FilterManager filterManager) {
        // Passes run in a fixed order: sharpen, brightness, contrast, white balance, exposure,
        // saturation, vignette. For example, brightness 600 and vignette 300 with the rest at 500
        // set the manager twice and draw twice. The inherited filterType is not applied here, only
        // these adjustments.
        if (sharpenProgress != DEFAULT_PROGRESS) {
            // The manager is set up for this adjustment before each draw, so each drawFilter call
            // renders the adjustment just applied.
            filterManager.applySharpen(sharpenProgress);
            renderer.drawFilter(filterManager, setMixToFilter(filterManager));
        }
        if (brightnessProgress != DEFAULT_PROGRESS) {
            filterManager.applyBrightness(brightnessProgress);
            renderer.drawFilter(filterManager, setMixToFilter(filterManager));
        }
        if (contrastProgress != DEFAULT_PROGRESS) {
            filterManager.applyContrast(contrastProgress);
            renderer.drawFilter(filterManager, setMixToFilter(filterManager));
        }
        if (balanceProgress != DEFAULT_PROGRESS) {
            filterManager.applyWhiteBalance(balanceProgress);
            renderer.drawFilter(filterManager, setMixToFilter(filterManager));
        }
        if (exposureProgress != DEFAULT_PROGRESS) {
            filterManager.applyExposure(exposureProgress);
            renderer.drawFilter(filterManager, setMixToFilter(filterManager));
        }
        if (saturationProgress != DEFAULT_PROGRESS) {
            filterManager.applySaturation(saturationProgress);
            renderer.drawFilter(filterManager, setMixToFilter(filterManager));
        }
        if (vignetteProgress != DEFAULT_PROGRESS) {
            filterManager.applyVignette(vignetteProgress);
            // Vignette is drawn last, after every other adjustment pass.
            renderer.drawFilter(filterManager, setMixToFilter(filterManager));
        }
    }

    public int getSharpenProgress() {
        return sharpenProgress;
    }

    /**
     * No clamping: the value is stored as given, and drawing only tests whether it equals 500.
     */
    public void setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
    }

    public int getBrightnessProgress() {
        return brightnessProgress;
    }

    public void setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
    }

    public int getContrastProgress() {
        return contrastProgress;
    }

    public void setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
    }

    public int getBalanceProgress() {
        return balanceProgress;
    }

    public void setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
    }

    public int getExposureProgress() {
        return exposureProgress;
    }

    public void setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
    }

    public int getSaturationProgress() {
        return saturationProgress;
    }

    public void setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
    }

    public int getVignetteProgress() {
        return vignetteProgress;
    }

    public void setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
    }

    /**
     * getSharpen and the other short getters below return the same fields as the Progress getters;
     * getWhiteBalance returns balanceProgress.
     */
    public int getSharpen() {
        return sharpenProgress;
    }

    public int getExposure() {
        return exposureProgress;
    }

    public int getContrast() {
        return contrastProgress;
    }

    public int getBrightness() {
        return brightnessProgress;
    }

    public int getSaturation() {
        return saturationProgress;
    }

    public int getVignette() {
        return vignetteProgress;
    }

    public int getWhiteBalance() {
        return balanceProgress;
    }

    @Override
    protected Material instanceCloneMaterial() {
        // Returns a default instance; onClone then copies the settings into it.
        return new AdjustFilterMaterial();
    }

    @Override
    protected void onClone(Material cloneObj) {
        // The parent copies filterMix before this method copies the seven settings.
        super.onClone(cloneObj);
        if (cloneObj instanceof AdjustFilterMaterial) {
            AdjustFilterMaterial c = (AdjustFilterMaterial) cloneObj;
            c.sharpenProgress = sharpenProgress;
            c.brightnessProgress = brightnessProgress;
            c.contrastProgress = contrastProgress;
            c.balanceProgress = balanceProgress;
            c.exposureProgress = exposureProgress;
            c.saturationProgress = saturationProgress;
            c.vignetteProgress = vignetteProgress;
        }
    }

    @Override
    protected MaterialPartMeo instanceCreateMemento() {
        // The instanceof checks in the two memento methods below expect this memento type.
        return new AdjustFilterMaterialMeo();
    }

    @Override
    protected void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        // A memento of another type gets none of the seven settings.
        if (memento instanceof AdjustFilterMaterialMeo) {
            AdjustFilterMaterialMeo meo = (AdjustFilterMaterialMeo) memento;
            meo.setSharpenProgress(sharpenProgress);
            meo.setBrightnessProgress(brightnessProgress);
            meo.setContrastProgress(contrastProgress);
            meo.setBalanceProgress(balanceProgress);
            meo.setExposureProgress(exposureProgress);
            meo.setSaturationProgress(saturationProgress);
            meo.setVignetteProgress(vignetteProgress);
            // filterMix travels with the adjustments, so a restore gives back the same strength.
            meo.setFilterMix(filterMix);
        }
    }

    @Override
    protected void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        // A memento of another type leaves the current settings and filterMix as they are.
        if (memento instanceof AdjustFilterMaterialMeo) {
            AdjustFilterMaterialMeo meo = (AdjustFilterMaterialMeo) memento;
            sharpenProgress = meo.getSharpenProgress();
            brightnessProgress = meo.getBrightnessProgress();
            contrastProgress = meo.getContrastProgress();
            balanceProgress = meo.getBalanceProgress();
            exposureProgress = meo.getExposureProgress();
            saturationProgress = meo.getSaturationProgress();
            vignetteProgress = meo.getVignetteProgress();
            filterMix = meo.getFilterMix();
        }
    }
}
