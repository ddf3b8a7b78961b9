/*
 * Memory cache of bitmaps keyed by URL string, with one static LruCache shared by every
 * BitmapCache instance and a separate AsyncImageLoader for each instance. A hit returns the bitmap
 * at once. A miss, or a recycled entry, returns null and starts a download, and a non-null result
 * is stored before the callback receives it.
 */
package mobi.alriro.lib.onlineImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps downloaded bitmaps in memory by URL. load returns a kept bitmap at once, or null and
 * downloads it, delivering it to the callback.
 */
public class BitmapCache {

    public interface CacheCallback {
        void onLoaded(Bitmap rootBitmap);

        void onError(Exception e);
    }

    /**
     * Capacity is counted in bytes because sizeOf returns each bitmap's byte count: a 256 MB heap
     * limit gives 16 MB, and least recently used entries are evicted beyond that.
     */
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private final AsyncImageLoader loader = new AsyncImageLoader();

    public Bitmap load(Context context, final String urlString, final CacheCallback callback) {
        Bitmap bitmap = CACHE.get(urlString);
        // A kept bitmap that was recycled elsewhere counts as a miss, so it is downloaded again
        // and the new one replaces it.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        loader.loadBitmapAsync(context, urlString, new AsyncImageLoader.LoadCallback() {
            @Override
            public void onError(Exception e) {
                if (callback != null) callback.onError(e);
            }

            @Override
            public void onLoaded(Bitmap rootBitmap) {
                // A null result is not stored, since LruCache rejects null values, but it still
                // reaches the callback.
                if (rootBitmap != null) {
                    CACHE.put(urlString, rootBitmap);
                }
                if (callback != null) callback.onLoaded(rootBitmap);
            }
        });
        return null;
    }
}
