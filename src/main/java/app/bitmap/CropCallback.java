/*
 * Single-method callback that receives the decoded bitmap, which may be null.
 */
package app.bitmap;

import android.graphics.Bitmap;

public interface CropCallback {
    void onBitmapCropFinish(Bitmap bitmap);
}
