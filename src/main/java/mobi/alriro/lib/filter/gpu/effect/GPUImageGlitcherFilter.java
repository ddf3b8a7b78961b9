/*
 * Renders a time-driven glitch effect: horizontal bands of the image are shifted sideways and one
 * colour channel is resampled from an offset position, with the random pattern changing in steps
 * as time advances. Two adjustable entries, "intensity" and "speed", are registered in
 * onInitConfig, passed through applyAdjust into the amount and speed uniforms, and may be animated
 * by per-entry ValueAnimators created lazily in onStartAnimator. Time arrives through setTime. The
 * uniform setters cache values in fields so onInit can push them into the program once the uniform
 * locations are known.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageGlitcherFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    private boolean mIsInitialized = false;
    private int timeLocation;
    private int amountLocation;
    private int speedLocation;
    private float time;
    private float amount = 0.1f; // 最初的
    private final float maxAmount = 0.3f; // 最大
    private final float minAmount = 0;
    private float speed = 0.62f;
    private final float maxSpeed = 1.0f; // 最大
    private final float minSpeed = 0.1f;
    /**
     * Applies transformMatrix to each vertex and passes the texture coordinate through as vUv for
     * the fragment stage.
     */
    public static final String GLITCHER_VERTEX_SHADER = "attribute vec4 position;\n" +
        "attribute vec4 inputTextureCoordinate;\n" +
        "uniform mat4 transformMatrix;\n" +
        "varying vec2 vUv;\n" +
        "void main()\n" +
        "{\n" +
        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
        "    vUv = inputTextureCoordinate.xy;}";
    /**
     * Time is quantised into sTime = floor(time * speed * 144), so the random seed, and with it
     * the glitch pattern, holds still between steps; at speed 0.62 a new step comes every 1/89.28
     * of a time unit. The loop tries at most ten slices and breaks once i exceeds 10 * amount, so
     * amount 0.1 runs only i = 0 and 1. Each slice has a random start y, a height up to 0.25 and a
     * horizontal shift within plus or minus amount/2, wrapped by fract. Finally one channel,
     * picked by a random value in thirds, is read again at an offset within plus or minus
     * amount/6.
     */
    public static final String GLITCHER_FRAGMENT_SHADER = "precision highp float;\n" +
        "uniform sampler2D inputImageTexture;" +
        "varying vec2 vUv;" +
        "uniform float time;" +
        "uniform float amount;" +
        "uniform float speed;" +
        "float random1d(float n){return fract(sin(n) * 43758.5453);}" +
        "\nfloat random2d(vec2 n) { return fract(sin(dot(n, vec2(12.9898, 4.1414))) * 43758.5453);}" +
        "\nfloat randomRange (in vec2 seed, in float min, in float max) {return min + random2d(seed) * (max - min);}" +
        "\nfloat insideRange(float v, float bottom, float top) {return step(bottom, v) - step(top, v);}" +
        "\nfloat rand(vec2 co){return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);}" +
        "\nvoid main() {" +
        "vec2 uv = vUv;" +
        "float sTime = floor(time * speed * 6.0 * 24.0);" +
        "vec3 inCol = texture2D(inputImageTexture, uv).rgb;" +
        "vec3 outCol = inCol;" +
        "float maxOffset = amount/2.0;" +
        "vec2 uvOff;" +
        "for (float i = 0.0; i < 10.0; i += 1.0) {" +
        "if (i > 10.0 * amount) break;" +
        "float sliceY = random2d(vec2(sTime + amount, 2345.0 + float(i)));" +
        "float sliceH = random2d(vec2(sTime + amount, 9035.0 + float(i))) * 0.25;" +
        "float hOffset = randomRange(vec2(sTime + amount, 9625.0 + float(i)), -maxOffset, maxOffset);" +
        "uvOff = uv;" +
        "uvOff.x += hOffset;" +
        "vec2 uvOff = fract(uvOff);" +
        "if (insideRange(uv.y, sliceY, fract(sliceY+sliceH)) == 1.0 ){" +
        "outCol = texture2D(inputImageTexture, uvOff).rgb;" +
        "}}" +
        "float maxColOffset = amount/6.0;" +
        "vec2 colOffset = vec2(randomRange(vec2(sTime + amount, 3545.0),-maxColOffset,maxColOffset), " +
        "randomRange(vec2(sTime , 7205.0),-maxColOffset,maxColOffset));" +
        "uvOff = fract(uv + colOffset);" +
        "float rnd = random2d(vec2(sTime + amount, 9545.0));" +
        "if (rnd < 0.33){" +
        "outCol.r = texture2D(inputImageTexture, uvOff).r;" +
        "}else if (rnd < 0.66){" +
        "outCol.g = texture2D(inputImageTexture, uvOff).g;" +
        "} else{" +
        "outCol.b = texture2D(inputImageTexture, uvOff).b;}" +
        "gl_FragColor = vec4(outCol,1.0);}";
    private ValueAnimator amountAnimator;
    private ValueAnimator speedAnimator;

    public GPUImageGlitcherFilter() {
        super(GLITCHER_VERTEX_SHADER, GLITCHER_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();

        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");

        // Setters called before this point only cached their values in fields; replaying them
        // here, after the three locations are looked up, loads the current time, amount and speed
        // into the program.
        mIsInitialized = true;
        setTime(time);
        setAmount(amount);
        setSpeed(speed);
    }

    public void setAmount(final float amount) {
        this.amount = amount;
        setFloat(amountLocation, amount);
    }

    @Override
    public void setTime(final float time) {
        this.time = time;
        // The uniform gets the argument divided by 1000, while the field keeps the raw value,
        // which applyAdjust later hands to handleAnimation.
        setFloat(timeLocation, time / 1000.0f);
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
        setFloat(speedLocation, speed);
    }

    @Override
    protected void onInitConfig(List<FilterConfig> data) {
        FilterConfig amount = new FilterConfig();
        amount.setName("intensity");
        amount.setValue(0.1f);
        amount.setMinValue(minAmount);
        amount.setMaxValue(maxAmount);
        data.add(amount);

        FilterConfig speed = new FilterConfig();
        speed.setName("speed");
        speed.setValue(0.62f);
        speed.setMinValue(minSpeed);
        speed.setMaxValue(maxSpeed);
        data.add(speed);
    }

    @Override
    protected void calculateAdjust(List<FilterConfig> data) {
        float v = 0f;
        float s = 0f;
        for (FilterConfig filterData : data) {
            if ("intensity".equals(filterData.getName())) {
                v = filterData.getValue();
            }
            if ("speed".equals(filterData.getName())) {
                s = 2 * v;
            }
        }
        for (FilterConfig filterData : data) {
            if ("intensity".equals(filterData.getName())) {
                filterData.setValue(v);
            }
            if ("speed".equals(filterData.getName())) {
                filterData.setValue(s);
            }
        }
    }

    @Override
    protected void applyAdjust(List<FilterConfig> data) {
        for (FilterConfig filterData : data) {
            final String name = filterData.getName();
            final float value = filterData.getValue();
            if ("intensity".equals(name)) {
                setAmount(value);
            }
            if ("speed".equals(name)) {
                setSpeed(value);
            }
            // Every entry, whatever its name, goes to handleAnimation with the inherited fadeType
            // and the last time given to setTime; onStartAnimator ignores names other than the two
            // known ones.
            handleAnimation(name, fadeType, time, value);
        }
    }

    @Override
    protected void handleAnimation(String filterDataName, int fadeType, float time, float value) {
        super.handleAnimation(filterDataName, fadeType, time, value);
    }

    @Override
    protected void onStartAnimator(String filterDataName, float from, float to, float time, long delay) {
        // The animators are never started; they are given from and to and then seeked, so the
        // value follows the time passed in. Equal endpoints skip all of this, leaving the uniform
        // as applyAdjust set it.
        if (from != to) {
            ValueAnimator va;
            if ("speed".equals(filterDataName)) {
                // Each parameter keeps one lazily created animator whose linear updates feed
                // straight into setSpeed or setAmount; later calls only retarget it.
                if (null == speedAnimator) {
                    speedAnimator = new ValueAnimator();
                    speedAnimator.setInterpolator(new LinearInterpolator());
                    speedAnimator.addUpdateListener(animation -> setSpeed((Float) animation.getAnimatedValue()));
                }
                va = speedAnimator;
            } else if ("intensity".equals(filterDataName)) {
                if (null == amountAnimator) {
                    amountAnimator = new ValueAnimator();
                    amountAnimator.setInterpolator(new LinearInterpolator());
                    amountAnimator.addUpdateListener(animation -> setAmount((Float) animation.getAnimatedValue()));
                }
                va = amountAnimator;
            } else {
                return;
            }
            va.setFloatValues(from, to);
            long currentTime = (long) calculateCurrentPlayTime(time);
            long animatorDuration = delay;
            // fade type 3 runs the animation over the whole start-to-end span
            if (fadeType == 3) animatorDuration = endTime - startTime;
            va.setDuration(animatorDuration);
            // Seeking makes the animator compute the value at currentTime and call its update
            // listener, which pushes that value into the uniform.
            va.setCurrentPlayTime(currentTime);
        }
    }

    @Override
    public float getMinValue(String name) {
        if ("intensity".equals(name)) return minAmount;
        if ("speed".equals(name)) return minSpeed;
        return minAmount;
    }

    @Override
    public float getMaxValue(String name) {
        if ("intensity".equals(name)) return maxAmount;
        if ("speed".equals(name)) return maxSpeed;
        return maxAmount;
    }

    @Override
    public float getDefaultValue(String name) {
        if ("intensity".equals(name)) return 0.1f;
        if ("speed".equals(name)) return 0.62f;
        return 0.1f;
    }
}
