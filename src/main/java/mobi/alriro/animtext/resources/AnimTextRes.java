/*
 * Resource entry for one text animation. It adds to WBRes the AnimText class to use and an
 * optional asset path for a selected-state icon.
 */
package mobi.alriro.animtext.resources;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.animtext.AnimText;
import mobi.alriro.lib.resource.WBRes;

public class AnimTextRes extends WBRes {

    private Class<? extends AnimText> animClass;
    private String selectedIconPath;

    public AnimTextRes() {

    }

    public Class<? extends AnimText> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends AnimText> animClass) {
        this.animClass = animClass;
    }

    /**
     * Returns null when no selected path is set; otherwise it loads the image from assets through
     * getResources() on every call, with no caching in this class.
     */
    public Bitmap getSelectedIcon() {
        if (selectedIconPath == null) {
            return null;
        }
        return BitmapUtils.loadAssetBitmap(getResources(), selectedIconPath);
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }
}
