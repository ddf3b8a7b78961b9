/*
 * Image resource for a texture whose icon is loaded from the assets by file name, or is null when
 * no file name is set.
 */
package mobi.alriro.lib.instatextview.resource;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBImageRes;

/**
 * 纹理资源
 */
public class TextureRes extends WBImageRes {

    @Override
    public Bitmap getIconBitmap() {
        if (getImageFileName() != null) {
            Bitmap bm = BitmapUtils.loadSampledAssetBitmap(getResources(), imageFileName, 2);
            return bm;
        }
        return null;
    }
}
