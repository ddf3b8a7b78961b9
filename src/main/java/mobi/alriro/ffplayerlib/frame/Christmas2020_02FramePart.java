/*
 * Builds a Christmas frame overlay. On the first touch it creates single-bitmap images that slide
 * in from outside each canvas edge and corner to rest positions along the border. Fifteen asset
 * bitmaps live in a static array shared by every instance; the constructor fills it and onRelease
 * recycles it, each gated by the inherited create-object record calls. onTouch calls addAnimImage
 * once, which fans out to per-edge helpers that turn canvas fractions and relative sizes into
 * pixels and pass a bitmap index with start and end points to addBitmapAnimImage, which appends to
 * the inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Christmas2020_02FramePart extends AbsTouchAnimPart {


    /**
     * Asset paths whose positions are the indices used by the placement helpers; index 14, the
     * last entry, is reserved for the four corner pieces.
     */
    private static String[] paths = {
            "frame/christmas/frame02/1.png",
            "frame/christmas/frame02/2.png",
            "frame/christmas/frame02/3.png",
            "frame/christmas/frame02/4.png",
            "frame/christmas/frame02/5.png",
            "frame/christmas/frame02/6.png",
            "frame/christmas/frame02/7.png",
            "frame/christmas/frame02/8.png",
            "frame/christmas/frame02/9.png",
            "frame/christmas/frame02/10.png",
            "frame/christmas/frame02/11.png",
            "frame/christmas/frame02/12.png",
            "frame/christmas/frame02/13.png",
            "frame/christmas/frame02/14.png",
            "frame/christmas/frame02/15.png",
    };

    /**
     * Static, so one set of decoded bitmaps is shared by all instances; an entry that failed to
     * load, or was cleared by onRelease, is skipped at draw-setup time.
     */
    private static Bitmap[] bmps = new Bitmap[paths.length];


    public Christmas2020_02FramePart(Context context, long startTime) {
        super(context, startTime);
        // When addCreateObjectRecord returns false the bitmaps are not reloaded, and this instance
        // uses whatever the shared array already holds.
        if(!addCreateObjectRecord(Christmas2020_02FramePart.class)){
            return;
        }
        for (int i = 0; i < paths.length; i++) {
            bmps[i] = getImageFromAssets(paths[i]);
        }
    }

    @Override
    public void onRelease() {
        // Recycling is gated the same way, because recycling shared bitmaps would break any other
        // instance still drawing them.
        if(!delCreateObjectRecord(Christmas2020_02FramePart.class)){
            return;
        }
        for (Bitmap bitmap:bmps) {
            if(bitmap!=null && !bitmap.isRecycled()) bitmap.recycle();
        }
        // Entries are nulled after recycling so that isEmptyOrRecycled rejects them instead of
        // drawing a recycled bitmap.
        for (int i = 0; i < bmps.length; i++) {
            bmps[i] = null;
        }
    }

    @Override
    protected void onTouch(float x, float y, long stamp) {
        // Only the first touch builds the frame; later touches do nothing. The touch position is
        // not used.
        if (isFirst) {
            // The start time is stored relative to this part's start: with startTime 1000 and
            // stamp 1500, the images start at 500.
            addAnimImage(0, 0, stamp - startTime);
            isFirst = false;
            lastAddTime = stamp;
        }
    }

    private void addAnimImage(float x, float y, long startTime) {
        // One off-screen offset shared by every helper: each piece starts this far beyond its edge
        // and, for corners, is also drawn at this width.
        float distance = getPercentValue(225);

        addCornersAnimImage(startTime, distance);
        addLeftAnimImage(startTime, distance);
        addTopAnimImage(startTime, distance);
        addRightAnimImage(startTime, distance);
        addBottomAnimImage(startTime, distance);

    }

    private void addBottomAnimImage(long startTime, float distance) {
        // Each bottom piece starts below the canvas and rises to a little above the bottom edge.
        // For example, with canvasWidth 1080 the first piece moves horizontally from 216 to 270.
        addIndexBitmapAnimImage(6, getPercentX(0.2f), getPercentY(1) + distance, getPercentX(0.25f), getPercentY(1) - getPercentValue(55), 0, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(11, getPercentX(0.4f), getPercentY(1) + distance, getPercentX(0.4f), getPercentY(1) - getPercentValue(80), 0, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(10, getPercentX(0.5f), getPercentY(1) + distance, getPercentX(0.5f), getPercentY(1) - getPercentValue(50), 0, getPercentValue(20), startTime);
        addIndexBitmapAnimImage(2, getPercentX(0.8f) , getPercentY(1) + distance, getPercentX(0.55f), getPercentY(1) - getPercentValue(40), 45, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(4, getPercentX(0.6f) , getPercentY(1) + distance, getPercentX(0.7f), getPercentY(1) - getPercentValue(60), 180, getPercentValue(100), startTime);
    }

    private void addRightAnimImage(long startTime, float distance) {
        float PADDING = 0f;

        // A 16:9 canvas gets an extra element and shifts the rest downwards
        if (Math.abs(canvasHeight / 16f - canvasWidth / 9f) < 1f) {
            // A negative padding raises every fraction it is subtracted from, so a y of 0.3
            // becomes 0.4 and the right-edge pieces sit lower.
            PADDING = -0.1f;
            addIndexBitmapAnimImage(1, getPercentX(1) + distance, getPercentY(0 + 0.1f), getPercentX(1) - getPercentValue(90), getPercentY(0.25f), 0, getPercentValue(100), startTime);
        }
        // This piece uses distance itself as both its start and end y, so it stays at the same
        // height while it slides in from the right.
        addIndexBitmapAnimImage(10, getPercentX(1) + distance, distance, getPercentX(1) - getPercentValue(70), distance, 0, getPercentValue(20), startTime);
        addIndexBitmapAnimImage(5, getPercentX(1) + distance, getPercentY(0.3f - PADDING), getPercentX(1) - getPercentValue(65), getPercentY(0.25f - PADDING), 0, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(7, getPercentX(1) + distance, getPercentY(0.55f - PADDING), getPercentX(1) - getPercentValue(50), getPercentY(0.45f - PADDING), -90, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(10, getPercentX(1) + distance, getPercentY(0.55f - PADDING), getPercentX(1) - getPercentValue(90), getPercentY(0.55f - PADDING), 0, getPercentValue(20), startTime);
        addIndexBitmapAnimImage(4, getPercentX(1) + distance, getPercentY(0.55f - PADDING), getPercentX(1) - getPercentValue(80), getPercentY(0.65f - PADDING), 0, getPercentValue(100), startTime);
    }

    private void addTopAnimImage(long startTime, float distance) {
        addIndexBitmapAnimImage(1, getPercentX(0.35f), -distance, getPercentX(0.25f), -getPercentValue(10), 0, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(12, getPercentX(0.25f) + getPercentValue(10), -distance, getPercentX(0.25f) + getPercentValue(10), getPercentValue(20), 0, getPercentValue(15), startTime);
        addIndexBitmapAnimImage(3, getPercentX(0.4f), -distance, getPercentX(0.4f), -getPercentValue(20), 0, getPercentValue(80), startTime);
        addIndexBitmapAnimImage(10, getPercentX(0.55f), -distance, getPercentX(0.55f), getPercentValue(10), 0, getPercentValue(20), startTime);
        addIndexBitmapAnimImage(2, getPercentX(0.7f), -distance, getPercentX(0.6f), -getPercentValue(10), 0, getPercentValue(125), startTime);
        addIndexBitmapAnimImage(0, getPercentX(0.6f) + getPercentValue(80), -distance, getPercentX(0.6f) + getPercentValue(80), -getPercentValue(10), 0, getPercentValue(50), startTime);
    }

    private void addLeftAnimImage(long startTime, float distance) {
        float PADDING = 0f;

        // A 16:9 canvas gets an extra element and shifts the rest downwards
        if (Math.abs(canvasHeight / 16f - canvasWidth / 9f) < 1f) {
            PADDING = -0.1f;
            // The extra left piece ends with its left edge at x 0, while the others end partly off
            // the canvas at negative x.
            addIndexBitmapAnimImage(0, -distance, getPercentY(0.23f), getPercentValue(0), getPercentY(0.23f), 0, getPercentValue(50), startTime);
        }
        addIndexBitmapAnimImage(13, -distance, getPercentY(0.23f - PADDING), -getPercentValue(10), getPercentY(0.23f - PADDING), 0, getPercentValue(60), startTime);
        addIndexBitmapAnimImage(7, -distance, getPercentY(0.45f - PADDING), getPercentValue(-30), getPercentY(0.35f - PADDING), 0, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(8, -distance, getPercentY(0.5f - PADDING), getPercentValue(-40), getPercentY(0.5f - PADDING), 0, getPercentValue(100), startTime);
        addIndexBitmapAnimImage(10, -distance, getPercentY(0.65f - PADDING), getPercentValue(60), getPercentY(0.65f - PADDING), 0, getPercentValue(20), startTime);
        addIndexBitmapAnimImage(9, -distance, getPercentY(0.75f - PADDING), -getPercentValue(30), getPercentY(0.7f - PADDING), 0, getPercentValue(100), startTime);

    }

    private void addCornersAnimImage(long startTime, float distance) {
        // The rotation angles 0, 90, 180 and 270 turn the same corner bitmap to face each corner
        // in turn.
        addCornersAnimImage(0, 0, distance, startTime);
        addCornersAnimImage(1, 90, distance, startTime);
        addCornersAnimImage(2, 180, distance, startTime);
        addCornersAnimImage(3, 270, distance, startTime);
        // Index 10 appears at many positions on every edge and is always drawn at the small width
        // of getPercentValue(20).
        addIndexBitmapAnimImage(10, -distance, getPercentValue(180), getPercentValue(70), getPercentValue(180), 0, getPercentValue(20), startTime);
    }

    // type: 0 top left, 1 top right, 2 bottom right, 3 bottom left
    private void addCornersAnimImage(int type, float angle, float distance, long startTime) {
        // The check allows 15 or more entries, so bmps[14] is a valid index.
        if (bmps.length < 14) return;
        Bitmap bitmap = bmps[14];
        float IMGS_WIDTH = getPercentValue(20);
        float start_x = 0;
        float start_y = 0;
        float end_x = 0;
        float end_y = 0;

        switch (type) {
            case 0:
                start_x = -distance;
                start_y = -distance;
                // The top-left piece rests IMGS_WIDTH beyond both canvas edges, leaving only part
                // of it visible.
                end_x = -IMGS_WIDTH;
                end_y = -IMGS_WIDTH;
                break;
            case 1:
                start_x = canvasWidth + distance;
                start_y = -distance;
                // The right and bottom corners rest at the canvas size minus distance plus
                // IMGS_WIDTH, so their end point depends on the shared offset as well.
                end_x = canvasWidth - distance + IMGS_WIDTH;
                end_y = -IMGS_WIDTH;
                break;
            case 2:
                start_x = canvasWidth + distance;
                start_y = canvasHeight + distance;
                end_x = canvasWidth - distance + IMGS_WIDTH;
                end_y = canvasHeight - distance + IMGS_WIDTH;
                break;
            case 3:
                start_x = -distance;
                start_y = canvasHeight + distance;
                end_x = -IMGS_WIDTH;
                end_y = canvasHeight - distance + IMGS_WIDTH;
                break;
        }
        // The corner width passed here is distance, so corner pieces scale with the same value
        // that sets how far off-screen they start.
        addBitmapAnimImage(bitmap, start_x, start_y, end_x, end_y, angle, distance, startTime);
    }

    private void addBitmapAnimImage(Bitmap bitmap, float path_x1, float path_y1, float path_x2, float path_y2, float rotateZ, float width, long startTime) {
        if (isEmptyOrRecycled(bitmap)) return;
        AnimImage animImage = new AnimImage(context);
        List<ValueAnimator> animators = new ArrayList<>();
        List<Bitmap> bitmaps = new ArrayList<>();
        bitmaps.add(bitmap);
        animImage.setImages(bitmaps);
        animImage.setStartTime(startTime);
        // With an end time of Long.MAX_VALUE each image stays visible indefinitely once it has
        // started.
        animImage.setEndTime(Long.MAX_VALUE);
        animImage.setAlpha(255);
        animImage.setRotate(rotateZ);
        animImage.setShowWidth(width);
        animImage.setX(path_x1);
        animImage.setY(path_y1);

        // The x and y animators run separately but share one duration and interpolator, so the
        // piece moves in a straight line from start to end.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animImage, "x", path_x1, path_x2);
        setAnim(animator1, duration);
        animators.add(animator1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(animImage, "y", path_y1, path_y2);
        setAnim(animator2, duration);
        animators.add(animator2);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    private boolean isEmptyOrRecycled(Bitmap b) {
        return b == null || b.isRecycled();
    }

    /**
     * Looks up a bitmap in the shared table by its index in paths and forwards it with all other
     * arguments unchanged.
     */
    private void addIndexBitmapAnimImage(int index, float path_x1, float path_y1, float path_x2, float path_y2, float rotateZ, float width, long startTime) {
        if (bmps.length < index) return;
        addBitmapAnimImage(bmps[index], path_x1, path_y1, path_x2, path_y2, rotateZ, width, startTime);
    }

    private float getPercentValue(float value) {
        return getFValueFromRelative(value);
    }

    /**
     * Fractions map linearly to canvas pixels: 0 is the left or top edge, 1 the right or bottom
     * edge, and values outside 0 to 1 fall off-canvas.
     */
    private float getPercentX(float x) {
        return canvasWidth * x;
    }

    private float getPercentY(float y) {
        return canvasHeight * y;
    }

    private void setAnim(ObjectAnimator animator, long time) {
        animator.setDuration(time);
        // A factor of 2 gives a stronger ease-out than the default decelerate curve, and a repeat
        // count of 0 plays each slide once.
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.setRepeatCount(0);
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant, so all instances of this class hash equally.
        return -386242627;
    }
}
