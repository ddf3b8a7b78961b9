/*
 * Leaf stickers fall across the canvas in response to touches. The first touch adds eight images
 * at random heights so the frame starts filled. After that, each touch more than a twentieth of
 * duration after the last batch adds two images that enter from above. addAnimImage gives each
 * image a random bitmap, width and column, plus a fall to the bottom, a spin and a late fade.
 * Bitmaps 2 and 3 pulse in size, while every other bitmap sways sideways. Both the static bitmap
 * array and the static circle bitmap are loaded or recycled only when the create or delete record
 * call returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksLeaves01FramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/02_thanks/chilly/01.png",
            "frame/02_thanks/chilly/02.png",
            "frame/02_thanks/chilly/03.png",
            "frame/02_thanks/chilly/04.png",
            "frame/02_thanks/chilly/05.png",
            "frame/02_thanks/chilly/06.png",
            "frame/02_thanks/chilly/07.png",
            "frame/02_thanks/chilly/08.png",
            "frame/02_thanks/chilly/09.png",
            "frame/02_thanks/chilly/10.png",
            "frame/02_thanks/chilly/11.png",
            "frame/02_thanks/chilly/12.png"
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];
    private String[] colors = {"F2BE00", "BA9843"};
    /**
     * Static bitmap that drawCircle fills; onRelease recycles it together with the array.
     */
    private static Bitmap bmp;
    private long lastAddTime;
    private boolean isFirst = true;

    public TksLeaves01FramePart(Context context, long duration) {
        super(context, duration);
        if (addCreateObjectRecord(TksLeaves01FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }


    //add AnimImage 增加动画图片
    private void addAnimImage(int dx, int dy, long timeOffset, boolean first) {
        if (bmps != null) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            // Picks one of the twelve bitmaps; if that one is missing or recycled, this call adds
            // nothing.
            int randomIndex = random.nextInt(bmps.length);
            if (bmps[randomIndex] == null || bmps[randomIndex].isRecycled())
                return;
            bitmaps.add(bmps[randomIndex]);
            animImage.setImages(bitmaps);

            // There is no random delay here: each image starts at the touch time and lasts
            // duration.
            animImage.setStartTime(timeOffset);
            animImage.setEndTime(timeOffset + duration);


            int maxWidth = getIValueFromRelative(1080);
            // Width is 90 to 99 relative units, and x subtracts half of it so the centre lands
            // anywhere across the width.
            float showWidth = getIValueFromRelative(90) + getIValueFromRelative(random.nextInt(10));
            animImage.setShowWidth(showWidth);
            float x = random.nextInt(maxWidth) - showWidth / 2;
            animImage.setX(x);
            List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

            // Images from the first batch start at a random height inside the canvas, while later
            // ones start at -100, above the top.
            ObjectAnimator scaleAnimy = ObjectAnimator.ofFloat(animImage, "y", new float[]{first ? random.nextInt((int) canvasHeight) : -100, canvasHeight});
            scaleAnimy.setDuration(duration);
            animators.add(scaleAnimy);

            // With the decelerating interpolator the fraction reaches the last keyframe step at
            // about 55% of duration, so the fade to 0 runs over the last 45%.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 255, 0});
            alphaAnimator.setDuration(duration);
            alphaAnimator.setInterpolator(new DecelerateInterpolator());
            alphaAnimator.setRepeatCount(0);
            animators.add(alphaAnimator);

            float ro;
            // Target spin is 50 to 349 scaled units in a random direction, reached from the start
            // rotation over duration.
            if (random.nextInt(2) == 0) {
                ro = -getIValueFromRelative(50) - getIValueFromRelative(random.nextInt(300));
            } else {
                ro = getIValueFromRelative(50) + getIValueFromRelative(random.nextInt(300));
            }
            ObjectAnimator roAnimator = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{ro});
            roAnimator.setDuration(duration);
            animators.add(roAnimator);

            // Bitmaps 2 and 3 grow to 1.1 and back three times on both axes instead of swaying.
            if (randomIndex == 2 || randomIndex == 3) {
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(animImage, "xScale", new float[]{1, 1.1f, 1, 1.1f, 1, 1.1f, 1});
                scaleXAnimator.setDuration(duration);
                scaleXAnimator.setInterpolator(new LinearInterpolator());
                animators.add(scaleXAnimator);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(animImage, "yScale", new float[]{1, 1.1f, 1, 1.1f, 1, 1.1f, 1});
                scaleYAnimator.setDuration(duration);
                scaleYAnimator.setInterpolator(new LinearInterpolator());
                animators.add(scaleYAnimator);
            } else {
                float x1 = random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(80)) : getIValueFromRelative(random.nextInt(80));

                // Only an end value is given, so the sway starts from the current x;
                // CycleInterpolator(2) swings between x - x1 and x + x1 twice over duration.
                ObjectAnimator xAnimator = ObjectAnimator.ofFloat(animImage, "x", new float[]{x + x1});
                xAnimator.setDuration(duration);
                xAnimator.setInterpolator(new CycleInterpolator(2f));
                animators.add(xAnimator);
            }

            animImage.setAlpha(255);

            animImage.setAnimators(animators);
            animImages.add(animImage);
        }
    }

    private void setAnim(ObjectAnimator animator, long time) {
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }


    public void drawCircle() {
        // Makes a 70 by 70 bitmap holding a white anti-aliased circle of radius 15 centred at (40,
        // 40).
        bmp = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setAntiAlias(true);
        canvas.drawCircle(40, 40, 15, paint);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(TksLeaves01FramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
            // bmp is static too, so it is released on the same condition as the array.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long time) {
        // The first touch seeds eight images spread over the height and resets lastAddTime, so the
        // check below waits a full interval.
        if (isFirst) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(0, 0, time - startTime, true);
            }
            isFirst = false;
            lastAddTime = time;
        }
        long tt = time - lastAddTime;
        // A batch needs more than a twentieth of duration since the last one: with duration 5000,
        // two images arrive once more than 250 ms has passed, before or after.
        if (Math.abs(tt) > duration / 20) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(0, 0, time - startTime, false);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns this same constant.
        return 831492743;
    }
}
