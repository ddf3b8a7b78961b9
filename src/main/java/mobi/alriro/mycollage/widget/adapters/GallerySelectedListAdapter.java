/*
 * Shows the selected image URIs as a horizontal strip of tiles, each loaded by Glide and carrying
 * a delete button. The adapter reads the caller's list directly, so the caller edits that list
 * first and then calls addData or removeData to tell the RecyclerView what changed. A tap on a
 * tile's delete button reports that tile's bound position through the OnItemClickListener. On
 * small screens the inflated tile is shrunk in code when it is created.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import util.DensityUtil;

import java.util.List;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;

public class GallerySelectedListAdapter extends RecyclerView.Adapter<GallerySelectedListAdapter.SelectedListHolder> {

    private final Context mContext;
    /**
     * Held by reference, so getItemCount always reflects the caller's current list size.
     */
    private final List<Uri> uris;
    private AdapterView.OnItemClickListener itemClickListener;

    public GallerySelectedListAdapter(Context context,
                                      List<Uri> uris) {
        mContext = context;
        this.uris = uris;
    }

    /**
     * The caller must already have put the URI at this position in the list; this call only
     * notifies.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }


    @Override
    public int getItemCount() {
        return uris.size();
    }

    /**
     * Call after the entry is gone from the list. The range change rebinds every later row, so
     * their delete lambdas capture the shifted positions. For example, removing position 2 from 5
     * items leaves 4 items and rebinds from position 2 onward.
     */
    public void removeData(int position) {
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, uris.size());
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedListHolder holder, int position) {
        // A null entry is skipped: nothing is loaded and no delete handler is set in this bind.
        if(uris.get(position)==null){
            return;
        }
        Glide.with(mContext)
                .load(uris.get(position))
                .into(holder.icon);
        holder.delete.setOnClickListener(view -> {
            if (itemClickListener != null) {
                // Parent and view are passed as null and the id as 0; only the position is
                // meaningful to the listener.
                itemClickListener.onItemClick(null, null, position, 0);
            }
        });
    }

    @NonNull
    @Override
    public SelectedListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so it gets no layout params from a container and
        // they are set on the next line.
        View view = inflater.inflate(R.layout.view_gallery_selected_item,null);

        // Each tile wraps its content in width and fills the strip's height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // On small screens the root is set to 70dp wide, the background to a 65dp square aligned
        // right and centred vertically, and the image to a 55dp square.
        if (SysConfig.isMinScreen()) {
            View rootLayout = view.findViewById(R.id.root_layout);
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dp2px(mContext, 70), ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.setMinimumWidth(DensityUtil.dp2px(mContext, 70));

            int w = DensityUtil.dp2px(mContext, 65);
            int innerW = DensityUtil.dp2px(mContext, 55);

            {
                View image = view.findViewById(R.id.bg_item_layout);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, w);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                image.setLayoutParams(layoutParams);
            }
            {
                View image = view.findViewById(R.id.bg_icon_image);
                // Keeps the XML params, and with them any gravity or margins, changing only the
                // size; the cast requires the image's parent to be a FrameLayout.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                layoutParams.width = innerW;
                layoutParams.height = innerW;
                image.setLayoutParams(layoutParams);
            }
        }
        return new SelectedListHolder(view);
    }

    /**
     * Caches the image and delete button so each bind avoids repeated findViewById calls.
     */
    public static class SelectedListHolder extends RecyclerView.ViewHolder {
        private final IgnoreRecycleImageView icon;
        private final ImageView delete;

        public SelectedListHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.bg_icon_image);
            delete = view.findViewById(R.id.item_delete);
        }
    }
}
