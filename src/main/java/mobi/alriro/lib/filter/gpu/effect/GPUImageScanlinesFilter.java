/*
 * Draws scanlines and flickering noise over an image with a GLSL shader: each pixel keeps its
 * colour and adds a copy scaled by a per-frame random value, plus a copy scaled by sine and cosine
 * stripes along the vertical texture coordinate. Three adjustable strengths ("wave", "noise",
 * "lines", each 0.1 to 0.9, default 0.4) are stored in fields and sent to shader uniforms by their
 * setters. The setters are called directly from applyAdjust or from ValueAnimators that
 * onStartAnimator creates lazily and seeks. Time and height come in through the listener
 * interfaces and are sent again in onInit once uniform locations exist.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

/**
 * 扫描线
 */
public class GPUImageScanlinesFilter extends BaseAdjustGPUImageFilter
        implements FilterTimeChangeListener, FilterHeightChangeListener {

  public static final String SCANLINES_VERTEX_SHADER = "" +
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
   * The result is base + base*dx*noiseAmount + base*(sin, cos, sin)*linesAmount, so red and blue
   * follow the sine stripe and green follows the cosine. The stripe frequency is height*1.8*count
   * radians over the full vertical range: height 1000 and count 0.4 give 720 radians, about 115
   * stripe cycles. The noise seed is vUv shifted by time, so the grain changes whenever time
   * changes.
   */
  public static final String SCANLINES_FRAGMENT_SHADER = "" +
          "precision highp float;\n" +
          "uniform sampler2D inputImageTexture; " +
          "uniform  float time; " +
          "uniform float height; " +
          "uniform float count; " +
          "uniform float noiseAmount; " +
          "uniform float linesAmount;" +
          "varying  vec2 vUv; " +
          "float PI = 3.1415926; " +
          "float rand( const in vec2 uv ) {" +
          "const  float a = 20.9898, b = 78.233, c = 43758.5453; " +
          "float dt = dot( uv.xy, vec2( a,b ) ), sn = mod( dt, PI );" +
          "return fract(sin(sn) * c);" +
          "}\n" +
          "void main() {" +
          "vec4 cTextureScreen = texture2D( inputImageTexture, vUv );" +
          "float dx = rand( vUv + time );" + // add noise
          "vec3 cResult = cTextureScreen.rgb * dx * noiseAmount;" +
          "float lineAmount = height * 1.8 * count;" + // lines
          "vec2 sc = vec2( sin( vUv.y * lineAmount), cos( vUv.y * lineAmount) );" +
          "cResult += cTextureScreen.rgb * vec3( sc.x, sc.y, sc.x ) * linesAmount;" +
          "cResult = cTextureScreen.rgb + ( cResult );" +
          "gl_FragColor =  vec4( cResult, cTextureScreen.a );" +
          "}\n";
  private boolean mIsInitialized = false;

  /**
   * Each uniform location is paired with a cached value so that onInit can send the value again
   * after the program is built.
   */
  protected int timeLocation;
  protected float time;

  protected int heightLocation;
  protected float height;

  private int countLocation;
  /**
   * The 0.4 default and 0.1 to 0.9 bounds match what onInitConfig and getMinValue/getMaxValue
   * report for "wave"; the noise and lines fields below follow the same pattern.
   */
  private float count = 0.4f;
  private final float minCount = 0.1f;
  private final float maxCount = 0.9f;
  private ValueAnimator countAnimator;

  private int noiseAmountLocation;
  private float noiseAmount = 0.4f;
  private final float minNoiseAmount = 0.1f;
  private final float maxNoiseAmount = 0.9f;
  private ValueAnimator noiseAmountAnimator;

  private int linesAmountLocation;
  private float linesAmount = 0.4f;
  private final float minLinesAmount = 0.1f;
  private final float maxLinesAmount = 0.9f;
  private ValueAnimator linesAmountAnimator;

  public GPUImageScanlinesFilter() {
    super(SCANLINES_VERTEX_SHADER, SCANLINES_FRAGMENT_SHADER);
  }

  @Override
  protected void applyAdjust(List<FilterConfig> configList) {
    // Each config is matched by name to its setter, then passed to handleAnimation with the
    // current time whatever its name.
    for (FilterConfig config : configList) {
      String name = config.getName();
      float value = config.getValue();
      if("wave".equals(name)){
        setCount(value);
      }
      if("noise".equals(name)) {
        setNoiseAmount(value);
      }
      if("lines".equals(name)) {
        setLinesAmount(value);
      }
      handleAnimation(name, fadeType, this.time, value);
    }
  }

  @Override
  public void onInit() {
    super.onInit();
    // Uniform locations can only be read once the program exists, so they are looked up after
    // super.onInit(). Only time and height are sent again here; the three strengths reach the
    // shader when their setters run.
    timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    heightLocation = GLES20.glGetUniformLocation(getProgram(), "height");
    countLocation = GLES20.glGetUniformLocation(getProgram(), "count");
    noiseAmountLocation = GLES20.glGetUniformLocation(getProgram(), "noiseAmount");
    linesAmountLocation = GLES20.glGetUniformLocation(getProgram(), "linesAmount");
    mIsInitialized = true;
    setTime(this.time);
    setHeight(this.height);
  }

  @Override
  protected void onInitConfig(List<FilterConfig> configList) {
    // Registers the adjustable keys in the order wave, lines, noise, each starting at 0.4 within
    // 0.1 to 0.9.
    FilterConfig countConfig = new FilterConfig();
    countConfig.setName("wave");
    countConfig.setValue(0.4f);
    countConfig.setMinValue(0.1f);
    countConfig.setMaxValue(0.9f);
    configList.add(countConfig);
    FilterConfig linesAmountConfig = new FilterConfig();
    linesAmountConfig.setName("lines");
    linesAmountConfig.setValue(0.4f);
    linesAmountConfig.setMinValue(0.1f);
    linesAmountConfig.setMaxValue(0.9f);
    configList.add(linesAmountConfig);
    FilterConfig noiseAmountConfig = new FilterConfig();
    noiseAmountConfig.setName("noise");
    noiseAmountConfig.setValue(0.4f);
    noiseAmountConfig.setMinValue(0.1f);
    noiseAmountConfig.setMaxValue(0.9f);
    configList.add(noiseAmountConfig);
  }

  @Override
  public float getDefaultValue(String key) {
    // Every key, known or unknown, defaults to 0.4.
    if("wave".equals(key)) {
      return 0.4f;
    }else if("noise".equals(key)) {
      return 0.4f;
    }else if("lines".equals(key)) {
      return 0.4f;
    }
    return 0.4f;
  }

  @Override
  public float getMaxValue(String key) {
    // Unknown keys fall back to the wave bounds, here and in getMinValue.
    if("wave".equals(key)) {
      return this.maxCount;
    }else if("noise".equals(key)) {
      return this.maxNoiseAmount;
    }else if("lines".equals(key)) {
      return this.maxLinesAmount;
    }
    return this.maxCount;
  }

  @Override
  public float getMinValue(String key) {
    if("wave".equals(key)) {
      return this.minCount;
    }else if("noise".equals(key)) {
      return this.minNoiseAmount;
    }else if("lines".equals(key)) {
      return this.minLinesAmount;
    }
    return this.minCount;
  }

  @Override
  protected void onStartAnimator(String key, float startValue, float endValue, float animatorValue, long animatorTime) {
    // Equal endpoints return before any animator is created or changed, so the current value stays
    // as it is.
    if(startValue == endValue) {
      return;
    }
    ValueAnimator valueAnimator = null;
    if ("wave".equals(key)) {
      // One animator per key is created on first use and then reused. Its listener sends each
      // animated value through the matching setter, so the uniform follows the animation.
      if(countAnimator == null) {
        countAnimator = new ValueAnimator();
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.addUpdateListener(animation -> setCount((Float) animation.getAnimatedValue()));
      }
      valueAnimator = countAnimator;
    }else if("noise".equals(key)) {
      if(noiseAmountAnimator == null) {
        noiseAmountAnimator = new ValueAnimator();
        noiseAmountAnimator.setInterpolator(new LinearInterpolator());
        noiseAmountAnimator.addUpdateListener(animation -> {
          setNoiseAmount((Float) animation.getAnimatedValue());
        });
      }
      valueAnimator = noiseAmountAnimator;
    }else if("lines".equals(key)) {
      if(linesAmountAnimator == null) {
        linesAmountAnimator = new ValueAnimator();
        linesAmountAnimator.setInterpolator(new LinearInterpolator());
        linesAmountAnimator.addUpdateListener(animation -> {
          setLinesAmount((Float) animation.getAnimatedValue());
        });
      }
      valueAnimator = linesAmountAnimator;
    } else {
      return;
    }
    // The animator is seeked rather than started. The duration must be set before
    // setCurrentPlayTime so the play time maps to the right fraction: with duration 2000, play
    // time 500 and values 0.2 to 0.6, the linear fraction 0.25 gives 0.3.
    valueAnimator.setFloatValues(startValue, endValue);
    float playTime = calculateCurrentPlayTime(animatorValue);
    // When fadeType is 3, the duration is endTime minus startTime instead of animatorTime.
    if(this.fadeType == 3) {
      valueAnimator.setDuration(this.endTime - this.startTime);
    }else {
      valueAnimator.setDuration(animatorTime);
    }
    valueAnimator.setCurrentPlayTime((long)playTime);
  }

  public void setCount(float count) {
    this.count = count;
    setFloat(countLocation, count);
  }

  public void setNoiseAmount(float noiseAmount) {
    this.noiseAmount = noiseAmount;
    setFloat(noiseAmountLocation, noiseAmount);
  }

  public void setLinesAmount(float linesAmount) {
    this.linesAmount = linesAmount;
    setFloat(linesAmountLocation, linesAmount);
  }

  @Override
  protected void handleAnimation(String key, int fadeType, float animationTime, float originalValue) {
    super.handleAnimation(key, fadeType, animationTime, originalValue);
  }

  @Override
  public void setTime(float time) {
    this.time = time;
    // The shader receives time divided by 100, so a time of 250 becomes 2.5 in the noise seed.
    setFloat(timeLocation, time / 100.0f);
  }

  @Override
  public void setHeight(float height) {
    this.height = height;
    setFloat(heightLocation, height);
  }

}
