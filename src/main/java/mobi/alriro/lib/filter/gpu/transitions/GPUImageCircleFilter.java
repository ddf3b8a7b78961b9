/*
 * Runs the circle transition shader and passes it a two-component centre and an RGB back colour.
 * onInit resolves both uniform locations. onInitialized then sends the stored values, which by
 * default are a centre of (0.5, 0.5) and a dark grey of (0.1, 0.1, 0.1). The setters store and
 * send in the same way.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageCircleFilter extends GPUImageTransitionFilter  {

	private float[] center = new float[]{0.5f, 0.5f};
	private float[] backColor = new float[]{0.1f, 0.1f, 0.1f};

	private int centerLocation;
	private int backColorLocation;

    public GPUImageCircleFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_circle));
    }

    @Override
    public void onInit() {
        super.onInit();
		centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
		backColorLocation = GLES20.glGetUniformLocation(getProgram(), "backColor");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setCenter(center);
		setBackColor(backColor);
    }

	/**
	 * Stores the colour so onInitialized can send it again, and sends it to backColor as a
	 * three-component vector.
	 */
	public void setBackColor(float[] color) {
		backColor = color;
		setFloatVec3(backColorLocation, backColor);
	}

	public void setCenter(float[] center) {
		this.center = center;
		setFloatVec2(centerLocation, center);
	}
}
