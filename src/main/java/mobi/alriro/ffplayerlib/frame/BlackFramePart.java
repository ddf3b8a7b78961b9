/*
 * Draws a dark, soft-edged frame on the first touch: a blurred rounded-rect stroke that jitters by
 * a few pixels, plus a sharp rectangular stroke along the canvas bounds, both built at canvas
 * size. onTouch builds them once, and they stay up with no end time. Each instance keeps its own
 * references to the two bitmaps and recycles them in onRelease. The static bmps array is recycled
 * and cleared only when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class BlackFramePart extends AbsTouchAnimPart{
    int index = 0;
    private AnimImage animImage;
    private static String[] paths = {};
    /**
     * There are two slots: 0 holds the blurred stroke and 1 the sharp stroke, and addAnimImage
     * rebuilds both each time it runs.
     */
    private static Bitmap bmps[] = new Bitmap[paths.length + 2];

    private int linearWhite;
    private boolean isFirst = true;
    private Paint mPaint;
    private Paint mPaint1;
    private Bitmap ownBlurBmp;
    private Bitmap ownStrokeBmp;

    public BlackFramePart(Context context, long startTime) {
        super(context, startTime);
        mPaint = new Paint();
        mPaint1 = new Paint();
        if (addCreateObjectRecord(BlackFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i+4] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(long offsetTime) {
        if (bmps == null) {
            return;
        }
            Bitmap gb1 = null;
            RectF rf2 = null;
            int paddW = DensityUtil.dp(context, 10);
            // Square or landscape canvases get a 30 dp stroke on the full bounds; portrait
            // canvases get 35 dp on a rect inset 10 dp at the top and bottom.
            if (canvasWidth / canvasHeight >= 1) {
                linearWhite = DensityUtil.dp(context, 30);
                rf2 = new RectF(0, 0, canvasWidth, canvasHeight);
            } else {
                linearWhite = DensityUtil.dp(context, 35);
                rf2 = new RectF(0, paddW, canvasWidth, canvasHeight - paddW);
            }

            mPaint1.setColor(Color.parseColor("#141414"));
            mPaint1.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the canvas edge, so only its inner half, linearWhite / 4
            // wide, falls inside the bitmap; with 30 dp that is 7.5 dp.
            mPaint1.setStrokeWidth(linearWhite/2);
            Bitmap bm2 = Bitmap.createBitmap((int)canvasWidth,(int)canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas cs2 = new Canvas(bm2);
            RectF rf = new RectF(0, 0, canvasWidth, canvasHeight);
            cs2.drawRect(rf, mPaint1);

            gb1 = Bitmap.createBitmap((int)canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas cs1 = new Canvas(gb1);
            // A 15 px normal blur softens the stroke on both sides, and the corner radius equals
            // linearWhite.
            mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
            mPaint.setColor(Color.parseColor("#141414"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(linearWhite);
            cs1.drawRoundRect(rf2, linearWhite, linearWhite, mPaint);

            bmps[0] = gb1;
            bmps[1] = bm2;
            // These are kept per instance so onRelease can free this instance's bitmaps even after
            // another instance has replaced the shared slots.
            ownBlurBmp = gb1;
            ownStrokeBmp = bm2;

            for (int i = 0; i < bmps.length; i++) {
                AnimImage image = new AnimImage(context);
                List<Bitmap> list = new ArrayList<>(1);
                list.add(bmps[i]);
                image.setImages(list);
                image.setBmpIndex(0);
                image.setStartTime(offsetTime);
                // An end time of Long.MAX_VALUE leaves the images in place for as long as the part
                // is drawn.
                image.setEndTime(Long.MAX_VALUE);
                image.setAlpha(255);

                List<ValueAnimator> list1 = new ArrayList<>();
                // Animating alpha from 255 to 255 holds the image fully opaque, so nothing changes
                // visually.
                ObjectAnimator alpha1 = ObjectAnimator.ofInt(image, "alpha", 255, 255);
                setAnim(alpha1, 1800);
                list1.add(alpha1);

                image.setAnimators(list1);

                if (i == 0) {
                    image.setX(0);
                    image.setY(0);

                    // jitter the blurred border back and forth
                    ObjectAnimator x2 = ObjectAnimator.ofFloat(image, "x", 0, 3, 0, 3, 0, 3, 0);
                    // Both jitter animators use the inherited duration and, through setAnim,
                    // repeat without end, moving the image between 0 and 3 px three times per
                    // cycle.
                    setAnim(x2, duration);
                    list1.add(x2);
                    ObjectAnimator y2 = ObjectAnimator.ofFloat(image, "y", 0, 3, 0, 3, 0, 3, 0);
                    setAnim(y2, duration);
                    list1.add(y2);
                    image.setAnimators(list1);
                    image.setShowWidth(canvasWidth);
                } else if (i == 1) {
                    image.setX(0);
                    image.setY(0);
                    image.setShowWidth(canvasWidth);
                }

                animImages.add(image);
            }
    }


    @SuppressLint("WrongConstant")
    private void setAnim(ValueAnimator animator, long duration) {
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
    }


    /**
     * Maps a value given against a 1080-unit reference onto the canvas. For example, 540 on a
     * canvas 720 high gives 360.
     */
    public float getFHeightFromRelative(float height) {
        return canvasHeight * (height / 1080.0f);
    }


    public float getFWidthFromRelative(float width) {
        return canvasWidth * (width / 1080.0f);
    }


    public float getIHeightFromRelative(float height) {
        return canvasHeight * (height / 1080.0f);
    }

    /**
     * Uses the same scaling but rounds to the nearest int. For example, 100 on a canvas 720 wide
     * gives 66.67, returned as 67.
     */
    public int getIWidthFromRelative(float width) {
        return Math.round(canvasWidth * (width / 1080.0f));
    }

    @Override
    public void onDraw(Canvas canvas, long lastTime) {
        super.onDraw(canvas,lastTime);
    }

    @Override
    public void onRelease() {
        // This instance's own bitmaps are freed first, whatever the shared count.
        if (ownBlurBmp != null && !ownBlurBmp.isRecycled()) {
            ownBlurBmp.recycle();
        }
        if (ownStrokeBmp != null && !ownStrokeBmp.isRecycled()) {
            ownStrokeBmp.recycle();
        }
        ownBlurBmp = null;
        ownStrokeBmp = null;
        if (delCreateObjectRecord(BlackFramePart.class)) {
            // The shared slots may hold the same bitmaps just recycled above; the isRecycled check
            // skips them.
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        long lastTime = (touchTime-startTime);
        // Only the first touch builds the frame and records lastAddTime; later touches change
        // nothing.
        if(isFirst) {
            addAnimImage(lastTime);
            isFirst = false;
            lastAddTime = touchTime;
        }
    }

    @Override
    public int hashCode() {
        return 198569441;
    }
}
