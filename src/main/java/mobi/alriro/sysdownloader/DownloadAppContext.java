/*
 * Holds the Context that DownloadTask uses to reach the downloaded-files database.
 */
package mobi.alriro.sysdownloader;

import android.content.Context;

public class DownloadAppContext {
    public static Context context;
}
