package mobi.alriro.lib.bitmap;

import android.content.Context;
import android.net.Uri;

import app.bitmap.CropExecutor;

/**
 * One crop job of its own: set the picture and the listener, then execute.
 */
public class AsyncBitmapCrop23 extends CropExecutor {

    public AsyncBitmapCrop23() {
        resetExecutor();
    }

    public void setData(Context context, Uri uri, int size) {
        setSource(context, uri, size);
    }

    public void setOnBitmapCropListener(OnBitmapCropListener listener) {
        setListener(listener);
    }
}
