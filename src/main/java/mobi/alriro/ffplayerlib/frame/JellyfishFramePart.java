/*
 * Spawns jellyfish, bubble and seaweed sprites in response to touches and tears down the bitmaps
 * they share. The five bitmaps are held in static arrays shared by every instance: they are loaded
 * only when addCreateObjectRecord returns true for this class, and recycled and nulled in
 * onRelease only when delCreateObjectRecord does. onTouch decides when to spawn, and each spawn
 * builds one AnimImage of each kind with its own list of animators. Each sprite is added to the
 * inherited animImages list. Positions and sizes are scaled from a 1080-unit reference width to
 * the real canvas size.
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

public class JellyfishFramePart extends AbsTouchAnimPart {
    private static Bitmap jellufishBmpList[] = new Bitmap[2];
    private static Bitmap seaweedBmpList[] = new Bitmap[2];
    private static Bitmap bubbleBmpList[] = new Bitmap[1];

    public JellyfishFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(JellyfishFramePart.class)) {
            jellufishBmpList[0] = getImageFromAssets("frame/jellyfish/jellyfish_1.png");
            jellufishBmpList[1] = getImageFromAssets("frame/jellyfish/jellyfish_2.png");

            seaweedBmpList[0] = getImageFromAssets("frame/jellyfish/seaweed_1.png");
            seaweedBmpList[1] = getImageFromAssets("frame/jellyfish/seaweed_2.png");

            bubbleBmpList[0] = getImageFromAssets("frame/jellyfish/air_bubbles.png");
        }


    }

    /**
     * Path index used by the previous jellyfish; -1 lets the first jellyfish take any of the five
     * paths.
     */
    int lastIndex = -1;

    private void addAnimImage(long startTime) {
        AnimImage jellyfishAnimImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(jellufishBmpList[0]);
        bitmaps.add(jellufishBmpList[1]);


        jellyfishAnimImage.setImages(bitmaps);
        // random.nextInt needs a bound of at least 1, so canvasWidth must be 1 or more here.
        jellyfishAnimImage.setX(random.nextInt((int) canvasWidth));
        jellyfishAnimImage.setY(100);
        jellyfishAnimImage.setBmpIndex(0);
        // Base size is 40 reference units plus 0 to 29 pixels, e.g. a 720 wide canvas gives
        // round(720*40/1080) = 27, so 27 to 56.
        jellyfishAnimImage.setShowWidth(getIWidthFromRelative(40) + random.nextInt(30));
        jellyfishAnimImage.setStartTime(startTime);
        // The sprite lives 10 s while its movement and fade animators run 8 s.
        jellyfishAnimImage.setEndTime(startTime + 10 * 1000);
        jellyfishAnimImage.setAlpha(255);

        // Six keyframes over 1000 ms give five 200 ms segments, so the second bitmap shows in the
        // middle of each second and the first one at the ends.
        ObjectAnimator jellyfishAnimator = ObjectAnimator.ofInt(jellyfishAnimImage, "bmpIndex", 0, 1, 1, 0, 0, 0);
        jellyfishAnimator.setRepeatMode(ValueAnimator.RESTART);
        jellyfishAnimator.setDuration((long) 1000);//动画时长
        jellyfishAnimator.setRepeatCount((int) ValueAnimator.INFINITE);//无限循环
        jellyfishAnimator.setInterpolator(new LinearInterpolator());


        List<ValueAnimator> animators = new ArrayList<>();
        animators.add(jellyfishAnimator);
        ObjectAnimator jellyfishStartAnim = null;
        ObjectAnimator jellyfishStartAnimH = null;
        // pick a movement path different from the previous one
        int index = random.nextInt(5);
        while (index == lastIndex) {
            index = random.nextInt(5);
        }
        lastIndex = index;
        // Each branch sets a tilt and moves x and y linearly over 8 s, from a random y in the
        // lower half of the canvas up to the top, e.g. for a 1080 high canvas the start y is 540
        // to 1080.
        if (index == 0) {
            jellyfishAnimImage.setRotate(10);
            jellyfishStartAnim = ObjectAnimator.ofFloat(jellyfishAnimImage, "x", getFWidthFromRelative(50), canvasWidth / 2 + getFWidthFromRelative(random.nextInt(100)));
            setAnim(jellyfishStartAnim, 8000);
            jellyfishStartAnimH = ObjectAnimator.ofFloat(jellyfishAnimImage, "y", getRandom(canvasHeight / 2, canvasHeight), 0);
            setAnim(jellyfishStartAnimH, 8000);

        } else if (index == 1) {
            jellyfishAnimImage.setRotate(60);
            jellyfishStartAnim = ObjectAnimator.ofFloat(jellyfishAnimImage, "x", getFWidthFromRelative(200), canvasWidth + getFWidthFromRelative(random.nextInt(100)));
            setAnim(jellyfishStartAnim, 8000);
            // This path is the only one that ends 200 pixels above the bottom rather than at the
            // top.
            jellyfishStartAnimH = ObjectAnimator.ofFloat(jellyfishAnimImage, "y", getRandom(canvasHeight / 2, canvasHeight), canvasHeight - 200);
            setAnim(jellyfishStartAnimH, 8000);

        } else if (index == 2) {
            jellyfishAnimImage.setRotate(15);
            jellyfishStartAnim = ObjectAnimator.ofFloat(jellyfishAnimImage, "x", getFWidthFromRelative(300), canvasWidth - getFWidthFromRelative(200) + getFWidthFromRelative(random.nextInt(100)));
            setAnim(jellyfishStartAnim, 8000);
            jellyfishStartAnimH = ObjectAnimator.ofFloat(jellyfishAnimImage, "y", getRandom(canvasHeight / 2, canvasHeight), 0);
            setAnim(jellyfishStartAnimH, 8000);
        } else if (index == 3) {
            jellyfishAnimImage.setRotate(15);
            jellyfishStartAnim = ObjectAnimator.ofFloat(jellyfishAnimImage, "x", getFWidthFromRelative(400), canvasWidth + getFWidthFromRelative(random.nextInt(100)));
            setAnim(jellyfishStartAnim, 8000);
            jellyfishStartAnimH = ObjectAnimator.ofFloat(jellyfishAnimImage, "y", getRandom(canvasHeight / 2, canvasHeight), 0);
            setAnim(jellyfishStartAnimH, 8000);
        } else if (index == 4) {
            jellyfishAnimImage.setRotate(290);
            // This path runs from the right edge toward the left, ending up to 99 reference units
            // from x = 0.
            jellyfishStartAnim = ObjectAnimator.ofFloat(jellyfishAnimImage, "x", canvasWidth, 0 + getFWidthFromRelative(random.nextInt(100)));
            setAnim(jellyfishStartAnim, 8000);
            jellyfishStartAnimH = ObjectAnimator.ofFloat(jellyfishAnimImage, "y", getRandom(canvasHeight / 2, canvasHeight), 0);
            setAnim(jellyfishStartAnimH, 8000);
        }


        animators.add(jellyfishStartAnim);
        animators.add(jellyfishStartAnimH);

        // Ten alpha keyframes over 8000 ms give nine segments of about 889 ms, so the sprite fades
        // in during the first ninth and fades out during the last one.
        ObjectAnimator visibleAnim = ObjectAnimator.ofInt(jellyfishAnimImage, "alpha", 0, 255, 255, 255, 255, 255, 255, 255, 255, 0);
        setAnim(visibleAnim, 8000);
        animators.add(visibleAnim);
        jellyfishAnimImage.setAnimators(animators);
        animImages.add(jellyfishAnimImage);
    }

    /**
     * Builds a single-bitmap bubble that rises faster than the other sprites.
     */
    private void addDubbleImage(long startTime) {
        AnimImage bubbleAnimImage = new AnimImage(context);

        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bubbleBmpList[0]);

        bubbleAnimImage.setImages(bitmaps);
        bubbleAnimImage.setX(random.nextInt((int) canvasWidth));
        bubbleAnimImage.setY(100);
        bubbleAnimImage.setBmpIndex(0);
        // A smaller sprite than the others: 10 reference units plus 0 to 14 pixels.
        bubbleAnimImage.setShowWidth(getIWidthFromRelative(10) + random.nextInt(15));
        bubbleAnimImage.setStartTime(startTime);
        bubbleAnimImage.setEndTime(startTime + 10 * 1000);
        bubbleAnimImage.setAlpha(255);


        List<ValueAnimator> animators = new ArrayList<>();

        // The rise animator reads the bubble bitmap's height, so it is made only while that bitmap
        // exists and is not recycled, and otherwise the bubble gets no animators.
        if (bubbleBmpList[0] != null && !bubbleBmpList[0].isRecycled()) {
            // Ends at minus the bitmap height, so the bubble moves fully past the top edge within
            // 4 s.
            ObjectAnimator bubbleStartAnim = ObjectAnimator.ofFloat(bubbleAnimImage, "y", getRandom(canvasHeight / 2, canvasHeight), -bubbleBmpList[0].getHeight());
            setAnim(bubbleStartAnim, 4000);
            animators.add(bubbleStartAnim);
        }

        bubbleAnimImage.setAnimators(animators);

        animImages.add(bubbleAnimImage);
    }

    private void addSeaweedImage(long startTime) {
        AnimImage seaweedAnimImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(seaweedBmpList[0]);
        bitmaps.add(seaweedBmpList[1]);

        seaweedAnimImage.setImages(bitmaps);
        seaweedAnimImage.setX(random.nextInt((int) canvasWidth));
        seaweedAnimImage.setY(100);
        seaweedAnimImage.setBmpIndex(0);
        seaweedAnimImage.setShowWidth(getIWidthFromRelative(40) + random.nextInt(30));
        seaweedAnimImage.setStartTime(startTime);
        seaweedAnimImage.setEndTime(startTime + 10 * 1000);
        seaweedAnimImage.setAlpha(255);

        // Unlike the jellyfish, frame 1 is only a keyframe in the first 400 ms of each second, so
        // the sway is brief.
        ObjectAnimator seaweedAnim = ObjectAnimator.ofInt(seaweedAnimImage, "bmpIndex", 0, 1, 0, 0, 0, 0);
        seaweedAnim.setRepeatMode(ValueAnimator.RESTART);
        seaweedAnim.setDuration((long) 1000);//动画时长
        seaweedAnim.setRepeatCount((int) ValueAnimator.INFINITE);//无限循环
        seaweedAnim.setInterpolator(new LinearInterpolator());

        List<ValueAnimator> animators = new ArrayList<>();
        animators.add(seaweedAnim);

        ObjectAnimator seaweedStartAnim = ObjectAnimator.ofFloat(seaweedAnimImage, "y", getRandom(canvasHeight / 2, canvasHeight), 0);
        setAnim(seaweedStartAnim, 8000);
        animators.add(seaweedStartAnim);

        ObjectAnimator seaweedVisibleAnim = ObjectAnimator.ofInt(seaweedAnimImage, "alpha", 0, 255, 255, 255, 255, 255, 255, 255, 255, 0);
        setAnim(seaweedVisibleAnim, 8000);
        animators.add(seaweedVisibleAnim);
        seaweedAnimImage.setAnimators(animators);
        animImages.add(seaweedAnimImage);
    }

    /**
     * Makes an animator run once, at constant speed, for the given number of milliseconds.
     */
    private void setAnim(ObjectAnimator objectAnimator, long time) {
        objectAnimator.setDuration(time);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
    }

    /**
     * Scales a value given on a 1080-unit reference to the canvas width, e.g. 540 on a 720 wide
     * canvas gives 360.
     */
    public float getFWidthFromRelative(float relativeValue) {
        return canvasWidth * (relativeValue / 1080f);
    }

    public float getFHeightFromRelative(float relativeValue) {
        return canvasHeight * (relativeValue / 1080f);
    }

    public int getIWidthFromRelative(float relativeValue) {
        return Math.round(canvasWidth * (relativeValue / 1080f));
    }

    public float getIHeightFromRelative(float relativeValue) {
        return canvasHeight * (relativeValue / 1080f);
    }

    /**
     * Returns a whole number from min to max inclusive, since the range is widened by one before
     * truncation, e.g. min 540 and max 1080 gives 540 to 1080.
     */
    public int getRandom(float min, float max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }

    @Override
    public void onRelease() {
        // The shared arrays are nulled after recycling, so no recycled bitmap stays referenced.
        if (delCreateObjectRecord(JellyfishFramePart.class)) {
            for (Bitmap bitmap : bubbleBmpList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bubbleBmpList.length; i++) {
                bubbleBmpList[i] = null;
            }

            for (Bitmap bitmap : seaweedBmpList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < seaweedBmpList.length; i++) {
                seaweedBmpList[i] = null;
            }

            for (Bitmap bitmap : jellufishBmpList) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < jellufishBmpList.length; i++) {
                jellufishBmpList[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long time) {
        if (isFirst) {
            // Times handed to the sprites are relative to this part's startTime.
            addAnimImage(time - startTime);
            addDubbleImage(time - startTime);
            addSeaweedImage(time - startTime);
            isFirst = false;
            // Setting lastAddTime here keeps the check below from spawning a second trio on the
            // same first touch.
            lastAddTime = time;

        }
        // Later touches spawn a new trio only once more than a sixth of duration has passed, e.g.
        // every 1000 ms for a duration of 6000.
        if (Math.abs(time - lastAddTime) > duration / 6) {
            addAnimImage(time - startTime);
            addDubbleImage(time - startTime);
            addSeaweedImage(time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // A fixed constant, so every instance of this class hashes the same.
        return 1638956170;
    }
}
