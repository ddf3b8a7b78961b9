/*
 * Draws a single asset image as a square overlay centred on the canvas, fading it in during the
 * first 255 ms and out during the last 255 ms. The bitmap is a static field shared by every
 * instance. It is loaded when createSum rises from 0 to 1 and recycled when release brings
 * createSum back to 0.
 */
package mobi.alriro.ffplayerlib.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class MOMFramePart extends FramePart {
    protected String imgPath = "frame/mom/mom.png";
    protected Context context;
    private static int createSum = 0;
    private static Bitmap bitmap = null;
    /**
     * Set only by the counting constructor, so that each counted instance decrements createSum
     * once and the no-argument instance never does.
     */
    private boolean counted = false;
    private int alpha = 0x00;

    public MOMFramePart() {
        super(0, 0, 0, 0, 0);
    }

    public MOMFramePart(int phoneWidth, Context context, long startTime, long endTime, float frameWidth, float frameHeight) {
        super(phoneWidth, startTime, endTime, frameWidth, frameHeight);
        this.context = context;
        if (createSum == 0) loadBitmap();
        createSum++;
        counted = true;
    }

    private void loadBitmap() {
        bitmap = getImageFromAssets(imgPath);
    }

    @Override
    public FramePart copy(long startTime, long endTime) {
        return new MOMFramePart(phoneWidth, context, startTime, endTime, frameWidth, frameHeight);
    }

    @Override
    public void draw(Canvas canvas, long time) {
        if (startTime > time || time > endTime) return;
        long dtime = time - startTime;
        long dentime = endTime - time;
        // Alpha equals the ms to the nearer edge, capped at 255; for example, 100 ms after the
        // start gives an alpha of 100.
        if (dtime > 0xFF && dentime > 0xFF) alpha = 0xFF;
        else if (dtime <= 0xFF) alpha = (int) dtime;
        else alpha = (int) dentime;
        if (bitmap != null && !bitmap.isRecycled()) {
			float width,height;
			float left,top;
            // Uses a square of the shorter canvas side, centred.
            if(canvas.getWidth()<canvas.getHeight()){
                width = canvas.getWidth();
                height = canvas.getWidth();
            }else{
                width = canvas.getHeight();
                height = canvas.getHeight();
            }
			left = (canvas.getWidth() - width) / 2;
			top = (canvas.getHeight() - height) / 2;

			Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF dst = new RectF(left, top, left + width, top + height);
            mPaint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, src, dst, mPaint);
        }
    }

    @Override
    public int hashCode() {
        return imgPath.hashCode();
    }

    @Override
    public void release() {
        super.release();
        if (!counted) return;
        counted = false;
        createSum--;
        if (createSum == 0) {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setEndTime(long endTime) {
        // Stores the end 300 ms later than the value given.
        this.endTime = endTime + 300;
    }

	@Override
	public FramePart copy() {
		return new MOMFramePart(phoneWidth, context, startTime, endTime, frameWidth, frameHeight);
	}
}
