/*
 * Rows of stickers stack up the canvas as touches arrive. Each time the elapsed time since
 * startTime moves into a new slot of layerTime, onTouch stores the slot in layerIndex and adds
 * eight images, one per column. addAnimImage then places those images on the row for that slot.
 * Each image fades in, slides up into its row over the slot's length, and then bobs up and down
 * without end. The bitmaps sit in a static array shared by all instances; they are loaded only
 * when addCreateObjectRecord returns true and recycled only when delCreateObjectRecord does.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class TksDogFramePart extends AbsTouchAnimPart {

    private static String[] paths = {
            "frame/02_thanks/barrage/01.png",
            "frame/02_thanks/barrage/02.png",
            "frame/02_thanks/barrage/03.png",
            "frame/02_thanks/barrage/04.png",
            "frame/02_thanks/barrage/05.png",
            "frame/02_thanks/barrage/06.png",
            "frame/02_thanks/barrage/07.png",
            "frame/02_thanks/barrage/08.png",
            "frame/02_thanks/barrage/09.png",
            "frame/02_thanks/barrage/10.png",
            "frame/02_thanks/barrage/11.png",
    };

    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Upper bounds in milliseconds after startTime for the six rows; the gap to the previous bound
     * (600, 500, 400, 400, 400, 200) is how long that row's slide-in takes.
     */
    private int[] layerTime = {600, 1100, 1500, 1900, 2300, 2500};
    /**
     * Row being filled, -1 until the first touch within 2500 ms; addAnimImage reads it, so onTouch
     * must set it before adding images.
     */
    private int layerIndex = -1;

    public TksDogFramePart(Context context, long duration) {
        super(context, duration);
        if (addCreateObjectRecord(TksDogFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    //add AnimImage 增加动画图片
    private void addAnimImage(int dx, int dy, long timeOffset, int type) {
        if (bmps != null) {
            AnimImage animImage = new AnimImage(context);
            List<Bitmap> bitmaps = new ArrayList<Bitmap>();
            // Only the first bitmap is ever shown; if it is missing or recycled, no image is
            // added.
            if (bmps[0] == null || bmps[0].isRecycled())
                return;
            bitmaps.add(bmps[0]);
            animImage.setImages(bitmaps);
            // Up to 199 ms of random delay staggers the eight images of one row, and the end time
            // of Long.MAX_VALUE keeps them on screen from then on.
            animImage.setStartTime(timeOffset + random.nextInt(200));
            animImage.setEndTime(Long.MAX_VALUE);
            int stickerWidth = getIValueFromRelative(230);
            // columns spaced 1080 / 7 apart, from the right edge
            float xRelative = 1080f - 154.28572f * type - stickerWidth / 2;
            float yUpRelative = random.nextInt(20) + 20;
            // Row baseline drops by 1080 / 6 = 180 per row: row 0 at 1080, row 1 at 900, down to
            // 180 for row 5, so later rows stack above earlier ones.
            float layerY = 1080f - 1080f / layerTime.length * layerIndex;
            float showWidth = stickerWidth;
            float x = getFValueFromRelative(xRelative);
            float yUp = getFValueFromRelative(yUpRelative);
            float y = getFValueFromRelative(layerY - showWidth);

            animImage.setShowWidth(showWidth);
            animImage.setX(x);
            animImage.setY(y - showWidth);
            List<ValueAnimator> animators = new ArrayList<ValueAnimator>();

            // Slide time is the gap to the previous bound, e.g. row 2 gets 1500 - 1100 = 400 ms,
            // while row 0 uses its full 600 ms.
            long xtime = layerTime[layerIndex];
            if (layerIndex > 0) {
                xtime -= layerTime[layerIndex - 1];
            }
            float yE = y;
            float yS = y + showWidth;
            ObjectAnimator scaleAnimy = ObjectAnimator.ofFloat(animImage, "y", new float[]{yS, yE});
            scaleAnimy.setDuration(xtime);
            scaleAnimy.setInterpolator(new DecelerateInterpolator());
            scaleAnimy.setRepeatCount(0);



            float t = 400;
            float y1 = y;
            float y2 = y1 + yUp;
            float y3 = y1;
            ObjectAnimator scaleAnimy2 = ObjectAnimator.ofFloat(animImage, "y", new float[]{y1, y2, y3});
            // Bobbing waits for the slide to end, then swings between the row and 20 to 39
            // relative units below it every 400 ms, reversing each time and repeating forever.
            scaleAnimy2.setStartDelay(xtime);
            scaleAnimy2.setDuration((long) (t));
            scaleAnimy2.setInterpolator(new LinearInterpolator());
            scaleAnimy2.setRepeatCount(-1);
            scaleAnimy2.setRepeatMode(ValueAnimator.REVERSE);


            animators.add(scaleAnimy);
            animators.add(scaleAnimy2);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofInt(animImage, "alpha", new int[]{0, 255});
            setAnim(alphaAnimator, 400);
            animators.add(alphaAnimator);

            // Starts invisible so the 400 ms fade-in begins from zero.
            animImage.setAlpha(0);

            animImage.setAnimators(animators);
            // The new image goes to the front of animImages, and the earlier images follow in
            // their old order.
            List<AnimImage> oldAnimImages = new ArrayList<AnimImage>(animImages);
            animImages.clear();
            animImages.add(animImage);
            animImages.addAll(oldAnimImages);
        }
    }

    private void setAnim(ObjectAnimator animator, long time) {
        animator.setDuration(time);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
    }


    /**
     * Each of these scales a length on a 1080 base to the canvas: with canvasHeight 1920, 540
     * becomes 960; getIWidthFromRelative rounds its result to an int.
     */
    public float getFHeightFromRelative(float x) {
        return canvasHeight * (x / 1080f);
    }

    public float getFWidthFromRelative(float y) {
        return canvasWidth * (y / 1080f);
    }

    public float getIHeightFromRelative(float height) {
        return canvasHeight * (height / 1080f);
    }

    public int getIWidthFromRelative(float width) {
        return Math.round(canvasWidth * (width / 1080f));
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(TksDogFramePart.class)) {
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
    protected void onTouch(float x, float y, long time) {
        int index = -1;
        long tt = time - startTime;
        // Finds the first bound not below the elapsed time: 1200 ms gives row 2, exactly 600 gives
        // row 0, and anything past 2500 adds nothing.
        for (int i = 0; i < layerTime.length; i++) {
            if (tt <= layerTime[i]) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        // Images are added once per row; later touches in the same slot do nothing.
        if (layerIndex != index) {
            layerIndex = index;
            for (int i = 0; i < 8; i++) {
                addAnimImage(0, 0, time - startTime, i);
            }
        }
    }

    @Override
    public int hashCode() {
        return -2073943040;
    }
}
