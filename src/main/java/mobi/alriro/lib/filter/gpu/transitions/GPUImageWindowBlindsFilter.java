/*
 * Window-blinds transition that adds nothing to the parent beyond loading its fragment shader from
 * a raw resource.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//百叶窗
public class GPUImageWindowBlindsFilter extends GPUImageTransitionFilter {

	
	public GPUImageWindowBlindsFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_window_blinds));
	}
	
	
}
