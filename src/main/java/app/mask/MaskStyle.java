/*
 * Base for mask shapes that draw into an offscreen bitmap, which is sized from the host's interior
 * and stretched onto the host's canvas. render rebuilds the bitmap when the interior size changes
 * and clears it with a CLEAR paint. It then lets the subclass draw, raises the version and hands
 * it to the host's parent. drawMask only blits the last finished bitmap. Setters mark the mask
 * dirty so that render redraws only after a change. Subclasses supply sizing, drawing, the blur
 * response to the radius and their own memento; angle, radius and center are saved and restored
 * here.
 */
package app.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import biz.renvania.ffplayerlibx.PlaybackState;
import biz.renvania.ffplayerlibx.mementos.materials.decors.maskstyles.BaseMaskStyleMeo;

import app.AppContextHolder;

import decors.MaskHost;

import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * 遮罩样式接口实现类
 */
public abstract class MaskStyle implements ObjectOriginator {


    /**
     * Guards maskBitmap and maskCanvas between render, which replaces and draws into them, and
     * drawMask, which reads them.
     */
    private final Object lock = new Object();

    /**
     * Raised on each redraw and passed to the host's parent, so a new mask can be told apart from
     * the last one.
     */
    private long version = 1;

    /**
     * Its CLEAR transfer mode wipes the bitmap to fully transparent before each redraw.
     */
    private Paint paint = new Paint();

    //半径
    protected float maskRadius;

    //旋转角度
    protected float maskAngle;

    //直线的中心点
    protected PointF lineCentPoint;

    protected MaskHost host;

    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    /**
     * Set by markDirty and by bitmap recreation, and cleared once render has redrawn.
     */
    private boolean needsRedraw;

    /**
     * The host interior size at the last bitmap rebuild; subclasses size and clamp against it.
     */
    protected float canvasWidth;
    protected float canvasHeight;
    protected float rotation;

    public MaskStyle() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public BaseMaskStyleMeo createMemento() {
        // The subclass creates the memento with its own fields. Angle, radius and center are added
        // here, and the center is left out if it was never set.
        BaseMaskStyleMeo memento = newMemento();
        memento.setMaskAngle(maskAngle);
        memento.setMaskRadius(maskRadius);
        if (lineCentPoint != null) {
            memento.setLineCentPoint(new float[]{lineCentPoint.x, lineCentPoint.y});
        }
        return memento;
    }

    protected abstract BaseMaskStyleMeo newMemento();

