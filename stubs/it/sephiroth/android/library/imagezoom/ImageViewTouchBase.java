// Stand-in for it.sephiroth.android.library.imagezoom.ImageViewTouchBase, under the imagezoom
// library's names (as in its 1.0.5 release; postScale(sx, sy) is not the library's). An ImageView
// whose picture is placed by a base matrix (fit into the view) and moved by a second matrix (zoom,
// pan, mirror); only the members the collage calls.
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
    public enum DisplayType { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    /** Base matrix: fits the bitmap into the view. */
    protected Matrix mBaseMatrix = new Matrix();
    /** User matrix: zoom, pan and mirror on top of the base. */
    protected Matrix mSuppMatrix = new Matrix();
    /** Scratch rect for subclasses. */
    protected RectF mScrollRect = new RectF();
    private final Matrix displayMatrix = new Matrix();
    private Bitmap bitmap;
    private DisplayType displayType = DisplayType.FIT_TO_SCREEN;
    private float minZoom = 1f;
    private float maxZoom = 4f;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
    }

    /** Shows the bitmap with the given user matrix (or none) and zoom range. */
    public void setImageBitmap(Bitmap bitmap, Matrix initialMatrix, float minZoom, float maxZoom) {
        this.bitmap = bitmap;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        mSuppMatrix.reset();
        if (initialMatrix != null) {
            mSuppMatrix.set(initialMatrix);
        }
        // The collage's drawers read the picture back as the app's bitmap drawable.
        setImageDrawable(bitmap == null ? null : new ScaledBitmapDrawable(bitmap));
        fitBase();
        applyMatrix();
    }

    private void fitBase() {
        mBaseMatrix.reset();
        if (bitmap == null || bitmap.isRecycled() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // NONE fills the view (cropping), the fit types show the whole picture.
        float scale = displayType == DisplayType.NONE ? Math.max(getWidth() / bw, getHeight() / bh)
                : Math.min(getWidth() / bw, getHeight() / bh);
        if (displayType == DisplayType.FIT_IF_BIGGER) {
            scale = Math.min(1f, scale);
        }
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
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
        displayMatrix.set(mBaseMatrix);
        displayMatrix.postConcat(mSuppMatrix);
        return new Matrix(displayMatrix);
    }

    /** A copy of the user matrix. */
    public Matrix getDisplayMatrix() {
        return new Matrix(mSuppMatrix);
    }

    public float getScale() {
        float[] v = new float[9];
        mSuppMatrix.getValues(v);
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    public float getMinScale() {
        return minZoom;
    }

    public float getMaxScale() {
        return maxZoom;
    }

    /** Zooms to the scale about the view centre. */
    public void zoomTo(float scale) {
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        float delta = scale / getScale();
        mSuppMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /** Zooms to the scale; the duration is not animated here. */
    public void zoomTo(float scale, float durationMs) {
        zoomTo(scale);
    }

    /** Scales the picture by sx, sy about the view centre (-1 mirrors). */
    public void postScale(float sx, float sy) {
        mSuppMatrix.postScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    /** Moves the picture by dx, dy. */
    public void postTranslate(float dx, float dy) {
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Nudges the picture by dx, dy. */
    public void scrollBy(float dx, float dy) {
        postTranslate(dx, dy);
    }

    /** Scrolls by dx, dy, keeping the picture over the view where it can. */
    protected void panBy(double dx, double dy) {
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
        postTranslate(mx, my);
    }
}
