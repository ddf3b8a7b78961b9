/*
 * Keeps one current GPU image filter and caches each filter it creates, keyed by type name or by a
 * caller-given name, so repeated lookups reuse the same instance until release. The apply methods
 * take a slider progress from 0 to 1000, turn it into a parameter value through a 1000 ms
 * ValueAnimator, set that value on the cached filter and make the filter current.
 */
package app.filter2;

import android.animation.ValueAnimator;

import java.util.LinkedHashMap;
import java.util.Map;

import app.AppContextHolder;
import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageBrightnessFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageContrastFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageExposureFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSaturationFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageSharpenFilter;
import mobi.alriro.lib.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import mobi.alriro.lib.filter.gpu.effect.AdjustFilterFactory;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteFilter;
import mobi.alriro.lib.filter.gpu.vignette.GPUImageVignetteWhiteFilter;

/**
 * 滤镜管理类
 */
public class FilterManager {

    /**
     * Insertion-ordered map from key to filter; release destroys every entry.
     */
    private final Map<String, GPUImageFilter> filterCache = new LinkedHashMap<>();
    private GPUImageFilter currentFilter;

    private GPUImageFilter getOrCreateFilter(GPUFilterType type) {
        if (type == null) return null;
        GPUImageFilter filter = filterCache.get(type.name());
        // A null from the factory is stored too, but get returns null for it, so the next call
        // tries again.
        if (filter == null) {
            filter = AdjustFilterFactory.createFilterForType(AppContextHolder.context, type);
            filterCache.put(type.name(), filter);
            if (filter != null) {
                filter.init();
            }
        }
        return filter;
    }

    private GPUImageFilter getOrCreateNamedFilter(GPUFilterType type, String name) {
        // Keyed by name alone; the type only matters when the entry is first created.
        GPUImageFilter filter = filterCache.get(name);
        if (filter == null) {
            filter = GPUFilterFactory.createFilterForType(AppContextHolder.context, type, name);
            filterCache.put(name, filter);
            filter.init();
        }
        return filter;
    }

    public GPUImageFilter getCurrentFilter() {
        return currentFilter;
    }

