/*
 * Builds a transition filter whose whole effect comes from the frament_dreamy shader text read
 * from raw resources, with no extra uniforms.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageDreamyFilter extends GPUImageTransitionFilter{

    public GPUImageDreamyFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_dreamy));
    }

}
