/*
 * Draws a cell's bitmap clipped to a rounded rectangle with a fixed corner radius in pixels. Both
 * draw and drawScaled paint the rounded mask inside an offscreen layer and then draw the bitmap
 * with SRC_IN, so only pixels inside the rectangle survive. draw also adds the avoid and mask
 * colour tints after restoring the layer, while drawScaled maps the padded cell rectangle and the
 * bitmap matrix from reference size to output size.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import app.drawable.bitmap.ScaledBitmapDrawable;
import mobi.alriro.lib.collage.core.ImageLayout;

/**
 * 绘制图层专用圆角形状执行者
 */

public class ShapeRoundRectDrawExecutor implements ShapeDrawer{
    private ImageLayout layout ;
    /**
     * Corner radius in pixels on both axes; 0, the default from the one-argument constructor,
     * gives square corners. drawScaled uses the same value without rescaling it.
     */
    private int radius = 0;
    public ShapeRoundRectDrawExecutor(ImageLayout layout) {
        this.layout = layout;
    }

    public ShapeRoundRectDrawExecutor(ImageLayout layout, int radius) {
        this.layout = layout;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        Log.e("drawInView", "ShapeRoundRectDrawExecutor");
        // The layer covers the layout's width and height, so SRC_IN below composites only against
        // the mask painted into it.
        int save = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        RectF bounds = new RectF();
        bounds.set(0,0,layout.getWidth(), layout.getHeight());
        // The mask is always the full cell rectangle, wherever the bitmap has moved.
        canvas.drawRoundRect(bounds, radius,radius,  paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Bitmap bitmap1 = layout.getmBitmap();

        if (bitmap1 != null && !bitmap1.isRecycled()) {// 绘制图片
            // If the bitmap is null or recycled, the white mask stays in the layer and is
            // composited as a white rounded rectangle.
            canvas.drawBitmap(bitmap1, layout.getImageMatrix(), paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(save);

        // The tints are drawn after the restore, over the whole canvas rather than only the
        // rounded area.
        if(layout.isAvoid()){
            canvas.drawColor(Color.parseColor("#99B6FA2D"));
        }

        if (layout.isMaskColorEnabled()) {
            canvas.drawColor(layout.getMaskColor());
        }

    }

    @Override
    public void drawScaled(Canvas canvas, int viewWidth, int viewHeight, int referenceWidth, int referenceHeight) {
        RectF paddedRect = new RectF();
        layout.getPaddedRect(paddedRect);

        ScreenScaler.getInstance();
        // Each edge of the padded rectangle is mapped separately to output coordinates.
        float x1 = ScreenScaler.scaleCoordinate(paddedRect.left,viewWidth, referenceWidth);
        float y1 = ScreenScaler.scaleCoordinate(paddedRect.top, viewHeight, referenceHeight);
        float x2 = ScreenScaler.scaleCoordinate(paddedRect.right, viewWidth, referenceWidth);
        float y2 = ScreenScaler.scaleCoordinate(paddedRect.bottom, viewHeight, referenceHeight);

        RectF scaledRect = new RectF(x1, y1, x2, y2);
        ScaledBitmapDrawable scaledDrawable = (ScaledBitmapDrawable) layout.getDrawable();

        if (scaledDrawable != null) {
            Bitmap bitmap = scaledDrawable.getBitmap();


            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix m = layout.getImageViewMatrix();
                Matrix mMaskMatrix = new Matrix();
                mMaskMatrix.set(m);

                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setStyle(Paint.Style.FILL);
                int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                //绘制圆角
                canvas.drawRoundRect(scaledRect, radius, radius, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // The bitmap is scaled per axis to match the mask rectangle; for example, 1080 /
                // 540 gives 2 horizontally and 1920 / 1920 gives 1 vertically. Translation comes
                // before scaling, so the padded offset is scaled too.
                float commonScaleX = (float) viewWidth / referenceWidth;
                float commonScaleY = (float) viewHeight / referenceHeight;
                mMaskMatrix.postTranslate(paddedRect.left, paddedRect.top);
                mMaskMatrix.postScale(commonScaleX, commonScaleY);
                canvas.drawBitmap(bitmap, mMaskMatrix, paint);

                //释放画布
                canvas.restoreToCount(save);

            }
        }
    }
}
