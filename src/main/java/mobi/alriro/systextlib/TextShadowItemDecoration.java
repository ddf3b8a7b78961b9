/*
 * Outlines the selected item in a RecyclerView with a double rounded border drawn above the items.
 * An inner black stroke surrounds the item's texture child, and an outer white stroke sits
 * borderWidth pixels further out. The caller sets the selected adapter position. Nothing is drawn
 * for -1 or position 0, when that position has no laid-out view, or when the view lacks the
 * texture child.
 */
package mobi.alriro.systextlib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TextShadowItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * -1 means that no item is selected.
     */
    private int selectedPosition = -1;
    private int marginStart = 0;
    private final Paint borderPaint = new Paint();
    private final int borderWidth;

    public TextShadowItemDecoration(int borderWidth) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        this.borderWidth = borderWidth;
    }

    public TextShadowItemDecoration(int borderWidth, int marginStart) {
        this(borderWidth);
        this.marginStart = marginStart;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Position 0 is excluded along with -1, so the first item never gets a border.
        if (selectedPosition != -1 && selectedPosition != 0) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager != null) {
                //找到选中位置的item_view
                View shadowView = layoutManager.findViewByPosition(selectedPosition);
                if (shadowView != null) {
                    View textureView = shadowView.findViewById(R.id.texture);
                    if (textureView == null) return;
                    // The horizontal bounds come from the whole item and the vertical bounds from
                    // the texture child. Both are shifted by the RecyclerView's own offset, and
                    // the horizontal bounds are also moved left by marginStart.
                    int left = shadowView.getLeft() + parent.getLeft() - marginStart;
                    int top = textureView.getTop() + parent.getTop();
                    int right = shadowView.getRight() + parent.getLeft() - marginStart;
                    int bottom = textureView.getBottom() + parent.getTop();
                    borderPaint.setColor(Color.BLACK);
                    c.drawRoundRect(left, top, right, bottom, 3, 3, borderPaint);
                    borderPaint.setColor(Color.WHITE);
                    // Grown by borderWidth on every side, so the white stroke sits outside the
                    // black one; the corners of both use a 3 px radius.
                    c.drawRoundRect(left - borderWidth, top - borderWidth, right + borderWidth, bottom + borderWidth, 3, 3, borderPaint);
                }
            }
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the position, so the border moves at the next redraw of the list.
        this.selectedPosition = selectedPosition;
    }
}
