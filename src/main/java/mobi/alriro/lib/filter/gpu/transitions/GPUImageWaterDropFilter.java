/*
 * Water-drop transition driven by speed and amplitude float uniforms, both 30 by default. onInit
 * looks up their locations and onInitialized sends speed, then amplitude, so the public setters
 * take effect once the program exists.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//水滴
public class GPUImageWaterDropFilter extends GPUImageTransitionFilter {
	private float speed = 30f;
	private float amplitude = 30f;
	private int speedLocation;
	private int amplitudeLocation;
	
	public GPUImageWaterDropFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_water_drop));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");
		amplitudeLocation = GLES20.glGetUniformLocation(getProgram(), "amplitude");
	}
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setSpeed(speed);
		setAmplitude(amplitude);
	}
	
	/**
	 * Sets the field even before init, so a value set early is what onInitialized will send.
	 */
	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
		setFloat(amplitudeLocation, this.amplitude);
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
		setFloat(speedLocation, this.speed);
	}
}
