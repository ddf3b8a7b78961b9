/*
 * Touch-driven animation that spawns right-to-left scrolling images over the frame. The first
 * touch adds an image at once, and later touches add one whenever more than duration/20 has passed
 * since the last addition. Each image takes a random bitmap from a set shared by all instances, a
 * width chosen by bitmap index and a vertical band cycled by flag. Its animators slightly shrink
 * the width and slide it from the right edge to off the left. The shared bitmaps are loaded in the
 * constructor only when addCreateObjectRecord returns true, and recycled only when
 * delCreateObjectRecord returns true.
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

public class BarrageFramePart extends AbsTouchAnimPart {
    private static String[] paths = {"frame/02_thanks/barrage/01.png",
            "frame/02_thanks/barrage/02.png", "frame/02_thanks/barrage/03.png",
            "frame/02_thanks/barrage/04.png", "frame/02_thanks/barrage/05.png",
            "frame/02_thanks/barrage/06.png", "frame/02_thanks/barrage/07.png",
            "frame/02_thanks/barrage/08.png", "frame/02_thanks/barrage/09.png",
            "frame/02_thanks/barrage/10.png", "frame/02_thanks/barrage/11.png"};
    /**
     * One slot per path, shared by every instance of this class.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];


    private long lastAddTime;
    private int flag = 0;
    private boolean isFirst = true;

    public BarrageFramePart(Context context, long startTime) {
        super(context, startTime);
        if (addCreateObjectRecord(BarrageFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long curTime) {
        // On the first touch, lastAddTime equals curTime afterwards, so the interval check below
        // does not add a second image in the same call.
        if (isFirst) {
            addAnimImage(0,0,curTime-startTime);
            isFirst = false;
            lastAddTime = curTime;
        }
        // The absolute difference means a jump backwards in time also counts. With a duration of
        // 4000, a new image needs a gap of more than 200.
        if (Math.abs(curTime-lastAddTime)>duration/20) {
            addAnimImage(0, 0, curTime - startTime);
            lastAddTime = curTime;
        }
    }

    /**
     * The x and y arguments are not used, and curTime is measured from the part's start time.
     */
    private void addAnimImage(float x,float y,long curTime){
        if (bmps == null) return;
        AnimImage image = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        int index = random.nextInt(bmps.length);
        list.add(bmps[index]);
        image.setImages(list);
        long start = curTime + random.nextInt(150);
        // nextInt(100) - 200 lies in -200..-99, so the lifetime d is duration + 101 to duration +
        // 200.
        long end = start + duration - (random.nextInt(100) - 200);
        long d = end - start;
        image.setStartTime(start);
        image.setEndTime(end);

        int height = (int) canvasHeight;
        // Clamping to 20 keeps height / 6 at 3 or more, so the nextInt bounds below stay positive.
        height = height < 20 ? 20 : height;

        int width;
        // Widths are relative units per bitmap index, and indices with no entry of their own, such
        // as 1, 4, 5 and 6, use 285.
        if (index==0){
            width = getIValueFromRelative(233);
        }else if(index==2){
            width = getIValueFromRelative(348);
        }else if(index==3){
            width = getIValueFromRelative(320);
        }else if(index==7){
            width = getIValueFromRelative(411);
        }else if(index==8){
            width = getIValueFromRelative(76);
        }else if(index==9){
            width = getIValueFromRelative(95);
        }else if(index==10){
            width = getIValueFromRelative(82);
        }else{
            width = getIValueFromRelative(285);
        }

        // The display height of this image, used only to lift the lowest band.
        int height2 = Math.round(width / image.getWhScale());

        // flag steps through bands starting at 0, 1/2, 1/6, 2/3, 1/3 and 5/6 of the height, each
        // with up to height/6 of random offset. The last band is raised by the image height so the
        // image sits higher on the canvas.
        if(flag==0){
            image.setY(random.nextInt(height / 6));
            flag=1;
        }else if(flag==1){
            image.setY(height / 2 + random.nextInt(height / 6));
            flag=2;
        }else if(flag==2){
            image.setY(height / 6 + random.nextInt(height / 6));
            flag=3;
        }else if(flag==3){
            image.setY(height * 2 / 3 + random.nextInt(height / 6));
            flag=4;
        }else if(flag==4){
            image.setY(height / 3 + random.nextInt(height / 6));
            flag=5;
        }else if(flag==5){
            image.setY(height * 5 / 6  + random.nextInt(height / 6)-height2);
            flag=0;
        }
        image.setShowWidth(width);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator a = ObjectAnimator.ofFloat(image, "showWidth", width, width-getIValueFromRelative(20));
        setAnim(a, d);
        animators.add(a);

        // x moves from the right canvas edge to -300 relative units over the whole lifetime, so
        // the image leaves past the left side.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(image, "x", canvasWidth, -getIValueFromRelative(300));
        setAnim(a1, d);
        animators.add(a1);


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
        // Recycles and clears the shared slots only when delCreateObjectRecord reports it.
        if (delCreateObjectRecord(BarrageFramePart.class)) {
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
        return -333150752;
    }

}
