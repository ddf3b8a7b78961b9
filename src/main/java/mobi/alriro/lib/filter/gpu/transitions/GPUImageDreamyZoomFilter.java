/*
 * Runs the frament_dreamy_zoom transition shader with three float uniforms: rotation, scale and
 * ratio. onInit resolves their locations only after super.onInit has made the program available.
 * onInitialized then re-sends the stored values. Each public setter both records its value in the
 * field and uploads it, so the field always holds the last value passed in.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageDreamyZoomFilter extends GPUImageTransitionFilter {

    private int rotationLocation;
    private int scaleLocation;
    private int ratioLocation;

    /**
     * Starting values, uploaded once the filter is initialized.
     */
    private float rotation = 6.0f;
    private float scale = 1.2f;
    private float ratio = 1.0f;

    public GPUImageDreamyZoomFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_dreamy_zoom));
    }


    @Override
    public void onInit() {
        super.onInit();

        rotationLocation = GLES20.glGetUniformLocation(getProgram(), "rotation");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setRotation(rotation);
        setScale(scale);
        setRatio(ratio);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, ratio);
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        setFloat(rotationLocation, rotation);
    }

    public void setScale(float scale) {
        this.scale = scale;
        setFloat(scaleLocation, scale);
    }
}
