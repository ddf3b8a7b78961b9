/*
 * Draws a frame around the canvas from four solid strips, which are generated bitmaps, plus nine
 * decoration bitmaps from assets. The constructor decodes slots 4 to 12 of the static bmps array
 * when addCreateObjectRecord allows it, and each add refills slots 0 to 3 with new strips. onTouch
 * passes the elapsed time to addAnimImage, which appends a set of AnimImages, one per slot, each
 * visible for 10000 from its start. A set is added on the first call and again once the elapsed
 * time reaches 10000 times the number of sets minus 1000. onRelease recycles what the array holds
 * when delCreateObjectRecord allows it.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class SurfingFramePart extends AbsTouchAnimPart {

    private static String[] paths = new String[]{
            "frame/surfing/surfing_0.webp",
            "frame/surfing/surfing_1.webp",
            "frame/surfing/surfing_2.webp",
            "frame/surfing/surfing_3.webp",
            "frame/surfing/surfing_4.webp",
            "frame/surfing/surfing_5.webp",
            "frame/surfing/surfing_6.webp",
            "frame/surfing/surfing_7.webp",
            "frame/surfing/surfing_8.webp",
    };


    // the first four slots hold the generated border bitmaps
    private static Bitmap[] bmps = new Bitmap[paths.length + 4];

    private boolean isFirst =true;

    /**
     * Strip thickness in pixels, from 15 dp through DensityUtil.dip2px; also used in several
     * vertical offsets below.
     */
    private int linearWhite;

    /**
     * Serves only as the marker that a set exists; the images actually drawn are the loop's locals
     * of the same name.
     */
    private AnimImage animImage;
    public SurfingFramePart(Context context, long startTimeUs) {
        super(context, startTimeUs);
        if (addCreateObjectRecord(SurfingFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                // Asset i lands in slot i + 4, so the nine decorations fill slots 4 to 12.
                bmps[i + 4] = getImageFromAssets(paths[i]);
            }
        }
        linearWhite = DensityUtil.dip2px(context,15f);

    }

    /**
     * Count of sets added so far; onTouch reads it before addAnimImage increments it.
     */
    int index = 0;
    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long startTime ,boolean isChange) {
        if (bmps == null) {
            return;
        }
        // With a first touch at elapsed 0, index becomes 1 and the set ends at 10000; the next set
        // comes at the first touch with elapsed ≥ 9000, and the one after waits for ≥ 19000, so
        // sets overlap by about 1000. A late first touch at 15000 is followed by a second set on
        // the very next touch.
        if (animImage == null || isChange){
            index++;
        }else {
            return;
        }

        animImage = new AnimImage(context);
        // The vertical strip is linearWhite by canvasHeight and the horizontal one canvasWidth by
        // linearWhite, both filled with one opaque colour; the truncated canvas sizes must be at
        // least 1, since Bitmap.createBitmap rejects zero dimensions.
        Bitmap linearLeftTop = Bitmap.createBitmap(linearWhite,(int) canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(linearLeftTop);
        canvas.drawColor(0xFF9ADFFA);

        Bitmap linearRightTop = Bitmap.createBitmap((int)canvasWidth,linearWhite, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(linearRightTop);
        canvas1.drawColor(0xFF9ADFFA);

        // Slots 0 and 2 share one bitmap object and slots 1 and 3 another; the previous set's
        // strips drop out of the array, while its AnimImages keep their own references.
        bmps[0] = linearLeftTop;
        bmps[1] = linearRightTop;
        bmps[2] = linearLeftTop;
        bmps[3] = linearRightTop;


        for (int i = 0; i < bmps.length; i++) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmps[i]);
            animImage.setImages(bmpList);
            animImage.setBmpIndex(0);
            // A tenth of the canvas width is only a default; each branch below replaces it.
            animImage.setShowWidth(canvasWidth / 10);

            animImage.setStartTime(startTime);
            animImage.setEndTime(10000 + startTime);
            List<ValueAnimator> mAnimators = new ArrayList<>();

            animImage.setAlpha(255);
            // With setAlpha(255) and both keyframes at 255, each image stays fully opaque across
            // its 10000 window.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(animImage, "alpha",
                    ((255)),
                    ((255)));
            setAnim(objectAnimator, 1800);
            mAnimators.add(objectAnimator);
            animImage.setAnimators(mAnimators);
            if (i == 0){
                animImage.setX(0);
                animImage.setY(0);
                animImage.setShowWidth(linearWhite);
            }else if (i ==1){
                animImage.setX(0);
                animImage.setY(0);
                animImage.setShowWidth(canvasWidth);
            }else if (i ==2){
                // The right and bottom strips are inset by their thickness so their outer edges
                // meet the canvas edges.
                animImage.setX(canvasWidth-linearWhite);
                animImage.setY(0);
                animImage.setShowWidth(linearWhite);
            }else if (i ==3){
                animImage.setX(0);
                animImage.setY(canvasHeight-linearWhite);
                animImage.setShowWidth(canvasWidth);
            }else if (i ==4){
                animImage.setX(0);
                animImage.setY(canvasHeight - DensityUtil.dip2px(context,46.0f));
                animImage.setShowWidth( DensityUtil.dip2px(context,45.0f));
            }else if (i ==5){
                animImage.setX(0);
                animImage.setY(0);
                animImage.setShowWidth( DensityUtil.dip2px(context,55.0f));
            }else if (i ==6){
                animImage.setX( canvasWidth * 0.222f);
                animImage.setY( linearWhite/2);
                // The canvasWidth terms cancel, leaving 113 dp; slots 7, 8, 10, 11 and 12 reduce
                // the same way to their dp constants.
                animImage.setShowWidth(canvasWidth * 0.262f + DensityUtil.dip2px(context,113.0f) - canvasWidth * 0.262f);
            }else if (i ==7){
                animImage.setX( canvasWidth * 0.394f);
                animImage.setY( linearWhite*0.3f);
                animImage.setShowWidth(canvasWidth * 0.394f + DensityUtil.dip2px(context,21.0f) - canvasWidth * 0.394f);
            }else if (i ==8){
                animImage.setX( canvasWidth * 0.75f);
                animImage.setY( linearWhite*0.66f);
                animImage.setShowWidth(canvasWidth * 0.688f + DensityUtil.dip2px(context,18.0f) - canvasWidth * 0.688f);
            }else if (i ==9){
                // x sits 58 dp from the right edge and the width reduces to the same 58 dp, so the
                // image ends at the right edge.
                animImage.setX( canvasWidth - DensityUtil.dip2px(context,58.0f));
                animImage.setY( canvasHeight - DensityUtil.dip2px(context,52.0f));
                animImage.setShowWidth((canvasWidth -(canvasWidth - DensityUtil.dip2px(context,58.0f)) ));
            }else if (i ==10){
                animImage.setX( canvasWidth * 0.55f);
                // linearWhite/2 is integer division and the unary plus changes nothing; with
                // linearWhite at 45, the image sits 18 dp plus 22 px above the bottom.
                animImage.setY( canvasHeight- DensityUtil.dip2px(context,18.0f)- +linearWhite/2);
                animImage.setShowWidth(canvasWidth * 0.65f + DensityUtil.dip2px(context,20.0f) - canvasWidth * 0.65f);
            }else if (i ==11){
                animImage.setX( canvasWidth * 0.45f);
                animImage.setY( canvasHeight- DensityUtil.dip2px(context,21.12f)- +linearWhite*0.6f);
                animImage.setShowWidth(canvasWidth * 0.569f + DensityUtil.dip2px(context,23.0f) - canvasWidth * 0.569f);
            }else if(i==12){
                animImage.setX( canvasWidth * 0.51f);
                animImage.setY( canvasHeight - DensityUtil.dip2px(context, 7.8f) - +linearWhite * 0.66f);
                animImage.setShowWidth(canvasWidth * 0.51f + DensityUtil.dip2px(context, 14.0f) - canvasWidth * 0.51f);
            }

            animImages.add(animImage);
        }

    }


    private void setAnim(ValueAnimator startAnim, long startOffset) {
        startAnim.setDuration(startOffset);
        // With both alpha keyframes equal, the accelerate-decelerate curve has no visible effect.
        startAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnim.setRepeatCount(0);
    }

    /**
     * Scales f against a 1080 reference; with canvasHeight 1920, f = 540 gives 960.0.
     */
    public float getFHeightFromRelative(float f) {
        return this.canvasHeight * (f / 1080.0f);
    }

    public float getFWidthFromRelative(float f) {
        return this.canvasWidth * (f / 1080.0f);
    }

    public float getIHeightFromRelative(float f) {
        return this.canvasHeight * (f / 1080.0f);
    }

    /**
     * Same scaling against canvasWidth but rounded: canvasWidth 720 and f = 100 give 66.67,
     * returned as 67.
     */
    public int getIWidthFromRelative(float f) {
        return Math.round(this.canvasWidth * (f / 1080.0f));
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(SurfingFramePart.class)) {
            for (Bitmap bmp : bmps) {
                // Slots 0 and 2, and slots 1 and 3, hold the same bitmap, so the isRecycled check
                // keeps the second visit from recycling it twice; only the latest set's strips are
                // in the array.
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

        }
    }

    @Override
    public void onTouch(float x, float y, long currentTime) {
        // a new frame set is added shortly before the previous 10 s one ends
        addAnimImage(currentTime - startTime,currentTime - startTime >= 10000 *index - 1000);

    }

    @Override
    public int hashCode() {
        // Fixed per class, so every instance shares one hash value.
        return -735631244;
    }
}
