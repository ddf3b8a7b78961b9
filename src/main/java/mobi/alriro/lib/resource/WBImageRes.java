package mobi.alriro.lib.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapUtils;

/**
 * A material with an image of its own beside its icon (a sticker, a background, a frame).
 */
public class WBImageRes extends WBRes {

    protected String imageFileName;
    protected LocationType imageType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    /** The image from the assets or a file, as imageType says; null otherwise. */
    public Bitmap getLocalImageBitmap() {
        if (imageType == LocationType.ASSERT) {
            return BitmapUtils.loadAssetBitmap(getResources(), imageFileName);
        } else if (imageType == LocationType.CACHE || imageType == LocationType.SDCARD) {
            return BitmapFactory.decodeFile(imageFileName);
        }
        return null;
    }
}
