/*
 * Spawns red-tinted hearts that pop and fade in place at the touch point. onTouch adds two images
 * per call, and addAnimImage gives each one of two shared webp bitmaps, a random red tint and a
 * small random offset. Each heart also gets alpha, rotation and x/y scale animators that fit
 * within exactly duration. The hearts never move; they stretch and fade where they appear. The two
 * bitmaps sit in static arrays, loaded and recycled only when the inherited create/delete record
 * calls return true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class TksDayLoveAnimPart extends AbsTouchAnimPart {
    private static String[] paths={
            "touchanim/tks_day_love/02.webp",
            "touchanim/tks_day_love/03.webp"};
    private static Bitmap[] bmps=new Bitmap[paths.length];
    /**
     * Tint palette as six-digit hex RGB strings without a leading #; each two-digit pair is parsed
     * separately below.
     */
    private String[] colors={"FF6A6A","CD3333","FF3030","CD2626","FF0000"};
    public TksDayLoveAnimPart(Context context, long duration) {
        super(context, duration);
        if(addCreateObjectRecord(TksDayLoveAnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    private void addAnimImage(final float x, final float y, long time) {
        if(bmps==null)return;
        AnimImage image=new AnimImage(context);
        List<Bitmap> bitmaps=new ArrayList<>();
        int nn=random.nextInt(bmps.length);
        bitmaps.add(bmps[nn]);
        image.setImages(bitmaps);


        int color=random.nextInt(colors.length);
        // Each channel is a hex pair scaled to 0–1, so FF0000 gives r = 1, g = 0, b = 0.
        float r=Integer.valueOf(colors[color].substring(0,2),16)/255f;
        float g=Integer.valueOf(colors[color].substring(2,4),16)/255f;
        float b=Integer.valueOf(colors[color].substring(4,6),16)/255f;
        image.setRGB(r,g,b);
        // Each heart lives exactly duration, so t below equals duration, and endTime is extended
        // to the latest heart's end.
        long tt=duration+time;
        if(endTime<startTime+tt){
            endTime=startTime+tt;
        }

        long t=tt-time;
        image.setStartTime(time);
        image.setEndTime(tt);
        image.setAlpha(255);
        int showWidth=getIValueFromRelative(60);
        int showHeight=Math.round(showWidth/image.getWhScale());
        // Position is jittered by −24 to +24 px on each axis and the width by 0–9 px, so the two
        // hearts spawned per touch do not overlap exactly.
        image.setX(x-showWidth/2+(random.nextInt(2)==0?-random.nextInt(25):random.nextInt(25)));
        image.setY(y-showHeight/2+(random.nextInt(2)==0?-random.nextInt(25):random.nextInt(25)));
        image.setShowWidth(showWidth+random.nextInt(10));
        List<ValueAnimator> animatorList=new ArrayList<>();

        // Alpha moves through eleven evenly spaced keyframes, dipping, briefly rising back to 205,
        // then fading to 0. It runs for t − 300 ms, so duration must be at least 300 or
        // setDuration gets a negative length.
        ObjectAnimator alphaAnim=ObjectAnimator.ofInt(image,"alpha",255,230,200,180,150,100,205,150,100,30,0);
        alphaAnim.setDuration(t-300);
        alphaAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorList.add(alphaAnim);
        // With one value the animator starts from the current rotation and goes to a random tilt
        // of −29 to +29 degrees. Each run takes 50 ms and one repeat plays it twice, giving a
        // quick wobble.
        ObjectAnimator rotateAnim=ObjectAnimator.ofFloat(image,"rotate",random.nextInt(2)==0?-random.nextInt(30):random.nextInt(30));
        rotateAnim.setDuration(50);
        rotateAnim.setRepeatCount(1);
        rotateAnim.setRepeatMode(ObjectAnimator.RESTART);
        animatorList.add(rotateAnim);
        // Seven keyframes make six equal intervals: the width pulses 1 → 1.6 → 1.1, reaches 2.1
        // halfway through t and holds there. Height follows the same shape from slightly larger
        // values.
        ObjectAnimator xScaleAnim = ObjectAnimator.ofFloat(image, "xScale", 1,1.6f,1.1f,2.1f,2.1f,2.1f,2.1f);
        xScaleAnim.setDuration(t);
        xScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorList.add(xScaleAnim);
        ObjectAnimator yScaleAnim = ObjectAnimator.ofFloat(image, "yScale", 1.1f,1.8f,1.3f,2.3f,2.3f,2.3f,2.3f);
        yScaleAnim.setDuration(t);
        yScaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorList.add(yScaleAnim);


        image.setAnimators(animatorList);

        animImages.add(image);
    }
    /**
     * Gives an animator a fixed length, linear timing and a single run.
     */
    private void setAnim(ObjectAnimator animatior, long dur){
        animatior.setDuration(dur);
        animatior.setInterpolator(new LinearInterpolator());
        animatior.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and cleared only when delCreateObjectRecord returns
        // true.
        if(delCreateObjectRecord(TksDayLoveAnimPart.class)) {
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled())
                    b.recycle();
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long touchTime) {

        long time1=touchTime-startTime;
        // Each spawning call adds two hearts. The first touch adds them here and sets lastAddTime
        // to touchTime, which stops the next check from adding two more in the same call.
        if(isFirst){
            for(int i=0;i<2;i++){
                addAnimImage(x,y,time1);
            }
            isFirst=false;
            lastAddTime=touchTime;
        }
        // Later calls add two more whenever touchTime differs at all from the previous spawn, so
        // distinct timestamps are the only throttle.
        if(Math.abs(touchTime-lastAddTime)>0){
            for(int i=0;i<2;i++){
                addAnimImage(x,y,time1);
            }
            lastAddTime=touchTime;
        }
    }

    @Override
    public int hashCode() {
        return 2144432278;
    }
}
