package mobi.alriro.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Content of a sticker: a bitmap drawn through transform, the matrix its StickerRenderable sets
 * before each draw. Subclasses that draw something else override drawInCanvas and the size.
 */
public class Sticker {
    /** True while this sticker is the selected one. */
    public boolean isChanged;
    protected Matrix transform = new Matrix();
    protected int alpha = 255;
    /** Width of the view the sticker was made for. */
    protected int canvasWidth;
    private Bitmap bitmap;
    private boolean isShowBorder;

    public Sticker(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public void setIsShowBorder(boolean isShowBorder) {
        this.isShowBorder = isShowBorder;
    }

    public boolean getIsShowBorder() {
        return isShowBorder;
    }

    public boolean getisNoDrag() {
        return false;
    }

    public boolean getIsFreePuzzleBitmap() {
        return false;
    }

    public void drawInCanvas(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, transform, paint);
        if (isShowBorder) {
            RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            transform.mapRect(r);
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            canvas.drawRect(r, border);
        }
    }
}
