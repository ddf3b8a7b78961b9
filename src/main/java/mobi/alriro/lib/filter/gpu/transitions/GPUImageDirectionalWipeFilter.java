/*
 * Runs the directional-wipe transition shader with a two-component direction and a float
 * smoothness. onInit resolves both locations, and onInitialized sends the stored direction of
 * (1.0, -1.0) and smoothness of 0.5.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageDirectionalWipeFilter extends GPUImageTransitionFilter  {

	private float smoothness = 0.5f;
	private float[] direction = new float[]{1.0f, -1.0f};

	private int smoothnessLocation;
	private int directionLocation;

    public GPUImageDirectionalWipeFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_directional_wipe));
    }

    @Override
    public void onInit() {
        super.onInit();
		directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
		smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setDirection(direction);
		setSmoothness(smoothness);
    }

	/**
	 * Both setters store the value first and then send the field, so the value sent is the one
	 * onInitialized will send again later.
	 */
	public void setDirection(float[] direction) {
		this.direction = direction;
		setFloatVec2(directionLocation, this.direction);
	}

	public void setSmoothness(float smoothness) {
		this.smoothness = smoothness;
		setFloat(smoothnessLocation, this.smoothness);
	}
}
