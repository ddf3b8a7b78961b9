/*
 * Draws one full-canvas frame bitmap, taken from the assets folder frame/water, while today lies
 * between startTime and endTime. Every instance shares a static list of all the folder's assets.
 * The constructor loads that list when the static createSum counter is zero, and release recycles
 * it when the counter returns to zero; only the first list entry is drawn. Each constructor call,
 * copies included, increments the counter, so each instance needs its own release.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import app.AppContextHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaterFramePart extends FramePart {

    private static List<Bitmap> bitmapList = new ArrayList<>();

    private String framePath = "frame/water";

    public WaterFramePart() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * Replaces the shared list with a new one and loads every file listed under the folder; an
     * IOException is only printed, and draw then sees whatever the new list holds.
     */
    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        try {
            String[] fileNames = AppContextHolder.context.getAssets().list(framePath);
            for (String fileName:fileNames) {
                Bitmap bitmap = getImageFromAssets(framePath + "/" + fileName);
                bitmapList.add(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new WaterFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long today) {
        if (bitmapList == null) {
            return;
        }
        // Both ends are inclusive: nothing is drawn before startTime or after endTime.
        if (startTime > today || today > endTime) {
            return;
        }
        int index = 0;
        Bitmap bmp = bitmapList.get(index);
        // frameBmp is the inherited field that the crop below works on.
        frameBmp = bmp;
        if (bmp == null || bmp.isRecycled()) {
            return;
        }

        Rect rSrc = new Rect();
        RectF rDec = new RectF();

        // Crop the centre of the bitmap to the frame's aspect, scaled from phone width to bitmap width
        float bmpScale = (float) frameBmp.getWidth() / (float) phoneWidth;
        float realPartW = bmpScale * frameWidth;
        float realPartH = bmpScale * frameHeight;

        // Example: a 1080-wide bitmap with phoneWidth 360 and frameWidth 300 gives a scale of 3
        // and a part 900 wide, so the source spans 90 to 990. When the part is wider than the
        // bitmap, the full width is used.
        if (frameBmp.getWidth() > realPartW) {
            rSrc.left = (frameBmp.getWidth() - (int) realPartW) / 2;
            rSrc.right = rSrc.left + (int) realPartW;
        } else {
            rSrc.left = 0;
            rSrc.right = frameBmp.getWidth();
        }
        if (frameBmp.getHeight() > realPartH) {
            rSrc.top = (frameBmp.getHeight() - (int) realPartH) / 2;
            rSrc.bottom = rSrc.top + (int) realPartH;
        } else {
            rSrc.top = 0;
            rSrc.bottom = frameBmp.getHeight();
        }

        // The crop is stretched onto the whole canvas, without preserving its aspect.
        rDec.left = 0;
        rDec.right = canvas.getWidth();
        rDec.top = 0;
        rDec.bottom = canvas.getHeight();
        canvas.drawBitmap(frameBmp, rSrc, rDec, mPaint);
    }

    public WaterFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        // Only the instance created at a count of zero loads the list, so a new instance made
        // after the count has returned to zero loads it again.
        if (createSum == 0) {
            loadBitmapList();
        }
        createSum++;
    }

    @Override
    public FramePart copy() {
        return new WaterFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public int hashCode() {
        return -1117719607;
    }

    private static int createSum = 0;

    /**
     * Decrements the shared count; at zero it recycles every shared bitmap and empties the list.
     */
    @Override
    public void release() {
        super.release();
        createSum--;
        if (createSum == 0 && bitmapList != null) {
            for (Bitmap bmp:bitmapList) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            bitmapList.clear();
        }
    }
}
