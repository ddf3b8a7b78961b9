/*
 * Runs the frament_perlin transition shader with three float uniforms: scale, smoothness and seed.
 * onInit resolves each location once the base class has the program. onInitialized replays the
 * stored values through the public setters, each of which records its value before uploading it.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImagePerlinFilter extends GPUImageTransitionFilter{

    private int scaleLocation;
    private int smoothnessLocation;
    private int seedLocation;

    /**
     * Defaults uploaded in onInitialized; all three reach the shader as floats.
     */
    private float scale = 4.0f;
    private float smoothness = 0.01f;
    private float seed = 12.9898f;

    public GPUImagePerlinFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_perlin));
    }

    @Override
    public void onInit() {
        super.onInit();
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        smoothnessLocation = GLES20.glGetUniformLocation(getProgram(), "smoothness");
        seedLocation = GLES20.glGetUniformLocation(getProgram(), "seed");
    }

    /**
     * The upload order here differs from the lookup order, which is harmless because each value
     * goes to its own location.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setScale(scale);
        setSeed(seed);
        setSmoothness(smoothness);
    }

    public void setScale(float scale) {
        this.scale = scale;
        setFloat(scaleLocation , scale);
    }

    public void setSeed(float seed) {
        this.seed = seed;
        setFloat(seedLocation , seed);
    }

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
        setFloat(smoothnessLocation, smoothness);
    }

}
