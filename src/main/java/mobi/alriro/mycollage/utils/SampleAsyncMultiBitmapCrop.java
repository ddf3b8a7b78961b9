package mobi.alriro.mycollage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.multi.AsyncMultiBitmapsCrop;

/**
 * Crops each picture to at most maxSize on a worker thread and hands the bitmaps, in the
 * pictures' order, to the listener on the main thread.
 */
public class SampleAsyncMultiBitmapCrop {

    public static void AsyncMutiBitmapCropExecute(final Context context, final List<Uri> uris, final int maxSize,
                                                  final AsyncMultiBitmapsCrop.OnMultiBitmapCropListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onMultiBitmapCropStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                for (Uri uri : uris) {
                    Bitmap bitmap = SampleBitmapCrop.CropItemImage(context, uri, maxSize);
                    if (bitmap == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onMultiBitmapCropFail();
                            }
                        });
                        return;
                    }
                    bitmaps.add(bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMultiBitmapCropSuccess(bitmaps);
                    }
                });
            }
        }).start();
    }
}
