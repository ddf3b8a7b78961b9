/*
 * Runs the cross-warp transition shader from a raw resource and declares no uniforms of its own.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageCrossWarpFilter extends GPUImageTransitionFilter  {

    public GPUImageCrossWarpFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_cross_warp));
    }

}
