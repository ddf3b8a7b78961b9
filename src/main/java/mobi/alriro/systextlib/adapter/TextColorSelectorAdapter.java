/*
 * Shows a row of text-color choices in a RecyclerView: position 0 opens a color picker, the last
 * position triggers a separate change action, and each position in between is a swatch painted
 * with its TextColorRes color. Clicks are forwarded to a TextColorSelectorListener, and the picker
 * and swatch items also record themselves as selected. Selection is kept in selectedPosition;
 * setSelectPos refreshes the previously selected row while the click handler refreshes the newly
 * selected one, so both rows rebind with the updated state.
 */
package mobi.alriro.systextlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.systextlib.R;
import mobi.alriro.animtext.resources.TextColorRes;

public class TextColorSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types depend on position only; the TextColorRes at the first and last positions is
     * fetched during binding but its color is never used.
     */
    private static final int ITEM_TYPE_FIRST = 0;
    private static final int ITEM_TYPE_MIDDLE = 1;
    private static final int ITEM_TYPE_LAST = 2;


    /**
     * Replaced wholesale by setDataList; the adapter keeps the caller's list reference, so changes
     * made to that list elsewhere appear only after a notify call.
     */
    private List<TextColorRes> dataList;

    //当前选中的项
    private int selectedPosition = -1;

    private final Context mContext;

    // 添加颜色选择监听器
    public interface TextColorSelectorListener {
        //点击颜色选择器
        void onShowColorPicker();

        //点击其他已设色项
        void onSelectColor(int color);

        //点击 设置
        void onSelectColorChange();
    }
    /**
     * Optional; the click handlers check it for null, and without it a swatch click does nothing,
     * while a picker click still updates the selection.
     */
    private TextColorSelectorListener colorSelectorListener;

    public TextColorSelectorAdapter(@NonNull Context context,List<TextColorRes> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }


    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with five entries: 0 is the picker, 1 to 3 are swatches, 4 is the change button.
        // With a single entry, position 0 matches first and becomes the picker, so no change
        // button appears.
        if (position == 0) {
            return ITEM_TYPE_FIRST;
        } else if (position == dataList.size() - 1) {
            return ITEM_TYPE_LAST;
        }else {
            return ITEM_TYPE_MIDDLE;
        }

    }


    /**
     * The lint suppression covers the click lambdas capturing the bound position i; each rebind
     * replaces the listener, so the captured index is the position as last bound.
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        final TextColorRes meo = dataList.get(i);

        switch (holder.getItemViewType()) {
            case ITEM_TYPE_FIRST: {
                FirstViewHolder item = (FirstViewHolder) holder;
                // The picker's highlight relies only on the view's selected state; no custom
                // background is built for it.
                item.view.setSelected(selectedPosition == i);
                item.view.setOnClickListener(view->{
                    if (colorSelectorListener != null) {
                        colorSelectorListener.onShowColorPicker();
                    }
                    // setSelectPos refreshes the old selection, and the following
                    // notifyItemChanged rebinds this row so it shows as selected.
                    setSelectPos(i);
                    notifyItemChanged(i);
                });
                break;
            }
            case ITEM_TYPE_MIDDLE: {
                MiddleViewHolder item = (MiddleViewHolder) holder;
                View itemView = item.view;

                Drawable background;

                // The selected swatch uses the selected-item drawable, tinting its first layer
                // with the swatch color when that layer is a GradientDrawable, and is enlarged by
                // 10% and shifted 3 pixels left.
                if (selectedPosition == i) {
                    background = ContextCompat.getDrawable(mContext, R.drawable.text_color_item_selected);
                    if (background instanceof LayerDrawable) {
                        LayerDrawable layerDrawable = (LayerDrawable) background;
                        if (layerDrawable.getNumberOfLayers() > 0) {
                            Drawable backgroundLayer = layerDrawable.getDrawable(0);
                            if (backgroundLayer instanceof GradientDrawable) {
                                ((GradientDrawable) backgroundLayer).setColor(meo.getColor());
                            }
                        }
                    }
                    item.itemView.setScaleX(1.1f);
                    item.itemView.setScaleY(1.1f);
                    item.itemView.setTranslationX(-3f);
                } else {
                    // Unselected swatches at the ends of the run get their own shapes: index 1 is
                    // the first swatch and size minus 2 the last. With five entries, 1 takes the
                    // first shape, 3 the last and 2 the middle; with three entries the single
                    // swatch at 1 takes the first shape.
                    if (i == 1) {
                        background =ContextCompat.getDrawable(mContext, R.drawable.text_color_first_item);
                    } else if (i == dataList.size() - 2) {
                        background =ContextCompat.getDrawable(mContext, R.drawable.text_color_last_item);
                    }else {
                        background =ContextCompat.getDrawable(mContext, R.drawable.text_color_middle_item);
                    }
                    if (background instanceof  GradientDrawable) {
                        // mutate() gives this view its own drawable state, so setColor does not
                        // tint other views loaded from the same resource.
                        background = background.mutate();
                        ((GradientDrawable) background).setColor(meo.getColor());
                    }
                    // Scale and translation are reset because holders are reused; a holder that
                    // once showed the selected swatch would otherwise keep its enlarged, shifted
                    // look.
                    item.itemView.setScaleX(1);
                    item.itemView.setScaleY(1);
                    item.itemView.setTranslationX(0f);
                }
                itemView.setBackground(background);
                //通知设色
                item.itemView.setOnClickListener(view->{
                    if (colorSelectorListener != null) {
                        colorSelectorListener.onSelectColor(meo.getColor());
                        setSelectPos(i);
                        notifyItemChanged(i);
                    }
                });
                break;
            }
            case ITEM_TYPE_LAST: {
                LastViewHolder item = (LastViewHolder) holder;
                // The change button has no selected state and never alters selectedPosition.
                item.view.setOnClickListener(view->{
                    if (colorSelectorListener != null) {
                        colorSelectorListener.onSelectColorChange();
                    }
                });
                break;
            }
            default:
                // Not reached for the types getItemViewType produces; it rejects a holder of any
                // other type.
                throw new IllegalArgumentException("Invalid view type: " + holder.getItemViewType());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates its own layout, and each holder looks up its target view by id
        // once, at creation.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        switch (viewType) {
            case ITEM_TYPE_FIRST:
                itemView = inflater.inflate(R.layout.item_first, parent, false);
                return new FirstViewHolder(itemView);
            case ITEM_TYPE_MIDDLE:
                itemView = inflater.inflate(R.layout.item_middle, parent, false);
                return new MiddleViewHolder(itemView);
            case ITEM_TYPE_LAST:
                itemView = inflater.inflate(R.layout.item_last, parent, false);
                return new LastViewHolder(itemView);
            default:
                throw new IllegalArgumentException("Invalid view type: " + viewType);
        }
    }

    public void setColorSelectorListener(TextColorSelectorListener listener) {
        this.colorSelectorListener = listener;
    }

    /**
     * 重新设置数据
     */
    public void setDataList(List<TextColorRes> dataList) {
        this.dataList = dataList;
        // Every row rebinds, but selectedPosition is kept as is, so it may point at a different
        // color in the new list.
        this.notifyDataSetChanged();
    }

    /**
     * 设置选中项
     */
    public void setSelectPos(int position) {
        // Only the previous position is refreshed, and only when it is a valid index; callers
        // refresh the new position themselves, as the click handlers do. Passing -1 leaves no row
        // selected.
        int preSel = this.selectedPosition;
        this.selectedPosition = position;
        if (preSel >= 0 && preSel < getItemCount()) {
            notifyItemChanged(preSel);
        }
    }

    private static class FirstViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            // The selected state and click listener for the picker are set on this inner view, not
            // on itemView.
            view = itemView.findViewById(R.id.color_disk);

        }
    }



    private static class MiddleViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public MiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            // This inner view receives the swatch background, while scale, translation and the
            // click listener go on itemView.
            view = itemView.findViewById(R.id.color);
        }
    }

    private static class LastViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LastViewHolder(@NonNull View itemView) {
            super(itemView);
            // Holds the change button, which receives only a click listener.
            view = itemView.findViewById(R.id.color_changer);
        }
    }

}
