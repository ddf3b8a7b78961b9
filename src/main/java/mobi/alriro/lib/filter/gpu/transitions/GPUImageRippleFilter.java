/*
 * Ripple transition whose shader, read from a raw resource, takes amplitude and speed float
 * uniforms. onInit looks up both uniform locations, onInitialized then sends the field defaults,
 * and later setter calls update the field and the uniform together.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

//波纹
public class GPUImageRippleFilter extends GPUImageTransitionFilter {
	private float amplitude = 100f;
	private int amplitudeLocation;
	private float speed = 50f;
	private int speedLocation;
	
	public GPUImageRippleFilter(Context context) {
		super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_ripple));
	}
	
	@Override
	public void onInit() {
		super.onInit();
		// Locations are read only after super.onInit, once the program exists; a name the shader
		// lacks gives -1, and GL ignores uniform updates sent to -1.
		amplitudeLocation = GLES20.glGetUniformLocation(getProgram(), "amplitude");
		speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");
	}
	
	
	
	@Override
	public void onInitialized() {
		super.onInitialized();
		setAmplitude(amplitude);
		setSpeed(speed);
	}
	
	
	
	/**
	 * The field is stored first, so a value set before initialization is the one onInitialized
	 * sends.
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
