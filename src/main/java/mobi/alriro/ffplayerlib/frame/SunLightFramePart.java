/*
 * Draws a sun-light overlay driven by touch updates, from a class-wide set of five asset bitmaps.
 * The constructor decodes the bitmaps when addCreateObjectRecord allows it, and onRelease recycles
 * them when delCreateObjectRecord allows it. The first onTouch call, and every later call that
 * comes more than 5500 after the previous batch, appends one batch of AnimImages to the inherited
 * animImages list. Batches alternate between two layouts built by addAnimImage and addAnimImage1.
 * Each image gets a linear 5500 ms alpha keyframe animator and an end time of Long.MAX_VALUE, so
 * new batches join the old ones rather than replacing them.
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

public class SunLightFramePart extends AbsTouchAnimPart {

    /**
     * Asset paths are decoded in order into the slots of bmps with the same index; index 3 is a
     * PNG and the rest are WebP.
     */
    private static String[] paths = new String[]{
            "frame/sun_light/sun_light_01.webp",
            "frame/sun_light/sun_light_02.webp",
            "frame/sun_light/sun_light_03.webp",
            "frame/sun_light/sun_light_04.png",
            "frame/sun_light/sun_light_05.webp",
    };


    /**
     * Static, so every instance draws from the same bitmaps; a slot stays null until a constructor
     * loads it, and onRelease nulls it again when it releases the set.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * True until the first onTouch call adds the opening batch.
     */
    private boolean isFirst =true;
    /**
     * Picks the layout for the next batch: true leads to addAnimImage1, false to addAnimImage.
     */
    private boolean isChange = true;
    /**
     * Minimum gap between two batches, in the same units as currentTime; every add sets it to
     * 5500.
     */
    private long durationTime ;

    public SunLightFramePart(Context context, long startTimeUs) {
        super(context, startTimeUs);
        // Bitmaps are decoded only when addCreateObjectRecord returns true; otherwise this
        // instance uses whatever the static array already holds.
        if (addCreateObjectRecord(SunLightFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }


    /**
     * Layout A puts image 1 partly off the top-left and image 2 in the bottom-right corner, and
     * scales images 0 and 3 by 1.8 around the centre. Index 4 gets no position, timing or animator
     * here. startTime is the offset from the part's start that onTouch computes.
     */
    private void addAnimImage(float xStart, float yStart, long startTime) {
        if (bmps == null) {
            return;
        }
        for (int i = 0; i < bmps.length; i++) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmps[i]);
            animImage.setImages(bmpList);
            // A null or recycled slot is dropped before it reaches animImages, so a released or
            // failed asset leaves a gap in the batch; its AnimImage is discarded.
            if (bmps[i] == null || bmps[i].isRecycled()) {
                continue;
            }
            // height holds 1.5 times the bitmap width and width holds 1.5 times its height, each
            // converted by getIValueFromRelative; setShowWidth and the offsets below use them as
            // named here.
            int height = getIValueFromRelative(bmps[i].getWidth() * 1.5f);
            int width = getIValueFromRelative(bmps[i].getHeight() * 1.5f);
            animImage.setShowWidth(height);
            List<ValueAnimator> mAnimators = new ArrayList<>();
            if (i == 0) {
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                animImage.setX(canvasWidth/2.f - height/2);
                animImage.setY(canvasHeight/2.f + width/4);
                animImage.setXScale(1.8f);
                animImage.setYScale(1.8f);
                // Twenty keyframes over 5500 ms give steps of 5500/19 ≈ 289 ms. Alpha stays 0
                // until about 3184 ms, peaks at 160 from about 4053 to 4632 ms and is back to 0 by
                // about 5211 ms, so this glow comes after the corner flashes.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 60, 80, 160, 160, 160,60, 0, 0);
                setAnim(objectAnimator, 5500);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            } else if (i == 1) {
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                animImage.setX(-height/3);
                animImage.setY(0);
                // Corner flash: alpha climbs to 200 by about 868 ms, holds until about 1158 ms and
                // is 0 again from about 2026 ms, leaving the rest of the 5500 ms dark.
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 80, 120, 200, 200, 120,80, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0,0, 0, 0);
                setAnim(objectAnimator, 5500);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            }else if (i == 2) {
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                // Anchored so the image's far edges meet the right and bottom edges of the canvas.
                animImage.setX(canvasWidth - height);
                animImage.setY(canvasHeight - width);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 80, 120, 200, 200, 120,80, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0,0, 0, 0);
                setAnim(objectAnimator, 5500);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            }else if (i == 3) {
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                animImage.setX(canvasWidth/2.f - height/2);
                animImage.setY(canvasHeight/2.f -  width/2);
                animImage.setXScale(1.8f);
                animImage.setYScale(1.8f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 60, 80, 160, 160, 160,60, 0, 0);
                setAnim(objectAnimator, 5500);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            }
            // Earlier batches are not removed here, and their end time of Long.MAX_VALUE never
            // passes.
            animImages.add(animImage);
        }

    }


    /**
     * Layout B uses the same bitmaps: images 0 and 1 take the late centre glow, and image 3 takes
     * the early flash at the top-left with a 1.8 scale. Image 4 takes the early flash straddling
     * the right edge. Index 2 gets no position, timing or animator here, and the animators are
     * configured inline with the values setAnim would apply.
     */
    private void addAnimImage1(float xStart, float yStart, long startTime) {
        if (bmps == null) {
            return;
        }
        for (int i = 0; i < bmps.length; i++) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmps[i]);
            animImage.setImages(bmpList);
            if (bmps[i] == null || bmps[i].isRecycled()) {
                continue;
            }
            int height = getIValueFromRelative(bmps[i].getWidth() * 1.5f);
            int width = getIValueFromRelative(bmps[i].getHeight() * 1.5f);
            animImage.setShowWidth(height);
            List<ValueAnimator> mAnimators = new ArrayList<>();
            if (i == 0) {
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                animImage.setX(canvasWidth/2.f - height/2);
                animImage.setY(canvasHeight/2.f -  width/2);
                animImage.setXScale(1.8f);
                animImage.setYScale(1.8f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 60, 80, 160, 160, 160,60, 0, 0);
                objectAnimator.setDuration(5500);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setRepeatCount(0);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            } else if (i == 1) {
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                animImage.setX(canvasWidth/2.f -  height/2);
                animImage.setY(canvasHeight/2.f + width/4);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 60, 80, 160, 160, 160,60, 0, 0);
                objectAnimator.setDuration(5500);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setRepeatCount(0);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            }else if (i == 4) {
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                // Half of the image lies past the right edge; for a scaled width of 300 px on a
                // 1080 px canvas, x is 930.
                animImage.setX(canvasWidth - height/2);
                animImage.setY(0);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 80, 120, 200, 200, 120,80, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0,0, 0, 0);
                objectAnimator.setDuration(5500);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setRepeatCount(0);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            }else if (i == 3) {
                animImage.setX(-height/3);
                animImage.setY(0);
                animImage.setStartTime(startTime);
                animImage.setEndTime(Long.MAX_VALUE);
                animImage.setXScale(1.8f);
                animImage.setYScale(1.8f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                        0, 80, 120, 200, 200, 120,80, 0, 0, 0, 0,
                        0, 0, 0, 0, 0, 0,0, 0, 0);
                objectAnimator.setDuration(5500);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setRepeatCount(0);
                mAnimators.add(objectAnimator);
                animImage.setAnimators(mAnimators);
            }
            animImages.add(animImage);
        }

    }



    @SuppressLint("WrongConstant")
    private void setAnim(ObjectAnimator objectAnimator, long startOffset) {
        // The second argument becomes the duration in milliseconds; linear interpolation and no
        // repeat make each alpha curve play once at a constant pace.
        objectAnimator.setDuration(startOffset);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // Recycling happens only when delCreateObjectRecord returns true, since the static array
        // is shared; nulling the slots afterwards makes later batches skip them.
        if (delCreateObjectRecord(SunLightFramePart.class)) {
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

    @Override
    public void onTouch(float x, float y, long currentTime) {
        // The first batch always uses layout A and records currentTime as the reference for the
        // 5500 gap.
        if (isFirst){
            addAnimImage(x,y,currentTime - startTime);
            isFirst = false;
            this.lastAddTime = currentTime;
            durationTime = 5500L;
            isChange = true;
        }else {
            // alternate between the two light layouts once the current one has run its course
            if (Math.abs(currentTime - lastAddTime) > durationTime){
                // First touch at 0 adds A, a touch at 5501 adds B and one at 11002 adds A again; a
                // touch at exactly 5500 adds nothing because the test is strict, and Math.abs lets
                // a jump back of more than 5500 add a batch too.
                if (isChange){
                    isChange =  false;
                    durationTime = 5500L;
                    addAnimImage1(x,y,currentTime - startTime);
                }else {
                    addAnimImage(x,y,currentTime - startTime);
                    isChange =  true;
                    durationTime = 5500L;
                }

                // Reset only when a batch is added, so the gap is measured from the last add, not
                // from the last touch.
                this.lastAddTime = currentTime;
            }
        }
    }

    @Override
    public int hashCode() {
        // Fixed per class, so every instance hashes to the same value whatever its state.
        return -1691214890;
    }
}
