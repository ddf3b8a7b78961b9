/*
 * Spawns sprites from four asset bitmaps that fall from above the canvas to below it while
 * shrinking slightly. The constructor fills a static bitmap array only when addCreateObjectRecord
 * returns true, so instances share it. Each onTouch adds one sprite on the first call. After that,
 * it adds one whenever more than a twelfth of duration has passed since the last add. The flag
 * field rotates the x positions through quarter-width bands. The touch coordinates are not used
 * for placement.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class DeerFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/deer/deer_01.webp", "frame/deer/deer_02.webp",
            "frame/deer/deer_03.webp", "frame/deer/deer_04.webp"};
    /**
     * Static and shared across instances; it is cleared in onRelease only when
     * delCreateObjectRecord returns true.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private boolean isFirst = true;
    private int flag = 0;
    private long lastAddTime;

    public DeerFramePart(Context ctx, long d) {
        super(ctx, d);
        if (addCreateObjectRecord(DeerFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(ctx.getResources(), paths[i]);
            }
        }
    }

    private void addAnimImage(float aX, float aY, long time) {
        if (bmps == null) {
            return;
        }
        AnimImage ani = new AnimImage(context);
        List<Bitmap> showBmps = new ArrayList<>();
        // Any of the four bitmaps can be picked; there is no null or recycled check before use.
        int ra = random.nextInt(bmps.length);
        showBmps.add(bmps[ra]);
        ani.setImages(showBmps);

        // The start is delayed by 0..199, and the sprite lives exactly duration after that.
        long startTime = time + random.nextInt(200);
        long endTime = startTime + duration;
        long dT = endTime - startTime;
        ani.setStartTime(startTime);
        ani.setEndTime(endTime);

        int w = (int) canvasWidth;
        // Clamping the width to 20 keeps w/4 at least 5, so random.nextInt gets a positive bound.
        if (w < 20) w = 20;
        int rw = getIValueFromRelative(20);
        // The base width is 100 relative units plus a random 0..rw-1 pixels.
        int size = getIValueFromRelative(100) + random.nextInt(rw);
        // Cycle the spawn position through different quarters of the width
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
        ani.setShowWidth(size);
        List<ValueAnimator> animators = new ArrayList<>();
        // The width shrinks by 20 relative units over the sprite's lifetime.
        ObjectAnimator sizeAnim = ObjectAnimator.ofFloat(ani, "showWidth", size, size - getIValueFromRelative(20));
        setAnim(sizeAnim, dT);
        animators.add(sizeAnim);

        // Falls from 150 relative units above the top to 300 relative units past the bottom edge,
        // linearly over duration.
        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(ani, "y", -getIValueFromRelative(150), canvasHeight + +getIValueFromRelative(300));
        setAnim(translationAnim2, dT);
        animators.add(translationAnim2);

        ani.setAlpha(255);


        ani.setAnimators(animators);
        animImages.add(ani);
    }

    private void setAnim(ObjectAnimator animator, long duration) {
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // Recycles and nulls the shared bitmaps only when delCreateObjectRecord returns true.
        if (delCreateObjectRecord(DeerFramePart.class)) {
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
            addAnimImage(0, 0, secTime - startTime);
            isFirst = false;
            lastAddTime = secTime;
        }
        // For duration 2400, a new sprite is added each time more than 200 has passed since the
        // last one.
        if (Math.abs(secTime - lastAddTime) > duration / 12) {
            addAnimImage(0, 0, secTime - startTime);
            lastAddTime = secTime;
        }
    }

    @Override
    public int hashCode() {
        return 3079406;
    }
}
