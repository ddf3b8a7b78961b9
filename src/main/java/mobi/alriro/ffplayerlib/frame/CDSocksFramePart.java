/*
 * Hangs socks on white strings that bob up and down, plus blinking stars. The first onTouch call
 * hangs one sock per asset in fixed horizontal slots and adds one star; after that a star is added
 * every duration/15 ms. Socks are SocksAnimImage sprites, so onDraw can pick them out. For each
 * sock, onDraw draws a line from the top edge down to it, placed by that sock's offsets. Star and
 * sock bitmaps are static, loaded and recycled under the creation-record checks.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

/**
 * CD袜子往下垂
 *
 */
public class CDSocksFramePart extends AbsTouchAnimPart {
    /**
     * Star image shared by all instances, loaded from pathStar[0].
     */
    private static Bitmap bitmapStar;
    private static Bitmap bitmapLine;
    private static String[] paths = {
            "frame/cd_socks/01.webp",
            "frame/cd_socks/02.webp",
            "frame/cd_socks/03.webp",
            "frame/cd_socks/04.webp",
            "frame/cd_socks/05.webp",
            "frame/cd_socks/09.webp",
            "frame/cd_socks/06.webp",
            "frame/cd_socks/07.webp"
    };
    private static String pathStar[]={
            "frame/cd_socks/1.webp"
    };
    /**
     * One sock per slot; the slot index also sets the sock's horizontal place and string offset in
     * addAnimImage1.
     */
    private static Bitmap bmps[] = new Bitmap[paths.length];
    private Paint paint;
    /**
     * String thickness in canvas units, recomputed on each onTouch.
     */
    private int strokeWidth;

