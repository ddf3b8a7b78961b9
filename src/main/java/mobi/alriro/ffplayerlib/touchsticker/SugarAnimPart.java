/*
 * Emits sugar pieces at touch points in two kinds. Larger pieces, taken from seven frames, spin
 * half a turn, shrink, fade and settle near the touch point. Small pieces, taken from four frames,
 * sit at a diagonal offset and pulse in brightness. onTouch calls addAnimImage and addAnimImage1
 * in pairs, and each builds an AnimImage, appends it to the inherited animImages and extends the
 * inherited endTime. The asset paths and both bitmap arrays are static and shared; the bitmaps are
 * loaded in the constructor and recycled in onRelease, gated by the create and delete record calls
 * for this class.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

public class SugarAnimPart extends AbsTouchAnimPart {

    /**
     * Each constructor call fills these with the same names; the array sizes fix how many frames
     * each kind of piece has.
     */
    private static String[] paths1 = new String[7];
    private static String[] paths2 = new String[4];

    /**
     * Sized from the path arrays when the class loads; their entries are null before the gated
     * load and after onRelease.
     */
    private static Bitmap[] bmps1 = new Bitmap[paths1.length];
    private static Bitmap[] bmps2 = new Bitmap[paths2.length];

    public SugarAnimPart(Context context, long startTime) {
        super(context, startTime);
        // The paths are built before the gated load below because the load reads them; with i
        // starting at 0, the names run 01..07 and 001..004.
        for (int i = 0; i < paths1.length; i++) {
            paths1[i] = "touchanim/sugar/0" + (i + 1) + ".png";
        }

        for (int i = 0; i < paths2.length; i++) {
            paths2[i] = "touchanim/sugar/00" + (i + 1) + ".png";
        }

        if (addCreateObjectRecord(SugarAnimPart.class)) {
            for (int j = 0; j < paths1.length; j++) {
                bmps1[j] = BitmapUtils.loadAssetBitmap(context.getResources(), paths1[j]);
            }

            for (int j = 0; j < paths2.length; j++) {
                bmps2[j] = BitmapUtils.loadAssetBitmap(context.getResources(), paths2[j]);
            }
        }


    }


    private void addAnimImage(float x, float y, long time) {

        if (bmps1 == null) return;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        // Picks one random frame from the first set; the list holds that single bitmap.
        int index = random.nextInt(bmps1.length);
        Bitmap bitmap = bmps1[index];
        list.add(bitmap);
        animImage.setImages(list);

        // time is relative to startTime. With duration 1000, dt is 1500..2499; duration must be at
        // least 4 so that nextInt gets a positive bound.
        long startAnimTime = time + random.nextInt((int) duration / 4);

        long endAnimTime = startAnimTime + duration + random.nextInt((int) duration) + duration /2;
        // Raises the absolute endTime to cover this piece and never lowers it.
        if(endTime < startTime + endAnimTime){
            endTime = startTime + endAnimTime;
        }

        long dt = endAnimTime - startAnimTime;

        animImage.setStartTime(startAnimTime);
        animImage.setEndTime(endAnimTime);

        int alpha = 255;
        animImage.setAlpha(alpha);


        // The base width is getIValueFromRelative(130) plus up to just under
        // getIValueFromRelative(40); the start position is then jittered by -54..54 raw pixels on
        // each axis.
        int width = getIValueFromRelative(130);
        width += random.nextInt(getIValueFromRelative(40));
        int height = Math.round(width / animImage.getWhScale());
        animImage.setX(x - width / 2 + (random.nextInt(2) == 0 ? -random.nextInt(55) : random.nextInt(55)));
        animImage.setY(y - height / 2 + (random.nextInt(2) == 0 ? -random.nextInt(55) : random.nextInt(55)));
        animImage.setShowWidth(width);


        List<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator;


        float fv2 = width;

        // The start and end widths are equal, so showWidth stays constant; the visible shrink
        // comes from the scale animators below.
        objectAnimator = ObjectAnimator.ofFloat(animImage, "showWidth", width, fv2);

        objectAnimator.setInterpolator(new DecelerateInterpolator());
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);


        // Turns half a circle over dt, in a direction chosen at random.
        if (random.nextBoolean())
            objectAnimator = ObjectAnimator.ofFloat(animImage, "rotate", 0, 180);
        else
            objectAnimator = ObjectAnimator.ofFloat(animImage, "rotate", 0, -180);
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);


        objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",  255, 60);
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);



        // Scale uses duration rather than dt, so it reaches 0.5 before the piece ends and stays
        // there.
        objectAnimator = ObjectAnimator.ofFloat(animImage, "xScale",  1, 0.5f);
        setAnim(objectAnimator, duration);
        animators.add(objectAnimator);
        objectAnimator = ObjectAnimator.ofFloat(animImage, "yScale",  1, 0.5f);
        setAnim(objectAnimator, duration);
        animators.add(objectAnimator);


        // the target is measured from the touch point, not from the jittered start position
        float oldx = animImage.getX();
        // The target x lies within getIValueFromRelative(60) on either side of the centred
        // position, and DecelerateInterpolator eases the piece into place.
        float newx = x - width / 2 + (random.nextInt(2) == 0 ? random.nextInt(getIValueFromRelative(60)) : -random.nextInt(getIValueFromRelative(60)));
        objectAnimator = ObjectAnimator.ofFloat(animImage, "x", oldx, newx);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);


        float oldy = animImage.getY();
        float newy = y - width / 2 + (random.nextInt(2) == 0 ? random.nextInt(getIValueFromRelative(60)) : -random.nextInt(getIValueFromRelative(60)));
        objectAnimator = ObjectAnimator.ofFloat(animImage, "y", oldy, newy);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);


        animImage.setAnimators(animators);

        animImages.add(animImage);
    }


    private void addAnimImage1(float x, float y, long time) {

        if (bmps2 == null) return;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        int index = random.nextInt(bmps2.length);
        Bitmap bitmap = bmps2[index];
        list.add(bitmap);
        animImage.setImages(list);

        // The start delay is below duration / 30, so duration must be at least 30 for nextInt to
        // get a positive bound. The end adds 101..200 to duration, so with duration 1000, dt is
        // 1101..1200.
        long startAnimTime = time + random.nextInt((int) (duration /30));

        long endAnimTime = startAnimTime + duration - (random.nextInt(100)-200);
        // Extends the absolute endTime in the same way for the small pieces.
        if(endTime < startTime + endAnimTime){
            endTime = startTime + endAnimTime;
        }

        long dt = endAnimTime - startAnimTime;

        animImage.setStartTime(startAnimTime);
        animImage.setEndTime(endAnimTime);

        int alpha = 255;
        animImage.setAlpha(alpha);


        // Small pieces: the width is getIValueFromRelative(10), growing to just under twice that.
        int width = getIValueFromRelative(10);
        width += random.nextInt(getIValueFromRelative(10));
        int height = Math.round(width / animImage.getWhScale());
        // The offset is exactly 95 raw pixels on each axis with a random sign, which puts the
        // piece at one of four diagonal corners around the touch point.
        animImage.setX(x - width / 2 + (random.nextInt(2) == 0 ? -95 : 95 ));
        animImage.setY(y - height / 2 + (random.nextInt(2) == 0 ? -95 : 95 ));
        animImage.setShowWidth(width);


        List<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator;

        float fv2 = width;
        // Given a single value, ObjectAnimator takes its start from the target's current showWidth
        // when it starts, so the width is held at this value.
        objectAnimator = ObjectAnimator.ofFloat(animImage, "showWidth", fv2);

        objectAnimator.setInterpolator(new DecelerateInterpolator());
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);



        // Nine keyframes alternating between 80 and 50 give four pulses over dt; only the duration
        // is set, so the default interpolator applies.
        objectAnimator = ObjectAnimator.ofInt(animImage, "brightness",
                80, 50, 80, 50, 80, 50, 80, 50, 80);
        objectAnimator.setDuration(dt);
        animators.add(objectAnimator);


        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim, long duration) {
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }

    @Override
    public void onRelease(){
        // Recycles every frame of both sets and clears all slots, but only when
        // delCreateObjectRecord returns true for this class.
        if (delCreateObjectRecord(SugarAnimPart.class)) {
            for (Bitmap b:bmps1){
                if (b!=null&&!b.isRecycled()){
                    b.recycle();
                }
            }

            for (int i = 0; i < bmps1.length; i++) {
                bmps1[i] = null;
            }


            for (Bitmap b:bmps2){
                if (b!=null&&!b.isRecycled()){
                    b.recycle();
                }
            }

            for (int i = 0; i < bmps2.length; i++) {
                bmps2[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y,long time) {

        // Each trigger adds two pieces of each kind, four images in all. After the first call, a
        // trigger needs more than duration / 10 between the current time and lastAddTime.
        if (isFirst) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(x, y,time-startTime);
                addAnimImage1(x, y,time-startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }

        if (Math.abs(time - lastAddTime) > duration / 10) {
            for (int i = 0; i < 2; i++) {
                addAnimImage(x, y,time-startTime);
                addAnimImage1(x, y,time-startTime);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return 728331482;
    }
}
