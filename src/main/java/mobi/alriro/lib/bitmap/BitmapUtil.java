/*
 * Static aliases that forward each call unchanged to an inherited BitmapUtils helper, so callers
 * can use this class's names.
 */
package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.bitmap.BitmapUtils;

/**
 * The library's names for the bitmap helpers of BitmapUtils.
 */
public abstract class BitmapUtil extends BitmapUtils {

    public static float exifOrientationToDegrees(int exifOrientation) {
        return exifToDegrees(exifOrientation);
    }

    /**
     * Returns whatever readExifOrientation gives for the uri, without converting it.
     */
    public static int getOrientation(Context context, Uri uri) {
        return readExifOrientation(context, uri);
    }

    public static String imagelPathFromURI(Context context, Uri uri) {
        return getRealPathFromUri(context, uri);
    }

    /**
     * Passes the stream straight to decodeBounds and returns its options.
     */
    public static BitmapFactory.Options optionOfBitmapFromStream(InputStream stream) {
        return decodeBounds(stream);
    }
}
