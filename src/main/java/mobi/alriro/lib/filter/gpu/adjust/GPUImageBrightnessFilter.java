/*
 * Keeps one brightness value and passes it to the shader through the base class's deferred uniform
 * writes. The constructor only stores it, onInit looks up the uniform location once the program
 * exists, and onInitialized resends the stored value so it reaches the new program at the next
 * draw. setBrightness changes it later in the same way.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Adds brightness (-1..1, 0 unchanged) to each channel.
 * mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    /**
     * Worked example: a channel of 0.8 with brightness 0.3 gives 1.1, which is clamped to 1.0;
     * with mixturePercent 0.5 the output is 0.9. Alpha is copied unchanged.
     */
    public static final String BRIGHTNESS_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform highp float brightness;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec3 result = clamp(color.rgb + vec3(brightness), 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);\n" +
            "}";

    private int brightnessLocation;
    private float brightness;

    public GPUImageBrightnessFilter(final float brightness) {
        super(NO_FILTER_VERTEX_SHADER, BRIGHTNESS_FRAGMENT_SHADER);
        this.brightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(brightness);
    }

    public void setBrightness(final float brightness) {
        this.brightness = brightness;
        setFloat(brightnessLocation, this.brightness);
    }
}
