package mobi.alriro.lib.resource;

import android.graphics.Bitmap;

/**
 * Receives a material's icon once it is ready.
 */
public interface WBAsyncPostIconListener {

    void postIcon(Bitmap iconBitmap);
}
