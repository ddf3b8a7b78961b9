/*
 * Swirl transition with no uniforms of its own: it only loads its fragment shader from a raw
 * resource and relies on the parent for mix and saveState.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//旋转
public class GPUImageSwirlFilter extends GPUImageTransitionFilter {
	
	
	public GPUImageSwirlFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_swirl));
	}
	
	
}
