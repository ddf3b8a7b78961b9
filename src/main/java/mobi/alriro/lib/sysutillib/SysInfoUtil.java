package mobi.alriro.lib.sysutillib;

import android.content.Context;
import android.webkit.WebView;

import common.NetworkUtils;

/**
 * What the device offers now: a network, a WebView.
 */
public class SysInfoUtil {

    public static boolean isConnectingToInternet(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** True when no WebView provider is installed or enabled, so an ad view could not open. */
    public static boolean isWebViewMayNotOpen(Context context) {
        try {
            return WebView.getCurrentWebViewPackage() == null;
        } catch (Exception e) {
            return true;
        }
    }
}
