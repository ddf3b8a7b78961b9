/*
 * Draws a bitmap as a centre-cropped background that fills the whole view, over a solid fill that
 * remains visible when there is no usable bitmap.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class BitmpBgView extends View {
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    private Bitmap bitmap;
    /**
     * Opaque black in ARGB, painted first on every draw.
     */
    private int backgroundColor= 0xff000000;
    public BitmpBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        if (bitmap!=null&&!bitmap.isRecycled()){
            int bitmapWidth=bitmap.getWidth();
            int bitmapHeight=bitmap.getHeight();
            // Ratios are height over width; the bitmap is cropped along whichever axis is
            // relatively longer so its visible part matches the view's shape. Example: a 1000 by
            // 500 view (0.5) and an 800 by 800 bitmap (1.0) keep the full width 800 and a height
            // of 400 starting at y 200.
            float viewHV=(float) getHeight()/(float) getWidth();
            float bitmapHV=(float) bitmapHeight/ (float) bitmapWidth;
            int useWidth,useHeight;
            if (bitmapHV>viewHV){
                useWidth=bitmapWidth;
                useHeight= (int) (viewHV*useWidth);
            }else{
                useHeight=bitmapHeight;
                useWidth= (int) (useHeight/viewHV);
            }
            // Halving the leftover pixels centres the crop within the bitmap.
            int startX=(bitmap.getWidth()-useWidth)/2;
            int startY=(bitmap.getHeight()-useHeight)/2;
            srcRect.set(startX,startY,useWidth+startX,useHeight+startY);
            dstRect.set(0,0,getWidth(),getHeight());
            canvas.drawBitmap(bitmap,srcRect,dstRect,null);
        }
    }

    /**
     * The view takes ownership: the bitmap it held before is recycled, so callers must not draw
     * that old one afterwards.
     */
    public void setBmp(Bitmap bitmap) {
        if (this.bitmap!=null&&!this.bitmap.isRecycled()){
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
        invalidate();
    }
}
