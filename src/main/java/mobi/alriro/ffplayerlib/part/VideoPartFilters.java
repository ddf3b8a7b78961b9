/*
 * Holds one video part's colour-adjustment settings as integer progress values plus an optional
 * preset filter type, and turns them into a GPU filter group on demand. Setters only store values,
 * so buildFilters must be called afterwards to refresh the group that getVideoFilter returns;
 * clone and restoreFromMemento make that call themselves. A progress of 500 is treated as neutral
 * and adds no filter, so a default instance builds no group at all. createMemento and
 * restoreFromMemento copy exactly the eight settings and never the built group, which is always
 * rebuilt from them.
 */
package mobi.alriro.ffplayerlib.part;

import app.AppContextHolder;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.ffplayerlib.mementos.VideoPartFiltersMemento;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

public class VideoPartFilters implements ObjectOriginator {

    /**
     * The progress fields share a 0 to 1000 scale where 500 is the neutral default that
     * buildFilters skips; range maps each one onto its own filter's parameter span.
     */
    private int brightnessProgress=500;
    private int sharpenProgress=500;
    private int contrastProgress=500;
    private int balanceProgress=500;
    private int exposureProgress=500;
    private int saturationProgress=500;
    private int vignetteProgress=500;
    /**
     * NOFILTER means no preset filter is put ahead of the adjustments.
     */
    private GPUFilterType filterType= GPUFilterType.NOFILTER;


    /**
     * Returns null until buildFilters has run, and also after a build in which every setting was
     * neutral, so callers must check for null.
     */
    public GPUImageFilterGroup getVideoFilter() {
        return filterGroup;
    }

    private GPUImageFilterGroup filterGroup;

    /**
     * Filters are added in a fixed sequence: preset first, then brightness, contrast, saturation,
     * exposure, white balance, sharpen and vignette, so the order of these blocks fixes their
     * order within the group. Example: brightness 750 gives range(750, -0.2, 0.2) = 0.4 * 0.75 -
     * 0.2 = 0.1.
     */
    public void buildFilters(){
        GPUImageFilterGroup imageFilterGroup = new GPUImageFilterGroup();
        //filter
        if (filterType!=GPUFilterType.NOFILTER){
            // The preset filter is created with the Android context held in AppContextHolder.
            imageFilterGroup.addFilter(GPUFilterFactory.createFilterForType(AppContextHolder.context,filterType));
        }
        //亮度
        if (brightnessProgress!=500){
            imageFilterGroup.addFilter(new GPUImageBrightnessFilter(range(brightnessProgress,-0.2f,0.2f)));
        }
        //对比度
        if (contrastProgress!=500){
            imageFilterGroup.addFilter(new GPUImageContrastFilter(range(contrastProgress,0.5f,1.5f)));
        }
        //饱和度
        if (saturationProgress!=500){
            imageFilterGroup.addFilter(new GPUImageSaturationFilter(range(saturationProgress,0f,2f)));
        }
        //曝光
        if (exposureProgress!=500){
            imageFilterGroup.addFilter(new GPUImageExposureFilter(range(exposureProgress,-1f,1f)));
        }
        //色彩
        if (balanceProgress!=500){
            imageFilterGroup.addFilter(new GPUImageWhiteBalanceFilter(range(balanceProgress,4000f,8000f)));
        }
        //锐化
        if (sharpenProgress!=500){
            imageFilterGroup.addFilter(new GPUImageSharpenFilter(range(sharpenProgress,-4f,4f)));
        }
        //暗角
        if (vignetteProgress!=500){
            // Above 500 a dark vignette is used with its value mirrored, so progress 800 gives
            // range(200, 0, 1) = 0.2 and 1000 gives 0. Below 500 a white vignette takes the value
            // directly, so progress 200 gives 0.45 * 0.2 + 0.3 = 0.39.
            if (vignetteProgress>500){
                imageFilterGroup.addFilter(new GPUImageVignetteFilter(range(1000-vignetteProgress,0f,1f)));
            }else {
                imageFilterGroup.addFilter( new GPUImageVignetteWhiteFilter(range(vignetteProgress,0.3f,0.75f)));
            }
        }
        // An empty group is stored as null rather than kept, so a part whose settings are all
        // neutral carries no filter.
        if (imageFilterGroup.getFilters().size()<=0){
            this.filterGroup=null;
        }else {
            this.filterGroup=imageFilterGroup;
        }
    }
    /**
     * Linear map from the 0 to 1000 scale onto start..end: 0 gives start, 1000 gives end and 500
     * the midpoint, e.g. contrast 500 gives 1.0 and white balance 500 gives 6000. Inputs outside 0
     * to 1000 extrapolate past the ends since nothing clamps them.
     */
    protected float range(final int percentage, final float start, final float end) {
        return (end - start) * percentage / 1000.0f + start;
    }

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

