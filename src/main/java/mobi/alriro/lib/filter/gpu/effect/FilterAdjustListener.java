/*
 * Callbacks for adjustable filters: applying config lists, fading, choosing a strategy, and
 * reporting per-key maximum, minimum and default values.
 */
package mobi.alriro.lib.filter.gpu.effect;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;

public interface FilterAdjustListener {
    void filterAdjust(List<FilterConfig> config);

    void setFade(int mode, long millseconds, long delaytime);

    void setStrategy(int strategy);

    float getMaxValue(String key);

    float getMinValue(String key);

    float getDefaultValue(String key);

}
