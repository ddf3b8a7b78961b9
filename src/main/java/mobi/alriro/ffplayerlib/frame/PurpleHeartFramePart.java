/*
 * Spawns bursts of falling purple heart stickers when the frame is touched. The four bitmaps are
 * static and shared by all instances: the constructor loads them and onRelease recycles them, each
 * step gated by the addCreateObjectRecord and delCreateObjectRecord calls. onTouch decides when a
 * burst is due and calls addAnimImage for each heart. addAnimImage builds one AnimImage with a
 * random image, start time, horizontal position, width and rotation, attaches a linear fall and a
 * fade-out animator, and appends it to the inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class PurpleHeartFramePart extends AbsTouchAnimPart {

    private boolean isFirst = true;
    private static String[] paths = new String[]{
            "frame/purple_heart/03.webp",
            "frame/purple_heart/031.png",
            "frame/purple_heart/032.webp",
            "frame/purple_heart/033.webp",
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Returns a fixed value, so every instance of this class hashes the same.
     */
    @Override
    public int hashCode() {
        return -2055888649;
    }

    /**
     * relativeTime of the most recent burst; a later burst waits until more than duration has
     * passed since it.
     */
    private long lastAddTime;
    private int flag;

    public PurpleHeartFramePart(Context context, long duration) {
        super(context, duration);

        // Fills the shared static array only when the record call returns true; otherwise this
        // instance reuses the bitmaps an earlier one loaded.
        if (addCreateObjectRecord(PurpleHeartFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(long startTime, int flag) {
        if (bmps == null) {
            return;
        }

        AnimImage animImage = new AnimImage(context);

        int num = 0;
        List<Bitmap> bs = new ArrayList<>();

        // flag 1 picks one of the small images at indices 1..3 (nextInt(3) + 1); any other flag
        // keeps index 0, the large heart.
        if (flag == 1) {
            num = random.nextInt(bmps.length - 1) + 1;
        }
        bs.add(bmps[num]);
        animImage.setImages(bs);

        // Spreads start times over [startTime, startTime + duration); nextInt throws
        // IllegalArgumentException unless duration, cast to int, is positive.
        long start = startTime + random.nextInt((int) duration);
        animImage.setStartTime(start);
        animImage.setEndTime(start + duration);

        int rangeX = getIValueFromRelative(1080);

        int rangeW;
        if (flag == 1) {
            rangeW = getIValueFromRelative(10);
        } else {
            rangeW = getIValueFromRelative(60);
        }

        int minSize;
        // Index 0 hearts get a base of 150 plus up to 59 relative units. Small ones, which always
        // come from flag 1 here, get 10 plus up to 9, e.g. 10 + 7 = 17 before conversion.
        if (num == 0) {
            minSize = getIValueFromRelative(150);
        } else {
            minSize = getIValueFromRelative(10);
        }

        if (num != 0) {
            minSize += random.nextInt(rangeW);
        } else {
            minSize += random.nextInt(rangeW);
        }

        // Subtracting half the width centres the heart on a random point across 1080 relative
        // units, so it may hang partly off either edge.
        float x = random.nextInt(rangeX) - minSize / 2.0F;
        animImage.setX(x);
        animImage.setShowWidth(minSize);

        List<ValueAnimator> anims = new ArrayList<>();

        int delta = 0;
        // Large hearts start 300 relative units higher, falling from -300 to 450 instead of from 0
        // to 750.
        if (flag != 1) {
            delta = getIValueFromRelative(300);
        }
        animImage.setRotate(random.nextInt(30));

        ObjectAnimator animation = ObjectAnimator.ofFloat(animImage, "y", -delta, getIValueFromRelative(750) - delta);
        setAnim(animation, duration);
        anims.add(animation);

        // Alpha holds at 255 through the first four keyframe intervals and drops to 0 only in the
        // fifth, so the heart fades at the end of its fall.
        animation = ObjectAnimator.ofInt(animImage, "alpha", 255, 255, 255, 255, 255, 0);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(0);
        anims.add(animation);

        animImage.setAlpha(255);
        animImage.setAnimators(anims);
        animImages.add(animImage);

    }


    private void setAnim(ObjectAnimator animation, long duration) {
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(PurpleHeartFramePart.class)) {
            // Recycles and nulls the shared bitmaps only when the release record call returns
            // true; nulling leaves no slot pointing at a recycled bitmap.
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
    public void onTouch(float x, float y, long relativeTime) {
        // The first touch always spawns 7 large and 14 small hearts and stamps lastAddTime. The
        // check below then sees a zero gap, so the same touch does not spawn a second batch.
        if (isFirst) {
            for (int i = 0; i < 7; i++) {
                addAnimImage(relativeTime - startTime, 0);
            }
            for (int i = 0; i < 14; i++) {
                addAnimImage(relativeTime - startTime, 1);
            }
            isFirst = false;
            lastAddTime = relativeTime;
        }
        // After that, a touch spawns another batch of 21 only if more than duration has passed
        // since the last one; abs also lets a backwards jump in time trigger a batch.
        if (Math.abs(relativeTime - lastAddTime) > duration) {

            for (int i = 0; i < 7; i++) {
                addAnimImage(relativeTime - startTime, 0);
            }
            for (int i = 0; i < 14; i++) {
                addAnimImage(relativeTime - startTime, 1);
            }
            lastAddTime = relativeTime;
        }
    }
}