    /**
     * Does nothing while the host has no area. Otherwise the whole bitmap is stretched onto
     * (0,0)-(w,h), so the lower-resolution mask is scaled up to the interior.
     */
    public void drawMask(Canvas canvas) {
        float w = host.getInteriorWidth();
        float h = host.getInteriorHeight();
        if (w <= 0f || h <= 0f) {
            return;
        }
        synchronized (lock) {
            // The bitmap may be null before the first render or after release.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                canvas.drawBitmap(maskBitmap,
                        new Rect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()),
                        new Rect(0, 0, (int) w, (int) h), null);
            }
        }
    }

    public PointF getLineCentPoint() {
        return lineCentPoint;
    }

    public float getMaskAngle() {
        return maskAngle;
    }

    public float getMaskRadius() {
        return maskRadius;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    protected void markDirty() {
        needsRedraw = true;
    }

    protected abstract void onMaskRadiusChanged(float radius);

    protected abstract void onPrepare(PlaybackState state);

    protected abstract void onDraw(Canvas canvas);

    //释放资源
    public void release() {
        // Once the bitmap is dropped, the next render finds it null and builds a new one.
        if (maskBitmap != null) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        maskCanvas = null;
    }

    public void setLineCentPoint(float x, float y) {
        if (lineCentPoint == null) {
            lineCentPoint = new PointF();
        }
        lineCentPoint.x = x;
        lineCentPoint.y = y;
        markDirty();
    }

    public void setMaskAngle(float maskAngle) {
        this.maskAngle = maskAngle;
        markDirty();
    }

    public void setHost(MaskHost host) {
        this.host = host;
    }

    /**
     * The subclass rebuilds its blur filter from the new radius before the redraw is flagged.
     */
    public void setMaskRadius(float radius) {
        this.maskRadius = radius;
        onMaskRadiusChanged(maskRadius);
        markDirty();
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public abstract MaskStyle copy();

    /** Carries angle, radius (so the copy's blur filter is rebuilt) and center over to a copy. */
    protected <T extends MaskStyle> T copyMaskTo(T copy) {
        copy.maskAngle = maskAngle;
        copy.setMaskRadius(maskRadius);
        if (lineCentPoint != null) {
            copy.lineCentPoint = new PointF(lineCentPoint.x, lineCentPoint.y);
        }
        return copy;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        // Mementos of any other type are ignored. The angle is assigned directly, but
        // setMaskRadius marks the mask dirty, so the next render redraws. A memento without a
        // center keeps the current one.
        if (memento instanceof BaseMaskStyleMeo) {
            BaseMaskStyleMeo meo = (BaseMaskStyleMeo) memento;
            maskAngle = meo.getMaskAngle();
            setMaskRadius(meo.getMaskRadius());
            float[] center = meo.getLineCentPoint();
            if (center != null) {
                if (lineCentPoint == null) {
                    lineCentPoint = new PointF();
                }
                lineCentPoint.x = center[0];
                lineCentPoint.y = center[1];
            }
        }
    }

    public void render(PlaybackState state) {
        float w = host.getInteriorWidth();
        float h = host.getInteriorHeight();
        // The bitmap is rebuilt when the interior size changed or when there is no usable bitmap.
        if (canvasWidth != w || canvasHeight != h || maskBitmap == null
            || maskBitmap.isRecycled()) {
            canvasWidth = host.getInteriorWidth();
            canvasHeight = host.getInteriorHeight();
            float ratio = w / h;

            // baseHeight becomes the bitmap width (see w2), and the height follows the interior's
            // aspect ratio. For a 1080x1920 interior the ratio is 0.5625, so a base of 800 gives a
            // height of about 1422.
            int baseHeight = AppContextHolder.isLowRam ? 720 : 800;
            if (AppContextHolder.isSmallScreen) {
                baseHeight = 640;
            }
            float h2 = baseHeight / ratio;
            // The float remainder equals 1 only for an exact odd whole number, which is then
            // rounded up to even.
            if (h2 % 2f == 1) {
                h2 += 1;
            }
            // The height is capped at 1440 and the width shrunk to keep the ratio. At ratio 0.5
            // with base 800 the height would be 1600, so it becomes 1440 with width 720.
            if (h2 > 1440f) {
                h2 = 1440f;
                baseHeight = (int) (h2 * ratio);
            }
            if (h2 % 2f == 1) {
                h2 += 1;
            }
            float w2 = baseHeight;

            synchronized (lock) {
                try {
                    // ARGB_4444 stores 2 bytes per pixel. If creation throws, the old bitmap
                    // reference stays and no redraw is flagged here.
                    maskBitmap = Bitmap.createBitmap((int) w2, (int) h2, Bitmap.Config.ARGB_4444);
                    maskCanvas = new Canvas(maskBitmap);
                    // Sets the anti-alias and bitmap-filter flags on every paint drawn through
                    // this canvas.
                    maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    float drawWidth = host.getInteriorWidth();
                    // Subclasses draw in interior units. A 1080-wide interior drawn into an
                    // 800-wide bitmap is scaled by about 0.74.
                    float scale = maskBitmap.getWidth() / drawWidth;
                    maskCanvas.scale(scale, scale);
                    needsRedraw = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // On the first render the center defaults to the middle of the interior.
        if (lineCentPoint == null) {
            lineCentPoint = new PointF(canvasWidth / 2, canvasHeight / 2);
        }
        // Runs on every render, so subclasses can refresh size-derived values even when nothing is
        // redrawn.
        onPrepare(state);
        if (needsRedraw) {
            synchronized (lock) {
                if (maskCanvas != null && maskBitmap != null && !maskBitmap.isRecycled()) {
                    maskCanvas.drawPaint(paint);
                    onDraw(maskCanvas);
                }
            }
            // Raised and published whenever needsRedraw was set.
            version++;
            host.getParent().setMaskVersion(version);
            needsRedraw = false;
        }
    }

}
