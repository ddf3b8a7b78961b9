/*
 * Spawns rising animated images in response to touches: the first touch adds one, and later
 * touches add one only after at least duration/20 of local time has passed since the last. Each
 * image cycles through four shared frames while it floats from the canvas bottom to above the top
 * and shrinks slightly. Horizontal placement rotates through the four quarters of the canvas. The
 * four bitmaps are static and are loaded or recycled depending on what addCreateObjectRecord and
 * delCreateObjectRecord return.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class GhostFramePart extends AbsTouchAnimPart {

    public GhostFramePart(Context context, long startTime) {
        super(context, startTime);
        // The shared frames load only when addCreateObjectRecord returns true; otherwise this
        // instance reuses the array already filled.
        if(addCreateObjectRecord(GhostFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }
    }
    private static String [] paths = new String[]{"frame/ghost/01.png","frame/ghost/02.png","frame/ghost/03.png","frame/ghost/04.png"};
    /**
     * Static and shared by every instance. onRelease can leave the entries null, and they stay
     * null until a new load fills them.
     */
    private static Bitmap [] bmps = new Bitmap[paths.length];

    private long lastAddTime;
    private int flag =0;
    private boolean isFirst = true;
    @Override
    public void onTouch(float x, float y,long localTime) {
        // The first touch always spawns an image and sets lastAddTime, so the throttle check below
        // sees a zero gap and does not spawn a second image in the same call.
        if(isFirst){
            addAnimImage(0,0,localTime-startTime);
            isFirst = false;
            lastAddTime = localTime;
        }
        // If duration were 4000, a touch spawns only when more than 200 ms of local time separate
        // it from the last spawn. Math.abs also allows a spawn when time has moved backwards by
        // that much.
        if(Math.abs(localTime-lastAddTime)>duration/20) {
            addAnimImage(0,0,localTime-startTime);
            lastAddTime = localTime;
        }
    }
    private void addAnimImage(float x,float y,long delayTime){
        if(bmps==null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> data = new ArrayList<>();
        for(int i=0;i<bmps.length;i++){
            data.add(bmps[i]);
        }
        animImage.setImages(data);
        // Up to 199 ms of random delay staggers the images, and time always equals duration
        // because end is start plus duration.
        long start = delayTime + random.nextInt(200);
        long end = start + duration;
        long time = end - start;
        animImage.setStartTime(start);
        animImage.setEndTime(end);
        int viewWidth =(int)canvasWidth;
        // nextInt needs a positive bound, so getIValueFromRelative(20), and viewWidth/4 below,
        // must be above zero or Random throws.
        int imageWidth =getIValueFromRelative(150)+random.nextInt(getIValueFromRelative(20));
        // flag cycles 0, 1, 2, 3 and places images in the first, third, second and fourth quarters
        // in turn. Subtracting half the width centres each image on a random point inside its
        // quarter.
        if(flag==0){
            animImage.setX(random.nextInt(viewWidth/4)-imageWidth/2);
            flag = 1;
        }else if(flag==1){
            animImage.setX(viewWidth/2+random.nextInt(viewWidth/4)-imageWidth/2);
            flag = 2;
        }else if(flag==2){
            animImage.setX(viewWidth/4+random.nextInt(viewWidth/4)-imageWidth/2);
            flag = 3;
        }else if(flag==3){
            animImage.setX(viewWidth*3/4+random.nextInt(viewWidth/4)-imageWidth/2);
            flag = 0;
        }
        animImage.setShowWidth(imageWidth);

        List<ValueAnimator> valueAnimators = new ArrayList<>();
        // Over the image's lifetime both properties change linearly: the width shrinks by a
        // relative 20, and y moves from canvasHeight up to a relative -300.
        ObjectAnimator scale = ObjectAnimator.ofFloat(animImage,"showWidth",imageWidth,imageWidth-getIValueFromRelative(20));
        setAnim(scale,time);
        valueAnimators.add(scale);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage,"y",canvasHeight,-getIValueFromRelative(300));
        setAnim(objectAnimator,time);
        valueAnimators.add(objectAnimator);

        // Steps the frame index over 400 ms and restarts, independent of the image's lifetime.
        ObjectAnimator bmpIndex = ObjectAnimator.ofInt(animImage,"bmpIndex",0, 4);
        bmpIndex.setDuration(400);
        bmpIndex.setInterpolator(new LinearInterpolator());
        bmpIndex.setRepeatCount(ValueAnimator.INFINITE);
        bmpIndex.setRepeatMode(ValueAnimator.RESTART);
        valueAnimators.add(bmpIndex);
        animImage.setAlpha(255);
        animImage.setAnimators(valueAnimators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator anim,long time){
        anim.setDuration(time);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }
    @Override
    public void onRelease() {
        // The frames are recycled and the entries nulled only when delCreateObjectRecord returns
        // true. The array itself stays allocated, so a later load can refill it.
        if(delCreateObjectRecord(GhostFramePart.class)){
            for(Bitmap bmp:bmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for(int i=0;i<bmps.length;i++){
                bmps[i] = null;
            }
        }
    }

    // constant hash shared by all instances
    @Override
    public int hashCode() {
        return 98331279;
    }
}
