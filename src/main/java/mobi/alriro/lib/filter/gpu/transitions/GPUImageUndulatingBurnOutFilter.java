/*
 * Burn-out transition with color, smoothness and center uniforms. onInit finds the three
 * locations, and onInitialized sends center, then color, then smoothness from their defaults. Each
 * setter keeps the caller's array or value in the field and forwards it.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//烧毁
public class GPUImageUndulatingBurnOutFilter extends GPUImageTransitionFilter {
	/**
	 * Three floats, all zero by default.
	 */
	private float[] color = {0.0f, 0.0f, 0.0f};
	private int colorLocation;
	private float smoothness = 0.03f;
	private int smoothnessLocation;
	/**
	 * Two floats, default 0.5 and 0.5, sent as a float vec2.
	 */
	private float[] center = {0.5f, 0.5f};
	private int centerLocation;
	
	public GPUImageUndulatingBurnOutFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_undulating_burn_out));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		colorLocation = GLES20.glGetUniformLocation(getProgram(), "color");
		smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");
		centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setCenter(center);
		setColor(color);
		setSmoothness(smoothness);
	}
	
	/**
	 * The caller's array is kept, not copied.
	 */
	public void setCenter(float[] center) {
		this.center = center;
		setFloatVec2(centerLocation, this.center);
	}
	
	public void setColor(float[] color) {
		this.color = color;
		setFloatVec2(colorLocation, this.color);
	}
	
	
	public void setSmoothness(float smoothness) {
		this.smoothness = smoothness;
		setFloat(smoothnessLocation, smoothness);
	}
	
	
	
}
