/*
 * On the first touch, covers the canvas with black by sliding two half-width panels in from the
 * left and right edges. The panel bitmap is drawn at touch time and is held both in the static
 * array and in ownBmp, and onRelease recycles it.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class CloseLeftRightFramePart extends AbsTouchAnimPart {
    /**
     * Two static slots; after any instance's addLeftAnimImage, both point to the bitmap that call
     * drew.
     */
    private static Bitmap[] bmps = new Bitmap[2];
    /**
     * The black bitmap this instance drew; onRelease recycles it whatever the delete-record
     * result.
     */
    private Bitmap ownBmp;
    public CloseLeftRightFramePart(Context context, long duration) {
        super(context, duration);
    }

    /**
     * Draws one black bitmap half the canvas wide and full height, such as 540x1920 on a 1080x1920
     * canvas. Slot 0 slides x from -540 to 0 and slot 1 from 1080 to 540, linearly over duration,
     * and then both stay.
     */
    private void addLeftAnimImage( long startTime){
        Bitmap bmp = Bitmap.createBitmap((int)canvasWidth / 2, (int)canvasHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.parseColor("#000000"));
        bmps[0] = bmp;
        bmps[1] = bmp;
        ownBmp = bmp;
        for (int i = 0; i < bmps.length; i++) {
            List<Bitmap> lbmp = new ArrayList<>();
            lbmp.add(bmps[i]);
            AnimImage image = new AnimImage(context);
            image.setImages(lbmp);
            image.setBmpIndex(0);
            image.setStartTime(startTime);
            image.setEndTime(Long.MAX_VALUE);
            image.setAlpha(255);
            image.setShowWidth(canvasWidth / 2);
            ObjectAnimator alphaAnimator = null;
            List<ValueAnimator> animators = new ArrayList<ValueAnimator>();
            if(i == 0){
                image.setX(-((int)canvasWidth / 2));
                image.setY(0);
                alphaAnimator = ObjectAnimator.ofFloat(image, "x", new float[]{-((int)canvasWidth / 2),0});
                setAnim(alphaAnimator,duration);
                animators.add(alphaAnimator);
                image.setAnimators(animators);
            }else if(i == 1){
                image.setX(canvasWidth);
                image.setY(0);
                alphaAnimator = ObjectAnimator.ofFloat(image, "x", new float[]{(int)canvasWidth,(int)(canvasWidth / 2)});
                setAnim(alphaAnimator,duration);
                animators.add(alphaAnimator);
                image.setAnimators(animators);
            }
            animImages.add(image);
        }
    }
    @SuppressLint("WrongConstant")
    private void setAnim(ValueAnimator animator ,long duration){
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }

    @Override
    public void onRelease() {
        // ownBmp is recycled first; when the static slots hold that same object, the isRecycled
        // check in the loop below skips it.
        if (ownBmp != null && !ownBmp.isRecycled()) {
            ownBmp.recycle();
        }
        ownBmp = null;
        if(delCreateObjectRecord(CloseLeftRightFramePart.class)) {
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
    public void onTouch(float x, float y, long pts) {
        // Only the first touch does anything; later touches add nothing.
        if(isFirst){
            addLeftAnimImage(pts-startTime);
            isFirst = false;
            lastAddTime = pts;
        }
    }

    @Override
    public int hashCode() {
        return -1528678365;
    }

}
