/*
 * Draws a solid divider of fixed height and color below list items. getItemOffsets reserves space
 * under every item except the last adapter item, and onDraw paints a rectangle into that space.
 */
package mobi.alriro.systextlib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mDividerHeight;

    public DividerItemDecoration(int dividerHeight, int dividerColor) {
        mPaint.setColor(dividerColor);
        mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
          /* 分割线为最后一项,则不用偏移 */
        int pos = parent.getChildAdapterPosition(view);
        // The last adapter position gets no bottom offset, so no gap is left after the final item.
        if (pos == parent.getAdapter().getItemCount() - 1) {
            return;
        }
        outRect.bottom = mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        // The loop stops one short of the child count, so the last attached child gets no divider.
        // Each rectangle spans the padded width and runs from the child's bottom down by
        // mDividerHeight.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int dividerTop = child.getBottom();
            int dividerBottom = child.getBottom() + mDividerHeight;
            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, mPaint);
        }
    }
}
