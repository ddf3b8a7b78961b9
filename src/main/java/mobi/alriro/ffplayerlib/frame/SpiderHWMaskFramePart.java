/*
 * Sets up a mask frame whose background tile, border image and one corner sticker come from the
 * hw_04 asset folder. iniData fills in the geometry, colour and loop fields that the parent reads.
 * loadImages hands the parent the shared tile and border bitmaps, and createFrameSticker pins the
 * extra image to the bottom-left corner. A static counter pairs loadImages with onRelease: the
 * shared bitmaps load while the count is zero and are released when it falls back to zero.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;

import util.DensityUtil;

import app.AppContextHolder;

public class SpiderHWMaskFramePart extends HWMaskFramePart {

    /**
     * Counts loadImages calls not yet matched by onRelease. It is static, so a single count covers
     * every instance of this class.
     */
    protected static int createSum = 0;
    private static Bitmap TileBitmap;
    private static Bitmap BorderBitmap;
    private static Bitmap bmp1;

    public SpiderHWMaskFramePart() {
    }

    public SpiderHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        // Both copy methods use the six-argument constructor so that path carries over to the new
        // part.
        return new SpiderHWMaskFramePart(SpiderHWMaskFramePart.this.phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new SpiderHWMaskFramePart(SpiderHWMaskFramePart.this.phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    public SpiderHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public void iniData() {
        shadowStrokeWidth = getScreenValue(10);
        bgPadding = getScreenValue(26);
        // Offsets the shadow by half its stroke width. With screen values of 26 and 10, the
        // padding is 26 - 5 = 21.
        shadowPadding = getScreenValue(26) - shadowStrokeWidth / 2;

        radius = getScreenValue(41);
        borderRadius = getScreenValue(16);
        borderPadding = getScreenValue(45);
        primitiveWidth = getScreenValue(12);
        primitiveHeight = getScreenValue(12);

        shadowColor = Color.parseColor("#C27A15");

        // The border is neither looped nor clipped, so the loopSpeed and primitiveSpacing set
        // below give this part no moving border.
        isLoopBorder = false;
        isClipBorder = false;

        loopSpeed = DensityUtil.dpToPx(AppContextHolder.context, 30);
        primitiveSpacing = getScreenValue(12);
    }


    @Override
    public void loadImages() {
        // Only the first load decodes the assets. The tile is scaled through zoomBitmap, while the
        // other two are read at their asset size.
        if (createSum == 0) {
            TileBitmap = zoomBitmap("frame/hw_04/bg.webp", getScreenValue(25));
            bmp1 = getImageFromAssets("frame/hw_04/01.webp");
            BorderBitmap = getImageFromAssets("frame/hw_04/02.webp");
        }
        // Only bitmaps that isExistBmp accepts are passed to the parent, so a failed load leaves
        // the parent's fields as they were.
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        if (isExistBmp(BorderBitmap)) {
            borderBitmap = BorderBitmap;
        }

        createSum++;
    }

    @Override
    public void createFrameSticker() {
        FrameSticker sticker1 = new FrameSticker();
        int bx1 = getScreenValue(73);
        int by1 = getScreenValue(60);
        int mx1 = getScreenValue(6);
        int my1 = getScreenValue(21);
        // Depends on bmp1 having been loaded by loadImages. The sticker is sized bx1 by by1 and
        // inset mx1 from the left and my1 from the bottom of the frame.
        sticker1.setImage(bmp1, bx1, by1).setFatherSize(frameWidth, frameHeight).setGravity(Gravity.BOTTOM | Gravity.LEFT, mx1, my1).build();

        frameStickers.add(sticker1);
    }

    @Override
    public void onRelease() {
        createSum--;
        // The last release frees all three shared bitmaps and nulls them, so the next loadImages
        // decodes them again.
        if (createSum == 0) {
            releaseBitmaps(TileBitmap, BorderBitmap, bmp1);
            TileBitmap = null;
            bmp1 = null;
            BorderBitmap = null;
        }
    }
}
