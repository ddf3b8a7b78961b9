/*
 * Draws a centred item frame and a small triangle pointer, with sizes given in dp and converted
 * with the display density on each draw. pointToBottom puts the frame at the top with the triangle
 * pointing down below it, or at the bottom with the triangle pointing up above it. Each setter
 * stores its value and calls invalidate.
 */
package mobi.alriro.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Marks the centre item of a gallery: a small triangle under (or over) an item-sized frame at the
 * middle of the view. The triangle is filled while its state is on, outlined while it is off.
 */
public class GalleryPointerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemWidth = 30;
    private int itemHeight = 30;
    private boolean pointToBottom = true;
    private boolean triangleState = true;

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // The 2 dp stroke width applies to the frame and to the outlined triangle.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Item size in dp. */
    public void setSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        invalidate();
    }

    public void setItemSize(int itemWidth, int itemHeight) {
        setSize(itemWidth, itemHeight);
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTriangleState(boolean state) {
        triangleState = state;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float half = itemWidth * density / 2f;
        float side = 6 * density;
        // Example with density 2, item height 30 and pointToBottom set: edge is 60, side is 12 and
        // the tip is at 72, so the triangle's base lies on the frame's bottom edge. Otherwise edge
        // is the view height minus 60, which is the frame's top edge, and the tip is 12 pixels
        // above it.
        float edge = pointToBottom ? itemHeight * density : getHeight() - itemHeight * density;
        float tip = pointToBottom ? edge + side : edge - side;
        Path triangle = new Path();
        triangle.moveTo(cx - side, edge);
        triangle.lineTo(cx + side, edge);
        triangle.lineTo(cx, tip);
        triangle.close();
        paint.setStyle(triangleState ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawPath(triangle, paint);
        // The style is reset here, so the frame is always outlined whatever the triangle state.
        paint.setStyle(Paint.Style.STROKE);
        float top = pointToBottom ? 0 : edge;
        canvas.drawRect(cx - half, top, cx + half, top + itemHeight * density, paint);
    }
}
