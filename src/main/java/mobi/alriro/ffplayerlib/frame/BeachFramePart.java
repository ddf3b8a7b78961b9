/*
 * Builds a beach-themed frame from touch-driven animated images: cream border strips along the
 * canvas edges plus seven decorative assets placed at fixed spots. The asset bitmaps go into a
 * static array shared across instances. They are loaded when addCreateObjectRecord reports true
 * and recycled when delCreateObjectRecord does. Each onTouch turns the touch time into an offset
 * from startTime. Once a new ten-second window has begun, addAnimImage appends a fresh batch of
 * eleven images, each shown for 10000 ms from that offset.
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

public class BeachFramePart extends AbsTouchAnimPart{
    int index = 0;
    private AnimImage animImage;
    private static String[] paths = {"frame/beach/beach_1.webp", "frame/beach/beach_2.webp",
            "frame/beach/beach_3.webp","frame/beach/beach_4.webp",
            "frame/beach/beach_5.webp","frame/beach/beach_6.webp",
            "frame/beach/beach_7.webp"};
    // slots 0-3 hold the generated border strips, the assets follow
    private static Bitmap bmps[] = new Bitmap[paths.length + 4];

    private int linearWhite;
    private boolean isFirst = true;

    public BeachFramePart(Context context, long startTime) {
        super(context, startTime);
        linearWhite = DensityUtil.dp(context, 15);
        // Decoding happens only when addCreateObjectRecord returns true; other instances rely on
        // the static array as already filled.
        if (addCreateObjectRecord(BeachFramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i+4] = getImageFromAssets(paths[i]);
            }
        }
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long offsetTime, boolean isCreateSoon) {
        if (bmps == null) {
            return;
        }
        // Once animImage exists, a batch is built only when isCreateSoon is true. index counts the
        // batches built and feeds the threshold used in onTouch.
        if (animImage == null||isCreateSoon) {
            index++;
            animImage = new AnimImage(context);
            // The strips are sized from the current canvas: a vertical one linearWhite wide and
            // full height, and a horizontal one full width and linearWhite tall, both filled with
            // the same opaque cream.
            Bitmap vbmp1 = Bitmap.createBitmap(linearWhite, (int) canvasHeight, Bitmap.Config.ARGB_8888);
            Canvas vcanvas1 = new Canvas(vbmp1);
            vcanvas1.drawColor(0xfffff9db);
            Bitmap bm2 = Bitmap.createBitmap((int)canvasWidth,linearWhite, Bitmap.Config.ARGB_8888);
            Canvas cs2 = new Canvas(bm2);
            cs2.drawColor(0xfffff9db);
            // The vertical strip fills slots 0 and 2 and the horizontal one fills slots 1 and 3,
            // so the left and right edges share one bitmap, as do the top and bottom.
            bmps[0] = vbmp1;
            bmps[1] = bm2;
            bmps[2] = vbmp1;
            bmps[3] = bm2;

            for (int i = 0; i < bmps.length; i++) {
                AnimImage image = new AnimImage(context);
                List<Bitmap> list = new ArrayList<>(1);
                list.add(bmps[i]);
                image.setImages(list);
                image.setBmpIndex(0);
                // This is a default width; each of the eleven slots below sets its own.
                image.setShowWidth(canvasWidth/10);
                image.setStartTime(offsetTime);
                image.setEndTime(10000L + offsetTime);
                image.setAlpha(255);

                List<ValueAnimator> list1 = new ArrayList<>();
                // Animating alpha from 255 to 255 holds the image fully opaque for 1800 ms, so
                // nothing changes visually.
                ObjectAnimator alpha1 = ObjectAnimator.ofInt(image, "alpha", 255, 255);
                setAnim(alpha1, 1800);
                list1.add(alpha1);

                image.setAnimators(list1);

                if (i == 0) {//左边
                    image.setX(0);
                    image.setY(0);
                    image.setShowWidth(linearWhite);
                } else if (i == 1) {
                    image.setX(0);
                    image.setY(0);
                    image.setShowWidth(canvasWidth);
                }else if (i == 2) {//右边
                    image.setX( canvasWidth-linearWhite);
                    image.setY( 0);
                    image.setShowWidth(linearWhite);
                }else if (i == 3) {//底部
                    image.setX( 0);
                    image.setY(canvasHeight-linearWhite);
                    image.setShowWidth(canvasWidth);
                }else if (i == 4) {
                    image.setX( canvasWidth*0.85f);
                    image.setRotate(180);
                    image.setY(DensityUtil.dp(context, 11)+ linearWhite*0.3f);
                    image.setShowWidth(canvasWidth*0.6f-(canvasWidth*0.6f-DensityUtil.dp(context, 17)));
                }else if (i == 5) {
                    image.setX( 0);
                    image.setY(0);
                    image.setShowWidth(DensityUtil.dp(context, 64));
                }else if (i == 6) {
                    image.setX( canvasWidth - DensityUtil.dp(context, 53));
                    image.setY(canvasHeight - DensityUtil.dp(context, 63));
                    image.setShowWidth(canvasWidth-(canvasWidth-DensityUtil.dp(context, 53)));
                }else if (i == 7) {
                    image.setX( canvasWidth*0.35f);
                    image.setY(canvasHeight - DensityUtil.dp(context, 28)-linearWhite/2);
                    image.setShowWidth(canvasWidth*0.431f-(canvasWidth*0.431f-DensityUtil.dp(context, 23)));
                }else if (i == 8) {
                    image.setX( canvasWidth*0.62f);
                    image.setY(canvasHeight - DensityUtil.dp(context, 20)-linearWhite*0.3f);
                    image.setShowWidth(canvasWidth*0.62f+DensityUtil.dp(context, 64)-canvasWidth*0.62f);
                }else if (i == 9) {
                    image.setX( linearWhite *0.3f);
                    image.setY( (float) (canvasHeight*0.53));
                    image.setShowWidth(linearWhite*0.3f+DensityUtil.dp(context, 14)-linearWhite*0.3f);
                }else if (i == 10) {
                    image.setX( canvasWidth*0.45f);
                    image.setY(linearWhite/2);
                    image.setShowWidth(canvasWidth*0.379f+DensityUtil.dp(context, 22)-canvasWidth*0.379f);
                }

                animImages.add(image);
            }
        }
    }


    private void setAnim(ValueAnimator animator, long duration) {
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(0);
    }


    /**
     * Maps a value given against a 1080-unit reference onto the canvas. For example, 540 on a
     * canvas 720 high gives 360.
     */
    public float getFHeightFromRelative(float height) {
        return canvasHeight * (height / 1080.0f);
    }


    public float getFWidthFromRelative(float width) {
        return canvasWidth * (width / 1080.0f);
    }


    public float getIHeightFromRelative(float height) {
        return canvasHeight * (height / 1080.0f);
    }

    /**
     * Uses the same scaling as the float width variant but rounds to the nearest int. For example,
     * 100 on a canvas 720 wide gives 66.67, returned as 67.
     */
    public int getIWidthFromRelative(float width) {
        return Math.round(canvasWidth * (width / 1080.0f));
    }


    @Override
    public void onRelease() {
        if (delCreateObjectRecord(BeachFramePart.class)) {
            // The strip bitmaps appear twice in the array; the isRecycled check stops the second
            // visit from recycling them again.
            for (Bitmap b : bmps) {
                if (b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float x, float y, long touchTime) {
        // Traced from index 0: a first touch at offset 0 meets 0 >= -1000 and builds batch 1,
        // which lasts to 10000. The next batch needs an offset >= 9000, then >= 19000, so each new
        // batch begins one second before the previous one ends.
        long lastTime = (touchTime-startTime);
        addAnimImage(lastTime, lastTime>=(index* 10000-1000));
    }

    @Override
    public int hashCode() {
        return -1453036291;
    }
}
