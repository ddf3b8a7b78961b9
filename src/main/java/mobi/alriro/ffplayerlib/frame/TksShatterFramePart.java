/*
 * Spawns maple sprites and a blurred white dot for a touch-driven frame effect. onTouch seeds
 * eight sprites on its first call, then adds three each time more than duration/35 has passed
 * since the last batch. addAnimImage picks one of four static slots at random, and the slot sets
 * the motion. Slot 0 is thrown sideways and bounces to the bottom within half the duration. Slot
 * 3, the drawn dot, drifts down while fading in and out. The other slots fall, sway and spin. The
 * bitmaps are static and shared; addCreateObjectRecord and delCreateObjectRecord gate loading and
 * recycling.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksShatterFramePart extends AbsTouchAnimPart {

    private long lastAddTime;
    private boolean isFirst=true;
    private static String[] paths = {"frame/02_thanks/maple/01.png",
            "frame/02_thanks/maple/02.png",
            "frame/02_thanks/maple/03.png",
    };
    /**
     * One slot more than there are asset paths; the extra last slot holds the drawn dot.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length+1];
    private static Bitmap bmp;

    public TksShatterFramePart (Context context, long duration) {
        super(context,duration);

        // Runs before the record check, only while the static circle is missing or recycled.
        if(bmp==null||bmp.isRecycled())drawCircle();

        if(!addCreateObjectRecord(TksShatterFramePart.class)){
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
            }

        // Filled only when the record check passes.
        bmps[paths.length]=bmp;
    }

    /**
     * Adds nothing when the dot has not been drawn or the chosen slot is null or recycled, so
     * after onRelease no sprites appear.
     */
    private void addAnimImage(int posX, int posY, long addTime) {
        if(bmps==null||bmp==null)
            return;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmList=new ArrayList<>();
        int index = random.nextInt(bmps.length);
        if(bmps[index]==null||bmps[index].isRecycled())
            return;
        bmList.add(bmps[index]);
        animImage.setImages(bmList);
        // Start is staggered 0 to 999 ms after addTime.
        long as=addTime+random.nextInt(1000);
        Log.i("gogo",String.valueOf(as));
        animImage.setStartTime(as);
        animImage.setEndTime(as+this.duration);
        int w=getIValueFromRelative(1080);


        float setw=getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(10));
        animImage.setShowWidth(setw);
        float setX=random.nextInt(w)-setw/2;
        animImage.setX(setX);

        List<ValueAnimator> animators=new ArrayList<>();
        // Initial tilt of -99 to 99, set directly without relative scaling.
        float rotate=0;
        if(random.nextInt(2)==0){
            rotate=-random.nextInt(100);
        }
        else rotate=random.nextInt(100);
        animImage.setRotate(rotate);

        if(index==0){
            float moveX = setX;
            if (random.nextInt(2) == 0) {
                // Sideways throw of 300 to 549 relative units to a random side.
                moveX = moveX + getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(250));
            } else {
                moveX = moveX - getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(250));
            }

            // Five keyframes over the run: x holds until the 25% point, reaches moveX at 50%, then
            // stays. No interpolator is set, so the Android default accelerate-decelerate timing
            // applies.
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(animImage, "x", new float[]{setX,setX,
                    moveX,moveX,moveX});
            // duration - duration/2 rounds the half up for odd values; for example, 3001 gives
            // 1501.
            oa1.setDuration(this.duration-this.duration/2);
            oa1.setRepeatCount(0);
            animators.add(oa1);

            // Bounces to rest one sprite width above the bottom edge, lowered by 10 relative
            // units.
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight-setw+getIValueFromRelative(10)});
            oa2.setDuration(this.duration-this.duration/2);
            oa2.setInterpolator(new BounceInterpolator());
            oa2.setRepeatCount(0);
            animators.add(oa2);

            // Transparent from the 50% keyframe on, so the sprite has faded as its sideways move
            // finishes and before the bounce settles.
            ObjectAnimator oa3 = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,200, 0, 0, 0});
            oa3.setDuration(this.duration-this.duration/2);
            oa3.setRepeatCount(0);
            animators.add(oa3);


            float rotate2=0;
            if(random.nextInt(2)==0){
                // Final spin of 300 to 459 degrees in either direction, reached at the same 50%
                // keyframe as the sideways move.
                rotate2=random.nextInt(160)+300;
            }
            else rotate2=-300-random.nextInt(160);
            ObjectAnimator oa4 = ObjectAnimator.ofFloat(animImage, "rotate",  new float[]{rotate, rotate,rotate2,rotate2,rotate2,});

            oa4.setDuration(this.duration-this.duration/2);
            oa4.setRepeatCount(0);
            animators.add(oa4);

            // Shrinks to 0.8 or grows to 1.2 by the middle of the run, then holds.
            float s=1.0f;
            if(random.nextInt(2)==0){
                s=0.8f;
            }
            else s=1.2f;
            ObjectAnimator oa5 = ObjectAnimator.ofFloat(animImage, "xScale",  new float[]{1.0f, s,s});
            oa5.setDuration(this.duration-this.duration/2);
            oa5.setRepeatCount(0);
            animators.add(oa5);

            ObjectAnimator oa6 = ObjectAnimator.ofFloat(animImage, "yScale",  new float[]{1.0f, s,s});
            oa6.setDuration(this.duration-this.duration/2);
            oa6.setRepeatCount(0);
            animators.add(oa6);
        }

        else if(index==3){
            // Starts 0 to 67 pixels from the top rather than above the canvas, and appears by
            // fading in from zero alpha.
            ObjectAnimator oa = ObjectAnimator.ofFloat(animImage, "y", new float[]{random.nextInt(68), canvasHeight});
            oa.setDuration(this.duration);
            oa.setInterpolator(new LinearInterpolator());
            oa.setRepeatCount(0);
            animators.add(oa);

            // Rises to 200 and peaks at 255 at the 60% keyframe, then reaches 0 at the end, under
            // default accelerate-decelerate timing.
            ObjectAnimator alphaOa = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 200, 200,
                    255, 200, 0});
            alphaOa.setDuration(this.duration);
            alphaOa.setRepeatCount(0);
            animators.add(alphaOa);
        }

        else {
            // Slots 1 and 2 make a plain fall, opaque until the last fifth of the fraction, with
            // sway and spin.
            ObjectAnimator oa = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight});
            oa.setDuration(this.duration);
            animators.add(oa);

            ObjectAnimator alphaOa = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255,255, 255, 0});
            setAnim(alphaOa,this.duration);
            // Set after setAnim so it replaces the linear timing.
            alphaOa.setInterpolator(new DecelerateInterpolator());
            alphaOa.setRepeatCount(0);
            animators.add(alphaOa);

            float moveX=setX;
            if(random.nextInt(2)==0)
                moveX+=-getIValueFromRelative(random.nextInt(80));
            else moveX+=getIValueFromRelative(random.nextInt(80));
            ObjectAnimator xOa = ObjectAnimator.ofFloat(animImage, "x", new float[]{moveX});
            setAnim(xOa,this.duration);
            // Three sine cycles across the fall, ending at the start x.
            xOa.setInterpolator(new CycleInterpolator(3));
            animators.add(xOa);

            float moveRotate=0;
            if(random.nextInt(2)==0){
                moveRotate=-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300));
            }
            else moveRotate=getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300));
            ObjectAnimator rotateOa = ObjectAnimator.ofFloat(animImage,"rotate",new float[]{moveRotate});
            rotateOa.setDuration(this.duration);
            animators.add(rotateOa);
        }


        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private void setAnim(ObjectAnimator oa,long du){
        oa.setDuration(du);
        oa.setInterpolator(new LinearInterpolator());
        oa.setRepeatCount(0);
    }

    /**
     * Draws a white dot of radius 15, centred at (40, 40), on a 70×70 bitmap, with a 1-pixel
     * normal blur softening its edge.
     */
    public void drawCircle() {
        bmp = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle( 40, 40, 15, paint);
    }

    @Override
    public void onRelease() {
        if(!delCreateObjectRecord(TksShatterFramePart.class)){
            return;
        }
        for (Bitmap bitmap : bmps) {
            if(bitmap!=null&&!bitmap.isRecycled())
                bitmap.recycle();
        }

        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }

        // When slot 3 held this same bitmap, the loop above already recycled it. This branch is
        // then skipped and the field stays set but recycled, and the constructor's isRecycled
        // check draws a new dot.
        if(bmp!=null&&!bmp.isRecycled()){
            bmp.recycle();
            bmp=null;
        }
    }

    @Override
    protected void onTouch(float range, float x, long time) {
        // The first call seeds eight sprites and starts the spacing clock.
        if(isFirst){
            for (int i = 0; i < 8; i++) {
                addAnimImage(0,0,time-startTime);
            }
            isFirst=false;
            lastAddTime=time;
        }

        // Later batches of three come when time is more than duration/35 from the last batch, in
        // either direction. For a duration of 4000 that means a gap of at least 115 ms.
        if(Math.abs(time-lastAddTime)>duration/35){

            for (int i = 0; i < 3; i++) {
                addAnimImage(0,0, time-startTime);
            }
            lastAddTime=time;

        }
    }


    /**
     * Class-wide constant that ignores instance fields.
     */
    @Override
    public int hashCode() {
        return -933053949;
    }
}
