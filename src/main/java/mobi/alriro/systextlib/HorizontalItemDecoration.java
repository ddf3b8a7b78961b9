/*
 * Sets horizontal gaps for a sideways-scrolling list, converting dp to px once in the
 * constructors. Inner items take half the space gap on each side, the first and last items get
 * margin on their outer side, and one optional position gets specialSpace on its left.
 */
package mobi.alriro.systextlib;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

/**
 * 横向滑动的RecyclerView 间距
 *
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    /**
     * Left inset for the item at itemIndex; it stays 0 with the three-argument constructor.
     */
    private int specialSpace;

    //间隙开始的位置
    private int itemIndex = -1;

    private int margin;


    public HorizontalItemDecoration(float space, float margin, Context context) {
        this.space = DensityUtil.dpToPx(context, space);
        this.margin = DensityUtil.dpToPx(context, margin);
    }

    public HorizontalItemDecoration(float space, float margin, int itemIndex, float specialSpace, Context context) {
        this.space = DensityUtil.dpToPx(context, space);
        this.specialSpace = DensityUtil.dpToPx(context, specialSpace);
        this.margin = DensityUtil.dpToPx(context, margin);
        this.itemIndex = itemIndex;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);

        if (parent.getAdapter() == null) {
            return;
        }

        int itemCount = parent.getAdapter().getItemCount();

        // The special position takes priority over the first/last rules. A view whose adapter
        // position is -1 also matches the default itemIndex.
        if (pos == itemIndex) {
            outRect.left = specialSpace;
            outRect.right = space;
            return;
        }

        if (pos == 0) {  //最前面
            outRect.left = margin;
            outRect.right = space / 2;
        } else if (pos == (itemCount - 1)) {  //最后面
            outRect.left = space / 2;
            outRect.right = margin;
        } else {
            // For example, a space of 16px gives 8px on each side, so two neighbours end up 16px
            // apart.
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }

}
