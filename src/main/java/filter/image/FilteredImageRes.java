/*
 * Supplies a filter-preview icon that is built from a source bitmap and a filter type. For the
 * FILTERED location type, getIconBitmap returns the unfiltered source at once and sets asyncIcon;
 * getAsyncIconBitmap then delivers the filtered version through the listener. The filter runs
 * asynchronously in FilterHelper, and its result is cached in filteredBitmap and reused until
 * recycleFilteredBitmap frees it. setSourceBitmap has to be called before any icon request.
 */
package filter.image;

import android.graphics.Bitmap;
import android.util.Log;

import app.bitmap.BitmapUtils;
import app.filter.FilterHelper;
import callback.BitmapCallback;

import mobi.alriro.instafilter.resource.GPUFilterRes;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.lib.resource.WBImageRes;
import mobi.alriro.lib.resource.WBRes;

public class FilteredImageRes extends GPUFilterRes {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap sourceBitmap = null;
    /**
     * Filled in by the filter callback and posted directly on later requests, as long as it has
     * not been recycled.
     */
    private Bitmap filteredBitmap = null;

    public void recycleFilteredBitmap() {
        // After this it is null, so the next getAsyncIconBitmap applies the filter again. A bitmap
        // that was already recycled stays in the field, but the isRecycled check skips it anyway.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    /**
     * The cached filtered bitmap is kept, so getAsyncIconBitmap keeps posting it until
     * recycleFilteredBitmap clears it.
     */
    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public void getAsyncIconBitmap(final WBAsyncPostIconListener listener) {
        // On a cache hit the icon is posted synchronously and no filter work is started.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            listener.postIcon(filteredBitmap);
            return;
        }
        try {
            // A null sourceBitmap makes synchronized throw; the catch logs it and posts the
            // unfiltered source when there is one.
            synchronized (sourceBitmap) {
                FilterHelper.applyFilterTypeAsync(context, sourceBitmap, filterType, new BitmapCallback() {
                            @Override
                            public void onResult(Bitmap bitmap) {
                                // Storing the result here is what makes the next request a cache
                                // hit.
                                filteredBitmap = bitmap;
                                listener.postIcon(filteredBitmap);
                            }
                });
            }
        } catch (Throwable localThrowable) {
            Log.e("FilteredImageRes", "Filtered icon failed", localThrowable);
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                listener.postIcon(sourceBitmap);
            }
        }
    }

    @Override
    public Bitmap getIconBitmap() {
        // The source bitmap is returned as the immediate icon; the filtered one arrives later
        // through getAsyncIconBitmap.
        if (getIconType() == WBRes.LocationType.FILTERED) {
            asyncIcon = true;
            return sourceBitmap;
        }
        // Every other location type loads the icon file from assets, with no filtering.
        return BitmapUtils.loadAssetBitmap(getResources(), getIconFileName());
    }
}
