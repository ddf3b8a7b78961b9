/*
 * Sends one rainbow light image sweeping diagonally across the canvas, looping without end from
 * the first touch on the frame. The bitmap is a static field that is loaded and recycled under the
 * addCreateObjectRecord and delCreateObjectRecord calls, so instances share it. The first onTouch
 * calls addAnimImage, which builds one AnimImage with an endless time window. It gives the image
 * three looping animators, for x, y and alpha, and appends it to the inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class RainbowLightFramePart extends AbsTouchAnimPart {

    private boolean isFirst = true;
    private static Bitmap bmps;

    @Override
    public int hashCode() {
        return -749484608;
    }

    public RainbowLightFramePart(Context context, long duration) {
        super(context, duration);

        // Loads the shared bitmap only when the record call returns true.
        if (addCreateObjectRecord(RainbowLightFramePart.class)) {
            bmps = getImageFromAssets("frame/rainbow_light/img_frame_rainbow1.webp");
        }
    }

    private void addAnimImage(float x, float y, long relativeTime) {
        if (bmps == null) {
            return;
        }

        AnimImage animImage = new AnimImage(context);

        List<Bitmap> bs = new ArrayList<>();
        bs.add(bmps);

        animImage.setImages(bs);

        animImage.setStartTime(relativeTime);
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setX(0);
        animImage.setY(0);
        // The shown width equals the canvas width before the x and y scale below are applied.
        animImage.setShowWidth(canvasWidth);

        List<ValueAnimator> anims = new ArrayList<>();

        // The branch tests the quotient canvasWidth / canvasHeight, as written, against 1.
        if(canvasWidth / canvasHeight > 1){
            //画面宽大于高
            animImage.setXScale(0.5f);
            animImage.setYScale(0.5f);
            // Wide canvases use half scale and move from (-canvasWidth, -canvasHeight) to
            // (canvasWidth, canvasHeight / 2). A 2400 by 1000 canvas, for example, moves x by 4800
            // and y from -1000 to 500 over one duration.
            ObjectAnimator animation = ObjectAnimator.ofFloat(animImage, "x", -canvasWidth, canvasWidth);
            setAnim(animation, duration);
            anims.add(animation);

            animation = ObjectAnimator.ofFloat(animImage, "y", -canvasHeight, canvasHeight - canvasHeight/2f);//沿斜线移动
            setAnim(animation, duration);
            anims.add(animation);
        }else {
            //画面宽不大于高
            animImage.setXScale(1f);
            animImage.setYScale(1f);
            // Otherwise, at full scale, the path runs from a quarter canvas up and left of the
            // origin to the bottom-right corner.
            ObjectAnimator animation = ObjectAnimator.ofFloat(animImage, "x", -canvasWidth / 4, canvasWidth);
            setAnim(animation, duration);
            anims.add(animation);

            animation = ObjectAnimator.ofFloat(animImage, "y", -canvasHeight / 4, canvasHeight);//沿斜线移动
            setAnim(animation, duration);
            anims.add(animation);
        }

        // Alpha peaks at 120 early and fades to 0 by the end of each pass. It shares duration and
        // repeat settings with the motion, so fade and sweep stay in step.
        ObjectAnimator animation = ObjectAnimator.ofInt(animImage, "alpha", 80, 120, 120, 80, 40, 20, 10, 0);
        setAnim(animation, duration);
        anims.add(animation);

        animImage.setAnimators(anims);
        animImages.add(animImage);
    }


    @SuppressLint("WrongConstant")
    private void setAnim(ObjectAnimator animation, long duration) {
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(-1);
        // INFINITE keeps every animator repeating after each duration.
        animation.setRepeatCount(ValueAnimator.INFINITE);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(RainbowLightFramePart.class)) {
            if (bmps != null && !bmps.isRecycled()) {
                bmps.recycle();
            }
            bmps = null;
        }
    }

    @Override
    public void onTouch(float x, float y, long relativeTime) {
        // Only the first touch creates the image; later touches change nothing.
        if (isFirst) {
            addAnimImage(0, 0, relativeTime - startTime);
            isFirst = false;
            lastAddTime = relativeTime;
        }
    }
}
