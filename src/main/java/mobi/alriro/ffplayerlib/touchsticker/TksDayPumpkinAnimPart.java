/*
 * Fades pumpkin images in and out at the touch point without moving them. onTouch, limited to one
 * spawn per duration/18 ms, calls addAnimImage. That method centres one of three shared asset
 * bitmaps on the touch and gives it a 600 ms fade-in, then a hold and fade-out. Each image lasts
 * 1.5 × duration, and endTime grows to cover the last one. The static bitmaps are loaded through
 * BitmapUtils and recycled only under the inherited create/delete record.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

public class TksDayPumpkinAnimPart extends AbsTouchAnimPart {
    private static String[] paths=new String[3];
    private static Bitmap[] bmps=new Bitmap[paths.length];
    public TksDayPumpkinAnimPart(Context context, long duration) {
        super(context, duration);
        for (int i=0;i< paths.length;i++) {
            // Paths resolve to 01.png through 03.png through a fixed "0" prefix before the index.
            paths[i]="touchanim/02_thanks/pumpkin/0"+((i+1))+".png";
        }
        if(addCreateObjectRecord(TksDayPumpkinAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }
    }

    private void addAnimImage(final float x, final float y, long time) {
        if(bmps==null)return;

        AnimImage image=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        int nn=random.nextInt(bmps.length);
        bitmaps.add(bmps[nn]);
        image.setImages(bitmaps);
        // Lifetime t is duration + duration/2, for example 3000 ms for a duration of 2000; tt is
        // that end time relative to startTime.
        long tt=time+duration+duration/2;
        if(endTime<startTime+tt){
            endTime=startTime+tt;
        }

        long t=tt-time;
        image.setStartTime(time);
        image.setEndTime(tt);
        image.setAlpha(255);
        // A fixed relative width of 120 with the bitmap's aspect ratio, centred on the touch
        // point; nothing later changes X or Y.
        int showWidth=getIValueFromRelative(120);
        int showHeight=Math.round(showWidth/image.getWhScale());
        image.setX(x-showWidth/2);
        image.setY(y-showHeight/2);
        image.setShowWidth(showWidth);
        List<ValueAnimator> animatorList=new ArrayList<>();
        // Eleven keyframes give ten equal steps: alpha stays 255 for nine and drops to 0 in the
        // last tenth of its t − 600 ms run. duration must be at least 400 so that t − 600 is not
        // negative.
        ObjectAnimator alphaAnim=ObjectAnimator.ofInt(image,"alpha",255,255,255,255,255,255,255,255,255,255,0);

        setAnim(alphaAnim,t-600);
        ObjectAnimator appearAnim=ObjectAnimator.ofInt(image,"alpha",0,255);
        setAnim(appearAnim,600);
        // Both fades are wrapped in one LinearPlayAnimator, the image's only animator. Their
        // lengths, 600 and t − 600, add up to the lifetime t.
        animatorList.add(new LinearPlayAnimator(appearAnim,alphaAnim));
        image.setAnimators(animatorList);
        animImages.add(image);
    }
    private void setAnim(ObjectAnimator animatior, long dur){
        animatior.setDuration(dur);
        animatior.setInterpolator(new LinearInterpolator());
        animatior.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and cleared only when delCreateObjectRecord returns
        // true.
        if(delCreateObjectRecord(TksDayPumpkinAnimPart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled())
                    b.recycle();
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long touchTime) {

        long time1=touchTime-startTime;
        if(isFirst){
            addAnimImage(x,y,time1);
            isFirst=false;
            lastAddTime=touchTime;
        }
        // Later spawns need more than duration/18 ms since the last, for example over 100 ms for a
        // duration of 1800. The first touch adds exactly one, since lastAddTime then equals
        // touchTime.
        if(Math.abs(touchTime-lastAddTime)>duration/18){
            addAnimImage(x,y,time1);
            lastAddTime=touchTime;
        }
    }

    @Override
    public int hashCode() {
        return -311888948;
    }
}
