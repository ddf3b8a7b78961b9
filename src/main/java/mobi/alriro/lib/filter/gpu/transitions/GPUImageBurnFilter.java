/*
 * Runs the burn transition shader and feeds it one RGB colour uniform, which defaults to (0.9,
 * 0.4, 0.2).
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageBurnFilter extends GPUImageTransitionFilter  {

	private float[] color = new float[]{0.9f, 0.4f, 0.2f};

	private int colorLocation;

    public GPUImageBurnFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_burn));
    }

    @Override
    public void onInit() {
        super.onInit();
		colorLocation = GLES20.glGetUniformLocation(getProgram(), "color");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setColor(color);
    }

	/**
	 * Stores the colour so that onInitialized can send it again, and sends it as a three-component
	 * vector to the color uniform.
	 */
	public void setColor(float[] color) {
		this.color = color;
		setFloatVec3(colorLocation, color);
	}
}
