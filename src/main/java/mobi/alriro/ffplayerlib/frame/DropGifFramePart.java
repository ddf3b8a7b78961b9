/*
 * Draws a GIF frame sequence cropped to a frame region. The frame index comes from elapsed time
 * divided by waitGifFrameTime, wrapped by gifNumber. frameBmp is decoded again only when the index
 * changes. The crop is centred horizontally, taken from the top, and stretched over the whole
 * canvas. Both copy methods rebuild the part from the same fields, and hashCode is the gif path's
 * hash.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class DropGifFramePart extends GifFramePart {


    public DropGifFramePart(Context context) {
        super(context);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        // Same GIF and frame size, with a new time range.
        return new DropGifFramePart(phoneWidth, context, new String(this.gifPath), startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, final long cTime) {
        // Nothing is drawn outside startTime..endTime, and nothing at the very first instant,
        // where time is 0.
        if (startTime > cTime || cTime > endTime) {
            return;
        }
        long time = cTime - startTime;
        if (waitGifFrameTime <= 0 || time <= 0) {
            return;
        }
        // For time 250 and waitGifFrameTime 40, 250/40 = 6; with gifNumber 5 the index is 1.
        int dex = (int) (time / Math.round(waitGifFrameTime)) % gifNumber;
        if (frameSequenceHolder != null) {
            // Decoding only on an index change lets repeated draws within one frame period reuse
            // frameBmp.
            if (dex != gifCurrentIndex) {
                gifCurrentIndex = dex;
                frameSequenceHolder.getFrame(frameBmp, dex);
            }
            if (frameBmp != null && !frameBmp.isRecycled()) {
                // Crop the centered frame region scaled from phone width to bitmap width
                float dsRat = (float) frameBmp.getWidth() / (float) phoneWidth;
                // For a 540-wide bitmap and phone width 1080, dsRat is 0.5, so a 1080×1920 frame
                // maps to a 540×960 crop.
                float fWidth = frameWidth * dsRat;
                float fHeight = frameHeight * dsRat;
                int startX;
                int endX;
                int startY = 0;
                int endY = 0;
                if (frameBmp.getWidth() > fWidth) {
                    // Centred horizontally; the vertical crop always starts at the top row.
                    startX = (frameBmp.getWidth() - (int) (fWidth)) / 2;
                    endX = startX + (int) (fWidth);
                } else {
                    startX = 0;
                    endX = frameBmp.getWidth();
                }
                if (frameBmp.getHeight() > fHeight) {
                    // The crop height is clamped to the bitmap height when the scaled frame is
                    // taller.
                    endY = (int) (fHeight);
                } else {
                    endY = frameBmp.getHeight();
                }
                Rect src = new Rect(startX, startY, endX, endY);
                // Stretches the crop to the full canvas, without keeping its aspect ratio.
                RectF dst = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(frameBmp, src, dst, mPaint);

            }
        }
    }

    @Override
    public int hashCode() {
        // Parts with the same gif path hash alike, whatever their times.
        return gifPath.hashCode();
    }

    public DropGifFramePart(int phoneWidth, Context context, String gifPath, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, context, gifPath, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public FramePart copy() {
        // Keeps this part's own time range.
        return new DropGifFramePart(phoneWidth, context, new String(this.gifPath), startTime, endTime, frameWidth, frameHeight);
    }
}
