/*
 * Runs the frament_polar_function transition shader with one integer uniform, segments. onInit
 * finds its location and onInitialized uploads the stored count.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImagePolarFunctionFilter extends GPUImageTransitionFilter {

    private int segmentsLocation;

    /**
     * Default of 5 segments, sent through setInteger rather than setFloat.
     */
    private int segments = 5;

    public GPUImagePolarFunctionFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_polar_function));
    }

    @Override
    public void onInit() {
        super.onInit();
        segmentsLocation = GLES20.glGetUniformLocation(getProgram(), "segments");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSegments(segments);
    }

    /**
     * Records the count and uploads it as an int.
     */
    public void setSegments(int segments) {
        this.segments = segments;
        setInteger(segmentsLocation, segments);
    }

}
