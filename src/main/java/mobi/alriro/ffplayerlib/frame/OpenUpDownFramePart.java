/*
 * Plays an opening transition. On the first touch, a black bitmap half the canvas tall is shown
 * twice, covering the top and bottom halves. The two copies then slide apart vertically over one
 * duration until both are off screen. onTouch triggers the build once, addUpAnimImage creates the
 * bitmap and the two animated images, and onRelease recycles the bitmap.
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

public class OpenUpDownFramePart extends AbsTouchAnimPart {
    /**
     * Both slots hold the same bitmap, so recycling one recycles both; the isRecycled check in
     * onRelease handles the second slot.
     */
    private static Bitmap bmps[] = new Bitmap[2];
    /**
     * Bitmap created by this instance; onRelease recycles it whatever the shared record returns.
     */
    private Bitmap ownBmp;

    public OpenUpDownFramePart(Context context, long startTime) {
        super(context, startTime);
    }

    private void addUpAnimImage(long offsetTime){
        // Sized from canvasWidth and canvasHeight as they are at the first touch.
        Bitmap airscreenMode = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight/2, Bitmap.Config.ARGB_8888);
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
            animImage.setShowWidth(canvasWidth);
            List<ValueAnimator> animatorList = new ArrayList<>();
            if(bmpIndex == 0){
                animImage.setX(0);
                animImage.setY(0);
                // The top panel moves from 0 to minus half the height; on a 1920-tall canvas it
                // ends at -960, fully above the top edge.
                ObjectAnimator yAnim_up = ObjectAnimator.ofFloat(animImage, "y", 0, -(int)canvasHeight/2);
                setAnim(yAnim_up, duration);
                animatorList.add(yAnim_up);
                animImage.setAnimators(animatorList);
            }else if(bmpIndex == 1){
                animImage.setX((int)(0));
                animImage.setY((int)(canvasHeight/2));
                // The bottom panel moves from half the height to the full height, for example 960
                // to 1920, ending below the bottom edge.
                ObjectAnimator yAnim_down = ObjectAnimator.ofFloat(animImage, "y", (int)(canvasHeight/2), (int)(canvasHeight));
                setAnim(yAnim_down, duration);
                animatorList.add(yAnim_down);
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
        if (delCreateObjectRecord(OpenUpDownFramePart.class)){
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
            addUpAnimImage(nowTime-startTime);
            isFirst = false;
            lastAddTime = nowTime;
        }
    }

    @Override
    public int hashCode(){
        return 1419494873;
    }
}