    /**
     * progress is a play time in milliseconds of a 1000 ms animation, so 0 gives startValue and
     * 1000 gives endValue. In between, the animator's default accelerate-decelerate interpolator
     * shapes the curve, with 500 giving the midpoint.
     */
    public float interpolateTwo(int progress, float startValue, float endValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, endValue);
        valueAnimator.setDuration(1000);
        valueAnimator.setCurrentPlayTime(progress);
        return (float) valueAnimator.getAnimatedValue();
    }

    /**
     * Same, with middleValue at 500: progress 500 gives 0.0 in applyBrightness and 5000 in
     * applyWhiteBalance.
     */
    public float interpolateThree(int progress, float startValue, float middleValue, float endValue) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startValue, middleValue, endValue);
        valueAnimator.setDuration(1000);
        valueAnimator.setCurrentPlayTime(progress);
        return (float) valueAnimator.getAnimatedValue();
    }

    public void release() {
        currentFilter = null;
        // Each cached filter is destroyed before the map is cleared; later lookups create fresh
        // ones.
        for (String key : filterCache.keySet()) {
            GPUImageFilter filter = filterCache.get(key);
            if (filter != null) {
                filter.destroy();
            }
        }
        filterCache.clear();
    }

    public void setCurrentFilter(GPUImageFilter currentFilter) {
        this.currentFilter = currentFilter;
    }

    /**
     * A null type, or one the factory cannot build, makes currentFilter null.
     */
    public void setFilterType(GPUFilterType type) {
        this.currentFilter = getOrCreateFilter(type);
    }

    public void setNamedFilter(GPUFilterType type, String name) {
        this.currentFilter = getOrCreateNamedFilter(type, name);
    }

    /**
     * Maps progress to a temperature from 2000 to 10000, with 5000 at the centre.
     */
    public void applyWhiteBalance(int progress) {
        GPUImageFilter filter = getOrCreateFilter(GPUFilterType.WHITE_BALANCE);
        if (filter instanceof GPUImageWhiteBalanceFilter) {
            GPUImageWhiteBalanceFilter whiteBalanceFilter = (GPUImageWhiteBalanceFilter) filter;
            float temperature = interpolateThree(progress, 2000.0f, 5000.0f, 10000.0f);
            whiteBalanceFilter.setTemperature(temperature);
        }
        // currentFilter is set even when the lookup did not give the expected class, in which case
        // no parameter was changed.
        currentFilter = filter;
    }

    /**
     * Brightness runs from -1 to 1, with 0 at progress 500.
     */
    public void applyBrightness(int progress) {
        GPUImageFilter filter = getOrCreateFilter(GPUFilterType.BRIGHTNESS);
        if (filter instanceof GPUImageBrightnessFilter) {
            GPUImageBrightnessFilter brightnessFilter = (GPUImageBrightnessFilter) filter;
            float brightness = interpolateThree(progress, -1.0f, 0.0f, 1.0f);
            brightnessFilter.setBrightness(brightness);
        }
        currentFilter = filter;
    }

    /**
     * Contrast runs from 0.3 to 4, with 1 at the centre.
     */
    public void applyContrast(int progress) {
        GPUImageFilter filter = getOrCreateFilter(GPUFilterType.CONTRAST);
        if (filter instanceof GPUImageContrastFilter) {
            GPUImageContrastFilter contrastFilter = (GPUImageContrastFilter) filter;
            float contrast = interpolateThree(progress, 0.3f, 1.0f, 4.0f);
            contrastFilter.setContrast(contrast);
        }
        currentFilter = filter;
    }

    /**
     * Exposure runs from -3 to 3.
     */
    public void applyExposure(int progress) {
        GPUImageFilter filter = getOrCreateFilter(GPUFilterType.EXPOSURE);
        if (filter instanceof GPUImageExposureFilter) {
            GPUImageExposureFilter exposureFilter = (GPUImageExposureFilter) filter;
            float exposure = interpolateThree(progress, -3.0f, 0.0f, 3.0f);
            exposureFilter.setExposure(exposure);
        }
        currentFilter = filter;
    }

    /**
     * Saturation runs from 0 to 2, with 1 at the centre.
     */
    public void applySaturation(int progress) {
        GPUImageFilter filter = getOrCreateFilter(GPUFilterType.SATURATION);
        if (filter instanceof GPUImageSaturationFilter) {
            GPUImageSaturationFilter saturationFilter = (GPUImageSaturationFilter) filter;
            float saturation = interpolateThree(progress, 0.0f, 1.0f, 2.0f);
            saturationFilter.setSaturation(saturation);
        }
        currentFilter = filter;
    }

    /**
     * Sharpness runs from -4 to 4.
     */
    public void applySharpen(int progress) {
        GPUImageFilter filter = getOrCreateFilter(GPUFilterType.SHARPEN);
        if (filter instanceof GPUImageSharpenFilter) {
            GPUImageSharpenFilter sharpenFilter = (GPUImageSharpenFilter) filter;
            float sharpness = interpolateThree(progress, -4.0f, 0.0f, 4.0f);
            sharpenFilter.setSharpness(sharpness);
        }
        currentFilter = filter;
    }

    /**
     * Above 500 the white vignette is used, otherwise the plain one, and the start comes from the
     * distance to 500, read over half the animation. Progress 500 gives 0.75, while 0 or 1000
     * gives play time 500 and so 0.375.
     */
    public void applyVignette(int progress) {
        GPUImageFilter filter;
        if (progress > 500) {
            filter = getOrCreateFilter(GPUFilterType.VIGNETTE_WHITE);
            float start = interpolateTwo(progress - 500, 0.75f, 0.0f);
            ((GPUImageVignetteWhiteFilter) filter).setVignetteStart(start);
        } else {
            filter = getOrCreateFilter(GPUFilterType.VIGNETTE);
            float start = interpolateTwo(500 - progress, 0.75f, 0.0f);
            ((GPUImageVignetteFilter) filter).setVignetteStart(start);
        }
        currentFilter = filter;
    }
}
