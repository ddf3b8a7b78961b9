/*
 * Tints the input image with a moving cosine rainbow whose pattern is bent by the image's own red
 * and green channels. Four tunable values (intensity, offset, shiftx and shifty) each live in a
 * Java field and a shader uniform. The setters write both, and applyAdjust routes configs to the
 * setters. onStartAnimator can drive any of the four through a ValueAnimator that is created on
 * first use and positioned by time rather than run on its own clock. setTime converts the incoming
 * time to seconds for the time uniform; uniform locations are resolved in onInit and the stored
 * field values are re-sent in onInitialized.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageRainbowFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    /**
     * Animators are created on first use in onStartAnimator and then reused; each one's listener
     * calls the matching setter.
     */
    private ValueAnimator intensityAnimator;
    private boolean mIsInitialized = false;
    /**
     * Applies transformMatrix to the position and passes the texture coordinate through as vUv.
     */
    public static final String BAD_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 transformMatrix;\n" +
            "varying vec2 vUv;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    vUv = inputTextureCoordinate.xy;" +
            "}";
    /**
     * rainbow2 is a cosine palette with channel phases 0, 0.33 and 0.67, so t = 0 gives about
     * (1.0, 0.26, 0.26), and colors repeat every 1.0 of t. main samples the original color first.
     * It then shifts the coordinate by the sampled red and green minus 0.5, scaled by offset. The
     * shifted x and y, weighted by the direction multipliers, are added to twice the time, halved,
     * and fed to the palette. amount mixes original and rainbow, so with the 0.5 ceiling at most
     * half of each pixel becomes rainbow.
     */
    public static final String BAD_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;" +
            "uniform float time;" +
            "uniform float amount;" +
            "uniform float offset;" +
            "uniform float directionXmpr;" +
            "uniform float directionYmpr;" +
            "varying vec2 vUv;" +
            "vec3 rainbow2( in float t )" +
            "{" +
            "vec3 d = vec3(0.0,0.33,0.67);" +
            "return 0.5 + 0.5*cos( 6.28318*(t+d) );" +
            "}" +
            "void main() {" +
            "vec2 p = vUv;" +
            "vec3 origCol = texture2D( inputImageTexture, p ).rgb;" +
            "vec2 off = texture2D( inputImageTexture, p ).rg - 0.5;" +
            "p += off * offset;" +
            "vec3 rb = rainbow2( (p.x*directionXmpr + p.y*directionYmpr + time * 2.0) * 0.5);" +
            "vec3 col = mix(origCol,rb,amount);" +
            "gl_FragColor = vec4(col, 1.0);" +
            "}";
    private int amountLocation;

    /**
     * Field defaults match the start values in onInitConfig and are uploaded in onInitialized.
     */
    private float amount = 0.5f;

    private final float minAmount = 0.0f;
    private final float maxAmount = 0.5f;

    private float offset = 0.5f;

    private final float minOffset = 0.0f;
    private final float maxOffset = 0.5f;

    /**
     * Weights on x and y in the palette sum; 1 and 1 give diagonal bands, and a negative value
     * mirrors the slant along that axis.
     */
    private float directionX = 1.0f;
    private ValueAnimator directionXAnimator;

    private float maxDirectionX = 1f;
    private float minDirectionX = -1f;

    private float directionY = 1.0f;
    private ValueAnimator directionYAnimator;

    private float maxDirectionY = 1f;
    private float minDirectionY = -1f;

    private int offsetLocation;
    protected int timeLocation;
    private int directionXLocation;
    private int directionYLocation;
    private ValueAnimator offsetAnimator;
    /**
     * Holds seconds after setTime; applyAdjust passes this scaled value on to handleAnimation.
     */
    protected float time;

    public GPUImageRainbowFilter() {
        super(BAD_VERTEX_SHADER, BAD_FRAGMENT_SHADER);
    }


    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        for (FilterConfig config : configs) {
            String name = config.getName();
            float value = config.getValue();
            if ("intensity".equals(name)) {
                setAmount(value);
            }
            if ("offset".equals(name)) {
                setOffset(value);
            }
            if ("shiftx".equals(name)) {
                setDirectionX(value);
            }
            if ("shifty".equals(name)) {
                setDirectionY(value);
            }
            handleAnimation(name, fadeType, time, value);
        }
    }

    @Override
    protected void calculateAdjust(List<FilterConfig> configs) {
        float amount = 0;
        float offset = 0;
        float directionX = 0;
        float directionY = 0;
        for (FilterConfig config : configs) {
            if ("intensity".equals(config.getName())) {
                amount = config.getValue();
            }
            if ("offset".equals(config.getName())) {
                offset = config.getValue();
            }
            if ("shiftx".equals(config.getName())){
                directionX = amount * 2;
            }
            if ("shifty".equals(config.getName())){
                directionY = amount * 2;
            }
        }
        for (FilterConfig config : configs) {
            if ("intensity".equals(config.getName())) {
                config.setValue(amount);
            }
            if ("offset".equals(config.getName())) {
                config.setValue(offset);
            }
            if ("shiftx".equals(config.getName())){
                config.setValue(directionX);
            }
            if ("shifty".equals(config.getName())){
                config.setValue(directionY);
            }
        }

    }

    @Override
    public float getDefaultValue(String name) {
        if ("intensity".equals(name)) {
            return 0.5f;
        }
        if ("offset".equals(name)) {
            return 0.5f;
        }
        if ("shiftx".equals(name)) {
            return 1.0f;
        }
        if ("shifty".equals(name)) {
            return 1.0f;
        }
        return 0.5f;
    }

    @Override
    public float getMaxValue(String name) {
        if ("intensity".equals(name)) {
            return 0.5f;
        }
        if ("offset".equals(name)) {
            return 0.5f;
        }
        if ("shiftx".equals(name)) {
            return maxDirectionX;
        }
        if ("shifty".equals(name)) {
            return maxDirectionY;
        }
        return 0.5f;
    }

    @Override
    public float getMinValue(String name) {
        if ("intensity".equals(name)) {
            return 0.0f;
        }
        if ("offset".equals(name)) {
            return 0.0f;
        }
        if ("shiftx".equals(name)) {
            return minDirectionX;
        }
        if ("shifty".equals(name)) {
            return minDirectionY;
        }
        return 0.0f;
    }

    @Override
    protected void handleAnimation(String name, int fadeType, float time, float value) {
        super.handleAnimation(name, fadeType, time, value);
    }


    @Override
    public void onInit() {
        // Locations depend on the program built by super.onInit(), so they are queried afterwards.
        super.onInit();
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "offset");
        directionXLocation = GLES20.glGetUniformLocation(getProgram(), "directionXmpr");
        directionYLocation = GLES20.glGetUniformLocation(getProgram(), "directionYmpr");
        mIsInitialized = true;
    }

    @Override
    protected void onInitConfig(List<FilterConfig> configs) {
        FilterConfig amountConfig = new FilterConfig();
        amountConfig.setName("intensity");
        amountConfig.setValue(0.5f);
        amountConfig.setMinValue(minAmount);
        amountConfig.setMaxValue(maxAmount);
        configs.add(amountConfig);

        FilterConfig offsetConfig = new FilterConfig();
        offsetConfig.setName("offset");
        offsetConfig.setValue(0.5f);
        offsetConfig.setMinValue(minOffset);
        offsetConfig.setMaxValue(maxOffset);
        configs.add(offsetConfig);

        FilterConfig directionXConfig = new FilterConfig();
        directionXConfig.setName("shiftx");
        directionXConfig.setValue(1.0f);
        directionXConfig.setMaxValue(maxDirectionX);
        directionXConfig.setMinValue(minDirectionX);
        configs.add(directionXConfig);

        FilterConfig directionYConfig = new FilterConfig();
        directionYConfig.setName("shifty");
        directionYConfig.setValue(1.0f);
        directionYConfig.setMaxValue(maxDirectionY);
        directionYConfig.setMinValue(minDirectionY);
        configs.add(directionYConfig);
    }

    @Override
    public void onInitialized() {
        // Re-sends the stored values now that the locations are known, so values set before
        // initialization, or the defaults, reach the shader.
        super.onInitialized();
        setAmount(amount);
        setOffset(offset);
        setDirectionX(directionX);
        setDirectionY(directionY);
    }

    @Override
    protected void onStartAnimator(String name, float start, float end, float time, long defaultDuration) {
        // Equal endpoints leave nothing to animate, so no animator is touched.
        if (start != end) {
            // Each branch creates its animator once with linear timing, and later calls reuse it
            // with new endpoints; names other than the four return without effect.
            ValueAnimator valueAnimator = null;
            if ("intensity".equals(name)) {
                if (intensityAnimator == null) {
                    intensityAnimator = new ValueAnimator();
                    intensityAnimator.setInterpolator(new LinearInterpolator());
                    intensityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            setAmount(value);
                        }
                    });
                }
                valueAnimator = intensityAnimator;
            } else if ("offset".equals(name)) {
                if (offsetAnimator == null) {
                    offsetAnimator = new ValueAnimator();
                    offsetAnimator.setInterpolator(new LinearInterpolator());
                    offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            setOffset(value);
                        }
                    });
                }
                valueAnimator = offsetAnimator;
            } else if ("shiftx".equals(name)) {
                if (directionXAnimator == null) {
                    directionXAnimator = new ValueAnimator();
                    directionXAnimator.setInterpolator(new LinearInterpolator());
                    directionXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            setDirectionX(value);
                        }
                    });
                }
                valueAnimator = directionXAnimator;
            } else if ("shifty".equals(name)) {
                if (directionYAnimator == null) {
                    directionYAnimator = new ValueAnimator();
                    directionYAnimator.setInterpolator(new LinearInterpolator());
                    directionYAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            setDirectionY(value);
                        }
                    });
                }
                valueAnimator = directionYAnimator;
            } else {
                return;
            }
            // The animator is never started. Seeking with setCurrentPlayTime computes the value
            // for that point and fires the update listener, which calls the setter.
            valueAnimator.setFloatValues(start, end);
            // Converts the filter time into a position within the animation through the base
            // class.
            float currentPlayTime = calculateCurrentPlayTime(time);
            long duration = defaultDuration;
            // fade type 3 spans the whole start..end range
            if (fadeType == 3) {
                duration = endTime - startTime;
            }
            valueAnimator.setDuration(duration);
            valueAnimator.setCurrentPlayTime((long) currentPlayTime);
        }
    }

    /**
     * Each setter stores the value, so onInitialized can resend it, and uploads it to its uniform;
     * none clamps to the config range.
     */
    public void setAmount(float amount) {
        this.amount = amount;
        setFloat(amountLocation, amount);
    }

    public void setDirectionX(float directionX) {
        this.directionX = directionX;
        setFloat(directionXLocation, directionX);
    }

    public void setDirectionY(float directionY) {
        this.directionY = directionY;
        setFloat(directionYLocation, directionY);
    }

    public void setOffset(float offset) {
        this.offset = offset;
        setFloat(offsetLocation, offset);
    }

    @Override
    public void setTime(float time) {
        // Divides by 1000 before uploading, so 1500 becomes 1.5. The shader doubles it and then
        // halves the sum, moving the palette phase by 1.5, which shifts the bands by half a cycle.
        this.time = time / 1000.0f;
        setFloat(timeLocation, this.time);
    }
}
