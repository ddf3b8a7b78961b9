/*
 * Abstract holder of a static fade method that takes an adjust listener, a fade flag and fade-in
 * and fade-out times.
 */
package mobi.alriro.lib.filter.gpu.effect;

public abstract class FadeUtils {
    public static void applyFade(FilterAdjustListener mAdjustListener, int fadeFlag, long adFadeIn, long adFadeOut) {
    }
}
