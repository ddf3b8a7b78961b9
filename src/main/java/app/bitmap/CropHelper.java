package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * 用于快速裁剪一个bitmap 本类线程不安全，调用后最好释放，否则持有activity的引用
 */
public abstract class CropHelper {

    /**
     * 快速裁剪bitmap
     *
     * @param reqSize 剪裁后的大小
     */
    public static void crop(final Context context, Uri uri, final int reqSize, final CropCallback callback) {
        // init reuses the shared instance but replaces its executor on every call.
        CropExecutor.init(context);
        CropExecutor exector = CropExecutor.getInstance();
        exector.setSource(context, uri, reqSize);
        exector.setListener(new CropCallback() {

            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // Releasing before the callback is forwarded lets the callback start another crop
                // without that new instance being released afterwards.
                CropExecutor.release();
                callback.onBitmapCropFinish(bitmap);
            }
        });
        exector.execute();
    }
}
