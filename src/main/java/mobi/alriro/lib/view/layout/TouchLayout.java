/*
 * Draws one filled circle shaded by a radial gradient and animates it growing by extraRadius while
 * fading out over 400 ms. setColor and setPalette turn a base color into an HSV gradient that runs
 * from faint at the center to denser at the rim, then start the animation. Two animators run side
 * by side, one writing radius and one the paint's alpha, and each asks for a redraw. onDraw just
 * paints the current radius and alpha at a fixed center. Each animation starts from the current
 * radius, so repeated calls keep enlarging the circle.
 */
package mobi.alriro.lib.view.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import util.DensityUtil;

import mobi.alriro.lib.view.PaletteUtil;

public class TouchLayout extends View {
    private Paint paint;
    /**
     * The center is fixed at 300, 300 px by the constructor; radius is the animated size,
     * extraRadius the growth per animation.
     */
    private int centerX, centerY, radius, extraRadius;
    /**
     * Reused buffer that colorToHSV overwrites on every color change.
     */
    private float[] hsv = new float[3];

    public TouchLayout(Context context) {
        this(context, null);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        radius = 0;
        // Growth step, from DensityUtil.dip2px applied to 20.
        extraRadius = DensityUtil.dip2px(getContext(), 20.0f);
        centerX = 300;
        centerY = 300;
    }

    /**
     * Both entries share hue, saturation and value; only alpha differs, 60 at the center stop and
     * 200 at the outer stop.
     */
    public int[] createColors(float[] hsv) {
        return new int[]{
                Color.HSVToColor(60, hsv),
                Color.HSVToColor(200, hsv)
        };
    }

    public void startAnimation() {
        //播放动画后变大
        ValueAnimator valueAnimator = ValueAnimator.ofInt(radius, radius + extraRadius);
        // Starting from radius 0 with extraRadius 40, the first run animates 0 to 40 and the next
        // 40 to 80.
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (int) animation.getAnimatedValue();
                // invalidate must be called on the main thread; postInvalidate works from any
                // thread.
                if (Looper.myLooper() == Looper.getMainLooper()) invalidate();
                else postInvalidate();
            }
        });
        valueAnimator.setTarget(this);
        valueAnimator.start();
        // The fade restarts at full alpha on its first update, so each call makes the circle
        // visible again before it fades to 0.
        ValueAnimator opacityAnimator = ValueAnimator.ofInt(255, 0);
        opacityAnimator.setDuration(400);
        opacityAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        opacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paint.setAlpha((int) animation.getAnimatedValue());
                if (Looper.myLooper() == Looper.getMainLooper()) invalidate();
                else postInvalidate();
            }
        });
        opacityAnimator.setTarget(this);
        opacityAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With radius 0 the circle has no area and nothing shows.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        // The gradient reaches radius + extraRadius, the size this animation ends at; beyond it
        // REPEAT tiles the gradient.
        Shader mShader = new RadialGradient(centerX, centerY, radius + extraRadius,
                createColors(hsv), new float[]{0, 1}, Shader.TileMode.REPEAT);
        paint.setShader(mShader);
        startAnimation();
    }

    public void setPalette(int bitmapId) {
        // The shader changes only when the callback runs, using radius at that moment;
        // startAnimation below starts at once, so until then the circle uses the paint's previous
        // shader.
        PaletteUtil.getInstance().loadPaletteColor(getResources(), bitmapId, new PaletteUtil.OnPaletteListener() {
            @Override
            public void onPaletteColor(Drawable drawable, int color) {
                Color.colorToHSV(color, hsv);
                Shader mShader = new RadialGradient(centerX, centerY, radius + extraRadius,
                        createColors(hsv), new float[]{0, 1}, Shader.TileMode.REPEAT);
                paint.setShader(mShader);
            }
        });
        startAnimation();
    }

}
