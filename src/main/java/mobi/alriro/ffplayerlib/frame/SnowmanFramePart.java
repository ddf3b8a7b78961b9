/*
 * Adds a snowman overlay as large as the whole frame, which spins while it is shown and is
 * triggered by touch events, not by where the touch lands. One static bitmap is shared by every
 * instance. The constructor loads it only when addCreateObjectRecord returns true, and onRelease
 * recycles it only when delCreateObjectRecord does. onTouch decides when a new spinning image is
 * due, and addAnimImage builds that image and appends it to animImages.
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

public class SnowmanFramePart extends AbsTouchAnimPart {
    private static Bitmap bmp;
    private static String path = "frame/snowman/01.webp";

    public SnowmanFramePart(Context context, long maxDuration) {
        super(context, maxDuration);
        if (addCreateObjectRecord(SnowmanFramePart.class)) {
            bmp = BitmapUtils.loadAssetBitmap(context.getResources(), path);
        }
    }

    private void addAnimImage(float x, float y, long useTime) {

        // Adds nothing if the shared bitmap failed to load or has already been released.
        if (bmp == null) {
            return;
        }

        AnimImage image = new AnimImage(context);
        List<Bitmap> bmps = new ArrayList<>();
        bmps.add(bmp);
        image.setImages(bmps);
        image.setStartTime(useTime);
        // The image lasts exactly one duration, measured from its own start time.
        image.setEndTime(useTime + duration);

        int bw = 1480;
        float imageWidth = getIValueFromRelative(bw);

        // Centres the image on the canvas. With imageWidth 1480 and canvasWidth 720, x is -(1480 -
        // 720) / 2 = -380. The y line measures the same width against canvasHeight.
        image.setX(-((imageWidth - canvasWidth) / 2));
        image.setY(-((imageWidth - canvasHeight) / 2));
        image.setShowWidth(imageWidth);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(image, "rotate", 0, 360);
        objectAnimator3.setDuration(duration);
        objectAnimator3.setInterpolator(new LinearInterpolator());
        // A repeat count of 1 makes the animator play twice, so the duration is set on each of the
        // two full turns.
        objectAnimator3.setRepeatCount(1);
        animators.add(objectAnimator3);
        image.setAlpha(255);

        image.setAnimators(animators);
        animImages.add(image);

    }

    private void setAnim(ObjectAnimator objectAnimator, long duration) {
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
    }

    private boolean isFirst = true;
    private long lastAddTime;

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(SnowmanFramePart.class)) {
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long useTime) {
        if (isFirst) {
            // The first touch always adds an image. Its time is relative to startTime, and x and y
            // are ignored.
            addAnimImage(0, 0, useTime - startTime);
            isFirst = false;
            lastAddTime = useTime;
        }
        // Later touches add an image only once more than duration has passed since the last add.
        // That leaves each new image starting after the previous one has ended.
        if (Math.abs(useTime - lastAddTime) > duration) {
            addAnimImage(0, 0, useTime - startTime);
            lastAddTime = useTime;
        }
    }

    @Override
    public int hashCode() {
        // Returns a fixed value, so every instance gets the same hash.
        return -2055888649;
    }
}
