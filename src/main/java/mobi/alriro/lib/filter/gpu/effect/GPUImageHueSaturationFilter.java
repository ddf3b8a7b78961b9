/*
 * Cycles the image's hue back and forth over time. Each setTime call turns the time into hue =
 * sin(time * speedValue) and re-sends both the hue and saturation uniforms; the single "speed"
 * entry only changes speedValue, so a new speed shows on the next setTime. onInit looks up the
 * uniform locations and replays the last time so the program starts with a matching hue.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageHueSaturationFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener{
    private int hueLocation;
    private int saturationLocation;
    private float time;
    private float speedValue = 0.002f;
    private final float minSpeedValue = 0.001f;
    private final float maxSpeedValue = 0.005f;
    public static final String HUE_SATURATION_SHADER = "attribute vec4 position;\n" +
        "attribute vec4 inputTextureCoordinate;\n" +
        "uniform mat4 transformMatrix;\n" +
        "varying vec2 vUv;\n" +
        "void main()\n" +
        "{\n" +
        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
        "    vUv = inputTextureCoordinate.xy;}";
    /**
     * The hue becomes an angle of hue * π, and the weights rotate each colour about the grey axis:
     * at angle 0 they are (1, 0, 0), leaving every channel unchanged. Positive saturation scales
     * each channel's distance from the channel average by 1/(1.001 - saturation), so values near 1
     * magnify it sharply; negative values pull toward grey by -saturation, and 0 changes nothing.
     */
    public static final String HUE_SATURATION_FRAGMENT_SHADER = "precision highp float;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform float hue ;\n" +
        "uniform float saturation ;\n" +
        "varying vec2 vUv;\n"+
        "void main() {" +
        "            gl_FragColor = texture2D(inputImageTexture, vUv );\n" +
        "            float angle = hue * 3.14159265;\n" +
        "            float s = sin(angle), c = cos(angle);\n" +
        "            vec3 weights = (vec3(2.0 * c, -sqrt(3.0) * s - c, sqrt(3.0) * s - c) + 1.0) / 3.0;\n" +
        "            float len = length(gl_FragColor.rgb);\n" +
        "            gl_FragColor.rgb = vec3(" +
        "                   dot(gl_FragColor.rgb, weights.xyz)," +
        "                   dot(gl_FragColor.rgb, weights.zxy)," +
        "                   dot(gl_FragColor.rgb, weights.yzx)" +
        "             );\n" +
        "           float average = (gl_FragColor.r + gl_FragColor.g + gl_FragColor.b) / 3.0;\n" +
        "           if (saturation > 0.0) {" +
        "                   gl_FragColor.rgb += (average - gl_FragColor.rgb) * (1.0 - 1.0 / (1.001 - saturation));" +
        "           } else {" +
        "                   gl_FragColor.rgb += (average - gl_FragColor.rgb) * (-saturation);" +
        "           }" +
        "}";
    private float hue = 0.0f;
    private float saturation = 0.0f;

    public GPUImageHueSaturationFilter() {
        super(HUE_SATURATION_SHADER, HUE_SATURATION_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        hueLocation = GLES20.glGetUniformLocation(getProgram(), "hue");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        setTime(time);
    }


    public void setHueLocation(final float hue) {
        this.hue = hue;
        setFloat(hueLocation, hue);
    }

    public void setSaturationLocation(final float saturation) {
        this.saturation = saturation;
        setFloat(saturationLocation, saturation);
    }
    public void setSpeedValue(final float speed) {
        speedValue = speed;
    }

    /**
     * Bounds and default describe the speed entry and ignore the name, since it is the only entry
     * registered.
     */
    @Override
    public float getMinValue(String name){
        return minSpeedValue;
    }

    @Override
    public float getMaxValue(String name){
        return maxSpeedValue;
    }

    @Override
    public float getDefaultValue(String name){
        return 0.002f;
    }

    @Override
    public void setTime(float time) {
        this.time = time;
        // As the sine stays in [-1, 1], the rotation swings between -π and π; at the default speed
        // 0.002 one full swing takes about 2π / 0.002 ≈ 3142 time units, and time 785 gives hue ≈
        // 1, a half turn.
        setHueLocation((float) Math.sin(time*speedValue));
        // Nothing in this class changes saturation, so this re-sends whatever
        // setSaturationLocation last stored, 0 by default.
        setSaturationLocation(saturation);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> data) {
        FilterConfig f=new FilterConfig();
        f.setName("speed");
        f.setValue(0.002f);
        f.setMinValue(minSpeedValue);
        f.setMaxValue(maxSpeedValue);
        data.add(f);
    }

    @Override
    protected void applyAdjust(List<FilterConfig> data) {
        for (FilterConfig filterData:data) {
            final String name = filterData.getName();
            final float value = filterData.getValue(); // 数值

            if ("speed".equals(name)) {
                setSpeedValue(value);
            }
        }
    }
}
