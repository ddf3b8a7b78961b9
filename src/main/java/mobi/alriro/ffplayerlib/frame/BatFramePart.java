/*
 * Touch-driven animation that spawns flapping bat images rising up the frame. The first touch adds
 * an image at once, and later touches add one whenever more than duration/20 has passed since the
 * last addition. Each image holds both shared bitmaps and gets a size with a small random extra
 * and a horizontal quarter cycled by flag. Its animators shrink the size, move it from the bottom
 * edge to above the top and loop the frame index. The shared bitmaps are loaded only when
 * addCreateObjectRecord returns true and recycled only when delCreateObjectRecord returns true.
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

public class BatFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/bat/bat_01.png",
            "frame/bat/bat_02.png"};
    /**
     * One slot per frame of the flapping animation, shared by all instances.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];


    private long lastAddTime;
    private int flag = 0;
    private boolean isFirst = true;

    public BatFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(BatFramePart.class)) {
            for (int i =0;i<paths.length;i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }

    }

    @Override
    public void onTouch(float x, float y, long curTime) {
        if (isFirst) {
            addAnimImage(0,0,curTime-startTime);
            isFirst = false;
            lastAddTime = curTime;
        }
        if (Math.abs(curTime-lastAddTime)>duration/20) {
            addAnimImage(0, 0, curTime - startTime);
            lastAddTime = curTime;
        }
    }

    private void addAnimImage(float x,float y,long curTime){
        if (bmps == null) return;
        AnimImage image = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        for (int i = 0; i < bmps.length; i++) {
            list.add(bmps[i]);
        }
        image.setImages(list);
        // Start is delayed by 0 to 199, and the lifetime is exactly duration.
        long start = curTime + random.nextInt(200);
        long end = start + duration;
        long d = end - start;
        image.setStartTime(start);
        image.setEndTime(end);


        int width = (int) canvasWidth;

        // Here height is only the random range for the size. y1 is the shown width: 150 relative
        // units plus 0 up to that range.
        int height = getIValueFromRelative(20);

        int y1 = getIValueFromRelative(150) + random.nextInt(height);

        // flag steps through quarters starting at 0, 1/2, 1/4 and 3/4 of the width, each shifted
        // left by half the image width. width / 4 has to be positive, so the canvas has to be at
        // least 4 pixels wide for nextInt.
        if(flag==0){
            image.setX(random.nextInt(width / 4)-y1/2);
            flag=1;
        }else if(flag==1){
            image.setX(width / 2 + random.nextInt(width / 4)-y1/2);
            flag=2;
        }else if(flag==2){
            image.setX(width / 4 + random.nextInt(width / 4)-y1/2);
            flag=3;
        }else if(flag==3){
            image.setX(width * 3 / 4  + random.nextInt(width / 4)-y1/2);
            flag=0;
        }

        image.setShowWidth(y1);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator a = ObjectAnimator.ofFloat(image, "showWidth", y1, y1-getIValueFromRelative(20));
        setAnim(a, d);
        animators.add(a);

        // y moves from the bottom canvas edge to -300 relative units, so the bat leaves past the
        // top.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(image, "y", canvasHeight, -getIValueFromRelative(300));
        setAnim(a1, d);
        animators.add(a1);

        // Animates bmpIndex from 0 to 2 every 400 ms, restarting with no end (repeat count -1),
        // which gives the flapping loop.
        ObjectAnimator a2 = ObjectAnimator.ofInt(image, "bmpIndex", 0, 2);
        a2.setDuration(400);
        a2.setInterpolator(new LinearInterpolator());
        a2.setRepeatCount(-1);
        a2.setRepeatMode(ObjectAnimator.RESTART);
        animators.add(a2);

        image.setAlpha(255);
        image.setAnimators(animators);
        animImages.add(image);
    }


    private void setAnim(ObjectAnimator a, long duration) {
        a.setDuration(duration);
        a.setInterpolator(new LinearInterpolator());
        a.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(BatFramePart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }


    @Override
    public int hashCode() {
        // A fixed value, so every instance has the same hash.
        return 97301;
    }

}
