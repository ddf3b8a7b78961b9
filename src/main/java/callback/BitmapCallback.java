package callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap made in the background, such as a filtered copy.
 */
public interface BitmapCallback {

    void onResult(Bitmap result);
}
