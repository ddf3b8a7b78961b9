/*
 * Shows the background icons of one resource type in a RecyclerView and keeps one of them marked
 * as selected. The count and each icon come from the shared BgImageManager for that type. Binding
 * sets the icon and shows the mask only on the row equal to selectPos. A tap moves selectPos,
 * redraws the old and new rows, then calls the listener. Every created holder is kept in holders
 * so that dispose() can recycle their icons, while onViewRecycled recycles the icon of each row
 * that scrolls away.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.resource.BgResType;
import mobi.alriro.mycollage.resource.manager.BgImageManager;
import mobi.alriro.mycollage.resource.res.BgImageRes;

/**
 * Backgrounds of one BgResType from BgImageManager; a click reports the position within that type
 * through an AdapterView.OnItemClickListener, with no AdapterView.
 */
public class BgImageListAdapter extends RecyclerView.Adapter<BgImageListAdapter.BgImageHolder> {
    private final Context mContext;
    private final BgResType type;
    private final BgImageManager bgImageManager;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * -1 means nothing is selected: no row position equals it, so every mask starts hidden.
     */
    private int selectPos = -1;
    private final List<BgImageHolder> holders = new ArrayList<>();

    public BgImageListAdapter(Context context, BgResType type) {
        mContext = context;
        this.type = type;
        bgImageManager = BgImageManager.getInstance(context);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Rebinds every row so the mask follows the new value; the click listener is not called here.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    /**
     * Recycles the icon of every holder this adapter has created and empties the list; no row is
     * rebound afterwards.
     */
    public void dispose() {
        for (BgImageHolder holder : holders) {
            BitmapUtils.recycleImageBitmap(holder.icon);
        }
        holders.clear();
    }

    @Override
    public int getItemCount() {
        return bgImageManager.getCount(type);
    }

    @NonNull
    @Override
    public BgImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_bg_image_item, viewGroup, false);
        BgImageHolder holder = new BgImageHolder(view);
        // Remembered so dispose() can reach views that RecyclerView still holds.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BgImageHolder holder, int position) {
        // The position counts within this type only, so position 3 is the fourth background of
        // type; entries are cast to BgImageRes.
        BgImageRes res = (BgImageRes) bgImageManager.getRes(position, type);
        holder.icon.setImageBitmap(res.getIconBitmap());
        holder.mask.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            int oldPos = selectPos;
            // Read at tap time rather than captured at bind time, since the holder may have moved
            // since it was bound. Example: selectPos 2 and a tap on row 5 redraws rows 2 and 5 and
            // reports 5.
            selectPos = holder.getAdapterPosition();
            notifyItemChanged(oldPos);
            notifyItemChanged(selectPos);
            if (itemClickListener != null) {
                // The AdapterView argument is null, and the same index is passed as both position
                // and id.
                itemClickListener.onItemClick(null, v, selectPos, selectPos);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull BgImageHolder holder) {
        // A row leaving the screen gives up its icon bitmap; onBindViewHolder sets the icon again
        // from the manager when the holder is reused.
        BitmapUtils.recycleImageBitmap(holder.icon);
    }

    static class BgImageHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final View mask;

        BgImageHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.bg_icon_image);
            mask = view.findViewById(R.id.bg_icon_image_mask);
        }
    }
}
