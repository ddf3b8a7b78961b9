/*
 * Checks connectivity through one shared instance: the active network reported by the system
 * connectivity service must exist and be connected.
 */
package mobi.alriro.systextlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class NetWorkHandler {
    private static final NetWorkHandler INSTANCE = new NetWorkHandler();

    public static NetWorkHandler getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline rather than throwing.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network at all gives false, as does one that exists but is not connected.
        return info != null && info.isConnected();
    }
}
