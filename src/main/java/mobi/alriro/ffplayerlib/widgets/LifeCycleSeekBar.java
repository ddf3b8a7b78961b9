/*
 * Draws a strip of thumbnail bitmaps with start and end handles bounding a selection, gray masks
 * over the parts outside it, and a third, taller thumb that marks the play position across the
 * whole bar. Touch events pick one of the three thumbs on ACTION_DOWN and move it on ACTION_MOVE,
 * updating startProgress, endProgress or playProgress in thousandths of the bar. onDraw rebuilds
 * all rectangles, including the hit areas, from those values. barRect is built once on the first
 * draw. While a thumb is held, setPlayProgress stops changing the play position, so a caller's
 * updates do not fight the drag.
 */
package mobi.alriro.ffplayerlib.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import util.DensityUtil;

import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.R;

public class LifeCycleSeekBar extends View {
    private float touchX;
    private boolean pressed;
    private RectF barRect;
    private List bitmapList;
    /**
     * Thousandths of the whole bar, not of the selection; the initial -1 puts the play thumb just
     * left of the bar start.
     */
    private int playProgress = -1;
    private int barColor = Color.parseColor("#ffcd00");
    /**
     * 1 is the start handle, 2 the end handle and 3 the play thumb; the value is kept after
     * release.
     */
    private int touchThumb = 1;
    private Handler handler = new Handler();
    // Progress values are in thousandths of the bar width.
    private int startProgress = 0;
    /**
     * Touch handling keeps 0 <= startProgress < endProgress <= 1000 and drops moves that would
     * break it; seteProgress and setsProgress assign without checking.
     */
    private int endProgress = 1000;
    private int barHeight;
    private int handleWidth;
    private int handleHeight;
    private int thumbWidth;
    private int progressHeight;
    private int padding;
    private Paint barPaint;
    private Paint transparentPaint;
    private Paint bitmapPaint;
    private Paint grayPaint;
    private Paint progressPaint;
    private Paint unselectedPaint;
    private RectF selectedRect;
    private RectF startThumbRect;
    private RectF endThumbRect;
    private RectF progressThumbRect;
    private RectF startTouchRect;
    private RectF endTouchRect;
    private RectF progressTouchRect;
    private Bitmap leftBitmap;
    private Bitmap rightBitmap;
    private Bitmap progressBitmap;
    private RectF leftMaskRect;
    private RectF rightMaskRect;

    public LifeCycleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        barHeight = DensityUtil.dp(context, 36);
        handleWidth = DensityUtil.dp(context, 10);
        handleHeight = DensityUtil.dp(context, 36);
        thumbWidth = DensityUtil.dp(context, 10);
        progressHeight = DensityUtil.dp(context, 48);
        padding = DensityUtil.dp(context, 10);

        barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

        transparentPaint = new Paint();
        transparentPaint.setColor(Color.TRANSPARENT);
        transparentPaint.setStyle(Paint.Style.FILL);
        transparentPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        grayPaint = new Paint();
        grayPaint.setStyle(Paint.Style.FILL);
        grayPaint.setColor(Color.parseColor("#dde2e7"));
        transparentPaint.setAntiAlias(true);

        progressPaint = transparentPaint;
        unselectedPaint = grayPaint;

        startThumbRect = new RectF();
        endThumbRect = new RectF();
        progressThumbRect = new RectF();

        startTouchRect = new RectF();
        endTouchRect = new RectF();
        progressTouchRect = new RectF();

        leftMaskRect = new RectF();
        rightMaskRect = new RectF();

        selectedRect = new RectF();

