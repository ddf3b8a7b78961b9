package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

/**
 * Adds no uniforms; the R.raw.frament_cannabis_leaf shader is its only difference from the base.
 */
public class GPUImageCannabisLeafFilter extends GPUImageTransitionFilter {

    public GPUImageCannabisLeafFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_cannabis_leaf));
    }
}
