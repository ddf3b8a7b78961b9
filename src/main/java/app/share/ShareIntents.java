/*
 * Shares a content uri, or a bitmap first written as a PNG to the cache dir, either with one app
 * or through the system chooser. startBitmapShare and shareWithPackage both end in startUriShare,
 * which falls back to the chooser when the named app can't take the intent.
 */
package app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds the ACTION_SEND intents of the share targets: the file as EXTRA_STREAM, the tag as
 * EXTRA_TEXT, aimed at the target's package, or a chooser when no package is given or the target
 * is not installed.
 */
public abstract class ShareIntents {

    public static void startUriShare(Activity activity, String packageName, String key, String tag, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = activity.getContentResolver().getType(uri);
        intent.setType(type != null ? type : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (tag != null && tag.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, tag);
        }
        // Lets the receiving app read the content uri without holding a permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Log.i("ShareIntents", key + " " + packageName);
        if (packageName != null) {
            intent.setPackage(packageName);
            try {
                activity.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // The named app can't handle the intent, so the same intent goes to the chooser
                // instead.
                intent.setPackage(null);
            }
        }
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareWithPackage(Activity activity, String packageName, String key, String tag, Uri uri) {
        startUriShare(activity, packageName, key, tag, uri);
    }

    public static void startBitmapShare(Activity activity, String packageName, String key, String tag, Bitmap bitmap) {
        // Each key gets one file in the cache dir, so a later share with the same key overwrites
        // it; a failed write ends the share.
        File file = new File(activity.getCacheDir(), key + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        startUriShare(activity, packageName, key, tag, uri);
    }
}
