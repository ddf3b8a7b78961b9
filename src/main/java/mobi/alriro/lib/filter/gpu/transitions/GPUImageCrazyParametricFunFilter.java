/*
 * Configures the parametric transition shader with four float uniforms: a, b, amplitude and
 * smoothness. onInit resolves the four locations, and onInitialized sends the stored values, which
 * are 4.0, 1.0, 120.0 and 0.1 by default. Only setAmplitude is public, so a, b and smoothness keep
 * their defaults, because their private setters run only from onInitialized.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageCrazyParametricFunFilter extends GPUImageTransitionFilter  {

	private float a = 4.0f;
	private float b = 1.0f;
	private float amplitude = 120.0f;
	private float smoothness = 0.1f;

	private int aLocation;
	private int bLocation;
	private int amplitudeLocation;
	private int smoothnessLocation;

    public GPUImageCrazyParametricFunFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_crazy_parametric_fun));
    }

	private void setA(float a) {
		this.a = a;
		setFloat(aLocation, a);
	}

	private void setB(float b) {
		this.b = b;
		setFloat(bLocation, b);
	}

	private void setSmooth(float smoothness) {
		this.smoothness = smoothness;
		setFloat(smoothnessLocation, smoothness);
	}


    @Override
    public void onInit() {
        super.onInit();
		// The single-letter uniform names must match the shader exactly. A mismatch yields -1, and
		// GL then drops the value.
		aLocation = GLES20.glGetUniformLocation(getProgram(), "a");
		bLocation = GLES20.glGetUniformLocation(getProgram(), "b");
		amplitudeLocation = GLES20.glGetUniformLocation(getProgram(), "amplitude");
		smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setA(a);
		setB(b);
		setAmplitude(amplitude);
		setSmooth(smoothness);
    }

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
		setFloat(amplitudeLocation, amplitude);
	}
}
