/*
 * Renders one collage cell as its image clipped to a shape, inside an offscreen layer. The shape
 * is painted opaque, a border band along its outline is erased, and then the bitmap is drawn with
 * SRC_IN so it survives only where the shape remains. draw works in the cell's own view
 * coordinates, using the layout's bitmap, image matrix and flags, and adds the avoid and mask
 * overlays after the layer is restored. drawScaled repeats the clipping without a border for a
 * SpecialShapePathImageLayout at another output size, scaling both the path and the image matrix
 * by output size over collage size.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import app.drawable.bitmap.ScaledBitmapDrawable;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.SpecialShapePathImageLayout;

/**
 * 正常的 图片模式 形状绘制器
 */
public class ShapeImageDraw implements ShapeDrawer {
    /**
     * Draws with DST_OUT, so stroking the outline removes pixels from the layer instead of adding
     * them.
     */
    protected Paint strokePaint;
    private Paint fillPaint;
    private float borderWidth = 0;
    private ImageLayout layout;
    /**
     * Shape outline in view coordinates; when null, nothing is filled, so the SRC_IN bitmap has
     * nothing to keep and only the overlays appear.
     */
    private Path path;


    public ShapeImageDraw(ImageLayout layout, Path path) {
        this.path = path;
        this.layout = layout;
        // Both paints must exist before draw or setBorderWidth runs.
        initPaints();
    }

