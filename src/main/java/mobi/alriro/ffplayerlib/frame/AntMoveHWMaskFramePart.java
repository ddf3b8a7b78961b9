/*
 * Draws a looping border frame from two image frames that all instances share. The static counter
 * createSum tracks loads: loadImages loads both bitmaps only when the count is zero, and onRelease
 * frees them on the call that brings it back to zero. iniData sets the border geometry in
 * screen-scaled units. onCreateBorderPrimitive builds the primitive from both frames only when
 * both bitmaps are present, so loadImages has to run before it.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;

import util.DensityUtil;

import app.AppContextHolder;

public class AntMoveHWMaskFramePart extends HWMaskFramePart {
    /**
     * Shared by all instances, so each loadImages call has to be matched by exactly one onRelease.
     */
    private static int createSum;

    public AntMoveHWMaskFramePart() {
    }

    @Override
    public void createFrameSticker() {
    }

    public AntMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    /**
     * The copy keeps the asset path as well as the timing and size.
     */
    @Override
    public FramePart copy() {
        return new AntMoveHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    public AntMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new AntMoveHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    private static Bitmap borderBitmap1;
    private static Bitmap borderBitmap2;

    @Override
    public void iniData() {
        borderRadius = getScreenValue(6);
        borderPadding = getScreenValue(26);
        primitiveWidth = getScreenValue(30);
        primitiveHeight = getScreenValue(20);
        isLoopBorder = true;
        isClipBorder = false;
        isShadowBorder = false;
        // Loop speed is 30 dp converted to pixels through the app context rather than through
        // getScreenValue.
        loopSpeed = DensityUtil.dpToPx(AppContextHolder.context, 30.0F);
        primitiveSpacing = getScreenValue(1);
    }

    @Override
    public BorderPrimitive onCreateBorderPrimitive() {
        if (isExistBmp(borderBitmap1) && isExistBmp(borderBitmap2)) {
            return new BorderPrimitive().setImageFrames(borderBitmap1, borderBitmap2)
                    .setImageSize(primitiveWidth, primitiveHeight, borderBitmap1.getWidth(), borderBitmap1.getHeight());
        }
        // Returns null if either bitmap is missing, for example after the last release.
        return null;
    }

    @Override
    public void loadImages() {
        if (createSum == 0) {
            borderBitmap1 = getImageFromAssets("frame/hw_08/01.webp");
            borderBitmap2 = getImageFromAssets("frame/hw_08/02.webp");
        }
        createSum++;
    }

    @Override
    public void onRelease() {
        // Decrements before the test, so the bitmaps are freed and the static fields cleared only
        // when the count goes from 1 to 0.
        if (--createSum == 0) {
            releaseBitmaps(borderBitmap1, borderBitmap2);
            borderBitmap1 = null;
            borderBitmap2 = null;
        }
    }
}
