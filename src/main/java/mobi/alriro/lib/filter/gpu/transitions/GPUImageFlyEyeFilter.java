/*
 * Drives the frament_fly_eye transition shader with three float uniforms: size, zoom and
 * colorSeparation. onInit takes their locations from the program once the base class has set it
 * up. onInitialized uploads the stored defaults through the setters, which write both the field
 * and the uniform.
 */
package mobi.alriro.lib.filter.gpu.transitions;

import android.content.Context;
import android.opengl.GLES20;

import mobi.alriro.instafilter.R;
import mobi.alriro.lib.filter.gpu.util.TextResourceReader;

public class GPUImageFlyEyeFilter extends GPUImageTransitionFilter{

    /**
     * These locations are -1 if the shader lacks a uniform of that name.
     */
    private int sizeLocation;
    private int zoomLocation;
    private int colorSeparationLocation;

    /**
     * Defaults sent to the shader in onInitialized; the setters are private, so outside code
     * cannot change them.
     */
    private float size = 0.04f;
    private float zoom = 50.0f;
    private float colorSeparation = 0.3f;

    public GPUImageFlyEyeFilter(Context context) {
        super(TextResourceReader.readTextFileFromResource(context, R.raw.frament_fly_eye));
    }

    private void setColorSeparation(float colorSeparation) {
        this.colorSeparation = colorSeparation;
        setFloat(colorSeparationLocation , colorSeparation);
    }

    private void setSize(float size) {
        this.size = size;
        setFloat(sizeLocation , size);
    }

    private void setZoom(float zoom) {
        this.zoom = zoom;
        setFloat(zoomLocation , zoom);
    }

    @Override
    public void onInit() {
        super.onInit();
        sizeLocation = GLES20.glGetUniformLocation(getProgram() , "size");
        zoomLocation = GLES20.glGetUniformLocation(getProgram() , "zoom");
        colorSeparationLocation = GLES20.glGetUniformLocation(getProgram() , "colorSeparation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSize(size);
        setZoom(zoom);
        setColorSeparation(colorSeparation);
    }

}
