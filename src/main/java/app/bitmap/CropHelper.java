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
        // Each crop has its own instance, so a second crop started before the first one's result
        // arrives leaves the first one's source and callback as they were.
        final CropExecutor exector = new CropExecutor();
        exector.resetExecutor();
        exector.setSource(context, uri, reqSize);
        exector.setListener(new CropCallback() {

            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                // Shut down before the callback is forwarded, which may start another crop.
                exector.shutdownExecutor();
                callback.onBitmapCropFinish(bitmap);
            }
        });
        exector.execute();
    }
}
