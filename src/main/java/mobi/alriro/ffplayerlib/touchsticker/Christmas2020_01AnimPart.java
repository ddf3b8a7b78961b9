/*
 * Places one randomly chosen Christmas bitmap, centred on the touch point, for each touch that
 * passes the throttle. Each image fades in, holds fully opaque, then fades out. The bitmaps are
 * kept in static arrays: BitmapUtils loads them when addCreateObjectRecord returns true, and
 * onRelease recycles them when delCreateObjectRecord returns true.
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

public class Christmas2020_01AnimPart extends AbsTouchAnimPart {

    private static String[] paths= new String[8];

    private static Bitmap[] bmps =new Bitmap[paths.length];

    public Christmas2020_01AnimPart(Context context, long duration) {
        super(context, duration);
        for (int i = 0; i <paths.length; i++) {
            paths[i]="touchanim/christmas_a/"+(i+1)+".webp";
        }
        // bitmaps are shared between instances; only the first instance loads them
        if(addCreateObjectRecord(Christmas2020_01AnimPart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i]= BitmapUtils.loadAssetBitmap(context.getResources(),paths[i]);
            }
        }


    }

    private void addAnimImage(float x, float y, long startTime) {

        if(bmps==null){
            return;
        }


        AnimImage animImage=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        int id=random.nextInt(bmps.length);
        bitmaps.add(bmps[id]);

        animImage.setImages(bitmaps);


        // The lifetime has no jitter: it is always 1.5 times duration after the touch, for example
        // 3000 ms when duration is 2000.
        long imageEndTime =startTime+duration +duration/2;

        if(this.endTime< this.startTime+ imageEndTime){
            this.endTime= this.startTime+ imageEndTime;
        }

        // imageDuration therefore always equals 1.5 times duration.
        long imageDuration=imageEndTime-startTime;

        animImage.setStartTime(startTime);
        animImage.setEndTime(imageEndTime);
        animImage.setAlpha(255);

        int size=getIValueFromRelative(100);
        int tempHeight= Math.round(size/animImage.getWhScale());


        // The image is centred on the raw touch point, with no clamping to the canvas.
        animImage.setX(x-size/2);
        animImage.setY(y-tempHeight/2);

        animImage.setShowWidth(size);

        List<ValueAnimator> anims=new ArrayList<>();

        // alphaAnim covers the time left after the 600 ms fade-in. Its eleven keyframes make ten
        // equal segments, and only the last one goes from 255 to 0. With duration 2000, alphaAnim
        // runs 2400 ms and the fade-out takes its final 240 ms.
        long fadeOutTime = 600;
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255,255,255,255,255,255,255,255,255,255,0);
        setAnim(alphaAnim, imageDuration - fadeOutTime);

        ObjectAnimator alphaAnim1 = ObjectAnimator.ofInt(animImage, "alpha",0,255);
        setAnim(alphaAnim1, fadeOutTime);


        // The 0-to-255 fade-in and the hold-then-fade animator are passed to LinearPlayAnimator
        // together, with the fade-in listed first.
        LinearPlayAnimator linearPlayAnimator = new LinearPlayAnimator(alphaAnim1, alphaAnim);

        anims.add(linearPlayAnimator);

        animImage.setAnimators(anims);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator animator,long duration){
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    @Override
    public void onRelease() {

        if(delCreateObjectRecord(Christmas2020_01AnimPart.class)){
            for (Bitmap bmp : bmps) {
                if(bmp!=null){
                    if(!bmp.isRecycled()){
                        bmp.recycle();
                    }
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i]=null;
            }
        }

    }

    @Override
    protected void onTouch(float x, float y, long time) {
        if(isFirst){
            addAnimImage(x,y,time-startTime);
            isFirst=false;
            this.lastAddTime=time;
        }
        // A throttle of duration/18 adds images densely. With duration 2000, a new image appears
        // once more than 111 ms have passed since the last.
        if(Math.abs(time-lastAddTime)>duration/18){
            addAnimImage(x,y,time-startTime);
            lastAddTime=time;
        }
    }

    @Override
    public int hashCode(){
        return 843139654;
    }


}
