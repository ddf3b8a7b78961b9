/*
 * Keeps one saturation value and passes it to the shader through the base class's deferred uniform
 * writes. The constructor only stores it, onInit finds the uniform once the program exists, and
 * onInitialized resends the stored value to the new program. setSaturation queues later changes,
 * which reach the shader at the next draw.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Moves each pixel between its luminance grey (0) and itself (1), beyond 1 it is more saturated.
 * mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageSaturationFilter extends GPUImageFilter {
    /**
     * The luminance weights add up to 1, so a grey pixel stays the same at any saturation. Worked
     * example: saturation 0 gives the grey itself, and saturation 2 doubles each channel's
     * distance from that grey before clamping.
     */
    public static final String SATURATION_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform highp float saturation;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
            "    lowp vec3 result = clamp(mix(vec3(luminance), color.rgb, saturation), 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);\n" +
            "}";

    private int saturationLocation;
    private float saturation;

    public GPUImageSaturationFilter(final float saturation) {
        super(NO_FILTER_VERTEX_SHADER, SATURATION_FRAGMENT_SHADER);
        this.saturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSaturation(saturation);
    }

    public void setSaturation(final float saturation) {
        this.saturation = saturation;
        setFloat(saturationLocation, this.saturation);
    }
}
