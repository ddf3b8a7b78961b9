package mobi.alriro.lib.bitmap.multi;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Cropping of several pictures at once.
 */
public class AsyncMultiBitmapsCrop {

    /** Told when the crop starts, and of the cropped bitmaps in the pictures' order, or a failure. */
    public interface OnMultiBitmapCropListener {
        void onMultiBitmapCropStart();

        void onMultiBitmapCropSuccess(List<Bitmap> list);

        void onMultiBitmapCropFail();
    }
}
