/*
 * Adds horizontal spacing to items in a RecyclerView. The first item gets an outer edge margin on
 * its left and an inner margin on its right, the last item gets the mirror image, and every other
 * item gets none. All margins are given in dp and converted to pixels once, in the constructor.
 */
package mobi.alriro.systextlib;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

public class TextColorItemDecoration extends RecyclerView.ItemDecoration {

    private final int firstItemMarginEdge;
    private final int lastItemMarginEdge;
    private final int firstMarginItem;
    private final int lastMarginItem;

    public TextColorItemDecoration(float firstEdgeMargin, float lastEdgeMargin, float firstItemMargin, float lastItemMargin, Context context) {
        firstItemMarginEdge = DensityUtil.dpToPx(context, firstEdgeMargin);
        lastItemMarginEdge = DensityUtil.dpToPx(context, lastEdgeMargin);
        firstMarginItem = DensityUtil.dpToPx(context, firstItemMargin);
        lastMarginItem = DensityUtil.dpToPx(context, lastItemMargin);
    }

    /**
     * Convenience form that uses one value for both outer edges and one value for both inner
     * margins.
     */
    public TextColorItemDecoration(float edgeMargin, float itemMargin, Context context) {
        lastItemMarginEdge = DensityUtil.dpToPx(context, edgeMargin);
        firstItemMarginEdge = lastItemMarginEdge;
        lastMarginItem = DensityUtil.dpToPx(context, itemMargin);
        firstMarginItem = lastMarginItem;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        // Checked before the last-item case, so a list with one item gets the first-item margins
        // on both sides.
        if (childAdapterPosition == 0) {
            outRect.left = firstItemMarginEdge;
            outRect.right = firstMarginItem;
        } else if (childAdapterPosition == itemCount - 1) {
            outRect.left = lastMarginItem;
            outRect.right = lastItemMarginEdge;
        } else {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
