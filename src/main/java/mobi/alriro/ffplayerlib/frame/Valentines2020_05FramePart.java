/*
 * Builds a touch-driven animated Valentine frame from seven asset bitmaps that all instances
 * share. The first touch lays out a fixed composition: a central image that scales in, three
 * smaller layers pulsing around it, and six spinning, twinkling images at preset canvas positions.
 * After that, a touch that comes more than a sixth of the duration after the previous addition
 * launches one dot, which flies from a ring around the centre off the canvas. Each piece is an
 * AnimImage with its own animators, appended to the inherited animImages list. Bitmaps are loaded
 * in the constructor and recycled in onRelease, both gated by the base class's per-class object
 * record.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Valentines2020_05FramePart extends AbsTouchAnimPart {

    /**
     * Asset paths indexed to match bmps: 0 to 3 are the central layers, and 4 to 6 are the small
     * images used by the spinning, dot and scattered pieces.
     */
    private static String[] paths = new String[]{
            "frame/valentines_2020_05/01.webp",
            "frame/valentines_2020_05/02.webp",
            "frame/valentines_2020_05/03.webp",
            "frame/valentines_2020_05/04.webp",
            "frame/valentines_2020_05/05.webp",
            "frame/valentines_2020_05/06.webp",
            "frame/valentines_2020_05/07.webp",};


    public Valentines2020_05FramePart(Context context, long duration) {
        super(context, duration);
        // The static bmps array is shared by all instances, so it is filled only when
        // addCreateObjectRecord returns true for this class; otherwise the instance draws with the
        // bitmaps already in the array.
        if(addCreateObjectRecord(Valentines2020_05FramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * Declared after the constructor but still initialised before any instance exists, because
     * static initialisers run in textual order at class load and paths comes first.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];

    @Override
    protected void onTouch(float x, float y, long today) {
        addAnimImage(today);
    }

    private void addAnimImage(long today) {
        // isFirst is inherited; the whole fixed composition is built once, on the first touch,
        // with its times made relative to startTime.
        if (isFirst) {
            isFirst = false;
            addFirstAnimImage(today - startTime);
        }
        // Throttle: lastAddTime holds the absolute time of the last dot, so with a duration of
        // 6000 ms at most one dot is added per 1000 ms of touch events. Math.abs also lets a time
        // earlier than the last one trigger a dot once the gap is large enough.
        if (Math.abs(today - lastAddTime) > duration / 6) {
            addDotImage(today - startTime);
            lastAddTime = today;
        }
    }

    /**
     * Six positions for the spinning images, as percentages of canvas width here and of canvas
     * height in yPercents; entry i of each array, and of typeIndexes, describes the same image.
     */
    private int[] xPercents = new int[]{
            20, 20, 25, 60, 75, 80
    };
    private int[] yPercents = new int[]{
            20, 55, 85, 15, 40, 80
    };
    /**
     * Mapped to a bitmap through 4 + type % 3: type 1 gives bmps[5], type 2 gives bmps[6] and type
     * 3 gives bmps[4].
     */
    private int[] typeIndexes = new int[]{
            1, 3, 2, 3, 2, 1
    };

    /**
     * Adds spinning image number index, 0 to 5; it never expires because its end time is
     * Long.MAX_VALUE.
     */
    private void add04AnimImage(long today, int index) {
        if (bmps == null) {
            return;
        }
        int bmpIndex = 4 + typeIndexes[index] % 3;
        Bitmap bitmap = bmps[bmpIndex];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        animImage.setImages(list);
        animImage.setAlpha(0xFF);
        animImage.setShowWidth(getFValueFromRelative(50));
        animImage.setStartTime(today);
        animImage.setEndTime(Long.MAX_VALUE);

        // Positions come straight from the percent tables: for example, index 3 on a 1080 by 1920
        // canvas gives x 648 and y 288.
        animImage.setX((canvasWidth * xPercents[index]) / 100f);
        animImage.setY((canvasHeight * yPercents[index]) / 100f);
        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "rotate", 0, 360);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animators.add(animator);

        // The fade runs at half the rotation's period, so the image brightens and fades twice per
        // full turn.
        animator = ObjectAnimator.ofInt(animImage, "alpha", 0, 255, 0);
        animator.setDuration(duration / 2);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animators.add(animator);

        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * Base layer of the centre: bmps[0] at getCenterWidth, placed so that a square of that width
     * is centred. On a 1080 by 1920 canvas the width is 480 and the top-left corner is at 300,
     * 720.
     */
    private void addCenterAnimImage(long today) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[0];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        animImage.setImages(list);
        animImage.setStartTime(today);
        animImage.setAlpha(0xFF);
        animImage.setEndTime(Long.MAX_VALUE);
        float fw = getCenterWidth();
        animImage.setShowWidth(fw);
        animImage.setX((canvasWidth - animImage.getShowWidth()) / 2f);
        animImage.setY((canvasHeight - animImage.getShowWidth()) / 2f);

        List<ValueAnimator> animators = new ArrayList<>();
        // Both scale animators keep the default repeat count, so the pop-in from zero to full size
        // plays once over the first third of the duration and then holds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "xScale", 0, 1);
        animator.setDuration(duration / 3);
        animators.add(animator);

        animator = ObjectAnimator.ofFloat(animImage, "yScale", 0, 1);
        animator.setDuration(duration / 3);
        animators.add(animator);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * bmps[1] at 1/2.8 of the centre width, horizontally centred and stacked above the central
     * square. Its top sits at the square's top, minus its own height (showWidth / getWhScale()),
     * minus a relative gap of 10.
     */
    private void addCenterTopAnimImage(long today) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[1];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        animImage.setImages(list);
        animImage.setStartTime(today);
        animImage.setAlpha(0xFF);
        animImage.setEndTime(Long.MAX_VALUE);
        float fw = getCenterWidth();
        animImage.setShowWidth(fw / 2.8f);
        animImage.setX((canvasWidth - animImage.getShowWidth()) / 2f);
        animImage.setY((canvasHeight - fw) / 2f - animImage.getShowWidth() / animImage.getWhScale() - getFValueFromRelative(10));

        List<ValueAnimator> animators = new ArrayList<>();
        // Fades in to a random peak of 155 to 254, then to 255, and reverses forever. The random
        // extra of up to 999 ms on the period keeps the pulsing layers out of step with each
        // other.
        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 0, random.nextInt(100) + 155, 0xFF);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration / 3 + random.nextInt(1000));
        animators.add(animator);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * bmps[2] at an eighth of the centre width, pinned to the left edge of the central square and
     * a tenth of that width above its top.
     */
    private void addCenterLeftTopAnimImage(long today) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[2];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        animImage.setImages(list);
        animImage.setStartTime(today);
        animImage.setAlpha(0xFF);
        animImage.setEndTime(Long.MAX_VALUE);
        float fw = getCenterWidth();
        animImage.setShowWidth(fw / 8f);
        animImage.setX((canvasWidth - fw) / 2f);
        animImage.setY((canvasHeight - fw) / 2f - fw / 10f);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 0, random.nextInt(100) + 155, 0xFF);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration / 3 + random.nextInt(1000));
        animators.add(animator);

        // A second animator drives the brightness property through a keyframe list over the full
        // duration, decelerated and reversing forever, on top of the alpha pulse.
        animator = ObjectAnimator.ofInt(animImage, "brightness", 0, 40, 85, 79, 100, 70, 85, 79, 85, 79, 85, 79, 100, 70, 85, 79, 0);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(animator);

        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * bmps[3] at a third of the centre width, shifted right by 0.17 of the centre width and down
     * by centre width / 2.2 from the vertical centre, so it lies in the lower part of the central
     * square.
     */
    private void addCenterLineTopAnimImage(long today) {
        if (bmps == null) {
            return;
        }
        Bitmap bitmap = bmps[3];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        animImage.setImages(list);
        animImage.setStartTime(today);
        animImage.setAlpha(0xFF);
        animImage.setEndTime(Long.MAX_VALUE);
        float fw = getCenterWidth();
        animImage.setShowWidth(fw / 3f);
        animImage.setX((canvasWidth - animImage.getShowWidth()) / 2f + fw * 0.17f);
        animImage.setY((canvasHeight - animImage.getShowWidth() / animImage.getWhScale()) / 2f+fw /2.2f);

        List<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 0, random.nextInt(100) + 155, 255);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(duration / 3 + random.nextInt(1000));
        animators.add(animator);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * The pieces enter animImages in this order: the four central layers first, then the six
     * spinning images.
     */
    private void addFirstAnimImage(long today) {
        addCenterAnimImage(today);
        addCenterTopAnimImage(today);
        addCenterLeftTopAnimImage(today);
        addCenterLineTopAnimImage(today);
        for (int i = 0; i < 6; i++) {
            add04AnimImage(today, i);
        }
    }

    /**
     * Side of the central square is the shorter canvas side divided by 2.25, so 1080 by 1920 gives
     * 480 and the square fits in either orientation.
     */
    private float getCenterWidth() {
        float w = Math.min(canvasWidth, canvasHeight);
        return w / 2.25f;
    }

    /**
     * The dot's random rotation doubles as its direction of travel from the canvas centre.
     */
    private void addDotImage(long today) {
        if (bmps == null) {
            return;
        }
        // Picks one of bmps[4] to bmps[6] at random.
        int index = random.nextInt(3) + 4;
        Bitmap bitmap = bmps[index];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        animImage.setImages(list);
        animImage.setAlpha(0x0);
        animImage.setShowWidth(getFValueFromRelative(20));
        animImage.setStartTime(today);
        // Lifetime is the duration plus 0 to 1999 ms; rangeTime below reuses it, so the flight
        // ends exactly when the dot expires.
        animImage.setEndTime(today + duration + random.nextInt(2000));
        animImage.setRotate(random.nextInt(360));
        long rangeTime = (animImage.getEndTime() - animImage.getStartTime());
        float fw = getCenterWidth();
        // Start ring radius: with a centre width of 480 this is about 274 px from the canvas
        // centre, outside the central square's inscribed circle of radius 240.
        float fr = fw / 1.75f;

        float maxW = Math.max(canvasWidth, canvasHeight);
        animImage.setX((float) (canvasWidth / 2f + fr * Math.cos(Math.toRadians(animImage.getRotate()))));
        animImage.setY((float) (canvasHeight / 2f + fr * Math.sin(Math.toRadians(animImage.getRotate()))));

        // The destination lies along the same angle, at the longer canvas side's length from the
        // centre. That distance exceeds half the canvas diagonal, so the dot always ends beyond
        // the canvas edge.
        float destX = (float) (canvasWidth / 2f + maxW * Math.cos(Math.toRadians(animImage.getRotate())));
        float destY = (float) (canvasHeight / 2f + maxW * Math.sin(Math.toRadians(animImage.getRotate())));

        List<ValueAnimator> animators = new ArrayList<>();
        // Given a single value, ObjectAnimator takes its start from the property's current value
        // when it starts, so x and y run from the ring point set above.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", destX);
        animator.setDuration(rangeTime);
        animators.add(animator);
        animator = ObjectAnimator.ofFloat(animImage, "y", destY);
        animator.setDuration(rangeTime);
        animators.add(animator);

        // The alpha was set to 0 above; this single 200 ms fade-in brings the dot into view and
        // does not repeat.
        animator = ObjectAnimator.ofInt(animImage, "alpha", 0, random.nextInt(100) + 155, 0xFF);
        animator.setDuration(200);
        animators.add(animator);

        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * Scattered-image variant: picks bmps[4] or bmps[5] and lives a third of the duration plus up
     * to 999 ms.
     */
    private void addAnimImage(float x, float y, long today) {
        if (bmps == null) {
            return;
        }
        int index = random.nextInt(2) + 4;
        Bitmap bitmap = bmps[index];
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        AnimImage animImage = new AnimImage(context);
        List<Bitmap> list = new ArrayList<>();
        list.add(bitmap);
        animImage.setImages(list);
        animImage.setAlpha(0xFF);
        animImage.setShowWidth(getFValueFromRelative(60));
        animImage.setStartTime(today);
        animImage.setEndTime(today + duration / 3 + random.nextInt(1000));
        // The region to keep clear is a centred square half the shorter canvas side wide. When the
        // random x falls in the horizontal band it covers, widened by radius on both sides, y is
        // drawn from the margin above it.
        float fw = Math.min(canvasWidth, canvasHeight) / 2;
        float emptyX = (canvasWidth - fw) / 2;
        float radius = animImage.getShowWidth();
        float pX;
        float pY;
        // Random.nextInt throws IllegalArgumentException for a bound of zero or less, which
        // happens when the canvas or the margin is narrower than twice the radius; the catch then
        // places the image anywhere on the canvas.
        try {
            pX = random.nextInt((int) (canvasWidth - radius - radius)) + radius;
            if (pX > emptyX - radius && pX < emptyX + fw + radius) {
                float emptyY = (canvasHeight - fw) / 2;
                pY = random.nextInt((int) (emptyY - radius - radius)) + radius;
                if (random.nextInt(2) == 0) {
                    pY += (fw + pY);
                }
            } else {
                pY = random.nextInt((int) (canvasHeight - radius - radius)) + radius;
            }
        } catch (Exception e) {
            pX = random.nextInt((int) (canvasWidth));
            pY = random.nextInt((int) (canvasHeight));
        }
        animImage.setX(pX);
        animImage.setY(pY);
        animImage.setRotate(random.nextInt(360));
        long rangeTime = (animImage.getEndTime() - animImage.getStartTime());


        List<ValueAnimator> animators = new ArrayList<>();
        // Wobble: the destination is a relative 10 away, at the rotation plus 135 degrees.
        // CycleInterpolator(2) applies a two-cycle sine, so the image swings both ways about its
        // start and ends where it began.
        float r = getFValueFromRelative(10);
        float destX = (float) (animImage.getX() + r * Math.cos(Math.toRadians(animImage.getRotate() + 135)));
        float destY = (float) (animImage.getY() + r * Math.sin(Math.toRadians(animImage.getRotate() + 135)));
        ObjectAnimator animator = ObjectAnimator.ofFloat(animImage, "x", pX, destX);
        animator.setDuration(rangeTime);
        animator.setInterpolator(new CycleInterpolator(2));
        animators.add(animator);
        animator = ObjectAnimator.ofFloat(animImage, "y", pY, destY);
        animator.setDuration(rangeTime);
        animator.setInterpolator(new CycleInterpolator(2));
        animators.add(animator);

        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * Returns a fixed constant, so every instance of this class hashes alike regardless of its
     * state.
     */
    @Override
    public int hashCode() {
        return -1489604715;
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled only when delCreateObjectRecord returns true. The array
        // keeps the recycled references, which is why every add method checks isRecycled before
        // use.
        if(delCreateObjectRecord(Valentines2020_05FramePart.class)){
            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        }
    }
}
