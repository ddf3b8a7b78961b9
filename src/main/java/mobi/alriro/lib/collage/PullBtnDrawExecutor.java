/*
 * Renders one collage cell's bitmap masked to a shape. draw paints a white mask inside an
 * offscreen layer the size of the layout, then draws the layout's bitmap with SRC_IN so that only
 * pixels under the mask survive. It adds the avoid tint and the mask colour after the layer is
 * restored. drawScaled repeats the masking for an output whose size differs from the reference
 * size: it rebuilds the mask from the layout's points or draw path and rescales the bitmap matrix
 * by view/reference. The clip path is shared state, replaced through setPath or setClipPath and
 * read on every draw.
 */
package mobi.alriro.lib.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.util.List;

import app.drawable.bitmap.ScaledBitmapDrawable;
import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;
import mobi.alriro.lib.collage.core.ShapePathImageLayout;

/**
 * 绘制图层专用形状执行者
 *
 */
public class PullBtnDrawExecutor implements ShapeDrawer{
    /**
     * The cell being drawn; its matrix, bitmap, size and flags are read again on every call.
     */
    private ImageLayout layout;
    private Path clipPath;
    /**
     * Decoded once in the constructor from the layout's resources.
     */
    Bitmap pullButton = null;
    public PullBtnDrawExecutor(ImageLayout layout, Path clipPath) {
        this.layout = layout;
        this.clipPath = clipPath;
        pullButton = BitmapFactory.decodeResource(layout.getResources(), R.mipmap.img_pull_btn_h);
    }

    public void setPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    /**
     * Translation taken from the image matrix in free-move mode; these are fields, but draw
     * overwrites both before it uses them.
     */
    float dx = 0;
    float dy = 0;
    @Override
    public void draw(Canvas canvas) {
        Path path1 = new Path();
        Bitmap bitmap1 = layout.getmBitmap();
        Path bitmapPath = new Path();
        RectF bitmapRect = new RectF();
        Matrix matrix = layout.getImageMatrix();
        float[] values = new float[9];
        // values[0] and values[4] are the matrix scale factors, and values[2] and values[5] are
        // its translation (Matrix.MSCALE_X, MSCALE_Y, MTRANS_X, MTRANS_Y).
        matrix.getValues(values);
        if (bitmap1 != null && !bitmap1.isRecycled()) {
            // This is the bitmap's displayed size at the origin. For example, an 800x600 bitmap at
            // scale 0.5 gives a 400x300 rectangle, which is shifted by the translation later.
            // Reading values[0] and values[4] as size factors holds only while the matrix has no
            // rotation or skew.
            int maxWidth = (int)(bitmap1.getWidth() * values[0]);
            int maxHeight = (int)(bitmap1.getHeight() * values[4]);
            bitmapRect.set(0, 0, maxWidth, maxHeight);
            bitmapPath.addRect(bitmapRect, Path.Direction.CCW);

            Log.e("drawInView", "scaleX=" + values[0] + "-----scaleY=" + values[4] +"-----width=" + bitmap1.getWidth() + "-----height=" + bitmap1.getHeight() +
                    "imageLayout.getWidth()=" + layout.getWidth() + "-----imageLayout.getHeight()=" + layout.getHeight() +
                    "-----maxWidth+=" + maxWidth + "------maxHeight=" + maxHeight);

        }


        // The offscreen layer limits the SRC_IN step below to the mask drawn here; without it, the
        // bitmap would composite against whatever the canvas already holds. The layer covers only
        // the layout's width and height from the origin.
        int save = canvas.saveLayer(0, 0, layout.getWidth(), layout.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // Turns on anti-aliasing and bitmap filtering for every later draw on this canvas and
        // clears no flags.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(100);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // If the clip path is null, nothing is drawn into the layer, so SRC_IN leaves the bitmap
        // invisible and only the tints below can show.
        if (clipPath != null) {
            if(layout.isFreeMove()){
                if (layout.isFreeMove()) {
                    dx = values[2];
                    dy = values[5];
                }
                Log.e("drawInView", "dx=" + dx+"-------dy=" + dy+"-------isScrolling=" + layout.isScrolling());
                // The mask is the bitmap's translated rectangle intersected with the clip path, so
                // parts of the shape that the moved bitmap no longer covers stay transparent. If
                // the bitmap is null or recycled, bitmapPath is empty and the intersection draws
                // nothing.
                path1.addPath(bitmapPath, dx, dy);
                path1.op(clipPath, Path.Op.INTERSECT);
                canvas.drawPath(path1, paint);
            }else {
                canvas.drawPath(clipPath, paint);
            }
        }

        // SRC_IN keeps the destination alpha, so bitmap pixels appear only where the white mask
        // was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (bitmap1 != null && !bitmap1.isRecycled()) {// 绘制图片
            canvas.drawBitmap(bitmap1, matrix, paint);
        }
        paint.setXfermode(null);
        // Restoring composites the masked layer onto the canvas; the tints that follow are drawn
        // outside the layer and are not clipped by the mask.
        canvas.restoreToCount(save);
        if(layout.isAvoid()){
            // For the two path-based layouts, the tint follows the clip path. Any other layout, or
            // a null clip path, tints the whole canvas.
            if ((layout instanceof LinePathImageLayout || layout instanceof ShapePathImageLayout) && clipPath != null) {
                Paint avoidPaint = new Paint();
                avoidPaint.setStyle(Paint.Style.FILL);
                avoidPaint.setColor(Color.parseColor("#99B6FA2D"));
                canvas.drawPath(clipPath, avoidPaint);
            } else {
                canvas.drawColor(Color.parseColor("#99B6FA2D"));
            }
        }

        // Drawn last, over the whole canvas and on top of the avoid tint.
        if (layout.isMaskColorEnabled()) {
            canvas.drawColor(layout.getMaskColor());
        }

    }

