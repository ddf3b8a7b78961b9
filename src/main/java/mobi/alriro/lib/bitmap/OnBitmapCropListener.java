package mobi.alriro.lib.bitmap;

import app.bitmap.CropCallback;

/**
 * The library's name for a crop callback: it hears of a cut bitmap, null when decoding failed.
 */
public interface OnBitmapCropListener extends CropCallback {
}
