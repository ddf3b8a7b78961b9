/*
 * Builds a filter through the parent factory, then sets strategy 0 on it, or on each merged filter
 * of a group, whenever that filter implements FilterAdjustListener.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.content.Context;

import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterFactory;
import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public class AdjustFilterFactory extends GPUFilterFactory {
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type){
        GPUImageFilter gpuImageFilter = GPUFilterFactory.createFilterForType(context, type);
        // A null result from the parent factory is returned as is.
        if(gpuImageFilter == null) return null;
        if(gpuImageFilter instanceof GPUImageFilterGroup){
            // Only the merged filters of a group are checked; the group itself gets no strategy
            // even if it implements the listener.
            List<GPUImageFilter> list = ((GPUImageFilterGroup) gpuImageFilter).getMergedFilters();
            for (GPUImageFilter filter : list){
                if(filter instanceof FilterAdjustListener){
                    ((FilterAdjustListener) filter).setStrategy(0);
                }
            }
        } else {
            if(gpuImageFilter instanceof FilterAdjustListener){
                ((FilterAdjustListener) gpuImageFilter).setStrategy(0);
            }
        }
        return gpuImageFilter;
    }
}
