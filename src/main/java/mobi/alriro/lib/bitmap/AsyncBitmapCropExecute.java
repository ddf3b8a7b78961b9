package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.net.Uri;

import app.bitmap.CropHelper;

/**
 * Decodes a picture at most size pixels on its longer side in the background and hands it to the
 * listener on the calling thread.
 */
public abstract class AsyncBitmapCropExecute extends CropHelper {

    public static void asyncBitmapCrop(Context context, Uri uri, int size, OnBitmapCropListener listener) {
        crop(context, uri, size, listener);
    }
}
