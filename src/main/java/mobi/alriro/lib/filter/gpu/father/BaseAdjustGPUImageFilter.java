/*
 * Base for GPU filters whose parameters are a list of named configs. The constructor creates the
 * list and hands it to onInitConfig. filterAdjust passes incoming configs through calculateAdjust
 * first when the strategy is 1, then always passes them to applyAdjust. setFade stores a fade mode
 * with start and end times, which calculateCurrentPlayTime and handleAnimation use to pick fade-in
 * or fade-out value ranges for the onStartAnimator hook.
 */
package mobi.alriro.lib.filter.gpu.father;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.effect.FilterAdjustListener;

public abstract class BaseAdjustGPUImageFilter extends GPUImageFilter implements FilterAdjustListener {
    /**
     * Length of each fade-in or fade-out segment, in the same units as startTime and endTime.
     */
    protected final long animDuration = 1000;
    protected final List<FilterConfig> configs;
    protected int strategyType = 0;
    protected int fadeType;
    protected long startTime;
    protected long endTime;


    /**
     * Mode 1 measures time from startTime and falls back to the raw time before that point: start
     * 2000 and time 500 give -1500, then +2000 = 500. Mode 2 measures from animDuration before
     * endTime, so end 5000 and time 4500 give 500. Other modes return time unchanged.
     */
    protected float calculateCurrentPlayTime(float time) {
        float duration;
        switch (fadeType) {
            case 1:
                duration = time - startTime;
                if (duration < 0) {
                    duration += startTime;
                }
                return duration;
            case 2:
                duration = time - endTime + animDuration;
                if (duration < 0) {
                    duration += startTime;
                }
                return duration;
            default:
                return time;
        }
    }

    public BaseAdjustGPUImageFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        configs = new ArrayList<>();
        // onInitConfig runs while the subclass is still being constructed, so the subclass's
        // non-final fields still hold default zeros here.
        onInitConfig(configs);
    }

    protected abstract void onInitConfig(List<FilterConfig> configs);

    @Override
    public void filterAdjust(List<FilterConfig> configs) {
        // calculateAdjust may rewrite the given configs in place before applyAdjust reads them.
        if (strategyType == 1) {
            calculateAdjust(configs);
        }
        applyAdjust(configs);
    }

    protected abstract void applyAdjust(List<FilterConfig> configs);

    protected void calculateAdjust(List<FilterConfig> configs) {

    }

    /**
     * Returns the live list, so changes made by callers affect this filter.
     */
    public List<FilterConfig> getFilterConfigs() {
        return configs;
    }

    @Override
    public void setFade(int mode, long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fadeType = mode;
    }

    @Override
    public void setStrategy(int strategy) {
        this.strategyType = strategy;
    }

    protected void handleAnimation(String name, int fadeType, float time, float currentValue) {
        if (this.fadeType == 0) {
            return;
        }

        // A window of zero or less, or an empty name, leaves no range to animate.
        if (endTime - startTime <= 0 || TextUtils.isEmpty(name)) {
            return;
        }

        float startValue = 0;
        float endValue = 0;

        // Only the first config with a matching name is considered
        for (FilterConfig config : configs) {
            if (!name.equals(config.getName())) {
                continue;
            }
            // time is compared with endTime - startTime, so it is relative to startTime. With
            // start 0, end 5000 and mode 3, time 500 fades in from the min value, time 4500 fades
            // out to it, and time 2500 leaves both values at 0.
            if (fadeType == 1 && isValidTime(fadeType, time)) {
                startValue = config.getMinValue();
                endValue = currentValue;
            } else if (fadeType == 2 && isValidTime(fadeType, time)) {
                startValue = currentValue;
                endValue = config.getMinValue();
            } else if (fadeType == 3 && isValidTime(fadeType, time)) {
                if (time <= animDuration) {
                    startValue = config.getMinValue();
                    endValue = currentValue;
                } else if (time >= endTime - startTime - animDuration && time <= endTime - startTime) {
                    startValue = currentValue;
                    endValue = config.getMinValue();
                }
            }
            break;
        }

        // This call runs even when no branch matched or no config has the name; start and end are
        // then both 0.
        onStartAnimator(name, startValue, endValue, time, animDuration);
    }

    protected void onStartAnimator(String name, float startValue, float endValue, float currentTime, long animDuration) {
    }

    /**
     * Mode 1 accepts the first animDuration of the window, mode 2 the last animDuration, and mode
     * 3 the whole window.
     */
    protected boolean isValidTime(int fadeType, float time) {
        return (fadeType == 1) && (time <= animDuration)
                || (fadeType == 2) && (time >= endTime - startTime - animDuration)
                || (fadeType == 3) && (time <= (endTime - startTime));
    }
}
