/*
 * Configures a masked frame variant: iniData sets its paddings, radii, shadow colour and looping,
 * clipped border in screen-scaled units, loadImages supplies three asset bitmaps, and
 * createFrameSticker pins one sticker to the bottom-left corner. The bitmaps live in static fields
 * shared by every instance and counted by createSum. loadImages increments the count and onRelease
 * decrements it, so each loadImages call must be balanced by one onRelease.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;

import util.DensityUtil;

import app.AppContextHolder;

public class BatHWMaskFramePart extends HWMaskFramePart {

    /**
     * These are decoded once and shared by all instances; the instance fields tileBitmap,
     * borderBitmap and stickerBitmap only point at them.
     */
    private static Bitmap TileBitmap, BorderBitmap, StickerBitmap;
    protected static int createSum = 0;

    public BatHWMaskFramePart() {
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new BatHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public void iniData() {
        shadowStrokeWidth = getScreenValue(10);
        bgPadding = getScreenValue(25);
        shadowPadding = getScreenValue(25) - shadowStrokeWidth / 2;
        radius = getScreenValue(30);
        borderRadius = getScreenValue(25);
        borderPadding = getScreenValue(37);
        primitiveWidth = getScreenValue(18);
        primitiveHeight = getScreenValue(10);
        shadowColor = Color.parseColor("#98681B");
        isLoopBorder = true;
        isClipBorder = true;
        loopSpeed = DensityUtil.dp(AppContextHolder.context, 30);
    }

    @Override
    public void loadImages() {

        // Only a call made while the count is zero decodes the assets; later calls reuse the
        // shared bitmaps until onRelease brings the count back to zero.
        if (createSum == 0) {

            TileBitmap = zoomBitmap("frame/hw_02/bg.webp",getScreenValue(25));
            BorderBitmap = getImageFromAssets("frame/hw_02/01.webp");
            StickerBitmap = getImageFromAssets("frame/hw_02/02.webp");
        }

        // Each instance field is assigned only when its bitmap decoded, and is otherwise left as
        // it was.
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        if (isExistBmp(BorderBitmap)) {
            borderBitmap = BorderBitmap;
        }
        if (isExistBmp(StickerBitmap)) {
            stickerBitmap = StickerBitmap;
        }

        createSum++;
    }

    @Override
    public void createFrameSticker() {
        FrameSticker stick = new FrameSticker();
        int padding= getScreenValue(26);
        stick.setImage(StickerBitmap, getScreenValue(54), getScreenValue(40))
                .setFatherSize(frameWidth, frameHeight)
                .setGravity(Gravity.BOTTOM | Gravity.LEFT, padding, padding)
                .build();
        // Clearing first keeps exactly one sticker in the list even if this method runs more than
        // once.
        frameStickers.clear();
        frameStickers.add(stick);
    }

    @Override
    public void onRelease() {
        // The last release frees the shared bitmaps and nulls them, so the next loadImages at
        // count zero decodes fresh copies.
        if (--createSum == 0) {
            releaseBitmaps(TileBitmap, BorderBitmap, StickerBitmap);
            TileBitmap = null;
            BorderBitmap = null;
            StickerBitmap = null;
        }
    }

    public BatHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new BatHWMaskFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    /**
     * Unlike the five-argument constructor, this one stores the asset path, which both copy
     * methods pass on.
     */
    public BatHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);

        this.path = path;
    }
}
