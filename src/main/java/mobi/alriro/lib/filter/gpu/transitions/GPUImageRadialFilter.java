/*
 * Runs the frament_radial transition shader with one float uniform, smoothness. onInit takes its
 * location from the program and onInitialized uploads the stored value.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageRadialFilter extends GPUImageTransitionFilter{
    private int smoothnessLocation;

    /**
     * Default of 1.0, uploaded in onInitialized.
     */
    private float smoothness = 1.0f;

    public GPUImageRadialFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_radial));
    }

    @Override
    public void onInit() {
        super.onInit();
        smoothnessLocation = GLES20.glGetUniformLocation(getProgram() , "smoothness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSmoothness(smoothness);
    }

    /**
     * Records the value and uploads it to the smoothness uniform.
     */
    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
        setFloat(smoothnessLocation , smoothness);
    }


}
