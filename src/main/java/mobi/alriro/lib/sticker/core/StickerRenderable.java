/*
 * Builds the canvas matrix of one sticker from three transform parts, each kept as an origin and a
 * touch matrix. The parts are composed about the sticker's centre in getSpriteMatrix, which drives
 * hit testing, position and drawing. Drawing writes the composed matrix into the shared Sticker's
 * transform just before the sticker paints itself.
 */
package mobi.alriro.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import mobi.alriro.lib.sticker.util.BaseSprite;

/**
 * Places a Sticker on the canvas: width and height are its size, and a scale, a rotation (both
 * about its centre) and a translation place it. Each part has an origin matrix and a touch matrix;
 * a touch matrix other than the identity stands in for its origin while a gesture runs.
 */
public class StickerRenderable extends BaseSprite implements Cloneable {
    /**
     * Shared, not copied: clones of this renderable point to the same Sticker.
     */
    private Sticker sticker;
    private Matrix originTranslate = new Matrix();
    private Matrix originScale = new Matrix();
    private Matrix originRotate = new Matrix();
    private Matrix touchTranslate = new Matrix();
    private Matrix touchScale = new Matrix();
    private Matrix touchRotate = new Matrix();

    public StickerRenderable(Sticker sticker) {
        this.sticker = sticker;
        width = sticker.getWidth();
        height = sticker.getHeight();
    }

    public Sticker getSticker() {
        return sticker;
    }

    /**
     * Returns a copy, so a caller that edits the result leaves the stored matrices unchanged.
     */
    private static Matrix pick(Matrix touch, Matrix origin) {
        return new Matrix(touch.isIdentity() ? origin : touch);
    }

    public Matrix getTranslateMatrix() {
        return pick(touchTranslate, originTranslate);
    }

    public Matrix getScaleMatrix() {
        return pick(touchScale, originScale);
    }

    public Matrix getRotateMatrix() {
        return pick(touchRotate, originRotate);
    }

    /**
     * Each setter stores a copy, so later edits to the caller's matrix do not move the sticker.
     */
    public void setOriginTranslateMatrix(Matrix m) {
        originTranslate = new Matrix(m);
    }

    public void setOriginScaleMatrix(Matrix m) {
        originScale = new Matrix(m);
    }

    public void setOriginRotateMatrix(Matrix m) {
        originRotate = new Matrix(m);
    }

    public void setTouchTranslateMatrix(Matrix m) {
        touchTranslate = new Matrix(m);
    }

    public void setTouchScaleMatrix(Matrix m) {
        touchScale = new Matrix(m);
    }

    public void setTouchRotateMatrix(Matrix m) {
        touchRotate = new Matrix(m);
    }

    /** Maps sticker coordinates (0..width, 0..height) to the canvas. */
    public Matrix getSpriteMatrix() {
        // The centre is moved to the origin, scaled and rotated, then moved back, so both act
        // about the centre. With width 100, height 50 and scale 2, the corner (100,50) becomes
        // (50,25), then (100,50), then (150,75), before the translate part is added.
        Matrix m = new Matrix();
        m.postTranslate(-width / 2f, -height / 2f);
        m.postConcat(getScaleMatrix());
        m.postConcat(getRotateMatrix());
        m.postTranslate(width / 2f, height / 2f);
        m.postConcat(getTranslateMatrix());
        return m;
    }

    public PointF getPosition() {
        // Scale and rotation leave the centre fixed, so the position is the centre moved by the
        // translate part alone.
        float[] p = {width / 2f, height / 2f};
        getSpriteMatrix().mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    public boolean isPicture() {
        return sticker.getBitmap() != null;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, such as a zero scale, has no inverse, so such a sticker can't be hit.
        if (!getSpriteMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= width && p[1] >= 0 && p[1] <= height;
    }

    public void draw(Canvas canvas) {
        if (!isVisible) {
            return;
        }
        Matrix m = new Matrix();
        // Stretches the content from its own pixel size to width and height; this step is skipped
        // when the sticker reports a zero size.
        if (sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            m.postScale(width / sticker.getWidth(), height / sticker.getHeight());
        }
        m.postConcat(getSpriteMatrix());
        // Written on every draw, because Sticker.drawInCanvas reads transform.
        sticker.transform = m;
        sticker.drawInCanvas(canvas);
    }

    @Override
    public StickerRenderable clone() throws CloneNotSupportedException {
        // super.clone copies the field references, so each matrix is copied again here to keep the
        // two renderables from moving together.
        StickerRenderable copy = (StickerRenderable) super.clone();
        copy.originTranslate = new Matrix(originTranslate);
        copy.originScale = new Matrix(originScale);
        copy.originRotate = new Matrix(originRotate);
        copy.touchTranslate = new Matrix(touchTranslate);
        copy.touchScale = new Matrix(touchScale);
        copy.touchRotate = new Matrix(touchRotate);
        return copy;
    }
}
