/*
 * Sets up a mask frame from the hw_07 assets. The border is a looping chain of small primitives
 * that cycle between two image frames and cast a black shadow, and a scaled tile fills the
 * background. Bitmaps are static and shared. The first loadImages call decodes them, and onRelease
 * frees them once every load has been matched by a release. The parent calls
 * onCreateBorderPrimitive to get each border piece, which reads the shared frames, so it needs
 * loadImages to have run first.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Color;

import util.DensityUtil;

import app.AppContextHolder;

public class SpiderMoveHWMaskFramePart extends HWMaskFramePart {

    /**
     * A private counter, so this class and its sibling frame parts keep separate counts.
     */
    private static int createSum = 0;
    private static Bitmap borderBitmap1;
    private static Bitmap borderBitmap2;
    private static Bitmap TileBitmap;

    public SpiderMoveHWMaskFramePart() {
    }

    public SpiderMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        return new SpiderMoveHWMaskFramePart(SpiderMoveHWMaskFramePart.this.phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new SpiderMoveHWMaskFramePart(SpiderMoveHWMaskFramePart.this.phoneWidth, startTime, endTime, frameWidth, frameHeight, path);
    }

    public SpiderMoveHWMaskFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String path) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.path = path;
    }

    @Override
    public void iniData() {
        shadowStrokeWidth = getScreenValue(10);
        bgPadding = getScreenValue(26);
        // With screen values of 26 and 10, the shadow padding is 26 - 5 = 21.
        shadowPadding = getScreenValue(26) - shadowStrokeWidth / 2;

        radius = getScreenValue(40);
        borderRadius = getScreenValue(12);
        borderPadding = getScreenValue(52);
        primitiveWidth = getScreenValue(16);
        primitiveHeight = getScreenValue(16);

        shadowColor = Color.parseColor("#000000");

        // Looping together with a shadow makes the border come from the primitives built in
        // onCreateBorderPrimitive instead of from one border bitmap.
        isLoopBorder = true;
        isClipBorder = false;
        isShadowBorder = true;

        // Converts 30 dp to pixels, so the loop speed follows screen density rather than
        // phoneWidth.
        loopSpeed = DensityUtil.dpToPx(AppContextHolder.context, 30);
        primitiveSpacing = getScreenValue(13);
    }

    @Override
    public void loadImages() {
        if (createSum == 0) {
            TileBitmap = zoomBitmap("frame/hw_07/bg.webp", getScreenValue(42));
            borderBitmap1 = getImageFromAssets("frame/hw_07/01.webp");
            borderBitmap2 = getImageFromAssets("frame/hw_07/02.webp");
        }

        // Only the tile goes to the parent. The two border frames are used only through
        // onCreateBorderPrimitive.
        if (isExistBmp(TileBitmap)) {
            tileBitmap = TileBitmap;
        }
        createSum++;
    }

    @Override
    public void createFrameSticker() {
    }

    @Override
    public HWMaskFramePart.BorderPrimitive onCreateBorderPrimitive() {
        HWMaskFramePart.BorderPrimitive primitive = new HWMaskFramePart.BorderPrimitive();
        // Each primitive shows the two frames at primitiveWidth by primitiveHeight. The source
        // size comes from borderBitmap1 alone, so this throws if the bitmaps were never loaded or
        // have already been released.
        return primitive.setImageFrames(borderBitmap1, borderBitmap2)
                .setImageSize(primitiveWidth, primitiveHeight,
                        borderBitmap1.getWidth(), borderBitmap1.getHeight());
    }

    @Override
    public void onRelease() {
        createSum--;
        // The last release frees the shared bitmaps and nulls them, so a later load decodes them
        // again.
        if (createSum == 0) {
            releaseBitmaps(borderBitmap1, borderBitmap2, TileBitmap);
            borderBitmap1 = null;
            borderBitmap2 = null;
            TileBitmap = null;
        }
    }
}
