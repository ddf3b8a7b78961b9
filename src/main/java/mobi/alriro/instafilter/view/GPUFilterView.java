/*
 * GPU image view holding a filter list wrapped in a group, plus a public bitmap field. Its
 * setAdjust applies one strength percentage to every listed filter and then asks for a redraw.
 */
package mobi.alriro.instafilter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUImageFilterTools;
import mobi.alriro.lib.filter.gpu.GPUImageView;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.resource.WBRes;

public class GPUFilterView  extends GPUImageView {

    List<GPUImageFilter> filters = new LinkedList<>();
    GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(filters);
    public Bitmap bitmap = null;
    public GPUFilterView(Context context) {
        super(context);
    }

    /**
     * 调节滤镜强度
     * @param percent
     */
    public void setAdjust(int percent){

        // Adjusters are built on each call and not kept. With no filters in the list the loop is
        // skipped and only the redraw is requested.
        for(int ii= 0;ii<filters.size();ii++) {
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filters.get(ii));
            adjuster.adjust(percent);
        }
        requestRender();
    }

    public void setLens(WBRes res){


    }

    public GPUFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
}
