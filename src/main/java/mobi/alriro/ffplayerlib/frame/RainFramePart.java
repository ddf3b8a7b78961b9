/*
 * Draws an animated rain overlay while relativeTime lies within [startTime, endTime]. It cycles
 * through images from the frame/rain asset folder, centre-cropped to the frame's aspect and
 * stretched across the canvas. The image list and instance counter are static and shared. The
 * first constructor loads the list and each constructor counts up; release counts down and
 * recycles the images at zero, so every instance, copies included, needs one release.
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

public class RainFramePart extends FramePart {
    private static int createSum = 0;
    private static List<Bitmap> rainBitmapList = new ArrayList<>();

    /**
     * All-zero arguments; this instance still counts toward the total and may trigger loading.
     */
    public RainFramePart() {
        this(0, 0, 0, 0, 0);
    }
    private void loadRainBitmapList(){
        rainBitmapList = new ArrayList<>();
        try {
            String[] names = AppContextHolder.context.getAssets().list("frame/rain");
            for (String name : names) {
                rainBitmapList.add(getImageFromAssets("frame/rain/"+name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int hashCode() {
        return -242102868;
    }

    public RainFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        if (createSum == 0) {
            loadRainBitmapList();
        }
        createSum++;
    }


    @Override
    public FramePart copy(long startTime, long endTime) {
        return new RainFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long relativeTime) {
        if (rainBitmapList==null || (startTime > relativeTime || relativeTime > endTime)) {
            return;//如果不在显示时间范围内，直接返回
        }
        // Advances one image every 80 ms and wraps after four: an elapsed 250 ms gives 250 / 80 =
        // 3, so index 3, and 330 ms gives 4 % 4 = 0.
        int time = (int) ((relativeTime - startTime) / 80L) % 4;
        // If the folder holds fewer than four images, an out-of-range index keeps the previously
        // chosen frameBmp.
        if (time < rainBitmapList.size()) {
            this.frameBmp = rainBitmapList.get(time);
        }
        if (frameBmp == null || frameBmp.isRecycled()) {
            return;
        }
        // Scale converts the frame size from phone pixels to bitmap pixels, and the crop is
        // centred only on an axis where the bitmap is larger.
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
        RectF mDestRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(frameBmp, mSrcRect, mDestRect, mPaint);
    }


    @Override
    public void release() {
        super.release();
        createSum--;
        // The last release frees the images and empties the list, so the next constructor reloads
        // them.
        if (createSum == 0) {
            if (rainBitmapList != null) {
                for (Bitmap b : rainBitmapList) {
                    if (b != null && !b.isRecycled()) {
                        b.recycle();
                    }
                }
                rainBitmapList.clear();
            }
        }
    }

    @Override
    public FramePart copy() {
        return new RainFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }
}
