/*
 * Keeps one contrast value and passes it to the shader through the base class's deferred uniform
 * writes. The constructor only stores it, onInit finds the uniform once the program exists, and
 * onInitialized resends the stored value to the new program. setContrast queues later changes,
 * which take effect at the next draw.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Scales each channel away from mid grey by contrast (0..4, 1 unchanged).
 * mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageContrastFilter extends GPUImageFilter {
    /**
     * Worked example: a channel of 0.7 with contrast 2 gives (0.7 - 0.5) * 2 + 0.5 = 0.9. Contrast
     * 0 turns every channel into 0.5, and a channel of exactly 0.5 never moves.
     */
    public static final String CONTRAST_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform highp float contrast;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 result = clamp((color.rgb - vec3(0.5)) * contrast + vec3(0.5), 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);\n" +
            "}";

    private int contrastLocation;
    private float contrast;

    public GPUImageContrastFilter(final float contrast) {
        super(NO_FILTER_VERTEX_SHADER, CONTRAST_FRAGMENT_SHADER);
        this.contrast = contrast;
    }

    @Override
    public void onInit() {
        super.onInit();
        contrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setContrast(contrast);
    }

    public void setContrast(final float contrast) {
        this.contrast = contrast;
        setFloat(contrastLocation, this.contrast);
    }
}
