/*
 * Holds small click helpers: a load delay that depends on the Android version, and a one-second
 * guard against repeated clicks on the same view id.
 */
package mobi.alriro.mycollage.utils;

import android.os.Build;
import android.view.View;

public class XClickUtil {
    /**
     * Returns a 500 ms delay on API 23 and below, and 0 on newer versions.
     */
    public static int getLoadTime() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk <= 23) {
            return 500;
        } else {
            return 0;
        }
    }

    /**
     * Shared by both isFastDoubleClick overloads, so a click passed by id counts against a click
     * passed as a View.
     */
    private static long mLastClickTime;
    private static int mLastClickViewId;
    private static int intervalMillis = 1000;

    public static boolean isFastDoubleClick(View view) {
        int viewId = view.getId();
        long time = System.currentTimeMillis();
        // abs keeps the check sane if the clock moves backwards; rejected clicks leave the time
        // unchanged, so the window runs from the last accepted click.
        long timeInterval = Math.abs(time - mLastClickTime);
        if (timeInterval < intervalMillis && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }

    public static boolean isFastDoubleClick(int viewId) {
        long time = System.currentTimeMillis();
        long timeInterval = Math.abs(time - mLastClickTime);
        if (timeInterval < intervalMillis && viewId == mLastClickViewId) {
            return true;
        } else {
            mLastClickTime = time;
            mLastClickViewId = viewId;
            return false;
        }
    }

}
