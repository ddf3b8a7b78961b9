/*
 * Builds a decorative frame from three asset bitmaps: six fixed stickers, four of them copies of
 * one corner image, plus a row of border pieces that each rock about a pivot. All three bitmaps
 * are static, so every instance shares one decoded copy, and createSum counts how many loads are
 * still live. loadImages decodes only when that count is zero, and onRelease recycles the bitmaps
 * when it drops back to zero. Every loadImages call must therefore be matched by exactly one
 * onRelease. createBorderPrimitives reads borderBitmap, so it depends on loadImages having already
 * set it.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;

import util.DensityUtil;

import app.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoneHWMaskFramePart extends HWMaskFramePart {

    public BoneHWMaskFramePart(){}

    public BoneHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new BoneHWMaskFramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight,path);
    }

    public BoneHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public FramePart copy(long newStart, long newEnd) {
        return new BoneHWMaskFramePart(phoneWidth, newStart, newEnd, frameWidth, frameHeight, path);
    }

    @Override
    public void createFrameSticker() {
        // One margin is shared by the three rotated corner stickers so they sit the same distance
        // in from their corners.
        int primitiveMargin = getScreenValue(11);
        FrameSticker frameSticker;
        frameSticker = new FrameSticker();
        // The top-center sticker uses the corner image at a larger size (44 by 48) than the three
        // rotated corner copies (35 by 38).
        frameSticker.setImage(cornerBitmap, getScreenValue(44), getScreenValue(48))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, -1, getScreenValue(9))
                .build();
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        // The rotations 45, 225 and -45 turn the same image to face the top-right, bottom-left and
        // top-left corners. The bottom-right corner has no copy of it and gets the two ornament
        // stickers below instead.
        frameSticker.setImage(cornerBitmap, getScreenValue(35), getScreenValue(38))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.TOP | Gravity.RIGHT, primitiveMargin, primitiveMargin)
                .setRotate(45).build();
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(cornerBitmap, getScreenValue(35), getScreenValue(38))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.BOTTOM | Gravity.LEFT, primitiveMargin, primitiveMargin)
                .setRotate(225).build();
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(cornerBitmap, getScreenValue(35), getScreenValue(38))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.TOP | Gravity.LEFT, primitiveMargin, primitiveMargin)
                .setRotate(-45).build();
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(ornamentBitmap, getScreenValue(67), getScreenValue(30))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT, getScreenValue(3), getScreenValue(23)).build();
        frameStickers.add(frameSticker);

        frameSticker = new FrameSticker();
        frameSticker.setImage(ornamentBitmap, getScreenValue(40), getScreenValue(18))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.BOTTOM | Gravity.RIGHT, getScreenValue(53), getScreenValue(10))
                .setRotate(15).build();
        frameStickers.add(frameSticker);
    }

    /**
     * This capitalized static holds the shared decoded copy, while the lowercase borderBitmap is
     * the inherited field that the border code reads.
     */
    private static Bitmap BorderBitmap;
    private static Bitmap cornerBitmap;
    private static Bitmap ornamentBitmap;
    protected static int createSum = 0;

    @Override
    public void loadImages() {
        // Only the first live instance decodes, and later instances reuse the static bitmaps.
        if (createSum == 0) {
            BorderBitmap = getImageFromAssets("frame/hw_06/03.webp");
            cornerBitmap = getImageFromAssets("frame/hw_06/02.webp");
            ornamentBitmap = getImageFromAssets("frame/hw_06/01.webp");
        }
        // If the decode failed, borderBitmap keeps whatever value it already had.
        if (isExistBmp(BorderBitmap)) {
            borderBitmap = BorderBitmap;
        }
        createSum ++;
    }

    @Override
    public void onRelease() {
        // Must pair with loadImages; the last release recycles and drops the shared bitmaps, so the
        // next loadImages decodes all three images again.
        createSum --;
        if (createSum == 0) {
            if (isExistBmp(BorderBitmap)) {
                BorderBitmap.recycle();
            }
            // Each field is set to null even when recycle was skipped, so the next first load
            // always decodes again.
            BorderBitmap = null;
            if (isExistBmp(cornerBitmap)) {
                cornerBitmap.recycle();
            }
            cornerBitmap = null;
            if (isExistBmp(ornamentBitmap)) {
                ornamentBitmap.recycle();
            }
            ornamentBitmap = null;
        }
    }

    @Override
    public void iniData() {
        // With looping and clipping off, the border pieces stay in place and only rock. A spacing
        // of zero places them edge to edge.
        borderRadius = getScreenValue(0);
        borderPadding = getScreenValue(27);
        primitiveWidth = getScreenValue(34);
        primitiveHeight = getScreenValue(12);
        isLoopBorder = false;
        isClipBorder = false;
        loopSpeed = DensityUtil.dpToPx(AppContextHolder.context, 30.0F);
        primitiveSpacing = 0;
    }

    @Override
    public void createBorderPrimitives() {
        BorderPrimitive primitive;
        // Each piece advances by one width, and the first one counts at one width in. For example,
        // with an offset of 34 and a borderLength of 100, the loop adds pieces at 34, 68 and 102
        // (102 is within 110) and stops at 136.
        float offset = primitiveWidth + primitiveSpacing;
        float fromLeft = offset;
        float index = 0;
        Random random = new Random();
        while (fromLeft <= borderLength + 10) {
            // The rotation pivot sits at 43% of the bitmap's width and 44% of its height, so
            // borderBitmap must not be null here.
            primitive = new BorderPrimitive()
                    .setImage(borderBitmap, primitiveWidth, primitiveHeight)
                    .setRotateCentPx(Math.round(borderBitmap.getWidth() * 0.43f),
                            Math.round(borderBitmap.getHeight() * 0.44f));

            List<ValueAnimator> animius = new ArrayList<>();
            // Each piece gets its own swing amplitude between 5 and 19. Even-index pieces start at
            // minus that value and odd ones at plus it, so neighbours rock in opposite directions.
            int percent = random.nextInt(15) + 5;
            ObjectAnimator animator;
            if (index % 2 == 0) {
                animator = ObjectAnimator.ofInt(primitive, "rotate", -percent, percent);
            } else {
                animator = ObjectAnimator.ofInt(primitive, "rotate", percent, -percent);
            }
            // Each sweep lasts 800 ms and REVERSE plays it back, so a full rock takes 1600 ms and
            // repeats indefinitely.
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animius.add(animator);
            primitive.setAnimators(animius);
            borderPrimitives.add(primitive);

            fromLeft += offset;
            index++;
        }
    }
}
