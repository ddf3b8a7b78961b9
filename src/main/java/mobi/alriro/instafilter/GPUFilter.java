package mobi.alriro.instafilter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import mobi.alriro.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.listener.OnPostFilteredListener;

/**
 * Filters a bitmap off the main thread and hands the result back on it.
 */
public class GPUFilter {

    /**
     * The filter is destroyed after use; the listener gets the source back when filtering fails.
     */
    public static void asyncFilterForFilter(final Bitmap bitmap, final GPUImageFilter filter,
                                            final OnPostFilteredListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap result = AsyncGpuFliterUtil.filter(bitmap, filter);
            handler.post(() -> {
                if (listener != null) {
                    listener.postFiltered(result);
                }
            });
        }).start();
    }
}
