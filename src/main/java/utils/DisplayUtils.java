package utils;

import android.content.Context;

/**
 * Sizes of the system's own bars.
 */
public class DisplayUtils {

    /** Height of the status bar in pixels, or 0 when the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
