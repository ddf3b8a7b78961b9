/*
 * Zoom-in-circles transition with one ratio uniform, default 1. Its location is read in onInit and
 * the field is sent in onInitialized, after which setRatio updates the field and the uniform
 * together.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//渐大圈
public class GPUImageZoomInCirclesFilter extends GPUImageTransitionFilter {
	private float ratio = 1f;
	private int ratioLocation;
	public GPUImageZoomInCirclesFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_zoom_in_circle));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setRatio(ratio);
	}
	
	/**
	 * No check on the value; zero or negative ratios reach the shader unchanged.
	 */
	public void setRatio(float ratio){
		this.ratio = ratio;
		setFloat(ratioLocation, this.ratio);
	}
}
