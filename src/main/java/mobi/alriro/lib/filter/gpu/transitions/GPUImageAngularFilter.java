/*
 * Runs the angular transition shader, read from a raw resource, and adds one float uniform, the
 * starting angle, on top of GPUImageTransitionFilter.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageAngularFilter extends GPUImageTransitionFilter  {

	private float startingAngle = 90.0f;
	private int startingAngleLocation;
    public GPUImageAngularFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_angular));
    }

    @Override
    public void onInit() {
        super.onInit();
        startingAngleLocation = GLES20.glGetUniformLocation(getProgram(), "startingAngle");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
		setStartingAngle(startingAngle);
    }

	/**
	 * Keeps the angle so onInitialized can send it again, then passes it to setFloat at the
	 * location that onInit looked up. The default is 90.0.
	 */
	public void setStartingAngle(float angle) {
		startingAngle = angle;
		setFloat(startingAngleLocation, startingAngle);
	}
}
