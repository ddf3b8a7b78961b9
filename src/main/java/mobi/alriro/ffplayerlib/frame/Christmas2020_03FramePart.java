/*
 * Builds a touch-driven Christmas frame overlay: touches passed to onTouch create AnimImage
 * sprites from twelve shared asset bitmaps and add them to the inherited animImages list. The
 * first touch starts a Santa image that moves right to left across the canvas for the whole
 * duration, plus a burst of snowflakes. Every touch adds a flickering star. Snowflake batches and
 * a fading image are added at most once per duration/50, and falling gifts follow on a
 * 2750-then-500 time-unit rhythm. The bitmaps sit in a static array shared by all instances: the
 * constructor loads it and onRelease recycles it, each only when the base class record call
 * returns true, so every spawn method checks its bitmap again before using it.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Christmas2020_03FramePart extends AbsTouchAnimPart {

    /**
     * Each spawn method reads fixed slots: 0 is used by addAnimImage, 1 and 2 by snowflakes, 3 by
     * the star, 4 by Santa, and 5 to 11 are the seven gifts cycled by addGiftAnimImage.
     */
    private static String[] paths = {
            "frame/christmas/frame03/01.png",
            "frame/christmas/frame03/02.png",
            "frame/christmas/frame03/03.png",
            "frame/christmas/frame03/04.png",
            "frame/christmas/frame03/05.png",
            "frame/christmas/frame03/06.png",
            "frame/christmas/frame03/07.png",
            "frame/christmas/frame03/08.png",
            "frame/christmas/frame03/09.png",
            "frame/christmas/frame03/10.png",
            "frame/christmas/frame03/11.png",
            "frame/christmas/frame03/12.png"

    };


    /**
     * Static, so every instance shares one set of decoded bitmaps; only the constructor fills the
     * slots and onRelease sets them to null, which is why each spawn method checks its slot for
     * null or recycled.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public Christmas2020_03FramePart(Context context, long duration) {
        super(context, duration);
        // Loads only when the base class record call returns true; otherwise this instance relies
        // on whatever the shared array already holds.
        if (addCreateObjectRecord(Christmas2020_03FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    AnimImage santaClausImage;
    /**
     * Counts gifts spawned since the first touch; -1 means none yet, which makes onTouch wait the
     * longer 2750 gap before the first gift and gives that gift index 0.
     */
    private int progress = -1;
    /**
     * Replaced by a random 7 to 9 when the first gift is spawned.
     */
    private int max = 7;

    private void addAnimImage(int x, int y, long startTime) {
        if (bmps == null)
            return;
        AnimImage animImage;
        animImage = new AnimImage(context);
        List<Bitmap> bmpsList = new ArrayList<>();
        Bitmap bitmap0 = bmps[0];
        if (bitmap0 == null || bitmap0.isRecycled())
            return;
        bmpsList.add(bitmap0);

        animImage.setImages(bmpsList);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);
        animImage.setAlpha(255);
        animImage.setRotate(random.nextInt(360));
        // Width is the relative value of 50 plus the relative value of a random 0 to 49.
        animImage.setShowWidth(getIValueFromRelative(50) + getIValueFromRelative(random.nextInt(50)));

        // Clamping to at least 20 and using Math.max(1, …) keep every nextInt bound positive,
        // since nextInt throws otherwise; for a canvas width of 10 the clamped width is 20, 20 −
        // 30 is −10, the bound becomes 1 and x is always 0.
        int canvasWidth2 = (int) canvasWidth < 20 ? 20 : (int) canvasWidth;
        int canvasHeight2 = (int) canvasHeight < 20 ? 20 : (int) canvasHeight;
        animImage.setX(random.nextInt(Math.max(1, canvasWidth2 - 30)));
        // With height 1000, y lands in 100 to 969, so the top tenth of the canvas is kept clear.
        animImage.setY(canvasHeight / 10f + random.nextInt(Math.max(1, (int) (canvasHeight2 - 30 - canvasHeight / 10f))));
        List<ValueAnimator> animators = new ArrayList<>();
        long dur = duration;

        // one random offset shared by all brightness key frames
        int offset = random.nextInt(10);
        // Thirteen brightness key frames, all lifted by the same offset, run over duration/15 and
        // bounce back and forth forever, so the image flickers for its whole life.
        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "brightness", 35 + offset, 90 + offset, 60 + offset,
                75 + offset, 69 + offset, 39 + offset, 69 + offset, 75 + offset
                , 69 + offset,
                90 + offset, 60 + offset, 75 + offset,
                90 + offset);
        animator.setDuration(dur / 15);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(animator);

        // Alpha starts between 100 and 254 and reaches 0 over the full duration, the same span as
        // the image's lifetime.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", 100 + random.nextInt(155), 0);
        alphaAnim.setDuration(dur);
        animators.add(alphaAnim);

        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    //    星星飞的动画
    private void addStarAnimImage(float x, float y, long startTime) {
        if (bmps == null)
            return;
        AnimImage animImage;
        animImage = new AnimImage(context);
        List<Bitmap> bmpsList = new ArrayList<>();
        Bitmap bitmap0 = bmps[3];
        if (bitmap0 == null || bitmap0.isRecycled())
            return;
        bmpsList.add(bitmap0);
        animImage.setImages(bmpsList);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);
        animImage.setAlpha(255);
        animImage.setRotate(random.nextInt(360));
        animImage.setShowWidth(getIValueFromRelative(50) + getIValueFromRelative(random.nextInt(50)));

        List<ValueAnimator> animators = new ArrayList<>();
        // Local progress is the elapsed fraction of the duration and shadows the gift-counter
        // field.
        float progress = startTime * 1f / duration;
        float sy = random.nextInt(50);
        // Example: duration 7000 gives a divisor of 6000, so startTime 3000 puts x at half the
        // canvas width minus the star's width, and startTime 6000 puts it at minus its width.
        float sx = canvasWidth * (1 - startTime * 1f / (duration - duration / 7)) - animImage.getShowWidth();
        float syRate = 0;

        // The height band shrinks step by step as the fraction grows: below 0.1 it is 0.175 of the
        // height, at 0.5 it is 0.11, and from 0.8 the star stays within the top 50 random units.
        if (progress < 0.1f) {
            syRate = 0.175f;
        } else if (progress < 0.2f) {
            syRate = 0.15f;
        } else if (progress < 0.4f) {
            syRate = 0.132f;
        } else if (progress < 0.6f) {
            syRate = 0.11f;
        } else if (progress < 0.7f) {
            syRate = 0.09f;
        } else if (progress < 0.8f) {
            syRate = 0.08f;
        } else {
            syRate = 0;
        }

        sy = sy + canvasHeight * syRate;

        animImage.setX(sx);
        animImage.setY(sy);

        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "brightness",
                45, 100, 70, 85, 79, 49, 79, 85, 79, 100, 70, 85, 100);
        animator.setDuration(duration / 15);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(animator);

        // The distance of a random float from 0.5, so the peak scale is at most 0.5.
        float scale = Math.abs(0.5f - random.nextFloat());
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animImage, "xScale", 0, scale, 0);
        animatorX.setDuration(duration);
        animators.add(animatorX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animImage, "yScale", 0, scale, 0);
        animatorY.setDuration(duration);
        animators.add(animatorY);

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animImage, "rotate", 0, random.nextInt(360));
        animator1.setDuration(duration);
        animators.add(animator1);

        animImage.setAlpha(255);
        animImage.setAnimators(animators);

        animImages.add(animImage);

    }

    /**
     * Each snowflake lives a quarter of the duration at a random point; it either swells while
     * fading to alpha 50, or drifts sideways and down while fading out.
     */
    private void addSnowFlakeAnimImage(float x, float y, long startTime) {
        if (null == bmps) {
            return;
        }
        AnimImage animImage;
        //雪花
        int index = 1 + random.nextInt(2);
        Bitmap bmp = bmps[index];
        if (bmp == null || bmp.isRecycled())
            return;

        animImage = new AnimImage(context);
        List<Bitmap> bmpsList = new ArrayList<>();
        bmpsList.add(bmps[index]);
        animImage.setImages(bmpsList);
        // Duration must be at least 60, or the nextInt bound is zero and throws. Example: duration
        // 6000 and startTime 2000 give a start from 3000 to 3099 and an end 1500 later.
        long s = (long) (startTime * 1.5) + random.nextInt((int) (duration / 60));
        long e = s + duration / 4;
        animImage.setStartTime(s);
        animImage.setEndTime(e);
        int showWidth = random.nextInt(25) + getIValueFromRelative(10);
        animImage.setShowWidth(showWidth);

        // The canvas must be at least 1 unit wide and high, or nextInt throws.
        int sx = random.nextInt((int) canvasWidth);
        int sy = random.nextInt((int) canvasHeight);
        animImage.setX(sx);
        animImage.setY(sy);
        List<ValueAnimator> animators = new ArrayList<>();
        long dur = duration;
        // Half the flakes take each branch; this one animates over duration/5, shorter than the
        // flake's duration/4 lifetime.
        if (random.nextInt(2) == 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "showWidth",
                    showWidth + getIValueFromRelative(random.nextInt(50)),
                    showWidth + getIValueFromRelative(50 + random.nextInt(100)));
            animator.setDuration(dur / 5);
            animators.add(animator);

            ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",
                    100 + random.nextInt(50), 50);
            alphaAnim.setDuration(dur / 5);
            alphaAnim.setInterpolator(new DecelerateInterpolator());
            animators.add(alphaAnim);
        } else {

            float fx = sx + (random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(50)) : getIValueFromRelative(random.nextInt(50)));
            float fy = sy + getIValueFromRelative(100);

            ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", sx, fx);
            animator.setDuration(dur / 4);
            animators.add(animator);

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(animImage, "y", sy,
                    fy);
            animator2.setDuration(dur / 4);
            animators.add(animator2);

            // The repeated 150 holds alpha through the first half of the animation's progress
            // before it fades to 0.
            ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", 150, 150, 0);
            alphaAnim.setDuration(dur / 4);
            alphaAnim.setInterpolator(new DecelerateInterpolator());
            animators.add(alphaAnim);
        }
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * The index cycles through the seven gift slots 5 to 11; for example, index 9 selects slot 7.
     */
    private void addGiftAnimImage(float x, float y, long startTime, int index) {

        if (null == bmps) {
            return;
        }
        AnimImage animImage;
        //礼物
        Bitmap bmp = bmps[index % 7 + 5];
        if (bmp == null || bmp.isRecycled())
            return;
        // fx is the elapsed fraction at spawn time. Gifts are skipped while fx is at most the
        // relative 200 over the canvas width, and since onTouch has already advanced the counter,
        // that gift's slot is passed over.
        float fx = startTime * 1f / duration;
        if (fx <= getFValueFromRelative(200) / canvasWidth) {
            return;
        }
        animImage = new AnimImage(context);
        List<Bitmap> bmpsList = new ArrayList<>();
        bmpsList.add(bmp);
        animImage.setImages(bmpsList);
        // Lifetime is a third of the duration plus up to 1499 extra units, and each animator below
        // runs for exactly that span.
        long e = startTime + duration / 3 + random.nextInt(1500);
        long dur = e - startTime;
        animImage.setStartTime(startTime);
        animImage.setEndTime(e);
        animImage.setShowWidth(getFValueFromRelative(50));


        List<ValueAnimator> animators = new ArrayList<>();

        // Start x is (canvasWidth plus relative 350) × (1 − fx), so later gifts start further
        // left, moving linearly as Santa's x does; at fx 0.5 it is half that sum.
        float sx = canvasWidth + getFValueFromRelative(350);
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", sx * (1 - fx),
                sx * (1 - fx) + random.nextInt(300));
        setAnim(dur, animator);
        animators.add(animator);

        float fy;
        // Gifts start lower early in the frame (0.2 of the height before a quarter) and nearer the
        // top later (0.1 from three quarters), as Santa's y key frames also shrink over time.
        if (fx < 0.25) {
            fy = 0.2f * canvasHeight;
        } else if (fx < 0.75) {
            fy = 0.125f * canvasHeight;
        } else {
            fy = 0.1f * canvasHeight;
        }
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animImage, "y", fy, canvasHeight +
                random.nextInt(100));
        setAnim(dur, animator2);
        // Only the fall accelerates, which gives a gravity-like drop, while x, rotation and scale
        // stay linear through setAnim.
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        animator2.setInterpolator(interpolator);
        animators.add(animator2);

        ObjectAnimator anima = ObjectAnimator.ofFloat(animImage, "rotate",
                0, random.nextInt(360));
        setAnim(dur, anima);
        animators.add(anima);

        // Final scale is between 1 and 3 times the starting size.
        float scale = 1 + random.nextFloat() * 2;
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animImage, "xScale", 1, scale);
        setAnim(dur, animatorX);
        animators.add(animatorX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animImage, "yScale", 1, scale);
        setAnim(dur, animatorY);
        animators.add(animatorY);


        animImage.setAlpha(255);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * Santa is shown for the whole duration, moving linearly from the canvas width to minus its
     * own width while its height follows key frames and it rocks between 10 and 0 degrees.
     */
    private void addSantaClausAnimImage(float x, float y, long startTime) {
        if (null == bmps) {
            return;
        }
        AnimImage animImage;
        //圣诞老人
        Bitmap bmp = bmps[4];
        if (bmp == null || bmp.isRecycled())
            return;
        animImage = new AnimImage(context);
        List<Bitmap> bmpsList = new ArrayList<>();
        bmpsList.add(bmp);
        animImage.setImages(bmpsList);
        long e = startTime + duration;
        long dur = e - startTime;
        animImage.setStartTime(startTime);
        animImage.setEndTime(e);
        animImage.setShowWidth(getFValueFromRelative(400));

        List<ValueAnimator> animators = new ArrayList<>();

        float sx = canvasWidth;
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", sx, -animImage.getShowWidth());
        setAnim(dur, animator);
        animators.add(animator);

        // The six key frames are evenly spaced over the lifetime; the ratio falls from 0.2 to 0
        // with two small rebounds, giving a bobbing rise toward the top.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animImage, "y",
                getY(0.2f), getY(0.12f), getY(0.132f),
                getY(0.05f), getY(0.066f), getY(0.0f));
        setAnim(dur, animator2);
        animators.add(animator2);

        ObjectAnimator anima = ObjectAnimator.ofFloat(animImage, "rotate", 10, 0,10,0,10);
        setAnim(dur, anima);
        animators.add(anima);

        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        // The field keeps the most recently created Santa image.
        santaClausImage = animImage;
        animImages.add(animImage);
    }

    /**
     * Uses the canvas height at call time, so key frames are fixed when the animator is built.
     */
    private float getY(float ratio) {
        return canvasHeight * ratio;
    }

    /**
     * Gift and Santa animators go through here to span the full lifetime at constant speed,
     * instead of ObjectAnimator's default accelerate-decelerate interpolator.
     */
    private void setAnim(long dur, ObjectAnimator animator) {
        animator.setDuration(dur);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onTouch(float canvasX, float canvasY, long startTime) {

        // The first touch seeds ten snowflakes and Santa at relative time 0, then resets the gift
        // counter and both timestamps so the throttles below count from this touch.
        if (isFirst) {
            for (int i = 0; i < 10; i++) {
                addSnowFlakeAnimImage(canvasX, canvasY, startTime);
            }
            addSantaClausAnimImage(canvasX, canvasY, 0);
            isFirst = false;

            progress = -1;
            lastAddTime2 = lastAddTime = startTime;
        }
        // The touch time minus the frame's own startTime gives the time relative to the frame,
        // which every spawn call from here on receives.
        addStarAnimImage(0, 0, startTime - this.startTime);
        // Throttled on lastAddTime; for example, duration 10000 allows one batch of six snowflakes
        // and one fading image per more than 200 units.
        if (Math.abs(startTime - lastAddTime) > duration / 50) {
            for (int i = 0; i < 6; i++) {
                addSnowFlakeAnimImage(0, 0, startTime - this.startTime);
            }
            addAnimImage(0, 0, startTime - this.startTime);
            lastAddTime = startTime;
        }
        // && binds tighter than ||, so gifts spawn only before the frame ends, and then either
        // more than 500 units after the last gift once one exists, or more than 2750 units after
        // the last gift or the first touch.
        if (startTime < this.startTime + duration && (progress != -1 && Math.abs(startTime - lastAddTime2) > 500 ||
                Math.abs(startTime - lastAddTime2) > 2750)) {
            progress++;
            if (progress == 0) {
                max = random.nextInt(3) + 7;
            }
            addGiftAnimImage(canvasX, canvasY, startTime - this.startTime, progress);
            lastAddTime2 = startTime;
        }
    }

    @Override
    public void onRelease() {
        // Frees the shared bitmaps only when the base class delete record call returns true;
        // nulling the slots makes later spawn calls return early.
        if (delCreateObjectRecord(Christmas2020_03FramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    /**
     * A fixed value, so every instance of this class has the same hash.
     */
    @Override
    public int hashCode() {
        return -582756132;
    }
}
