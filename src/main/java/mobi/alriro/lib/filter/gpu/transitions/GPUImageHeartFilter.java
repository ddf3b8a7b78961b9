/*
 * Creates a transition filter whose effect comes only from the frament_heart shader text, with no
 * extra uniforms.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageHeartFilter extends GPUImageTransitionFilter {

    public GPUImageHeartFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_heart));
    }

}
