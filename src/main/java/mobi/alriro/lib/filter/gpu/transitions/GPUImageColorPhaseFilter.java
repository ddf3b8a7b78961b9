/*
 * Runs the colour-phase transition shader with two four-component vectors, fromStep and toStep.
 * onInit finds their locations, and onInitialized sends the stored arrays through the public
 * setters.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageColorPhaseFilter extends GPUImageTransitionFilter {

	/**
	 * Paired with toStep component by component, the defaults give (0.0, 0.6), (0.2, 0.8), (0.4,
	 * 1.0) and (0.0, 1.0).
	 */
	private float[] fromStep = new float[]{0.0f, 0.2f, 0.4f, 0.0f};
	private float[] toStep = new float[]{0.6f, 0.8f, 1.0f, 1.0f};

	private int fromStepLocation;
	private int toStepLocation;

    public GPUImageColorPhaseFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_color_phase));
    }

    @Override
    public void onInit() {
        super.onInit();
		fromStepLocation = GLES20.glGetUniformLocation(getProgram(), "fromStep");
		toStepLocation = GLES20.glGetUniformLocation(getProgram(), "toStep");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setFromStep(fromStep);
		setToStep(toStep);
    }

	/**
	 * Stores the array, keeping the caller's reference, and sends it as a four-component vector.
	 * setToStep does the same for toStep.
	 */
	public void setFromStep(float[] step) {
		fromStep = step;
		setFloatVec4(fromStepLocation, fromStep);
	}

	public void setToStep(float[] step) {
		toStep = step;
		setFloatVec4(toStepLocation, toStep);
	}
}
