/*
 * Shifts each pixel's texture lookup sideways by a wave that depends on its x position, and the
 * amount of the wave swings over time. setTime turns the clock into an angle equal to
 * (sin(t/1000)+1) times a multiplier and sends it to the shader's angle uniform. The multiplier is
 * the single intensity config, which applyAdjust sets. onInit looks up the uniform and then
 * re-applies the stored time.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageXWarpFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    public static final String RGB_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;}";


    /**
     * The shader produces only a horizontal shift of 0.03*angle*cos(10*(angle+x)). At angle 2, a
     * column can move by up to 0.06 of the texture width.
     */
    public static final String RGB_FRAGMENT_SHADER="" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying  vec2 textureCoordinate;\n" +
            "uniform  float angle ;\n" +
            "vec2 offset(float progress, float x, float theta) {\n" +
            "  float phase = progress*progress + progress + theta;\n" +
            "  float shifty = 0.03*progress*cos(10.0*(progress+x));\n" +
            "  return vec2(shifty, 0.0);\n" +
            "}" +
            "void main() { \n" +
            "vec2 offset =  offset(angle,textureCoordinate.x ,0.0 ); \n" +
            "gl_FragColor = texture2D(inputImageTexture, textureCoordinate + offset); \n" +
            "}\n";


    protected int angleLocation;
    private float time;
    private float angle;
    private boolean mIsInitialized = false;
    /**
     * Scales the angle computed in setTime. With the 1 to 2 range, the angle spans 0 up to at most
     * 4.
     */
    private float angleMultiple = 1f;
    private final float minAngleMultiple = 1f;
    private final float maxAngleMultiple = 2f;


    public GPUImageXWarpFilter() {
        super(RGB_VERTEX_SHADER, RGB_FRAGMENT_SHADER);

    }



    @Override
    public void onInit() {
        super.onInit();

        mIsInitialized = true;
        // The location is read after super.onInit creates the program. setTime then recomputes and
        // sends the angle for the stored time.
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
        setTime(time);
    }
    public void setAngle(float angle) {
        this.angle = angle;
        setFloat(angleLocation, this.angle);
    }

    /**
     * Only stores the multiplier; the angle uniform changes on the next setTime call.
     */
    public void setAngleMultiple(float angleMultiple) {
        this.angleMultiple = angleMultiple;
    }

    @Override
    public void setTime(float time) {
        this.time = time;
        // sin(t/1000)+1 stays within 0..2, so the angle runs from 0 to 2*multiple. At t ≈ 1571 the
        // sine peaks, and with a multiple of 1 the angle is 2.
        setAngle(((float) Math.sin(time / 1000f) + 1f) * angleMultiple);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> configs) {
        FilterConfig config;

        config = new FilterConfig();
        config.setName("intensity");
        config.setValue(angleMultiple);
        config.setMinValue(minAngleMultiple);
        config.setMaxValue(maxAngleMultiple);
        configs.add(config);
    }

    /**
     * Every name, known or not, gets the same intensity bounds, and the same default below.
     */
    @Override
    public float getMaxValue(String name) {
        if ("intensity".equals(name)) {
            return maxAngleMultiple;
        }
        return maxAngleMultiple;
    }

    @Override
    public float getMinValue(String name) {
        if ("intensity".equals(name)) {
            return minAngleMultiple;
        }

        return minAngleMultiple;
    }

    @Override
    public float getDefaultValue(String name) {
        if ("intensity".equals(name)) {
            return 1f;
        }

        return 1f;
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        for (FilterConfig config : configs) {
            final String name = config.getName();
            final float value = config.getValue();
            if ("intensity".equals(name)) {
                setAngleMultiple(value);
            }

        }
    }

}
