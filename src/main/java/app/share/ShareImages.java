/*
 * Shares an image, given as a Bitmap or a Uri, toward SocialPackages.instagramPackage under the
 * key "shareig", with text from ShareTags.buildTag. A null or recycled bitmap, or a null Uri,
 * shows the no-image toast instead. When shareUri is asked to check the image, it reads the bounds
 * through BitmapUtils.getUriOptions. Square images, and Uris whose options come back null, are
 * sent as the Uri. Other images are loaded into a Bitmap, shared through shareBitmap and then
 * recycled.
 */
package app.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import app.bitmap.BitmapUtils;
import app.target.SocialPackages;

import mobi.alriro.lib.sysutillib.R;

public abstract class ShareImages {
    private static void sendBitmap(Activity act, Bitmap result) {
        ShareIntents.startBitmapShare(act, SocialPackages.instagramPackage, "shareig", ShareTags.buildTag(act), result);
    }

    public static void shareBitmap(Activity act, Bitmap result, boolean cacheUsable) {
        if ((result == null) || (result.isRecycled())) {
            Toast.makeText(act, act.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        }
        if (!cacheUsable) {
            sendBitmap(act, result);
        } else {
            ShareIntents.startBitmapShare(act, SocialPackages.instagramPackage, "shareig", ShareTags.buildTag(act), result);
        }
    }

    private static void sendUri(Activity activity, Uri uri) {
        ShareIntents.startUriShare(activity, SocialPackages.instagramPackage, "shareig", ShareTags.buildTag(activity), uri);
    }


    public static void shareUri(Activity activity, Uri uri, boolean imageCheckable) {
        if (uri == null) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        }
        if (!imageCheckable) {
            sendUri(activity, uri);
        } else {
            BitmapFactory.Options options = BitmapUtils.getUriOptions(activity, uri);
            // For example, a 1080x1080 image has equal outWidth and outHeight and is sent as the
            // Uri, while a 1080x1350 image is loaded as a Bitmap.
            if ((options == null) || (options.outWidth == options.outHeight)) {
                sendUri(activity, uri);
            } else {
                // Non-square images are loaded and shared as a bitmap instead.
                Bitmap result = BitmapUtils.loadExternalBitmap(activity, uri.getPath());
                shareBitmap(activity, result, true);
                // A failed load has already produced the toast inside shareBitmap; otherwise the
                // loaded bitmap is freed once the share call returns.
                if ((result != null) && (!result.isRecycled())) {
                    result.recycle();
                }
            }
        }
    }
}
