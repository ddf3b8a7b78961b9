/*
 * Runs the cross-hatch transition shader with a two-component centre and two floats, fadeEdge and
 * threshold. onInit resolves the three locations, and onInitialized sends the stored values in the
 * order centre, fadeEdge, threshold. Each public setter stores its value and sends it at once.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageCrossHatchFilter extends GPUImageTransitionFilter  {

	private float fadeEdge = 0.1f;
	/**
	 * The defaults are a centre of (0.5, 0.5), a fadeEdge of 0.1 and a threshold of 3.0.
	 * onInitialized sends again whatever these fields hold.
	 */
	private float threshold = 3.0f;
	private float[] center = new float[]{0.5f, 0.5f};

	private int fadeEdgeLocation;
	private int thresholdLocation;
	private int centerLocation;

    public GPUImageCrossHatchFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_cross_hatch));
    }

    @Override
    public void onInit() {
        super.onInit();
		fadeEdgeLocation = GLES20.glGetUniformLocation(getProgram(), "fadeEdge");
		thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
		centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setCenter(center);
		setFadeEdge(fadeEdge);
		setThreshold(threshold);
    }

	public void setCenter(float[] center) {
		this.center = center;
		setFloatVec2(centerLocation, center);
	}

	public void setFadeEdge(float fadeEdge) {
		this.fadeEdge = fadeEdge;
		setFloat(fadeEdgeLocation, fadeEdge);
	}

	public void setThreshold(float threshold) {
		this.threshold = threshold;
		setFloat(thresholdLocation, threshold);
	}
}
