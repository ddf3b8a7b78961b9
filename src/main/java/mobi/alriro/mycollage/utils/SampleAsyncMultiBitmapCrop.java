package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import mobi.alriro.lib.bitmap.multi.AsyncMultiBitmapsCrop;

/**
 * Starts the background decoding of the pictures of a template collage.
 */
public class SampleAsyncMultiBitmapCrop {

    public static void AsyncMutiBitmapCropExecute(Context context, List<Uri> uris, int size,
                                                  AsyncMultiBitmapsCrop.OnMultiBitmapCropListener listener) {
        AsyncMultiBitmapsCrop.execute(context, uris, size, listener);
    }
}
