/*
 * Runs the horizontal bow-tie transition shader from a raw resource and declares no uniforms of
 * its own, so all setup is inherited.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageBowTieHorizontalFilter extends GPUImageTransitionFilter {
    public GPUImageBowTieHorizontalFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_bow_tie_horizontal));
    }
}
