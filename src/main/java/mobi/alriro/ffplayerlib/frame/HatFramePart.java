/*
 * Draws a hat overlay that alternates between images decoded from the frame/hat asset folder and
 * shared by all instances. The five-argument constructor loads the list when the count is zero and
 * counts itself, and release uncounts it once and recycles the images at zero. draw crops a
 * centred region sized to the frame in bitmap pixels and stretches it over the canvas.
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

public class HatFramePart extends FramePart {
    private static List<Bitmap> bitmapList = new ArrayList<>();
    private static int createSum = 0;
    /**
     * Set only by the five-argument constructor, so no-argument instances never touch the count
     * and a repeated release is ignored.
     */
    private boolean counted = false;

    public HatFramePart() {
        super(0, 0L, 0L, 0.0F, 0.0F);
    }

    private void loadBitmapList() {
        bitmapList = new ArrayList<>();
        String  datas[];
        try {
            // Every listed file is decoded; on IOException the list keeps what was added before.
            datas = AppContextHolder.context.getAssets().list("frame/hat");
            for(String data : datas){
                bitmapList.add(getImageFromAssets("frame/hat/"+data));
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public HatFramePart(int phoneWidth, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        if(createSum == 0)
            loadBitmapList();
        createSum ++;
        counted = true;
    }
    @Override
    public FramePart copy() {
        HatFramePart framePart = new HatFramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight);
        return framePart;
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        HatFramePart framePart = new HatFramePart(phoneWidth,startTime,endTime,frameWidth,frameHeight);
        return framePart;
    }

    @Override
    public void draw(Canvas canvas, long currentTime) {
        if (bitmapList == null || (startTime > currentTime || currentTime > endTime)) {
            return;
        }
        // alternate between the first two bitmaps every 400 ms
        int count = (int)((currentTime-startTime)/400)%2;
        // With fewer than two images the index can be out of range, and frameBmp then keeps its
        // previous value, possibly null.
        if(count < bitmapList.size()){
            frameBmp = bitmapList.get(count);
        }

        if (frameBmp == null || frameBmp.isRecycled()) {
            return;
        }

        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Example: a 720 x 1280 bitmap with phoneWidth 1080 gives scale 0.667, so a 1080 x 1350
        // frame maps to 720 x 900; full width is kept and rows 190 to 1090 are used.
        float scale = (float) frameBmp.getWidth() / (float) phoneWidth;
        float w = frameWidth * scale;
        float h = frameHeight * scale;
        if(frameBmp.getWidth() > w){
            left = (frameBmp.getWidth()-(int)w)/2;
            right = left + (int)w;
        }else {
            right = frameBmp.getWidth();
        }

        if(frameBmp.getHeight() > h){
            top = (frameBmp.getHeight()-(int)h)/2;
            bottom = top + (int)h;
        }else {
            bottom = frameBmp.getHeight();
        }

        // This rect is the source region that drawBitmap stretches over the canvas.
        Rect dst = new Rect(left, top, right, bottom);
        RectF frect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(frameBmp, dst, frect, mPaint);
    }

    @Override
    public void release() {
        super.release();
        if (!counted) {
            return;
        }
        counted = false;
        createSum --;
        if(createSum == 0 && bitmapList != null){
            for(Bitmap b : bitmapList){
                if(b != null && !b.isRecycled())
                    b.recycle();
            }
            bitmapList.clear();
        }
    }

    @Override
    public int hashCode() {
        return -573332795;
    }
}
