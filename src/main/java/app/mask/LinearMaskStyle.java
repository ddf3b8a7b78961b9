/*
 * Draws a linear mask into the base class's mask bitmap as one very thick black line, rotated
 * about the center point, so that one side of the center line is covered. onPrepare sets the
 * stroke thickness from the canvas diagonal, and onMaskRadiusChanged rebuilds the optional blur.
 * onDraw then uses both to stroke the line.
 */
package app.mask;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.LinearMaskStyleMeo;

/**
 * 线性遮罩样式的实现类
 */
public class LinearMaskStyle extends MaskStyle {

    private PointF startPoint;
    private PointF endPoint;

    private float length;

    private Paint paint2;

    //模糊效果
    private BlurMaskFilter blurFilter;

    private Matrix matrix;

    public LinearMaskStyle() {
        initPaint();
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    protected void onMaskRadiusChanged(float radius) {
        if (radius > 0) {
            // The blur radius is the mask radius times 1000, so a radius of 0.02 gives a 20-unit
            // blur.
            blurFilter = new BlurMaskFilter(radius * 1000f, BlurMaskFilter.Blur.NORMAL);
        } else {
            blurFilter = null;
        }
    }

    @Override
    protected void onPrepare(PlaybackState state) {
        // Twice the canvas diagonal, so the stroke reaches past every edge at any angle. For a
        // 300x400 canvas the diagonal is 500 and length is 1000.
        length = (float) Math.sqrt(canvasWidth * canvasWidth + canvasHeight * canvasHeight) * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        matrix.reset();
        matrix.setRotate(maskAngle, lineCentPoint.x, lineCentPoint.y);

        // Both endpoints sit length/2 above the center and 10000 units to either side. A stroke of
        // width length therefore spans from center.y - length down to center.y, so its lower edge
        // runs through the center point. The rotation then turns that edge by maskAngle.
        float[] src = {
            lineCentPoint.x - 10000, lineCentPoint.y - (length / 2),
            lineCentPoint.x + 10000,lineCentPoint.y - (length / 2),
        };
        float[] dst = new float[4];
        matrix.mapPoints(dst, src);
        startPoint.x = dst[0];
        startPoint.y = dst[1];
        endPoint.x = dst[2];
        endPoint.y = dst[3];

        // The filter is set again on every draw because the radius can change after initPaint ran.
        paint2.setMaskFilter(blurFilter);
        paint2.setStrokeWidth(length);
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint2);
    }

    @Override
    public LinearMaskStyle copy() {
        // Carries over angle, radius and center.
        return copyMaskTo(new LinearMaskStyle());
    }

    public void initPaint() {
        // Called from the constructor, when blurFilter is still null, so the paint starts without
        // blur until a radius is set.
        startPoint = new PointF();
        endPoint = new PointF();

        matrix = new Matrix();

        paint2 = new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setAlpha(0);
        paint2.setColor(Color.BLACK);
        paint2.setMaskFilter(blurFilter);
        paint2.setAntiAlias(true);
    }

    @Override
    protected LinearMaskStyleMeo newMemento() {
        return new LinearMaskStyleMeo();
    }
}
