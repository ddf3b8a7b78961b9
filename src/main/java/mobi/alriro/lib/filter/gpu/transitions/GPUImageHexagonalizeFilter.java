/*
 * Runs the frament_hexagonalize transition shader with three uniforms: an integer step count and
 * two floats. onInit finds each location in the program built by the base class. onInitialized
 * replays the stored values through the public setters, and each setter records its value before
 * uploading it.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageHexagonalizeFilter extends GPUImageTransitionFilter {

    private int horizontalHexagonsLocation;
    private int stepsLocation;
    private int ratioLocation;

    private float horizontalHexagons = 20.0f;
    /**
     * This is the only int uniform here, so setSteps uploads it through setInteger rather than
     * setFloat.
     */
    private int steps = 50;
    private float ratio = 1.0f;

    public GPUImageHexagonalizeFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_hexagonalize));
    }

    @Override
    public void onInit() {
        super.onInit();

        // The order of these lookups does not matter; each one only reads a location from the
        // linked program.
        stepsLocation = GLES20.glGetUniformLocation(getProgram(), "steps");
        horizontalHexagonsLocation = GLES20.glGetUniformLocation(getProgram(), "horizontalHexagons");
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSteps(steps);
        setHorizontalHexagons(horizontalHexagons);
        setRatio(ratio);
    }

    public void setHorizontalHexagons(float horizontalHexagons) {
        this.horizontalHexagons = horizontalHexagons;
        setFloat(horizontalHexagonsLocation, horizontalHexagons);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, ratio);
    }

    public void setSteps(int steps) {
        this.steps = steps;
        setInteger(stepsLocation, steps);
    }
}
