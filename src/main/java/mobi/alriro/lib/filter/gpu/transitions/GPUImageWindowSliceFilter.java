/*
 * Window-slice transition with count and smoothness float uniforms. onInit resolves both locations
 * and onInitialized sends count, then smoothness. count can be changed through the public
 * setCount, but setSmooth is private, so smoothness stays at 0.5.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//窗口切片
public class GPUImageWindowSliceFilter extends GPUImageTransitionFilter {
	/**
	 * Held as a float, not an int, and sent with setFloat.
	 */
	private float count = 10f;
	private int countLocation;
	private float smoothness = 0.5f;
	private int smoothnessLocation;
	
	public GPUImageWindowSliceFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_window_slice));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		countLocation = GLES20.glGetUniformLocation(getProgram(), "count");
		smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setCount(count);
		setSmooth(smoothness);
	}
	
	public void setCount(float count) {
		this.count = count;
		setFloat(countLocation, this.count);
	}
	
	private void setSmooth(float smooth) {
		this.smoothness = smooth;
		setFloat(smoothnessLocation,smoothness);
	}
	
}
