/*
 * Keeps the temperature in kelvin and sends the shader a scaled factor instead, computed in
 * setTemperature. onInit finds the uniform, and onInitialized resends the stored kelvin value so
 * that it is rescaled for the new program. The shader blends each pixel toward a warm-tinted
 * version of its own luminance by that factor.
 */
package mobi.alriro.lib.filter.gpu.adjust;

import android.opengl.GLES20;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Warms or cools the image: temperature in kelvin (5000 unchanged, lower is bluer, higher is
 * warmer). mixturePercent blends the source (0) with the result (1).
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    /**
     * The warm colour is an overlay of the luminance with warmFilter. Below luminance 0.5 it
     * multiplies, so luminance 0.25 gives 0.5 * warmFilter; above 0.5 it screens, so bright pixels
     * stay bright. A negative temperature uniform makes mix push the pixel away from the warm
     * colour rather than toward it.
     */
    public static final String WHITE_BALANCE_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float mixturePercent;\n" +
            "uniform lowp float temperature;\n" +
            "const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    lowp vec3 warm = luminance < 0.5 ? 2.0 * luminance * warmFilter\n" +
            "        : 1.0 - 2.0 * (1.0 - luminance) * (1.0 - warmFilter);\n" +
            "    lowp vec3 result = clamp(mix(color.rgb, warm, temperature), 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, result, mixturePercent), color.a);\n" +
            "}";

    private int temperatureLocation;
    private float temperature;

    public GPUImageWhiteBalanceFilter(final float temperature) {
        super(NO_FILTER_VERTEX_SHADER, WHITE_BALANCE_FRAGMENT_SHADER);
        this.temperature = temperature;
    }

    @Override
    public void onInit() {
        super.onInit();
        temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTemperature(temperature);
    }

    /**
     * The shader gets (t - 5000) scaled by 0.0004 below 5000 and 0.00006 above, so 2000 gives
     * -1.2 and 10000 gives 0.3.
     */
    public void setTemperature(final float temperature) {
        this.temperature = temperature;
        // The field keeps the kelvin value, and only the scaled factor reaches the shader. Exactly
        // 5000 takes the second branch and gives 0.
        setFloat(temperatureLocation, temperature < 5000 ? (float) (0.0004 * (temperature - 5000.0))
                : (float) (0.00006 * (temperature - 5000.0)));
    }
}
