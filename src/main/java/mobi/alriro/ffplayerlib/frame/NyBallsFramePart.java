/*
 * Spawns rising, fading ball images on touch for a balls frame effect. The four ball bitmaps are
 * static and are decoded or recycled only when the creation record calls report true. Each touch
 * batch adds ten AnimImages to the inherited animImages list. Each image picks a random bitmap, a
 * staggered start time and an x position from the next horizontal quarter, then floats upward with
 * a sideways wobble while fading in.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * frame/ny_balls
 */

public class NyBallsFramePart extends AbsTouchAnimPart {
    private static String[] paths = new String[]{"frame/ny_balls/01.webp",
                                                "frame/ny_balls/02.webp",
                                                "frame/ny_balls/03.webp",
                                                "frame/ny_balls/04.webp",};
    private boolean isFirst = true;
    private long lastAddTime;
    private int flag;
    /**
     * Indexed in step with paths. Entries are filled by the constructor and set back to null by
     * onRelease.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Decodes the assets only when addCreateObjectRecord returns true for this class, so other
     * instances reuse the static array.
     */
    public NyBallsFramePart(Context context, long _duration) {
        super(context, _duration);
        boolean res = addCreateObjectRecord(NyBallsFramePart.class);
        if (res){
            for (int i =0;i<paths.length;i++){
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }
    }

    // Spreads the balls over the four horizontal quarters in turn
    private void addAnimImage(long timeStart, int flag) {
        if (bmps != null) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            int i = random.nextInt(bmps.length);
            Bitmap b = bmps[i];
            if( b != null && !b.isRecycled()){
                bmpList.add(bmps[i]);
                animImage.setImages(bmpList);
                // Adds a random stagger from 0 up to half the duration to the start time.
                // (int)duration is cast before the division.
                long sTime = timeStart+random.nextInt((int)duration/2);
                animImage.setStartTime(sTime);
                animImage.setEndTime(sTime+duration);
                int w = getIValueFromRelative(1080f);
                // The ball is 80 relative units wide plus a random 0 to 29 more. Subtracting half
                // of that width below centres the ball on the point chosen in its quarter.
                int animImageW = getIValueFromRelative(80f) + getIValueFromRelative(random.nextInt(30));
                // flag cycles 0, 1, 2, 3 and maps to the quarters starting at 0, w/2, w/4 and
                // 3w/4. Successive balls alternate between far-apart quarters. With w at 1080,
                // flag 1 picks a centre from 540 to 809.
                if (this.flag == 0) {
                    animImage.setX(random.nextInt(w / 4) - animImageW / 2);
                    this.flag = 1;
                } else if (this.flag == 1) {
                    animImage.setX(w / 2 + random.nextInt(w / 4) - animImageW / 2);
                    this.flag = 2;
                } else if (this.flag == 2) {
                    animImage.setX(w / 4 + random.nextInt(w / 4) - animImageW / 2);
                    this.flag = 3;
                } else if (this.flag == 3) {
                    animImage.setX(w * 3 / 4 + random.nextInt(w / 4) - animImageW / 2);
                    this.flag = 0;
                }
                animImage.setShowWidth(animImageW);
                List<ValueAnimator> anims = new ArrayList<>();
                int movex = 0;
                int p = random.nextInt(2);
                if(p == 0){
                    movex = getIValueFromRelative(random.nextInt(30));
                }else {
                    movex = -getIValueFromRelative(random.nextInt(30));
                }
                // With only a target value, the animator starts from the current x.
                // CycleInterpolator(2) swings it twice by up to plus or minus movex and ends back
                // at the start, which makes a sideways wobble.
                ObjectAnimator anim = ObjectAnimator.ofFloat(animImage, "x", animImage.getX()+movex);
                anim.setDuration(duration);
                anim.setInterpolator(new CycleInterpolator(2));
                anims.add(anim);
                // Linear rise from 600 to -300 relative units, so the ball travels from low on the
                // frame to above its top edge.
                anim = ObjectAnimator.ofFloat(animImage, "y",
                        getIValueFromRelative(600f),
                        -getIValueFromRelative(300f));
                setOtherAnim(anim, duration);
                anims.add(anim);
                // Six keyframes give five segments, so the fade from 0 to 255 takes the first
                // fifth of the interpolated fraction. DecelerateInterpolator makes that fifth pass
                // even sooner in real time.
                anim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,255,255,255,255);
                anim.setDuration(duration);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setRepeatCount(0);
                anims.add(anim);
                animImage.setAlpha(0);
                animImage.setAnimators(anims);
                animImages.add(animImage);
            }
        }
    }

    private void setOtherAnim(ObjectAnimator anim, long time) {
        anim.setDuration(time);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }

    /**
     * Only recycles and clears the shared bitmaps when delCreateObjectRecord reports true.
     * Otherwise the other instances keep them.
     */
    @Override
    public void onRelease() {
        boolean res = delCreateObjectRecord(NyBallsFramePart.class);
        if (res){
            for (Bitmap b:bmps){
                if (b != null && !b.isRecycled()){
                    b.recycle();
                }
            }
            for (int i =0;i<bmps.length;i++){
                bmps[i] = null;
            }
        }
    }

    /**
     * The first touch adds ten balls and sets lastAddTime, so the check below cannot fire in the
     * same call. After that, ten more balls are added whenever more than half the duration
     * separates this touch from the last batch. Math.abs lets a jump backwards in time trigger a
     * batch too.
     */
    @Override
    protected void onTouch(float px, float py, long time) {
        if(isFirst){
            for(int i =0;i<10;i++){
                addAnimImage(time-startTime,0);
            }
            isFirst = false;
            lastAddTime = time;
        }
        if(Math.abs(time - lastAddTime) > duration/2){
            for(int i =0;i<10;i++){
                addAnimImage(time-startTime,0);
            }
            lastAddTime = time;
        }

    }

    /**
     * All instances share one fixed hash code.
     */
    @Override
    public int hashCode() {
        return 844326359;
    }
}
