/*
 * Renders a chroma-key style effect: fragments whose color is close to a fixed reference color are
 * replaced by an animated rainbow plasma, and the rest keep the input image. The Java side feeds
 * two uniforms. sliderValue comes from the "speed" config through setSlider. offset comes from
 * setTime, which turns a time value into a phase that moves the plasma. Uniform locations are
 * looked up in onInit, after the base class has built the program, and the current slider value is
 * uploaded at that point.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImagePsychedlicFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {
    /**
     * GLSL fragment program. rainbow wraps any h into [0,1) with the double mod (so -0.25 becomes
     * 0.75) and maps it to a piecewise-linear hue; h = 0 gives (1,0,0). plasma sums four sines
     * over the texture coordinate scaled by 2.5, with phases advanced by offset times a per-sine
     * rate times speed (sliderValue*12). It folds the sum from [-4,4] into [0,1) and adds the
     * input red channel before coloring. In main, greenness is 1 minus the distance to the green
     * vector divided by sqrt(3). britneyAlpha ramps from 0 at greenness 0.7 to 1 at 0.9, so 0.8
     * gives an even mix.
     */
    public static final String GLITCH_BURR_FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying lowp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "uniform float sliderValue;\n" +
            "lowp vec2 iResolution = vec2(1.0,1.0);\n" +
            "vec3 rainbow(float h) {\n" +
            "h = mod(mod(h, 1.0) + 1.0, 1.0);\n" +
            "float h6 = h * 6.0;\n" +
            "float r = clamp(h6 - 4.0, 0.0, 1.0) +\n" +
            "clamp(2.0 - h6, 0.0, 1.0);\n" +
            "float g = h6 < 2.0\n" +
            "? clamp(h6, 0.0, 1.0)\n" +
            ": clamp(4.0 - h6, 0.0, 1.0);\n" +
            "float b = h6 < 4.0\n" +
            "? clamp(h6 - 2.0, 0.0, 1.0)\n" +
            ": clamp(6.0 - h6, 0.0, 1.0);\n" +
            "return vec3(r, g, b);\n" +
            "}\n" +
            "\n" +
            "vec3 plasma(vec2 fragCoord)\n" +
            "{\n" +
            "float speed = sliderValue*12.0;\n" +
            "\n" +
                    "float scale =2.5;\n" +
            "\n" +
            " float startA = 563.0 / 512.0;\n" +
            " float startB = 233.0 / 512.0;\n" +
            " float startC = 4325.0 / 512.0;\n" +
            " float startD = 312556.0 / 512.0;\n" +
            "\n" +
            " float advanceA = 6.34 / 512.0 * 18.2 * speed;\n" +
            " float advanceB = 4.98 / 512.0 * 18.2 * speed;\n" +
            " float advanceC = 4.46 / 512.0 * 18.2 * speed;\n" +
            " float advanceD = 5.72 / 512.0 * 18.2 * speed;\n" +
            "\n" +
                    "vec2 uv = fragCoord * scale / iResolution.xy;\n" +
            "\n" +
            "float a = startA + offset * advanceA;\n" +
            "float b = startB + offset * advanceB;\n" +
            "float c = startC + offset * advanceC;\n" +
            "float d = startD + offset * advanceD;\n" +
                    "\n" +
            "float n = sin(a + 3.0 * uv.x) +\n" +
            "sin(b - 4.0 * uv.x) +\n" +
            "sin(c + 2.0 * uv.y) +\n" +
            "sin(d + 5.0 * uv.y);\n" +
                    "\n" +
            "n = mod(((4.0 + n) / 4.0), 1.0);\n" +
                    "\n" +
            "vec2 tuv = fragCoord.xy / iResolution.xy;\n" +
            "n += texture2D(inputImageTexture, tuv).r;\n" +
                    "\n" +
            "return rainbow(n);\n" +
                    "}\n"+


                     "void main(){\n" +

                    "vec2 uv = textureCoordinate.xy / iResolution.xy;\n" +
                    "\n" +
                    "vec3 green = vec3(0.173, 0.5, 0.106);\n" +
                    "vec3 britney = texture2D(inputImageTexture, uv).rgb;\n" +

                    "float greenness = 1.0 - (length(britney - green) / length(vec3(1, 1, 1)));\n" +

                    "float britneyAlpha = clamp((greenness - 0.7) / 0.2, 0.0, 1.0);\n" +

                    "gl_FragColor = vec4(britney * (1.0 - britneyAlpha), 1.0) + vec4(plasma(textureCoordinate) * britneyAlpha, 1.0);\n" +
                    "\n" +
                    "}" ;

    /**
     * Bounds for the speed slider; onInitConfig and the get*Value methods report these.
     */
    private final float maxSliderValue = 5.0f;
    private final float minSliderValue = 0.6f;
    private int offsetLocation;
    /**
     * Starts at the minimum and is kept so onInit can upload it once the uniform location exists.
     */
    private float sliderValue = 0.6f;
    private int sliderLocation;
    /**
     * Stores the last value given to setTime, but the offset is computed from the argument
     * instead.
     */
    private float time;

    public GPUImagePsychedlicFilter() {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "uniform mat4 transformMatrix;\n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", GLITCH_BURR_FRAGMENT_SHADER);
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        for (FilterConfig config : configs) {
            String name = config.getName();
            float value = config.getValue();
            if ("speed".equals(name)) {
                setSlider(value);
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        // Locations need the program built by super.onInit(), so they are read only after it.
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        sliderLocation = GLES20.glGetUniformLocation(getProgram(), "sliderValue");
        setSlider(sliderValue);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> configs) {
        FilterConfig config = new FilterConfig();
        config.setName("speed");
        config.setValue(minSliderValue);
        config.setMinValue(minSliderValue);
        config.setMaxValue(maxSliderValue);
        configs.add(config);
    }

    public void setSlider(float slider) {
        // The value is stored and uploaded as given, with no clamping to
        // minSliderValue..maxSliderValue here.
        sliderValue = slider;
        setFloat(sliderLocation, sliderValue);
    }

    @Override
    public void setTime(float time) {
        this.time = time;
        // The float is cast to long before halving, so fractions drop; 50001.7 becomes 50001, then
        // 25000 after integer division.
        long mSec = (long) time / 2;
        // Values above 20000 wrap, so 25000 becomes 5000 and the phase stays bounded; exactly
        // 20000 is kept as is.
        if (mSec>20000){
            mSec = mSec%20000;
        }
        // Turns the halved value into radians at 0.75 turns per 1000 units; 5000 gives 5 * 2π *
        // 0.75 ≈ 23.56.
        float offset = (mSec / 1000.0f) * 2.0f * 3.14159f * 0.75f;
        setFloat(offsetLocation, offset);
    }

    @Override
    public float getDefaultValue(String name) {
        return minSliderValue;
    }

    @Override
    public float getMaxValue(String name) {
        return maxSliderValue;
    }

    @Override
    public float getMinValue(String name) {
        return minSliderValue;
    }
}
