/*
 * Applies a time-driven ripple that moves each texture lookup around a circle whose phase grows
 * with distance from the image centre. Speed, intensity and size are declared as configs while the
 * object is being built. applyAdjust pushes them to shader uniforms, and onInit re-sends the
 * cached fields once it has found the uniform locations. When the base strategy is 1,
 * calculateAdjust first rewrites intensity and size from speed before they are applied. setTime
 * feeds the animation clock.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.opengl.GLES20;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageWobbleFilter extends BaseAdjustGPUImageFilter implements FilterTimeChangeListener {

    public static final String WOBBLE_VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
        "uniform mat4 transformMatrix;\n" +
        "varying vec2 vUv;\n" +
        "void main()\n" +
        "{\n" +
        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
        "    vUv = inputTextureCoordinate.xy;}";
    /**
     * The shader maps vUv from 0..1 to -1..1 so that distance is measured from the centre. The
     * lookup is then moved by strength along the angle pos, so every pixel shifts by the same
     * length, for example 0.01 of the texture size.
     */
    public static final String WOBBLE_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "uniform sampler2D inputImageTexture;" +
            "uniform float time;" +
            "uniform float strength;" +
            "uniform float size;" +
            "uniform float speed;" +
            "varying vec2 vUv;" +
            "const float TWO_PI = 6.283185307179586;" +
        "void main() {\n" +
        "vec2 p = -1.0 + 2.0 * vUv;" +
        "float pos = time * TWO_PI + length(p * size);" +
        "gl_FragColor = texture2D(inputImageTexture, vUv + strength * vec2(cos(pos), sin(pos)));}\n";

        /**
         * Raw clock value as passed to setTime; the shader receives it divided by 1000.
         */
        protected float time;
        protected int timeLocation;
        private int strengthLocation;
        private int sizeLocation;
        private int speedLocation;

        private boolean mIsInitialized = false;
        /**
         * Cached uniform values, kept so onInit can push them once the program exists; the min and
         * max constants bound the matching configs.
         */
        private float strength = 0.01f;
        private final float minStrength = 0.01f;
        private final float maxStrength = 0.03f;
        private float size = 13;
        private final float minSize = 10;
        private final float maxSize = 15;
        private float speed = 0.5f;
        private final float minSpeed = 0.3f;
        private final float maxSpeed = 0.6f;

        public GPUImageWobbleFilter() {
            super(WOBBLE_VERTEX_SHADER, WOBBLE_FRAGMENT_SHADER);
        }

    @Override
        public void onInit() {
            super.onInit();
            timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
            strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
            sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
            speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");
            mIsInitialized = true;
            // Locations can only be read after super.onInit has built the program, so these
            // setters re-send any values stored before that point.
            setTime(time);
            setStrength(strength);
            setSize(size);
            setSpeed(speed);
        }

        @Override
        public void setTime(float time) {
            this.time = time;
            // Dividing by 1000 gives one full ripple cycle per 1000 time units: setTime(250) sends
            // 0.25, which is a quarter turn of the phase.
            setFloat(timeLocation, this.time/1000);
        }

        public void setStrength(float strength){
            this.strength = strength;
            setFloat(strengthLocation, this.strength);
        }
        public void setSize(float size){
            this.size = size;
            setFloat(sizeLocation, this.size);
        }
        public void setSpeed(float speed){
            this.speed = speed;
            setFloat(speedLocation, this.speed);
        }

    @Override
    protected void onInitConfig(List<FilterConfig> configs) {
        // Called from the super constructor, before instance fields are initialized
        FilterConfig config;

        // The final min and max fields are compile-time constants and are already usable here. The
        // non-final strength, size and speed fields would still read 0, so the defaults are
        // written as literals.
        config = new FilterConfig();
        config.setName("speed");
        config.setValue(0.5f);
        config.setMinValue(minSpeed);
        config.setMaxValue(maxSpeed);
        configs.add(config);

        config = new FilterConfig();
            config.setName("intensity");
            config.setValue(0.01f);
            config.setMinValue(minStrength);
            config.setMaxValue(maxStrength);
            configs.add(config);

        config = new FilterConfig();
        config.setName("size");
        config.setValue(13f);
        config.setMinValue(minSize);
        config.setMaxValue(maxSize);
        configs.add(config);
    }

    @Override
    public float getMaxValue(String name) {
        if ("intensity".equals(name)) {
            return maxStrength;
        }
        if ("speed".equals(name)) {
            return maxSpeed;
        }
        if ("size".equals(name)) {
            return maxSize;
        }
        // Names other than the three known ones fall back to the intensity bounds.
        return maxStrength;
    }

    @Override
    public float getMinValue(String name) {
        if ("intensity".equals(name)) {
            return minStrength;
        }
        if ("speed".equals(name)) {
            return minSpeed;
        }
        if ("size".equals(name)) {
            return minSize;
        }
        return minStrength;
    }

    @Override
    public float getDefaultValue(String name) {
        if ("intensity".equals(name)) {
            return 0.01f;
        }
        if ("speed".equals(name)) {
            return 0.5f;
        }
        if ("size".equals(name)) {
            return 13f;
        }
        return 0.01f;
    }

    @Override
    protected void applyAdjust(List<FilterConfig> configs) {
        // Each config is matched by name, and intensity drives the strength uniform. Unknown names
        // change nothing.
        for (FilterConfig config : configs) {
            final String name = config.getName();
            final float value = config.getValue();
            if ("intensity".equals(name)) {
                setStrength(value);
            }
            if ("size".equals(name)) {
                setSize(value);
            }
            if ("speed".equals(name)) {
                setSpeed(value);
            }
        }
    }

    @Override
    protected void calculateAdjust(List<FilterConfig> configs) {
        // Intensity and size are derived from speed, so the speed config must come before them in
        // the list. Otherwise speedValue is still 0, which gives intensity sin(0)*0.03 = 0 and
        // size cos(0)*15 = 15. With speed 0.5, intensity is |sin 0.5|*0.03 ≈ 0.0144 and size is
        // |cos 0.5|*15 ≈ 13.16.
        float speedValue = 0;
        float strengthValue = 0;
        float size = 0;
        for (FilterConfig config : configs) {
                if ("speed".equals(config.getName())) {
                    speedValue = config.getValue();
                }
                if ("intensity".equals(config.getName())) {
                    strengthValue = (float) Math.abs(Math.sin(speedValue) * maxStrength);
                }
                if ("size".equals(config.getName())) {
                    size = (float) Math.abs(Math.cos(speedValue) * maxSize);
                }
        }

        // Writes the derived values back into the same configs, so the applyAdjust call that
        // filterAdjust makes next sees them.
        for (FilterConfig config : configs) {
                if ("speed".equals(config.getName())) {
                    config.setValue(speedValue);
                }
                if ("intensity".equals(config.getName())) {
                    config.setValue(strengthValue);
                }
            if ("size".equals(config.getName())) {
                config.setValue(size);
            }
        }
    }
}
