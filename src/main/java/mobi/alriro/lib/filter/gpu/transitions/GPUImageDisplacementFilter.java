package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

/**
 * Transition that adds a displacement map and a strength uniform.
 */
public class GPUImageDisplacementFilter extends GPUImageTransitionFilter  {

	private float strength = 0.5f;
	private int displacementMapLocation;
	private int strengthLocation;

	private Bitmap displacementMap;

    public GPUImageDisplacementFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_displacement));
    }

    @Override
    public void onInit() {
        super.onInit();
		displacementMapLocation = GLES20.glGetUniformLocation(getProgram(), "displacementMap");
		strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");

    }

    @Override
    public void onInitialized() {
        // The map given to setBitmap is uploaded on texture unit 3, so the displacementMap sampler
        // reads that unit; then the stored strength is sent again.
        super.onInitialized();
		setInteger(displacementMapLocation, 3);
		setStrength(strength);

	}

	public void setStrength(float strength) {
		this.strength = strength;
		setFloat(strengthLocation, this.strength);
	}
}
