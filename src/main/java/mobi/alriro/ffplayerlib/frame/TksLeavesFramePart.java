/*
 * Spawns falling leaf sprites and small tinted dots for a touch-driven frame effect built on
 * AbsTouchAnimPart. onTouch adds a first batch on its first call, then a smaller batch each time
 * more than duration/20 has passed since the last one. Each batch calls addAnimImage for leaf
 * bitmaps and addAnimImage1 for the drawn circle; both build an AnimImage with its own
 * ObjectAnimators and append it to the inherited animImages list. The bitmaps are static and
 * shared by every instance: assets load only when addCreateObjectRecord returns true, and
 * onRelease recycles them only when delCreateObjectRecord returns true.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksLeavesFramePart extends AbsTouchAnimPart {

    /**
     * Raw time passed to onTouch at the most recent batch; the spacing between batches is measured
     * against it.
     */
    private long lastAddTime;
    /**
     * True until the first onTouch call, which adds the larger opening batch.
     */
    private boolean isFirst=true;
    private static String[] paths = {"frame/01_thanks/fall/01.png",
            "frame/01_thanks/fall/02.png",
            "frame/01_thanks/fall/03.png",
    };
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Tint choices for the dot, each six hex digits that addAnimImage1 splits into RGB pairs.
     */
    private String[] colors = {"F2BE00","BA9843",};
    /**
     * Shared white dot, drawn in code rather than loaded from assets.
     */
    private static Bitmap bmp;

    public TksLeavesFramePart (Context context, long duration) {
        super(context,duration);

        // Runs before the record check, only while the shared circle is missing or recycled.
        if(bmp==null||bmp.isRecycled())drawCircle();

        // Assets load only when addCreateObjectRecord returns true; otherwise the static array
        // keeps whatever it already holds.
        if(!addCreateObjectRecord(TksLeavesFramePart.class)){
            return;
        }

        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    /**
     * Builds one leaf sprite. posX and posY are not read, because the position comes from the
     * random draws below. Adds nothing if the chosen slot is null or recycled.
     */
    private void addAnimImage(int posX, int posY, long addTime) {
        if(bmps==null)
            return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmList=new ArrayList<>();
        int index = random.nextInt(bmps.length);
        if(bmps[index]==null||bmps[index].isRecycled())
            return;
        bmList.add(bmps[index]);
        animImage.setImages(bmList);
        // Staggers sprites in the same batch by 0 to 299 ms so they do not all appear at once.
        long beginTime=addTime+random.nextInt(300);
        animImage.setStartTime(beginTime);
        animImage.setEndTime(beginTime+duration);
        int w=getIValueFromRelative(1080);

        // Width is 55 plus 0 to 9 relative units, scaled through getIValueFromRelative.
        float setw=getIValueFromRelative(55)+getIValueFromRelative(random.nextInt(10));
        animImage.setShowWidth(setw);
        // Picks a point across the scaled 1080 width and shifts left by half the width, so that
        // point becomes the sprite's centre.
        float setX=random.nextInt(w)-setw/2;
        animImage.setX(setX);

        List<ValueAnimator> animators=new ArrayList<>();
        ObjectAnimator oa = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight});
        oa.setDuration(duration);
        animators.add(oa);


        // Six evenly spaced keyframes keep full opacity until the last fifth of the animated
        // fraction.
        ObjectAnimator alphaOa = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255, 255, 255,255, 255, 0});
        setAnim(alphaOa,duration);
        // Set after setAnim so it replaces setAnim's linear timing. With deceleration the 0.8
        // fraction arrives at about 55% of the duration (1-(1-t)^2 = 0.8 gives t ≈ 0.553), so the
        // fade begins near mid-flight.
        alphaOa.setInterpolator(new DecelerateInterpolator());
        alphaOa.setRepeatCount(0);
        animators.add(alphaOa);


        float rotate=0;
        if(random.nextInt(2)==0){
            // Spin amount is 50 to 349 relative units, with a random sign.
            rotate=-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300));
        }
        else rotate=getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300));
        // With a single value, ObjectAnimator takes the start from the target's current rotate
        // property and animates to this value.
        ObjectAnimator rotateOa = ObjectAnimator.ofFloat(animImage,"rotate",new float[]{rotate});
        rotateOa.setDuration(duration);
        animators.add(rotateOa);


        // Only these slots get the pulsing scale; the other slots sway sideways instead.
        if(index==2||index==3){
            // Seven linear keyframes alternate between 1.0 and 1.1, giving three swells that end
            // at normal size.
            ObjectAnimator xScaleOa = ObjectAnimator.ofFloat(animImage, "xScale",  new float[]{1.0f, 1.1f,1.0f, 1.1f, 1.0f, 1.1f,1.0f});
            setAnim(xScaleOa,duration);
            xScaleOa.setInterpolator(new LinearInterpolator());
            animators.add(xScaleOa);

            ObjectAnimator yScaleOa = ObjectAnimator.ofFloat(animImage, "yScale",  new float[]{1.0f, 1.1f,1.0f, 1.1f, 1.0f, 1.1f,1.0f});
            setAnim(yScaleOa,duration);
            yScaleOa.setInterpolator(new LinearInterpolator());
            animators.add(yScaleOa);


        }
        else {
            // The sway target lies up to 79 relative units left or right of the start position.
            float moveX=setX;
            if(random.nextInt(2)==0)
                moveX+=-getIValueFromRelative(random.nextInt(80));
            else moveX+=getIValueFromRelative(random.nextInt(80));
            ObjectAnimator xOa = ObjectAnimator.ofFloat(animImage, "x", new float[]{moveX});
            setAnim(xOa,duration);
            // CycleInterpolator(2) maps the fraction to sin(4πt), so x swings to both sides of its
            // start twice and ends back there.
            xOa.setInterpolator(new CycleInterpolator(2));
            animators.add(xOa);
        }


        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Builds one tinted dot from the shared circle. It uses the same fall, fade and spin as the
     * leaves, but it is smaller (35 to 44 relative units) and always pulses in scale.
     */
    private void addAnimImage1(int posX, int posY, long addTime) {
        if(bmp==null)
            return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmList=new ArrayList<>();
        bmList.add(bmp);
        animImage.setImages(bmList);
        long beginTime=addTime+random.nextInt(300);
        animImage.setStartTime(beginTime);
        animImage.setEndTime(beginTime+duration);

        int index = random.nextInt(colors.length);
        // Each pair of hex digits becomes a 0 to 1 channel; for example, "F2BE00" gives 242/255 ≈
        // 0.95, 190/255 ≈ 0.75 and 0.
        animImage.setRGB(Integer.valueOf(colors[index].substring(0,2),16)/255f,
                Integer.valueOf(colors[index].substring(2,4),16)/255f,
                Integer.valueOf(colors[index].substring(4,6),16)/255f);

        int w=getIValueFromRelative(1080);

        float setw=getIValueFromRelative(35)+getIValueFromRelative(random.nextInt(10));
        animImage.setShowWidth(setw);


        float setX=random.nextInt(w)-setw/2;
        animImage.setX(setX);

        List<ValueAnimator> animators=new ArrayList<>();

        ObjectAnimator oa = ObjectAnimator.ofFloat(animImage, "y", new float[]{-100, canvasHeight});
        oa.setDuration(duration);
        animators.add(oa);

        ObjectAnimator alphaOa = ObjectAnimator.ofInt(animImage, "alpha", new int[]{255,255,255,255, 255, 0});
        setAnim(alphaOa,duration);
        alphaOa.setInterpolator(new DecelerateInterpolator());
        alphaOa.setRepeatCount(0);
        animators.add(alphaOa);

        float rotate=0;
        if(random.nextInt(2)==0){
            rotate=-getIValueFromRelative(50)-getIValueFromRelative(random.nextInt(300));
        }
        else rotate=getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(300));
        ObjectAnimator rotateOa = ObjectAnimator.ofFloat(animImage,"rotate",new float[]{rotate});
        rotateOa.setDuration(duration);
        animators.add(rotateOa);

        ObjectAnimator xScaleOa = ObjectAnimator.ofFloat(animImage, "xScale",  new float[]{1.0f, 1.1f,1.0f, 1.1f, 1.0f, 1.1f,1.0f});
        setAnim(xScaleOa,duration);
        xScaleOa.setInterpolator(new LinearInterpolator());
        animators.add(xScaleOa);

        ObjectAnimator yScaleOa = ObjectAnimator.ofFloat(animImage, "yScale",  new float[]{1.0f, 1.1f,1.0f, 1.1f, 1.0f, 1.1f,1.0f});
        setAnim(yScaleOa,duration);
        yScaleOa.setInterpolator(new LinearInterpolator());
        animators.add(yScaleOa);


        animImage.setAlpha(255);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Shared defaults: the given duration, linear timing and a single run.
     */
    private void setAnim(ObjectAnimator oa,long du){
        oa.setDuration(du);
        oa.setInterpolator(new LinearInterpolator());
        oa.setRepeatCount(0);
    }

    /**
     * Paints an anti-aliased white dot of radius 15, centred at (40, 40), on a 70×70 transparent
     * bitmap and stores it in the static field.
     */
    public void drawCircle() {
        bmp = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        canvas.drawCircle(40, 40, 15, paint);
    }

    @Override
    public void onRelease() {
        // Shared bitmaps are recycled only when delCreateObjectRecord returns true; otherwise this
        // call leaves them untouched.
        if(!delCreateObjectRecord(TksLeavesFramePart.class)){
            return;
        }
        for (Bitmap bitmap : bmps) {
            if(bitmap!=null&&!bitmap.isRecycled())
                bitmap.recycle();
        }

        for (int i = 0; i < bmps.length; i++) {
            // Null slots make addAnimImage return early, so no leaves appear until a constructor
            // reloads them.
            bmps[i] = null;
        }

        if(bmp!=null&&!bmp.isRecycled()){
            bmp.recycle();
            bmp=null;
        }
    }

    @Override
    protected void onTouch(float range, float x, long time) {
        // The first call seeds six leaves and one dot, timed relative to startTime, and starts the
        // spacing clock.
        if(isFirst){
            for (int i = 0; i < 6; i++) {
                addAnimImage(0,0, time-startTime);
            }
            addAnimImage1(0,0,time-startTime);
            isFirst=false;
            lastAddTime=time;
        }

        // Later batches of two leaves and one dot come once time moves more than duration/20 from
        // the last batch, in either direction. For a duration of 4000, duration/20 is 200, so a
        // gap of at least 201 ms is needed.
        if(Math.abs(time-lastAddTime)>duration/20){

            for (int i = 0; i < 2; i++) {
                addAnimImage(0,0, time-startTime);
            }
            addAnimImage1(0,0, time-startTime);
            lastAddTime=time;

        }
    }


    /**
     * Class-wide constant that ignores instance fields, so every instance hashes alike.
     */
    @Override
    public int hashCode() {
        return 1404496232;
    }
}
