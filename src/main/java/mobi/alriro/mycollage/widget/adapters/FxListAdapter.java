/*
 * Lists effect thumbnails from the singleton FxArtManager in a RecyclerView, with one position
 * marked as selected. Icons are loaded by Glide from files under the app's assets, using the
 * resource's icon file name, with full disk caching. The selection and click flow works like the
 * filter list: a click reports the position to an AdapterView.OnItemClickListener, then rebinds
 * the old and new rows. No bitmaps are tracked here, so there is no dispose step.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import util.DensityUtil;

import filter.image.FilteredImageRes;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.FxArtManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class FxListAdapter extends RecyclerView.Adapter<FxListAdapter.FilterHolder> {
    private final FxArtManager manager;
    /**
     * Selected adapter position. It starts at 0, so the first effect is marked before any click.
     */
    private int selectPos;
    private AdapterView.OnItemClickListener itemClickListener;
    private final Context mContext;

    public FxListAdapter(Context mContext) {
        this.mContext = mContext;
        manager = FxArtManager.getSinglonManager(mContext);

    }
    @Override
    public int getItemCount() {
        return manager.getCount();
    }
    /**
     * Notifies the new row and the previous one so their masks swap. Repeating the same position
     * only rebinds that row.
     */
    public void selectFilter(int position) {
        int previousSelectedPosition = selectPos;
        selectPos = position;
        notifyItemChanged(position);
        notifyItemChanged(previousSelectedPosition);
    }
    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public void onBindViewHolder(@NonNull final FilterHolder holder,final int position) {
        // The resource is cast to FilteredImageRes but only WBRes methods are used. When the
        // manager returns null, the row is left with whatever it showed before.
        final WBRes res = (FilteredImageRes) manager.getRes(position);
        if (res != null) {
            // The asset URI is built as the prefix plus the icon file name, so a name like
            // "fx/a.png" loads assets/fx/a.png.
            Glide.with(mContext).load(Uri.parse("file:///android_asset/" + res.getIconFileName()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.icon);
            // The Boolean is unboxed in the two lines below. A hidden caption is also cleared so
            // reused rows don't show stale text.
            Boolean isShowText=res.getIsShowText();
            holder.name.setVisibility(isShowText?View.VISIBLE:View.INVISIBLE);
            holder.name.setText(isShowText?res.getShowText():"");
            holder.img_selected.setVisibility(position == selectPos ? View.VISIBLE : View.INVISIBLE);
            // The whole row is clickable here, not just the icon. Selection changes only when a
            // listener is set, and the listener runs first.
            holder.itemView.setOnClickListener((v) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0L);
                    selectFilter(position);
                }
            });
            if (SysConfig.isMinScreen()) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
                layoutParams.topMargin = 0;
                holder.name.setLayoutParams(layoutParams);
            }
        }
    }
    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with no parent drops the layout's root params, so width WRAP_CONTENT and
        // height MATCH_PARENT are set explicitly on the next line.
        View convertView = infalter.inflate(R.layout.view_fx_item, null);
        convertView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
        // On minimum-size screens the root is forced to 70dp wide and full height, and the icon
        // area to a 50dp square.
        if (SysConfig.isMinScreen()) {
            View root_layout = convertView.findViewById(R.id.root_layout);
            root_layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 70), -1));
            root_layout.setMinimumWidth(DensityUtil.dip2px(mContext, 70));

            int size = DensityUtil.dip2px(mContext, 50);
            convertView.findViewById(R.id.filter_item_top_ll).setLayoutParams(new FrameLayout.LayoutParams(size,FrameLayout.LayoutParams.WRAP_CONTENT));
            convertView.findViewById(R.id.filter_item_layout).setLayoutParams(new LinearLayout.LayoutParams(size,size));
        }
        return new FilterHolder(convertView);
    }

    /**
     * Static, since it needs nothing from the adapter. Its views are final and looked up once per
     * created row.
     */
    public static class FilterHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final ImageView icon;
        private final View img_selected;

        public FilterHolder(@NonNull final View convertView) {
            super(convertView);
            icon = convertView.findViewById(R.id.list_item_image);
            name = convertView.findViewById(R.id.filter_item_name_text);
            img_selected = convertView.findViewById(R.id.bg_icon_image_mask);
            name.setTypeface(MyCollageApplication.TextFont);
        }
    }
}
