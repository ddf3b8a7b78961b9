/*
 * Spawns images at touch points that rise off the top of the canvas while swaying and wobbling.
 * onTouch runs at most one pass per duration/12. Each pass adds a larger image from bitmap 0 and a
 * smaller one picked from the other four, and each image's random lifetime may push the part's
 * endTime later. Every image carries four animators: a rise, an endless reversing sideways sway,
 * an endless reversing rotation wobble, and a fade-in. The bitmaps sit in static arrays shared by
 * all instances and are loaded or recycled only when the record calls return true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Valentines2020_02AnimPart extends AbsTouchAnimPart {

    private static String[]  paths = new String[5];
    private static Bitmap[] bmps = new Bitmap[paths.length];


    public Valentines2020_02AnimPart(Context context, long startTime) {
        super(context, startTime);

        // Rewrites the shared path table with 01.webp to 05.webp on each construction.
        for (int i = 0; i < paths.length; i++) {
            paths[i]  = "touchanim/valentines_2020_02/0"+(i+1)+".webp";
        }


        if(addCreateObjectRecord(Valentines2020_02AnimPart.class)) {
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }


    }


    @Override
    public void onRelease() {
        if(delCreateObjectRecord(Valentines2020_02AnimPart.class)) {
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
    protected void onTouch(float x, float y, long time) {
        // Uses >=, so a touch exactly duration/12 after the last pass counts; a duration of 1200
        // admits one pass per 100. Times passed on are relative to startTime, while lastAddTime
        // keeps the raw time.
        if (Math.abs(time - lastAddTime) >= duration / 12) {
            addAnimImage(x, y, time - startTime);
            addRandomAnimImage(x, y, time - startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same fixed hash.
        return 1651509612;
    }

    private void addAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[0];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bitmap);



        AnimImage animImage = new AnimImage(context);
        animImage.setImages(imgs);

        // Width 75 to 149 relative. The image starts transparent for the fade-in, and its base
        // tilt is -30 to 19 degrees.
        animImage.setShowWidth(getFValueFromRelative( 75 + random.nextInt(75)));
        animImage.setAlpha(0);
        int rotate =  random.nextInt(50) - 30;
        animImage.setRotate(rotate);//for 动画

        // The lifetime is duration plus two draws below duration: for a duration of 1000 it ranges
        // from 1000 to 2998. Random.nextInt needs a positive bound, so duration must be at least 1
        // and fit in an int. endTime is pushed out to cover this image.
        long animDuration = random.nextInt((int) duration) + random.nextInt((int) duration)  + duration;
        long end_time = time + animDuration;
        if (endTime < startTime + end_time) {
            endTime = startTime + end_time;
        }
        animImage.setStartTime(time);
        animImage.setEndTime(end_time);


        // Placed at the touch point directly, with no half-size shift.
        animImage.setX(x);
        animImage.setY(y);



        List<ValueAnimator> valueAnimators = new ArrayList<>();
        //移动动画
        ObjectAnimator outObjectAnimator = ObjectAnimator.ofFloat(animImage, "y", y, -animImage.getShowWidth() / animImage.getWhScale());
        outObjectAnimator.setDuration(animDuration);
        valueAnimators.add(outObjectAnimator);


        float xRd = getFValueFromRelative(20);

        // This animator drives x, swinging 20 relative units to either side. Each leg lasts a
        // sixth of the lifetime, and it reverses forever.
        ObjectAnimator outAlphaAnimator = ObjectAnimator.ofFloat(animImage, "x", x - xRd, x + xRd);
        outAlphaAnimator.setDuration(animDuration / 6);
        outAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimators.add(outAlphaAnimator);


        // The rotation wobbles 10 degrees either side of the base tilt on the same period.
        ObjectAnimator outRotateAnimator = ObjectAnimator.ofFloat(animImage, "rotate", rotate - 10, rotate + 10);
        outRotateAnimator.setDuration(animDuration/6 );
        outRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outRotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimators.add(outRotateAnimator);

        // Fades in over the first sixth of the lifetime, then stays opaque.
        ObjectAnimator inAlphaAnimator = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        inAlphaAnimator.setDuration(animDuration / 6);
        valueAnimators.add(inAlphaAnimator);
        animImage.setAnimators(valueAnimators);

        animImages.add(animImage);
    }


    private void addRandomAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        // nextInt(length - 1) + 1 yields 1 to 4, so bitmap 0 is never picked here.
        Bitmap bitmap = bmps[random.nextInt(bmps.length-1)+1 ];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bitmap);



        AnimImage animImage = new AnimImage(context);
        animImage.setImages(imgs);

        // Smaller than the main image: 25 to 49 relative.
        animImage.setShowWidth(getFValueFromRelative( 25 + random.nextInt(25)));
        animImage.setAlpha(0);
        int rotate =  random.nextInt(50) - 30;
        animImage.setRotate(rotate);//for 动画

        long animDuration = random.nextInt((int) duration) + random.nextInt((int) duration)  + duration;
        long end_time = time + animDuration;


        if (endTime < startTime + end_time) {
            endTime = startTime + end_time;
        }
        animImage.setStartTime(time);
        animImage.setEndTime(end_time);


       // The start point is offset by up to 29 relative units in a random direction on each axis;
       // the rise and sway then use this offset point.
       float tx =  x + (random.nextInt(2)==0?1:-1)* getFValueFromRelative(random.nextInt(30));
       float ty =  y + (random.nextInt(2)==0?1:-1)* getFValueFromRelative(random.nextInt(30));

        animImage.setX(tx);
        animImage.setY(ty);


        List<ValueAnimator> valueAnimators = new ArrayList<>();
        //移动动画
        ObjectAnimator outObjectAnimator = ObjectAnimator.ofFloat(animImage, "y", ty, -animImage.getShowWidth() / animImage.getWhScale());
        outObjectAnimator.setDuration(animDuration);
        valueAnimators.add(outObjectAnimator);


        float xRd = getFValueFromRelative(20);

        ObjectAnimator outAlphaAnimator = ObjectAnimator.ofFloat(animImage, "x", tx - xRd, tx + xRd);
        outAlphaAnimator.setDuration(animDuration / 6);
        outAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outAlphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimators.add(outAlphaAnimator);


        ObjectAnimator outRotateAnimator = ObjectAnimator.ofFloat(animImage, "rotate", rotate - 10, rotate + 10);
        outRotateAnimator.setDuration(animDuration/6 );
        outRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outRotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimators.add(outRotateAnimator);

        ObjectAnimator inAlphaAnimator = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        inAlphaAnimator.setDuration(animDuration / 6);
        valueAnimators.add(inAlphaAnimator);
        animImage.setAnimators(valueAnimators);

        animImages.add(animImage);
    }
}
