/*
 * Passes the Uri to ShareIntents.startUriShare with a null package, the key "share" and an empty
 * string.
 */
package app.share;

import android.app.Activity;
import android.net.Uri;

public abstract class ShareGeneric {
    public static void shareGeneric(Activity activity, Uri uri) {
        ShareIntents.startUriShare(activity, null, "share", "", uri);
    }
}
