/*
 * Scatters short-lived images around touch points, each picked at random from eight asset frames;
 * each image fades in, holds and fades out at a random offset, size and rotation. onTouch emits
 * bursts of five through addAnimImage. That method builds an AnimImage with two alpha animators,
 * appends it to the inherited animImages and extends the inherited endTime. The bitmap array is
 * static and shared: the constructor fills it and onRelease recycles it, gated by the create and
 * delete record calls for this class.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ScratchHWAnimPart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{
            "touchanim/01_thanks/falling/1.png",
            "touchanim/01_thanks/falling/2.png",
            "touchanim/01_thanks/falling/3.png",
            "touchanim/01_thanks/falling/4.png",
            "touchanim/01_thanks/falling/5.png",
            "touchanim/01_thanks/falling/6.png",
            "touchanim/01_thanks/falling/7.png",
            "touchanim/01_thanks/falling/8.png"
    };

    /**
     * Indexed in step with paths; its entries are null before the gated load and again after
     * onRelease.
     */
    private static Bitmap bmps[] = new Bitmap[paths.length];


    public ScratchHWAnimPart(Context context,  long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(ScratchHWAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(float x, float y, long time) {

        if (bmps == null) return;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        // Picks one of the eight frames at random; the image list holds that single bitmap.
        int index = random.nextInt(bmps.length);
        list.add(bmps[index]);

        animImage.setImages(list);

        // nextInt(100) - 200 is -200..-101, so subtracting it adds 101..200. With duration 1000
        // the image lives from time to 1101..1200 after it.
        long endAnimTime = time + duration - (random.nextInt(100) - 200);
        // Converts the relative end to absolute time and only ever raises endTime, so the part
        // outlasts its latest image.
        if(endTime < startTime + endAnimTime){
            endTime = startTime + endAnimTime;
        }

        long dt = endAnimTime - time;

        animImage.setStartTime(time);
        animImage.setEndTime(endAnimTime);

        // The length of each alpha fade, in the same units as dt.
        int animdt=200;
        getFValueFromRelative(200);

        // Width is getIValueFromRelative(40), growing to just under twice that.
        int width = getIValueFromRelative(40);
        width += random.nextInt(width);
        int height = Math.round(width / animImage.getWhScale());
        // The argument 300 - nextInt(600) ranges from -299 to 300 relative units on each axis, so
        // images spread around the touch point instead of stacking on it.
        animImage.setX(x - width / 2 +getIValueFromRelative(300-random.nextInt(600)));
        animImage.setY(y - height / 2 +getIValueFromRelative(300-random.nextInt(600)));
        animImage.setRotate(random.nextInt(360));
        animImage.setShowWidth(width);


        List<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator;

        objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",  0, 255);
        setAnim(objectAnimator, animdt);
        // The fade-out is delayed to start at dt - animdt so that it ends at dt; with dt 1150 it
        // runs from 950 to 1150, and the image stays fully opaque in between.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha",  255, 0);
        setAnim(objectAnimator2, animdt);

        animators.add(objectAnimator);
        animators.add(objectAnimator2);

        objectAnimator2.setStartDelay(dt-animdt);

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
        // Recycles every loaded frame and clears all slots, but only when delCreateObjectRecord
        // returns true for this class.
        if (delCreateObjectRecord(ScratchHWAnimPart.class)) {
            for (Bitmap b:bmps){
                if (b!=null&&!b.isRecycled()){
                    b.recycle();
                }
            }

            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y,long time) {

        // Emits five images on the first call; after that, a burst needs more than duration / 8
        // between the current time and lastAddTime.
        if (isFirst) {
            for (int i = 0; i < 5; i++) {
                addAnimImage(x, y,time-startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }

        if (Math.abs(time - lastAddTime) > duration / 8) {
            for (int i = 0; i < 5; i++) {
                addAnimImage(x, y,time-startTime);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return 1904941613;
    }
}
