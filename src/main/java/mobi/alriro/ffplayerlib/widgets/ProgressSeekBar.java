/*
 * Draws a thin rounded track with a filled part up to progress, measured in thousandths of the
 * track width, and lets the user drag the end of that fill. A touch in the square hit area around
 * the fill end starts a drag and shows a circle there. After release, a posted runnable shrinks
 * the circle by one pixel every 30 ms until it is hidden. setProgress is ignored while a drag is
 * in progress.
 */
package mobi.alriro.ffplayerlib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

public class ProgressSeekBar extends View {
    private float touchX;
    private boolean pressed;
    private RectF barRect;
    // Progress is in thousandths of the bar width.
    private int progress = 0;
    private int backgroundColor = Color.parseColor("#929294");
    private int progressColor = Color.parseColor("#fa251c");
    private Handler handler = new Handler();
    private int strokeWidth;
    private int thumbSize;
    /**
     * Zero hides the circle; a press sets it to thumbSize, and the circle is drawn with half this
     * value as its radius.
     */
    private int circleRadius;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF progressRect;
    private RectF innerRect;
    private RectF thumbRect;

    public ProgressSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokeWidth = DensityUtil.dp(context, 2.5f);
        thumbSize = DensityUtil.dp(context, 18);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        progressRect = new RectF();
        innerRect = new RectF();

        thumbRect = new RectF();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (barRect == null) {
            barRect = new RectF(thumbSize / 2f, (getHeight() - strokeWidth) / 2f,
                    getWidth() - thumbSize + thumbSize / 2f, strokeWidth + (getHeight() - strokeWidth) / 2f);
        }
        progressRect.set(barRect);
        progressRect.right = progressRect.left + barRect.width() * progress / 1000f;

        innerRect.set(progressRect);

        // Starts one stroke in from the rounded left cap; drawn with square corners, it squares
        // off the right end of the fill.
        innerRect.left += strokeWidth;
        // True when the unfilled part is shorter than one strokeWidth. With a 300 px bar, 3 px
        // stroke and progress 995, the fill is 298.5 px and the inner rect 295.5 px, so 4.5 < 6
        // and its right edge moves to barRect.right minus the integer half stroke, 1 px.
        if (barRect.width() - innerRect.width() < strokeWidth * 2) {
            innerRect.right = barRect.right - strokeWidth / 2;
        }

        float center = progressRect.right;

        float centerY = progressRect.top + strokeWidth / 2f;
        // Keeps the circle centre between the bar ends, which matters only if setProgress passed a
        // value outside 0..1000.
        if (center < thumbSize / 2f) {
            center = thumbSize / 2f;
        }
        if (center > getWidth() - thumbSize / 2f) {
            center = getWidth() - thumbSize / 2f;
        }
        // The hit area is a square as tall as the view, centred on the fill end.
        thumbRect.set(center - getHeight() / 2f, centerY - getHeight() / 2f,
                center + getHeight() / 2f, centerY + getHeight() / 2f);

        canvas.drawRoundRect(barRect, strokeWidth / 2f, strokeWidth / 2f, backgroundPaint);
        canvas.drawRoundRect(progressRect, strokeWidth / 2f, strokeWidth / 2f, progressPaint);
        canvas.drawRect(innerRect, progressPaint);
        if (circleRadius >= strokeWidth) {
            canvas.drawCircle(center, centerY, circleRadius / 2, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pressed = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (thumbRect.contains(event.getX(), event.getY())) {
                pressed = true;

                touchX = event.getX();
                int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
                if (progress >= 0 && progress <= 1000) {
                    this.progress = progress;
                }
                // ACTION_DOWN does not invalidate, so the circle first appears at the next move.
                circleRadius = thumbSize;
            } else {
                pressed = false;
                circleRadius = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            pressed = true;

            touchX = event.getX();
            int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
            if (progress >= 0 && progress <= 1000) {
                this.progress = progress;
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            // Shrink the thumb circle step by step after release.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    circleRadius--;
                    invalidate();
                    // The runnable reposts itself until the radius drops below strokeWidth: from
                    // 54 with a stroke of 8 that is 47 runs, about 1.4 s.
                    if (circleRadius >= strokeWidth) {
                        handler.postDelayed(this, 30);
                    }
                }
            });
        }
        return pressed;
    }

    /**
     * No range check; the clamp in onDraw keeps the circle on the bar, but the fill follows the
     * raw value.
     */
    public void setProgress(int progress) {
        if (!pressed) {
            this.progress = progress;
            invalidate();
        }
    }

    public interface OnProgressListener {

    }

    public void setListener(OnProgressListener listener) {

    }
}
