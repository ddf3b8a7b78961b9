/*
 * Abstract base for views that paint themselves through drawContent. Each onDraw stores the
 * current size in width, height and bounds, then hands the canvas to the subclass. Every
 * constructor builds one Paint with anti-aliasing, dithering and bitmap filtering, plus a set of
 * PorterDuff transfer modes that subclasses can set on it for clearing, masking and cutting out
 * shapes, and makes sure onDraw is called.
 */
package mobi.alriro.lib.view.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class ReDrawView extends View {
    /**
     * Shared by every draw; a transfer mode set by a subclass stays on the paint until that
     * subclass changes it.
     */
    protected Paint paint;
    protected PorterDuffXfermode clearMode;
    protected PorterDuffXfermode dstInMode;
    protected PorterDuffXfermode xorMode;
    protected PorterDuffXfermode srcInMode;
    protected PorterDuffXfermode dstOutMode;
    protected PorterDuffXfermode srcOutMode;
    /**
     * Zero until the first onDraw, and refreshed on each draw, not on layout.
     */
    protected int width = 0;
    protected int height = 0;
    protected Rect bounds;

    /**
     * Called from onDraw after width, height and bounds are updated for this frame.
     */
    public abstract void drawContent(Canvas canvas);

    /**
     * The three constructors repeat the same setup, so a new field must be set in each of them.
     */
    public ReDrawView(Context context) {
        super(context);
        bounds = new Rect();
        paint = new Paint();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        initPaint();
    }

    public ReDrawView(Context context, AttributeSet attr) {
        super(context, attr);
        bounds = new Rect();
        paint = new Paint();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        initPaint();
    }

    public ReDrawView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        bounds = new Rect();
        paint = new Paint();
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        initPaint();
    }

    private void initPaint() {
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Ensures onDraw runs, so drawContent is reached even when the view has no background.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        width = getWidth();
        height = getHeight();
        bounds.set(0, 0, width, height);
        drawContent(canvas);
    }
}
