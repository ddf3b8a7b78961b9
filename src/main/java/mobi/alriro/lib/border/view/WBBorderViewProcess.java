/*
 * Draws one bitmap stretched to fill the whole view, with no matrix or paint applied. setBitmap
 * stores the bitmap and calls invalidate so that the next onDraw shows it. getCurrentRes returns
 * null here.
 */
package mobi.alriro.lib.border.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import border.BorderResource;

public class WBBorderViewProcess extends View {
    private Context context;
    public int viewWidth;
    public int viewHeight;
    private Bitmap bitmap = null;
    private boolean bitmapFlag = false;
    Rect drawRect;

    Paint paint = new Paint();

    Matrix matrix = new Matrix();

    public WBBorderViewProcess(Context context) {
        super(context);
        this.context = context;
    }

    public WBBorderViewProcess(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.context = paramContext;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public BorderResource getCurrentRes() {
        return null;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // viewWidth and viewHeight are refreshed on every draw, so they read 0 until the view has
        // drawn at least once.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // A recycled bitmap is skipped because Canvas throws when asked to draw one. With a null
        // source rect, the whole bitmap is scaled into drawRect.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (drawRect == null) {
                drawRect = new Rect(0, 0, viewWidth, viewHeight);
            }
            drawRect.left = 0;
            drawRect.right = viewWidth;
            drawRect.top = 0;
            drawRect.bottom = viewHeight;
            canvas.drawBitmap(bitmap, null, drawRect, null);
        }
    }


}
