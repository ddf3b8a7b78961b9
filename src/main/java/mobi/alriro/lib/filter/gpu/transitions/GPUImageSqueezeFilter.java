/*
 * Squeeze transition with one tunable uniform, colorSeparation. onInit resolves its location,
 * onInitialized sends the 0.04 default, and setColorSeparation afterwards updates both the field
 * and the shader.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//挤压
public class GPUImageSqueezeFilter extends GPUImageTransitionFilter {
	private float colorSeparation = 0.04f;
	private int colorSeparationLocation;
	
	public GPUImageSqueezeFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_squeeze));
	}
	
	
	@Override
	public void onInit() {
		super.onInit();
		colorSeparationLocation = GLES20.glGetUniformLocation(getProgram(), "colorSeparation");
	}
	
	
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setColorSeparation(colorSeparation);
	}
	
	
	/**
	 * Any float is passed through unchanged; no clamping happens here.
	 */
	public void setColorSeparation(float colorSeparation) {
		this.colorSeparation = colorSeparation;
		setFloat(colorSeparationLocation, this.colorSeparation);
	}
	
	
	
	
}