    public CDSocksFramePart(Context context, long mill) {
        super(context, mill);
        // Sock and star images load only when addCreateObjectRecord reports true.
        if (addCreateObjectRecord(CDSocksFramePart.class)){
            bitmapStar = getImageFromAssets(pathStar[0]);
            for (int i = 0; i <paths.length ; i++) {
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }
        // Stroke width and alpha are set per line in onDraw.
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void onRelease() {
        if (delCreateObjectRecord(CDSocksFramePart.class)){
            if (bitmapStar != null&&!bitmapStar.isRecycled()) {
                bitmapStar.recycle();
                bitmapStar = null;
            }
            for (Bitmap b:bmps
                    ) {
                if (b == null) continue;
                if (!b.isRecycled())
                    b.recycle();
            }
            for (int i = 0; i <bmps.length ; i++) {
                bmps[i]=null;
            }
            if (bitmapLine != null&&!bitmapLine.isRecycled()){
                bitmapLine.recycle();
                bitmapLine=null;
            }
        }
    }

    @Override
    protected void onTouch(float x, float y, long curTime) {
        // 6 on the 1080-wide reference scale; a 540-wide canvas gives round(540 × 6 / 1080) = 3.
        strokeWidth = getIWidthFromRelative(6);
        if (isFirst) {
            addAnimImage(0, 0, curTime - startTime);
            for (int i = 0; i < bmps.length; i++) {
                addAnimImage1(0, 0, curTime - startTime, i);
            }
            isFirst = false;
            lastAddTime = curTime;
        }
        // Math.abs also fires when curTime jumps backwards by more than the gap.
        if (Math.abs(curTime - lastAddTime) > (duration / 15)) {
            addAnimImage(0, 0, curTime - startTime);
            lastAddTime = curTime;
        }
    }

    @Override
    public int hashCode() {
        return 392370514;
    }

    /**
     * Star starting at curTime with no delay and living for duration.
     */
    private void addAnimImage(int x, int y, long curTime) {
        if (bitmapStar == null) return;
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        if (bitmapStar==null||bitmapStar.isRecycled()){
            return;
        }
        imgs.add(bitmapStar);
        animImage.setImages(imgs);
        long s = curTime;
        long e = s + duration;
        animImage.setStartTime(s);
        animImage.setEndTime(e);
        int w = getIValueFromRelative(20)+getIValueFromRelative(random.nextInt(30));
        animImage.setAlpha(255);
        animImage.setShowWidth(w);
        int cw = (int) canvasWidth;
        // The clamp keeps the nextInt bound at least 1. A 20-wide canvas becomes 31, so ws is 1
        // and x is always 0.
        if (cw < 31) cw = 31;
        int ws = cw - 30;
        animImage.setX(random.nextInt(ws));
        // Height falls within 0–398 relative units from the top.
        animImage.setY(getIValueFromRelative(random.nextInt(399)));
        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator;

        // Eleven evenly spaced keyframes with linear timing: five blinks between 255 and 106, then
        // a fade to 0.
        animator = ObjectAnimator.ofInt(animImage, "alpha",
                255, 106, 255, 106, 255, 106, 255, 106,255,106,0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animators.add(animator);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Sock for one slot. Its start is delayed 0–999 ms, and an end time of Long.MAX_VALUE keeps it
     * alive.
     */
    private void addAnimImage1(int x, int y, long curTime, int index) {
        if (bmps == null) return;
        SocksAnimImage animImage = new SocksAnimImage(context);
        List<Bitmap> imgs = new ArrayList<>();
        Bitmap bmp = bmps[index];
        if (bmp==null||bmps[index].isRecycled()){
            return;
        }
        imgs.add(bmps[index]);
        animImage.setImages(imgs);
        int a = random.nextInt(1000);
        long s = curTime + a;
        long e = Long.MAX_VALUE;
        animImage.setStartTime(s);
        animImage.setEndTime(e);

        // Uses the bitmap's pixel width, doubled on small screens, then × 0.8 with integer
        // truncation, treated as a 1080-based width. 100 px gives 80, which is 40 on a 540-wide
        // canvas.
        int w = bmps[index].getWidth();
        if (AppContextHolder.isSmallScreen){
            w*=2;
        }
        w *=0.8f;
        // Slots are 135 reference units apart; slot 3 sits at 405 plus an extra 20 relative units.
        int x_off = (index * (270 / 2));
        int _x = getIWidthFromRelative(x_off);
        animImage.setShowWidth(getIWidthFromRelative(w));
        if (index == 3) {
            animImage.setX(_x + getIValueFromRelative(20));
        } else {
            animImage.setX(_x);
        }

        animImage.setAlpha(255);
        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator;
        // y goes 0 → 100 → 0, then repeats forever in reverse, while alpha fades in once from 0 to
        // 255.
        animator = ObjectAnimator.ofFloat(animImage, "y", 0, getIValueFromRelative(100), 0);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(animator);

        animator = ObjectAnimator.ofInt(animImage, "alpha",0, 255);
        animator.setDuration(duration);
        animators.add(animator);

        animImage.setAnimators(animators);
        animImages.add(animImage);
        // Per-slot offsets move each string away from the sprite centre; all strings end 1
        // reference unit below the sprite top.
        if (index == 0) {
            animImage.setxOffset(getIWidthFromRelative(8));
        } else if (index == 1) {
            animImage.setxOffset(-getIWidthFromRelative(14));
        } else if (index == 2) {
            animImage.setxOffset(-getIWidthFromRelative(4));
        } else if (index == 3) {
            animImage.setxOffset(getIWidthFromRelative(12));
        } else if (index == 4) {
            animImage.setxOffset(getIWidthFromRelative(4));
        } else if (index == 5) {
            animImage.setxOffset(-getIWidthFromRelative(6));
        } else if (index == 6) {
            animImage.setxOffset(getIWidthFromRelative(4));
        } else if (index == 7) {
            animImage.setxOffset(getIWidthFromRelative(4));
        }
        animImage.setyoffset(getIWidthFromRelative(1));
    }
    /**
     * Scales a value given on a 1080-wide reference to the current canvasWidth, rounded to an int.
     */
    public int getIWidthFromRelative(float value) {
        int w = 1080;
        return Math.round(canvasWidth * (value / w));
    }
    @Override
    public void onDraw(Canvas canvas, long curTime) {
        super.onDraw(canvas, curTime);
        // wScale maps canvas units to the pixels of the canvas being drawn on; it scales both x
        // and y.
        float wScale = canvas.getWidth() /canvasWidth;
        float v = strokeWidth * wScale;
        paint.setStrokeWidth(v);
        for (AnimImage a : animImages
             ) {
            if (!(a instanceof SocksAnimImage)) continue;
            SocksAnimImage l = (SocksAnimImage) a;
            // String x is the sprite centre plus xOffset, minus half the stroke width.
            float dra_lin_x = l.getX() + l.getShowWidth() / 2.0f - v / 2f + l.getxOffset();
            float dra_lin_y =l.getY()+l.getyoffset();
            dra_lin_x = dra_lin_x * wScale;
            // Each string takes its sock's current alpha, so it fades in with the sock.
            paint.setAlpha(a.getAlpha());
            canvas.drawLine(dra_lin_x ,0, dra_lin_x  ,  dra_lin_y*wScale, paint);
        }
    }

    /**
     * AnimImage with extra offsets; onDraw reads them only to place the string ends.
     */
    class SocksAnimImage extends AnimImage {

        private float xOffset;
        private float yoffset;

        public float getxOffset() {
            return xOffset;
        }

        public float getyoffset() {
            return yoffset;
        }

        public void setxOffset(float xOffset) {
            this.xOffset = xOffset;
        }

        public void setyoffset(float yoffset) {
            this.yoffset = yoffset;
        }

        public SocksAnimImage(Context context) {
            super(context);
        }
    }
}
