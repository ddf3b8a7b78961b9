/*
 * Spawns snowflake sprites for a touch-driven animation part. The first onTouch call adds a large
 * starting batch, and later calls add a smaller batch whenever enough time has passed since the
 * last one. Three builders each create an AnimImage with its own start and end time and
 * ObjectAnimator list, then append it to the inherited animImages list. One builder uses a random
 * asset image that sways, falls, rotates, scales and fades. The other two use a small blurred
 * white dot drawn in code: one makes short sparkles and the other makes falling dots. All bitmaps
 * are static, so every instance shares them.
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
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * CD 雪花
 *
 */
public class CDSnowflakeFramePart extends AbsTouchAnimPart {

    /**
     * Blurred white dot made by drawCircle and shared by all instances; the constructor rebuilds
     * it whenever it is null or recycled.
     */
    private static Bitmap bmp;


    private static String[] paths = {
            "frame/cd_snowflake/01.png",
            "frame/cd_snowflake/02.webp",
            "frame/cd_snowflake/03.webp",
            "frame/cd_snowflake/04.webp",
            "frame/cd_snowflake/05.webp",
            "frame/cd_snowflake/06.webp",
            "frame/cd_snowflake/07.webp",
            "frame/cd_snowflake/08.webp"
    };

    /**
     * Slots parallel to paths; addAnimImage gives slots 0 and 2 their own size ranges.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Time of the last spawn batch; onTouch compares it against duration / 100.
     */
    private long lastAddTime;
    /**
     * Stays true until the first onTouch call adds the starting batch.
     */
    private boolean isFirst = true;

