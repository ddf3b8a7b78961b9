/*
 * Runs the circle-crop transition shader with an RGBA background colour and a ratio uniform.
 * Locations are found in onInit. onInitialized then sends the stored fields, which are opaque
 * black and 1.0 by default.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageCircleCropFilter extends GPUImageTransitionFilter {

	/**
	 * An alpha of 1.0 makes the default background fully opaque.
	 */
	private float[] bgColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
	private float ratio = 1.0f;

	private int bgColorLocation;
	private int ratioLocation;

    public GPUImageCircleCropFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_circle_crop));
    }

    @Override
    public void onInit() {
        super.onInit();
		// The shader-side name is bgcolor, all in lower case, unlike the Java field, and it must
		// match the shader exactly.
		bgColorLocation = GLES20.glGetUniformLocation(getProgram(), "bgcolor");
		ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setBgColor(bgColor);
		setRatio(ratio);
    }

	public void setBgColor(float[] bgColor) {
		this.bgColor = bgColor;
		setFloatVec4(bgColorLocation, bgColor);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		setFloat(ratioLocation, ratio);
	}
}
