/*
 * Spawns batches of spiders that drop straight down from above the canvas while switching between
 * two animation frames and fading in and out. The two frame bitmaps sit in a static array shared
 * by every instance; they are loaded in the constructor and recycled in onRelease under the base
 * class's record calls. onTouch adds eight images on its first call and eight more whenever over
 * half the duration has passed. addAnimImage gives each one a random start delay, size and column,
 * plus the animators for its fall, frame switching and alpha.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 蜘蛛下落
 */
public class HWSpiderFramePart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{"frame/wh_spider/spider01.webp", "frame/wh_spider/spider02.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];

    private boolean isFirst = true;
    private long lastAddTime;
    private Paint paint;

    public HWSpiderFramePart(Context context, long partTime) {
        super(context, partTime);
        // Loads only when the record call returns true; other instances reuse the static array.
        if (addCreateObjectRecord(HWSpiderFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }

        paint = new Paint();

    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time) {

        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);

        List<Bitmap> tts = new ArrayList<Bitmap>();

        // Every frame is required: if any bitmap is missing or recycled, the whole image is
        // dropped.
        for (int i = 0; i < bmps.length; i++) {

            Bitmap bitmap = bmps[i];
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            tts.add(bmps[i]);
        }
        animImage.setImages(tts);

        // Each image is staggered by less than half the duration, which must be at least 2 for
        // nextInt.
        long startTime = time + random.nextInt((int) this.duration / 2);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);

        int allTime = (int) duration;
        List<ValueAnimator> animList = new ArrayList<ValueAnimator>();
        // Width is 0.8 times the first frame's width plus up to 59 design units.
        int clothW = (int)(Math.round(tts.get(0).getWidth() * 0.8f) + getFWidthFromRelative(random.nextInt(60)));
        int dd = 50;

        // The column is -50 to 1079 in design units, so some spiders start partly off the left
        // edge; endX equals startX, so the fall is vertical.
        float startX = random.nextInt(1080 + dd) - dd;

        float endX = startX;

        // The image starts 100..149 units above the top and ends 900..1199 units down, both scaled
        // by height/1080; e.g. on a 1920-high canvas, endY lies between 1600 and about 2132.
        float startY = -100 - random.nextInt(50);
        float endY = 900 + random.nextInt(300);

        startX = getFWidthFromRelative(startX);
        endX = getFWidthFromRelative(endX);
        startY = getFHeightFromRelative(startY);
        endY = getFHeightFromRelative(endY);

        ValueAnimator xAnim = ObjectAnimator.ofFloat(animImage, "x",startX, endX);
        setAnim(xAnim, allTime);
        animList.add(xAnim);

        ValueAnimator yAnim = ObjectAnimator.ofFloat(animImage, "y",startY, endY);
        setAnim(yAnim, allTime);
        animList.add(yAnim);


        // Steps the frame index from 0 up to the frame count every 180 ms, repeating for the
        // image's whole lifespan.
        ValueAnimator bmpAnm = ObjectAnimator.ofInt(animImage, "bmpIndex", 0, tts.size());
        bmpAnm.setDuration(180);
        bmpAnm.setInterpolator(new LinearInterpolator());
        bmpAnm.setRepeatCount(ValueAnimator.INFINITE);
        animList.add(bmpAnm);

        animImage.setShowWidth(clothW);
        animImage.setX(startX);
        animImage.setY(startY);

        // Seven alpha keys over six equal steps: the image fades in over the first sixth, stays
        // opaque until four sixths, then fades out through 155 to 0.
        ValueAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 255,255,255, 155, 0);

        setAnim(alphaAnim, allTime);
        animList.add(alphaAnim);

        animImage.setAlpha(255);

        animImage.setAnimators(animList);
        animImages.add(animImage);

    }

    /**
     * Gives the fall and alpha animators linear timing that runs once.
     */
    private void setAnim(ValueAnimator anim, long d) {
        anim.setDuration(d);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }


    @Override
    public void onRelease() {
        // The bitmaps are shared by all instances, so they are recycled only when the delete
        // record call returns true; nulled slots make addAnimImage return early.
        boolean releaseAll = delCreateObjectRecord(HWSpiderFramePart.class);
        if (releaseAll) {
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
    public void onTouch(float r, float f, long time) {
        if (isFirst) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }

        // Math.abs also lets a backwards jump in time start a new batch once the gap exceeds half
        // the duration.
        if (Math.abs(time - lastAddTime) > duration / (2)) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(time - startTime);
            }
            lastAddTime = time;
        }
    }

    /**
     * These helpers map 1080-unit design values to canvas pixels; e.g. 540 on a 1920-high canvas
     * gives 960.
     */
    public float getFHeightFromRelative(float height) {
        return canvasHeight*(height / (float) (1080f));
    }
    public float getFWidthFromRelative(float width) {
        return canvasWidth*(width / (float) 1080);
    }
    public float getIHeightFromRelative(float height) {
        return canvasHeight*(height / (float) (1080));
    }

    public int getIWidthFromRelative(float width) {
        return Math.round(canvasWidth*(width / (float) 1080));
    }

    @Override
    public int hashCode() {
        // Returns a fixed value, so every instance of this class hashes the same.
        return 1065602188;
    }
}
