/*
 * Draws the view's bitmap as repeated tiles along one axis, each scaled to fill the other axis,
 * and scrolls them by moving a shared offset. Each onDraw wraps the offset into one tile length,
 * draws tiles from it until the canvas is covered, and, while running with nonzero speed, lowers
 * the offset by the speed's magnitude and posts the next frame. The animation is therefore a
 * redraw loop that schedules itself. start and stop switch that loop on and off and are tied to
 * window attach and detach. A negative speed does not reverse the offset; offsetX and offsetY
 * mirror the tile positions instead. Drawables that are not bitmap drawables are drawn by
 * ImageView as usual.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ScrollingImageView extends ImageView {
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }
    /**
     * Public and mutable; assigning it directly schedules no frame, unlike setOrientation.
     */
    public Orientation orientation = Orientation.VERTICAL;
    /**
     * Reused buffer, refilled from the canvas clip on every draw and read by offsetX and offsetY.
     */
    private Rect clipRect;
    /**
     * Scroll position in pixels of the first tile along the scroll axis; it only ever decreases
     * and is wrapped back by one tile length at the start of each draw.
     */
    private float offset;
    private boolean running;
    /**
     * Pixels per frame; the magnitude sets the pace and the sign picks the mirrored layout.
     */
    private float speed=1;

    public ScrollingImageView(Context context) {
        this(context, null);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clipRect = new Rect();
        offset = 0;
    }

    // With a negative speed the tiles are mirrored from the far edge
    private float offsetX(float width, float offset) {
        // Valid only after onDraw has filled clipRect. clipRect.height() * ratio equals
        // clipRect.width(), so a negative speed gives clip width minus tile width minus offset.
        float ratio = clipRect.width()*1f / clipRect.height();
        if (speed<0) {
            return clipRect.height() * ratio - width - offset;
        }
        return offset;
    }
    /**
     * Vertical counterpart of offsetX: clipRect.width() / ratio equals clipRect.height(), so a
     * negative speed returns clip height minus tile height minus offset; with an 800 px clip, 200
     * px tiles and offset -50 the tile lands at 650.
     */
    private float offsetY(float height, float offset) {
        float ratio = clipRect.width()*1f / clipRect.height();
        if (speed<0) {
            return clipRect.width() / ratio - height - offset;
        }
        return offset;
    }

    /**
     * The running guard keeps repeated calls from posting extra frames; the first posted frame
     * starts the onDraw loop.
     */
    public void start() {
        if (!running) {
            running = true;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Clearing running ends the loop at the next onDraw; invalidate then draws one last still
     * frame.
     */
    public void stop() {
        if (running) {
            running = false;
            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a bitmap drawable with a bitmap is tiled; otherwise ImageView draws the drawable
        // itself.
        Bitmap image = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (image == null||canvas==null) {
            super.onDraw(canvas);
            return;
        }
        float ratio = (float) image.getWidth() / image.getHeight();
        // Refreshed before any tile is placed so offsetX and offsetY use this frame's bounds.
        canvas.getClipBounds(clipRect);
        switch (orientation) {
            case VERTICAL:
                // Each tile is scaled to the canvas width, so its height is width / ratio. For
                // example, a 200x100 bitmap on a 400 px wide canvas gives 200 px tiles. Wrapping
                // keeps offset in (-tile, 0], so the loop below tiles down to the canvas height.
                while (offset <= -canvas.getWidth() / ratio) {
                    offset += canvas.getWidth() / ratio;
                }
                for (float pos = offset; pos < canvas.getHeight(); pos += canvas.getWidth() / ratio) {
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()),
                            new RectF(0, offsetY(canvas.getWidth() / ratio,pos), canvas.getWidth(), canvas.getWidth() / ratio + offsetY(canvas.getWidth() / ratio,pos)), null);
                }
                break;
            case HORIZONTAL:
                // Tiles are scaled to the canvas height, so each is height * ratio wide; a 200x100
                // bitmap on a 300 px tall canvas gives 600 px tiles, and an offset of -650 wraps
                // to -50.
                while (offset <= -canvas.getHeight() * ratio) {
                    offset += canvas.getHeight() * ratio;
                }
                for (float pos = offset; pos < canvas.getWidth(); pos += canvas.getHeight() * ratio) {
                    canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()),
                            new RectF(offsetX(canvas.getHeight() * ratio,pos), 0, canvas.getHeight() * ratio + offsetX(canvas.getHeight() * ratio,pos), canvas.getHeight()), null);
                }
                break;
        }
        // With speed -3 the offset still drops by 3; direction comes only from the mirroring.
        // Speed 0 draws a still frame and posts nothing.
        if (running&&speed!=0) {
            offset -= Math.abs(speed);
            postInvalidateOnAnimation();
        }
    }



    /**
     * While running, the new value shows on the next frame; otherwise it waits for the next draw.
     */
    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        if (running) postInvalidateOnAnimation();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (running) postInvalidateOnAnimation();
    }

}
