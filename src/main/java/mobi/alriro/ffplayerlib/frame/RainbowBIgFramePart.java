/*
 * Draws one large rainbow image from the frame/bigbow asset folder while relativeTime lies within
 * [startTime, endTime]. The image is centre-cropped to the frame's aspect, then drawn into a
 * destination that starts above and left of the canvas origin. A static list and counter share the
 * loaded images across instances. The first constructor loads them and each constructor counts up;
 * the last release recycles and clears them, so every copy needs its own release.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import util.DensityUtil;

import app.AppContextHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RainbowBIgFramePart extends FramePart {
    private static int createSum = 0;
    private static List<Bitmap> bitmapList = new ArrayList<>();
    private String framePath = "frame/bigbow";

    /**
     * A zero-sized, zero-length instance; it still adds one to the shared count.
     */
    public RainbowBIgFramePart() {
        this(0, 0, 0, 0, 0);
    }

    @Override
    public int hashCode() {
        return -456998282;
    }

    public RainbowBIgFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        if (createSum == 0) {
            loadBitmapList();
        }
        createSum++;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new RainbowBIgFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long relativeTime) {
        if (bitmapList == null || (startTime > relativeTime || relativeTime > endTime)) {
            return;//如果不在显示时间范围内，直接返回
        }
        // Only the first listed image is shown, so the list must not be empty.
        frameBmp = bitmapList.get(0);
        if (frameBmp == null || frameBmp.isRecycled()) {
            return;
        }

        // Converts the frame size to bitmap pixels. Bitmap width 720 and phoneWidth 360 give scale
        // 2, so a 300 by 500 frame crops 600 by 1000 pixels from the centre where the bitmap is
        // large enough.
        float scale = (float) frameBmp.getWidth() / phoneWidth;
        float w = frameWidth * scale;
        float h = frameHeight * scale;

        int startX = 0;
        int endX;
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
        // The destination starts 50 dp left of and 55 dp above the origin, so the image extends
        // past the top-left corner while its right and bottom edges stay on the canvas edges.
        RectF mDestRect = new RectF(-DensityUtil.dpToPx(AppContextHolder.context, 50.0F), -DensityUtil.dpToPx(AppContextHolder.context, 55.0F), canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(frameBmp, mSrcRect, mDestRect, mPaint);

    }


    @Override
    public void release() {
        super.release();
        createSum--;
        // At zero instances the images are recycled and the list emptied, so a later constructor
        // reloads them.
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

    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        try {
            // On IOException the list keeps any images already added.
            String[] names = AppContextHolder.context.getAssets().list(framePath);
            for (String name : names) {
                bitmapList.add(getImageFromAssets(framePath + "/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public FramePart copy() {
        return new RainbowBIgFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}