    public GPUFilterType getFilterType() {
        return filterType;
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

    /**
     * Each setter returns this so calls can be chained, as restoreFromMemento does; none of them
     * rebuilds the filter group.
     */
    public VideoPartFilters setBalanceProgress(int balanceProgress) {
        this.balanceProgress = balanceProgress;
        return this;
    }

    public VideoPartFilters setBrightnessProgress(int brightnessProgress) {
        this.brightnessProgress = brightnessProgress;
        return this;
    }

    public VideoPartFilters setContrastProgress(int contrastProgress) {
        this.contrastProgress = contrastProgress;
        return this;
    }

    public VideoPartFilters setExposureProgress(int exposureProgress) {
        this.exposureProgress = exposureProgress;
        return this;
    }

    public VideoPartFilters setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
        return this;
    }

    public VideoPartFilters setSaturationProgress(int saturationProgress) {
        this.saturationProgress = saturationProgress;
        return this;
    }

    public VideoPartFilters setSharpenProgress(int sharpenProgress) {
        this.sharpenProgress = sharpenProgress;
        return this;
    }

    public VideoPartFilters setVignetteProgress(int vignetteProgress) {
        this.vignetteProgress = vignetteProgress;
        return this;
    }

    @Override
    public VideoPartFilters clone() {
        // The copy gets its own freshly built filter group rather than sharing this instance's.
        VideoPartFilters filters=new VideoPartFilters();
        filters.setBrightnessProgress(this.brightnessProgress);
        filters.setVignetteProgress(this.vignetteProgress);
        filters.setExposureProgress(this.exposureProgress);
        filters.setSaturationProgress(this.saturationProgress);
        filters.setBalanceProgress(this.balanceProgress);
        filters.setContrastProgress(this.contrastProgress);
        filters.setSharpenProgress(this.sharpenProgress);
        filters.setFilterType(this.filterType);
        filters.buildFilters();
        return filters;
    }

    @Override
    public VideoPartFiltersMemento createMemento() {
        // The snapshot holds only the settings; whoever restores it rebuilds the filters from
        // them.
        VideoPartFiltersMemento memento=new VideoPartFiltersMemento();
        memento.setFilterType(this.filterType);
        memento.setSharpenProgress(this.sharpenProgress);
        memento.setBrightnessProgress(this.brightnessProgress);
        memento.setContrastProgress(this.contrastProgress);
        memento.setBalanceProgress(this.balanceProgress);
        memento.setExposureProgress(this.exposureProgress);
        memento.setSaturationProgress(this.saturationProgress);
        memento.setVignetteProgress(this.vignetteProgress);
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored, leaving the current settings and filters
        // unchanged.
        if (memento instanceof VideoPartFiltersMemento){
            VideoPartFiltersMemento videoPartFiltersMemento= (VideoPartFiltersMemento) memento;
            // buildFilters runs once at the end of the chain, after all eight settings are
            // written, so the group matches the restored values.
            setFilterType(videoPartFiltersMemento.getFilterType())
                    .setBrightnessProgress(videoPartFiltersMemento.getBrightnessProgress())
                    .setSharpenProgress(videoPartFiltersMemento.getSharpenProgress())
                    .setContrastProgress(videoPartFiltersMemento.getContrastProgress())
                    .setBalanceProgress(videoPartFiltersMemento.getBalanceProgress())
                    .setExposureProgress(videoPartFiltersMemento.getExposureProgress())
                    .setSaturationProgress(videoPartFiltersMemento.getSaturationProgress())
                    .setVignetteProgress(videoPartFiltersMemento.getVignetteProgress())
                    .buildFilters();
        }
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }
}
