/*
 * Drives a RecyclerView of text color choices split into four row kinds by position: position 0
 * opens a color picker, position 1 is a switch button, the final position is a change button, and
 * each position between shows a swatch tinted with its TextColorRes color. Clicks go to a
 * TextColorSelectorListener set by the host. Swatch and switch clicks also store the clicked
 * position in selectedPosition, which onBindViewHolder reads to mark rows selected. setDataList
 * swaps the list and rebinds every row.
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

public class ColorSelectorAdapterNew extends BaseAdapter {
    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; all three must agree or the cast to the matching holder class fails.
     */
    private static final int ITEM_TYPE_FIRST = 0;
    private static final int ITEM_TYPE_SECOND = 1;
    private static final int ITEM_TYPE_MIDDLE = 2;
    private static final int ITEM_TYPE_LAST = 3;

    private final Context mContext;
    private List<WBRes> dataList;
    /**
     * Adapter position of the highlighted row; -1 means none, and setSelectPos skips refreshing it
     * because it lies outside 0..getItemCount()-1.
     */
    private int selectedPosition = -1;
    private TextColorSelectorListener colorSelectorListener;

    public ColorSelectorAdapterNew(@NonNull Context context, List<WBRes> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so with two items position 1 is the switch row, not the
        // last row, and with one item only the first row exists. Example: 6 items give types 0, 1,
        // 2, 2, 2, 3.
        if (position == 0) {
            return ITEM_TYPE_FIRST;
        } else if (position == 1) {
            return ITEM_TYPE_SECOND;
        } else if (position == dataList.size() - 1) {
            return ITEM_TYPE_LAST;
        } else {
            return ITEM_TYPE_MIDDLE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Every element must be a TextColorRes, because this cast runs before the switch for all
        // four row kinds, not just the swatches.
        TextColorRes item = (TextColorRes) dataList.get(position);
        switch (holder.getItemViewType()){
            case ITEM_TYPE_FIRST:
                FirstViewHolder firstVH = (FirstViewHolder) holder;
                firstVH.view.setSelected(selectedPosition == position);
                // The picker row's click rebinds only itself and leaves selectedPosition alone, so
                // its highlight depends on selection set elsewhere.
                firstVH.view.setOnClickListener(v -> {
                    if (colorSelectorListener!= null) {
                        colorSelectorListener.onShowColorPicker();
                    }
                    notifyItemChanged(position);
                });
                break;
            case ITEM_TYPE_SECOND:
                SecondViewHolder secondVH = (SecondViewHolder) holder;
                secondVH.switchBtn.setOnClickListener(v -> {
                    if (colorSelectorListener!= null) {
                        colorSelectorListener.onSwitchColor();
                    }
                    //更新下当前的position 作为选中item
                    setSelectPos(position);
                    // setSelectPos refreshes only the previously selected row, so this call is
                    // what redraws the clicked switch row as selected.
                    notifyItemChanged(position);
                });

                secondVH.switchBtn.setSelected(position == selectedPosition);

                break;
            case ITEM_TYPE_MIDDLE:
                MiddleViewHolder middleVH = (MiddleViewHolder) holder;
                Drawable drawable;
                // Positions 2 and size-2 take the drawables for the two ends of the swatch strip,
                // and position 2 wins when both match (four items). Example: with 7 items position
                // 2 gets the first drawable, 5 the last, and 3 and 4 the middle one.
                if (position == 2) {
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.text_color_first_item);
                } else if (position == dataList.size() - 2){
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.text_color_last_item);
                } else {
                    drawable = ContextCompat.getDrawable(mContext, R.drawable.text_color_middle_item);
                }
                // mutate() gives this drawable its own state, so setting its color does not
                // recolor other views loaded from the same resource; backgrounds that are not
                // GradientDrawable keep their own color.
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable)drawable.mutate()).setColor(item.getColor());
                }
                middleVH.view.setBackground(drawable);
                middleVH.itemView.setSelected(position == selectedPosition);

                // The whole handler sits inside the listener check, so without a listener a swatch
                // click neither reports nor moves the selection.
                middleVH.itemView.setOnClickListener(v -> {
                    if (colorSelectorListener!= null) {
                        colorSelectorListener.onSelectColor(position, item.getColor());

                        setSelectPos(position);
                        notifyItemChanged(position);
                    }
                });
                break;
            case ITEM_TYPE_LAST:
                LastViewHolder lastVH = (LastViewHolder) holder;

                // The change row only forwards the click; selection and binding are untouched.
                lastVH.view.setOnClickListener(v -> {
                    if (colorSelectorListener!= null) {
                        colorSelectorListener.onSelectColorChange();
                    }
                });
                break;
            default:
                // Not reached while getItemViewType returns only the four codes above.
                throw new IllegalArgumentException("Invalid view type: " + holder.getItemViewType());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives each row layout params from the
        // RecyclerView without adding it twice.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case ITEM_TYPE_FIRST:
                view = inflater.inflate(R.layout.text_lib_stroke_color_item_first, parent, false);
                viewHolder = new FirstViewHolder(view);
                break;
            case ITEM_TYPE_SECOND:
                view = inflater.inflate(R.layout.text_lib_item_second, parent, false);
                viewHolder = new SecondViewHolder(view);
                break;
            case ITEM_TYPE_MIDDLE:
                view = inflater.inflate(R.layout.item_middle, parent, false);
                viewHolder = new MiddleViewHolder(view);
                break;
            case ITEM_TYPE_LAST:
                view = inflater.inflate(R.layout.item_last2, parent, false);
                viewHolder = new LastViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException("Invalid view type: " + viewType);
        }

        return viewHolder;
    }

    public void setColorSelectorListener(TextColorSelectorListener colorSelectorListener) {
        this.colorSelectorListener = colorSelectorListener;
    }

    @Override
    public void setDataList(List<WBRes> dataList) {
        this.dataList = dataList;
        // A full rebind is needed because a new length moves which positions are first, second,
        // last and the strip ends.
        notifyDataSetChanged();
    }

    @Override
    public void setSelectPos(int position) {
        // Only the old row is refreshed here, and callers redraw the new one themselves, as both
        // click handlers do. An old value of -1, or one past the end of a shorter new list, is
        // skipped.
        int index = this.selectedPosition;
        this.selectedPosition = position;

        if (index >=0 && index < getItemCount()) {
            notifyItemChanged(index);
        }
    }

    /**
     * One callback per row kind; onSelectColor receives the adapter position and the swatch's
     * color int.
     */
    public interface TextColorSelectorListener {
        void onShowColorPicker();
        void onSelectColorChange();
        void onSelectColor(int position, int color);
        void onSwitchColor();
    }

    private static class FirstViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.color_disk);
        }
    }

    private static class SecondViewHolder extends RecyclerView.ViewHolder {
        public View switchBtn;

        public SecondViewHolder(@NonNull View itemView) {
            super(itemView);
            switchBtn = itemView.findViewById(R.id.switchBtn);
        }
    }
    private static class MiddleViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public MiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.texture);
        }
    }

    private static class LastViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LastViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.color_changer);
        }
    }
}
