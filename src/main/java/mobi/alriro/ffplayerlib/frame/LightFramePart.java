/*
 * Draws a frame that cycles through the bitmaps in the frame/light asset folder while the part is
 * active. A static counter of live instances controls the shared bitmap list: the first
 * construction loads it, and the release that brings the count back to zero recycles it. Each copy
 * counts as its own instance, so each copy needs its own release.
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

public class LightFramePart extends FramePart{
    /**
     * Number of constructed instances not yet released.
     */
    private static int createSum;
    private static List<Bitmap> bitmapList = new ArrayList<>();

    public LightFramePart() {
        this(0,0,0,0,0);
    }

    public LightFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);

        // The list is loaded only when no live instance holds it, so copies share one set of
        // bitmaps.
        if (createSum == 0) {
            loadBitmapList();
        }
        createSum++;
    }

    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        try {
            // Files are loaded in the order the asset list returns them, and an IOException leaves
            // whatever was loaded before it.
            String[] fileNames = AppContextHolder.context.getAssets().list("frame/light");
            for (String fileName : fileNames) {
                bitmapList.add(getImageFromAssets("frame/light/" + fileName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FramePart copy() {
        return new LightFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if (bitmapList == null)
            return;
        if (startTime <= time && time <= endTime) {
            long delta = time - startTime;
            // The frame advances every 300 ms and wraps after 4, e.g. delta 1000 gives index 3 and
            // delta 1300 gives 0.
            int index = (int) (delta / 300);

            index = index % 4;//最多4个帧的框
            // If the folder holds fewer than 4 images, an out-of-range index keeps the previously
            // drawn frameBmp.
            if (index < bitmapList.size()) {
                frameBmp = bitmapList.get(index);
            }
            if (frameBmp == null || frameBmp.isRecycled())
                return;

            // The bitmap is taken to span the phone width, so the frame size is scaled into bitmap
            // pixels, e.g. a 1080 bitmap, phoneWidth 1080 and frameWidth 720 give displayWidth
            // 720.
            float scale = frameBmp.getWidth() / (float) phoneWidth;
            float displayWidth = frameWidth * scale;
            float displayHeight = frameHeight * scale;
            int SX1 = 0;
            int SY1 = 0;
            int SX2 = frameBmp.getWidth();
            int SY2 = frameBmp.getHeight();

            if (frameBmp.getWidth() > displayWidth) {
                // A bitmap wider than needed is cropped evenly on both sides, e.g. 1080 wide and
                // displayWidth 720 gives SX1 180 and SX2 900.
                SX1 = (frameBmp.getWidth() - (int) displayWidth) / 2;
                SX2 = SX1 + (int) displayWidth;
            }
            if (frameBmp.getHeight() > displayHeight) {
                // A bitmap taller than needed keeps its top part.
                SY2 = (int) displayHeight;
            }
            Rect src = new Rect(SX1, SY1, SX2, SY2);
            // The cropped region is stretched over the whole canvas.
            RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(frameBmp, src, dst, mPaint);
        }
    }

    @Override
    public void release() {
        super.release();
        // Only the release that brings the count to zero recycles the shared bitmaps.
        createSum--;
        if (createSum == 0) {
            if (bitmapList != null) {
                for (Bitmap bitmap : bitmapList) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                bitmapList.clear();
            }
        }
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new LightFramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight);
    }

    @Override
    public int hashCode() {
        return 102970646;
    }
}
