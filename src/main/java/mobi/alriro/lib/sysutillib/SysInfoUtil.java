package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.webkit.WebView;

/**
 * What the device offers now.
 */
public class SysInfoUtil {

    /** True when no WebView provider is installed or enabled, so an ad view could not open. */
    public static boolean isWebViewMayNotOpen(Context context) {
        try {
            return WebView.getCurrentWebViewPackage() == null;
        } catch (Exception e) {
            return true;
        }
    }
}
