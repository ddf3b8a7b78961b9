/*
 * Runs the frament_pixelize transition shader with an integer step count and a two-int squaresMin
 * vector. onInit looks up both locations after the base class has built the program. onInitialized
 * uploads the stored values.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImagePixelizeFilter extends GPUImageTransitionFilter {

    private int squaresMinLocation;
    private int stepsLocation;

    /**
     * Two ints, default 20 by 20, sent together through setIntVec2.
     */
    private int[] squaresMin = new int[]{20, 20};
    private int steps = 50;

    public GPUImagePixelizeFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_pixelize));
    }

    /**
     * The array is kept by reference; this setter is private, so only onInitialized calls it.
     */
    private void setSquaresMin(int[] squaresMin) {
        this.squaresMin = squaresMin;
        setIntVec2(squaresMinLocation, squaresMin);
    }


    @Override
    public void onInit() {
        super.onInit();

        squaresMinLocation = GLES20.glGetUniformLocation(getProgram(), "squaresMin");
        stepsLocation = GLES20.glGetUniformLocation(getProgram(), "steps");
    }


    @Override
    public void onInitialized() {
        super.onInitialized();
        setSteps(steps);
        setSquaresMin(squaresMin);
    }


    public void setSteps(int steps) {
        this.steps = steps;
        setInteger(stepsLocation, steps);
    }
}
