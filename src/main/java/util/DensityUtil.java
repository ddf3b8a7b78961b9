/*
 * Every conversion reads the display metrics of the given context's resources through one private
 * helper. Dp and sp become pixels by multiplying by density or scaledDensity and rounding, and
 * pixels go back to dp by dividing by density. The many dp-to-pixel names all delegate to dip2px,
 * so they give identical results.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts between dp, sp and pixels with the display metrics of a context, and reports the
 * screen size.
 */
public class DensityUtil {

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28. Negative input truncates toward zero, so -10 dp
        // gives -27.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    /**
     * Despite its name, the argument is in dp and the result is in pixels, exactly as dip2px.
     */
    public static int px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float toDp(Context context, float px) {
        return px / getDensity(context);
    }

    public static int sp2px(Context context, float sp) {
        // This uses scaledDensity, which also follows the user's font size setting, so the result
        // can differ from dip2px for the same number.
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        // The cast truncates: 1080 px at density 2.75 is 392.7 dp, reported as 392.
        return (int) toDp(context, getScreenWidth(context));
    }

    /** Screen height in dp. */
    public static int getScreenSizeDp(Context context) {
        return (int) toDp(context, getScreenHeight(context));
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
