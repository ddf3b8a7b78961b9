/*
 * Creates a transition filter from the frament_multiply_blend shader text alone, with no uniforms
 * set by this class.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageMultiplyBlendFilter extends GPUImageTransitionFilter {


    public GPUImageMultiplyBlendFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_multiply_blend));
    }

}
