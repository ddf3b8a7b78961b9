/*
 * Shows a list of text colors as three kinds of rows: a color-picker entry first, color swatches
 * in the middle and a color-change entry last. Each element of the list is cast to TextColorRes,
 * so the list must hold only that type. Swatch backgrounds are tinted copies of rounded drawables
 * whose shape depends on whether the swatch is the first, an inner or the last one. A click on a
 * swatch reports the position and color to the listener and moves selectedPosition, which
 * setSelectPos uses to refresh the row that was selected before.
 */
package mobi.alriro.systextlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.R;
import mobi.alriro.animtext.resources.TextColorRes;

/**
 * 新文字颜色选择的适配器
 */
public class ColorSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced as a whole by setDataList; the list is not copied.
     */
    private List<WBRes> dataList;
    private final Context mContext;
    private static final int ITEM_TYPE_FIRST   = 0;
    private static final int ITEM_TYPE_MIDDLE = 1;
    private static final int ITEM_TYPE_LAST = 2;
    /**
     * -1 means nothing is selected; setSelectPos only refreshes a previous position that is in
     * range.
     */
    private int selectedPosition = -1;

    private TextColorSelectorListener colorSelectorListener;

    public ColorSelectorAdapter(@NonNull Context mContext, List<WBRes> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    //返回第一个，中间和最后一个三种状态
    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a single-element list shows only the picker row. Example
        // with 6 elements: 0 is first, 1 to 4 are middle, 5 is last.
        if (position == 0) {
            return ITEM_TYPE_FIRST;
        } else if (position == dataList.size() - 1) {
            return ITEM_TYPE_LAST;
        } else {
            return ITEM_TYPE_MIDDLE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        // The cast runs for every row type, including the picker and change rows.
        TextColorRes color = (TextColorRes) this.dataList.get(i);
        switch (viewHolder.getItemViewType()) {
            case ITEM_TYPE_FIRST:
                FirstViewHolder firstViewHolder = (FirstViewHolder) viewHolder;
                // Only the picker row reflects the selection through setSelected, and only when
                // position 0 is selected.
                firstViewHolder.view.setSelected(selectedPosition == i);
                firstViewHolder.view.setOnClickListener(v -> {
                    if (colorSelectorListener != null) {
                        colorSelectorListener.onShowColorPicker();
                    }
                    // Refreshes the picker row even when no listener is set.
                    notifyItemChanged(i);
                });
                break;
            case ITEM_TYPE_MIDDLE:
                MiddleViewHolder middleViewHolder = (MiddleViewHolder) viewHolder;
                //控制第一个和最后一个的形状
                Drawable background;
                // Example with 6 elements: swatch 1 gets the first-item shape, 4 the last-item
                // shape, 2 and 3 the middle shape. With 3 elements, swatch 1 is both first and
                // last, and the first-item shape wins.
                if (i == 1) {
                    background = ContextCompat.getDrawable(mContext, R.drawable.text_color_first_item);
                }else if (i == dataList.size() - 2) {
                    background = ContextCompat.getDrawable(mContext, R.drawable.text_color_last_item);
                } else {
                    background = ContextCompat.getDrawable(mContext, R.drawable.text_color_middle_item);
                }
                // mutate gives this drawable its own state, so tinting one swatch does not recolor
                // other swatches that share the same resource.
                if (background instanceof GradientDrawable) {
                    ((GradientDrawable) background.mutate()).setColor(color.getColor());
                }
                middleViewHolder.view.setBackground(background);

                // All three steps run only when a listener is set; without one, a tap changes
                // neither the selection nor the display.
                middleViewHolder.itemView.setOnClickListener(v -> {
                    if (colorSelectorListener != null) {
                        colorSelectorListener.onSelectColor(i, color.getColor());
                        // Refreshes the row selected before; the line after this refreshes the
                        // tapped row.
                        setSelectPos(i);
                        notifyItemChanged(i);
                    }
                });
                break;
            case ITEM_TYPE_LAST:
                LastViewHolder lastViewHolder = (LastViewHolder) viewHolder;
                lastViewHolder.view.setOnClickListener(v -> {
                    if (colorSelectorListener != null) {
                        colorSelectorListener.onSelectColorChange();
                    }
                });
                break;
            default:
                // Not reached while getItemViewType returns only the three constants.
                throw new IllegalArgumentException("Invalid view type: " + viewHolder.getItemViewType());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        switch (i) {
            case ITEM_TYPE_FIRST:
                view = inflater.inflate(R.layout.item_first, viewGroup, false);
                return new FirstViewHolder(view);
            case ITEM_TYPE_MIDDLE:
                view = inflater.inflate(R.layout.item_middle, viewGroup, false);
                return new MiddleViewHolder(view);
            case ITEM_TYPE_LAST:
                view = inflater.inflate(R.layout.item_last, viewGroup, false);
                return new LastViewHolder(view);
            default:
                throw new IllegalArgumentException("Invalid view type: " + i);
        }
    }

    public void setColorSelectorListener(TextColorSelectorListener listener) {
        this.colorSelectorListener = listener;
    }

    /**
     * Keeps selectedPosition as it is, so an old index may refer to a different color in the new
     * list.
     */
    public void setDataList(List<WBRes> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setSelectPos(int pos) {
        // Saved before being overwritten, so the row that was selected before can be refreshed.
        int clickIconPosition = selectedPosition;
        selectedPosition = pos;
        if (clickIconPosition >= 0 && clickIconPosition < getItemCount()) {
            notifyItemChanged(clickIconPosition);
        }
    }

    public interface TextColorSelectorListener {
        void onSelectColorChange();

        void onSelectColor(int position, int color);

        void onShowColorPicker();
    }

    private static class FirstViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.color_disk);
        }
    }

    private static class MiddleViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public MiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.texture);
        }
    }

    private static class LastViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LastViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView.findViewById(R.id.color_changer);
        }
    }
}
