/*
 * Splits the image's colour channels apart along a direction that sways with time. setTime derives
 * one value from the time and uses it both as the angle uniform and, divided by amountDivisor, as
 * the shift amount; the "intensity" entry sets that divisor through applyAdjust, so a change shows
 * on the next setTime. onInit looks up both uniform locations and replays the last time.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageMoshRGBShiftFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {
    public static final String RGB_VERTEX_SHADER =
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
     * Red is sampled at the coordinate plus offset and blue at the coordinate minus offset, while
     * green and alpha come from the unshifted coordinate, so a zero amount gives the plain image.
     */
    public static final String RGB_FRAGMENT_SHADER =
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying  vec2 textureCoordinate;\n" +
            "uniform  float amount ;\n" +
            "uniform  float angle ;\n" +
            "void main() { \n" +
            "vec2 offset = amount * vec2( cos(angle), sin(angle)); \n" +
            "vec4 cr = texture2D(inputImageTexture, textureCoordinate + offset); \n" +
            "vec4 cga = texture2D(inputImageTexture, textureCoordinate); \n" +
            "vec4 cb = texture2D(inputImageTexture, textureCoordinate - offset); \n" +
            "gl_FragColor = vec4(cr.r, cga.g, cb.b, cga.a); \n" +
            "}\n";

    private boolean mIsInitialized = false;
    private float angle;
    protected int angleLocation;
    private float time;
    private float amount;
    protected int amountLocation;
    /**
     * Divides the time-derived value to give the shift amount; the intensity entry advertises a
     * range of 20 to 60 for it.
     */
    private float amountDivisor = 38;
    private final float minAmountDivisor = 20;
    private final float maxAmountDivisor = 60;

    public GPUImageMoshRGBShiftFilter() {
        super(RGB_VERTEX_SHADER, RGB_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mIsInitialized = true;
        angleLocation = GLES20.glGetUniformLocation(getProgram(), "angle");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        setTime(time);
    }

    public void setAngle(final float angle) {
        this.angle = angle;
        setFloat(angleLocation, angle);
    }

    public void setAmount(final float amount) {
        this.amount = amount;
        setFloat(amountLocation, amount);
    }

    public void setAmountDivisor(final float amountDivisor) {
        this.amountDivisor = amountDivisor;
    }

    @Override
    public void setTime(final float time) {
        this.time = time;
        // cos(time / 200) + 1 lies in [0, 2], so the direction in radians only spans 0 to 2 and
        // the swing repeats every 400π ≈ 1257 time units; with the default divisor 38 the largest
        // offset is 2 / 38 ≈ 0.053 in texture coordinates, and a larger intensity means a smaller
        // shift.
        float angle = (float)Math.cos(time/200) + 1 ;
        setAngle(angle);
        setAmount(angle/amountDivisor);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> data) {
        FilterConfig amountDivisor=new FilterConfig();
        amountDivisor.setName("intensity");
        amountDivisor.setValue(38);
        amountDivisor.setMinValue(minAmountDivisor);
        amountDivisor.setMaxValue(maxAmountDivisor);
        data.add(amountDivisor);
    }


    @Override
    protected void applyAdjust(List<FilterConfig> data) {
        for (FilterConfig filterData : data) {
            final String name = filterData.getName();
            final float value = filterData.getValue(); // 数值
            if ("intensity".equals(name)) {
                setAmountDivisor(value);
            }
        }
    }

    /**
     * Bounds and default belong to the intensity entry whatever name is asked for.
     */
    @Override
    public float getMinValue(String name) {
        return minAmountDivisor;
    }

    @Override
    public float getMaxValue(String name) {
        return maxAmountDivisor;
    }

    @Override
    public float getDefaultValue(String name) {
        return 38;
    }

}
