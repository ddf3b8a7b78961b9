/*
 * Draws a still frame overlay while relativeTime lies within [startTime, endTime]: a centre crop
 * of a bitmap from an asset folder, stretched over the whole canvas. The bitmap list and an
 * instance counter are static. The first instance built with a non-null path loads the list, and
 * every such instance adds one to the count. release recycles everything when the count returns to
 * zero, so each construction, copies included, needs a matching release.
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

public class RabbitFramePart extends FramePart {

    /**
     * Count of live instances with a non-null framePath; when release brings it to 0, the shared
     * list is freed.
     */
    private static int createSum = 0;
    private static List<Bitmap> bitmapList = new ArrayList<>();

    private String framePath;

    @Override
    public int hashCode() {
        return -125964314;
    }

    public RabbitFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight, String framePath) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.framePath = framePath;
        if (framePath == null) return;
        // Only the first instance loads, so later instances reuse the list read from the first
        // instance's path.
        if (createSum == 0) {
            loadBitmapList();
        }
        createSum++;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new RabbitFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, framePath);
    }

    @Override
    public void draw(Canvas canvas, long relativeTime) {
        if (bitmapList == null || (startTime > relativeTime || relativeTime > endTime)) {
            return;//如果不在显示时间范围内，直接返回
        }
        // Always shows the first image; the list must hold at least one bitmap.
        frameBmp = bitmapList.get(0);
        if (frameBmp == null || frameBmp.isRecycled()) {
            return;
        }
        // Maps the phone-width frame size into bitmap pixels. A 1080-wide bitmap with phoneWidth
        // 540 gives scale 2, so frameWidth 400 becomes w = 800, and the crop runs from x 140 to
        // 940.
        float scale = (float) frameBmp.getWidth() / phoneWidth;
        float w = frameWidth * scale;
        float h = frameHeight * scale;

        int startX = 0;
        int endX;
        // When the bitmap is no wider than w, the whole width is used with no crop.
        if (frameBmp.getWidth() > w) {
            startX = (frameBmp.getWidth() - (int) w) / 2;
            endX = startX + (int) w;
        } else {
            endX = frameBmp.getWidth();
        }
        int startY = 0;
        int endY;
        if (frameBmp.getHeight() > h) {
            startY = (frameBmp.getHeight() - (int) h) / 2;
            endY = startY + (int) h;
        } else {
            endY = frameBmp.getHeight();
        }
        Rect mSrcRect = new Rect(startX, startY, endX, endY);
        RectF mDestRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(frameBmp, mSrcRect, mDestRect, mPaint);
    }

    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        try {
            // On IOException the list keeps whatever was loaded so far; files are added in the
            // order the asset listing returns them.
            String[] names = AppContextHolder.context.getAssets().list(framePath);
            for (String name : names) {
                bitmapList.add(getImageFromAssets(framePath + "/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        super.release();
        // Mirrors the constructor, which skipped counting when the path was null.
        if (framePath == null) return;
        createSum--;
        if (createSum == 0) {
            if (bitmapList != null) {
                for (Bitmap b : bitmapList) {
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                bitmapList.clear();
            }
        }
    }

    @Override
    public FramePart copy() {
        return new RabbitFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight, framePath);
    }
}
