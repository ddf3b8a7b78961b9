/*
 * Draws lightning strikes in response to touches, each pairing a short bolt image with a wide
 * flash overlay over a dimmed canvas. The three bolt bitmaps are in a static array shared by all
 * instances, loaded when addCreateObjectRecord returns true for this class and recycled in
 * onRelease when delCreateObjectRecord does. onTouch decides when to strike, and every strike adds
 * a bolt AnimImage and a CanvasAnimlmage flash to the inherited animImages list. Each of these
 * plays a 100 ms alpha pulse at a random delay.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;
import mobi.alriro.ffplayerlib.touchsticker.CanvasAnimlmage;

public class LightningFramePart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{
            "frame/lightning/lightning_1.png",
            "frame/lightning/lightning_2.png",
            "frame/lightning/lightning_3.png"
    };

    /**
     * Entries match paths by index, and that index also chooses where a bolt is placed.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    public LightningFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(LightningFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
        // The overlay is about 3.85 times the canvas size in each direction (4160/1080) and shows
        // at alpha 150 for the whole duration.
        animImage = new CanvasAnimlmage(context);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);
        animImage.setWidth((int) getFWidthFromRelative(4160));
        animImage.setHeight((int) getFHeightFromRelative(4160));
        animImage.setAlpha(150);
        animImages.add(animImage);
    }

    int lastIndex = -1;

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time) {
        if (bmps == null) return;

        AnimImage lightningAnimImage = new AnimImage(context);

        List<Bitmap> bitmaps = new ArrayList<>();
        // If the first pick repeats the last bolt it is drawn once more, so the same bolt can
        // still come up twice.
        int index = random.nextInt(bmps.length);
        if (lastIndex == index) {
            index = random.nextInt(bmps.length);
        }
        lastIndex = index;
        if (bmps[index] == null || bmps[index].isRecycled()) {
            return;
        }
        bitmaps.add(bmps[index]);

        lightningAnimImage.setImages(bitmaps);
        // The bolt starts at a random delay of up to half of duration, which must be at least 2
        // for nextInt to accept the bound.
        long thisTime = time + random.nextInt((int) duration / 2);
        lightningAnimImage.setStartTime(thisTime);
        lightningAnimImage.setEndTime(thisTime + duration);

        List<ValueAnimator> animators = new ArrayList<>();

        int showWidth = 0;
        float startX = 0;
        float startY = 0;
        // In portrait a bolt is a third of the canvas height wide and starts at 0, 1/5 or 2/5 of
        // the width by index. In landscape or square it is a third of the width wide and placed in
        // the matching third.
        if (canvasHeight > canvasWidth) {
            startY = 0;

            showWidth = (int) canvasHeight / 3;

            if (index == 0)
                startX = 0;
            else if (index == 1)
                startX = canvasWidth / 5;
            else if (index == 2)
                startX = canvasWidth / 5 * 2;
        } else if (canvasHeight < canvasWidth || canvasWidth == canvasHeight) {
            showWidth = (int) canvasWidth / 3;

            if (index == 0)
                startX = 0;
            else if (index == 1)
                startX = canvasWidth / 3;
            else if (index == 2)
                startX = canvasWidth / 3 * 2;
        }
        lightningAnimImage.setShowWidth(showWidth);
        lightningAnimImage.setX(startX);
        lightningAnimImage.setY(startY);

        // Seven keyframes over 100 ms give a quick fade-in, hold and fade-out flash.
        ObjectAnimator lightningAnim = ObjectAnimator.ofInt(lightningAnimImage, "alpha", 0, 255, 255, 255, 255, 255, 0);
        setAnim(lightningAnim, 100);
        // Set after setAnim, which installs an accelerate-decelerate interpolator, so the flash
        // runs at constant speed.
        lightningAnim.setInterpolator(new LinearInterpolator());
        animators.add(lightningAnim);
        lightningAnimImage.setAlpha(255);
        lightningAnimImage.setAnimators(animators);

        animImages.add(lightningAnimImage);
    }

    private CanvasAnimlmage animImage;

    private void addAnimLightning(long time) {
        if (animImage != null) {
            animImage = new CanvasAnimlmage(context);
        }
        // Uses the same random delay rule as the bolts, up to half of duration after time.
        long thisTime = time + random.nextInt((int) duration / 2);
        animImage.setStartTime(thisTime);
        animImage.setEndTime(thisTime + duration);
        animImage.setWidth((int) getFWidthFromRelative(4160));
        animImage.setHeight((int) getFHeightFromRelative(4160));
        List<ValueAnimator> animators = new ArrayList<>();
        // The flash peaks at alpha 150, dimmer than the bolt's 255.
        ObjectAnimator lightningAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 150, 150, 150, 150, 150, 0);
        setAnim(lightningAnim, 100);
        lightningAnim.setInterpolator(new LinearInterpolator());
        animators.add(lightningAnim);
        animImage.setAlpha(200);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    private void setAnim(ValueAnimator lightningAnim, long time) {
        lightningAnim.setDuration(time);
        lightningAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        lightningAnim.setRepeatCount(0);
    }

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

    @Override
    public void onDraw(Canvas canvas, long time) {
        // A translucent black layer (alpha 50) is drawn before the sprites, so they appear on a
        // darkened frame.
        canvas.drawARGB(50, 0, 0, 0);
        super.onDraw(canvas,time);
    }


    @Override
    public void onRelease() {
        if (delCreateObjectRecord(LightningFramePart.class)) {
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

    /**
     * Touch state kept by this class for its own spawn timing.
     */
    private boolean isFirst = true;
    private long lastAddTime;

    @Override
    public void onTouch(float x, float y, long time) {
        if (isFirst) {
            // The first touch spawns two bolts and two flashes at once.
            for (int i = 0; i < 2; i++) {
                addAnimImage(time - startTime);
                addAnimLightning(time - startTime);
            }
            isFirst = false;
            lastAddTime = time;

        }
        // Later touches strike again only after more than a tenth of duration, e.g. every 500 ms
        // for a duration of 5000.
        if (Math.abs(time - lastAddTime) > duration / 10) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(time - startTime);
                addAnimLightning(time - startTime);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // A fixed constant, so every instance of this class hashes the same.
        return -1942548618;
    }
}