    @Override
    public void draw(Canvas canvas) {
        Path path3 = new Path();
        Bitmap sourceBitmap = layout.getmBitmap();
        // 图片的显示区域
        Path path2 = new Path();
        RectF rect2 = new RectF();
        Matrix imageMatrix= layout.getImageMatrix();
        // Only the scale and translation entries are read below, so rotation or skew does not
        // change the display rectangle.
        float[] data = new float[9];
        imageMatrix.getValues(data);
        if (sourceBitmap != null&&!sourceBitmap.isRecycled()) {
            // Displayed size is bitmap size times matrix scale, truncated; for example an 800x600
            // bitmap at scale 0.5 gives a 400x300 rectangle at the origin.
            int showHeight= (int) (sourceBitmap.getHeight()*data[Matrix.MSCALE_Y]);
            int showWidth = (int) (sourceBitmap.getWidth()*data[Matrix.MSCALE_X]);
            rect2.set(0, 0, showWidth, showHeight);
            path2.addRect(rect2, Path.Direction.CCW);
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The offscreen layer makes SRC_IN and DST_OUT combine only with what is drawn here, not
        // with the canvas below.
        int canvasSaveMini =
                canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                        null, Canvas.ALL_SAVE_FLAG);
        if (path != null) {
            // In free move the image may be smaller than or offset from the shape, so only the
            // part of the shape covered by the image rectangle, shifted by the matrix translation,
            // is filled.
            if (layout.isFreeMove()) {
                // 路径与图片显示区域的交集
                float dx = 0;
                float dy = 0;
                if (layout.isFreeMove()) {
                    dy=data[Matrix.MTRANS_Y];
                    dx=data[Matrix.MTRANS_X];
                }
                path3.addPath(path2, dx, dy);
                path3.op(path, Path.Op.INTERSECT);
                canvas.drawPath(path3, fillPaint);
            } else {
                // 形状+边框
                canvas.drawPath(path, fillPaint);
            }
            // The erased band is centered on the outline, so its inner half becomes the visible
            // gap around the image.
            canvas.drawPath(path, strokePaint);
        }
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (sourceBitmap != null&&!sourceBitmap.isRecycled()) {
            canvas.drawBitmap(sourceBitmap, imageMatrix, fillPaint);
        }
        // Reset so the shared fill paint starts the next draw in normal mode.
        fillPaint.setXfermode(null);
        // Composites the clipped image onto the canvas; the overlays below are drawn outside the
        // layer.
        canvas.restoreToCount(canvasSaveMini);
        // The avoid overlay covers only the shape for special shaped layouts and the whole canvas
        // otherwise.
        if (layout.isAvoid()) {
            if (layout instanceof SpecialShapePathImageLayout && path != null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#99B6FA2D"));
                canvas.drawPath(path, paint);
            } else {
                canvas.drawColor(Color.parseColor("#99B6FA2D"));
            }
        }
        if (layout.isMaskColorEnabled()) {
            canvas.drawColor(layout.getMaskColor());
        }
    }
    //侧滑 缩放绘画
    @Override
    public void drawScaled(Canvas canvas, int width, int height, int collageW,
                           int collageH) {

        // Only special shaped layouts are drawn here; any other layout draws nothing at this size.
        if(layout instanceof SpecialShapePathImageLayout ){
            final SpecialShapePathImageLayout layout = (SpecialShapePathImageLayout) this.layout;
            RectF rect = new RectF();
            layout.getPaddedRect(rect);
            ScreenScaler.getInstance();

            ScaledBitmapDrawable scaledBitmapDrawable = (ScaledBitmapDrawable) layout.getDrawable();
            if(scaledBitmapDrawable == null){
                return;
            }
            Bitmap bitmap = scaledBitmapDrawable.getBitmap();
            if (bitmap == null||bitmap.isRecycled()) {
                return;
            }

            Matrix matrix2 = layout.getImageViewMatrix();

            // A copy, so the translate and scale below leave the layout's view matrix unchanged.
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.set(matrix2);

                Paint paint3 = new Paint();
                paint3.setColor(Color.WHITE);

            int canvasSaveMini =
                    canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                            null, Canvas.ALL_SAVE_FLAG);

            // 绘制的路径
            Path drawPath =new Path(layout.getDrawPath());
            // 分别计算x缩放比例和y缩放比例
            final float scaleX2 = ((float) width / (float) collageW);
            // Per-axis output over collage size; for example width 540 for a 1080-wide collage
            // gives 0.5.
            final float scaleY2 = ((float) height / (float) collageH);

            // Scale first, then translate, so the path shrinks about the origin and is then placed
            // at the cell's padded corner in output size.
            Matrix matrix = new Matrix();
            //1.依据collage 矩阵，缩放 drawPath
            matrix.setScale(scaleX2,scaleY2);
            // 2.放到现在位置
            final RectF tempRect = new RectF();
            layout.getPaddedRect(tempRect);
            float left =  ScreenScaler.scaleCoordinate(tempRect.left,width,collageW);
            float top = ScreenScaler.scaleCoordinate(tempRect.top,height,collageH);
            matrix.postTranslate(left,top);

            drawPath.transform(matrix);
            drawPath.close();

            // The view matrix maps the bitmap into cell coordinates; adding the padded corner
            // moves it into collage coordinates, and the scale then maps it to output size,
            // matching the path.
            scaleMatrix.postTranslate(rect.left, rect.top);
            scaleMatrix.postScale(scaleX2, scaleY2);
            //图片需要显示的地方

            Path path2 = new Path();

            Path path3 = new Path();
            RectF rect2 = new RectF();
            Matrix imageMatrix= scaleMatrix;
            float[] data = new float[9];
            imageMatrix.getValues(data);
            if (bitmap != null&&!bitmap.isRecycled()) {
                int showHeight= (int) (bitmap.getHeight()*data[Matrix.MSCALE_Y]);
                int showWidth = (int) (bitmap.getWidth()*data[Matrix.MSCALE_X]);
                rect2.set(0, 0, showWidth, showHeight);
                path2.addRect(rect2, Path.Direction.CCW);
            }

                // 图片的显示区域
                path3.addPath(path2, data[Matrix.MTRANS_X], data[Matrix.MTRANS_Y]);

                path3.op(drawPath, Path.Op.INTERSECT);
                canvas.drawPath(path3, paint3);
            paint3.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_IN));
            // The bitmap survives only inside the white intersection drawn just before.
            canvas.drawBitmap(bitmap, scaleMatrix, paint3);
            canvas.restoreToCount(canvasSaveMini);
        }

    }

    public void initPaints() {
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setFilterBitmap(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        // Width 0 draws a hairline, so a one-pixel outline is erased until setBorderWidth is
        // called.
        strokePaint.setStrokeWidth(0);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        strokePaint.setAntiAlias(true);
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        // A border of w gives a stroke of 2w; since the stroke is centered, w of it lies inside
        // the shape and is cut from the image.
        strokePaint.setStrokeWidth(borderWidth * 2);
    }

}
