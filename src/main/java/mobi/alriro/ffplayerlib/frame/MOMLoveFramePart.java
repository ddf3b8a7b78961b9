/*
 * Spawns timed, animated images (hearts, clouds, balloons and four "love" images) into the
 * inherited animImages list as touch times arrive through onTouch. The bitmaps sit in static
 * arrays that all instances share. They are loaded in the constructor only when
 * addCreateObjectRecord returns true and recycled in onRelease only when delCreateObjectRecord
 * returns true. Each add method builds one AnimImage: it picks a bitmap, start and end times, a
 * width, a position from a rotating slot counter, and a list of animators, then pushes the image
 * onto the front of the list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;
import mobi.alriro.ffplayerlib.touchsticker.LinearPlayAnimator;

public class MOMLoveFramePart extends AbsTouchAnimPart {

    /**
     * Asset paths read through getImageFromAssets; each array's length sets the size of the
     * matching static bitmap array below.
     */
    private static String[] balloonPaths=new String[]{
            "frame/mom_love/05.webp",
            "frame/mom_love/06.webp",
            "frame/mom_love/07.webp",
    };

    private static String[] cloudPaths=new String[]{
            "frame/mom_love/08.png",
            "frame/mom_love/09.png",
    };

    private static String[] heartPaths=new String[]{
            "frame/mom_love/10.png",
            "frame/mom_love/11.webp",
    };

    private static String[] lovePaths =new String[]{
            "frame/mom_love/01.webp",
            "frame/mom_love/02.webp",
            "frame/mom_love/03.webp",
            "frame/mom_love/04.webp",
    };

    /**
     * Static, so every instance reads the same bitmaps. Entries are filled by the constructor and
     * set back to null by onRelease, but the arrays themselves stay allocated.
     */
    private static Bitmap[] loveBmps = new Bitmap[lovePaths.length];
    private static Bitmap[] balloonBmps = new Bitmap[balloonPaths.length];
    private static Bitmap[] cloudBmps = new Bitmap[cloudPaths.length];
    private static Bitmap[] heartBmps = new Bitmap[heartPaths.length];

    /**
     * Slot counters that cycle 0 to 3 and advance on each add call. As written, cloudFlag picks
     * the horizontal slot of balloons and balloonFlag the vertical slot of clouds.
     */
    private int loveFlag =0;
    private int balloonFlag=0;
    private int cloudFlag=0;
    private int heartFlag=0;

    /**
     * lastAddTime marks the last periodic heart and balloon spawn, lastAddTime2 the last cloud
     * spawn, both in onTouch's time units.
     */
    private long lastAddTime;
    private long lastAddTime2;


    public MOMLoveFramePart(Context context, long duration) {
        super(context, duration);
        // A LinkedList is required because every add method inserts only through
        // LinkedList.addFirst.
        animImages= new LinkedList<AnimImage>();
        // The bitmaps are decoded only when the base class's record call returns true; otherwise
        // this instance uses whatever the static arrays already hold.
        if(addCreateObjectRecord(MOMLoveFramePart.class)){
            for (int i=0;i<heartPaths.length;i++){
                heartBmps[i] = getImageFromAssets(heartPaths[i]);
            }
            for(int i=0;i<lovePaths.length;i++)
            {
                loveBmps[i]=getImageFromAssets(lovePaths[i]);
            }
            for(int i=0;i<balloonPaths.length;i++)
            {
                balloonBmps[i]=getImageFromAssets(balloonPaths[i]);
            }
            for(int i=0;i<cloudPaths.length;i++)
            {
                cloudBmps[i]=getImageFromAssets(cloudPaths[i]);
            }
        }
    }

    /**
     * Places a love image that never expires by time (end is Long.MAX_VALUE). loveBmps[loveFlag]
     * is read before the flag advances, so image i always lands in slot i.
     */
    private void addLoveAnimImage(float x, float y, long startTime){
        if(loveBmps==null){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmps=new ArrayList<>();
        bmps.add(loveBmps[loveFlag]);
        animImage.setImages(bmps);
        // Random delay in [0, duration/4): with duration 4000 that is 0 to 999. A duration under 4
        // makes the bound 0, and nextInt then throws IllegalArgumentException.
        startTime+= random.nextInt((int) duration / 4);

        animImage.setStartTime(startTime);
        long endTime = Long.MAX_VALUE;
        animImage.setEndTime(endTime);

        // The floor of 20 keeps the quarter widths used with nextInt in the balloon and heart
        // methods at 5 or more.
        int maxW=(int)canvasWidth;
        if(maxW<20){
            maxW=20;
        }
        int w = getIValueFromRelative(110);
        animImage.setShowWidth(w);

        // Slots center the image in each quarter of the width. With maxW 1080 the centers are 135,
        // 405, 675 and 945, and x is center minus w/2. The y offsets stagger the four images
        // around mid-height.
        if(loveFlag==0){
            x=maxW/8-w/2;
            y=canvasHeight/2-w/2-getIValueFromRelative(60);
            loveFlag=1;
        } else if(loveFlag ==1){
            x=maxW/4+maxW/8-w/2;
            y=canvasHeight/2-w/2+getIValueFromRelative(60);
            loveFlag=2;
        } else if(loveFlag ==2){
            x=maxW/2+maxW/8-w/2;
            y=canvasHeight/2-w/2-getIValueFromRelative(70);;
            loveFlag=3;
        }else if(loveFlag ==3){
            x=maxW*3/4+maxW/8-w/2;
            y=canvasHeight/2-w/2;
            loveFlag=0;
        }

        animImage.setX(x);
        animImage.setY(y);

        // Scale pulses 1.0 to 1.2 and back each second, forever, while alpha fades in once over
        // 300 ms.
        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animImage, "xScale", 1.0f, 1.2f);
        objectAnimator1.setDuration(1000);
        objectAnimator1.setInterpolator(new LinearInterpolator());
        objectAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(objectAnimator1);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animImage, "yScale", 1.0f, 1.2f);
        objectAnimator2.setDuration(1000);
        objectAnimator2.setInterpolator(new LinearInterpolator());
        objectAnimator2.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(objectAnimator2);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        setAnim(objectAnimator3, 300);
        animators.add(objectAnimator3);



        // Starting at alpha 0 hides the image until its fade-in animator drives the alpha.
        animImage.setAlpha(0);
        animImage.setAnimators(animators);
        if (animImages instanceof LinkedList){
            ((LinkedList<AnimImage>)animImages).addFirst(animImage);
        }
    }

    /**
     * A balloon lives for one duration after its delayed start and rises by half the canvas height
     * over that time.
     */
    private void addBalloonAnimImage(float x, float y, long startTime){
        if(balloonBmps==null){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmps=new ArrayList<>();
        bmps.add(balloonBmps[random.nextInt(balloonBmps.length)]);
        animImage.setImages(bmps);
        startTime+= random.nextInt((int) duration / 4);

        animImage.setStartTime(startTime);
        long endTime = (long) startTime + (int) duration ;
        animImage.setEndTime(endTime);

        int maxW=(int)canvasWidth;
        if(maxW<20){
            maxW=20;
        }
        int w = getIValueFromRelative(50 + random.nextInt(20));
        animImage.setShowWidth(w);

        // The slot order is the first, third, second and fourth quarter of the width, with a
        // random offset inside the quarter, centered by subtracting w/2.
        if(cloudFlag==0){
            x=random.nextInt(maxW/4) - w/2;
            cloudFlag=1;
        } else if(cloudFlag ==1){
            x=maxW/2+random.nextInt(maxW/4)-w/2;
            cloudFlag=2;
        } else if(cloudFlag ==2){
            x=maxW/4+random.nextInt(maxW/4)-w/2;
            cloudFlag=3;
        } else if(cloudFlag ==3){
            x=3*maxW/4+random.nextInt(maxW/4)-w/2;
            cloudFlag=0;
        }
        // Random start in the top three quarters, shifted up by w; canvasHeight must be at least 2
        // so the nextInt bound is positive.
        y=random.nextInt((int) (3*canvasHeight/4)) - w;
        animImage.setX(x);
        animImage.setY(y);

        List<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animImage, "y", y, y - canvasHeight/2);
        setAnim(objectAnimator1, (int) duration);
        animators.add(objectAnimator1);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        setAnim(objectAnimator2, 300);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", 255, 255);
        // The hold lasts duration minus both 300 ms fades, so the three chained phases sum to
        // duration (3000 gives 300 + 2400 + 300).
        setAnim(objectAnimator3, (int) duration-300*2);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        setAnim(objectAnimator4, 300);
        animators.add(new LinearPlayAnimator(objectAnimator2, objectAnimator3, objectAnimator4));

        animImage.setAlpha(0);
        animImage.setAnimators(animators);
        if (animImages instanceof LinkedList){
            ((LinkedList<AnimImage>)animImages).addFirst(animImage);
        }
    }

    /**
     * A cloud lives for two durations. It drifts left by a relative 1080, shrinks its width by a
     * relative 20, and fades to a random alpha.
     */
    private void addCloudAnimImage(float x, float y, long startTime){
        if(cloudBmps==null){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmps=new ArrayList<>();
        bmps.add(cloudBmps[random.nextInt(cloudBmps.length)]);
        animImage.setImages(bmps);
        startTime+= random.nextInt((int) duration / 4);

        animImage.setStartTime(startTime);
        long endTime = (long) startTime + (int) (duration * 2);
        animImage.setEndTime(endTime);

        // Slots split the top half of the canvas into quarters; the floor of 20 keeps maxH/4 at 5
        // or more.
        int maxH= (int) canvasHeight/2;
        if(maxH<20){
            maxH=20;
        }
        int w = getIValueFromRelative(150+random.nextInt(10));
        animImage.setShowWidth(w);

        if(balloonFlag==0){
            y=random.nextInt(maxH/4) - w/2;
            balloonFlag=1;
        } else if(balloonFlag ==1){
            y=maxH/2+random.nextInt(maxH/4)-w/2;
            balloonFlag=2;
        } else if(balloonFlag ==2){
            y=maxH/4+random.nextInt(maxH/4)-w/2;
            balloonFlag=3;
        }else if(balloonFlag ==3){
            y=3*maxH/4+random.nextInt(maxH/4)-w/2;
            balloonFlag=0;
        }
        animImage.setY(y);

        // x is never set directly; the x animator supplies it from a start between canvasWidth/2 +
        // w and canvasWidth + w - 1.
        float startX=canvasWidth/2+random.nextInt((int)(canvasWidth/2))+w;
        float endX=startX-getIValueFromRelative(1080);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator0 = ObjectAnimator.ofFloat(animImage, "showWidth", w, w - getIValueFromRelative(20));
        // This spans endTime minus startTime, which is 2 * duration, so width and position finish
        // exactly when the cloud expires.
        setAnim(objectAnimator0, endTime-startTime);
        animators.add(objectAnimator0);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animImage, "x", startX, endX);
        setAnim(objectAnimator1, endTime-startTime);
        animators.add(objectAnimator1);

        // nextInt(230) + 30 gives a target alpha from 30 to 259.
        int alphaInt=random.nextInt(230)+30;

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha", 0, alphaInt);
        setAnim(objectAnimator2, 300);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(animImage, "alpha", alphaInt, alphaInt);
        // The hold is 2 * duration minus the two 300 ms fades, matching the cloud's lifetime.
        setAnim(objectAnimator3, (int) (duration * 2)-300*2);

        ObjectAnimator objectAnimator4 = ObjectAnimator.ofInt(animImage, "alpha", alphaInt, 0);
        setAnim(objectAnimator4, 300);
        animators.add(new LinearPlayAnimator(objectAnimator2, objectAnimator3, objectAnimator4));

        animImage.setAlpha(0);
        animImage.setAnimators(animators);
        if (animImages instanceof LinkedList){
            ((LinkedList<AnimImage>)animImages).addFirst(animImage);
        }
    }

    /**
     * A heart starts w below a random point in the bottom fifth and rises a relative 500 over one
     * duration while its alpha falls linearly from 255 to 0.
     */
    private void addHeartnAnimImage(float x, float y, long startTime){
        if(balloonBmps==null){
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmps=new ArrayList<>();
        bmps.add(heartBmps[random.nextInt(heartBmps.length)]);
        animImage.setImages(bmps);
        startTime+= random.nextInt((int) duration / 4);

        animImage.setStartTime(startTime);
        long endTime = (long) startTime +(long)(int) duration ;
        animImage.setEndTime(endTime);

        int maxW=(int)canvasWidth;
        if(maxW<20){
            maxW=20;
        }
        int w = getIValueFromRelative(30 + random.nextInt(10));
        animImage.setShowWidth(w);

        if(heartFlag==0){
            x=random.nextInt(maxW/4) - w/2;
            heartFlag=1;
        } else if(heartFlag ==1){
            x=maxW/2+random.nextInt(maxW/4)-w/2;
            heartFlag=2;
        } else if(heartFlag ==2){
            x=maxW/4+random.nextInt(maxW/4)-w/2;
            heartFlag=3;
        }else if(heartFlag ==3){
            x=3*maxW/4+random.nextInt(maxW/4)-w/2;
            heartFlag=0;
        }
        y=4*canvasHeight/5+random.nextInt((int)(canvasHeight/5))+w;
        animImage.setX(x);
        animImage.setY(y);

        List<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animImage, "y", y, y - getFValueFromRelative(500));
        setAnim(objectAnimator1, endTime-startTime);
        animators.add(objectAnimator1);

        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(animImage, "alpha", 255, 0);
        setAnim(objectAnimator2, endTime-startTime);
        animators.add(objectAnimator2);
        // The initial 0 is overwritten when the alpha animator starts at 255.
        animImage.setAlpha(0);
        animImage.setAnimators(animators);
        if (animImages instanceof LinkedList){
            ((LinkedList<AnimImage>)animImages).addFirst(animImage);
        }
    }


    /**
     * Every animator set here runs once, linearly, for l milliseconds.
     */
    private void setAnim(ValueAnimator anim, long l){
        anim.setDuration(l);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }

    /**
     * Runs its cleanup only when delCreateObjectRecord returns true. Because the arrays are
     * static, recycling here invalidates the bitmaps for every instance that still holds them.
     */
    @Override
    public void onRelease() {
        if(delCreateObjectRecord(MOMLoveFramePart.class)){
            for (Bitmap bmp : loveBmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for(int i=0;i<loveBmps.length;i++){
                loveBmps[i]=null;
            }
            for (Bitmap bmp : balloonBmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for(int i=0;i<balloonBmps.length;i++){
                balloonBmps[i]=null;
            }
            for (Bitmap bmp : cloudBmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for(int i=0;i<cloudBmps.length;i++){
                cloudBmps[i]=null;
            }
            for (Bitmap bmp : heartBmps){
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for(int i=0;i<heartBmps.length;i++){
                heartBmps[i]=null;
            }
        }
    }

    /**
     * Times passed to the add methods are relative to startTime. On the first call it spawns 4
     * hearts, 1 cloud, 2 balloons and 4 love images. Later it adds a cloud each time more than
     * duration/2 has passed, and 4 hearts plus a balloon each time more than duration/4 has
     * passed.
     */
    @Override
    public void onTouch(float x, float y, long time) {
        if(isFirst){
            for (int i=0;i<4;i++){
                addHeartnAnimImage(0,0,time-startTime);
            }
            addCloudAnimImage(0,0,time-startTime);
            for(int i=0;i<2;i++){
                addBalloonAnimImage(0,0,time-startTime);
            }
            for (int i=0;i<4;i++){
                addLoveAnimImage(0,0,time-startTime);
            }
            isFirst=false;
            // Stamping both times here makes the periodic checks below see a gap of 0, so the
            // first call does not also trigger the periodic spawns.
            lastAddTime=time;
            lastAddTime2=time;
        }
        // Math.abs makes a jump backward in time past the threshold trigger a spawn as well.
        if(Math.abs(time-lastAddTime2)>duration/2){
            addCloudAnimImage(0,0,time-startTime);
            lastAddTime2=time;
        }

        if(Math.abs(time-lastAddTime)>duration/4){
            for (int i=0;i<4;i++){
                addHeartnAnimImage(0,0,time-startTime);
            }
            addBalloonAnimImage(0,0,time-startTime);
            lastAddTime=time;
        }

    }

    /**
     * The hash is a fixed constant, so it never depends on instance state.
     */
    @Override
    public int hashCode() {
        return 1116337795;
    }
}
