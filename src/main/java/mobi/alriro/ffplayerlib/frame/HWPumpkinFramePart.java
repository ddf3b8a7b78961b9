/*
 * Draws a dark vignette over the canvas and spawns batches of flickering frame images spread
 * around an ellipse that nearly fills the canvas. The bitmaps live in static arrays shared by
 * every instance. They are filled in the constructor and recycled in onRelease, and both steps are
 * gated by the base class's create/delete record calls. onTouch decides when to spawn.
 * addAnimImage builds each AnimImage with its timing, position and alpha animator, then appends it
 * to animImages. onDraw paints the vignette first and calls the superclass afterwards.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * 闪烁边框与暗角
 */
public class HWPumpkinFramePart extends AbsTouchAnimPart {

    /**
     * Three entries point at the same asset, so the random pick in addAnimImage always yields the
     * same picture.
     */
    private static String[] paths = new String[]{"frame/rose/01.webp", "frame/rose/01.webp", "frame/rose/01.webp"};
    private static Bitmap[] bmps = new Bitmap[paths.length];

    /**
     * Together with lastAddTime, this drives spawning in onTouch: the first call always spawns,
     * and later calls spawn only after more than duration has passed.
     */
    private boolean isFirst = true;
    private long lastAddTime;
    /**
     * Quarter of the ellipse used for the next image, cycled 0, 1, 2, 3, 0 so that consecutive
     * images land in different quarters.
     */
    int type=0;
    private Paint mShaderPaint;

    public HWPumpkinFramePart(Context context, long partTime) {
        super(context, partTime);
        // Loads into the static array only when the record call returns true; otherwise this
        // instance reuses whatever the array already holds.
        if (addCreateObjectRecord(HWPumpkinFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = BitmapUtils.loadAssetBitmap(context.getResources(), paths[i]);
            }
        }

        mShaderPaint = new Paint();

    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time) {

        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);

        List<Bitmap> tts = new ArrayList<Bitmap>();
        int d = random.nextInt(bmps.length);
        Bitmap bitmap=bmps[d];
        // A missing or recycled bitmap, such as one left after onRelease, makes this call add
        // nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        tts.add(bmps[d]);
        animImage.setImages(tts);

        // The start is offset by a random amount below half the duration, so a batch does not
        // appear all at once; duration must be at least 2, since nextInt rejects a bound of 0.
        long startTime = time + random.nextInt((int) this.duration / 2);
        animImage.setStartTime(startTime);
        animImage.setEndTime(startTime + duration);


        int allTime = (int) duration;
        List<ValueAnimator> animList = new ArrayList<ValueAnimator>();
        // Shown width is 1.2 times the bitmap width plus up to 59 design units; e.g. a 100 px
        // bitmap on a 1080-wide canvas gives 120 to 179 px.
        int clothW = Math.round(tts.get(0).getWidth() * 1.2f) + random.nextInt(getIWidthFromRelative(60));

        Path path = new Path();
        float startX = getFWidthFromRelative(random.nextInt(100));
        float startY = 0;
        float endX = getFWidthFromRelative(1030) - startX;
        float endY = getFHeightFromRelative(1030) - startY;
        // Ellipse bounds use 1080-based units: the left edge is a random 0..99 minus 50 px, the
        // right edge is 1030 minus the same offset, the top is 0 and the bottom is 1030; e.g. on
        // 1080x1920 with offset 20, the rect is (-30, 0, 1010, about 1831).
        RectF rectF = new RectF(startX - 50, startY, endX, endY);
        path.addArc(rectF,0,360);
        path.close();

        float[] xy = new float[2];

        PathMeasure pathMeasure = new PathMeasure();
        // forceClosed is true so that the measured length covers the whole loop.
        pathMeasure.setPath(path, true);


        // 椭圆分成四段，按 type 轮流取一段内的随机位置
        float everyLen=pathMeasure.getLength() / 4;
        // With a length of 4000, everyLen is 1000 and type 2 picks a distance in 2000..2999, i.e.
        // the third quarter counted from where addArc starts; the quarter length must be at least
        // 1 for nextInt.
        float len = everyLen * type + random.nextInt((int) everyLen);

        // Only the position is needed, so no tangent array is passed.
        pathMeasure.getPosTan(len, xy, null);


        if(type==3){
            type=0;
        }else{
            type=type+1;
        }


        animImage.setShowWidth(clothW);
        animImage.setX(xy[0]);
        animImage.setY(xy[1]);



        // Eight alpha keys over seven equal steps give two pulses up to 255 per cycle, and the
        // INFINITE repeat keeps the image flickering for its whole lifespan.
        ValueAnimator alphaAnim = ObjectAnimator.ofInt(animImage, "alpha", 0, 90, 90, 255, 90, 90, 255, 0);
        alphaAnim.setDuration(allTime);
        alphaAnim.setInterpolator(new LinearInterpolator());
        alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
        animList.add(alphaAnim);

        animImage.setAlpha(255);

        animImage.setAnimators(animList);
        animImages.add(animImage);

    }

    private void setAnim(ValueAnimator anim, long d) {
        anim.setDuration(d);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(0);
    }


    @Override
    public void onRelease() {
        // The bitmaps are shared by all instances, so they are recycled only when the delete
        // record call returns true; the slots are then nulled, and addAnimImage skips them.
        boolean releaseAll = delCreateObjectRecord(HWPumpkinFramePart.class);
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
        // The first call spawns eight images, with times relative to the part's startTime.
        if (isFirst) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(time - startTime);
            }
            isFirst = false;
            lastAddTime = time;
        }

        // Math.abs lets a backwards jump in time also trigger a new batch once the gap exceeds
        // duration.
        if (Math.abs(time - lastAddTime) > duration) {
            for (int i = 0; i < 8; i++) {
                addAnimImage(time - startTime);
            }
            lastAddTime = time;
        }
    }

    /**
     * These helpers convert a 1080-unit design space to canvas pixels on each axis; e.g. 540 on a
     * 1920-high canvas gives 960.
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
        return -1628778585;
    }

    /**
     * 绘制部特效图形
     *
     * @param canvas, 画板对象
     * @param time,   增加特效的时间
     */
    @Override
    public void onDraw(Canvas canvas, long time) {

        // The radius is two thirds of the height; the local matrix then squeezes the gradient
        // horizontally so that it spans the width.
        float r=canvas.getHeight() * (float) 2 / 3;
        Shader mShader = new RadialGradient(canvas.getWidth()/2f,canvas.getHeight()/2f, r, new int[]{Color.TRANSPARENT, 0xFF000000}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scales by width/(2r) after shifting by (2r - width)/2 so the centre stays at width/2: on
        // 1080x1920, r is 1280, the scale is 0.421875 and the shift is 740, and (540 + 740) x
        // 0.421875 = 540, making the horizontal radius 540.
        matrix.setScale(canvas.getWidth() / (r*2), 1);
        matrix.preTranslate((r*2 - canvas.getWidth()) / 2, 0f);
        mShader.setLocalMatrix(matrix);
        mShaderPaint.setShader(mShader);
        canvas.drawRect(0, 0, canvas.getWidth() , canvas.getHeight(), mShaderPaint);

        // Called after the vignette, so anything the superclass draws lands on top of the darkened
        // edges.
        super.onDraw(canvas, time);
    }
}
