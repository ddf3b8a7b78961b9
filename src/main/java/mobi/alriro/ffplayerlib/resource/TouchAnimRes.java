/*
 * An icon-bearing resource that also carries a Class object, which is only stored and returned.
 */
package mobi.alriro.ffplayerlib.resource;

import android.graphics.Bitmap;

import app.AppContextHolder;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;

public class TouchAnimRes extends WBRes {

    @Override
    public Bitmap getIconBitmap() {
        // Always loads from assets, with no iconType or null-name check, and uses the sampled
        // loader on small screens.
        if(AppContextHolder.isSmallScreen){
            return  BitmapUtils.loadSampledAssetBitmap(getResources(),iconFileName, 2);
        }else{
            return BitmapUtils.loadAssetBitmap(getResources(),iconFileName);
        }
    }

    private Class aClass;

    public Class getaClass() {
        return aClass;
    }

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }

}
