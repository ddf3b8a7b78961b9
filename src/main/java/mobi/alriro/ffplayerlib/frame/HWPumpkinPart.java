/*
 * Spawns pumpkin images that fall from above the canvas, bounce at the bottom edge and drift
 * sideways while spinning, scaling and fading. Four bitmaps are held in a static array shared by
 * every instance; they are loaded in the constructor and recycled in onRelease, both gated by the
 * base class's record calls. onTouch spawns two images on its first call and two more each time a
 * short interval passes. addAnimImage picks a random bitmap, sets the image's timing and builds
 * the six animators that move it, then appends it to animImages.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 南瓜灯凋落
 */
public class HWPumpkinPart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{"frame/hw_pumpkin/1.webp", "frame/hw_pumpkin/2.webp",
            "frame/hw_pumpkin/3.webp", "frame/hw_pumpkin/4.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private boolean isFirst = true;
    private long lastAddTime;

    public HWPumpkinPart(Context context, long partTime) {
        super(context, partTime);
        // Loads only when the record call returns true; other instances reuse the static array.
        if (addCreateObjectRecord(HWPumpkinPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(int h, int w, long time) {

        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);

        List<Bitmap> tts = new ArrayList<Bitmap>();
        int d = random.nextInt(bmps.length);
        Bitmap bitmap = bmps[d];
        // A missing or recycled bitmap, such as one left after onRelease, makes this call add
        // nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        tts.add(bmps[d]);
        animImage.setImages(tts);

        // Each image is staggered by up to 999 ms after time, and it stays alive for duration.
        long startTime = time + random.nextInt(1000);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);

        int maxWidth = getIValueFromRelative(1080);


        int with = getIValueFromRelative(90) + getIValueFromRelative(random.nextInt(20));
        // Width is 90 design units plus up to 19 more, scaled through getIValueFromRelative; x is
        // random across the canvas width and shifted left by half the width so that the image is
        // centred on that point.
        float x = random.nextInt(maxWidth) - with / 2f;
        animImage.setShowWidth(with);
        animImage.setX(x);

        float endX;

        List<ValueAnimator> animList = new ArrayList<ValueAnimator>();

        float rotate;
        // The start tilt is a random -99..99 degrees.
        if(random.nextInt(2)==0){
            rotate=-random.nextInt(100);
        }else{
            rotate=random.nextInt(100);
        }

        animImage.setRotate(rotate);

        int step;
        // Horizontal travel is 300 to 549 design units in either direction; endX subtracts it, so
        // a negative step moves the image right.
        if (random.nextInt(2) == 0) {
            step = -getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(250));
        } else {
            step = getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(250));
        }
        endX = x - step;
        float endRotate;
        if(random.nextInt(2)==0){
            // The final rotation is 300..459 degrees in either direction.
            endRotate=300+random.nextInt(160);
        }else{
            endRotate=-300-random.nextInt(160);
        }
        // Five x keys over four equal steps: the image holds for the first quarter, moves in the
        // second, then holds; no interpolator is set, so Android's default accelerate/decelerate
        // easing applies.
        ValueAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x", x, x, endX, endX, endX);
        // Under integer division, duration - duration / 2 is the larger half, e.g. 3001 gives
        // 1501, so every animator runs through the first half of the lifespan.
        xAnim.setDuration(duration - duration / 2);
        animList.add(xAnim);


        // Falls from -100 until its top reaches canvasHeight minus the shown width plus 10 design
        // units, with BounceInterpolator giving the landing bounce.
        ValueAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y", -100, canvasHeight - with + getIValueFromRelative(10));
        yAnim.setDuration(duration - duration / 2);
        yAnim.setInterpolator(new BounceInterpolator());
        animList.add(yAnim);

        // Fades from 255 to 200 over the first quarter and reaches 0 at the half-way point, then
        // stays invisible.
        ValueAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", 255, 200, 0, 0, 0);
        alphaAnim.setDuration(duration - duration / 2);
        animList.add(alphaAnim);

        // Rotation uses the same key layout as x, so the spin happens during the sideways move.
        ValueAnimator rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate", rotate,rotate,endRotate,endRotate,endRotate);
        rotateAnim.setDuration(duration - duration / 2);
        animList.add(rotateAnim);
        // The image shrinks to 0.8 or grows to 1.2 with equal chance over the first half of the
        // animation, then holds that scale.
        float scale=1.2f;
        if(random.nextInt(2)==0){
            scale=0.8f;
        }
        ValueAnimator scaleXAnim = ObjectAnimator.ofFloat(animImage, "xScale", 1f,scale,scale);
        ValueAnimator scaleYAnim = ObjectAnimator.ofFloat(animImage, "yScale", 1f,scale,scale);
        scaleXAnim.setDuration(duration - duration / 2);
        scaleYAnim.setDuration(duration - duration / 2);
        animList.add(scaleXAnim);
        animList.add(scaleYAnim);

        animImage.setAlpha(255);

        animImage.setAnimators(animList);
        animImages.add(animImage);

    }

    private void setAnim(ObjectAnimator anim, long d) {
        anim.setDuration(d);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }


    @Override
    public void onRelease() {
        boolean releaseAll = delCreateObjectRecord(HWPumpkinPart.class);
        if (releaseAll) {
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
    protected void onTouch(float r, float f, long time) {
        // The first call spawns two images at once; the times passed on are relative to startTime.
        if (isFirst) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(0, 0, time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }
        // The spawn interval is duration/24 on landscape and duration/40 otherwise; e.g. a
        // duration of 4000 gives 166 ms or 100 ms, so tall canvases get denser falls.
        int dt;
        if (canvasWidth > canvasHeight) {
            dt = 24;
        } else {
            dt = 40;
        }
        // Math.abs also lets a backwards jump in time start a new pair once the gap exceeds the
        // interval.
        if (Math.abs(time - lastAddTime) > duration / dt) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(0, 0, time - startTime);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Returns a fixed value, so every instance of this class hashes the same.
        return 1216613100;
    }
}
