/*
 * Draws an oval mask in black. The oval has the set width and height, is centred on lineCentPoint,
 * is scaled about that centre by scaleDx and scaleDy, is turned by maskAngle and is then filled,
 * with a blur softening its edge when the mask radius is above zero. The setters mark the style
 * dirty after each change, and copy, newMemento and restoreFromMemento carry the four oval values
 * between copies and saved states.
 */
package masks;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import app.mask.MaskStyle;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.RoundMaskStyleMeo;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * 椭圆蒙版：以中心点为圆心，宽高与缩放决定椭圆大小，随蒙版角度旋转，半径决定边缘羽化
 */
public class RoundMaskStyle extends MaskStyle {

    private final Paint paint = new Paint();
    private BlurMaskFilter blurFilter;
    /**
     * Unscaled oval size: with the default scale of 1 the oval is drawn 600 by 600.
     */
    private float width = 600;
    private float height = 600;
    private float scaleDx = 1f;
    private float scaleDy = 1f;

    public RoundMaskStyle() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        markDirty();
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
        markDirty();
    }

    public float getScaleDx() {
        return scaleDx;
    }

    public float getScaleDy() {
        return scaleDy;
    }

    public void setScale(float scaleDx, float scaleDy) {
        this.scaleDx = scaleDx;
        this.scaleDy = scaleDy;
        markDirty();
    }

    @Override
    protected void onMaskRadiusChanged(float radius) {
        // The radius is multiplied by 300 to give the blur radius, so a radius of 0.1 blurs by 30;
        // zero or below gives null, which onDraw sets on the paint to draw a hard edge.
        blurFilter = radius > 0 ? new BlurMaskFilter(radius * 300f, BlurMaskFilter.Blur.NORMAL) : null;
    }

    @Override
    protected void onPrepare(PlaybackState state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = lineCentPoint.x;
        float cy = lineCentPoint.y;
        Path path = new Path();
        path.addOval(new RectF(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2), Path.Direction.CCW);
        Matrix matrix = new Matrix();
        // Scaling comes before the turn, so it stretches the oval along its own axes: width 600
        // with scaleDx 0.5 gives an oval 300 wide, which is then turned about the same centre.
        matrix.postScale(scaleDx, scaleDy, cx, cy);
        matrix.postRotate(maskAngle, cx, cy);
        path.transform(matrix);
        paint.setMaskFilter(blurFilter);
        canvas.drawPath(path, paint);
    }

    @Override
    public RoundMaskStyle copy() {
        RoundMaskStyle style = new RoundMaskStyle();
        style.width = width;
        style.height = height;
        style.scaleDx = scaleDx;
        style.scaleDy = scaleDy;
        // The oval fields are set first, then copyMaskTo handles the rest of the mask and its
        // result is returned.
        return copyMaskTo(style);
    }

    @Override
    protected BaseMaskStyleMeo newMemento() {
        RoundMaskStyleMeo meo = new RoundMaskStyleMeo();
        meo.setWidth(width);
        meo.setHeight(height);
        meo.setScaleDx(scaleDx);
        meo.setScaleDy(scaleDy);
        return meo;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        super.restoreFromMemento(memento);
        // Other memento types restore only through super and leave the oval size and scale as they
        // were.
        if (memento instanceof RoundMaskStyleMeo) {
            RoundMaskStyleMeo meo = (RoundMaskStyleMeo) memento;
            width = meo.getWidth();
            height = meo.getHeight();
            scaleDx = meo.getScaleDx();
            scaleDy = meo.getScaleDy();
        }
    }
}
