/*
 * Creates a transition filter from the frament_inverted_page_curl shader text alone, with no
 * uniforms set by this class.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageInvertedPageCurlFilter2 extends GPUImageTransitionFilter {

    public GPUImageInvertedPageCurlFilter2(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_inverted_page_curl));
    }

}
