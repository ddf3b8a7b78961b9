/*
 * Places a set of softly pulsing rainbow light images around the canvas the first time the frame
 * is touched. The five bitmaps live in a static array that is loaded and released under the
 * addCreateObjectRecord and delCreateObjectRecord calls, so instances share them. On that first
 * touch, addAnimImage creates one AnimImage per bitmap and sizes and positions it by index. Each
 * image gets an endless time window and a looping alpha animator and is appended to the inherited
 * animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class RainbowLight02FramePart extends AbsTouchAnimPart {

    private boolean isFirst = true;
    /**
     * Order matters: addAnimImage positions each image by its index in this array.
     */
    private static String[] paths = new String[]{
            "frame/rainbow_light02/img_frame_rainbow_01.webp",
            "frame/rainbow_light02/img_frame_rainbow_02.webp",
            "frame/rainbow_light02/img_frame_rainbow_03.webp",
            "frame/rainbow_light02/img_frame_rainbow_04.webp",
            "frame/rainbow_light02/img_frame_rainbow_05.webp",
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];

    @Override
    public int hashCode() {
        return 833628670;
    }

    public RainbowLight02FramePart(Context context, long duration) {
        super(context, duration);

        // Loads into the shared array only when the record call returns true; other instances
        // reuse those bitmaps.
        if (addCreateObjectRecord(RainbowLight02FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float x, float y, long relativeTime) {
        if (bmps == null) {
            return;
        }

        for (int i = 0; i < bmps.length; i++) {
            AnimImage animImage = new AnimImage(context);

            List<Bitmap> bs = new ArrayList<>();
            bs.add(bmps[i]);

            animImage.setImages(bs);

            // The shown size is twice the bitmap's own pixel size, converted through
            // getIValueFromRelative. Only the width is applied to the image; h is used for
            // placement.
            int w = getIValueFromRelative(bmps[i].getWidth() * 2);
            int h = getIValueFromRelative(bmps[i].getHeight() * 2);
            animImage.setShowWidth(w);

            List<ValueAnimator> anims = new ArrayList<>();

            // Indices 0 and 3 are centred horizontally and scaled 2x; 0 sits below the vertical
            // centre and 3 is centred on it. Index 1 is pinned to the top and shifted left by a
            // third of its width. Index 2 sits in the bottom-right corner.
            if (i == 0) {
                animImage.setStartTime(relativeTime);
                // Long.MAX_VALUE keeps the image active for the rest of playback once it starts.
                animImage.setEndTime(Long.MAX_VALUE);
                // w / 2 is integer division, so an odd width loses half a pixel before the float
                // subtraction.
                float startX = canvasWidth / 2f - w / 2;
                animImage.setX(startX);
                animImage.setY(canvasHeight / 2f + h / 4);
                animImage.setXScale(2f);
                animImage.setYScale(2f);
            } else if (i == 1) {
                animImage.setStartTime(relativeTime);
                animImage.setEndTime(Long.MAX_VALUE);
                float startX = -w / 3;
                animImage.setX(startX);
                animImage.setY(0);
            } else if (i == 2) {
                animImage.setStartTime(relativeTime);
                animImage.setEndTime(Long.MAX_VALUE);
                float startX = canvasWidth - w;
                animImage.setX(startX);
                animImage.setY(canvasHeight - h);
            } else if (i == 3) {
                animImage.setStartTime(relativeTime);
                animImage.setEndTime(Long.MAX_VALUE);
                float startX = canvasWidth / 2f - w / 2;
                animImage.setX(startX);
                animImage.setY(canvasHeight / 2f - h / 2);
                animImage.setXScale(2f);
                animImage.setYScale(2f);
            }
            // Alpha rises from 0 to 200 and back to 0 over 5000 ms, in eight equal keyframe
            // intervals of 625 ms, and the animator keeps repeating.
            ObjectAnimator animation = ObjectAnimator.ofInt(animImage, "alpha", 0, 80, 120, 200, 200, 120, 80, 0, 0);
            setAnim(animation, 5000);
            anims.add(animation);

            animImage.setAnimators(anims);
            animImages.add(animImage);
        }
    }

    @SuppressLint("WrongConstant")
    private void setAnim(ObjectAnimator animation, long duration) {
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(-1);
        animation.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(RainbowLight02FramePart.class)) {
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
        // Only the first touch adds the images, which start at the touch's offset from startTime.
        if (isFirst) {
            addAnimImage(0, 0, relativeTime - startTime);
            isFirst = false;
            lastAddTime = relativeTime;
        }
    }
}
