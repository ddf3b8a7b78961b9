/*
 * Spawns bursts of carrot sprites around the touch point. Each touch that passes the throttle in
 * onTouch calls addAnimImage four times. Each call picks a random shared bitmap, jitters its
 * timing, size and position near the touch, attaches scale, drift and fade animators, and adds the
 * image to animImages. The bitmaps sit in static arrays: they are loaded by the instance for which
 * addCreateObjectRecord returns true and recycled in onRelease when delCreateObjectRecord returns
 * true. Every added image may push endTime later, so the part lasts until its last sprite ends.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CarrotAnimPart extends AbsTouchAnimPart {

    private static String[] paths= new String[17];
    private static Bitmap[] bmps =new Bitmap[paths.length];


    public CarrotAnimPart(Context context, final long duration) {
        super(context, duration);

        // The first nine asset names are zero-padded: i=0 gives "01.webp" and i=8 gives "09.webp".
        // The next loop continues with "10.webp" through "17.webp".
        for (int i = 0; i < 9; i++) {
            paths[i]="touchanim/carrot/0"+(i+1)+".webp";
        }
        for (int i = 9; i < 17; i++) {
            paths[i]="touchanim/carrot/"+(i+1)+".webp";
        }

        // bitmaps are shared between instances; only the first instance loads them
        if(addCreateObjectRecord(CarrotAnimPart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }

    }


    /**
     * startTime here is relative to the part's own startTime, because onTouch passes time -
     * startTime. That is why the endTime check adds this.startTime back.
     */
    private void addAnimImage(float x, float y, long startTime) {
        if(bmps==null){
            return;
        }
        int size,temp_size;

        AnimImage animImage=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        int id=random.nextInt(bmps.length);
        bitmaps.add(bmps[id]);

        animImage.setImages(bitmaps);

        // The cast happens before the division, so the jitter is 0 to duration/4 - 1. With
        // duration 2000, the start is delayed by 0 to 499 ms.
        long imageStartTime =startTime+random.nextInt((int)duration/4);


        // The lifetime is 1.5 times duration plus up to one more duration. With duration 2000,
        // each image lives between 3000 and 4999 ms after its own start.
        long imageEndTime =imageStartTime+duration +random.nextInt((int)duration)+duration/2;

        if(this.endTime< this.startTime+ imageEndTime){
            this.endTime= this.startTime+ imageEndTime;
        }

        long imageDuration=imageEndTime-imageStartTime;

        animImage.setStartTime(imageStartTime);
        animImage.setEndTime(imageEndTime);
        animImage.setAlpha(255);

        // Bitmap ids 0 to 9 get width 100 in relative units, ids 13 and 15 get 50, and the rest
        // get 80.
        if(id<10){
            size=getIValueFromRelative(100);
        }else if(id==13||id==15){
            size=getIValueFromRelative(50);
        }else{
            size=getIValueFromRelative(80);
        }
        temp_size=size;

        // The height follows from the width and the image's aspect ratio, and is used to centre
        // the sprite vertically.
        int tempHeight= Math.round(temp_size/animImage.getWhScale());


        float tempX=x;
        float tempY=y;
        // The spawn window is 60 relative units either side of the touch, clamped to the canvas.
        float minX=tempX-getFValueFromRelative(60);
        float maxX=tempX+getFValueFromRelative(60);
        float minY=tempY- getFValueFromRelative(60);
        float maxY=tempY+getFValueFromRelative(60);
        if(minX<0){
            minX=0;
        }
        if(maxX>canvasWidth){
            maxX=canvasWidth;
        }
        if(minY<0){
            minY=0;
        }
        if(maxY>canvasHeight){
            maxY=canvasHeight;
        }
        int space_x=(int)(maxX-minX);
        // A touch outside the canvas can collapse the window to zero width. Falling back to 10
        // keeps the bound passed to nextInt positive.
        if(space_x<1){
            space_x=10;
        }
        int space_y=(int)(maxY-minY);
        if(space_y<1){
            space_y=10;
        }

        animImage.setX(minX+random.nextInt(space_x)-size/2);
        animImage.setY(minY+random.nextInt(space_y)-tempHeight/2);

        animImage.setShowWidth(temp_size);

        List<ValueAnimator> anims=new ArrayList<>();
        // The width animates toward 80, so 50-wide sprites grow and 100-wide sprites shrink over
        // their lifetime.
        ObjectAnimator scaleAnim= ObjectAnimator.ofFloat(animImage,"showWidth",temp_size,getIValueFromRelative(80));

        setAnim(scaleAnim,imageDuration);
        anims.add(scaleAnim);

        // An angle of 0 to 179 degrees, with a random sign on each axis, covers every direction.
        // The drift distance is 120 plus up to 60 relative units.
        int dirAngle=random.nextInt(180);
        int dirR= getIValueFromRelative(120)+random.nextInt(getIValueFromRelative(60));
        double vx= dirR*Math.cos(Math.toRadians(dirAngle))*(random.nextInt(2)==0?-1:1);
        double vy= dirR*Math.sin(Math.toRadians(dirAngle))*(random.nextInt(2)==0?-1:1);

        ObjectAnimator moveAnimX = ObjectAnimator.ofFloat(animImage, "x", animImage.getX(), animImage.getX()+Math.round(vx));
        setAnim(moveAnimX,imageDuration);
        anims.add(moveAnimX);

        ObjectAnimator moveAnimY = ObjectAnimator.ofFloat(animImage, "y", animImage.getY(), animImage.getY()+Math.round(vy));
        setAnim(moveAnimY,imageDuration);
        anims.add(moveAnimY);

        // Five keyframes make four equal segments. Alpha stays at 220 or above until the last
        // quarter, then drops to 10.
        ObjectAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255,240,230,220,10);
        setAnim(alphaAnim,imageDuration);
        anims.add(alphaAnim);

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

        if(delCreateObjectRecord(CarrotAnimPart.class)){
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
        // The first touch always spawns a burst. Because lastAddTime is then set to time, the
        // throttle check below fails on that same call.
        if(isFirst){
            for (int i = 0; i < 4; i++) {
                addAnimImage(x,y,time - startTime);
            }
            isFirst=false;
            this.lastAddTime=time;
        }
        // Later bursts need more than a quarter of duration since the last burst. Math.abs also
        // lets a backward time jump trigger one.
        if(Math.abs(time-lastAddTime)>duration/4){
            for (int i = 0; i < 4; i++) {
                addAnimImage(x,y,time - startTime);
            }
            lastAddTime=time;
        }
    }

    @Override
    public int hashCode(){
        // Every instance returns the same hash code.
        return 652959847;
    }
}