    @Override
    public void drawScaled(Canvas canvas, int viewWidth, int viewHeight, int referenceWidth, int referenceHeight) {
        // Only LinePathImageLayout and ShapePathImageLayout are handled; for any other layout this
        // method draws nothing.
        if(layout instanceof  LinePathImageLayout)
        {

            LinePathImageLayout imageLayout = (LinePathImageLayout) layout;
            RectF paddedRect = new RectF();
            imageLayout.getPaddedRect(paddedRect);
            ScreenScaler.getInstance();
            // Per-axis factors from reference size to output size; for example, a view of 2160
            // over a reference of 1080 gives 2.0. A zero reference size gives an infinite or NaN
            // factor.
            float scaleX = (float) viewWidth / referenceWidth;
            float scaleY = (float) viewHeight / referenceHeight;
            ScaledBitmapDrawable scaledDrawable = (ScaledBitmapDrawable) imageLayout.getDrawable();
            if (scaledDrawable != null) {

                Bitmap bitmap = scaledDrawable.getBitmap();


                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix m = imageLayout.getImageViewMatrix();
                    Matrix mMaskMatrix = new Matrix();
                    mMaskMatrix.set(m);

                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                    //绘制遮罩
                    float round = imageLayout.getLayoutRound();
                    Path mBezierPath = new Path();
                    // A non-zero rounding uses the Bezier points, read in triples: lineTo reaches
                    // the start of each corner, then quadTo curves through the control point to
                    // the corner's end. The list length must be a multiple of three, or get(i + 1)
                    // and get(i + 2) run past the end.
                    if (round != 0) {
                        List<PointF> bezierPointList = imageLayout.getBezierPointList();
                        float x;
                        float y;
                        int first = 1;
                        for (int i = 0; i < bezierPointList.size(); i = i + 3) {
                            x = ScreenScaler.scaleCoordinate(bezierPointList.get(i).x, viewWidth, referenceWidth);
                            y = ScreenScaler.scaleCoordinate(bezierPointList.get(i).y, viewHeight, referenceHeight);
                            // The first point opens the path; the lineTo that follows on the same
                            // pass adds a zero-length segment.
                            if (first == 1) {
                                mBezierPath.moveTo(x, y);
                                first = 0;
                            }
                            mBezierPath.lineTo(x, y);
                            mBezierPath.quadTo(ScreenScaler.scaleCoordinate(bezierPointList.get(i + 1).x, viewWidth, referenceWidth),
                                    ScreenScaler.scaleCoordinate(bezierPointList.get(i + 1).y, viewHeight, referenceHeight),
                                    ScreenScaler.scaleCoordinate(bezierPointList.get(i + 2).x, viewWidth, referenceWidth),
                                    ScreenScaler.scaleCoordinate(bezierPointList.get(i + 2).y, viewHeight, referenceHeight));
                        }
                    } else {
                        // Without rounding, the mask is a straight-edged polygon through the
                        // vertex points in list order.
                        RectF circleRectF = new RectF();
                        List<PointF> vertexPointList = imageLayout.getVertexPointList();
                        float x;
                        float y;
                        int first = 1;
                        for (PointF vertexPoint : vertexPointList) {
                            imageLayout.getLocationRect(circleRectF);
                            x = ScreenScaler.scaleCoordinate(vertexPoint.x, viewWidth, referenceWidth);
                            y = ScreenScaler.scaleCoordinate(vertexPoint.y, viewHeight, referenceHeight);
                            if (first == 1) {
                                mBezierPath.moveTo(x, y);
                                first = 0;
                            } else {
                                mBezierPath.lineTo(x, y);
                            }
                        }
                    }
                    // Closing joins the last point back to the first, so the fill covers the whole
                    // shape.
                    mBezierPath.close();

                    Matrix m1 = imageLayout.getTranslateMatrix();

                    Path path1 = new Path();
                    float[] values = new float[9];
                    m1.getValues(values);
                    Log.e("postTranslate", " drawInView x="+values[2]+"--------y="+values[5]);
                    // Shifts the mask by only the translation part of the layout's translate
                    // matrix; no further scaling is applied.
                    path1.addPath(mBezierPath, values[2], values[5]);

                    canvas.drawPath(path1, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));



                    // These post-operations apply after the image view matrix: the bitmap first
                    // moves to the padded cell origin in reference units, and then everything is
                    // scaled to output size. For example, a matrix translation of 10, a padded
                    // left of 50 and a scaleX of 2 give an output translation of (10 + 50) × 2 =
                    // 120.
                    mMaskMatrix.postTranslate(paddedRect.left, paddedRect.top);
                    mMaskMatrix.postScale(scaleX, scaleY);
                    canvas.drawBitmap(bitmap, mMaskMatrix, paint);

                    //释放画布
                    canvas.restoreToCount(save);

                }
            }
        }
        else  if(layout instanceof ShapePathImageLayout){
            ShapePathImageLayout imageLayout = (ShapePathImageLayout) layout;
            RectF paddedRect = new RectF();
            imageLayout.getPaddedRect(paddedRect);
            ScreenScaler.getInstance();
            ScaledBitmapDrawable scaledDrawable = (ScaledBitmapDrawable) imageLayout.getDrawable();

            Path mBezierPath = new Path();
            Path path1 = new Path();
            RectF bitmapRect = new RectF();
            if (scaledDrawable != null) {
                Bitmap bitmap = scaledDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix m = imageLayout.getImageViewMatrix();
                    Matrix mMaskMatrix = new Matrix();
                    mMaskMatrix.set(m);

                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setStyle(Paint.Style.FILL);
                    int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                    //绘制遮罩

                    //新的路径（从老路径复制）
                    Path mShapePath = new Path(imageLayout.getDrawPath());
                    //计算缩放比例
                    float scaleX = (float) viewWidth / referenceWidth;
                    float scaleY = (float) viewHeight / referenceHeight;
                    Matrix m1 = new Matrix();
                    // The copied draw path is scaled first and then moved by the scaled padded
                    // origin, so a path point p ends at p × scale + origin; the copy leaves the
                    // layout's own path untouched.
                    m1.setScale(scaleX, scaleY);
                    RectF rectF1 = new RectF();
                    imageLayout.getPaddedRect(rectF1);
                    float x = rectF1.left;
                    float y = rectF1.top;

                    x = ScreenScaler.scaleCoordinate(x, viewWidth, referenceWidth);
                    y = ScreenScaler.scaleCoordinate(y, viewHeight, referenceHeight);
                    m1.postTranslate(x, y);
                    mShapePath.transform(m1);
                    mShapePath.close();


                    mMaskMatrix.postTranslate(paddedRect.left, paddedRect.top);
                    mMaskMatrix.postScale(scaleX, scaleY);

                    float[] values = new float[9];


                    mMaskMatrix.getValues(values);

                    // The bitmap's output rectangle comes from the final mask matrix, so it
                    // includes both the image view scale and the view/reference scale.
                    int maxWidth = (int)(bitmap.getWidth() * values[0]);
                    int maxHeight = (int)(bitmap.getHeight() * values[4]);
                    bitmapRect.set(0, 0, maxWidth, maxHeight);
                    mBezierPath.addRect(bitmapRect, Path.Direction.CCW);

                    path1.addPath(mBezierPath, values[2], values[5]);
                    // The intersection keeps the mask inside the shape and also inside the area
                    // that the bitmap actually covers.
                    path1.op(mShapePath, Path.Op.INTERSECT);
                    canvas.drawPath(path1, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, mMaskMatrix, paint);
                    //释放画布
                    canvas.restoreToCount(save);

                }
            }
        }

    }

    /**
     * Has the same effect as setPath: it replaces the mask used by later draw calls.
     */
    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }
}
