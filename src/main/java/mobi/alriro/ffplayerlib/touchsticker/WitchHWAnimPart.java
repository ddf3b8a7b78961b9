/*
 * Animates a touch sticker with two layers. One large static image is drawn near the most recent
 * touch point. Each touch also spawns small particle images that fly along a random quadratic
 * curve while they scale, spin and fade. The bitmaps are static and shared by all instances. They
 * load in the constructor and are recycled in onRelease, and the create and delete object records
 * gate both steps. onTouch feeds particles through addAnimImage, and onDraw draws only the large
 * image and fades it near endTime.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

public class WitchHWAnimPart extends AbsTouchAnimPart {
    private Paint paint=new Paint();
    /**
     * These bitmaps are static, so all instances share them. A constructor loads bmptmp only when
     * it is missing or recycled.
     */
    private static Bitmap bmptmp;
    /**
     * The constructor fills this with two asset names, "touchanim/hw_witch/01.webp" and
     * "…/02.webp", which are the particle images.
     */
    private static String[] paths=new String[2];
    private static Bitmap[] bmps=new Bitmap[paths.length];
    private float touchx;
    private float touchy;
    /**
     * This animator is never started. onDraw seeks it with setCurrentPlayTime, and the update
     * listener copies 255→0 into paint's alpha over 500 ms.
     */
    ValueAnimator showAlphaa;

    public WitchHWAnimPart(Context context, long pe_time) {
        super(context, pe_time);
        if(bmptmp==null||bmptmp.isRecycled())bmptmp=getImageFromAssets("touchanim/hw_witch/03.webp");
        // If the main image fails to load, the constructor stops here, so showAlphaa stays null
        // and the particles are not loaded. onDraw checks both bmptmp and showAlphaa for null.
        if(bmptmp==null)return;
        for(int i=0;i<paths.length;i++){
            paths[i]="touchanim/hw_witch/0"+(i+1)+".webp";
        }
        // The shared particle bitmaps are loaded only when addCreateObjectRecord returns true.
        // This pairs with delCreateObjectRecord in onRelease, which recycles them.
        if(addCreateObjectRecord(WitchHWAnimPart.class)){
            for(int i=0;i<paths.length;i++){
                bmps[i]= BitmapUtils.loadAssetBitmap(context.getResources(),paths[i]);
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }

        showAlphaa=ValueAnimator.ofInt(255,0);
        showAlphaa.setDuration(500);
        showAlphaa.setInterpolator(new LinearInterpolator());
        showAlphaa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                paint.setAlpha((int) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Builds one particle from a randomly chosen particle bitmap. The time argument is relative to
     * startTime.
     */
    private void addAnimImage(float touchx,float touchy,long time){
        if(bmps==null)return;
        AnimImage image=new AnimImage(context);
        List<Bitmap> tmpbmps=new ArrayList<>();
        int index=random.nextInt(bmps.length);
        tmpbmps.add(bmps[index]);
        image.setImages(tmpbmps);

        // The particle lives from time to time+duration, and endTime is pushed out to cover it.
        // For example, with startTime 1000, time 300 and duration 2000, et is 2300 and endTime
        // becomes at least 3300.
        long et=time+duration;
        if(endTime<startTime+et){
            endTime=startTime+et;
        }
        image.setStartTime(time);
        image.setEndTime(et);
        image.setAlpha(255);
        int imgw=0;
        // There is a 50% chance of a large particle (30 plus 0–99 relative units wide) and
        // otherwise a small one (10 plus 0–19). The height keeps the image's width/height ratio.
        if(random.nextInt(2)==1){
            imgw=getIValueFromRelative(30)+getIValueFromRelative(random.nextInt(100));
        }else{
            imgw=getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(20));
        }
        int imgh=Math.round(imgw/image.getWhScale());
        // The particle centre sits 160 relative units right of the touch and 50 below it.
        float tx=touchx+getIValueFromRelative(160),ty=touchy+getIValueFromRelative(50);
        image.setX(tx-imgw/2);
        image.setY(ty-imgh/2);

        // The initial tilt is between -29 and 29 degrees.
        image.setRotate(random.nextInt(2)==0?-random.nextInt(30):random.nextInt(30));
        image.setShowWidth(imgw);
        List<ValueAnimator> animators=new ArrayList<>();

        // Picks one of four curve shapes. Types 0 and 1 end down-right of the centre, and types 2
        // and 3 end up-right. Higher types use wider control-point and end-point ranges.
        int ttype=random.nextInt(4);
        float x2,y2,cx1,cy1;
        if(ttype==0){
            cx1=tx+getIValueFromRelative(200)-getIValueFromRelative(random.nextInt(300));
            cy1=ty+getIValueFromRelative(200)-getIValueFromRelative(random.nextInt(500));
            float rans=getIValueFromRelative(random.nextInt(100));
            x2=tx+rans;
            y2=ty+rans;
        }else if(ttype==1){
            cx1=tx+getIValueFromRelative(300)-getIValueFromRelative(random.nextInt(300));
            cy1=ty+getIValueFromRelative(300)-getIValueFromRelative(random.nextInt(500));
            float rans=getIValueFromRelative(100)+getIValueFromRelative(random.nextInt(200));
            x2=tx+rans;
            y2=ty+rans;
        }else if(ttype==2){
            cx1=tx+getIValueFromRelative(400)-getIValueFromRelative(random.nextInt(400));
            cy1=ty+getIValueFromRelative(400)-getIValueFromRelative(random.nextInt(700));
            float rans=getIValueFromRelative(200)+getIValueFromRelative(random.nextInt(300));
            x2=tx+rans;
            y2=ty-rans;
        }else{
            cx1=tx+getIValueFromRelative(200)-getIValueFromRelative(random.nextInt(200));
            cy1=ty+getIValueFromRelative(200)-getIValueFromRelative(random.nextInt(800));
            float rans=getIValueFromRelative(300)+getIValueFromRelative(random.nextInt(400));
            x2=tx+rans;
            y2=ty-rans;
        }

        Path path = new Path();
        // The curve starts up-left of the centre, with the offset sized from the large image. Once
        // the path animator runs, it replaces the X/Y set above.
        path.moveTo(tx-getIValueFromRelative(bmptmp.getWidth()/1.5f), ty-getIValueFromRelative(bmptmp.getHeight()));
            /* 二阶贝塞尔曲线 */
        path.quadTo(cx1, cy1, x2, y2);
        final PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);
        final float length = pathMeasure.getLength();
        // Animates arc length rather than a curve parameter, and getPosTan turns each length into
        // a point. This keeps the speed along the curve even.
        ValueAnimator pathanim=ValueAnimator.ofFloat(0, length);
        pathanim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mCurrentPosition = (float) animation.getAnimatedValue();
                float currentPosition[]=new float[2];
                pathMeasure.getPosTan(mCurrentPosition, currentPosition, null);
                image.setX(currentPosition[0]);
                image.setY(currentPosition[1]);
            }
        });
        pathanim.setDuration(duration);
        animators.add(pathanim);

        // The alpha keyframes 255,255,0 run over only half the duration. With duration 2000, the
        // particle stays opaque until 500 ms and is fully transparent by 1000 ms.
        long tdu=(long) (duration/2f);
        ObjectAnimator animator=ObjectAnimator.ofInt(image, "alpha", 255,255,0);
        animator.setDuration(tdu);
        animators.add(animator);

        // The particle pops in from half size, overshoots to 1.2, and settles at 0.8. The yScale
        // animator below matches it so the aspect stays fixed.
        animator=ObjectAnimator.ofFloat(image, "xScale", 0.5f,1,1.2f,0.8f);
        animator.setDuration(duration);
        animators.add(animator);

        animator=ObjectAnimator.ofFloat(image, "yScale", 0.5f,1,1.2f,0.8f);
        animator.setDuration(duration);
        animators.add(animator);

        // The particle spins by up to ±259 degrees over its lifetime.
        float tttt=random.nextInt(2)==0?-random.nextInt(260):random.nextInt(260);
        animator=ObjectAnimator.ofFloat(image, "rotate", 0,tttt);
        animator.setDuration(duration);
        animators.add(animator);

        image.setAnimators(animators);
        animImages.add(image);
    }

    private void setAnim(ValueAnimator animator,long addtime){
        animator.setDuration(addtime);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    @Override
    public void onDraw(Canvas canvas, long pe_time) {
        super.onDraw(canvas, pe_time);
        if(bmptmp==null)return;
        if(paint==null)return;
        Matrix matrix=new Matrix();
        long ptime=pe_time-startTime;
        TouchData tdata=null;
        for(TouchData data:touchDataList){
            if(data.time-startTime>ptime){
                break;
            }else{
                tdata=data;
            }
        }
        if(tdata!=null){
            // The large image is drawn 230 relative units wide. The matrix scales it, then shifts
            // it up-left of the touch, then zooms by the ratio of the real canvas width to
            // canvasWidth.
            int dw=getIValueFromRelative(230);
            float scale=(float) dw/bmptmp.getWidth();
            float zoomscale=canvas.getWidth()/canvasWidth;

            float tx=0,ty=0;

            matrix.postScale(scale,scale);
            tx=getIValueFromRelative(bmptmp.getWidth()/1.2f);
            ty=getIValueFromRelative(bmptmp.getHeight()*1.5f);
            matrix.postTranslate(tdata.x - tx, tdata.y - ty);
            matrix.postScale(zoomscale,zoomscale);

            // In the last 2000 ms, the fade animator is sought to 2000 minus the time left. With
            // 1800 ms left it plays at 200 ms of 500, giving alpha 153. From 1500 ms left onward
            // it clamps to 0.
            if(endTime-pe_time<2000){
                if(showAlphaa!=null){
                    showAlphaa.setCurrentPlayTime(2000-(endTime-pe_time));
                }
            }else{
                paint.setAlpha(255);
            }
            canvas.drawBitmap(bmptmp,matrix,paint);
        }
    }

    @Override
    public void onRelease() {
        // Shared bitmaps are freed only when delCreateObjectRecord returns true. The slots are
        // then nulled, and since bmptmp is recycled, the next constructor reloads it.
        if(delCreateObjectRecord(WitchHWAnimPart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) bmp.recycle();
            }
            for (int i = 0; i < bmps.length; i++) bmps[i] = null;
            if (bmptmp != null && !bmptmp.isRecycled()) bmptmp.recycle();
        }

    }

    @Override
    public int hashCode() {
        return -1546032454;
    }

    @Override
    protected void onTouch(float x, float y,long time) {
        // The first touch always adds one particle. Later touches add one only when more than
        // duration/100 ms has passed since the last add; with duration 2000 that is more than 20
        // ms.
        touchx=x;touchy=y;
        if(isFirst){
            addAnimImage(x, y,time-startTime);
            isFirst=false;
            lastAddTime=time;
        }
        if(Math.abs(time-lastAddTime)>duration/100){
            addAnimImage(x, y,time-startTime);
            lastAddTime=time;
        }
    }
}
