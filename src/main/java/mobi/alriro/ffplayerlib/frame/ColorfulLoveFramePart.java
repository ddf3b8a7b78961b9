/*
 * Spawns rising, fading sprites from four asset bitmaps. The constructor loads the bitmaps into a
 * static array only when addCreateObjectRecord returns true, so instances share them. addAnimImage
 * uses slots 0 and 1, which start lower and smaller. addAnimImage2 uses slots 2 and 3, which start
 * higher and larger. The first onTouch adds one sprite of the second kind and two of the first.
 * After that, each kind is added again once more than 600 (second kind) or 400 (first kind) has
 * passed since its last add. The flag field, stepped by both add methods, spreads the x positions
 * across quarter-width bands.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

import app.blur.StackBlur;

public class ColorfulLoveFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/colorfullove/01.webp", "frame/colorfullove/02.webp",
            "frame/colorfullove/03.webp", "frame/colorfullove/04.webp"};
    /**
     * Slots 0–1 feed addAnimImage, and slots 2–3 feed addAnimImage2 and drawLoveBitmap's output.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private boolean isFirst = true;
    /**
     * Cycles 0→1→2→3→0 across calls to both add methods, choosing the first, third, second, then
     * fourth quarter band of the width.
     */
    private int flag;
    private long lastAddTime2;
    private long lastAddTime;

    public ColorfulLoveFramePart(Context ctx, long d) {
        super(ctx, d);
        // The load runs only when addCreateObjectRecord returns true, so the shared static array
        // is not reloaded by each instance.
        if (addCreateObjectRecord(ColorfulLoveFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(long time) {
        if (bmps == null) {
            return;
        }

        AnimImage ani = new AnimImage(context);
        List<Bitmap> showBmps = new ArrayList<>();
        int ra = random.nextInt(2);
        // If the chosen bitmap was released or never loaded, no sprite is added this time.
        if (bmps[ra] == null || bmps[ra].isRecycled()) {
            return;
        }
        showBmps.add(bmps[ra]);
        ani.setImages(showBmps);

        // The start is delayed randomly by up to half the duration; for duration 3000 the offset
        // is 0..1499. random.nextInt throws if duration/2 is not positive.
        long startTime = time + random.nextInt((int) duration / 2);
        long endTime = startTime + duration;
        ani.setStartTime(startTime);
        ani.setEndTime(endTime);

        int w = getIValueFromRelative(1080);
        // The width is 60..189 in relative units.
        int size = getIValueFromRelative(60 + random.nextInt(130));
        // Cycle the spawn position through different quarters of the width
        if (flag == 0) {
            // x is the left edge, so subtracting half the size centres the sprite on the random
            // point; with w 1080 and flag 0, the centre falls in 0..269.
            ani.setX(random.nextInt(w / 4) - size / 2);
            flag = 1;
        } else if (flag == 1) {
            ani.setX(w / 2 + random.nextInt(w / 4) - size / 2);
            flag = 2;
        } else if (flag == 2) {
            ani.setX(w / 4 + random.nextInt(w / 4) - size / 2);
            flag = 3;
        } else if (flag == 3) {
            ani.setX(w * 3 / 4 + random.nextInt(w / 4) - size / 2);
            flag = 0;
        }
        // The start y is 880..979 in relative units.
        ani.setY(getIValueFromRelative(880) + getIValueFromRelative(random.nextInt(100)));
        ani.setShowWidth((int) size);
        List<ValueAnimator> animators = new ArrayList<>();
        // Rises from its start until it sits its own width above the top edge (y = -size).
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(ani, "y", ani.getY(), -size);
        setAnim(translationAnim2, duration);

        animators.add(translationAnim2);
        int alpha = 50 + random.nextInt(200);
        // The keyframes are evenly spaced: the sprite fades in over the first quarter, holds for
        // half the duration, and fades out over the last quarter.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(ani, "alpha", 0, alpha, alpha, alpha, 0);
        alphaAnim.setDuration(duration);
        alphaAnim.setInterpolator(new LinearInterpolator());
        animators.add(alphaAnim);
        // Invisible until the alpha animator drives it.
        ani.setAlpha(0);


        ani.setAnimators(animators);
        animImages.add(ani);
    }

    private void addAnimImage2(long time) {
        if (bmps == null) {
            return;
        }
        AnimImage ani = new AnimImage(context);
        List<Bitmap> showBmps = new ArrayList<>();
        int ra = random.nextInt(2) + 2;
        if (bmps[ra] == null || bmps[ra].isRecycled()) {
            return;
        }
        showBmps.add(bmps[ra]);
        ani.setImages(showBmps);
        long startTime = time + random.nextInt((int) duration / 2);
        long endTime = startTime + duration;
        ani.setStartTime(startTime);
        ani.setEndTime(endTime);
        int w = getIValueFromRelative(1080);
        // The width scales with the chosen bitmap's pixel width (×1.2), plus a random 0..259
        // relative units.
        float s = ((float) bmps[ra].getWidth() * 1.2f);
        int size = Math.round(getIValueFromRelative(s) + getIValueFromRelative(random.nextInt(260)));
        if (flag == 0) {
            ani.setX(random.nextInt(w / 4) - size / 2);
            flag = 1;
        } else if (flag == 1) {
            ani.setX(w / 2 + random.nextInt(w / 4) - size / 2);
            flag = 2;
        } else if (flag == 2) {
            ani.setX(w / 4 + random.nextInt(w / 4) - size / 2);
            flag = 3;
        } else if (flag == 3) {
            ani.setX(w * 3 / 4 + random.nextInt(w / 4) - size / 2);
            flag = 0;
        }
        ani.setY(getIValueFromRelative(600) + getIValueFromRelative(random.nextInt(100)));
        ani.setShowWidth((int) size);
        List<ValueAnimator> animators = new ArrayList<>();
        // Ends 100..199 relative units above the top edge.
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(ani, "y", ani.getY(), -getIValueFromRelative(100 + random.nextInt(100)));
        setAnim(translationAnim2, duration);
        animators.add(translationAnim2);

        // Alpha is 155..254, so these sprites peak more opaque than the first kind (50..249).
        int alpha = 155 + random.nextInt(100);
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(ani, "alpha", 0, alpha, alpha, alpha, 0);
        alphaAnim.setDuration(duration);
        alphaAnim.setInterpolator(new LinearInterpolator());
        animators.add(alphaAnim);
        ani.setAlpha(0);
        ani.setAnimators(animators);
        animImages.add(ani);
    }

    private void setAnim(ObjectAnimator animator, long duration) {
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    /**
     * Overwrites slots 2 and 3 with radius-25 blurs of slots 0 and 1, so those two must be loaded
     * first.
     */
    public void drawLoveBitmap() {
        bmps[2] = StackBlur.blur(bmps[0], 25, false);
        bmps[3] = StackBlur.blur(bmps[1], 25, false);
    }

    @Override
    public void onRelease() {
        // Shared bitmaps are recycled and cleared only when delCreateObjectRecord returns true;
        // until then other instances keep using them.
        if (delCreateObjectRecord(ColorfulLoveFramePart.class)) {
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
    public void onTouch(float aX, float aY, long secTime) {
        if (isFirst) {
            addAnimImage2(secTime - startTime);
            addAnimImage(secTime - startTime);
            addAnimImage(secTime - startTime);

            isFirst = false;
            lastAddTime = secTime;
            lastAddTime2 = secTime;
        }
        // Each kind keeps its own timer, so both can be added in the same call.
        if (Math.abs(secTime - lastAddTime2) > 600) {
            addAnimImage2(secTime - startTime);
            lastAddTime2 = secTime;
        }
        if (Math.abs(secTime - lastAddTime) > 400) {
            addAnimImage(secTime - startTime);
            lastAddTime = secTime;
        }
    }

    @Override
    public int hashCode() {
        return -1607390604;
    }
}
