package mobi.alriro.lib.bitmap.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.bitmap.BitmapCrop;

/**
 * Decodes several pictures in the background, each at most a size on its longer side, and hands
 * the list to the listener on the main thread.
 */
public class AsyncMultiBitmapsCrop {

    public interface OnMultiBitmapCropListener {
        void onMultiBitmapCropSuccess(List<Bitmap> list);

        void onMultiBitmapCropFail();

        void onMultiBitmapCropStart();
    }

    /** Fails when none of the pictures can be read; the list keeps those that could. */
    public static void execute(Context context, List<Uri> uris, int size, OnMultiBitmapCropListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        listener.onMultiBitmapCropStart();
        new Thread(() -> {
            List<Bitmap> list = new ArrayList<>();
            for (Uri uri : uris) {
                Bitmap bitmap = BitmapCrop.CropItemImage(context, uri, size);
                if (bitmap != null) {
                    list.add(bitmap);
                }
            }
            handler.post(() -> {
                if (list.isEmpty() && !uris.isEmpty()) {
                    listener.onMultiBitmapCropFail();
                } else {
                    listener.onMultiBitmapCropSuccess(list);
                }
            });
        }).start();
    }
}
