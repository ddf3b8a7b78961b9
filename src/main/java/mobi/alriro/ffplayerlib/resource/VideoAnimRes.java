/*
 * Describes a video animation choice by the builder class that makes it, plus an asset path for
 * its selected-state icon. Equality is based on the builder class.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.videoanims.VideoAnimBuilder;
import mobi.alriro.lib.resource.WBRes;

public class VideoAnimRes extends WBRes{

    /**
     * This is the builder type, stored as a class and not as an instance.
     */
    private Class<? extends VideoAnimBuilder> animClass;

    private String selectedIconPath;

    public Class<? extends VideoAnimBuilder> getAnimClass() {
        return animClass;
    }

    public void setAnimClass(Class<? extends VideoAnimBuilder> animClass) {
        this.animClass = animClass;
    }

    public String getSelectedIconPath() {
        return selectedIconPath;
    }

    public void setSelectedIconPath(String selectedIconPath) {
        this.selectedIconPath = selectedIconPath;
    }

    public Bitmap getSelectedIcon() {
        // Without a path this returns null. Otherwise the icon is decoded from assets on each
        // call, so callers should keep the result instead of calling repeatedly.
        if(selectedIconPath == null)return null;
        return BitmapUtils.loadAssetBitmap(getResources(),selectedIconPath);
    }

    /**
     * Compares animClass with the argument itself. res.equals(SomeBuilder.class) is true when
     * animClass is that class, and another VideoAnimRes matches when it names the same class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof VideoAnimRes) return animClass == ((VideoAnimRes) obj).animClass;
        return animClass == obj;
    }
}
