/*
 * Runs the frament_luminance_melt transition shader with two flag uniforms and one float
 * threshold. onInit resolves the locations from the built program. onInitialized replays the
 * stored values through the public setters. The flags are held as Java booleans but reach the
 * shader as the integers 1 or 0.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageLuminanceMeltFilter extends GPUImageTransitionFilter {

    private int directionLocation;
    private int aboveLocation;
    private int thresholdLocation;

    /**
     * With these defaults, onInitialized sends direction as 1, above as 0 and a threshold of 0.8.
     */
    private boolean direction = true;
    private boolean above = false;
    private float threshold = 0.8f;

    public GPUImageLuminanceMeltFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_luminance_melt));
    }

    @Override
    public void onInit() {
        super.onInit();

        directionLocation = GLES20.glGetUniformLocation(getProgram(), "direction");
        aboveLocation = GLES20.glGetUniformLocation(getProgram(), "above");
        // The shader calls this uniform l_threshold, not threshold, so the lookup string must keep
        // that name.
        thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "l_threshold");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setDirection(direction);
        setAbove(above);
        setThreshold(threshold);
    }

    /**
     * true maps to 1 and false to 0 before the value goes through setInteger.
     */
    public void setAbove(boolean above) {
        this.above = above;
        setInteger(aboveLocation, above ? 1 : 0);
    }

    public void setDirection(boolean direction) {
        this.direction = direction;
        setInteger(directionLocation, direction ? 1 : 0);
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
        setFloat(thresholdLocation, threshold);
    }

}
