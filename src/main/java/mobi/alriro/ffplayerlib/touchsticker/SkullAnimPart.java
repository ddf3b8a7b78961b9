/*
 * Releases one skull image per trigger near the touch point. The skull flickers in alpha and
 * brightness, grows, and wanders along a short zigzag path before it fades out. onTouch decides
 * when to spawn, and addAnimImage builds the AnimImage and its keyframed ObjectAnimators, appends
 * it to the inherited animImages and extends the inherited endTime. The skull bitmap is a static
 * field shared across instances: it is loaded in the constructor and recycled in onRelease, gated
 * by the create and delete record calls for this class.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class SkullAnimPart extends AbsTouchAnimPart {
    /**
     * It is null before the gated load and after onRelease; while it is null, addAnimImage returns
     * without adding anything.
     */
    private static Bitmap bitmap;

    public SkullAnimPart(Context context,  long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(SkullAnimPart.class)) {
            bitmap = getImageFromAssets("touchanim/skull/01.webp");
        }
    }

    private void addAnimImage(float x, float y,long time) {
        if (bitmap == null) return;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        // time is relative to startTime. With duration 1000 the start delay is 0..249 and dt is
        // 1500..2499; duration must be at least 4 so that nextInt gets a positive bound.
        long startAnimTime = time + random.nextInt((int) duration / 4);

        long endAnimTime = startAnimTime + duration + random.nextInt((int) duration) + duration /2;
        // Raises the absolute endTime to cover this image and never lowers it.
        if(endTime < startTime + endAnimTime){
            endTime = startTime + endAnimTime;
        }

        long dt = endAnimTime - startAnimTime;

        animImage.setStartTime(startAnimTime);
        animImage.setEndTime(endAnimTime);


        int alpha = 255;
        animImage.setAlpha(alpha);



        int width = getIValueFromRelative(55);
        int height = Math.round(width / animImage.getWhScale());
        // The jitter is in raw pixels, from -119 to 119 on each axis, unlike the relative sizes
        // used elsewhere.
        animImage.setX(x - width / 2 + (random.nextInt(2) == 0 ? -random.nextInt(120) : random.nextInt(120)));
        animImage.setY(y - height / 2 + (random.nextInt(2) == 0 ? -random.nextInt(120) : random.nextInt(120)));

        animImage.setShowWidth(width);

        List<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator;

        // Twelve alpha keyframes spaced evenly over dt make an irregular flicker that ends fully
        // transparent.
        objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                230, 210, 150, 180, 100, 200, 180, 150, 100, 50, 10, 0);
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);


        // Brightness alternates between 70 and 50 and then drops to 10 and 0. Only the duration is
        // set, so this animator keeps ObjectAnimator's default interpolator.
        objectAnimator = ObjectAnimator.ofInt(animImage, "brightness",
                70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50, 70, 50,10, 0);
        objectAnimator.setDuration(dt);
        animators.add(objectAnimator);


        // Scale runs over duration, not dt, so it reaches 5 and holds there while the image keeps
        // moving; with duration 1000 and dt 2000 it finishes halfway through.
        objectAnimator = ObjectAnimator.ofFloat(animImage, "xScale",  3, 5);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        setAnim(objectAnimator, duration);
        animators.add(objectAnimator);
        objectAnimator = ObjectAnimator.ofFloat(animImage, "yScale",  3, 5);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        setAnim(objectAnimator, duration);
        animators.add(objectAnimator);


        // length is getIValueFromRelative(50) minus up to getIValueFromRelative(60), or plus up to
        // getIValueFromRelative(50). It can be negative, which reverses the direction; the angle
        // of 0..179 degrees and the sign flips spread the drift further.
        int angle = random.nextInt(180);
        int length = getIValueFromRelative(50) + (random.nextInt(2) == 0 ? -random.nextInt(getIValueFromRelative(60)) : random.nextInt(getIValueFromRelative(50)));
        double dx = Math.cos(Math.toRadians(angle)) * length;
        double dy = Math.sin(Math.toRadians(angle)) * length;
        dx *= (random.nextInt(2) == 0 ? -1 : 1);
        dy *= (random.nextInt(2) == 0 ? -1 : 1);


        // The five x keyframes and six y keyframes are each spaced evenly over dt, so the two axes
        // turn at different moments and the path swings back toward the start; for example, dx 60
        // gives offsets 0, 60, 20, 40, 10.
        objectAnimator = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX() + Math.round(dx), animImage.getX() + Math.round(dx / 3), animImage.getX() + Math.round(dx / 1.5), animImage.getX() + Math.round(dx / 6));
        objectAnimator.setInterpolator(new LinearInterpolator());
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);
        objectAnimator = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() + Math.round(dy), animImage.getY() + Math.round(dy * 2), animImage.getY() + Math.round(dy * 2), animImage.getY() + Math.round(dy / 1.6), animImage.getY() + Math.round(dy / 6));
        objectAnimator.setInterpolator(new LinearInterpolator());

        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);




        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * setAnim sets the interpolator last, so any interpolator set on the same animator before this
     * call ends up replaced by AccelerateDecelerateInterpolator.
     */
    private void setAnim(ObjectAnimator anim, long duration) {
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(0);
    }

    @Override
    public void onRelease(){
        // Recycles and clears the shared bitmap only when delCreateObjectRecord returns true for
        // this class.
        if (delCreateObjectRecord(SkullAnimPart.class)) {
            if (bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
                bitmap = null;
            }

        }
    }

    @Override
    protected void onTouch(float x, float y,long time) {

        // Adds exactly one skull per trigger: one on the first call, then one each time more than
        // duration / 4 has passed since lastAddTime.
        if (isFirst) {
            addAnimImage(x, y,time-startTime);
            isFirst = false;
            lastAddTime = time;
        }

        if (Math.abs(time - lastAddTime) > duration / 4) {
            addAnimImage(x, y,time-startTime);
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return 143132673;
    }
}
