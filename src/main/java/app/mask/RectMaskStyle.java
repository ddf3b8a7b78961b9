/*
 * Draws a rectangular mask: a width by height rectangle centered on the center point, scaled about
 * it by scaleDx and scaleDy, rotated by maskAngle and filled black with an optional blur. The
 * setters clamp each side between 230 and the matching canvas side, allowing for quarter turns of
 * rotation. Sizes and scales are carried through mementos and copies. onPrepare does nothing, so
 * the shape depends only on these fields.
 */
package app.mask;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.RectMaskStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 矩形遮罩的实现类
 */
public class RectMaskStyle extends MaskStyle {

    private Matrix matrix;
    private Paint paint5;
    private float width;
    private float height;
    private BlurMaskFilter blurFilter;
    private float scaleDx = 1f;
    private float scaleDy = 1f;

    /**
     * Lower bound for both sides, applied after the upper bound.
     */
    private final float minSize = 230f;

    public RectMaskStyle() {
        init();
    }

    private void init() {
        // The rectangle starts at 600 by 600.
        width = 600;
        height = 600;
        matrix = new Matrix();
        paint5 = new Paint();
        paint5.setStyle(Paint.Style.FILL);
        paint5.setAlpha(0);
        paint5.setColor(Color.BLACK);
        paint5.setMaskFilter(blurFilter);
        paint5.setAntiAlias(true);
    }

    /**
     * For a canvas height of 1000, a request of 1200 becomes 1000 and 100 becomes 230. Before the
     * first render canvasHeight is zero, so any positive request is capped to 0 and then raised to
     * 230.
     */
    public void setHeight(float height) {
        this.height = height;
        float maxHeight = canvasHeight;
        // At an odd multiple of 90 degrees the sides swap, so height is capped by the canvas
        // width instead.
        if (rotation % 180 != 0 && rotation % 90 == 0) {
            maxHeight = canvasWidth;
        }
        if (height > maxHeight) {
            this.height = maxHeight;
        }
        if (this.height < minSize) {
            this.height = minSize;
        }
        markDirty();
    }

    /**
     * Scales are stored as given, with no clamping.
     */
    public void setScale(float scaleDx, float scaleDy) {
        this.scaleDx = scaleDx;
        this.scaleDy = scaleDy;
        markDirty();
    }

    public void setWidth(float width) {
        this.width = width;
        float maxWidth = canvasWidth;
        // As in setHeight, an odd multiple of 90 degrees swaps the sides, so width is capped by
        // the canvas height.
        if (rotation % 180 != 0 && rotation % 90 == 0) {
            maxWidth = canvasHeight;
        }
        if (width > maxWidth) {
            this.width = maxWidth;
        }
        if (this.width < minSize) {
            this.width = minSize;
        }
        markDirty();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    protected void onMaskRadiusChanged(float radius) {
        if (radius > 0) {
            // The blur radius is the mask radius times 300.
            blurFilter = new BlurMaskFilter(radius * 300f, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    protected void onPrepare(PlaybackState state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        matrix.reset();
        matrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        float[] src = {
            lineCentPoint.x, lineCentPoint.y
        };
        float[] dst = new float[2];
        matrix.mapPoints(dst, src);
        paint5.setMaskFilter(blurFilter);
        // The rectangle starts at the origin, and the translation puts its middle on dst, which
        // equals the center. A center of (540, 960) and a 600x600 rectangle give an offset of
        // (240, 660).
        RectF src2 = new RectF(0, 0, width, height);
        Path src0 = new Path();
        src0.addRect(src2, Path.Direction.CCW);
        Matrix matrix1 = new Matrix();
        matrix1.postTranslate((dst[0] * 2 - width) / 2, (dst[1] * 2 - height) / 2);
        // Scaling about the center keeps it in place, and the rotation about the center is applied
        // after.
        matrix1.postScale(scaleDx, scaleDy, dst[0], dst[1]);
        src0.transform(matrix1);
        src0.transform(matrix);
        canvas.drawPath(src0, paint5);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        // The base class restores angle, radius and center first. Sizes and scales are then
        // assigned without the setters' clamping.
        if (!(memento instanceof RectMaskStyleMeo)) {
            return;
        }
        RectMaskStyleMeo meo = (RectMaskStyleMeo) memento;
        width = meo.getWidth();
        height = meo.getHeight();
        scaleDx = meo.getScaleDx();
        scaleDy = meo.getScaleDy();
    }

    @Override
    public RectMaskStyle copy() {
        // Fields are copied directly, so the copy keeps the exact sizes without clamping against
        // its own canvas.
        RectMaskStyle rectMaskStyle1 = new RectMaskStyle();
        rectMaskStyle1.width = width;
        rectMaskStyle1.height = height;
        rectMaskStyle1.scaleDx = scaleDx;
        rectMaskStyle1.scaleDy = scaleDy;
        return copyMaskTo(rectMaskStyle1);
    }

    public float getHeight() {
        return height;
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public float getWidth() {
        return width;
    }

    @Override
    protected RectMaskStyleMeo newMemento() {
        RectMaskStyleMeo meo = new RectMaskStyleMeo();
        meo.setWidth(width);
        meo.setHeight(height);
        meo.setScaleDx(scaleDx);
        meo.setScaleDy(scaleDy);
        return meo;
    }

}
