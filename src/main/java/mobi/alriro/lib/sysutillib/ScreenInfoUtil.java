package mobi.alriro.lib.sysutillib;

import android.content.Context;

import util.DensityUtil;

/**
 * The library's names for the screen sizes that DensityUtil gives; dip2px is DensityUtil's own.
 */
public class ScreenInfoUtil extends DensityUtil {

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int screenWidthDp(Context context) {
        return getScreenWidthDp(context);
    }
}
