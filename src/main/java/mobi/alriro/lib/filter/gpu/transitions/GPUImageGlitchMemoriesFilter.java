/*
 * Creates a transition filter driven only by the frament_glitch_memories shader text, with no
 * uniforms of its own to set.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageGlitchMemoriesFilter extends GPUImageTransitionFilter{

    public GPUImageGlitchMemoriesFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_glitch_memories));
    }

}
