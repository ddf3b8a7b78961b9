/*
 * Image view on the GPU pipeline that keeps its own list of filters, wrapped in a filter group,
 * and lets callers set the strength of each listed filter with one percentage before redrawing.
 */
package mobi.alriro.instafilter.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUImageFilterTools;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;

public class GPUBlendFilterView  extends GPUImageView {

    List<GPUImageFilter> filters = new LinkedList<>();
    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);
    public GPUBlendFilterView(Context context) {
        super(context);
    }

    /**
     * 调节滤镜强度
     * @param percent
     */
    public void setAdjust(int percent){

        // A new adjuster wraps each filter in turn. With an empty list nothing is adjusted, but a
        // redraw is still requested.
        for(int ii= 0;ii<filters.size();ii++) {
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filters.get(ii));
            adjuster.adjust(percent);
        }
        requestRender();
    }

    public GPUBlendFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