    public CDSnowflakeFramePart(Context context, long mill) {
        super(context, mill);
        // The dot is redrawn by each instance when needed, whatever the creation record reports.
        if (bmp == null || bmp.isRecycled()) drawCircle();
        // Asset images load only when addCreateObjectRecord reports true; otherwise the static
        // array keeps what was loaded before.
        if (addCreateObjectRecord(CDSnowflakeFramePart.class)){
            for (int i = 0; i <paths.length ; i++) {
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * Builds one flake from a random asset slot; x and y are ignored and the position is random on
     * the canvas. Start is 0–299 ms after curTime, and the flake lives for duration.
     */
    private void addAnimImage(int x, int y, long curTime) {
        if (bmps == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        int index = random.nextInt(bmps.length);
        Bitmap bmp = bmps[index];
        // A slot that was never loaded or is already recycled produces no sprite.
        if (bmp==null||bmp.isRecycled())
        {
            return;
        }
        imgs.add(bmps[index]);
        animImage.setImages(imgs);
        long s = curTime + random.nextInt(300);
        long e = s + duration;
        animImage.setStartTime(s);
        animImage.setEndTime(e);

        animImage.setAlpha(200);

        // Relative width: slot 0 gets 150–209, slot 2 gets 35–49, other slots get 50–89; each part
        // is converted with getIValueFromRelative.
        int w=0;
        if (index == 0) {
           w=getIValueFromRelative(150)+getIValueFromRelative(random.nextInt(60));
        } else if (index == 2) {
            w=getIValueFromRelative(35)+getIValueFromRelative(random.nextInt(15));
        } else {
            w=getIValueFromRelative(50)+getIValueFromRelative(random.nextInt(40));
        }

        // random.nextInt needs a positive bound, so canvasWidth and canvasHeight must be at least
        // 1 here.
        animImage.setX(random.nextInt((int) canvasWidth));
        animImage.setShowWidth(w);
        animImage.setY(random.nextInt((int) canvasHeight));
        boolean toLeft = random.nextInt(2) == 0;
        if (toLeft) {
            animImage.setRotate(-random.nextInt(30));
        } else {
            animImage.setRotate(random.nextInt(30));
        }

        List<ValueAnimator> animators = new ArrayList<>();
        int s_x = random.nextInt((int) canvasWidth);
        int s_y = random.nextInt((int) canvasHeight);
        ObjectAnimator animator;
        // Fades from a random 100–169 down to 0 over the whole lifetime.
        animator = ObjectAnimator.ofInt(animImage, "alpha",
                random.nextInt(70) + 100, 0);
        animator.setDuration(duration);
        animators.add(animator);
        boolean toLeft2 = random.nextInt(2) == 0;
        // Target tilt of 50–99 degrees, with its sign chosen apart from the starting tilt; a start
        // of -12 can end at +73.
        float toR = 50 + random.nextInt(50);
        if (toLeft2) {
            toR = -toR;
        }
        animator = ObjectAnimator.ofFloat(animImage, "rotate", animImage.getRotate(), toR);
        animator.setDuration(duration);
        animators.add(animator);

        ObjectAnimator animator_scale_x = null;
        ObjectAnimator animator_scale_y = null;
        // d is 0 or 1: 0 shrinks the flake to 0.3 scale and 1 grows it to 1.3; both branches sway
        // and fall the same way.
        int d = random.nextInt(2);
        if (d == 0) {
            animator_scale_x = ObjectAnimator.ofFloat(animImage, "xScale", 1f, 0.3f);
            animator_scale_y = ObjectAnimator.ofFloat(animImage, "yScale", 1f, 0.3f);

            // Sideways offset of ±(10..24) relative units. With CycleInterpolator(1), x follows
            // one sine cycle: out to the offset, back through the start to the mirrored side, then
            // home.
            int _x = random.nextInt(2) == 0 ? -getIValueFromRelative(10)-getIValueFromRelative(random.nextInt(15)) :  getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15));
            animator = ObjectAnimator.ofFloat(animImage, "x", animImage.getX() + _x);
            animator.setInterpolator(new CycleInterpolator(1));
            animator.setDuration(duration);
            animators.add(animator);
            // Drops 100–299 relative units over the lifetime.
            animator = ObjectAnimator.ofFloat(animImage, "y", animImage.getY() + getIValueFromRelative(100 + random.nextInt(200)));
            animator.setDuration(duration);
            animators.add(animator);
        } else if (d == 1) {
            animator_scale_x = ObjectAnimator.ofFloat(animImage, "xScale", 1f, 1.3f);
            animator_scale_y = ObjectAnimator.ofFloat(animImage, "yScale", 1f, 1.3f);

            int _x = random.nextInt(2) == 0 ? -getIValueFromRelative(10)-getIValueFromRelative(random.nextInt(15)) : getIValueFromRelative(10)+getIValueFromRelative(random.nextInt(15));
            animator = ObjectAnimator.ofFloat(animImage, "x", animImage.getX() + _x);
            animator.setInterpolator(new CycleInterpolator(1));
            animator.setDuration(duration);
            animators.add(animator);
            animator = ObjectAnimator.ofFloat(animImage, "y", animImage.getY() + getIValueFromRelative(100 + random.nextInt(200)));
            animator.setDuration(duration);
            animators.add(animator);
        }
        // Both scale animators are always set, because d can only be 0 or 1.
        if (animator_scale_x != null && animator_scale_y != null) {
            animator_scale_x.setDuration(duration);
            animator_scale_y.setDuration(duration);
            animators.add(animator_scale_x);
            animators.add(animator_scale_y);
        }
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Sparkle made from the dot. Start is curTime × 1.5 plus up to duration/60 ms, and it lasts a
     * quarter of duration. With curTime 1000 and duration 6000, start is 1500–1599 and end is 1500
     * ms later. duration must be at least 60 so the jitter bound is positive.
     */
    private void addAnimImage1(int x, int y, long curTime) {
        if (bmp == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bmp);
        animImage.setImages(imgs);
        long s = (long) (curTime * 1.5) + random.nextInt((int) (duration / 60));
        long e = s + duration / 4;
        animImage.setStartTime(s);
        animImage.setEndTime(e);

        // 0–49 raw pixels are added to a relative 40, so only part of the width follows the canvas
        // size.
        int w = random.nextInt(50) + getIValueFromRelative(40);
        animImage.setShowWidth(w);

        int _x = random.nextInt((int) canvasWidth);
        int _y = random.nextInt((int) canvasHeight);

        animImage.setX(_x);
        animImage.setY(_y);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator;
        // d == 0 grows the width and fades to 50 over duration/5. d == 1 drifts up to 49 units
        // sideways and 100 units down over duration/4, holding alpha 150 and then fading.
        int d = random.nextInt(2);
        if (d == 0) {
            animator = ObjectAnimator.ofFloat(animImage, "showWidth", getIValueFromRelative(random.nextInt(50)) + w, w + getIValueFromRelative(50 + random.nextInt(100)));
            animator.setDuration(duration / 5);
            animators.add(animator);

            animator = ObjectAnimator.ofInt(animImage, "alpha", 100 + random.nextInt(50), 50);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(duration / 5);
            animators.add(animator);
        } else if (d == 1) {
            int offSetX = random.nextInt(2) == 0 ? -getIValueFromRelative(random.nextInt(50)) : getIValueFromRelative(random.nextInt(50));
            animator = ObjectAnimator.ofFloat(animImage, "x", _x, _x + offSetX);
            animator.setDuration(duration / 4);
            animators.add(animator);

            animator = ObjectAnimator.ofFloat(animImage, "y", _y, _y + getIValueFromRelative(100));
            animator.setDuration(duration / 4);
            animators.add(animator);

            // Evenly spaced keyframes keep alpha at 150 for the first half, then it drops to 0.
            animator = ObjectAnimator.ofInt(animImage, "alpha", 150, 150, 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(duration / 4);
            animators.add(animator);
        }
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }
    /**
     * Falling dot with the same start offset as addAnimImage1. It slides from its start to
     * canvasHeight while fading from 180 to 0 over the full duration.
     */
    private void addAnimImage2(int x, int y, long curTime) {
        if (bmp == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bmp);
        animImage.setImages(imgs);
        long s = (long) (curTime * 1.5) + random.nextInt((int) (duration / 60));
        long e = s + duration;
        animImage.setStartTime(s);
        animImage.setEndTime(e);

        animImage.setShowWidth(getIValueFromRelative(30)+random.nextInt(20));

        int _x = random.nextInt((int) canvasWidth);
        // Halving keeps the start in the upper half of the canvas, leaving room to fall.
        int _y = random.nextInt((int) canvasHeight)/2;

        animImage.setX(_x);
        animImage.setY(_y);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator;

        animator = ObjectAnimator.ofInt(animImage, "alpha",180, 0);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animators.add(animator);

            animator = ObjectAnimator.ofFloat(animImage, "y", _y, canvasHeight);
            animator.setDuration(duration);
            animators.add(animator);


        animImage.setAnimators(animators);
        animImages.add(animImage);
    }
    private void setAnim(ObjectAnimator animator, long dur) {
        animator.setDuration(dur);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    /**
     * Draws into a 70×70 bitmap: a white circle of radius 15 centred at (40,40), softened by a
     * 3-pixel normal blur.
     */
    public void drawCircle() {
        bmp = Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL);// 实例化模糊效果
        paint.setMaskFilter(blurMaskFilter);

        canvas.drawCircle(40, 40, 15, paint);
    }

    @Override
    public void onRelease() {
        // Shared bitmaps are freed only when delCreateObjectRecord reports true. Nulling the slots
        // makes addAnimImage skip them from then on.
        if (delCreateObjectRecord(CDSnowflakeFramePart.class)){
            for (Bitmap b:bmps
                 ) {
                if (b == null) continue;
                if (!b.isRecycled()){
                    b.recycle();
                }
            }
            for (int i = 0; i <bmps.length ; i++) {
                bmps[i]=null;
            }
            // The dot is recycled and nulled here; the next constructor redraws it.
            if (bmp == null || bmp.isRecycled()) return;
            bmp.recycle();
            bmp=null;
        }
    }

    @Override
    protected void onTouch(float x, float y, long curTime) {
        // The first call adds 8 flakes, 8 falling dots and 10 sparkles, all timed relative to
        // startTime.
        if (isFirst) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(0, 0, curTime - startTime);
                addAnimImage2(0, 0, curTime - startTime);
            }

            for (int i = 0; i < 10; i++) {
                addAnimImage1(0, 0, curTime - startTime);
            }
            isFirst = false;
            lastAddTime = curTime;
        }
        // After that, each batch adds 1 flake, 1 falling dot and 3 sparkles once more than
        // duration/100 ms has passed. With duration 5000 that is every 50+ ms. Math.abs also fires
        // the batch when curTime jumps backwards by that much.
        if (Math.abs(curTime - lastAddTime) > duration / 100) {
            addAnimImage(0, 0, curTime - startTime);
            addAnimImage2(0, 0, curTime - startTime);
            for (int i = 0; i < 3; i++) {
                addAnimImage1(0, 0, curTime - startTime);
            }
            lastAddTime = curTime;
        }
    }

    @Override
    public int hashCode() {
        // Returns a fixed value, so every instance has the same hash.
        return -191392241;
    }


}
