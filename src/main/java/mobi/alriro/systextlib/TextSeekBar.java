/*
 * Draws a horizontal slider whose zero point is the middle of the track, with values from -50 at
 * the left end to 50 at the right end. The outer view handles size changes and touches.
 * BackgroundBar draws the track and center dot and supplies the ratio of values to pixels.
 * CustomerSeekBar keeps the thumb's pixel offset from the center and the current value, and draws
 * a progress line from the center to the thumb. Dragging updates the offset and the value
 * together, and setProgress maps a value back to an offset.
 */
package mobi.alriro.systextlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import util.DensityUtil;

public class TextSeekBar extends View {
    private BackgroundBar backgroundBar;
    private CustomerSeekBar seekBar;
    /**
     * paddingStart and paddingEnd are read once, during construction in init; width is the track
     * length in pixels between them and is set on each size change.
     */
    private int paddingStart, paddingEnd, width;
    private OnSeekChangeListener seekChangeListener;

    public TextSeekBar(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        float strokeWidth = DensityUtil.dpToPx(context, 4);
        backgroundBar = new BackgroundBar(context);
        seekBar = new CustomerSeekBar(getContext());
        backgroundBar.setStrokeWidth(strokeWidth);
        seekBar.setStrokeWidth(strokeWidth);
        paddingStart = getPaddingStart();
        paddingEnd = getPaddingEnd();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundBar.drawLine(canvas);
        seekBar.drawProgress(canvas);
        // Drawn after the progress line so the center dot stays visible over it, and before the
        // thumb so the thumb covers the dot at zero.
        backgroundBar.drawCenterPoint(canvas);
        seekBar.drawThumb(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 560 px view with 30 px padding on each side gives a 500 px track from x=30 to
        // x=530 along the vertical middle, with its center at x=280.
        width = w - paddingStart - paddingEnd;
        backgroundBar.setStartPoint(paddingStart, h / 2f);
        backgroundBar.setEndPoint(paddingStart + width, h / 2f);
        // The progress line is anchored at the track's center. getCenterPoint returns a new
        // object, so the anchor is replaced only here.
        seekBar.setStartPoint(backgroundBar.getCenterPoint());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture; the request is released
                // again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                float y = event.getY();
                // Only a press inside the thumb's touch square shows the pressed halo and starts
                // tracking. Later moves update the value whenever x lies on the track, whether or
                // not this press hit the thumb.
                if (seekBar.isTouch(x, y)) {
                    setTouch(true);
                    if (null != seekChangeListener)
                        seekChangeListener.onStartTrackingTouch(seekBar);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTouch(false);
                getParent().requestDisallowInterceptTouchEvent(false);
                // onStopTrackingTouch fires on every up or cancel, even when no start was
                // reported.
                if (null != seekChangeListener)
                    seekChangeListener.onStopTrackingTouch(seekBar);
                break;
            case MotionEvent.ACTION_MOVE:
                if (x >= paddingStart && x <= paddingStart + width) {
                    float length = event.getX() - backgroundBar.getCenterPoint().x;
                    // Offsets up to half a pixel right of center, or under half a pixel left of
                    // it, snap to 0, so a drag near the center reads exactly zero.
                    if ((length > 0 && length <= 0.5) || (length < 0 && length > -0.5))
                        length = 0;
                    seekBar.setLength(length);
                    // Rounds away from zero. With a ratio of 0.2, an offset of 12 px gives 2.4,
                    // which ceil turns into 3, and -12 px gives -2.4, which floor turns into -3.
                    // Any move off center therefore yields at least 1 in magnitude.
                    seekBar.setProgress(length >= 0 ? (float) Math.ceil(length * backgroundBar.getRatio()) : (float) Math.floor(length * backgroundBar.getRatio()));
                    if (null != seekChangeListener)
                        seekChangeListener.onProgressChanged(seekBar.getProgress());
                    invalidate();
                }
                break;
        }
        // Consumes every event, so the view keeps receiving the moves and the final up of the
        // gesture.
        return true;
    }

    public void setProgress(float progress) {
        // Inverse mapping: progress 21 / 0.2 = 105 px. Before the first size change the ratio is
        // infinite and the length becomes 0. The value returned by getProgress is updated here
        // too.
        seekBar.setLength((float) (progress >= 0 ? Math.ceil(progress / backgroundBar.getRatio()) : Math.floor(progress / backgroundBar.getRatio())));
        seekBar.setProgress(progress);
        if (null != seekChangeListener)
            seekChangeListener.onProgressChanged(progress);
        invalidate();
    }

    private void setTouch(boolean touch) {
        seekBar.setTouch(touch);
        postInvalidate();
    }

    public void setSeekChangeListener(OnSeekChangeListener seekChangeListener) {
        this.seekChangeListener = seekChangeListener;
    }

    public void setThumbColor(int color) {
        seekBar.setThumbColor(color);
    }

    public TextSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private static class BackgroundBar {
        PointF startPoint, endPoint;
        Paint mPaint, circlePaint;
        float strokeWidth;
        float centerPointRadius;
        /**
         * The value reached at the right end of the track; the left end maps to its negative.
         */
        int maxValue;

        public BackgroundBar(Context context) {
            centerPointRadius = DensityUtil.dpToPx(context, 3);
            maxValue = 50;
            mPaint = new Paint();
            mPaint.setColor(Color.parseColor("#3E3E3E"));
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.WHITE);
            startPoint = new PointF();
            endPoint = new PointF();
        }

        public void setEndPoint(float x, float y) {
            endPoint.set(x, y);
        }

        public void setStartPoint(float x, float y) {
            startPoint.set(x, y);
        }

        public PointF getCenterPoint() {
            // The midpoint in x at the start point's y, returned as a fresh PointF on each call.
            return new PointF(startPoint.x + (endPoint.x - startPoint.x) / 2, startPoint.y);
        }


        public void setStrokeWidth(float strokeWidth) {
            mPaint.setStrokeWidth(strokeWidth);
        }

        public float getRatio() {
            // Values per pixel, which is maxValue over half the track: for a 500 px track, 50 /
            // 500 * 2 = 0.2.
            return maxValue / (endPoint.x - startPoint.x) * 2;
        }

        public void drawCenterPoint(Canvas canvas) {
            canvas.drawCircle(getCenterPoint().x, getCenterPoint().y, centerPointRadius, circlePaint);
        }

        public void drawLine(Canvas canvas) {
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPaint);
        }
    }

    public static class CustomerSeekBar {
        ProgressBar progressBar;
        Thumb thumb, pressThumb;
        /**
         * True between a press on the thumb and the following up or cancel; while it is true,
         * drawThumb adds the larger halo.
         */
        boolean isTouch;

        /**
         * The thumb's position as a signed pixel offset from the track center; positive values are
         * to the right.
         */
        float length;

        public CustomerSeekBar(Context context) {
            progressBar = new ProgressBar(context);
            thumb = new Thumb(context);
            pressThumb = new Thumb(context);
            pressThumb.setRadius(DensityUtil.dpToPx(context, 13));
            pressThumb.setThumbColor(Color.parseColor("#80000000"));
        }

        public void setTouch(boolean touch) {
            isTouch = touch;
        }

        public void setProgress(float progress) {
            progressBar.setProgress(progress);
        }

        public void setStartPoint(PointF startPoint) {
            progressBar.setStartPoint(startPoint);
        }

        public boolean isTouch(float x, float y) {
            return thumb.isTouch(x, y);
        }

        public void setLength(float length) {
            this.length = length;
        }

        public void setStrokeWidth(float strokeWidth) {
            progressBar.setStrokeWidth(strokeWidth);
        }

        public void setThumbColor(int color) {
            thumb.setThumbColor(color);
        }

        public void drawThumb(Canvas canvas) {
            if (isTouch) {
                // The halo is drawn first, so the normal thumb sits on top of it, and both are
                // centered at the same point.
                pressThumb.setCenterPoint(new PointF(progressBar.getStartPoint().x + length, progressBar.getStartPoint().y));
                pressThumb.draw(canvas);
            }
            // The thumb's touch square follows this center, so hit tests use the position from the
            // last draw.
            thumb.setCenterPoint(new PointF(progressBar.getStartPoint().x + length, progressBar.getStartPoint().y));
            thumb.draw(canvas);
        }

        public float getProgress() {
            return progressBar.getProgress();
        }

        public void drawProgress(Canvas canvas) {
            // The line runs from the center to the thumb, and it runs leftward when length is
            // negative.
            progressBar.setEndPoint(progressBar.getStartPoint().x + length, progressBar.getStartPoint().y);
            progressBar.draw(canvas);
        }
    }

    private static class Thumb {
        float radius;
        PointF centerPoint;
        Paint mPaint;

        float touchBorderSize;
        RectF touchRect = new RectF();

        public Thumb(Context context) {
            radius = DensityUtil.dpToPx(context, 8);
            // The touch square reaches 20 dp on each side of the center, wider than the 8 dp
            // circle. Until the first setCenterPoint the square is empty and contains no point.
            touchBorderSize = DensityUtil.dpToPx(context, 20);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
        }

        public void setCenterPoint(PointF centerPoint) {
            this.centerPoint = centerPoint;
            touchRect.set(centerPoint.x - touchBorderSize, centerPoint.y - touchBorderSize, centerPoint.x + touchBorderSize, centerPoint.y + touchBorderSize);
        }

        public void setThumbColor(int color) {
            mPaint.setColor(color);
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public void draw(Canvas canvas) {
            canvas.drawCircle(centerPoint.x, centerPoint.y, radius, mPaint);
        }

        public boolean isTouch(float x, float y) {
            return touchRect.contains(x, y);
        }
    }

    private static class ProgressBar {
        PointF startPoint, endPoint;
        Paint mPaint;
        float progress;

        public ProgressBar(Context context) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(context.getResources().getColor(R.color.textSeekBar));
            startPoint = new PointF();
            endPoint = new PointF();
        }

        public void setEndPoint(float x, float y) {
            endPoint.set(x, y);
        }

        public void setStartPoint(PointF pointF) {
            // Keeps the given object rather than copying it.
            this.startPoint = pointF;
        }

        public PointF getStartPoint() {
            return startPoint;
        }

        public void draw(Canvas canvas) {
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPaint);
        }

        public void setStrokeWidth(float width) {
            mPaint.setStrokeWidth(width);
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }
    }

    public interface OnSeekChangeListener {
        /**
         * Called from touch handling with the inner seek bar, not with the outer view.
         */
        void onStartTrackingTouch(CustomerSeekBar seekBar);

        void onProgressChanged(float progress);

        void onStopTrackingTouch(CustomerSeekBar seekBar);
    }
}
