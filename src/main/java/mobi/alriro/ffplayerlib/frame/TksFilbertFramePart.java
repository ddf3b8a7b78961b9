/*
 * Stickers chosen at random rain down the canvas in response to touches. The first touch adds six
 * at once, and after that each touch more than a tenth of duration after the last batch adds two
 * more. addAnimImage gives each sticker a random size, column and tilt. It then sets a fall from
 * above the top to the bottom, a sideways sway, a spin and a closing fade, each lasting duration.
 * The bitmaps sit in a static array shared by instances and are loaded or recycled only when the
 * create or delete record call returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksFilbertFramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/01_thanks/reunion/01.png",
            "frame/01_thanks/reunion/02.png",
            "frame/01_thanks/reunion/03.png",
            "frame/01_thanks/reunion/04.png",
            "frame/01_thanks/reunion/05.png",
            "frame/01_thanks/reunion/06.png",
            "frame/01_thanks/reunion/07.png",
            "frame/01_thanks/reunion/08.png",
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Time of the last batch, which onTouch uses to pace new batches.
     */
    private long lastAddTime;
    private boolean isFirst = true;

    public TksFilbertFramePart(Context context, long duration) {
        super(context, duration);
        if (addCreateObjectRecord(TksFilbertFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    //add AnimImage 增加动画图片
    private void addAnimImage(int dx, int dy, long timeOffset) {
        if (bmps != null) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            // Picks one of the eight bitmaps; if that one is missing or recycled, this call adds
            // nothing.
            int randomIndex = random.nextInt(bmps.length);
            if (bmps[randomIndex] == null || bmps[randomIndex].isRecycled())
                return;
            bitmaps.add(bmps[randomIndex]);
            animImage.setImages(bitmaps);

            // Up to 299 ms of random delay keeps a batch from moving in lockstep; each image lives
            // exactly duration after its own start.
            long showTime = timeOffset + random.nextInt(300);
            animImage.setStartTime(showTime);
            animImage.setEndTime(showTime + duration);

            int maxWidth = getIValueFromRelative(1080);
            // Width is 55 to 64 relative units, and x subtracts half of it so the centre lands
            // anywhere from 0 to the full width.
            float showWidth = getIValueFromRelative(55) + getIValueFromRelative(random.nextInt(10));
            animImage.setShowWidth(showWidth);
            float x = random.nextInt(maxWidth) - showWidth / 2;
            animImage.setX(x);
            List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

            // Half the images start tilted -30 to -69, the rest 0 to 9.
            animImage.setRotate(random.nextInt(2) == 0 ? -30 - random.nextInt(40) : random.nextInt(10));
            ObjectAnimator scaleAnimy = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight});
            scaleAnimy.setDuration(duration);
            animators.add(scaleAnimy);

            // With the decelerating interpolator the fraction passes 0.8 at about 55% of duration,
            // so the fade to 0 runs over the last 45%.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255, 255, 255, 0});
            alphaAnimator.setDuration(duration);
            alphaAnimator.setInterpolator(new DecelerateInterpolator());
            alphaAnimator.setRepeatCount(0);
            animators.add(alphaAnimator);

            float x1 = random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(80)) : getIValueFromRelative(random.nextInt(80));

            // Only an end value is given, so the animator starts from the current x;
            // CycleInterpolator(3) swings between x - x1 and x + x1 three times, with x1 up to 79
            // relative units either way.
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(animImage, "x", new float[]{x + x1});
            xAnimator.setDuration(duration);
            xAnimator.setInterpolator(new CycleInterpolator(3f));
            animators.add(xAnimator);
            float ro;
            if (random.nextInt(2) == 0) {
                ro = -getIValueFromRelative(50) - getIValueFromRelative(random.nextInt(300));
            } else {
                ro = getIValueFromRelative(50) + getIValueFromRelative(random.nextInt(300));
            }
            // Spins from the starting tilt toward 50 to 349 scaled units in a random direction.
            ObjectAnimator roAnimator = ObjectAnimator.ofFloat(animImage, "rotate", new float[]{ro});
            roAnimator.setDuration(duration);
            animators.add(roAnimator);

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

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(TksFilbertFramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long time) {
        // The first touch seeds six images and resets lastAddTime, so the check below waits a full
        // interval before the next batch.
        if (isFirst) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(0, 0, time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }
        long tt = time - lastAddTime;
        // The gap is absolute, so a touch earlier than the last batch also counts; with duration
        // 5000, a new batch comes once more than 500 ms has passed.
        if (Math.abs(tt) > duration / 10) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(0, 0, time - startTime);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns this same constant.
        return -1578214866;
    }
}
