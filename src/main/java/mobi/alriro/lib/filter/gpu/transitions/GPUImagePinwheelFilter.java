/*
 * Runs the frament_pinwheel transition shader with one float uniform, speed. onInit finds its
 * location and onInitialized uploads the stored default.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImagePinwheelFilter extends GPUImageTransitionFilter {

    private int speedLocation;

    /**
     * Default speed of 2, uploaded in onInitialized.
     */
    private float speed = 2.0F;

    public GPUImagePinwheelFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_pinwheel));
    }

    @Override
    public void onInit() {
        super.onInit();

        speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSpeed(speed);
    }

    /**
     * Records the value and uploads it to the speed uniform.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        setFloat(speedLocation, speed);
    }

}
