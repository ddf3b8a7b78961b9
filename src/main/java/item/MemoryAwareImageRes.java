/*
 * Decodes image resources in a way that depends on where the image lives and how large the app
 * heap is. Online icons come from the base class, and cache files are decoded at a reduced sample
 * size. Asset icons are halved on devices with a small heap. The class also carries a scale, a
 * usability flag and an ItemSource type, which it only stores.
 */
package item;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapUtils;

import source.ItemSource;

import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class MemoryAwareImageRes extends WBImageRes {
    private boolean isCanUse;
    private float scale;
    private ItemSource typeEnum;

    @Override
    public Bitmap getIconBitmap() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int heapsize = am.getMemoryClass();
        boolean lowMem = false;
        // getMemoryClass gives the per-app heap limit in megabytes. At 64 or below, asset icons
        // are decoded with sample size 2: a 1000x800 asset becomes 500x400. Above 64 they are
        // decoded at full size.
        if (heapsize <= 64) {
            lowMem = true;
        }
        // The heap query above runs even on this path, but its result is used only for assets.
        if (this.getImageType() == WBRes.LocationType.ONLINE)
            return super.getIconBitmap();
        if (this.getImageType() == WBRes.LocationType.CACHE) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Sample size 3 shrinks cache-file icons in each dimension, and this applies no matter
            // how large the heap is.
            opt.inSampleSize = 3;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(getIconFileName(), opt);
        }
       return BitmapUtils.loadSampledAssetBitmap(getResources(), this.getIconFileName(), lowMem ? 2 : 1);
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        // ASSERT images load the full asset file through BitmapUtils; every other type is left to
        // the base class.
        if (this.imageType == WBRes.LocationType.ASSERT)
            return BitmapUtils.loadAssetBitmap(getResources(), this.imageFileName);
        return super.getLocalImageBitmap();
    }

    public float getScale() {
        return scale;
    }

    public ItemSource getTypeEnum() {
        return typeEnum;
    }

    public boolean isCanUse() {
        return isCanUse;
    }

    public void setCanUse(boolean isCanUse) {
        this.isCanUse = isCanUse;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setTypeEnum(ItemSource typeEnum) {
        this.typeEnum = typeEnum;
    }
}
