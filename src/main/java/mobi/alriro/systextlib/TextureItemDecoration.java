/*
 * Draws a two-layer rounded border over the selected item of a RecyclerView after all children are
 * drawn. The caller stores the position with setSelectedPosition, and each later draw pass looks
 * that item up through the layout manager. Horizontal bounds come from the whole item and vertical
 * bounds from its texture child, shifted into the parent's coordinates and moved left by
 * marginStart. Nothing is drawn when no position is set, when the position is 0 or 1, or when the
 * item or its texture view is not on screen.
 */
package mobi.alriro.systextlib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe 装饰类，为选中的纹理项绘制边框
 */
public class TextureItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Stroke-only paint, shared by both rings, whose color is switched before each ring is drawn.
     */
    private final Paint borderPaint;
    /**
     * Used both as the stroke width and as the gap between the inner and outer rings.
     */
    private final int borderWidth;
    /**
     * Subtracted from both horizontal edges; it stays 0 unless the two-argument constructor is
     * used.
     */
    private int marginStart = 0;
    /**
     * NO_POSITION means no item is selected, so onDrawOver draws nothing.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public TextureItemDecoration(int borderWidth) {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        this.borderWidth = borderWidth;
    }
    public TextureItemDecoration(int borderWidth, int marginStart) {
        this(borderWidth);
        this.marginStart = marginStart;
    }
    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Positions 0 and 1 are treated like no selection and never get a border.
        if (selectedPosition == RecyclerView.NO_POSITION || selectedPosition == 0|| selectedPosition==1) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Returns null when the item is scrolled off screen, so the border simply disappears until
        // the item is visible again.
        View child = layoutManager.findViewByPosition(selectedPosition);
        if (child == null) {
            return;
        }
        View boundsView = child.findViewById(R.id.texture);
        if (boundsView == null) {
            return;
        }
        // Example: child left 50, parent left 0 and marginStart 10 give left 40, and with
        // borderWidth 4 the outer ring starts at 36.
        int left = child.getLeft() + parent.getLeft()-this.marginStart;
        int top = boundsView.getTop() + parent.getTop();
        int right = child.getRight() + parent.getLeft() -this.marginStart;
        int bottom = boundsView.getBottom() + parent.getTop();

        // The black ring is drawn first on the exact bounds, and the white one borderWidth further
        // out on every side, so the two do not overlap.
        borderPaint.setColor(Color.BLACK);
        c.drawRoundRect(left, top, right, bottom, 3, 3, borderPaint);

        borderPaint.setColor(Color.WHITE);
        c.drawRoundRect(left-borderWidth, top-borderWidth, right + borderWidth, bottom + borderWidth, 3, 3, borderPaint);
    }

    /**
     * Only stores the value; the caller must trigger a redraw, for example with invalidate, for
     * the border to move.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
