/*
 * Shows a horizontal strip of menu icons from a SmallBannerResManager and highlights one position
 * as selected. Each row binds the icon bitmap of its resource, keeps the resource as the row's
 * tag, and reports taps to an optional listener before moving the highlight. Only the old and new
 * selected rows are rebound when the highlight moves. The bitmaps of every holder ever created
 * stay reachable so dispose can recycle them.
 */
package mobi.alriro.newsticker.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmap.BitmapUtils;
import app.sticker.SmallBannerResManager;

import item.MemoryAwareImageRes;

import java.util.ArrayList;
import java.util.List;

import app.sticker2.MenuStore;

import mobi.alriro.newsticker.R;

/**
 * Row count comes from the resource manager; the highlight is an index into those same rows.
 */
public class StickerMenuAdapter extends RecyclerView.Adapter<StickerMenuAdapter.MenuViewHolder> {

    private SmallBannerResManager menuResList;
    private Context context;
    /**
     * Index of the highlighted row; the constructor overwrites this default.
     */
    private int selectedPosition = 1;

    public StickerMenuAdapter(Context context, boolean legal) {
        this.context = context;
        menuResList = new SmallBannerResManager(context, legal, true);
        // The starting highlight moves up by one for each of two conditions: MenuStore holds
        // stickers, and legal is true. For example, both true gives 2, only one true gives 1, and
        // neither gives 0.
        if (MenuStore.getInstance(context).getStickers().size() > 0) {
            if (legal)
                selectedPosition = 2;
            else
                selectedPosition = 1;
        } else {
            if (legal)
                selectedPosition = 1;
            else
                selectedPosition = 0;
        }
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        final int p = position;
        // Recycles the bitmap the reused row showed before, so the previous item's icon is
        // released before the new one is set.
        BitmapUtils.recycleImageBitmap(holder.iconView);
        final MemoryAwareImageRes res = (MemoryAwareImageRes) menuResList.getRes(position);
        holder.iconView.setImageBitmap(res.getIconBitmap());
        // The tag lets click handlers that get only the view recover the bound resource.
        holder.itemView.setTag(res);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sees the tap before the highlight changes, so it can still read the
                // old selection through the adapter state.
                if (itemClickListener != null)
                    itemClickListener.itemClick(holder.itemView, p);
                setSelectedPosition(position);
            }
        });

        // Both branches are needed because holders are reused: a row that was highlighted earlier
        // must be hidden again. INVISIBLE keeps the marker's space in the layout.
        if (selectedPosition == position) {
            holder.selectedIconView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIconView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Collects every created holder so dispose can reach their icons. Holders are added here and
     * never removed.
     */
    private List holders = new ArrayList();

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 获取view的布局
        View view = inflater.inflate(R.layout.layout_menu_ite, null, true);
        MenuViewHolder holder = new MenuViewHolder(view);
        holders.add(holder);
        return holder;
    }

    /**
     * Rebinds only the two affected rows. For example, moving from 2 to 5 notifies 2 (marker
     * hidden) and then 5 (marker shown). When both are the same, the row is simply notified twice.
     */
    public void setSelectedPosition(int position) {
        int p = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(p);
        notifyItemChanged(selectedPosition);
    }

    /**
     * Recycles the icon bitmap of every holder created so far, whether it is on screen or not.
     */
    public void dispose() {
        for (int i = 0; i < holders.size(); i++) {
            MenuViewHolder mh = (MenuViewHolder) holders.get(i);
            BitmapUtils.recycleImageBitmap(mh.iconView);
        }
    }

    @Override
    public int getItemCount() {
        return menuResList.getCount();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private ImageView selectedIconView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.menu_item);
            selectedIconView = (ImageView) itemView.findViewById(R.id.menu_item_selected);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebinds every row, which also re-reads the count from the resource manager.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void itemClick(View view, int position);
    }

}
