package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import callback.BitmapCallback;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Runs a filter over a bitmap on a worker thread and returns the result on the main thread.
 */
public class AsyncGPUFilter23 {

    /**
     * The filter is destroyed after use; the callback gets the source back when filtering fails.
     */
    public static void executeAsyncFilter(final Bitmap bitmap, final GPUImageFilter filter,
                                          final BitmapCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap result = AsyncGpuFliterUtil.filter(bitmap, filter);
            handler.post(() -> callback.onResult(result));
        }).start();
    }
}
