/*
 * Builds a Christmas frame out of sticker animations on a video canvas, driven by touch
 * timestamps. Eighteen asset bitmaps sit in a static array that every instance shares. The
 * constructor loads them when its create-record call allows it, and onRelease recycles them when
 * the delete-record call allows it. The first onTouch lays out a border whose pieces slide in from
 * the edges and then stay. Later touches, at most one burst per tenth of duration, add short-lived
 * pieces to animImages that drift, fade or fall.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Christmas2020_04FramePart extends AbsTouchAnimPart {

    /**
     * A piece's position in this array is the index the num picks and addIndexAnimImage use, so
     * reordering changes which picture each piece shows.
     */
    private static String paths[] = new String[] {
            "frame/christmas/frame04/1.png",
            "frame/christmas/frame04/2.png",
            "frame/christmas/frame04/3.png",
            "frame/christmas/frame04/4.png",
            "frame/christmas/frame04/5.png",
            "frame/christmas/frame04/6.png",
            "frame/christmas/frame04/7.png",
            "frame/christmas/frame04/8.png",
            "frame/christmas/frame04/9.png",
            "frame/christmas/frame04/10.png",
            "frame/christmas/frame04/11.png",
            "frame/christmas/frame04/12.png",
            "frame/christmas/frame04/13.png",
            "frame/christmas/frame04/14.png",
            "frame/christmas/frame04/15.png",
            "frame/christmas/frame04/16.png",
            "frame/christmas/frame04/17.png",
            "frame/christmas/frame04/18.png",
    };
    /**
     * Static, so every instance reads the same bitmaps; slots stay null until a constructor loads
     * them and again after onRelease clears them.
     */
    private static Bitmap bmps[] = new Bitmap[paths.length];
    public Christmas2020_04FramePart(Context context, long duration) {
        super(context, duration);
        // Bitmaps are decoded only when addCreateObjectRecord returns true for this class;
        // otherwise the instance uses whatever the static array already holds.
        if(addCreateObjectRecord(Christmas2020_04FramePart.class)) {
            for (int i=0; i<paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * Adds one large floating sticker from bitmap 11 or 12 that lives for duration, starting 0 to
     * 299 after startTime; type and id are not read.
     */
    private void addAnimImage(int type, int id, long startTime)
    {
        Bitmap bmp;
        if(bmps == null){
            return;
        }
        AnimImage iv = new AnimImage(context);
        List<Bitmap> images = new ArrayList<Bitmap>();
        // num is 11 or 12.
        int num = 11 + random.nextInt(2);
        bmp = bmps[num];
        if(bmp == null || bmp.isRecycled())
            return;
        images.add(bmps[num]);
        iv.setImages(images);
        //播放时间
        long sTime = startTime + random.nextInt(300);
        iv.setStartTime(sTime);
        iv.setEndTime(sTime + duration);
        int left = 0;
        iv.setAlpha(200);

        if (num == 0) {
            left = getIValueFromRelative(150f) + getIValueFromRelative(random.nextInt(60));
        }else if(num == 2){
            left = getIValueFromRelative(35f) + getIValueFromRelative(random.nextInt(15));
        }else{
            left = getIValueFromRelative(50f) + getIValueFromRelative(random.nextInt(40));
        }

        // Position is uniform over the canvas in pixels; canvasWidth and canvasHeight must be at
        // least 1 or nextInt throws.
        iv.setX(random.nextInt((int)canvasWidth));
        iv.setShowWidth(left);
        iv.setY(random.nextInt((int)canvasHeight));
        // Start angle is 0 to 29 degrees, and a coin flip picks its sign.
        int rotate = (random.nextInt(2) == 0)?-random.nextInt(30):random.nextInt(30);
        iv.setRotate(rotate);

        // 设置动画
        List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // unused draws that keep the random sequence unchanged
        random.nextInt((int)canvasWidth);
        random.nextInt((int)canvasHeight);
        //透明度
        ObjectAnimator animator = ObjectAnimator.ofInt(iv, "alpha", new int [] {100 + random.nextInt(70), 0});
        animator.setDuration(duration);
        animators.add(animator);
        //旋转
        float targetR = (random.nextInt(2)==0)?(-50 - random.nextInt(50)):(50 + random.nextInt(50));
        animator = ObjectAnimator.ofFloat(iv, "rotate", new float [] {rotate, targetR});
        animator.setDuration(duration);
        animators.add(animator);
        int vType = random.nextInt(2);

        ValueAnimator rexAnim = null;
        ValueAnimator rezAnim = null;
        // vType 0 shrinks the piece to 30% while it sways; vType 1 grows it to 130% while it
        // slides.
        if(vType == 0) {
            rexAnim = ObjectAnimator.ofFloat(iv, "xScale", new float [] {1, 0.3f});
            rezAnim = ObjectAnimator.ofFloat(iv, "yScale", new float [] {1, 0.3f});

            int targetX = (random.nextInt(2)==0)?(-getIValueFromRelative(10)-getIValueFromRelative(random.nextInt(15))):(getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15)));
            // Given one value, ObjectAnimator reads the start from the property when it starts.
            // CycleInterpolator(1) runs one sine period, so x swings out by the offset, back past
            // the start by the same amount, and ends where it began.
            animator = ObjectAnimator.ofFloat(iv, "x", new float[] {iv.getX()+targetX});
            animator.setDuration(duration);
            animator.setInterpolator(new CycleInterpolator(1));
            animators.add(animator);
            // Moves down by 100 to 299 relative units from its start y.
            animator = ObjectAnimator.ofFloat(iv, "y", new float [] {iv.getY() + getIValueFromRelative(random.nextInt(200) + 100)});
            animator.setDuration(duration);
            animators.add(animator);

        }else if(vType == 1){
            rexAnim = ObjectAnimator.ofFloat(iv, "xScale", new float [] {1, 1.3f});
            rezAnim = ObjectAnimator.ofFloat(iv, "yScale", new float [] {1, 1.3f});
            int targetX = (random.nextInt(2)==0)?(-getIValueFromRelative(10)-getIValueFromRelative(random.nextInt(15)))
                    :(getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15)));
            // No interpolator is set, so this slide uses ObjectAnimator's default ease-in-out and
            // ends at the offset.
            animator = ObjectAnimator.ofFloat(iv, "x",
                    new float[] {iv.getX() + targetX});
            animator.setDuration(duration);
            animators.add(animator);

            animator = ObjectAnimator.ofFloat(iv, "y", new float [] {iv.getY()+getIValueFromRelative((random.nextInt(200) + 100))});
            animator.setDuration(duration);
            animators.add(animator);
        }
        if(rexAnim != null && rezAnim != null){
            rexAnim.setDuration(duration);
            rezAnim.setDuration(duration);
            animators.add(rexAnim);
            animators.add(rezAnim);
        }
        iv.setAnimators(animators);
        animImages.add(iv);
    }


    /**
     * Adds one small, short-lived speck from bitmap 15 or 16. The start is startTime times 1.5
     * plus a jitter below duration/60, so duration must be at least 60 or nextInt(0) throws.
     * Example: startTime 1000 and duration 3000 give sTime 1500 to 1549, and eTime 750 later.
     */
    private void addAnimImage1(int type, int id, long startTime)
    {
        Bitmap bmp;
        if(bmps == null){
            return;
        }
        AnimImage iv = new AnimImage(context);
        List<Bitmap> images = new ArrayList<Bitmap>();
        int num = 15 + random.nextInt(2);
        bmp = bmps[num];
        if(bmp == null || bmp.isRecycled())
            return;
        images.add(bmps[num]);
        iv.setImages(images);
        //播放时间
        long sTime = (long)(startTime*1.5) + random.nextInt((int) (duration/60));
        long eTime = sTime + duration/4;
        iv.setStartTime(sTime);
        iv.setEndTime(eTime);
        // Width is 10 relative units plus 0 to 9 unscaled pixels.
        int width =  getIValueFromRelative(10f) + random.nextInt(10);
        iv.setShowWidth(width);
        int x = random.nextInt((int)canvasWidth);
        int y = random.nextInt((int)canvasHeight);
        iv.setX(x);
        iv.setY(y);

        // 设置动画
        List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        //透明度
        ObjectAnimator animator;

        ObjectAnimator alphaAnim;

        ObjectAnimator moveLRAnim;
        ObjectAnimator moveUpAnim;

        // Half the specks only fade in place, from 100 to 149 down to 50. The others drift
        // sideways by up to 49 relative units, move down 100 units and fade out.
        if(random.nextInt(2)==0){
            animator = ObjectAnimator.ofInt(iv, "alpha", new int [] {100+random.nextInt(50), 50 });
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animators.add(animator);
        }else{
            int targetLR = x + ((random.nextInt(2) == 0) ? -getIValueFromRelative(random.nextInt(50)) : getIValueFromRelative(random.nextInt(50)));
            moveLRAnim = ObjectAnimator.ofFloat(iv, "x", new float[]{x, targetLR});
            moveLRAnim.setDuration(duration);
            animators.add(moveLRAnim);

            moveUpAnim = ObjectAnimator.ofFloat(iv, "y", new float [] {y, y+getIValueFromRelative(100)});
            moveUpAnim.setDuration(duration);
            animators.add(moveUpAnim);
            // Three evenly spaced keyframes hold alpha at 150 until the interpolated fraction
            // reaches one half, then drop it to 0. DecelerateInterpolator reaches that half at
            // about 29% of duration.
            alphaAnim = ObjectAnimator.ofInt(iv, "alpha", new int [] {150, 150, 0 });
            alphaAnim.setDuration(duration);
            alphaAnim.setInterpolator(new DecelerateInterpolator());
            animators.add(alphaAnim);

        }
        iv.setAnimators(animators);
        animImages.add(iv);
    }

    /**
     * Adds one speck from bitmap 15 or 16 that starts in the top half and falls to the bottom edge
     * while fading from 180 to 0 over a full duration. The start-time rule and the need for
     * duration of at least 60 match addAnimImage1.
     */
    private void addAnimImage2(int type, int id, long startTime)
    {
        Bitmap bmp;
        if(bmps == null){
            return;
        }
        AnimImage iv = new AnimImage(context);
        List<Bitmap> images = new ArrayList<Bitmap>();
        int num = 15 + random.nextInt(2);
        bmp = bmps[num];
        if(bmp == null || bmp.isRecycled())
            return;
        images.add(bmps[num]);
        iv.setImages(images);
        //播放时间
        long sTime = (long)(startTime*1.5) + random.nextInt((int) (duration/60));
        long eTime = sTime + duration;
        iv.setStartTime(sTime);
        iv.setEndTime(eTime);
        int width =  getIValueFromRelative(10f) + random.nextInt(10);
        iv.setShowWidth(width);
        int x = random.nextInt((int)canvasWidth);
        // Halving keeps the start y in the top half of the canvas.
        int y = random.nextInt((int)canvasHeight)/2;
        iv.setX(x);
        iv.setY(y);

        // 设置动画
        List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        //透明度
        ObjectAnimator alphaAnim;

        ObjectAnimator moveUpAnim;

        alphaAnim = ObjectAnimator.ofInt(iv, "alpha", new int [] {180, 0});
        alphaAnim.setDuration(duration);
        alphaAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(alphaAnim);

        // Always ends at canvasHeight, the bottom edge, so specks that start higher travel farther
        // in the same time.
        moveUpAnim = ObjectAnimator.ofFloat(iv, "y", new float [] {y, canvasHeight});
        moveUpAnim.setDuration(duration);
        animators.add(moveUpAnim);

        iv.setAnimators(animators);
        animImages.add(iv);
    }

    /**
     * Adds one border piece that decelerates from its start to its target over duration and then
     * stays. Rotation r is fixed, not animated. The local bmps list hides the static array of the
     * same name.
     */
    private void addBitmapAnimImage(Bitmap bmp, float startX, float startY, float toX, float toY, float r, float showWidth, long startTime){
        if(bmp == null || bmp.isRecycled())
            return;
        AnimImage iv = new AnimImage(context);
        ArrayList<Bitmap> bmps = new ArrayList<>();
        ArrayList<ValueAnimator> anim = new ArrayList<>();
        bmps.add(bmp);
        iv.setImages(bmps);
        iv.setX(startX);
        iv.setY(startY);
        iv.setShowWidth(showWidth);
        iv.setRotate(r);
        iv.setStartTime(startTime);
        // With Long.MAX_VALUE as end time, no finite pts passes it.
        iv.setEndTime(Long.MAX_VALUE);
        iv.setAnimators(anim);
        iv.setAlpha(255);

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(iv,"x",new float[] {startX,toX});
        objectAnimatorX.setDuration(duration);
        objectAnimatorX.setInterpolator(new DecelerateInterpolator());
        anim.add(objectAnimatorX);

        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(iv,"y",new float[] {startY,toY});
        objectAnimatorY.setDuration(duration);
        objectAnimatorY.setInterpolator(new DecelerateInterpolator());
        anim.add(objectAnimatorY);
        animImages.add(iv);
    }

    /**
     * Lays out the permanent border on the first touch; every piece gets the same startTime.
     */
    private void addFirstAnimImage(float x, float y, long startTime){
        float objWidth = canvasWidth / 3;
        // Top edge: bitmap 17 three times, each a third of the canvas wide, sliding down from one
        // width above the top to y 0. A 1080-wide canvas gives tiles at x 0, 360 and 720.
        for (int i = 0; i < 3; i++) {
            addIndexAnimImage(17,i*objWidth,-objWidth,i*objWidth,0,0,objWidth,startTime);
        }
        // Sizes in relative units, turned into pixels by getFValueFromRelative, used by the bottom
        // and side pieces below.
        float minWidth = getFValueFromRelative(275);
        float topWidth = getFValueFromRelative(175);
        float bottomWidth = getFValueFromRelative(150);
        float bottomTextWidth = getFValueFromRelative(125);
        float centerWidth = getFValueFromRelative(100);
        float otherWidth = getFValueFromRelative(70);
        getFValueFromRelative(50);
        float postOffset = getFValueFromRelative(20);
        addIndexAnimImage(18,-centerWidth,getPercentY(1),-postOffset,getPercentY(1)-bottomWidth,0,centerWidth,startTime);
        addIndexAnimImage(1,getPercentX(0.875f),getPercentY(1)+ bottomWidth,getPercentX(0.85f),getPercentY(1)-bottomWidth,0,topWidth,startTime);

        // Bitmap 4 goes eight times along the bottom at multiples of minWidth. Each rises from the
        // bottom edge to bottomTextWidth above it, shifted up or down by up to postOffset so the
        // row is staggered.
        addIndexAnimImage(4,-postOffset,getPercentY(1),0,getPercentY(1)-bottomTextWidth+postOffset,0,minWidth,startTime);
        addIndexAnimImage(4,bottomTextWidth,getPercentY(1),bottomTextWidth,getPercentY(1)-bottomTextWidth+postOffset,0,minWidth,startTime);
        addIndexAnimImage(4,minWidth-postOffset,getPercentY(1),minWidth,getPercentY(1)-postOffset - bottomTextWidth ,0,minWidth,startTime);
        addIndexAnimImage(4,minWidth * 2 - minWidth/2,getPercentY(1),minWidth * 2 - minWidth/2+postOffset,getPercentY(1) - bottomTextWidth ,0,minWidth,startTime);
        addIndexAnimImage(4,minWidth * 3,getPercentY(1),minWidth * 3,getPercentY(1)- bottomTextWidth-postOffset,0,minWidth,startTime);
        addIndexAnimImage(4,minWidth * 2.5f,getPercentY(1),minWidth * 2.5f,getPercentY(1)- bottomTextWidth+postOffset,0,minWidth,startTime);
        addIndexAnimImage(4,minWidth * 3.75f,getPercentY(1),minWidth * 3.75f,getPercentY(1)- bottomTextWidth+postOffset,0,minWidth,startTime);
        addIndexAnimImage(4,minWidth * 4.5f,getPercentY(1),minWidth * 4.5f,getPercentY(1)- bottomTextWidth-postOffset,0,minWidth,startTime);


        // Side pieces sit minWidth above the bottom: bitmap 10 slides in from past the left edge,
        // and bitmap 9 comes from past the right edge with a -10 tilt.
        addIndexAnimImage(10,-otherWidth,getPercentY(1)- minWidth ,-postOffset,getPercentY(1)- minWidth,0,otherWidth,startTime);
        addIndexAnimImage(9,getPercentX(1) + centerWidth,getPercentY(1)- minWidth ,getPercentX(1)-otherWidth,getPercentY(0.95f)- minWidth,-10,centerWidth,startTime);
        addIndexAnimImage(18,getPercentX(0.45f),getPercentY(1)+ otherWidth, getPercentX(0.485f),getPercentY(1)- bottomTextWidth,-10,centerWidth,startTime);


        // These pieces start below the bottom edge and rise to rest just above it, at fixed
        // fractions of the canvas width.
        addIndexAnimImage(5,getPercentX(0.15f),getPercentY(1)+otherWidth,getPercentX(0.125f),getPercentY(1)-bottomWidth,0,centerWidth,startTime);
        addIndexAnimImage(0,getPercentX(0.075f),getPercentY(1)+otherWidth,getPercentX(0.075f),getPercentY(1)-otherWidth,0,otherWidth,startTime);

        addIndexAnimImage(3,getPercentX(0.35f),getPercentY(1)+bottomWidth,getPercentX(0.35f),getPercentY(1)-topWidth,0,otherWidth,startTime);

        addIndexAnimImage(9,getPercentX(0.29f),getPercentY(1)+bottomWidth,getPercentX(0.265f),getPercentY(1)-bottomTextWidth,0,bottomTextWidth,startTime);
        addIndexAnimImage(8,getPercentX(0.3f),getPercentY(1)+bottomWidth,getPercentX(0.41f),getPercentY(1)-otherWidth,0,otherWidth,startTime);

        addIndexAnimImage(6,getPercentX(0.7f),getPercentY(1)+bottomWidth,getPercentX(0.7f),getPercentY(1)-centerWidth,0,centerWidth,startTime);
        addIndexAnimImage(7,getPercentX(0.6f),getPercentY(1)+bottomWidth,getPercentX(0.6f),getPercentY(1)-otherWidth,0,otherWidth,startTime);
        addIndexAnimImage(2,getPercentX(0.65f),getPercentY(1)+bottomWidth,getPercentX(0.65f),getPercentY(1)-bottomWidth,0,otherWidth,startTime);




    }
    /**
     * Turns a fraction of canvas width into pixels; for example, 0.875 on a 1080 canvas gives 945.
     */
    private float getPercentX(float rate){
        return canvasWidth * rate;
    }
    /**
     * Same as getPercentX for height; 1 gives the bottom edge, which the border pieces start from
     * or rise above.
     */
    private float getPercentY(float rate){
        return canvasHeight * rate;
    }

    /**
     * An index not below bmps.length is ignored and adds nothing; a null or recycled slot is
     * dropped later in addBitmapAnimImage.
     */
    private void addIndexAnimImage(int indexBmp,float startX,float startY,float toX,float toY, float r,float showWidth,long startTime){
        if (bmps != null && bmps.length > indexBmp) {
            addBitmapAnimImage(bmps[indexBmp],startX,startY,toX,toY,r,showWidth,startTime);
        }
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled only when delCreateObjectRecord returns true; otherwise
        // the static array is left as it is. Setting the slots to null makes later add calls
        // return early at their null checks.
        if(delCreateObjectRecord(Christmas2020_04FramePart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long pts) {
        // On the first touch the border is laid out with start time 0 and lastAddTime is set to
        // pts, so that same call adds no burst.
        if(isFirst){
            addFirstAnimImage(x,y,0);
            isFirst = false;
            lastAddTime = pts;
        }
        // A burst is added only when pts is more than duration/10 from the last one; with duration
        // 3000 the gap must be over 300, in either direction because of abs. Burst start times are
        // measured from startTime.
        if(Math.abs(pts - lastAddTime) > duration/10) {
            addAnimImage(0, 0, pts-startTime);
            addAnimImage2(0, 0, pts-startTime);
            // Each burst has three specks plus one floater and one faller; any of them is skipped
            // if its bitmap is null or recycled.
            for (int i = 0; i < 3; i++) {
                addAnimImage1(0, 0, pts-startTime);
            }
            lastAddTime = pts;
        }
    }

    /**
     * Every instance returns this same constant, so all instances have equal hash codes.
     */
    @Override
    public int hashCode() {
        return -779269637;
    }
}
