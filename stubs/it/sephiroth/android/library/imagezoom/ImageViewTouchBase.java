// Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouchBase: the served imagezoom
// library lacks these names. An ImageView whose picture is placed by a base matrix (fit into the
// view) and moved by a second matrix (zoom, pan, mirror); only the members the collage calls.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.drawable.bitmap.ScaledBitmapDrawable;

public class ImageViewTouchBase extends ImageView {

    /** How the picture is fitted into the view. */
    public enum c_2 { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    /** Base matrix: fits the bitmap into the view. */
    protected Matrix a = new Matrix();
    /** User matrix: zoom, pan and mirror on top of the base. */
    protected Matrix c = new Matrix();
    /** Scratch rect for subclasses. */
    protected RectF w = new RectF();
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private c_2 displayType = c_2.FIT_TO_SCREEN;
    private float minZoom = 1f;
    private float maxZoom = 4f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(c_2 type) {
        displayType = type;
    }

    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        D(bitmap, matrix, minZoom, maxZoom);
    }

    /** Shows the bitmap with the given user matrix (or none) and zoom range. */
    public void D(Bitmap bitmap, Matrix initialMatrix, float minZoom, float maxZoom) {
        this.bitmap = bitmap;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        c.reset();
        if (initialMatrix != null) {
            c.set(initialMatrix);
        }
        // The collage's drawers read the picture back as the app's bitmap drawable.
        setImageDrawable(bitmap == null ? null : new ScaledBitmapDrawable(bitmap));
        fitBase();
        applyMatrix();
    }

    private void fitBase() {
        a.reset();
        if (bitmap == null || bitmap.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // NONE fills the view (cropping), the fit types show the whole picture.
        float scale = displayType == c_2.NONE ? Math.max(getWidth() / bw, getHeight() / bh)
                : Math.min(getWidth() / bw, getHeight() / bh);
        if (displayType == c_2.FIT_IF_BIGGER) {
            scale = Math.min(1f, scale);
        }
        a.postScale(scale, scale);
        a.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitBase();
            applyMatrix();
        }
    }

    protected void applyMatrix() {
        setImageMatrix(getImageViewMatrix());
    }

    /** The matrix that maps the bitmap to the view. */
    public Matrix getImageViewMatrix() {
        displayMatrix.set(a);
        displayMatrix.postConcat(c);
        return new Matrix(displayMatrix);
    }

    /** A copy of the user matrix. */
    public Matrix getDisplayMatrix() {
        return new Matrix(c);
    }

    public float getScale() {
        float[] v = new float[9];
        c.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getMinScale() {
        return minZoom;
    }

    public float getMaxScale() {
        return maxZoom;
    }

    /** Zooms to the scale about the view centre. */
    public void G(float scale) {
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        float delta = scale / getScale();
        c.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /** Zooms to the scale; the duration is not animated here. */
    public void H(float scale, float durationMs) {
        G(scale);
    }

    /** Scales the picture by sx, sy about the view centre (-1 mirrors). */
    public void y(float sx, float sy) {
        c.postScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /** Moves the picture by dx, dy. */
    public void A(float dx, float dy) {
        c.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Nudges the picture by dx, dy. */
    public void C(float dx, float dy) {
        A(dx, dy);
    }

    /** Scrolls by dx, dy, keeping the picture over the view where it can. */
    protected void x(double dx, double dy) {
        RectF r = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        getImageViewMatrix().mapRect(r);
        float mx = (float) dx;
        float my = (float) dy;
        if (r.width() >= getWidth()) {
            mx = Math.max(getWidth() - r.right, Math.min(-r.left, mx));
        } else {
            mx = 0;
        }
        if (r.height() >= getHeight()) {
            my = Math.max(getHeight() - r.bottom, Math.min(-r.top, my));
        } else {
            my = 0;
        }
        A(mx, my);
    }
}
