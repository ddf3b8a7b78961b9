/*
 * Produces a pulsing zoom ghost: the shader samples the image once unchanged and once with
 * coordinates pulled toward the centre, then blends the two. setTime turns elapsed milliseconds
 * and the "speed" setting (0.5 to 2.0, default 1.0) into a single offset uniform. setSpeedValue
 * only stores the speed, so a new speed shows at the next setTime call.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageSpooky2Filter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    private float speedValue = 1.0f;
    private final float minSpeedValue = 0.5f;
    private final float maxSpeedValue = 2.0f;

    private int offsetLocation;

    /**
     * The shader divides offset by 3.5 and wraps it into [0, 0.4) as t. It pulls coordinates
     * toward the centre by fraction t and mixes in the shifted sample with weight 0.5*(0.6-t),
     * which falls from 0.3 to 0.1 as t grows. At 1000 ms and speed 1, offset 3.14159 gives t near
     * 0.0976 and a weight near 0.251.
     */
    public static final String SHADER = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float offset;\n" +
            "varying vec2 textureCoordinate;\n" +
            "float sliderValue=3.5;\n" +
            "void main()\n" +
            "{\n" +
            "     highp vec2 uv = textureCoordinate;\n" +
            "     highp float time = mod(offset/sliderValue,0.4);\n" +
            "     highp vec4 base = texture2D(inputImageTexture,uv);\n" +
            "     uv.x += (0.5-uv.x)*fract(time);\n" +
            "     uv.y += (0.5-uv.y)*fract(time);\n" +
            "     highp vec4 overlay = texture2D(inputImageTexture,uv);\n" +
            "     gl_FragColor = mix(base,overlay,0.5 * (0.6-fract(time)));\n" +
            "}";

    public GPUImageSpooky2Filter()  {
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
                "}", SHADER);
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configList) {
        for (FilterConfig config : configList) {
            String name = config.getName();
            float value = config.getValue();
            if("speed".equals(name)) {
                setSpeedValue(value);
            }
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        setSpeedValue(speedValue);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> configList) {
        FilterConfig speedConfig = new FilterConfig();
        speedConfig.setName("speed");
        speedConfig.setValue(1.0f);
        speedConfig.setMinValue(0.5f);
        speedConfig.setMaxValue(2.0f);
        configList.add(speedConfig);
    }

    public void setSpeedValue(float value){
        speedValue = value;
    }

    @Override
    public float getDefaultValue(String key) {
        if("speed".equals(key)) {
            return 1.0f;
        }
        return 1.0f;
    }

    @Override
    public float getMaxValue(String key) {
        if("speed".equals(key)) {
            return maxSpeedValue;
        }
        return maxSpeedValue;
    }

    @Override
    public float getMinValue(String key) {
        if("speed".equals(key)) {
            return minSpeedValue;
        }
        return minSpeedValue;
    }

    @Override
    public void setTime(float time) {
        // The cast drops fractional milliseconds. Only values above 20000 wrap, so 25000 becomes
        // 5000 while exactly 20000 stays as it is.
        long cycleTime = (long) time;
        // wrap the time into a 20 second cycle
        if(cycleTime > 20000L ) {
            cycleTime = cycleTime % 20000L;
        }
        // The offset is seconds times speed times pi: 5000 ms at speed 2 gives about 31.42.
        float offsetValue = cycleTime / 1000.0f * speedValue * 3.14159f * 1.000f;
        setFloat(offsetLocation, offsetValue);
    }

}