        // The handles use the cut bar's thumbs; the play thumb is its yellow pressed thumb.
        leftBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_edit_cut_left);
        rightBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_edit_cut_right);
        progressBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_edit_cut_left_pressed);
    }

    public int getBarHeight() {
        if (barRect != null) {
            return (int) barRect.height();
        } else {
            return 0;
        }
    }

    public int getBarWidth() {
        if (barRect != null) {
            return (int) barRect.width();
        } else {
            return 0;
        }
    }

    public int getTouchThumbID() {
        return touchThumb;
    }

    public int geteProgress() {
        return endProgress;
    }

    public int getsProgress() {
        return startProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is inset by half a thumb width on each side: for a 398 px view with a 10 px
        // thumbWidth it runs from 5 to 393, 388 px wide.
        if (barRect == null) {
            barRect = new RectF(thumbWidth / 2f, (getHeight() - barHeight) / 2f,
                    getWidth() - thumbWidth + thumbWidth / 2f, barHeight + (getHeight() - barHeight) / 2f);
        }
        // The right edge must be set before the left, since both add to selectedRect.left, which
        // still equals barRect.left at this point.
        selectedRect.set(barRect);
        selectedRect.right = selectedRect.left + barRect.width() * endProgress / 1000f;
        selectedRect.left = selectedRect.left + barRect.width() * startProgress / 1000f;
        leftMaskRect.set(barRect.left, selectedRect.top, selectedRect.left, selectedRect.bottom);
        rightMaskRect.set(selectedRect.right, selectedRect.top, barRect.right, selectedRect.bottom);
        // The play thumb is placed along the whole bar: with a 388 px bar starting at 5 and
        // playProgress 250, its centre is at 5 + 97 = 102. It is centred in the view height and is
        // taller than the bar.
        float progressLeftCenter = barRect.left + barRect.width() * playProgress / 1000f;
        float progressTop = (getHeight() - progressHeight) / 2f;
        progressThumbRect.set(progressLeftCenter - thumbWidth / 2f, progressTop,
                progressLeftCenter + thumbWidth / 2f, progressTop + progressHeight);
        float thumbLeftCenter = selectedRect.left;
        float thumbY = selectedRect.top + selectedRect.height() / 2;
        float thumbRightCenter = selectedRect.right;
        // The handles sit inside the selection: the start handle extends right from its edge and
        // the end handle left from its edge. They overlap when the selection is narrower than two
        // handle widths.
        startThumbRect.set(thumbLeftCenter, thumbY - handleHeight / 2f,
                thumbLeftCenter + handleWidth, thumbY + handleHeight / 2f);
        endThumbRect.set(thumbRightCenter - handleWidth, thumbY - handleHeight / 2f,
                thumbRightCenter, thumbY + handleHeight / 2f);

        startTouchRect.set(startThumbRect);
        startTouchRect.left -= padding;
        startTouchRect.right += padding;

        endTouchRect.set(endThumbRect);
        endTouchRect.left -= padding;
        endTouchRect.right += padding;

        // Hit areas are the drawn rectangles widened by padding on each side, so touches are
        // tested against the last drawn geometry.
        progressTouchRect.set(progressThumbRect);
        progressTouchRect.left -= padding;
        progressTouchRect.right += padding;

        canvas.drawRect(barRect, barPaint);

        if (bitmapList != null) {
            int index = 0;
            for (Bitmap bitmap : (List<Bitmap>) bitmapList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    Rect originRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    int cellWidth = (int) (barRect.width() / bitmapList.size());
                    RectF cellRect = new RectF(barRect.left + index * cellWidth, barRect.top, barRect.left + (index + 1) * cellWidth, barRect.bottom);
                    canvas.drawBitmap(bitmap, originRect, cellRect, barPaint);
                }
                index++;
            }
        }

        // The transparent paint leaves the selected thumbnails uncovered while the masks gray the
        // rest; the play thumb is drawn last, over the handles.
        canvas.drawRect(selectedRect, progressPaint);

        canvas.drawRect(leftMaskRect, unselectedPaint);
        canvas.drawRect(rightMaskRect, unselectedPaint);

        canvas.drawBitmap(leftBitmap, new Rect(0, 0, leftBitmap.getWidth(),
                leftBitmap.getHeight()), startThumbRect, bitmapPaint);
        canvas.drawBitmap(rightBitmap, new Rect(0, 0, rightBitmap.getWidth(),
                rightBitmap.getHeight()), endThumbRect, bitmapPaint);
        canvas.drawBitmap(progressBitmap, new Rect(0, 0, progressBitmap.getWidth(),
                progressBitmap.getHeight()), progressThumbRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pressed = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The play thumb is checked first, so it wins wherever its hit area overlaps a
            // handle's. This branch changes values without invalidate, so a change shows at the
            // next move or redraw.
            if (progressTouchRect.contains(event.getX(), event.getY())) {
                pressed = true;
                touchX = event.getX();
                // Same mapping as the handles: x 200 on a bar starting at 5 and 388 px wide gives
                // round(195000 / 388) = 503.
                int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
                touchThumb = 3;
                if (progress >= 0 && progress <= 1000) {
                    playProgress = progress;
                }
            } else if (startTouchRect.contains(event.getX(), event.getY())) {
                pressed = true;

                touchX = event.getX();
                int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
                if (progress >= 0 && progress < endProgress) {
                    startProgress = progress;
                }
                touchThumb = 1;
            } else if (endTouchRect.contains(event.getX(), event.getY())) {
                pressed = true;

                touchX = event.getX();
                int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
                if (progress > startProgress && progress <= 1000) {
                    endProgress = progress;
                }
                touchThumb = 2;
            } else {
                // A touch outside all three hit areas returns false, so the rest of that gesture
                // is not delivered to this view.
                pressed = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            pressed = true;

            touchX = event.getX();
            int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
            if (touchThumb == 1) {
                if (progress >= 0 && progress < endProgress) {
                    startProgress = progress;
                }
            } else if (touchThumb == 2) {
                if (progress > startProgress && progress <= 1000) {
                    endProgress = progress;
                }
            } else if (touchThumb == 3) {
                if (progress >= 0 && progress <= 1000) {
                    playProgress = progress;
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // No redraw is needed here, since onDraw does not read pressed.
            pressed = false;
        }
        return pressed;
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        // The list is stored as given; invalidate is posted to the looper of the thread that
        // constructed the view.
        this.bitmapList = bitmapList;
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setPlayProgress(int progress) {
        // Ignored while a thumb is held, but the view is redrawn either way.
        if (!pressed) {
            this.playProgress = progress;
        }
        invalidate();
    }

    /**
     * Assigns without a range check or redraw; touch handling expects endProgress to stay above
     * startProgress.
     */
    public void seteProgress(int progress) {
        this.endProgress = progress;
    }

    public void setsProgress(int progress) {
        this.startProgress = progress;
    }

    public interface OnLifeCycleListener {

    }

    public void setListener(OnLifeCycleListener listener) {

    }
}
