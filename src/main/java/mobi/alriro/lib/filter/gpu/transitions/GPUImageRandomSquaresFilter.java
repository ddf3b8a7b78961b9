/*
 * Runs the frament_random_squares transition shader with a float smoothness and a two-int size.
 * onInit looks up both locations from the program the base class built. onInitialized then uploads
 * the stored values through the public setters.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageRandomSquaresFilter extends GPUImageTransitionFilter {

    private int smoothnessLocation;
    private int sizeLocation;

    /**
     * Default smoothness of 0.5, uploaded as a float.
     */
    private float smoothness = 0.5f;

    /**
     * Grid of 10 by 10 squares, sent as two ints through setIntVec2.
     */
    private int[] size = new int[]{10, 10};

    public GPUImageRandomSquaresFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_random_squares));
    }

    @Override
    public void onInit() {
        super.onInit();
        smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSmoothness(smoothness);
        setSize(size);


    }

    /**
     * The caller's array is stored by reference and handed straight to setIntVec2.
     */
    public void setSize(int[] size) {
        this.size = size;
        setIntVec2(sizeLocation, size);
    }

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
        setFloat(smoothnessLocation, smoothness);
    }
}
