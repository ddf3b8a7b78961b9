/*
 * Shakes an image by shifting every texture lookup by the same random offset, so the whole picture
 * jumps as a unit whenever time changes. The offset comes from two pseudo-random values derived
 * from the time uniform, scaled by amount ("intensity", 0.01 to 0.1, default 0.05). Both
 * applyAdjust and the lazily created ValueAnimator send amount through setAmount. setTime feeds
 * the time uniform, and onInit sends both cached values again once uniform locations are known.
 */
package mobi.alriro.lib.filter.gpu.effect;

import android.animation.ValueAnimator;
import android.opengl.GLES20;
import android.view.animation.LinearInterpolator;

import java.util.List;

import mobi.alriro.lib.filter.gpu.FilterConfig;
import mobi.alriro.lib.filter.gpu.father.BaseAdjustGPUImageFilter;

public class GPUImageShakeFilter extends BaseAdjustGPUImageFilter
        implements FilterTimeChangeListener {

  public static final String SHAKE_VERTEX_SHADER = "" +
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
   * random1d returns a value in [0, 1), so subtracting 0.5 and scaling by amount keeps each offset
   * component within half of amount either way. The default 0.05 moves the image by at most 0.025
   * of its width or height. The second seed adds 999.99 so the x and y offsets differ.
   */
  public static final String SHAKE_FRAGMENT_SHADER = "" +
          "precision highp float;\n" +
          "uniform sampler2D inputImageTexture;" +
          "uniform float time;" +
          "uniform float amount;" +
          "varying vec2 vUv;" +
          "float random1d(float n){" +
          "return fract(sin(n) * 43758.5453);" +
          "}\n" +
          "void main() {" +
          "vec2 p = vUv;" +
          "vec2 offset = (vec2(random1d(time),random1d(time + 999.99)) - 0.5) * amount;" +
          "p += offset;" +
          "gl_FragColor = texture2D(inputImageTexture, p);" +
          "}";

  protected int timeLocation;
  protected float time;

  private ValueAnimator amountAnimator;

  private int amountLocation;
  private float amount = 0.05f;
  private final float minAmount = 0.01f;
  private final float maxAmount = 0.1f;

  public GPUImageShakeFilter() {
    super(SHAKE_VERTEX_SHADER, SHAKE_FRAGMENT_SHADER);
  }

  @Override
  protected void applyAdjust(List<FilterConfig> configList) {
    // Only "intensity" is applied directly, but every config is still passed to handleAnimation.
    for (FilterConfig config : configList) {
      String name = config.getName();
      float value = config.getValue();
      if("intensity".equals(name)) {
        setAmount(value);
      }
      handleAnimation(name, fadeType, time, value);
    }
  }

  @Override
  protected void handleAnimation(String key, int fadeType, float animationTime, float originalValue) {
    super.handleAnimation(key, fadeType, animationTime, originalValue);
  }

  @Override
  public void onInit() {
    super.onInit();
    timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
    amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
    setTime(this.time);
    setAmount(this.amount);
  }

  @Override
  protected void onInitConfig(List<FilterConfig> configList) {
    FilterConfig amountConfig = new FilterConfig();
    amountConfig.setName("intensity");
    amountConfig.setValue(0.05f);
    amountConfig.setMinValue(0.01f);
    amountConfig.setMaxValue(0.1f);
    configList.add(amountConfig);
  }

  @Override
  public float getDefaultValue(String key) {
    return 0.05f;
  }

  @Override
  public float getMaxValue(String key) {
    return 0.10f;
  }

  @Override
  public float getMinValue(String key) {
    return 0.01f;
  }

  @Override
  protected void onStartAnimator(String key, float startValue, float endValue, float animatorValue, long animatorTime) {
    // Equal endpoints and keys other than intensity leave the animator untouched. Otherwise the
    // single animator is retargeted and seeked to the computed play time, with the duration set
    // first so the position maps to the right fraction; fadeType 3 uses endTime minus startTime as
    // the duration.
    if(startValue == endValue) {
      return;
    }
    if("intensity".equals(key)) {
      if(amountAnimator == null) {
        amountAnimator = new ValueAnimator();
        amountAnimator.setInterpolator(new LinearInterpolator());
        amountAnimator.addUpdateListener(animation -> setAmount((Float) animation.getAnimatedValue()));
      }
      ValueAnimator valueAnimator = amountAnimator;
      valueAnimator.setFloatValues(startValue, endValue);
      float playTime = calculateCurrentPlayTime(animatorValue);
      if(this.fadeType == 3) {
        valueAnimator.setDuration(this.endTime - this.startTime);
      }else {
        valueAnimator.setDuration(animatorTime);
      }
      valueAnimator.setCurrentPlayTime((long)playTime);
    }
  }

  public void setAmount(float amount) {
    this.amount = amount;
    setFloat(amountLocation, amount);
  }

  @Override
  public void setTime(float time) {
    this.time = time;
    // Time is divided by 100 before it seeds the random offsets, so each distinct time gives a new
    // jump.
    setFloat(timeLocation, time / 100.0f);
  }
}
