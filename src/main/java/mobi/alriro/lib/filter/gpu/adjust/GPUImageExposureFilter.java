/*
 * Keeps one exposure value and passes it to the shader through the base class's deferred uniform
 * writes. The constructor only stores it, onInit finds the uniform once the program exists, and
 * onInitialized resends the stored value to the new program. setExposure queues later changes for
 * the next draw.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Multiplies each channel by 2^exposure (-10..10, 0 unchanged).
 * mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    /**
     * Worked example: exposure 1 doubles each channel, so 0.3 becomes 0.6, while 0.6 would become
     * 1.2 and is clamped to 1.0. Exposure -1 halves each channel.
     */
    public static final String EXPOSURE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform highp float exposure;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 result = clamp(color.rgb * pow(2.0, exposure), 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);\n" +
            "}";

    private int exposureLocation;
    private float exposure;

    public GPUImageExposureFilter(final float exposure) {
        super(NO_FILTER_VERTEX_SHADER, EXPOSURE_FRAGMENT_SHADER);
        this.exposure = exposure;
    }

    @Override
    public void onInit() {
        super.onInit();
        exposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setExposure(exposure);
    }

    public void setExposure(final float exposure) {
        this.exposure = exposure;
        setFloat(exposureLocation, this.exposure);
    }
}
