/*
 * Spawns falling leaves where the user touches. Each throttled touch makes onTouch call
 * addAnimImage, which builds an AnimImage from one of nine shared asset bitmaps, gives it a random
 * curved path and a random mix of alpha, rotation and scale animators, and appends it to the
 * inherited animImages list. Each leaf lives one and a half times the part's duration, and endTime
 * is pushed out to cover the latest leaf. The bitmaps sit in static arrays shared by every
 * instance; they are loaded in the constructor and recycled in onRelease, each only when the
 * inherited record call returns true.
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

public class TksDayLeafAnimPart extends AbsTouchAnimPart {
    /**
     * Asset paths for the nine leaf images, 1.png through 9.png; they are rebuilt on every
     * construction, always to the same values.
     */
    private static String[] paths=new String[9];
    /**
     * Bitmaps index-aligned with paths and shared by all instances; entries stay null until loaded
     * and after onRelease clears them.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];
    public TksDayLeafAnimPart(Context context, long duration) {
        super(context, duration);
        for (int i=0;i< paths.length;i++) {
            paths[i]="touchanim/01_thanks/autumn/"+((i+1))+".png";
        }
        // Decoding happens only when addCreateObjectRecord returns true; otherwise this instance
        // reuses whatever the static array already holds.
        if(addCreateObjectRecord(TksDayLeafAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(final float x, final float y, long time) {
        if(bmps==null)return;

        AnimImage image=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        // One random leaf bitmap per image, each of the nine equally likely.
        int nn=random.nextInt(bmps.length);
        bitmaps.add(bmps[nn]);
        image.setImages(bitmaps);
        // tt is the leaf's end time relative to startTime, the touch offset plus 1.5 × duration:
        // time 400 and duration 2000 give 3400. endTime only grows, so it covers the last leaf.
        long tt=time+duration+duration/2;
        if(endTime<startTime+tt){
            endTime=startTime+tt;
        }

        // t is the leaf's lifetime, always duration + duration/2 (3000 for a duration of 2000),
        // and is the length given to the animators below.
        long t=tt-time;
        image.setStartTime(time);
        image.setEndTime(tt);
        image.setAlpha(255);
        int showWidth=getIValueFromRelative(70);
        // A coin flip either shrinks the relative base width of 70 by 15 or grows it by 10, both
        // converted through getIValueFromRelative.
        int dw=random.nextInt(2)==0?-getIValueFromRelative(15):getIValueFromRelative(10);
        showWidth+=dw;
        // Height keeps the bitmap's aspect ratio through getWhScale. Width and height only centre
        // the image on the touch point until the path animator moves it.
        int showHeight=Math.round(showWidth/image.getWhScale());
        image.setX(x-showWidth/2);
        image.setY(y-showHeight/2);
        image.setShowWidth(showWidth);
        List<ValueAnimator> animatorList=new ArrayList<>();

        // pathType picks one of the seven motion styles below, each equally likely.
        int pathType=random.nextInt(7);

        ObjectAnimator xScaleAnim=null;
        ObjectAnimator yScaleAnim=null;
        ObjectAnimator alphaAnim=null;
        ObjectAnimator rotateAnim=null;
        ObjectAnimator yScale=null;
        ObjectAnimator xScale=null;
        Path path=new Path();
        // Shared points in raw pixels: x1 lies 0–599 right of the touch and y1 100–399 below it,
        // while the end x2 lies 0–599 left and y2 700–1099 below. Each quadratic path therefore
        // swings right, then falls to the left, and styles 1–5 push the end further left,
        // sometimes lower, by fixed amounts.
        float x0=x,y0=y,x1=x0+random.nextInt(600) ,y1=y0+100+random.nextInt(300),x2=x0-random.nextInt(600),y2=y0+700+random.nextInt(400);
        //7条路径
        if(pathType==0){
            path.moveTo(x0,y0);
            path.quadTo(x1,y1,x2,y2);
            alphaAnim=ObjectAnimator.ofInt(image,"alpha",100,255);
            rotateAnim=ObjectAnimator.ofFloat(image,"rotate",0,360);
            yScale = ObjectAnimator.ofFloat(image, "yScale", 0.2f, 1f);
        }else if(pathType==1){//翻转向左
            path.moveTo(x0,y0);
            path.quadTo(x1,y1,x2-300,y2);
            // With a single value, ObjectAnimator starts from the property's current value, here
            // the 255 set above, so these alpha animators hold it steady.
            alphaAnim=ObjectAnimator.ofInt(image,"alpha",255);
            rotateAnim=ObjectAnimator.ofFloat(image,"rotate",360,0);
            yScale = ObjectAnimator.ofFloat(image, "yScale", 1f, 0.2f);
            xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 1,1.3f);
            yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 1,1.3f);
        }else if(pathType==2){//翻转向左,下降
            path.moveTo(x0,y0);
            path.quadTo(x1,y1,x2-500,y2);
            alphaAnim=ObjectAnimator.ofInt(image,"alpha",255);
            rotateAnim=ObjectAnimator.ofFloat(image,"rotate",150,260);
            xScale = ObjectAnimator.ofFloat(image, "xScale", 1,0.2f);
            xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 1,1.2f);
            yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 1,1.2f);
        }else if(pathType==3){//翻转向左，到下面
            path.moveTo(x0,y0);
            path.quadTo(x1,y1,x2-700,y2);
            alphaAnim=ObjectAnimator.ofInt(image,"alpha",255);
            rotateAnim=ObjectAnimator.ofFloat(image,"rotate",300,100);
            xScale = ObjectAnimator.ofFloat(image, "xScale", 0.2f,1,0.2f);
            xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 1,0.5f,0.5f);
            yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 1,0.5f,0.5f);
        }else if(pathType==4){//翻转下落
            path.moveTo(x0,y0);
            path.quadTo(x1,y1,x2-900,y2+200);
            alphaAnim=ObjectAnimator.ofInt(image,"alpha",255);
            rotateAnim=ObjectAnimator.ofFloat(image,"rotate",0,260);
            yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 1.0f, 0.3f,0.3f);

        }else if(pathType==5){//转大
            path.moveTo(x0,y0);
            path.quadTo(x1,y1,x2-300,y2+400);
            alphaAnim=ObjectAnimator.ofInt(image,"alpha",255,255,130,100);
            rotateAnim=ObjectAnimator.ofFloat(image,"rotate",90,200);
            xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 1,1.4f);
            yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 1,1.4f);
            yScale = ObjectAnimator.ofFloat(image, "yScale", 0.3f,1,0.2f);
        }else if(pathType==6){//Z型
            path.moveTo(x0,y0);
            // The cubic curve's two control points swing left, then right of the touch point to
            // form the zigzag, and its end point is drawn on its own rather than from x2/y2.
            path.cubicTo(x0-random.nextInt(100),y0+400+random.nextInt(300),x0+random.nextInt(300),y0+300+random.nextInt(400),
                    x0-random.nextInt(300),y0+700+random.nextInt(400));
            alphaAnim=ObjectAnimator.ofInt(image,"alpha",255,200);
            rotateAnim=ObjectAnimator.ofFloat(image,"rotate",0,300);
            xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 1,1.4f);
            yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 1,1.4f);
            xScale = ObjectAnimator.ofFloat(image, "xScale", 0.2f,1,0.2f);
        }
        // Scale animators are added only as a pair, so styles 0 and 4, which leave xScaleAnim
        // null, get nothing from this block.
        if(xScaleAnim!=null&&yScaleAnim!=null) {
            xScaleAnim.setDuration(t);
            yScaleAnim.setDuration(t);
            xScaleAnim.setInterpolator(new AccelerateInterpolator());
            yScaleAnim.setInterpolator(new AccelerateInterpolator());
            animatorList.add(xScaleAnim);
            animatorList.add(yScaleAnim);
        }
        if(alphaAnim!=null){
            alphaAnim.setDuration(t);
            alphaAnim.setInterpolator(new LinearInterpolator());
            animatorList.add(alphaAnim);
        }
        if(rotateAnim!=null){
            // Each spin lasts a random t−200 to t−1 ms and restarts forever, so leaves turn at
            // slightly different rates. This needs duration of at least 134 ms so that t−200 is
            // not negative for setDuration.
            rotateAnim.setDuration(t-200+random.nextInt(Math.round(200)));
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
            animatorList.add(rotateAnim);
        }
        // yScale and xScale ping-pong forever in REVERSE mode, squashing the leaf along one axis
        // and back so that it seems to flip over.
        if(yScale!=null){
            yScale.setDuration(t);
            yScale.setInterpolator(new LinearInterpolator());
            yScale.setRepeatCount(ValueAnimator.INFINITE);
            yScale.setRepeatMode(ValueAnimator.REVERSE);
            animatorList.add(yScale);
        }
        if(xScale!=null){
            xScale.setDuration(t);
            xScale.setInterpolator(new LinearInterpolator());
            xScale.setRepeatCount(ValueAnimator.INFINITE);
            xScale.setRepeatMode(ValueAnimator.REVERSE);
            animatorList.add(xScale);
        }
        // The path is measured open, and the animator runs its arc length from 0 to the end over
        // t, so the leaf moves at constant speed along the curve.
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path,false);
        ValueAnimator pa=ValueAnimator.ofFloat(0,pathMeasure.getLength());
        setAnim(pa,t);
        pa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float[] point = new float[2];
                // getPosTan turns the travelled distance into a point, passing null because the
                // tangent is not needed. The point becomes X/Y directly, without the half-size
                // offset applied earlier.
                pathMeasure.getPosTan(value,point,null);
                image.setX(point[0]);
                image.setY(point[1]);
            }
        });
        animatorList.add(pa);
        image.setAnimators(animatorList);

        animImages.add(image);
    }
    /**
     * Gives an animator a fixed length, linear timing and a single run.
     */
    private void setAnim(ValueAnimator animatior, long dur){
        animatior.setDuration(dur);
        animatior.setInterpolator(new LinearInterpolator());
        animatior.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and their slots cleared only when delCreateObjectRecord
        // returns true; otherwise this instance leaves them untouched.
        if(delCreateObjectRecord(TksDayLeafAnimPart.class)) {
            for (Bitmap b : bmps) {
                if (b != null&&!b.isRecycled())
                    b.recycle();
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long touchTime) {

        // time1 is the touch offset from startTime, the time base for each image's start and end.
        long time1=touchTime-startTime;
        // The first touch always spawns a leaf. Because lastAddTime then equals touchTime, the
        // check below cannot add a second one in the same call.
        if(isFirst){
            addAnimImage(x,y,time1);
            isFirst=false;
            lastAddTime=touchTime;
        }
        // Later touches spawn a leaf only after more than duration/180 ms since the last one, for
        // example over 20 ms for a duration of 3600. The absolute value also lets a touch time
        // earlier than lastAddTime qualify.
        if(Math.abs(touchTime-lastAddTime)>duration/180){
            addAnimImage(x,y,time1);
            lastAddTime=touchTime;
        }
    }
    /**
     * Scales a width given against a 1080-unit reference to the canvas: 540 on a 720-pixel-wide
     * canvas gives 360.
     */
    public float getFWidthFromRelative(float width){
        float realWidth=canvasWidth*(width/1080f);
        return realWidth;
    }
    /**
     * Height uses the same 1080 reference as width, so 540 on a 1280-pixel-high canvas gives 640.
     */
    public float getFHeightFromRelative(float height){
        float realHeight=canvasHeight*(height/1080f);
        return realHeight;
    }

    @Override
    public int hashCode() {
        return 958438530;
    }
}
