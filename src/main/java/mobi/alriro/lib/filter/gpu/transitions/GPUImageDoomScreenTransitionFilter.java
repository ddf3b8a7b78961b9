/*
 * Configures the doom-screen transition shader with five uniforms: an integer bar count and four
 * floats, namely amplitude, noise, frequency and dripScale. onInit resolves the locations by name.
 * onInitialized sends the stored values in that order, which are 30, 2.0, 0.1, 0.5 and 0.5 by
 * default. Each public setter stores its value and sends it immediately.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageDoomScreenTransitionFilter extends GPUImageTransitionFilter  {

	private int bars = 30;
	private float amplitude = 2.0f;
	private float noise = 0.1f;
	private float frequency = 0.5f;
	private float dripScale = 0.5f;

	private int barsLocation;
	private int amplitudeLocation;
	private int noiseLocation;
	private int frequencyLocation;
	private int dripScaleLocation;

    public GPUImageDoomScreenTransitionFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_doom_screen_transition));
    }

    @Override
    public void onInit() {
        super.onInit();
		// Each name must match the shader's uniform exactly. An unmatched name gives location -1,
		// and GL ignores values sent there.
		barsLocation = GLES20.glGetUniformLocation(getProgram(), "bars");
		amplitudeLocation = GLES20.glGetUniformLocation(getProgram(), "amplitude");
		noiseLocation = GLES20.glGetUniformLocation(getProgram(), "noise");
		frequencyLocation = GLES20.glGetUniformLocation(getProgram(), "frequency");
		dripScaleLocation = GLES20.glGetUniformLocation(getProgram(), "dripScale");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setBars(bars);
		setAmplitude(amplitude);
		setNoise(noise);
		setFrequency(frequency);
		setDripScale(dripScale);
    }


	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
		setFloat(amplitudeLocation, amplitude);
	}

	/**
	 * bars is the only value here sent through setInteger, while the other four use setFloat, so
	 * passing 30 sends the integer 30.
	 */
	public void setBars(int bars) {
		this.bars = bars;
		setInteger(barsLocation, bars);
	}

	public void setDripScale(float dripScale) {
		this.dripScale = dripScale;
		setFloat(dripScaleLocation, dripScale);
	}

	public void setFrequency(float frequency) {
		this.frequency = frequency;
		setFloat(frequencyLocation, frequency);
	}

	public void setNoise(float noise) {
		this.noise = noise;
		setFloat(noiseLocation, noise);
	}
}
