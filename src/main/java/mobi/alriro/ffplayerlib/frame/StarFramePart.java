/*
 * Draws a star frame that flips through a short cycle of asset images while its time window is
 * open. Every bitmap in the frame/star asset folder goes into one static list. The first instance
 * constructed fills the list, and each constructor, including those used by copy, increments a
 * static counter. draw picks the current image from elapsed time, takes a centred crop the size of
 * the frame and stretches it over the whole canvas. release decrements the counter and recycles
 * the list when it reaches zero.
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

public class StarFramePart extends FramePart {
    /**
     * Counts live instances across the class. Constructors increment it and release decrements it.
     */
    private static int createSum = 0;

    private static List<Bitmap> bitmapList = new ArrayList<>();


    public StarFramePart() {
        // The no-argument constructor also counts as an instance, so it must be released too.
        this(0, 0, 0, 0, 0);
    }

    public StarFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        if (createSum == 0) {
            loadBitmapList();
        }

        createSum++;
    }

    @Override
    public FramePart copy() {
        return new StarFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new StarFramePart(phoneWidth, startTime, endTime, frameWidth, frameHeight);
    }

    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        try {
            // Files load in the order AssetManager lists them. An IOException is only logged and
            // leaves the list partly filled.
            String[] list = AppContextHolder.context.getAssets().list("frame/star");
            for (String name : list) {
                bitmapList.add(getImageFromAssets("frame/star/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void draw(Canvas canvas, long decodeTime) {
        if (bitmapList == null) {
            return;
        }
        // Draws nothing outside startTime to endTime, with both ends inclusive.
        if (startTime > decodeTime || decodeTime > endTime) {
            return;
        }

        // Changes image every 150 ms over six slots. For example, 800 ms elapsed gives 800 / 150 =
        // 5 and slot 5, while 1000 ms gives 6 % 6 = 0.
        int index = (int) ((decodeTime - startTime) / 150) % 6;
        // If the list is shorter than six, the frame keeps its previous bitmap for the missing
        // slots.
        if (index < bitmapList.size())
            frameBmp = bitmapList.get(index);

        if (frameBmp == null || frameBmp.isRecycled()) {
            return;
        }

        int left = 0;
        int top = 0;
        int right, bottom;
        // Crops the centre of the source when it is larger than the frame. A width of 1000 against
        // frameWidth 720 gives left = 140 and right = 860. A smaller source is used full width.
        if (frameBmp.getWidth() > frameWidth) {
            left = (int) (frameBmp.getWidth() - frameWidth) / 2;
            right = (int) (left + frameWidth);
        } else {
            right = frameBmp.getWidth();
        }

        if (frameBmp.getHeight() > frameHeight) {
            top = (int) (frameBmp.getHeight() - frameHeight) / 2;
            bottom = (int) (top + frameHeight);
        } else {
            bottom = frameBmp.getHeight();
        }

        Rect rect = new Rect(left, top, right, bottom);
        // The crop is stretched over the whole canvas, not drawn at its own size.
        RectF dstRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(frameBmp, rect, dstRect, mPaint);
    }


    @Override
    public void release() {
        super.release();
        createSum--;
        // Only the last release recycles the shared bitmaps. The list is cleared, not nulled, so
        // draw then leaves frameBmp unchanged.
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
    public int hashCode() {
        // Returns a fixed value, so every instance gets the same hash.
        return 109757538;
    }
}
