/*
 * Moves pairs of sprites in opposite directions along the side edges of the frame, one down the
 * left and one up the right, both showing the same one of two static asset images. onTouch adds
 * the first pair at once, then another pair each time more than duration/5 passes. flag flips
 * before each later pair, so the image alternates. Bitmaps are shared statically; they are loaded
 * when addCreateObjectRecord returns true and recycled when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksTurkeyFramePart extends AbsTouchAnimPart {
    private long lastAddTime;
    private boolean isFirst=true;
    private static String[] paths = {"frame/01_thanks/thanks/01.png","frame/01_thanks/thanks/02.png",};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Selects bmps[0] when true and bmps[1] when false; it starts false.
     */
    private boolean flag;
    private Paint paint;

    public TksTurkeyFramePart (Context context, long duration) {
        super(context,duration);

        if(addCreateObjectRecord(TksTurkeyFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }

        paint=new Paint();
    }


    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long addTime,boolean isRight) {
        if(bmps==null)
            return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmList=new ArrayList<>();
        if(flag){
            bmList.add(bmps[0]);
        }else {
            bmList.add(bmps[1]);
        }
        animImage.setImages(bmList);
        animImage.setStartTime(addTime);
        animImage.setEndTime(addTime+duration);

        List<ValueAnimator> listAnimator=new ArrayList<>();
        int du= (int) (duration);
        int w=getIValueFromRelative(Math.round(bmList.get(0).getWidth()*1.2f));

        float setX=0;
        float pTartY=0;
        float pEndY=0;
        // The right sprite's right edge sits at 1040 of 1080 width units, and it rises from 1280
        // height units to just above the top. The left sprite's left edge sits at 40 units, and it
        // falls from just above the top to 1280.
        if(isRight){
            setX=getFWidthFromRelative(1040)-w;
            pTartY=getFValueFromRelative(1280);
            pEndY=-w;
        }else {
            pTartY=-w;
            setX=getFWidthFromRelative(40);
            pEndY=getFValueFromRelative(1280);
        }

        ObjectAnimator oa1=ObjectAnimator.ofFloat(animImage,"y",new float[]{pTartY,pEndY});
        setAnim(oa1,du);
        listAnimator.add(oa1);

        animImage.setShowWidth(w);
        animImage.setX(setX);
        // Puts the sprite at its start y before the animator runs.
        animImage.setY(pTartY);

        animImage.setAlpha(255);
        animImage.setAnimators(listAnimator);
        animImages.add(animImage);
    }

    private void setAnim(ValueAnimator animator, long time){
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    public float getFHeightFromRelative(float value) {
        return value / 1080f * canvasHeight;
    }

    /**
     * Maps a 1080-based unit to canvas pixels; for example, 1040 on a 720-wide canvas gives about
     * 693.3.
     */
    public float getFWidthFromRelative(float value) {
        return value / 1080f * canvasWidth;
    }

    public float getIHeightFromRelative(float value) {
        return value / 1080f * canvasHeight;
    }

    /**
     * Same mapping, rounded to the nearest pixel.
     */
    public int getIWidthFromRelative(float value) {
        return Math.round(value / 1080f * canvasWidth);
    }


    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(TksTurkeyFramePart.class)){
            return;
        }
        for (Bitmap bitmap : bmps) {
            if(bitmap!=null&&!bitmap.isRecycled())
                bitmap.recycle();
        }

        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }

    }

    @Override
    public void onTouch(float range, float x, long time) {
        if(isFirst){
            addAnimImage(time-startTime,false);
            addAnimImage(time-startTime,true);
            isFirst=false;
            lastAddTime=time;
        }

        if(Math.abs(time-lastAddTime)>duration/5){
            lastAddTime=time;
            // flag flips before the pair is added, so the first periodic pair uses bmps[0] after
            // the opening pair used bmps[1].
            flag=!flag;
            addAnimImage(time-startTime,false);
            addAnimImage(time-startTime,true);
        }
    }

    /**
     * Class-wide constant that ignores instance fields.
     */
    @Override
    public int hashCode() {
        return 2084097942;
    }
}
