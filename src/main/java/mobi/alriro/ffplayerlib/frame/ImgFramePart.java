/*
 * Draws a caller-supplied bitmap during its time range, cropping a centred region the size of the
 * frame and stretching it over the whole canvas.
 */
package mobi.alriro.ffplayerlib.frame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImgFramePart extends FramePart {

    public ImgFramePart(int phoneWidth, Bitmap srcBmp, long startTime, long endTime,  float frameWidth,float frameHeight) {
        super(phoneWidth,startTime, endTime, frameWidth, frameHeight);
        // Only the reference is stored, and both copy methods pass it on, so copies share one
        // Bitmap.
        frameBmp = srcBmp;
    }

    @Override
    public FramePart copy() {
        ImgFramePart framePart = new ImgFramePart(phoneWidth,frameBmp,startTime,endTime,frameWidth,frameHeight);
        return framePart;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        ImgFramePart framePart = new ImgFramePart(phoneWidth,frameBmp,startTime,endTime,frameWidth,frameHeight);
        return framePart;
    }

    @Override
    public void draw(Canvas canvas, long currentTime) {
        if ( (startTime > currentTime || currentTime > endTime)) {
            return;
        }
        if (frameBmp == null || frameBmp.isRecycled()) {
            return;
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // frameWidth is compared with bitmap pixels directly, with no scaling: a 1200-wide bitmap
        // and a 1080-wide frame give columns 60 to 1140.
        if(frameBmp.getWidth() > frameWidth){
            left = (int)(frameBmp.getWidth()-frameWidth)/2;
            right = left + (int)frameWidth;
        }else {
            right = frameBmp.getWidth();
        }

        if(frameBmp.getHeight() > frameHeight){
            top = (int)(frameBmp.getHeight()-frameHeight)/2;
            bottom = top + (int)frameHeight;
        }else {
            bottom = frameBmp.getHeight();
        }

        Rect dst = new Rect(left, top, right, bottom);
        RectF frect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(frameBmp, dst, frect, mPaint);
    }

    @Override
    public void release() {
        // Only the base release runs; the bitmap is not recycled here.
        super.release();
    }
}
