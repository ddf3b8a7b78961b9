/*
 * Plays an opening transition. On the first touch, a black bitmap half the canvas wide is shown
 * twice, covering the left and right halves. The two copies then slide outward over one duration
 * until both are off screen. onTouch triggers the build once, addLeftAnimImage creates the bitmap
 * and the two animated images, and onRelease recycles the bitmap.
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

public class OpenLeftRightFramePart extends AbsTouchAnimPart {
    /**
     * Both slots hold the same bitmap, so recycling one recycles both; the isRecycled check in
     * onRelease handles the second slot.
     */
    private static Bitmap bmps[] = new Bitmap[2];
    /**
     * Bitmap created by this instance; onRelease recycles it whatever the shared record returns.
     */
    private Bitmap ownBmp;

    public OpenLeftRightFramePart(Context context, long startTime) {
        super(context, startTime);
    }

    private void addLeftAnimImage(long offsetTime){
        // Sized from canvasWidth and canvasHeight as they are at the first touch.
        Bitmap airscreenMode = Bitmap.createBitmap((int) canvasWidth/2, (int) canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(airscreenMode);
        canvas.drawColor(Color.parseColor("#000000"));
        bmps[0] = airscreenMode;
        bmps[1] = airscreenMode;
        ownBmp = airscreenMode;

        for (int bmpIndex = 0; bmpIndex < bmps.length; bmpIndex++){
            List<Bitmap> bitmapList = new ArrayList<>();
            bitmapList.add(bmps[bmpIndex]);
            AnimImage animImage = new AnimImage(context);
            animImage.setImages(bitmapList);
            animImage.setBmpIndex(0);
            animImage.setStartTime(offsetTime);
            // The image is never expired, so it remains after the slide ends, off screen.
            animImage.setEndTime(Long.MAX_VALUE);
            animImage.setAlpha(255);
            animImage.setShowWidth(canvasWidth/2);
            List<ValueAnimator> animatorList = new ArrayList<>();
            if(bmpIndex == 0){
                animImage.setX(0);
                animImage.setY(0);
                // The left panel moves from 0 to minus half the width; on a 1080-wide canvas it
                // ends at -540, fully past the left edge.
                ObjectAnimator xAnim_left = ObjectAnimator.ofFloat(animImage, "x", 0, -(int)canvasWidth/2);
                setAnim(xAnim_left, duration);
                animatorList.add(xAnim_left);
                animImage.setAnimators(animatorList);
            }else if(bmpIndex == 1){
                animImage.setX((int)(canvasWidth/2));
                animImage.setY((int)(0));
                // The right panel moves from half the width to the full width, for example 540 to
                // 1080, ending past the right edge.
                ObjectAnimator xAnim_right = ObjectAnimator.ofFloat(animImage, "x", (int)(canvasWidth/2), (int)(canvasWidth));
                setAnim(xAnim_right, duration);
                animatorList.add(xAnim_right);
                animImage.setAnimators(animatorList);
            }

            animImages.add(animImage);

        }
    }

    @SuppressLint("WrongConstant")
    private void  setAnim(ValueAnimator animator, long duration){
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // Repeat count 0 plays the linear slide only once.
        animator.setRepeatCount(0);
    }


    @Override
    public void onRelease() {
        if (ownBmp != null && !ownBmp.isRecycled()) {
            ownBmp.recycle();
        }
        ownBmp = null;
        // The static slots are recycled and cleared only when delCreateObjectRecord returns true
        // for this class.
        if (delCreateObjectRecord(OpenLeftRightFramePart.class)){
            for (Bitmap bitmap : bmps)
                if(bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            for (int i = 0; i < bmps.length; i++){
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long nowTime) {
        // Only the first touch builds the panels; later touches do nothing.
        if(isFirst){
            addLeftAnimImage(nowTime-startTime);
            isFirst = false;
            lastAddTime = nowTime;
        }
    }

    @Override
    public int hashCode(){
        return -1719819211;
    }
}
