/*
 * Configures the butterfly-wave transition shader through three float uniforms: amplitude, waves
 * and colorSeparation. onInit resolves their locations, and onInitialized sends the stored
 * defaults of 1.0, 30.0 and 0.3. Only amplitude has a public setter. waves and colorSeparation
 * keep their defaults, because their setters are private and are called only from onInitialized.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageButterflyWaveScrawlerFilter extends GPUImageTransitionFilter  {

	private float amplitude = 1.0f;
	private float waves = 30.0f;
	private float colorSeparation = 0.3f;

	private int amplitudeLocation;
	private int wavesLocation;
	private int colorSeparationLocation;

    public GPUImageButterflyWaveScrawlerFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_butterfly_wave_scrawler));
    }

    @Override
    public void onInit() {
        super.onInit();
		 // Each lookup returns -1 if the shader has no active uniform of that name, and GL then
		 // ignores values sent to that location.
		 amplitudeLocation = GLES20.glGetUniformLocation(getProgram(), "amplitude");
		 wavesLocation = GLES20.glGetUniformLocation(getProgram(), "waves");
		 colorSeparationLocation = GLES20.glGetUniformLocation(getProgram(), "colorSeparation");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setAmplitude(amplitude);
		setWaves(waves);
		setColorSeparation(colorSeparation);
    }

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
		setFloat(amplitudeLocation, amplitude);
	}

	private void setWaves(float waves) {
		this.waves = waves;
		setFloat(wavesLocation, waves);
	}

	private void setColorSeparation(float colorSeparation) {
		this.colorSeparation = colorSeparation;
		setFloat(colorSeparationLocation, colorSeparation);
	}
}
