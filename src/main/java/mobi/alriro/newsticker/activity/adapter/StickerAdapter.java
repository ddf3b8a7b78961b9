/*
 * Feeds a sticker grid: each cell shows the icon of one StickerRes taken from a
 * StickerAssetsManager, which notifyStickerType rebuilds for the chosen type. Selection marks live
 * in clickFlag, indexed by type index and grid position, so marks for several types survive
 * switching between them. When delete mode is on, each cell shows a delete button that passes its
 * StickerRes to the OnItemDeleteListener and clears that cell's mark. Every ViewHolder that is
 * created is kept so dispose can hand all of their icon views to BitmapUtils at the end.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;
import mobi.alriro.newsticker.R;
import mobi.alriro.newsticker.resources.manager.StickerAssetsManager;
import mobi.alriro.newsticker.resources.res.StickerRes;
import mobi.alriro.newsticker.type.StickerTypeEnum;
import mobi.alriro.newsticker.util.StickerHistory;

public class StickerAdapter extends ArrayAdapter<StickerRes> {
    private Context mContext;
    private boolean isShowDelete;
    private ViewHolder holder;
    private int stickerIndex;
    /**
     * Selection marks as [type index][grid position]; a cell shows its mark only when the entry
     * for the current stickerIndex is true.
     */
    private boolean[][] clickFlag;
    private StickerAssetsManager stickerAssetsManager;
    private StickerTypeEnum typeEnum;
    private OnItemDeleteListener listener;
    /**
     * Every ViewHolder created by getView, kept so that dispose can reach all of them.
     */
    private List<ViewHolder> holders;

    public StickerAdapter(Context context, StickerTypeEnum type) {
        super(context, 0);
        this.mContext = context;
        this.typeEnum = type;
        holders = new ArrayList<>();
        // The starting type index is 1 when the sticker history has entries and 0 when it is
        // empty.
        if (StickerHistory.getInstance(mContext).getStickerResHistory().size() > 0) {
            stickerIndex = 1;
        } else {
            stickerIndex = 0;
        }
        // The manager is built before clickFlag exists; both must be set before getView runs,
        // since it reads both.
        notifyStickerType(stickerIndex, typeEnum);
        initSelected();
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infla = (LayoutInflater) getContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            convertView = infla.inflate(R.layout.layout_grid_item, null, true);
        }

        // A reused view already carries its holder as a tag, so findViewById runs only once per
        // inflated view.
        Object tag = convertView.getTag();
        if (tag instanceof ViewHolder) {
            holder = (ViewHolder) tag;
        } else {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            holders.add(holder);
        }

        // This runs before the new icon is set, so it acts on the bitmap the reused view kept from
        // the row it showed before.
        BitmapUtils.recycleImageBitmap(holder.item);

        final StickerRes res = (StickerRes) stickerAssetsManager.getRes(position);
        holder.item.setImageBitmap(res.getIconBitmap());

        if (isShowDelete) {
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.itemDelete(res);
                        // stickerIndex is read when the click happens, not when the view was
                        // bound, so the mark is cleared for whichever type is current at that
                        // moment. With no listener set, the click does nothing and the mark stays.
                        if (clickFlag[stickerIndex][position]) {
                            clickFlag[stickerIndex][position] = false;
                        }
                    }
                }
            });
        } else {
            holder.delete.setVisibility(View.GONE);
        }

        if (clickFlag[stickerIndex][position]) {
            holder.selected.setVisibility(View.VISIBLE);
        } else {
            holder.selected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return stickerAssetsManager.getCount();
    }

    @Nullable
    @Override
    public StickerRes getItem(int position) {
        return (StickerRes) stickerAssetsManager.getRes(position);
    }

    /**
     * Acts on every holder the adapter has created, including those whose views are not on screen.
     */
    public void dispose() {
        for (ViewHolder holder : holders) {
            BitmapUtils.recycleImageBitmap(holder.item);
        }
    }

    private void initSelected() {
        // Fixed bounds: a type index must be below 25 and a position below 150 for setSelected and
        // getView to index the array.
        clickFlag = new boolean[25][150];
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 150; j++) {
                clickFlag[i][j] = false;
            }
        }
    }

    /**
     * Toggles the mark; for example, setSelected(3, 7) called twice leaves [3][7] true and then
     * false again. Calls are ignored in delete mode or when typeIndex is negative.
     */
    public void setSelected(int typeIndex, int position) {
        if (typeIndex >= 0 && !isShowDelete) {
            clickFlag[typeIndex][position] = !clickFlag[typeIndex][position];
            stickerIndex = typeIndex;
            notifyDataSetChanged();
        }
    }

    public void notifyStickerType(int index, StickerTypeEnum type) {
        // A negative index leaves the type and the manager unchanged and only refreshes the grid.
        if (index >= 0) {
            typeEnum = type;
            if (stickerIndex != index) {
                stickerIndex = index;
            }
            // A new manager is built on every valid call, so its item list is loaded again even
            // when the type is the same.
            stickerAssetsManager = new StickerAssetsManager(mContext, type);
        }
        notifyDataSetChanged();
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        isShowDelete = showDelete;
        notifyDataSetChanged();
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        listener = deleteListener;
    }

    public interface OnItemDeleteListener {
        void itemDelete(StickerRes stickerRes);
    }

    class ViewHolder {
        private ImageView item, selected, delete;

        public ViewHolder(View view) {
            item = (ImageView) view.findViewById(R.id.item_icon);
            selected = (ImageView) view.findViewById(R.id.item_selected);
            delete = (ImageView) view.findViewById(R.id.item_delete);
        }
    }

    public StickerAssetsManager getStickerAssetsManager() {
        if (stickerAssetsManager != null) {
            return stickerAssetsManager;
        }
        return null;
    }
}
