/*
 * Runs the frament_grid_flip transition shader and feeds it five uniforms of mixed types: a colour
 * vector, an integer grid size and three floats. onInit looks up every location from the built
 * program. onInitialized then replays all stored values through the public setters. Each setter
 * keeps its value in a field and uploads it with the matching vector, integer or float helper, so
 * the helper used must agree with the shader's declared type.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageGridFlipFilter extends GPUImageTransitionFilter {

    private int bgColorLocation;
    private int sizeLocation;
    private int pauseLocation;
    private int dividerWidthLocation;
    private int randomnessLocation;

    /**
     * RGBA as four floats, uploaded as a vec4; the default {0, 0, 0, 1} is opaque black.
     */
    private float[] bgColor = new float[]{0, 0, 0, 1};
    /**
     * Cell counts as two ints, uploaded together through setIntVec2; the default is a 4 by 4 grid.
     */
    private int[] size = new int[]{4, 4};
    private float pause = 0.1f;
    private float dividerWidth = 0.05f;
    private float randomness = 0.1f;

    public GPUImageGridFlipFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_grid_flip));
    }


    @Override
    public void onInit() {
        super.onInit();
        // The shader names this uniform bgcolor in lower case, unlike the field name.
        bgColorLocation = GLES20.glGetUniformLocation(getProgram(), "bgcolor");
        sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
        pauseLocation = GLES20.glGetUniformLocation(getProgram(), "pause");
        dividerWidthLocation = GLES20.glGetUniformLocation(getProgram(), "dividerWidth");
        randomnessLocation = GLES20.glGetUniformLocation(getProgram(), "randomness");

    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBgColor(bgColor);
        setSize(size);
        setPause(pause);
        setDividerWidth(dividerWidth);
        setRandomness(randomness);
    }

    /**
     * The array reference is stored as given, not copied, and the same array is handed to
     * setFloatVec4.
     */
    public void setBgColor(float[] bgColor) {
        this.bgColor = bgColor;
        setFloatVec4(bgColorLocation , bgColor);
    }

    public void setDividerWidth(float dividerWidth) {
        this.dividerWidth = dividerWidth;
        setFloat(dividerWidthLocation , dividerWidth);
    }

    public void setPause(float pause) {
        this.pause = pause;
        setFloat(pauseLocation , pause);
    }

    public void setRandomness(float randomness) {
        this.randomness = randomness;
        setFloat(randomnessLocation , randomness);
    }

    /**
     * As with the colour, the caller's array is kept by reference; its first two entries form the
     * vector.
     */
    public void setSize(int[] size) {
        this.size = size;
        setIntVec2(sizeLocation , size);
    }
}
