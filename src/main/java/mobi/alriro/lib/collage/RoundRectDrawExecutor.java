/*
 * Draws a cell's bitmap clipped to a rounded rectangle whose corner radius is a fraction of half
 * the rectangle's width. draw builds the mask in layout coordinates inside an offscreen layer and,
 * in free-move mode, intersects it with the moved bitmap's rectangle. It then draws the bitmap
 * with SRC_IN and adds the avoid and mask colour tints after the layer is restored. drawScaled
 * does the same masking at output size, mapping the padded cell rectangle through ScreenScaler and
 * scaling the bitmap matrix. Both paths use the ratio set by setRadiusRatio.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import app.drawable.bitmap.ScaledBitmapDrawable;
import mobi.alriro.lib.collage.core.ImageLayout;

/**
 * 绘制图层专用圆角形状执行者
 */

public class RoundRectDrawExecutor implements ShapeDrawer{
    private ImageLayout layout ;
    /**
     * Fraction of half the width used as the corner radius: 0, the default, gives square corners,
     * and 1 gives a radius of half the width.
     */
    private float radiusRatio;
    /**
     * Starts from ScreenScaler.referenceSize and is replaced by setScale.
     */
    private float scale;
    /**
     * Reused by both draw methods, and each one overwrites it before reading it.
     */
    private RectF bounds;
    public RoundRectDrawExecutor(ImageLayout layout) {
        this.layout = layout;
        radiusRatio = 0f;
        scale = ScreenScaler.referenceSize;
        bounds = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap1 = layout.getmBitmap();

        Path path1 = new Path();
        Path path2 = new Path();
        RectF bitmapRect = new RectF();
        Path bitmapPath = new Path();
        Matrix matrix = layout.getImageMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            // Displayed bitmap size from the matrix scale factors; for example, 1000 × 0.4 gives
            // 400 pixels. This holds only while the matrix has no rotation or skew.
            int maxWidth = (int)(bitmap1.getWidth() * values[0]);
            int maxHeight = (int)(bitmap1.getHeight() * values[4]);
            bitmapRect.set(0, 0, maxWidth, maxHeight);
            bitmapPath.addRect(bitmapRect, Path.Direction.CCW);

            Log.e("drawInView", "scaleX=" + values[0] + "-----scaleY=" + values[4] +"-----width=" + bitmap1.getWidth() + "-----height=" + bitmap1.getHeight() +
                    "imageLayout.getWidth()=" + layout.getWidth() + "-----imageLayout.getHeight()=" + layout.getHeight() +
                    "-----maxWidth+=" + maxWidth + "------maxHeight=" + maxHeight);

        }
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // The layer limits the SRC_IN step below to the rounded mask painted into it.
        int save = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, saveFlags);

        Paint paint = new Paint();

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        bounds.set(0,0,layout.getWidth(), layout.getHeight());

        // For example, a 600-wide cell with a ratio of 0.5 gives 600 / 2 × 0.5 = 150, used for
        // both corner axes.
        float cornerRadius = bounds.width() / 2 * radiusRatio;

        path2.addRoundRect(bounds, cornerRadius,cornerRadius,   Path.Direction.CW);

        // Paints only the part of the rounded rectangle that the translated bitmap still covers;
        // if the bitmap is missing, the path is empty and nothing shows.
        if (layout.isFreeMove()) {
            float dx = 0;
            float dy = 0;
            if (layout.isFreeMove()) {
                dx = values[2];
                dy = values[5];
            }
            Log.e("drawInView", "dx=" + dx+"-------dy=" + dy);
            path1.addPath(bitmapPath, dx, dy);
            path1.op(path2, Path.Op.INTERSECT);
            canvas.drawPath(path1, paint);
        } else {
            // If the bitmap is null or recycled here, the white mask itself stays in the layer and
            // shows as a white rounded rectangle.
            canvas.drawPath(path2, paint);
        }

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (bitmap1 != null && !bitmap1.isRecycled()) {// 绘制图片
            canvas.drawBitmap(bitmap1, matrix, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(save);
        if(layout.isAvoid()){
            // The tints are drawn after the restore, so they cover the whole canvas rather than
            // only the rounded shape.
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
        // Each edge of the padded cell rectangle is mapped separately to output coordinates to
        // form the mask.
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
                bounds.set(scaledRect);
                // The radius is recomputed from the scaled width, so the corners grow with the
                // output.
                float cornerRadius = bounds.width() / 2 * radiusRatio;
                canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // The bitmap scale comes from the width ratio alone and is applied to both axes;
                // for example, 1080 / 540 gives 2.0 horizontally and vertically.
                float commonScale = (float) viewWidth / referenceWidth;
                // Translation comes before scaling, so the padded offset is scaled too.
                mMaskMatrix.postTranslate(paddedRect.left, paddedRect.top);
                mMaskMatrix.postScale(commonScale, commonScale);
                canvas.drawBitmap(bitmap, mMaskMatrix, paint);

                //释放画布
                canvas.restoreToCount(save);

            }
        }
    }

    public void setRadiusRatio(float radiusRatio) {
        this.radiusRatio = radiusRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
