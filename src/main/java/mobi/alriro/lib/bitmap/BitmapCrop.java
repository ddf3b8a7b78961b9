package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import app.bitmap.BitmapDecoder;

/**
 * Cuts pictures to the sizes that cells and icons need.
 */
public class BitmapCrop {

    /** The picture upright and at most size pixels on its longer side; null when it cannot be read. */
    public static Bitmap CropItemImage(Context context, Uri uri, int size) {
        return BitmapDecoder.decodeUri(context, uri, size);
    }

    /** A new width x height bitmap filled by the source scaled up or down and centred. */
    public static Bitmap cropCenterScaleBitmap(Bitmap source, int width, int height, Bitmap.Config config) {
        Bitmap result = Bitmap.createBitmap(width, height, config);
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
