/*
 * Runs the circle-open transition shader with a float smoothness and an on/off opening flag. The
 * setters store their values in fields and send them. onInitialized sends both again after onInit
 * has looked up the locations.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageCircleOpenFilter extends GPUImageTransitionFilter  {

	private float smoothness = 0.3f;
	private boolean opening = true;

	private int smoothnessLocation;
	private int openingLocation;

    public GPUImageCircleOpenFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_circle_open));
    }

    @Override
    public void onInit() {
        super.onInit();
		smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");
		openingLocation = GLES20.glGetUniformLocation(getProgram(), "opening");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setSmoothness(smoothness);
		setOpening(opening);
    }

	/**
	 * The flag goes to the shader as an integer: true becomes 1 and false becomes 0, so the
	 * default of true sends 1.
	 */
	public void setOpening(boolean open) {
		opening = open;
		setInteger(openingLocation, opening ? 1 : 0);
	}

	public void setSmoothness(float smoothness) {
		this.smoothness = smoothness;
		setFloat(smoothnessLocation, smoothness);
	}
}
