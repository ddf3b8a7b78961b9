/*
 * Draws an animated New Year frame overlay from thirteen asset bitmaps shared by all instances.
 * The constructor loads the bitmaps, and onTouch builds AnimImage objects with their animators and
 * adds them to the inherited animImages list. The first onTouch call places fixed pieces: a square
 * scaled in at the centre, two or three spinning pieces around it and a flickering piece below it.
 * Later calls add short-lived wobbling sparkles and outward-flying dots on timers measured in
 * playTime. onDraw paints one fixed corner bitmap before the superclass draws the animated images,
 * and onRelease recycles the shared bitmaps.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class NewYearsDay2020_Frame03FramePart extends AbsTouchAnimPart {
    /**
     * Static, so every instance reads the same array; entries stay null until loaded and are set
     * back to null on release, which is why each add method checks them first.
     */
    private static Bitmap[] bmps;
    /**
     * The array index of each path is the index used in bmps: 0 is the centre square, 1 the corner
     * image, 3 the spinners, 4 and 5 the sparkles, 6 to 9 the dots and 10 the piece below the
     * centre.
     */
    private static String[] paths = {
            "frame/newyear/frame03/01.png",
            "frame/newyear/frame03/02.png",
            "frame/newyear/frame03/03.png",
            "frame/newyear/frame03/04.png",
            "frame/newyear/frame03/05.png",
            "frame/newyear/frame03/06.png",
            "frame/newyear/frame03/07.png",
            "frame/newyear/frame03/08.png",
            "frame/newyear/frame03/09.png",
            "frame/newyear/frame03/10.png",
            "frame/newyear/frame03/11.png",
            "frame/newyear/frame03/12.png",
            "frame/newyear/frame03/13.png",
    };
    static {
        // Sized to match paths, so indices line up; every slot starts out null.
        bmps = new Bitmap[paths.length];
    }

    /**
     * Chooses the column for the next spinner: 0 places it left of the centre square, 1 over it,
     * and any higher value to the right. It is reset to 0 on the first touch.
     */
    private int lastIndex;
    Paint paintMovie;

    public NewYearsDay2020_Frame03FramePart(Context context, long duration) {
        super(context, duration);
        // Bitmaps are decoded into the shared array only when addCreateObjectRecord returns true;
        // otherwise this instance uses whatever the array already holds.
        if(addCreateObjectRecord(NewYearsDay2020_Frame03FramePart.class)) {
            for (int m = 0; m < paths.length; m++) {
                bmps[m] = getImageFromAssets(paths[m]);
            }
        }

        paintMovie = new Paint();
    }

    @Override
    protected void onTouch(float touchX, float touchY, long playTime) {
        if(isFirst) {
            // Times passed to the add methods are measured from startTime, not raw playTime. Both
            // timers start at this call, so the first batches of sparkles and dots wait a full
            // interval.
            addFirstAnimImage(0, 0, playTime - startTime);

            int c = random.nextInt(2)+2;
            for (int n = 0; n < c; n++) {
                add04AnimImage(0, 0, playTime - startTime);
            }

            add10AnimImage(0, 0, playTime - startTime);
            isFirst = false;
            lastIndex = 0;
            lastAddTime = playTime;
            lastAddTime2 = playTime;
        }

        // The comparison is strict. With duration 3000, two or three sparkles are added once more
        // than 1000 ms have passed, and five to nine dots once more than 500 ms have passed.
        if(Math.abs(playTime - lastAddTime) > duration / 3) {
            int c = random.nextInt(2)+2;
            for (int n = 0; n < c; n++) {
                addAnimImage(0, 0, playTime - startTime);
            }
            lastAddTime = playTime;
        }

        if(Math.abs(playTime - lastAddTime2) > duration / 6) {
            int c = random.nextInt(5)+5;
            for (int n = 0; n < c; n++) {
                addDotImage(0, 0, playTime - startTime);
            }
            lastAddTime2 = playTime;
        }

    }

    private void add04AnimImage(float x, float y, long time) {
        if(bmps != null && bmps[3] != null && !bmps[3].isRecycled()) {
            Bitmap bmp = bmps[3];
            AnimImage image = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmp);
            image.setImages(bmpList);
            image.setAlpha(255);
            image.setShowWidth(getFValueFromRelative(100));
            image.setStartTime(time);
            image.setEndTime(Long.MAX_VALUE);

            // cWidth is the side of the centre square drawn by addFirstAnimImage, and w is the
            // width of the margin on each side of it. On a 1080x1920 canvas, cWidth is 540 and w
            // is 270.
            float cWidth = (Math.min(canvasHeight, canvasWidth) / 2);
            float w = (canvasWidth - cWidth) / 2;
            float cx = 0 ;
            float cy = 0 ;
            // pick left, middle or right column in turn, keeping clear of the centre square
            try {

                if(lastIndex == 0) {
                    // The left column keeps a gap of one show width from both the canvas edge and
                    // the square. With a show width of 100 on 1080x1920, cx falls in 100..169.
                    cx = image.getShowWidth() + random.nextInt((int) (w - image.getShowWidth()- image.getShowWidth()));
                } else if(lastIndex == 1) {
                    cx = w + random.nextInt((int) cWidth);
                } else {
                    cx = w + cWidth + image.getShowWidth() + random.nextInt((int) (w - image.getShowWidth()- image.getShowWidth()));
                }
                // Any x that overlaps the square's column, padded by one show width, must go above
                // or below the square. For example, h = (1920-540)/2 = 690 gives cy in 100..589,
                // and half the time it is shifted by 540+690 to land in 1330..1819.
                if(cx > w - image.getShowWidth() && cx < w + cWidth + image.getShowWidth()) {
                    float h = (canvasHeight - cWidth) / 2;
                    cy = image.getShowWidth() + random.nextInt((int) (h - image.getShowWidth() - image.getShowWidth()));
                    if(random.nextInt(2) == 0) {
                        cy = cy + cWidth + h;
                    }
                } else {
                    cy = image.getShowWidth() + random.nextInt((int) (canvasHeight - image.getShowWidth() - image.getShowWidth()));
                }
            } catch (Exception e) {
                cx = random.nextInt((int) canvasWidth);
                cy = random.nextInt((int) canvasHeight);
            }

            // lastIndex only ever increases, so after the third spinner every further one takes
            // the right-hand branch.
            lastIndex++;


            image.setX(cx );
            image.setY(cy );


            List<ValueAnimator> animatorList = new ArrayList<>();


            ObjectAnimator animator4 = ObjectAnimator.ofFloat(image, "rotate", 0, 360);
            animator4.setDuration(duration);
            animator4.setRepeatMode(ValueAnimator.RESTART);
            animator4.setRepeatCount(ValueAnimator.INFINITE);
            animator4.setInterpolator(new LinearInterpolator());
            animatorList.add(animator4);

            // Alpha starts at 0 when the animator runs, fading the spinner in over half the
            // duration despite the setAlpha(255) above.
            ObjectAnimator animator5 = ObjectAnimator.ofInt(image, "alpha", 0, 255);
            animator5.setDuration(duration/2);
            animator5.setInterpolator(new LinearInterpolator());
            animatorList.add(animator5);

            image.setAnimators(animatorList);

            animImages.add(image);
        }
    }


    private void add10AnimImage(int x, int y, long time) {
        if(bmps != null && bmps[10] != null && !bmps[10].isRecycled()) {
            Bitmap bmp = bmps[10];

            AnimImage image = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmp);
            image.setImages(bmpList);
            image.setStartTime(time);
            image.setAlpha(255);

            image.setEndTime(Long.MAX_VALUE);
            // The piece is one sixth of the canvas width and centred horizontally, with its top on
            // the square's bottom edge. On 1080x1920 it is 180 wide, at x 450 and y 690+540 =
            // 1230.
            image.setShowWidth(canvasWidth / 6);
            image.setX( (canvasWidth - image.getShowWidth()) / 2);
            float cWidth = (Math.min(canvasHeight, canvasWidth) / 2);
            float cy = (canvasHeight - cWidth) / 2 + cWidth;
            image.setY(cy);



            List<ValueAnimator> animatorList = new ArrayList<>();

            // REVERSE repeat plays this keyframe sequence forward, then backward, endlessly, with
            // each pass eased by the decelerate curve.
            ObjectAnimator animator3 = ObjectAnimator.ofInt(image, "brightness",0, 40, 85, 79, 100, 70, 85, 79, 85, 79, 85, 79, 100, 70, 85, 79, 0);
            animator3.setDuration(duration);
            animator3.setInterpolator(new DecelerateInterpolator());
            animator3.setRepeatCount(ValueAnimator.INFINITE);
            animator3.setRepeatMode(ValueAnimator.REVERSE);
            animatorList.add(animator3);


            image.setAnimators(animatorList);

            animImages.add(image);
        }
    }

    private void addAnimImage(float x, float y, long time) {
        if(bmps != null) {
            // Picks index 4 or 5 at random. A missing or recycled bitmap just skips this sparkle
            // rather than trying the other one.
            Bitmap bmp = bmps[random.nextInt(2)+4];
            if (bmp == null || bmp.isRecycled()) {
                return;
            }

            AnimImage image = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmp);
            image.setImages(bmpList);
            image.setAlpha(255);
            image.setShowWidth(getFValueFromRelative(60));
            image.setStartTime(time);
            // Each sparkle lives for a third of the duration plus up to 999 ms, and its wobble
            // animators use that same span.
            image.setEndTime(time + duration/3 + random.nextInt(1000));
            float cWidth = (Math.min(canvasHeight, canvasWidth) / 2);
            float w = (canvasWidth - cWidth) / 2;
            float cx = 0 ;
            float cy = 0 ;
            try {
                // x may fall anywhere inside a one-show-width border. The same keep-out test as
                // the spinners then limits y inside the square's column.
                cx = image.getShowWidth() + random.nextInt((int) (canvasWidth - image.getShowWidth() - image.getShowWidth()));
                if(cx > w - image.getShowWidth() && cx < w + cWidth + image.getShowWidth()) {
                    float h = (canvasHeight - cWidth) / 2;
                    cy = image.getShowWidth() + random.nextInt((int) (h - image.getShowWidth() - image.getShowWidth()));
                    if(random.nextInt(2) == 0) {
                        cy = cy + cWidth + h;
                    }
                } else {
                    cy = image.getShowWidth() + random.nextInt((int) (canvasHeight - image.getShowWidth() - image.getShowWidth()));
                }
            } catch (Exception e) {
                cx = random.nextInt((int) canvasWidth);
                cy = random.nextInt((int) canvasHeight);
            }

            image.setX(cx);
            image.setY(cy);


            image.setRotate(random.nextInt(360));

            long dd = (image.getEndTime() - image.getStartTime());
            List<ValueAnimator> animatorList = new ArrayList<>();

            float offDis = getFValueFromRelative(10);
            float tmpX = image.getX();
            float tmpY = image.getY();

            // The wobble target lies offDis away at the sprite's rotation plus 135 degrees. At
            // rotation 0, cos and sin of 135° are about -0.707 and 0.707, so the target is left of
            // and below the start.
            float x0 = (float) (tmpX + offDis * Math.cos(Math.toRadians(image.getRotate() + 135)));
            float y0 = (float) (tmpY + offDis * Math.sin(Math.toRadians(image.getRotate() + 135)));

            ObjectAnimator animator3 = ObjectAnimator.ofFloat(image, "x", cx, x0);
            animator3.setDuration(dd);
            // CycleInterpolator(2) maps time to sin(4πt), so the sprite swings to the target and
            // the same distance past its start twice. It finishes back at cx, cy.
            animator3.setInterpolator(new CycleInterpolator(2));
            animatorList.add(animator3);

            ObjectAnimator animator4 = ObjectAnimator.ofFloat(image, "y", cy, y0);
            animator4.setDuration(dd);
            animator4.setInterpolator(new CycleInterpolator(2));
            animatorList.add(animator4);

            image.setAnimators(animatorList);

            animImages.add(image);
        }
    }

    private void addDotImage(int x, int y, long time) {
        if(bmps != null) {
            // Picks one of indices 6 to 9; dots live for the duration plus up to 1999 ms.
            Bitmap bmp = bmps[random.nextInt(4)+6];
            if (bmp == null || bmp.isRecycled()) {
                return;
            }

            AnimImage image = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmp);
            image.setImages(bmpList);
            image.setAlpha(255);
            image.setShowWidth(getFValueFromRelative(20));
            image.setStartTime(time);
            image.setEndTime(time + duration + random.nextInt(2000));

            image.setRotate(random.nextInt(360));
            long dd = (image.getEndTime() - image.getStartTime());
            float r = Math.min(canvasWidth, canvasHeight) / 4 ;

            // start on a circle around the centre and fly outward along the same angle
            float maxR = Math.max(canvasWidth, canvasHeight);
            // The random rotation doubles as the flight angle. On 1080x1920 at 90°, r is 270, so
            // the dot starts at (540, 1230).
            float x0 =  (float) (canvasWidth/2 +  r * Math.cos(Math.toRadians(image.getRotate())));
            float y0 = (float) (canvasHeight/2 + r * Math.sin(Math.toRadians(image.getRotate())));
            image.setX(x0);
            image.setY(y0);

            // maxR is the larger canvas side, which is longer than the half-diagonal. The end
            // point therefore lies outside the canvas: (540, 2880) in the example above.
            float x1 =   (float)(canvasWidth/2 +  maxR * Math.cos(Math.toRadians(image.getRotate())));
            float y1 =   (float)(canvasHeight/2 + maxR * Math.sin(Math.toRadians(image.getRotate())));


            List<ValueAnimator> animatorList = new ArrayList<>();
            // With only an end value, ObjectAnimator reads the start from the property when it
            // begins, which is the x0 and y0 just set. No interpolator is set, so the animator's
            // default applies.
            ObjectAnimator animator3 = ObjectAnimator.ofFloat(image, "x", x1);
            animator3.setDuration(dd);
            animatorList.add(animator3);


            ObjectAnimator animator4 = ObjectAnimator.ofFloat(image, "y", y1);
            animator4.setDuration(dd);
            animatorList.add(animator4);

            image.setAnimators(animatorList);

            animImages.add(image);
        }
    }

    private void addFirstAnimImage(float x, float y, long time) {
        if(bmps != null && bmps[0] != null && !bmps[0].isRecycled()) {
            Bitmap bmp = bmps[0];

            AnimImage image = new AnimImage(context);
            List<Bitmap> bmpList = new ArrayList<>();
            bmpList.add(bmp);
            image.setImages(bmpList);
            image.setStartTime(time);
            image.setAlpha(255);

            image.setEndTime(Long.MAX_VALUE);
            // The square's side is half the shorter canvas side and it is centred. Its scale grows
            // from 0 to 1 over a third of the duration.
            image.setShowWidth(Math.min(canvasWidth, canvasHeight) / 2);
            image.setX( (canvasWidth - image.getShowWidth()) / 2);
            image.setY( (canvasHeight - image.getShowWidth()) / 2 );

            List<ValueAnimator> animatorList = new ArrayList<>();
            ObjectAnimator animator =   ObjectAnimator.ofFloat(image, "xScale",0, 1 );

            animator.setDuration(duration/3);
            animatorList.add(animator);

            ObjectAnimator animator2 =   ObjectAnimator.ofFloat(image, "yScale",0,1 );
            animator2.setDuration(duration/3);
            animatorList.add(animator2);


            image.setAnimators(animatorList);

            animImages.add(image);

        }
    }
    @Override
    public void onDraw(Canvas canvas, long playTime) {
        if(bmps != null && bmps[1] != null && !bmps[1].isRecycled()) {
            // The corner image is stretched into a box 100 by 80 relative units wide. The box
            // starts 200 units in from the right edge and 62 down from the top, whatever the
            // bitmap's own size.
            float movieX = canvasWidth - getIValueFromRelative(200);
            float movieY = getIValueFromRelative(62);
            int w = (int) bmps[1].getWidth();
            int h = (int) bmps[1].getHeight();
            paintMovie.setAntiAlias(true);
            canvas.drawBitmap(bmps[1], new Rect(0, 0, w, h), new RectF(movieX, movieY,
                    movieX + getIValueFromRelative(100), movieY + getIValueFromRelative(80)), paintMovie);
        }

        // Drawn after the corner image, so the animated images paint over it.
        super.onDraw(canvas, playTime);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled and cleared only when delCreateObjectRecord returns
        // true. Clearing them makes later add and draw calls skip those images.
        if(delCreateObjectRecord(NewYearsDay2020_Frame03FramePart.class)) {
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            for (int m = 0; m < bmps.length; m++) {
                bmps[m] = null;
            }
        }
    }

    @Override
    public int hashCode() {
        // Returns a fixed value, so every instance of this class has the same hash code.
        return -511877139;
    }
}
