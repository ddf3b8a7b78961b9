/*
 * Feeds a RecyclerView strip from a list of WBRes. Position 0 is a color disk, position 1 is a
 * switch button, the last position is a changer button, and the positions between show texture
 * bitmaps. getItemViewType assigns each position a type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder routes taps to one TextTextureSelectorListener. Among taps, only a
 * texture tap moves selectedPosition, through setSelectPos. Taps on the disk and the switch report
 * to the listener and redraw their own row but leave the selection where it was.
 */
package mobi.alriro.systextlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.src.TextTextureRes;

public class TextTextureSelectorAdapter extends BaseAdapter {

    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; each one
     * selects a layout and a holder class.
     */
    private static final int ITEM_TYPE_FIRST = 0;
    private static final int ITEM_TYPE_SECOND = 1;
    private static final int ITEM_TYPE_MIDDLE = 2;
    private static final int ITEM_TYPE_LAST = 3;
    private List<WBRes> dataList;
    private final Context mContext;
    private TextTextureSelectorListener textureSelectorListener;
    /**
     * A value of -1 means no row is highlighted, and setDataList leaves this value unchanged.
     */
    private int selectedPosition = -1;


    public TextTextureSelectorAdapter(@NonNull Context context, List<WBRes> textureList) {
        dataList = textureList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // dataList must be non-null, since its size is read directly.
        return dataList.size();
    }

    /**
     * Because position 1 is tested before the last position, 4 items give FIRST, SECOND, MIDDLE,
     * LAST, while 2 items give FIRST, SECOND with no LAST row. A single item gives only FIRST.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_FIRST;
        }

        if (position == 1) {
            return ITEM_TYPE_SECOND;
        }

        if (position == dataList.size() - 1) {
            return ITEM_TYPE_LAST;
        }


        return ITEM_TYPE_MIDDLE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The branch follows the holder's view type, so each cast matches the holder that
        // onCreateViewHolder created for it.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_SECOND:
                SecondViewHolder secondViewHolder = (SecondViewHolder) holder;
                secondViewHolder.switchBtn.setSelected(position == selectedPosition);
                // The tap reports to the listener and redraws this row without calling
                // setSelectPos, so the switch looks selected only after setSelectPos(1) is called
                // from outside.
                secondViewHolder.switchBtn.setOnClickListener(v -> {
                    if (textureSelectorListener != null) {
                        textureSelectorListener.onSwitchColor(position);

                    }
                    notifyItemChanged(position);
                });
                break;
            case ITEM_TYPE_LAST:
                LastViewHolder lastHolder = (LastViewHolder) holder;
                // The last row forwards its tap and never changes the selection.
                lastHolder.view.setOnClickListener(v -> {
                    if (textureSelectorListener != null) {
                        textureSelectorListener.onSelectTextureChange();
                    }
                });
                break;

            case ITEM_TYPE_FIRST:
                FirstViewHolder firstViewHolder = (FirstViewHolder) holder;
                firstViewHolder.view.setSelected(selectedPosition == position);
                // As with the switch, a disk tap redraws its row but does not move
                // selectedPosition.
                firstViewHolder.view.setOnClickListener(v -> {
                    if (textureSelectorListener != null) {
                        textureSelectorListener.onShowColorPicker(position);
                    }
                    notifyItemChanged(position);

                });
                break;

            case ITEM_TYPE_MIDDLE:
                // Middle entries must be TextTextureRes, or this cast throws ClassCastException.
                TextTextureRes textureRes = (TextTextureRes) dataList.get(position);
                MiddleViewHolder middleViewHolder = (MiddleViewHolder) holder;
                middleViewHolder.texture.setImageBitmap(textureRes.getTextureBitmap());
                middleViewHolder.itemView.setSelected(position == selectedPosition);
                // setSelectPos refreshes the previously selected row, then notifyItemChanged
                // redraws this one with its highlight.
                middleViewHolder.itemView.setOnClickListener(v -> {
                    if (textureSelectorListener != null) {
                        textureSelectorListener.onSelectTexture(position, textureRes);
                        setSelectPos(position);
                        notifyItemChanged(position);
                    }
                });
                break;
            default:
                // Only reached for a type code outside the four that getItemViewType produces.
                throw new IllegalArgumentException("Invalid view type: " + holder.getItemViewType());
        }


    }



    @SuppressLint("NotifyDataSetChanged")
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Layouts are inflated with attachToRoot false, since RecyclerView attaches item views
        // itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_TYPE_MIDDLE:
                View itemView = inflater.inflate(R.layout.text_lib_item_texture_middle, parent, false);
                return new MiddleViewHolder(itemView);
            case ITEM_TYPE_LAST:
                itemView = inflater.inflate(R.layout.text_lib_item_texture_last, parent, false);
                return new LastViewHolder(itemView);
            case ITEM_TYPE_FIRST:
                // Row 0 uses its own color-disk layout, which differs from
                // TextStrokeTextureSelectorAdapter's; the other three layouts are shared with that
                // adapter.
                itemView = inflater.inflate(R.layout.text_lib_item_texture_first, parent, false);
                return new FirstViewHolder(itemView);
            case ITEM_TYPE_SECOND:
                itemView = inflater.inflate(R.layout.text_lib_item_texture_second, parent, false);
                return new SecondViewHolder(itemView);
            default:
                throw new IllegalArgumentException("Invalid view type: " + viewType);

        }
    }

    @Override
    public void setDataList(List<WBRes> textureResList) {
        // Swaps in the new list and redraws all rows. The kept selectedPosition is read as an
        // index into the new list.
        dataList = textureResList;
        notifyDataSetChanged();
    }

    @Override
    public void setSelectPos(int pos) {
        // Only the old row is refreshed here, and the caller redraws the new one. For example,
        // with row 2 selected, a tap on row 4 refreshes row 2 here and row 4 in the tap handler.
        // An old index past the end of a shorter list is skipped by the range check.
        int lastPos = selectedPosition;
        selectedPosition = pos;
        if (lastPos >= 0 && lastPos < getItemCount()) {
            notifyItemChanged(lastPos);
        }
    }

    /**
     * Holds a single listener, and a later call overwrites it. With null, taps produce no
     * callbacks.
     */
    public void setTextureSelectorListener(TextTextureSelectorListener listener) {
        this.textureSelectorListener = listener;
    }

    /**
     * Holder for position 0, whose color_disk child takes both the tap and the selected state.
     */
    private static class FirstViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public FirstViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.color_disk);
        }
    }

    /**
     * Holder for position 1, whose switchBtn child takes both the tap and the selected state.
     */
    private static class SecondViewHolder extends RecyclerView.ViewHolder {
        public View switchBtn;

        public SecondViewHolder(@NonNull View itemView) {
            super(itemView);
            switchBtn = itemView.findViewById(R.id.switchBtn);
        }
    }

    /**
     * Texture holder that caches only the image, while taps and the selected state use the whole
     * itemView.
     */
    private static class MiddleViewHolder extends RecyclerView.ViewHolder {
        public ImageView texture;

        public MiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            texture = itemView.findViewById(R.id.texture);
        }
    }

    /**
     * Holder for the last row, whose color_changer child takes the tap.
     */
    private static class LastViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public LastViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.color_changer);
        }
    }

    /**
     * Row 0 triggers onShowColorPicker, row 1 onSwitchColor, a middle row onSelectTexture with its
     * resource, and the last row onSelectTextureChange.
     */
    public interface TextTextureSelectorListener {
        void onSelectTextureChange();

        void onSelectTexture(int position, TextTextureRes textureRes);

        void onSwitchColor(int position);

        void onShowColorPicker(int position);
    }
}
