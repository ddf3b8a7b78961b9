/*
 * Spawns a gold-snow effect as touch time advances, using three kinds of animated images.
 * Twinkling stars flicker in brightness and fade where they appear, small circles fall and fade,
 * and larger flakes sway, fall, spin and fade early. The bitmaps sit in static arrays shared by
 * all instances. They are decoded only when addCreateObjectRecord returns true and recycled only
 * when delCreateObjectRecord returns true. onTouch seeds a first burst, then throttles each kind
 * by the time since it was last added. Every new image goes into the inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class CDGoldSnowFramePart extends AbsTouchAnimPart {

    /**
     * Entries 0 and 3 are drawn on a wider base in addAnimImage2 than entries 1 and 2.
     */
    private static String[] paths = {
            "frame/cd_goldsnow/01.webp",
            "frame/cd_goldsnow/02.webp",
            "frame/cd_goldsnow/05.webp",
            "frame/cd_goldsnow/06.webp",
    };

    private static String[] pathStar = {
            "frame/cd_goldsnow/03.webp",
            "frame/cd_goldsnow/04.webp",
    };

    private static String[] pathCircle = {
            "frame/cd_goldsnow/07.webp",
    };
    /**
     * Each bitmap array is sized from its path array, so the indexes line up one to one.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private static Bitmap[] bmpStar = new Bitmap[pathStar.length];
    private static Bitmap[] bmpCircle = new Bitmap[pathCircle.length];


    public CDGoldSnowFramePart(Context context, long duration) {
        super(context, duration);

        // The decode step is skipped unless addCreateObjectRecord reports that this instance
        // should load the shared bitmaps.
        if (addCreateObjectRecord(CDGoldSnowFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
            for (int i = 0; i < pathStar.length; i++) {
                bmpStar[i] = getImageFromAssets(pathStar[i]);
            }
            for (int i = 0; i < bmpCircle.length; i++) {
                bmpCircle[i] = getImageFromAssets(pathCircle[i]);
            }
        }
    }

    /**
     * Adds one star that stays where it appears, flickers in brightness and fades out over
     * duration.
     */
    private void addAnimImage(int x, int y, long lastAddTime) {
        if (bmpStar == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> ls = new ArrayList<>();
        int index = random.nextInt(bmpStar.length);
        // A missing or already recycled bitmap, as after release, makes the method return without
        // adding anything.
        if (bmpStar[index] == null || bmpStar[index].isRecycled()) {
            return;
        }
        ls.add(bmpStar[index]);
        animImage.setImages(ls);
        // The start is pushed up to 299 later than lastAddTime, so stars spawned close together do
        // not appear in lockstep.
        long time = lastAddTime + random.nextInt(300);
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration);
        animImage.setAlpha(200);
        animImage.setShowWidth(getIValueFromRelative(40f) + getIValueFromRelative(random.nextInt(80)));

        // Both sizes are raised to at least 20, and Math.max keeps every nextInt bound at 1 or
        // more. For example, a width of 10 becomes 20, its bound becomes max(1, -10) = 1, and x is
        // then 0.
        int w = (int) canvasWidth;
        if (w < 20) w = 20;
        int h = (int) canvasHeight;
        if (h < 20) h = 20;
        animImage.setX(random.nextInt(Math.max(1, w - 30)));
        // y starts a quarter of the way down. For example, with a height of 800 it is 200 +
        // nextInt(570), which gives 200 to 769.
        animImage.setY((canvasHeight / 4f) + random.nextInt(Math.max(1, (int) (h - 30 - canvasHeight / 4f))));

        List<ValueAnimator> ls2 = new ArrayList<>();

        // Thirteen brightness keyframes lie between start+4 and start+55, and start is 35 to 44,
        // so brightness spans 39 to 99. Each pass takes duration/15 and REVERSE plays it back
        // indefinitely.
        int[] iValues = new int[13];
        int start = 35 + random.nextInt(10);
        iValues[0] = start;
        iValues[1] = start + 55;
        iValues[2] = start + 25;
        iValues[3] = start + 40;
        iValues[4] = start + 34;
        iValues[5] = start + 4;
        iValues[6] = start + 34;
        iValues[7] = start + 40;
        iValues[8] = start + 34;
        iValues[9] = start + 55;
        iValues[10] = start + 25;
        iValues[11] = start + 40;
        iValues[12] = start + 55;
        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "brightness", iValues);
        animator.setDuration(duration / 15);
        animator.setRepeatCount(ObjectAnimator.INFINITE);

        animator.setRepeatMode(ObjectAnimator.REVERSE);

        ls2.add(animator);

        // The fade starts from a random alpha of 116 to 175, not the 200 set above, and reaches 0
        // at the end of duration.
        int alpha = 116 + random.nextInt(60);
        animator = ObjectAnimator.ofInt(animImage, "alpha", alpha, 0);
        animator.setDuration(duration);
        ls2.add(animator);

        animImage.setAnimators(ls2);
        animImages.add(animImage);
    }

    /**
     * Adds one small circle that falls straight down to the bottom edge while fading.
     */
    private void addAnimImage1(int x, int y, long lastAddTime) {
        if (bmpCircle == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> ls = new ArrayList<>();
        int index = random.nextInt(bmpCircle.length);
        if (bmpCircle[index] == null || bmpCircle[index].isRecycled()) {
            return;
        }
        ls.add(bmpCircle[index]);
        animImage.setImages(ls);
        // The start time is scaled by 1.5 and jittered below duration/60. For example, 1000 with a
        // duration of 6000 gives 1500 plus 0 to 99. A duration under 60 makes the nextInt bound
        // zero.
        long time = (long) (lastAddTime * 1.5) + random.nextInt((int) (duration / 60));
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration);
        animImage.setShowWidth(getIValueFromRelative(random.nextInt(20)) + getIValueFromRelative(10f));

        // Unlike addAnimImage, these bounds have no clamp, so the canvas must be at least 1 wide
        // and 1 high. YY always lands in the upper half.
        int XX = random.nextInt((int) canvasWidth);
        int YY = random.nextInt((int) canvasHeight) / 2;
        animImage.setX(XX);
        animImage.setY(YY);

        List<ValueAnimator> ls2 = new ArrayList<>();

        int alpha = 116 + random.nextInt(60);
        ObjectAnimator animator;
        animator = ObjectAnimator.ofInt(animImage, "alpha", alpha, 0);
        animator.setDuration(duration);
        ls2.add(animator);

        animator = ObjectAnimator.ofFloat(animImage, "y", YY, canvasHeight);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        ls2.add(animator);

        animImage.setAnimators(ls2);
        animImages.add(animImage);
    }

    /**
     * Adds one larger flake that sways sideways, falls, spins and fades out within the first
     * quarter of its life.
     */
    private void addAnimImage2(int x, int y, long lastAddTime) {
        if (bmps == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> ls = new ArrayList<>();
        int index = random.nextInt(bmps.length);
        if (bmps[index] == null || bmps[index].isRecycled()) {
            return;
        }
        ls.add(bmps[index]);
        animImage.setImages(ls);
        long time = (long) (lastAddTime * 1.5) + random.nextInt((int) (duration / 60));
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration);

        int width;
        if (index == 0 || index == 3) {
            width = getIValueFromRelative(random.nextInt(60)) + getIValueFromRelative(90f);
        } else {
            width = getIValueFromRelative(random.nextInt(60)) + getIValueFromRelative(39f);
        }
        animImage.setShowWidth(width);

        int XX = random.nextInt((int) canvasWidth);
        int YY = random.nextInt((int) canvasHeight) / 2;
        animImage.setX(XX);
        animImage.setY(YY);

        List<ValueAnimator> ls2 = new ArrayList<>();

        // The alpha of 118 to 177 runs out after duration/4, so the flake is invisible for the
        // rest of its motion.
        int alpha = 118 + random.nextInt(60);
        ObjectAnimator animator;
        animator = ObjectAnimator.ofInt(animImage, "alpha", alpha, 0);
        animator.setDuration(duration / 4);
        ls2.add(animator);

        // The sway is 10 to 24 relative units with a random sign. Under CycleInterpolator(1), x
        // moves out by dis, swings to the opposite side and ends back at its start.
        int dis = random.nextInt(2) == 0
                ? -getIValueFromRelative(10f) - getIValueFromRelative(random.nextInt(15))
                : getIValueFromRelative(10f) + getIValueFromRelative(random.nextInt(15));
        animator = ObjectAnimator.ofFloat(animImage, "x", animImage.getX() + dis);
        animator.setDuration(duration);
        animator.setInterpolator(new CycleInterpolator(1));
        ls2.add(animator);

        // The flake stops falling 200 relative units above the bottom edge.
        animator = ObjectAnimator.ofFloat(animImage, "y", YY, canvasHeight - getIValueFromRelative(200f));
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        ls2.add(animator);

        // The flake spins to a final angle of 60 to 109 degrees in either direction.
        float end = random.nextInt(2) == 0 ? -60 - random.nextInt(50) : 60 + random.nextInt(50);
        animator = ObjectAnimator.ofFloat(animImage, "rotate", 0, end);
        animator.setDuration(duration);
        ls2.add(animator);

        animImage.setAnimators(ls2);
        animImages.add(animImage);
    }

    @Override
    public void onRelease() {
        // Entries are recycled and then set to null, so the add methods find null and skip
        // spawning until the bitmaps are loaded again.
        if (delCreateObjectRecord(CDGoldSnowFramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }

            for (Bitmap bitmap : bmpStar) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            for (int i = 0; i < bmpStar.length; i++) {
                bmpStar[i] = null;
            }

            for (Bitmap bitmap : bmpCircle) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

            for (int i = 0; i < bmpCircle.length; i++) {
                bmpCircle[i] = null;
            }
        }
    }

    /**
     * lastAddTime throttles stars, and lastAddTime1 throttles circles and flakes.
     */
    private boolean isFirst = true;
    private long lastAddTime;
    private long lastAddTime1;

    @Override
    protected void onTouch(float x, float y, long lastAddTime) {
        // The first call seeds one star, one flake and eight circles. Each start time is taken
        // relative to startTime.
        if (isFirst) {
            addAnimImage(0, 0, lastAddTime - startTime);
            addAnimImage2(0, 0, lastAddTime - startTime);
            for (int i = 0; i < 8; i++) {
                addAnimImage1(0, 0, lastAddTime - startTime);
            }
            isFirst = false;
            this.lastAddTime = lastAddTime;
            lastAddTime1 = lastAddTime;
        }
        // Math.abs makes a jump backwards in time trigger spawning too. For example, with a
        // duration of 3000, stars are added after a gap over 300, and circles and flakes after a
        // gap over 30.
        if (Math.abs(lastAddTime - this.lastAddTime) > duration / 10) {
            addAnimImage(0, 0, lastAddTime - startTime);
            this.lastAddTime = lastAddTime;
        }

        if (Math.abs(lastAddTime - lastAddTime1) > duration / 100) {
            addAnimImage1(0, 0, lastAddTime - startTime);
            addAnimImage2(0, 0, lastAddTime - startTime);
            lastAddTime1 = lastAddTime;
        }
    }

    // Fixed hash shared by every instance of this part
    @Override
    public int hashCode() {
        // Every instance returns the same value, so hash-based collections put them all in one
        // bucket and tell them apart only through equals.
        return -1292737060;
    }
}
