/*
 * Builds a twinkling starry overlay from touch events. Each added star is a random choice of three
 * asset bitmaps, tinted with a random colour and placed at random. The two soft glows are blurred
 * white circles drawn in code. All of these bitmaps are static and shared: the constructor loads
 * and draws them only when addCreateObjectRecord returns true, and onRelease recycles them only
 * when delCreateObjectRecord does. onTouch decides when a batch is due and calls all three
 * builders, and each builder appends one AnimImage with its own timing and animators to
 * animImages.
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
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class StarryFramePart extends AbsTouchAnimPart {
    private static Bitmap bmp;
    private static Bitmap bmp1;
    /**
     * Asset paths for the star shapes, one shared bitmap slot for each entry in bmps.
     */
    private static String[] paths = {"frame/starry/01.webp", "frame/starry/02.webp", "frame/starry/03.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Six-digit RGB hex tints for stars. colors1 holds the near-white tints used for the glows.
     */
    private String[] colors = new String[]{"FF76D8", "FF00EC", "00EEFF", "2800FF", "8600FF", "FFFF00", "FFFACD", "FA8072", "FDF5E6", "FFE4E1"};
    private String[] colors1 = new String[]{"FFFFFF", "F8F8FF"};

    public StarryFramePart(Context context, long maxDuration) {
        super(context, maxDuration);
        if (addCreateObjectRecord(StarryFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                // Loads the asset bitmaps into static slots shared by every instance.
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
            drawCircle();
        }
    }

    private void addAnimImage(float x, float y, long useTime) {

        if (bmps == null) {
            return;
        }

        AnimImage image = new AnimImage(context);
        List<Bitmap> bmps = new ArrayList<>();
        // The local list shadows the static array, so the array is reached through the class name
        // when a random star shape is picked.
        bmps.add(StarryFramePart.bmps[random.nextInt(StarryFramePart.bmps.length)]);
        image.setImages(bmps);
        // Star time runs at four times the touch offset. With useTime 1000 and duration 3000, the
        // star spans 4000 to 7000, and lastTime always equals duration.
        long start = useTime * 4;
        long end = start + duration;
        long lastTime = end - start;
        image.setStartTime(start);
        image.setEndTime(end);
        int index = random.nextInt(colors.length);

        // Parses each pair of hex digits into a 0 to 1 channel value. For example, "FFFF00" gives
        // 1, 1 and 0.
        image.setRGB(Integer.valueOf(colors[index].substring(0, 2), 16) / 255f, Integer.valueOf(colors[index].substring(2, 4), 16) / 255f, Integer.valueOf(colors[index].substring(4, 6), 16) / 255f);

        // Stars are drawn between 50 and 79 pixels wide.
        float imageWidth = random.nextInt(30) + 50;
        image.setShowWidth(imageWidth);

        List<ValueAnimator> animators = new ArrayList<>();

        // Sets a floor of 20 on canvas size, and Math.max keeps the nextInt bound at least 1. A
        // 20-pixel canvas gives a bound of max(1, -10) = 1, so the position is 0.
        int w = canvasWidth < 20 ? 20 : (int) canvasWidth;
        int h = canvasHeight < 20 ? 20 : (int) canvasHeight;
        image.setX((random.nextInt(Math.max(1, w - 30))));
        image.setY((random.nextInt(Math.max(1, h - 30))));

        // With a single value, the animator starts from the property's current showWidth. Here
        // that is the same width, so the size holds steady while it loops.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(image, "showWidth", imageWidth);
        setAnim(objectAnimator, lastTime);
        // Sets looping after setAnim, because setAnim ends by setting the repeat count to 0.
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(objectAnimator);

        // Brightness keyframes rise from 0, flicker between the upper values and fall back to 0,
        // reversing forever over lastTime.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofInt(image, "brightness", 0, 40, 85, 79, 100, 70, 85, 79, 85, 79, 85, 79, 100, 70, 85, 79, 0);
        objectAnimator2.setDuration(lastTime);
        objectAnimator2.setInterpolator(new DecelerateInterpolator());
        objectAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator2.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(objectAnimator2);

        // Alpha fades in to 255, wavers to 220 and fades out to 0, so each cycle starts and ends
        // invisible.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(image, "alpha", 0, 255, 220, 255, 220, 0);
        setAnim(objectAnimator3, lastTime);
        objectAnimator3.setInterpolator(new DecelerateInterpolator());
        objectAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator3.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(objectAnimator3);
        image.setAlpha(255);

        image.setAnimators(animators);
        animImages.add(image);
    }


    private void addAnimImage1(float x, float y, long useTime) {

        if (bmp == null) {
            return;
        }

        AnimImage image = new AnimImage(context);
        List<Bitmap> bmps = new ArrayList<>();
        bmps.add(bmp);
        image.setImages(bmps);
        // Glows start at one and a half times the touch offset, plus a random jitter below
        // duration / 60. With useTime 1000 and duration 3000, the start falls between 1500 and
        // 1549. A duration under 60 makes the bound 0, and nextInt then throws.
        long start = (long) (useTime * 1.5) + random.nextInt((int) (duration / 60));
        long end = start + duration;
        long lastTime = end - start;
        image.setStartTime(start);
        image.setEndTime(end);
        int index = random.nextInt(colors1.length);

        image.setRGB(Integer.valueOf(colors1[index].substring(0, 2), 16) / 255f, Integer.valueOf(colors1[index].substring(2, 4), 16) / 255f, Integer.valueOf(colors1[index].substring(4, 6), 16) / 255f);

        // Glows are drawn between 100 and 199 pixels wide.
        float imageWidth = random.nextInt(100) + 100;
        image.setShowWidth(imageWidth);

        List<ValueAnimator> animators = new ArrayList<>();

        int w = canvasWidth < 20 ? 20 : (int) canvasWidth;
        int h = canvasHeight < 20 ? 20 : (int) canvasHeight;
        image.setX((random.nextInt(Math.max(1, w - 30))));
        image.setY((random.nextInt(Math.max(1, h - 30))));

        // The glow grows from 0 to its full width once, since setAnim leaves the repeat count at
        // 0.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(image, "showWidth", 0, imageWidth);
        setAnim(objectAnimator, lastTime);
        animators.add(objectAnimator);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(image, "brightness", 85, 70);
        objectAnimator1.setDuration(lastTime);
        objectAnimator1.setInterpolator(new DecelerateInterpolator());
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        // This last setRepeatCount wins, so brightness moves from 85 to 70 only once.
        objectAnimator1.setRepeatCount(0);
        animators.add(objectAnimator1);

        // Alpha keeps swinging between 50 and 20. The initial 20 matches its low end.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(image, "alpha", 50, 20);
        setAnim(objectAnimator3, lastTime);
        objectAnimator3.setInterpolator(new DecelerateInterpolator());
        objectAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator3.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(objectAnimator3);
        image.setAlpha(20);

        image.setAnimators(animators);
        animImages.add(image);

    }

    /**
     * Builds a glow the same way as addAnimImage1, but from bmp1 with alpha swinging between 60
     * and 30.
     */
    private void addAnimImage2(float x, float y, long useTime) {

        if (bmp1 == null) {
            return;
        }

        AnimImage image = new AnimImage(context);
        List<Bitmap> bmps = new ArrayList<>();
        bmps.add(bmp1);
        image.setImages(bmps);
        long start = (long) (useTime * 1.5) + random.nextInt((int) (duration / 60));
        long end = start + duration;
        long lastTime = end - start;
        image.setStartTime(start);
        image.setEndTime(end);
        int index = random.nextInt(colors1.length);

        image.setRGB(Integer.valueOf(colors1[index].substring(0, 2), 16) / 255f, Integer.valueOf(colors1[index].substring(2, 4), 16) / 255f, Integer.valueOf(colors1[index].substring(4, 6), 16) / 255f);


        float imageWidth = random.nextInt(100) + 100;
        image.setShowWidth(imageWidth);

        List<ValueAnimator> animators = new ArrayList<>();

        int w = canvasWidth < 20 ? 20 : (int) canvasWidth;
        int h = canvasHeight < 20 ? 20 : (int) canvasHeight;
        image.setX((random.nextInt(Math.max(1, w - 30))));
        image.setY((random.nextInt(Math.max(1, h - 30))));

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(image, "showWidth", 0, imageWidth);
        setAnim(objectAnimator, lastTime);
        animators.add(objectAnimator);

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofInt(image, "brightness", 85, 70);
        objectAnimator1.setDuration(lastTime);
        objectAnimator1.setInterpolator(new DecelerateInterpolator());
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator1.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator1.setRepeatCount(0);
        animators.add(objectAnimator1);

        ObjectAnimator objectAnimator3 = ObjectAnimator.ofInt(image, "alpha", 60, 30);
        setAnim(objectAnimator3, lastTime);
        objectAnimator3.setInterpolator(new DecelerateInterpolator());
        objectAnimator3.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator3.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(objectAnimator3);
        image.setAlpha(20);

        image.setAnimators(animators);
        animImages.add(image);
    }

    /**
     * Repeat count 0 is the last call and so takes effect. Callers that want looping must set
     * INFINITE after calling this.
     */
    private void setAnim(ObjectAnimator objectAnimator, long duration) {
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setRepeatCount(0);
    }

    /**
     * Draws two 80 by 80 bitmaps, each a white circle of radius 15 centred at 40, 40. A 10-pixel
     * normal blur softens the edge into a glow, and the same filter is reused for the second
     * paint.
     */
    public void drawCircle() {
        bmp = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmp);
        final Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(blurMaskFilter);
        mCanvas.drawCircle(40, 40, 15, paint);

        bmp1 = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas mCanvas1 = new Canvas(bmp1);
        final Paint paint1 = new Paint();
        paint1.setColor(Color.WHITE);
        paint1.setAntiAlias(true);
        paint1.setMaskFilter(blurMaskFilter);
        mCanvas1.drawCircle(40, 40, 15, paint1);

    }

    /**
     * Set after the first touch so that the first batch is added without the time check.
     */
    private boolean isFirst = true;

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(StarryFramePart.class)) {
            // The loop variable shadows the static bmp only inside this loop. The circle bitmaps
            // are handled below.
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < StarryFramePart.bmps.length; i++) {
                StarryFramePart.bmps[i] = null;
            }
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
                bmp = null;
            }
            if (bmp1 != null && !bmp1.isRecycled()) {
                bmp1.recycle();
                bmp1 = null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long useTime) {

        if (isFirst) {
            isFirst = false;
            addAnimImage(x, y, useTime - startTime);
            addAnimImage1(x, y, useTime - startTime);
            addAnimImage2(x, y, useTime - startTime);
        }
        // Another batch of three is added only when the gap since the previous touch exceeds
        // duration / 8. With duration 3000, that means touches more than 375 apart.
        if (Math.abs(useTime - lastAddTime) > duration / 8) {
            addAnimImage(x, y, useTime - startTime);
            addAnimImage1(x, y, useTime - startTime);
            addAnimImage2(x, y, useTime - startTime);
        }
        // Updated on every touch, not just when a batch is added, so the check measures the gap
        // between consecutive touches.
        lastAddTime = useTime;
    }

    @Override
    public int hashCode() {
        // Returns a fixed value, so every instance gets the same hash.
        return -892483559;
    }
}
