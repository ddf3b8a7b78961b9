/*
 * Runs the frament_morph transition shader with a single float uniform, strength. onInit finds its
 * location and onInitialized uploads the stored value.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageMorphFilter extends GPUImageTransitionFilter {

    private int strengthLocation;

    /**
     * Default strength of 0.1, sent in onInitialized.
     */
    private float strength = 0.1F;

    public GPUImageMorphFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_morph));
    }

    @Override
    public void onInit() {
        super.onInit();

        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setStrength(strength);
    }

    /**
     * Records the value and uploads it to the strength uniform.
     */
    public void setStrength(float strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength);
    }
}
