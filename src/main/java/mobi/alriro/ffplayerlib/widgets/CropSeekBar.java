/*
 * Draws a strip of thumbnail bitmaps with two draggable thumbs that bound a selected range.
 * Depending on the crop mode, it paints over either the outside or the inside of that range, and
 * it shows a yellow line for the play position. Touch events change leftProgress and rightProgress
 * and call invalidate. onDraw then rebuilds every rectangle from those values, including the touch
 * rectangles that the next touch event is tested against. barRect is built once on the first draw,
 * so touch handling relies on a prior draw. setCropType swaps which paint covers the selection and
 * which covers the rest.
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

public class CropSeekBar extends View {
    private float touchX;
    private boolean pressed;
    private RectF barRect;
    private List bitmapList;
    /**
     * In RETAIN mode this is thousandths of the selected span; in DELETE mode it is thousandths of
     * the kept length outside the selection. Until setPlayProgress is called it is -1, which puts
     * the line a little left of where 0 would.
     */
    private int playProgress = -1;
    private int barColor = Color.parseColor("#dde2e7");
    /**
     * 1 means the left thumb and 2 the right. It starts at 1, so the left thumb is drawn with its
     * pressed bitmap before any touch, and it keeps its value after release.
     */
    private int touchThumb = 1;
    private CropType cropType = CropType.RETAIN;
    private Handler handler = new Handler();
    // Progress values are in thousandths of the bar width.
    private int leftProgress = 0;
    /**
     * Touch handling keeps 0 <= leftProgress < rightProgress <= 1000; a touch that would break
     * this leaves the value unchanged instead of clamping it.
     */
    private int rightProgress = 1000;
    private int trackHeight;
    private int thumbWidth;
    private int thumbHeight;
    private int lineWidth;
    private int thumbPadding;
    private Paint barPaint;
    private Paint transparentPaint;
    private Paint bitmapPaint;
    private Paint grayPaint;
    private Paint yellowPaint;
    private Paint leftPaint;
    private Paint rightPaint;
    private RectF selectedRect;
    private RectF rightMaskRect;
    private RectF leftMaskRect;
    private RectF leftThumbRect;
    private RectF rightThumbRect;
    private RectF leftTouchRect;
    private RectF rightTouchRect;
    private RectF cutLineRect;
    private Bitmap leftThumbBitmap;
    private Bitmap rightThumbBitmap;
    private Bitmap leftThumbPressedBitmap;
    private Bitmap rightThumbPressedBitmap;

    public enum CropType {
        RETAIN, DELETE
    }

    public CropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        trackHeight = DensityUtil.dp(context, 36);
        thumbWidth = DensityUtil.dp(context, 12);
        thumbHeight = DensityUtil.dp(context, 46);
        lineWidth = DensityUtil.dp(context, 1);
        thumbPadding = DensityUtil.dp(context, 10);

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
        grayPaint.setColor(Color.parseColor("#dd9b9b9b"));

        yellowPaint = new Paint();
        yellowPaint.setStyle(Paint.Style.FILL);
        yellowPaint.setColor(Color.parseColor("#ffcd00"));
        transparentPaint.setAntiAlias(true);

        leftPaint = transparentPaint;
        rightPaint = grayPaint;

        selectedRect = new RectF();
        leftThumbRect = new RectF();
        rightThumbRect = new RectF();
        leftTouchRect = new RectF();
        rightTouchRect = new RectF();
        cutLineRect = new RectF();
        leftMaskRect = new RectF();
        rightMaskRect = new RectF();

        leftThumbBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_edit_cut_left);
        rightThumbBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_edit_cut_right);

        leftThumbPressedBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_edit_cut_left_pressed);
        rightThumbPressedBitmap = BitmapUtils.loadRawBitmap(getResources(), R.mipmap.img_edit_cut_right_pressed);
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

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is inset by half a thumb width on each side, so a thumb centred at 0 or 1000
        // stays inside the view. For a 400 px view with 12 px thumbs it runs from 6 to 394, 388 px
        // wide, and it is not rebuilt after this first draw.
        if (barRect == null) {
            barRect = new RectF(thumbWidth / 2f, (getHeight() - trackHeight) / 2f,
                    getWidth() - thumbWidth + thumbWidth / 2f, trackHeight + (getHeight() - trackHeight) / 2f);
        }
        selectedRect.set(barRect);
        // The right edge must be set before the left, because both add to selectedRect.left, which
        // still equals barRect.left here. With 388 px and 250..750, the selection runs from 103 to
        // 297.
        selectedRect.right = selectedRect.left + barRect.width() * rightProgress / 1000f;
        selectedRect.left = selectedRect.left + barRect.width() * leftProgress / 1000f;
        leftMaskRect.set(0, selectedRect.top, selectedRect.left, selectedRect.bottom);
        rightMaskRect.set(selectedRect.right, selectedRect.top, barRect.right, selectedRect.bottom);
        float lineLeft = 0;
        // RETAIN maps playProgress across the selection and centres the line on that point: with
        // selection 103..297 and playProgress 500, lineLeft is 103 + 97 - 0.5 = 199.5 for a 1 px
        // line.
        if (cropType == CropType.RETAIN) {
            lineLeft = selectedRect.left + selectedRect.width() * playProgress /
                    1000f - lineWidth / 2f;
        } else if (cropType == CropType.DELETE) {
            // In delete mode the play position runs over the kept parts only, skipping the selection.
            lineLeft = (barRect.width() - selectedRect.width()) * playProgress / 1000f;
            // The offset is measured along the kept parts only; once it passes the gap before the
            // selection, it jumps over the selection. With a 388 px bar, selection 103..297 (194
            // px) and playProgress 600, 194 * 0.6 = 116.4 exceeds 97, so it becomes 310.4 and then
            // 315.9 in view coordinates; at 300 it stays at 58.2.
            if (lineLeft > selectedRect.left - barRect.left) {
                lineLeft = lineLeft + selectedRect.width();
            }
            lineLeft = lineLeft - lineWidth / 2f + barRect.left;
        }
        cutLineRect.set(lineLeft, selectedRect.top, lineLeft + lineWidth, selectedRect.bottom);
        float thumbLeftCenter = selectedRect.left;
        float thumbY = selectedRect.top + selectedRect.height() / 2;
        float thumbRightCenter = selectedRect.right;
        leftThumbRect.set(thumbLeftCenter - thumbWidth / 2f, thumbY - thumbHeight / 2f,
                thumbLeftCenter + thumbWidth / 2f, thumbY + thumbHeight / 2f);
        rightThumbRect.set(thumbRightCenter - thumbWidth / 2f, thumbY - thumbHeight / 2f,
                thumbRightCenter + thumbWidth / 2f, thumbY + thumbHeight / 2f);

        // Hit areas are the drawn thumb rectangles widened by thumbPadding on each side, so
        // onTouchEvent tests against the geometry of the last draw.
        leftTouchRect.set(leftThumbRect);
        leftTouchRect.left -= thumbPadding;
        leftTouchRect.right += thumbPadding;

        rightTouchRect.set(rightThumbRect);
        rightTouchRect.left -= thumbPadding;
        rightTouchRect.right += thumbPadding;

        canvas.drawRect(barRect, barPaint);

        if (bitmapList != null) {
            int index = 0;
            for (Bitmap bitmap : (List<Bitmap>) bitmapList) {
                // A null or recycled bitmap leaves its cell showing the bar colour, but index
                // still advances so later frames keep their own slots.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Rect originRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // Cell width is truncated to whole pixels: 388 px over 7 bitmaps gives 55 px
                    // cells covering 385 px, which leaves 3 px of bar colour at the right.
                    int cellWidth = (int) (barRect.width() / bitmapList.size());
                    RectF cellRect = new RectF(barRect.left + index * cellWidth, barRect.top, barRect.left + (index + 1) * cellWidth, barRect.bottom);
                    canvas.drawBitmap(bitmap, originRect, cellRect, barPaint);
                }
                index++;
            }
        }

        canvas.drawRect(selectedRect, leftPaint);
        canvas.drawRect(leftMaskRect, rightPaint);
        canvas.drawRect(rightMaskRect, rightPaint);
        if (!pressed) {
            canvas.drawRect(cutLineRect, yellowPaint);
        }

        Bitmap leftBitmap = touchThumb == 1 ? leftThumbPressedBitmap : leftThumbBitmap;
        Bitmap rightBitmap = touchThumb == 2 ? rightThumbPressedBitmap : rightThumbBitmap;

        canvas.drawBitmap(leftBitmap, new Rect(0, 0, leftBitmap.getWidth(),
                leftBitmap.getHeight()), leftThumbRect, bitmapPaint);

        canvas.drawBitmap(rightBitmap, new Rect(0, 0, rightBitmap.getWidth(),
                rightBitmap.getHeight()), rightThumbRect, bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pressed is recomputed for every event and returned. Returning false for ACTION_DOWN
        // stops the rest of that gesture from reaching this view, so MOVE and UP arrive only after
        // a thumb was hit; while pressed, the play line is hidden.
        pressed = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (leftTouchRect.contains(event.getX(), event.getY())) {
                pressed = true;

                touchX = event.getX();
                // Maps the x position to thousandths of the bar: x 200 on a bar starting at 6 and
                // 388 px wide gives round(194000 / 388) = 500.
                int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
                // The left thumb may not reach or pass the right one; out-of-range values are
                // dropped, so the thumb stays where it was.
                if (progress >= 0 && progress < rightProgress) {
                    leftProgress = progress;
                }
                touchThumb = 1;
            } else if (rightTouchRect.contains(event.getX(), event.getY())) {
                pressed = true;

                touchX = event.getX();
                int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
                if (progress > leftProgress && progress <= 1000) {
                    rightProgress = progress;
                }
                touchThumb = 2;
            } else {
                pressed = false;
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            pressed = true;

            touchX = event.getX();
            int progress = Math.round((touchX - barRect.left) * 1000 / barRect.width());
            if (touchThumb == 1) {
                if (progress >= 0 && progress < rightProgress) {
                    leftProgress = progress;
                }
            } else if (touchThumb == 2) {
                if (progress > leftProgress && progress <= 1000) {
                    rightProgress = progress;
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            pressed = false;
            invalidate();
        }
        return pressed;
    }

    public void setBitmapList(List<Bitmap> bitmapList) {
        // The list is stored as given, so later changes to it show at the next draw. invalidate is
        // posted to the looper of the thread that constructed the view.
        this.bitmapList = bitmapList;
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setCropType(CropType cropType) {
        switch (cropType) {
            case RETAIN:
                leftPaint = transparentPaint;
                rightPaint = grayPaint;
                this.cropType = CropType.RETAIN;
                break;
            case DELETE:
                leftPaint = grayPaint;
                rightPaint = transparentPaint;
                this.cropType = CropType.DELETE;
                break;
            default:
                break;
        }
        invalidate();
    }

    public void setPlayProgress(int progress) {
        playProgress = progress;
        invalidate();
    }

    public interface OnCropListener {

    }

    public void setListener(OnCropListener listener) {

    }
}
