package app.core;

import android.graphics.Bitmap;

/**
 * Loads the bitmap at a path scaled to fit a width and height, through the app's image cache.
 */
public interface CachedBitmapProvider {

    Bitmap getBitmap(String path, int width, int height);
}
