/*
 * Draws a band mask: a thick black line through the center point, rotated by maskAngle, with
 * lineWidth as its thickness. setLineWidth clamps the thickness between 100 and the canvas
 * diagonal. The blur follows the radius, and the width is carried through mementos and copies.
 */
package app.mask;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.MirrorMaskStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

public class MirrorMaskStyle extends MaskStyle {
    private PointF startPoint;
    private PointF endPoint;


    //模糊效果
    private BlurMaskFilter blurFilter;

    private Matrix matrix;

    //宽度
    private float lineWidth;
    private Paint paint3;

    /**
     * Lower bound applied by setLineWidth.
     */
    private final float minWidth = 100;

    /**
     * Stays zero until the first onPrepare, so until then setLineWidth applies only the lower
     * bound.
     */
    private float maxWidth;

    public MirrorMaskStyle() {
        init();
    }

    private void init() {
        paint3 = new Paint();
        startPoint = new PointF();
        endPoint = new PointF();

        paint3.setStyle(Paint.Style.FILL);
        paint3.setAlpha(0);
        paint3.setColor(Color.BLACK);
        // The band starts 800 units thick.
        lineWidth = 800;
        paint3.setStrokeWidth(800);
        paint3.setMaskFilter(blurFilter);
        paint3.setAntiAlias(true);
        matrix = new Matrix();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    protected void onMaskRadiusChanged(float radius) {
        if (radius > 0) {
            // Same scaling as the linear mask: the radius times 1000.
            blurFilter = new BlurMaskFilter(radius * 1000f, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    protected void onPrepare(PlaybackState state) {
        // The canvas diagonal, for example 500 for a 300x400 canvas.
        maxWidth = (float) Math.sqrt(canvasWidth * canvasWidth + canvasHeight * canvasHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        matrix.reset();
        matrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);
        // Both endpoints lie on the center's row, 10000 units to each side. The stroke therefore
        // covers lineWidth/2 on either side of the center line, and the rotation turns the whole
        // band.
        float[] src = {
            lineCentPoint.x - 10000, lineCentPoint.y,
            lineCentPoint.x + 10000, lineCentPoint.y,
        };
        float[] dst = new float[4];
        matrix.mapPoints(dst, src);
        startPoint.x = dst[0];
        startPoint.y = dst[1];
        endPoint.x = dst[2];
        endPoint.y = dst[3];

        // Blur and width are applied on every draw so that changes since the last draw take
        // effect.
        paint3.setMaskFilter(blurFilter);
        paint3.setStrokeWidth(lineWidth);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint3);
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // The base class restores angle, radius and center first. A memento of another type leaves
        // lineWidth as it is. A restored width is assigned directly, without setLineWidth's
        // clamping.
        super.restoreFromMemento(memento);
        if (!(memento instanceof MirrorMaskStyleMeo)) {
            return;
        }
        MirrorMaskStyleMeo meo = (MirrorMaskStyleMeo) memento;
        lineWidth = meo.getLineWidth();
    }

    @Override
    public MirrorMaskStyle copy() {
        MirrorMaskStyle mirrorMaskStyle = new MirrorMaskStyle();
        // Goes through setLineWidth on a fresh object whose maxWidth is still zero, so only the
        // lower bound applies.
        mirrorMaskStyle.setLineWidth(lineWidth);
        return copyMaskTo(mirrorMaskStyle);
    }

    public float getLineWidth2() {
        return lineWidth;
    }

    @Override
    protected MirrorMaskStyleMeo newMemento() {
        MirrorMaskStyleMeo meo = new MirrorMaskStyleMeo();
        meo.setLineWidth(lineWidth);
        return meo;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        // A request of 50 becomes 100. Once the diagonal is known as 500, a request of 900 becomes
        // 500.
        if (minWidth > lineWidth) {
            this.lineWidth = minWidth;
        }
        // the upper bound is only known once the canvas size has been prepared
        if (maxWidth > 0 && this.lineWidth > maxWidth) {
            this.lineWidth = maxWidth;
        }
        markDirty();
    }
}
