/*
 * Runs GPU image filters off the calling thread and hands the filtered bitmap to a caller
 * callback. A filter can be passed in directly or built from a filter type through the
 * adjust-filter factory. After each async run, the filter's texture is recycled before the
 * caller's callback receives the result.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;

import callback.BitmapCallback;
import mobi.alriro.lib.filter.gpu.AsyncGPUFilter23;
import mobi.alriro.lib.filter.gpu.AsyncGpuFliterUtil;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.effect.AdjustFilterFactory;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

public abstract class FilterHelper {

    public static void applyFilterAsync(Bitmap bitmap, final GPUImageFilter filter, final BitmapCallback callback){
        AsyncGPUFilter23.executeAsyncFilter(bitmap,filter,new BitmapCallback(){
            @Override
            public void onResult(Bitmap result) {
                // Recycling comes first, so the texture is released before the caller's code runs
                // with the result.
                recycleFilter(filter);
                callback.onResult(result);
            }
        });
    }
    /**
     * A new filter is created on every call, and applyFilterAsync recycles it when the result
     * arrives.
     */
    public static void applyFilterTypeAsync(Context context, Bitmap bitmap, GPUFilterType type, final BitmapCallback callback){
        GPUImageFilter filter = createFilter(context,type);
        applyFilterAsync(bitmap,filter,callback);

    }
    public static GPUImageFilter createFilter(Context context, GPUFilterType type){
        return AdjustFilterFactory.createFilterForType(context,type);
    }

    public static void recycleFilter(GPUImageFilter filter){
        AsyncGpuFliterUtil.recycleTexture(filter);
    }

}
