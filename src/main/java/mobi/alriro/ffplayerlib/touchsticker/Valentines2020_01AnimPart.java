/*
 * Draws a stroke that follows the touch and scatters sticker images along the touch path, each
 * popping in from zero size. onTouch records timing and calls addAnimImage, which throttles on two
 * clocks: one picks the next large image (a single love image first, then a cycle of three kinds),
 * the other drops a small heart near the touch. Each add method builds an AnimImage, gives it
 * scale animators from 0 to 1 over duration/6, and appends it to the inherited animImages list.
 * The seven bitmaps live in static arrays shared by every instance, and are loaded or recycled
 * only when the create/delete record calls return true.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class Valentines2020_01AnimPart extends AbsTouchAnimPart {

    private Paint paint;
    private float strokeWidth;
    private Paint cirClePaint;
    /**
     * The path and bitmap arrays are static, so every instance reads the same slots: indices 0 and
     * 3 feed hearts, 1 and 2 leaves, 4 the love image, and 5 and 6 the two fixed-index images.
     */
    private static String[]  paths = new String[7];
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Counter for the three-way cycle in addAnimImage; it only grows, and index % 3 picks the
     * kind.
     */
    private int index = 0;

    public Valentines2020_01AnimPart(Context context, long startTime) {
        super(context, startTime);

        // Rewrites the shared path table on each construction, giving names 01.webp through
        // 07.webp for i = 0 to 6.
        for (int i = 0; i < paths.length; i++) {
            paths[i]  = "touchanim/valentines_2020_01/0"+(i+1)+".webp";
        }


        // Decodes the bitmaps only when the record call returns true; otherwise the instance
        // reuses whatever the static array already holds.
        if(addCreateObjectRecord(Valentines2020_01AnimPart.class)) {
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }

        // Stroke width in the part's relative units; onDraw multiplies it by the canvas scale on
        // every frame.
        strokeWidth = getFValueFromRelative(20);

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#A3CDCE"));

        cirClePaint = new Paint();
        // This paint keeps the default fill style, so the dot at the head of the stroke is solid.
        cirClePaint.setColor(Color.parseColor("#A3CDCE"));
    }

    @Override
    public void onDraw(Canvas canvas, long time) {
        // The path is rebuilt from scratch on every frame. The scale maps recorded coordinates to
        // the target canvas: a 1080-wide canvas over a canvasWidth of 540 gives scale 2, which
        // doubles both the coordinates and the stroke width.
        Path path = new Path();
        float scale = canvas.getWidth() / canvasWidth;
        paint.setStrokeWidth(strokeWidth * scale);
        cirClePaint.setStrokeWidth(strokeWidth * scale);
        TouchData lastTD = null;
        // Touch points are walked in list order, and the loop stops at the first point not yet
        // reached, so the stroke grows as time advances. The first reached point starts the path
        // and the later ones extend it.
        for (int i = 0; i < touchDataList.size(); i++) {
            TouchData td = touchDataList.get(i);
            if (time > td.time) {
                lastTD = td;
                if (path.isEmpty()) {
                    path.moveTo(lastTD.x * scale, lastTD.y * scale);
                } else {
                    path.lineTo(lastTD.x * scale, lastTD.y * scale);
                }
            } else {
                break;
            }
        }
        canvas.drawPath(path, paint);
        // A circle with radius half the stroke width caps the newest reached point; nothing is
        // drawn before any point is reached.
        if (lastTD != null) {
            canvas.drawCircle(lastTD.x * scale, lastTD.y * scale, cirClePaint.getStrokeWidth() / 2, cirClePaint);
        }

        // The superclass draw runs after the stroke, so whatever it draws is layered above it.
        super.onDraw(canvas, time);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and cleared only when the delete record call returns
        // true. After that, every add method finds null and adds nothing.
        if(delCreateObjectRecord(Valentines2020_01AnimPart.class)) {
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

    /**
     * True until the first large image is placed, then cleared; it is set again whenever onTouch
     * sees isFirst.
     */
    private boolean isShowLove = true;
    @Override
    protected void onTouch(float x, float y, long time) {


        // Stretches endTime when this touch plus one duration would pass it.
        if (endTime < startTime + time + duration) {
            endTime = time + duration;
        }

        // On the first touch both throttle clocks start at this time, so nothing is added until a
        // later touch is more than duration/8 (or duration/3) away.
        if (isFirst) {
            isFirst = false;
            isShowLove = true;
            lastAddTime = time;
            lastAddTime2 = time;
        }

        addAnimImage(x, y, time);
    }

    /**
     * Every instance returns the same fixed hash.
     */
    @Override
    public int hashCode() {
        return -836003221;
    }

    private void addAnimImage(float x, float y, long time) {


        // Clock for the large images: with a duration of 800, a touch must come more than 100
        // after the last placement. The first placement is the love image; after that, index
        // cycles 0, 1, 2 through add05nimImage, add06nimImage and addLeafAnimImage. Times passed
        // on are relative to startTime.
        if (Math.abs(time - lastAddTime) > duration / 8) {


            if (isShowLove) {
                addLoveImage(x, y, time - startTime);
                isShowLove = false;
            } else {
                int type = index++ % 3;
                if (type==0){
                    add05nimImage(x, y, time - startTime);

                } else if (type==1) {

                    add06nimImage(x, y, time - startTime);
                }else if (type==2){
                    addLeafAnimImage(x, y, time - startTime);
                }


            }


            lastAddTime = time;
        }

        // A separate heart clock with a wider gap: for a duration of 800, about 266.
        if (Math.abs(time - lastAddTime2) > duration / 3) {

            addHeartAnimImage(x, y, time - startTime);
            lastAddTime2 = time;
        }

    }


    private void addLoveImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[4];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Width 200 relative, with showWidth / whScale used as the height. Shifting by half of
        // each centres the image on the touch. The end time of Long.MAX_VALUE means it never
        // expires on its own.
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bitmap);
        animImage.setImages(imgs);

        animImage.setStartTime(time);
        animImage.setAlpha(255);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(200));

        animImage.setX(x-animImage.getShowWidth() / 2);
        animImage.setY(y-(animImage.getShowWidth() / animImage.getWhScale()) / 2);




        List<ValueAnimator> valueAnimators = new ArrayList<>();


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animImage, "xScale", 0,1);
        scaleX.setDuration(duration / 6);
        valueAnimators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animImage, "yScale", 0,1);
        scaleY.setDuration(duration / 6);
        valueAnimators.add(scaleY);

        animImage.setAnimators(valueAnimators);

        animImages.add(animImage);
    }

    private void addHeartAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        // Picks bitmap 0 or 3 with even odds.
        Bitmap bitmap = bmps[random.nextInt(2) == 0 ? 0 : 3];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bitmap);
        animImage.setImages(imgs);

        animImage.setStartTime(time);
        animImage.setAlpha(255);

        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(50));

        // Not centred: each axis is shifted independently by 100 - nextInt(200), i.e. -99 to 100
        // relative units.
        animImage.setX(x + getFValueFromRelative(100 - random.nextInt(200)));
        animImage.setY(y + getFValueFromRelative(100 - random.nextInt(200)));


        List<ValueAnimator> valueAnimators = new ArrayList<>();


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animImage, "xScale", 0,1);
        scaleX.setDuration(duration / 6);
        valueAnimators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animImage, "yScale", 0,1);
        scaleY.setDuration(duration / 6);
        valueAnimators.add(scaleY);

        animImage.setAnimators(valueAnimators);

        animImages.add(animImage);
    }

    private void addLeafAnimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        int idx = random.nextInt(2) + 1;
        Bitmap bitmap = bmps[idx];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }


        // The base tilt differs per leaf bitmap: 10 for index 1, 45 for index 2.
        int rotate = 0;
        if (idx==1){
            rotate = 10;
        }else {
            rotate = 45;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bitmap);
        animImage.setImages(imgs);

        animImage.setStartTime(time);
        animImage.setAlpha(255);
        // The final rotation spans rotate - 44 to rotate + 45, so rotate2 below falls between 46
        // and 135 degrees.
        int leafRotate = 45-random.nextInt(90)+rotate;
        animImage.setRotate(leafRotate);

        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(random.nextInt(25) + 25));

        // offset the image along its rotated direction so it grows out of the touch point
        int rotate2 = leafRotate - rotate + 90;
        // Example: idx 1 with nextInt 45 gives leafRotate 10 and rotate2 90, so xOff is 0 and yOff
        // is half the height. The image is then lifted a full height, with its bottom edge at the
        // touch.
        float xOff = (float) (animImage.getShowWidth() / 2 * Math.cos(Math.toRadians(rotate2)));
        float yOff = (float) ((animImage.getShowWidth() / animImage.getWhScale()) / 2 * Math.sin(Math.toRadians(rotate2)));


        animImage.setX(x - animImage.getShowWidth() / 2 - xOff);
        animImage.setY(y - (animImage.getShowWidth() / animImage.getWhScale()) / 2 - yOff);



        List<ValueAnimator> valueAnimators = new ArrayList<>();


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animImage, "xScale", 0,1);
        scaleX.setDuration(duration / 6);
        valueAnimators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animImage, "yScale", 0,1);
        scaleY.setDuration(duration / 6);
        valueAnimators.add(scaleY);

        animImage.setAnimators(valueAnimators);

        animImages.add(animImage);
    }


    private void add06nimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        int idx = 6;
        Bitmap bitmap = bmps[idx];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }


        // The rotation is 30 - rd, from -59 to 30. rotate2 = 135 - rd again spans 46 to 135, so rd
        // 45 lifts the image by half its height, as in the leaf case. The width is 100 to 124
        // relative.
        int rotate = 30;

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bitmap);
        animImage.setImages(imgs);

        animImage.setStartTime(time);
        animImage.setAlpha(255);
        int rd =random.nextInt(90);
        animImage.setRotate(rotate-rd);

        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(random.nextInt(25) + 100));

        // offset the image along its rotated direction so it grows out of the touch point
        int rotate2 = 135 - rd;
        float xOff = (float) (animImage.getShowWidth() / 2 * Math.cos(Math.toRadians(rotate2)));
        float yOff = (float) ((animImage.getShowWidth() / animImage.getWhScale()) / 2 * Math.sin(Math.toRadians(rotate2)));


        animImage.setX(x - animImage.getShowWidth() / 2 - xOff);
        animImage.setY(y - (animImage.getShowWidth() / animImage.getWhScale()) / 2 - yOff);



        List<ValueAnimator> valueAnimators = new ArrayList<>();


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animImage, "xScale", 0,1);
        scaleX.setDuration(duration / 6);
        valueAnimators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animImage, "yScale", 0,1);
        scaleY.setDuration(duration / 6);
        valueAnimators.add(scaleY);

        animImage.setAnimators(valueAnimators);

        animImages.add(animImage);
    }


    private void add05nimImage(float x, float y, long time) {
        if (bmps == null) {
            return;
        }
        int idx = 5;
        Bitmap bitmap = bmps[idx];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        imgs.add(bitmap);
        animImage.setImages(imgs);

        animImage.setStartTime(time);
        animImage.setAlpha(255);
        // Any rotation from 0 to 359, width 150, centred on the touch with no directional offset.
        animImage.setRotate(random.nextInt(360));

        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setShowWidth(getFValueFromRelative(150));

        animImage.setX(x - animImage.getShowWidth() / 2  );
        animImage.setY(y - (animImage.getShowWidth() / animImage.getWhScale()) / 2  );



        List<ValueAnimator> valueAnimators = new ArrayList<>();


        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animImage, "xScale", 0,1);
        scaleX.setDuration(duration / 6);
        valueAnimators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animImage, "yScale", 0,1);
        scaleY.setDuration(duration / 6);
        valueAnimators.add(scaleY);

        animImage.setAnimators(valueAnimators);

        animImages.add(animImage);
    }



}
