/*
 * Emits one falling, spinning sprite for each touch that passes the throttle. addAnimImage picks a
 * random bitmap and one of seven trajectory variants, and builds a quadratic or cubic Path running
 * downward from the touch. A PathMeasure-driven ValueAnimator writes x and y along that path,
 * alongside optional scale, alpha and rotation animators. The bitmaps are static arrays, loaded
 * when addCreateObjectRecord returns true and recycled in onRelease when delCreateObjectRecord
 * returns true. Each sprite can extend endTime, and the throttle of duration/100 lets a drag
 * release a stream of sprites.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class Christmas2020_04AnimPart extends AbsTouchAnimPart {

    private static String[] paths= new String[6];
    private static Bitmap[] bmps =new Bitmap[paths.length];




    public Christmas2020_04AnimPart(Context context, long duration) {
        super(context, duration);

        for (int i = 0; i < paths.length; i++) {
            paths[i]="touchanim/christmas2020_04/"+(i+1)+".webp";
        }




        // bitmaps are shared between instances; only the first instance loads them
        if(addCreateObjectRecord(Christmas2020_04AnimPart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i]=getImageFromAssets(paths[i]);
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




        // Each sprite lives 1.5 times duration from its touch time, for example 3000 ms when
        // duration is 2000.
        long imageEndTime =startTime+duration + duration/2;


        if(this.endTime< this.startTime+ imageEndTime){
            this.endTime= this.startTime+ imageEndTime;
        }

        long imageDuration=imageEndTime-startTime;

        animImage.setStartTime(startTime);
        animImage.setEndTime(imageEndTime);
        animImage.setAlpha(255);



        // A coin flip sets the width to 70 minus 15 (55) or 70 plus 10 (80) relative units.
        int size= getIValueFromRelative(70)+(random.nextInt(2)==0?-getIValueFromRelative(15):getIValueFromRelative(10));


        int tempSize=size;
        int height= Math.round(tempSize/animImage.getWhScale());
        // This centred position applies only until the path animator runs. That animator writes
        // path points straight into x and y, without the half-size offset.
        animImage.setX(x-size/2);
        animImage.setY(y-height/2);
        animImage.setShowWidth(tempSize);




        List<ValueAnimator> anims=new ArrayList<>();

        ObjectAnimator xScaleAnim = null;
        ObjectAnimator yScaleAnim = null;
        ObjectAnimator rotateAnim = null;
        ObjectAnimator alphaAnim = null;




        // type selects one of seven variants, 0 to 6, each with its own path end, alpha, rotation
        // and optional scale.
        int type = random.nextInt(7);


        Path path = new Path();


        // These offsets are raw pixels, not relative units. The control point is 0 to 599 right of
        // the touch and 100 to 399 below it. The end point is 0 to 599 left and 700 to 1099 below,
        // and most variants push it further left or down.
        float cX=x +random.nextInt(600);
        float cY=y + 100+ random.nextInt(300);
        float eX=x - random.nextInt(600);
        float eY=y + 700+ random.nextInt(400);



        // Variant 0 fades in from alpha 100 and makes one full turn, with no scaling.
        if(type==0){
            path.moveTo(x ,y );
            path.quadTo(cX,cY, eX, eY);
            alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",100,255);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",0f,360f);
        }
        else if(type==1){
            path.moveTo(x ,y );
            path.quadTo(cX,cY, eX - 300, eY);
            // With a single value, ObjectAnimator treats it as the end value. Since alpha was set
            // to 255 above, these variants stay opaque.
            alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",360f,0f);


            xScaleAnim= ObjectAnimator.ofFloat(animImage, "xScale",1f,1.3f);
            yScaleAnim= ObjectAnimator.ofFloat(animImage, "yScale",1f,1.3f);
        }else if(type==2){
            path.moveTo(x ,y );
            path.quadTo(cX,cY, eX - 500, eY);
            alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",150f,260f);
            xScaleAnim= ObjectAnimator.ofFloat(animImage, "xScale",1f,1.2f);
            yScaleAnim= ObjectAnimator.ofFloat(animImage, "yScale",1f,1.2f);
        }
        else if(type==3){
            path.moveTo(x ,y );
            path.quadTo(cX,cY, eX - 700, eY);
            alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",300f,100f);
            // With three keyframes, the sprite shrinks to half size over the first half of its
            // life and then holds.
            xScaleAnim= ObjectAnimator.ofFloat(animImage, "xScale",1f,0.5f,0.5f);
            yScaleAnim= ObjectAnimator.ofFloat(animImage, "yScale",1f,0.5f,0.5f);
        }else if(type==4){
            path.moveTo(x ,y );
            path.quadTo(cX,cY, eX - 900, eY + 200);
            alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",0,260f);
        }else if(type==5){
            path.moveTo(x ,y );
            path.quadTo(cX,cY, eX - 300, eY + 400);
            alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255, 255, 130, 100);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",90f,200f);
            xScaleAnim= ObjectAnimator.ofFloat(animImage, "xScale",1f,1.4f);
            yScaleAnim= ObjectAnimator.ofFloat(animImage, "yScale",1f,1.4f);
        }else if(type==6){
            path.moveTo(x ,y );
            // Variant 6 uses a cubic curve with two random control points, so its shape varies
            // more than the quadratic variants.
            path.cubicTo(x - random.nextInt(100), y + 400 + random.nextInt(300), x + random.nextInt(300), y+300+random.nextInt(400), x - random.nextInt(300), y+700+random.nextInt(400));
            alphaAnim = ObjectAnimator.ofInt(animImage, "alpha",255,200);
            rotateAnim = ObjectAnimator.ofFloat(animImage, "rotate",0f,300f);
            xScaleAnim= ObjectAnimator.ofFloat(animImage, "xScale",1f,1.4f);
            yScaleAnim= ObjectAnimator.ofFloat(animImage, "yScale",1f,1.4f);
        }






        // Only variants 1, 2, 3, 5 and 6 create scale animators. AccelerateInterpolator makes
        // their size change speed up toward the end.
        if(xScaleAnim!=null&&yScaleAnim!=null){
            xScaleAnim.setDuration(imageDuration);
            yScaleAnim.setDuration(imageDuration);
            xScaleAnim.setInterpolator(new AccelerateInterpolator());
            yScaleAnim.setInterpolator(new AccelerateInterpolator());

            anims.add(xScaleAnim);
            anims.add(yScaleAnim);
        }


        if(alphaAnim!=null){
            alphaAnim.setDuration(imageDuration);
            alphaAnim.setInterpolator(new LinearInterpolator());

            anims.add(alphaAnim);
        }


        if(rotateAnim!=null) {
            // One rotation cycle lasts 200 ms less than the lifetime plus 0 to 199 ms. Because it
            // repeats forever with RESTART, the sprite can begin another turn before it expires.
            rotateAnim.setDuration(imageDuration - 200 + random.nextInt(Math.round(200)));
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnim.setRepeatMode(ValueAnimator.RESTART);


            anims.add(rotateAnim);
        }



        final PathMeasure pathMeasure = new PathMeasure();
        // Passing false measures the open curve, so the length covers only the start-to-end path.
        pathMeasure.setPath(path,false);

        // moves the image along the path
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(0, pathMeasure.getLength());

        setAnim(valueAnimator,imageDuration);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a distance along the path. getPosTan writes the
                // coordinates at that distance into point, and the tangent is not needed, so null
                // is passed.
                float value = (Float) animation.getAnimatedValue();
                float[] point = new float[2];
                pathMeasure.getPosTan(value, point, null);

                animImage.setX(point[0]);
                animImage.setY(point[1]);
            }
        });

        anims.add(valueAnimator);






        animImage.setAnimators(anims);

        animImages.add(animImage);
    }




    /**
     * This overload takes ValueAnimator, so it serves the path animator as well as the
     * ObjectAnimators.
     */
    private void setAnim(ValueAnimator animator,long duration){
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }



    /**
     * Scales a value given against a 1080-unit reference to the canvas height. For example,
     * canvasHeight 1920 with relative 540 gives 960.
     */
    public float getFHeightFromRelative(float relative) {
        return canvasHeight * (relative / 1080);
    }
    public float getFWidthFromRelative(float relative) {
        return canvasWidth * (relative / 1080);
    }

    @Override
    public void onRelease() {

        if(delCreateObjectRecord(Christmas2020_04AnimPart.class)){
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
        // The throttle is duration/100. With duration 2000, a drag adds a sprite once more than 20
        // ms have passed since the last.
        if(Math.abs(time-lastAddTime)>duration/100){
            addAnimImage(x,y,time-startTime);
            lastAddTime=time;
        }
    }

    @Override
    public int hashCode(){
        return -284256439;
    }


}
