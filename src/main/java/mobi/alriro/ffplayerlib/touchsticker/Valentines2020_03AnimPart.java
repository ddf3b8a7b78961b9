/*
 * Plays a touch-driven sticker effect. Each qualifying touch spawns an animated image that flies
 * along a random quadratic curve while it fades, scales and rotates, and a separate cursor image
 * is drawn at the most recent touch point. Frame bitmaps live in static arrays shared by every
 * instance. The constructor fills them and onRelease recycles them, and both steps are gated by
 * the base class's create and delete record calls. onTouch throttles spawns and calls
 * addAnimImage, which builds the AnimImage with its animators and appends it to animImages. onDraw
 * lets the base class draw those images, then paints the cursor image with the fade held in
 * showAlphaa.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

public class Valentines2020_03AnimPart extends AbsTouchAnimPart{
    /**
     * Cursor image drawn by onDraw. It is static, so it is reloaded only when it is missing or was
     * recycled by an earlier release.
     */
    private static Bitmap touchBitmap;
    private static String[] paths = new String[19];
    private static Bitmap[] bmps = new Bitmap[paths.length];
    private Paint paint = new Paint();
    /**
     * Drives the paint alpha from 255 to 0 over 500 ms. onDraw seeks it by hand with
     * setCurrentPlayTime rather than starting it. It stays null when the cursor image fails to
     * load.
     */
    ValueAnimator showAlphaa;
    public Valentines2020_03AnimPart(Context context, long timeLength){
        super(context, timeLength);
        if (touchBitmap == null || touchBitmap.isRecycled()) {
            touchBitmap = getImageFromAssets("touchanim/valentines_2020_03/01.webp");
        }
        // Without the cursor image the constructor stops here, so no frames are loaded and
        // showAlphaa stays null.
        if(touchBitmap == null) return;
        for (int i = 0; i < paths.length; i++) {
            // Prefixes a literal "0" to the 1-based index: i = 0 gives 01.webp and i = 9 gives
            // 010.webp.
            paths[i] = "touchanim/valentines_2020_03/" + "0" + (i + 1) + ".webp";
        }
        // Frames are loaded into the shared static array only when the base class's record call
        // returns true; otherwise the array is left as it is.
        if (addCreateObjectRecord(Valentines2020_03AnimPart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
        showAlphaa = ValueAnimator.ofInt(255, 0);
        showAlphaa.setDuration(500);
        showAlphaa.setInterpolator(new LinearInterpolator());
        showAlphaa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer integer = (Integer) animation.getAnimatedValue();
                paint.setAlpha(integer);
            }
        });
    }

    /**
     * Rotating counter that picks the next frame; see the index formula below.
     */
    private int lastNext = 0;
    private void addAnimImage(float x, float y, long delay) {
        if (bmps == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> bmpList = new ArrayList<>();
        // Cycles through indices 1 to 18 and never picks 0. With 19 frames the modulus is 18, so
        // lastNext 0 gives 1, 17 gives 18, and 18 wraps back to 1.
        int next  = (lastNext++) % (bmps.length - 1) + 1;
        bmpList.add(bmps[next]);
        animImage.setImages(bmpList);
        // Relative end time of this image. The part's own endTime is pushed out so that it covers
        // the latest spawned image.
        long endTime = delay + duration;
        if (this.endTime < this.startTime + endTime) {
            this.endTime = this.startTime + endTime;
        }
        //播放的相对开始时间
        animImage.setStartTime(delay);
        // 播放的相对结束时间
        animImage.setEndTime(endTime);
        animImage.setAlpha(255);
        //播放的宽度 屏幕宽度的比例
        int width;
        int height;
        // Indices up to 12, except 4, 5, 8 and 11, get a large width picked at random: either 110
        // or 135 relative units (125 minus 15 or plus 10). The rest get 20. Height keeps the
        // frame's aspect ratio.
        if(next <= 12 && next != 5 && next != 8 && next != 11 && next != 4){
            width = (int) (random.nextInt(2) == 0 ? getIValueFromRelative(125) - getIValueFromRelative(15) : getIValueFromRelative(125) + getIValueFromRelative(10));
            height = (int) Math.round(width / animImage.getWhScale());
        }else {
            width = (int) (getIValueFromRelative(20));
            height = (int) Math.round(width / animImage.getWhScale());
        }
        // Shifts the spawn point up and left by 0 to 19 relative units on each axis.
        x += getFValueFromRelative(random.nextInt(20)) * -1;
        y += getFValueFromRelative(random.nextInt(20)) * -1;
        //播放图片的显示x,y坐标
        animImage.setX(x - width / 2);
        animImage.setY(y - height / 2);

        animImage.setShowWidth(width);
        List<ValueAnimator> at = new ArrayList<>();
        //抛物线路径
        Path path = new Path();
        // The curve starts offset up and left from the touch by the cursor bitmap's size converted
        // to relative units.
        path.moveTo(x - getIValueFromRelative(touchBitmap.getWidth() / 1.5f), y - getIValueFromRelative(touchBitmap.getHeight()));
        float cx;
        float cy;
        float tx;
        float ty;
        // Picks one of four distance bands for the control point and end point; larger bands throw
        // the image farther.
        int nextInt = random.nextInt(4);
        if(nextInt == 0){
            cx = x - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(300));
            cy = y - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(300));
            tx = (random.nextInt(2) != 0 ? getIValueFromRelative(300) + getIValueFromRelative(random.nextInt(300)) : -getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300)));
            // ty = -tx keeps the end point on a diagonal. If tx is +350, the end is 350 right of
            // and 350 above the point; if tx is -350, it is 350 left and 350 below.
            ty = (-tx);
        }else if(nextInt == 1){
            cx = x - getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));
            cy = y - getIValueFromRelative(300) - getIValueFromRelative(random.nextInt(300));
            tx = random.nextInt(2) != 0 ? getIValueFromRelative(400) + getIValueFromRelative(random.nextInt(300)) : -getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(300));
            ty = (-tx);
        }else if(nextInt == 2){
            cx = x - getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(400));
            cy = y - getIValueFromRelative(400) - getIValueFromRelative(random.nextInt(400));
            tx = random.nextInt(2) != 0 ? getIValueFromRelative(500) + getIValueFromRelative(random.nextInt(300)) : -getIValueFromRelative(500) - getIValueFromRelative(random.nextInt(300));
            ty = (-tx);
        }else {
            cx = x - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
            cy = y - getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200));
            tx = random.nextInt(2) == 0 ? -getIValueFromRelative(200) - getIValueFromRelative(random.nextInt(200)) : getIValueFromRelative(200) + getIValueFromRelative(random.nextInt(200));
            ty = (-tx);

        }
        // The control point lies up and left of the point, and the end point is offset from it by
        // (tx, ty).
        path.quadTo(cx, cy, tx + x, ty + y);

        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(path, false);

        // 属性动画
        ValueAnimator valueAnimator = null;
        // Animates the distance along the curve from 0 to its full length over duration. Each
        // update looks up the point at that distance and moves the image there.
        valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float[] pos = new float[2];
                pathMeasure.getPosTan(value, pos, null);
                animImage.setX(pos[0]);
                animImage.setY(pos[1]);
            }
        });
        valueAnimator.setDuration(duration);
        at.add(valueAnimator);

        ObjectAnimator oa = null;
        // Keyframes 255, 255, 0 over half the duration. The image stays fully opaque for the first
        // quarter of duration, then fades to 0 by the half.
        oa = ObjectAnimator.ofInt(animImage, "alpha", 255, 255, 0);
        oa.setDuration((long) (duration / 2f));
        at.add(oa);

        // Scale grows from 0.5 to 1, then to 1.2, then settles at 0.8. The x and y animators
        // match, so the image keeps its proportions.
        oa = ObjectAnimator.ofFloat(animImage, "xScale", 0.5f, 1, 1.2f, 0.8f);
        oa.setDuration(duration);
        at.add(oa);
        oa = ObjectAnimator.ofFloat(animImage, "yScale", 0.5f, 1, 1.2f, 0.8f);
        oa.setDuration(duration);
        at.add(oa);


        // Spins to a random angle between -259 and 259 degrees.
        oa = ObjectAnimator.ofFloat(animImage, "rotate", 0, random.nextInt(2) == 0 ? -random.nextInt(260) : random.nextInt(260));
        oa.setDuration(duration);
        at.add(oa);

        animImage.setAnimators(at);


        animImages.add(animImage);
    }

    @Override
    public void onDraw(Canvas canvas, long presentationTimeNs) {
        super.onDraw(canvas, presentationTimeNs);
        if(touchBitmap == null || paint == null) return;
        Matrix matrix = new Matrix();
        // Elapsed time since the part started, compared against each touch's offset from
        // startTime.
        long timeBetween = presentationTimeNs - startTime;
        TouchData current = null;
        // Takes the last touch whose offset is not later than the elapsed time. The early break
        // relies on touchDataList being in time order.
        for (TouchData td : touchDataList) {
            if (td.time - startTime > timeBetween) {
                break;
            }
            current = td;
        }
        if(current != null){
            // scale fits the cursor to 125 relative units wide. sc then maps from canvasWidth to
            // the actual canvas width; it is applied after the translation, so the position is
            // scaled as well.
            float scale = (float)getIValueFromRelative(125f) / touchBitmap.getWidth();
            float sc = canvas.getWidth() / canvasWidth;
            matrix.postScale(scale, scale);
            matrix.postTranslate(current.x - getIValueFromRelative(touchBitmap.getWidth() / 1.2f), current.y - getIValueFromRelative(touchBitmap.getHeight() / 1.2f));
            matrix.postScale(sc, sc);
            // Within 2000 of endTime the fade is seeked to 2000 minus the remaining time. With
            // 1800 remaining it plays at 200 of 500, which gives alpha 255 × (1 − 0.4) = 153.
            if (endTime - presentationTimeNs < 2000) {
                if (showAlphaa != null) {
                    showAlphaa.setCurrentPlayTime(2000 - (endTime - presentationTimeNs));
                }
            } else {
                // Restores full opacity, because the fade listener leaves the paint alpha changed.
                paint.setAlpha(255);
            }
            canvas.drawBitmap(touchBitmap, matrix, paint);
        }
    }

    @Override
    public void onRelease() {
        // Shared bitmaps are freed only when the base class's record call returns true.
        // touchBitmap is recycled but stays referenced, which is why the constructor checks
        // isRecycled.
        if(delCreateObjectRecord(Valentines2020_03AnimPart.class)) {
            for (Bitmap bitmap : bmps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
            if(touchBitmap != null && !touchBitmap.isRecycled()){
                touchBitmap.recycle();
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long time) {
        // The first touch spawns immediately and sets lastAddTime, so the throttle check below
        // sees zero elapsed time and adds nothing more for that touch.
        if (isFirst) {
            long delay = time - startTime;
            addAnimImage(x, y, delay);
            isFirst = false;
            lastAddTime = time;
        }
        long subTime = time - lastAddTime;
        // Later touches spawn once more than duration/100 has passed since the last spawn, in
        // either direction; with a duration of 2000 that means more than 20.
        if (Math.abs(subTime) > duration / 100) {
            long delay = time - startTime;
            addAnimImage(x, y, delay);
            lastAddTime = time;
            return;
        }
    }
    @Override
    public int hashCode() {
        // Fixed value, so every instance has the same hash code.
        return -155944851;
    }
}
