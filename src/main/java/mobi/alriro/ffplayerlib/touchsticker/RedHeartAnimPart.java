/*
 * Spawns bursts of red heart images at touch points, each shrinking, drifting off in a random
 * direction and fading out. onTouch decides when to emit a burst of six, and addAnimImage builds
 * one AnimImage with its time window, size and ObjectAnimators. It appends that image to the
 * inherited animImages list and pushes the inherited endTime out to cover it. The heart bitmap is
 * a static field shared by all instances: it is loaded in the constructor and recycled in
 * onRelease, gated by addCreateObjectRecord and delCreateObjectRecord for this class.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class RedHeartAnimPart extends AbsTouchAnimPart {
    /**
     * Shared by every instance; it is null before the gated load and after onRelease recycles it,
     * and while null addAnimImage adds nothing.
     */
    private static Bitmap bmp;

    public RedHeartAnimPart(Context context,long startTime) {
        super(context,startTime);
        if (addCreateObjectRecord(RedHeartAnimPart.class)) {
            bmp = getImageFromAssets("touchanim/heart/heart_red.webp");
        }
    }

    private void addAnimImage(float x, float y,long time) {

        if (bmp == null) return;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bmp);

        animImage.setImages(list);

        // time is relative to startTime. With duration 1000 the start delay is 0..249 and the end
        // is the start plus 1500..2499, so dt lies in 1500..2499. nextInt needs a positive bound,
        // so duration must be at least 4.
        long startAnimTime = time + random.nextInt((int) duration / 4);

        long endAnimTime = startAnimTime + duration + random.nextInt((int) duration) + duration /2;
        // endTime is absolute while endAnimTime is relative, hence the startTime offset; it only
        // grows, so the part lasts until its latest image ends.
        if(endTime < startTime + endAnimTime){
            endTime = startTime + endAnimTime;
        }

        long dt = endAnimTime - startAnimTime;

        animImage.setStartTime(startAnimTime);
        animImage.setEndTime(endAnimTime);

        animImage.setAlpha(255);



        // Centres the image on the touch point at its starting width; the height follows the
        // bitmap's aspect ratio through getWhScale.
        int width = getIValueFromRelative(100);
        int height = Math.round(width / animImage.getWhScale());
        animImage.setX(x - width / 2);
        animImage.setY(y - height / 2);
        animImage.setShowWidth(width);


        List<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator;

        objectAnimator = ObjectAnimator.ofFloat(animImage, "showWidth", width, getIValueFromRelative(10));
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);


        // The angle bound is itself scaled by getIValueFromRelative, and the two random sign flips
        // spread the drift into all four quadrants; length is 120 to 219 relative units.
        int angle = random.nextInt(getIValueFromRelative(90));
        int length = getIValueFromRelative(120) + random.nextInt(getIValueFromRelative(100));
        double dx = Math.cos(Math.toRadians(angle)) * length;
        double dy = Math.sin(Math.toRadians(angle)) * length;
        dx *= (random.nextInt(2) == 0 ? -1 : 1);
        dy *= (random.nextInt(2) == 0 ? -1 : 1);

        objectAnimator = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX() + Math.round(dx));
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY() + Math.round(dy));
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);


        // Once the animator runs, alpha starts at 220 rather than the 255 set above and falls
        // linearly to 0 over dt.
        objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",  220, 0);
        setAnim(objectAnimator, dt);
        animators.add(objectAnimator);

        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * Gives an animator linear, single-run timing of the given length.
     */
    private void setAnim(ObjectAnimator anim, long duration) {
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }

    @Override
    public void onRelease(){
        // Recycles and clears the shared bitmap only when delCreateObjectRecord returns true for
        // this class; otherwise the bitmap is left as it is.
        if (delCreateObjectRecord(RedHeartAnimPart.class)) {
            if (bmp!=null&&!bmp.isRecycled()){
                bmp.recycle();
                bmp = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y,long time) {

        // The first call emits a burst and sets lastAddTime, so the interval check below is false
        // on that same call. Later calls add six more only after more than duration / 4 has passed
        // in either direction, because of Math.abs.
        if (isFirst) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(x, y,time-startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }

        if (Math.abs(time - lastAddTime) > duration / 4) {
            for (int i = 0; i < 6; i++) {
                addAnimImage(x, y,time-startTime);
            }
            lastAddTime = time;
        }
    }

    @Override
    public int hashCode() {
        return 1135068953;
    }
}
