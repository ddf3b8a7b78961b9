/*
 * Feeds filter thumbnails from the shared FilterArtManager into a RecyclerView and keeps track of
 * one selected position. Each bind loads the item's icon asynchronously, shows or hides its
 * caption and marks the selected row. A click reports the position to an
 * AdapterView.OnItemClickListener and then moves the selection, which rebinds the old row and the
 * new one. Every holder created is kept in a list, so dispose can recycle their icons and release
 * the manager when the list is finished.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import util.DensityUtil;

import filter.image.FilteredImageRes;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBAsyncPostIconListener;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.FilterArtManager;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterHolder> {
    private final FilterArtManager manager;
    /**
     * Every holder this adapter has created. It is kept only so dispose can reach their icons, and
     * entries are never removed.
     */
    private final List<FilterHolder> holders;
    /**
     * Adapter position that shows the selection mask. It starts at 0, so the first item is marked
     * before any click.
     */
    private int selectPos;
    private AdapterView.OnItemClickListener itemClickListener;
    private final Context mContext;

    public FilterListAdapter(Context mContext) {
        this.mContext = mContext;
        manager = FilterArtManager.getSinglonManager(mContext);
        holders=new ArrayList<>();
    }
    /**
     * Recycles the icon bitmap of each created holder and then disposes the shared manager. After
     * this call the adapter should not be bound again.
     */
    public void dispose() {
        for (FilterHolder holder : holders) {
            BitmapUtils.recycleImageBitmap(holder.icon);
        }
        if(manager!=null){
            manager.dispose();
        }


    }
    @Override
    public int getItemCount() {
        return manager.getCount();
    }
    /**
     * Both rows are notified so the old mask is hidden and the new one is shown. When the position
     * is unchanged, the same row is simply notified twice.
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
    /**
     * Binds row data from the manager by position. The holder remembers which resource it was last
     * bound to, so a late async icon can tell whether it is still wanted.
     */
    @Override
    public void onBindViewHolder(@NonNull final FilterHolder holder, @SuppressLint("RecyclerView") final int position) {
        final FilteredImageRes res = (FilteredImageRes) manager.getRes(position);
        holder.boundRes = res;
        // The icon arrives through a callback, possibly after the holder has been rebound. For
        // example, a holder bound to position 2 and then reused for position 9 ignores the icon
        // for 2 because boundRes no longer matches.
        res.getAsyncIconBitmap(new WBAsyncPostIconListener() {
            @Override
            public void postIcon(Bitmap iconBitmap) {
                if (iconBitmap == null || iconBitmap.isRecycled() || holder.boundRes != res) {
                    return;
                }
                holder.icon.setImageBitmap(iconBitmap);
            }
        });
        if (res.getIsShowText()) {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(res.getShowText());
        }else {
            // INVISIBLE rather than GONE keeps the caption's space, so rows with and without text
            // stay the same height.
            holder.name.setVisibility(View.INVISIBLE);
        }
        if (position==selectPos) {
            holder.img_selected.setVisibility(View.VISIBLE);
            // Position 0 gets the selection mask but never the adjust icon. Selecting position 3,
            // for example, shows both.
            if(position != 0){
                holder.imgAdjsut.setVisibility(View.VISIBLE);
            }else{
                holder.imgAdjsut.setVisibility(View.INVISIBLE);
            }

        }else{
            holder.img_selected.setVisibility(View.INVISIBLE);
            holder.imgAdjsut.setVisibility(View.INVISIBLE);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection moves only when a listener is set, and the listener runs before the
                // rows are refreshed. The parent and view arguments are null, and the id is always
                // 0.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, null, position, 0L);
                    selectFilter(position);
                }
            }
        });
        if (SysConfig.isMinScreen()) {
            // This cast assumes the caption sits inside a LinearLayout in both item layouts.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.name.getLayoutParams();
            layoutParams.topMargin = 0;
            holder.name.setLayoutParams(layoutParams);
        }

    }
    /**
     * The layout is chosen by SysConfig.isNeedScaleBg. On minimum-size screens the sizes are
     * forced: the root is 70dp wide and matches the parent's height (-1), and the icon area is
     * 50dp wide with a 50x50dp inner box.
     */
    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = null;
        if(SysConfig.isNeedScaleBg()){
            convertView= infalter.inflate(R.layout.view_small_filter_item, viewGroup, false);
        }else{
            convertView= infalter.inflate(R.layout.view_filter_item, viewGroup, false);
        }
        if (SysConfig.isMinScreen()) {
            View root_layout = convertView.findViewById(R.id.root_layout);
            root_layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 70), -1));
            root_layout.setMinimumWidth(DensityUtil.dip2px(mContext, 70));

            int size = DensityUtil.dip2px(mContext, 50);
            convertView.findViewById(R.id.filter_item_top_ll).setLayoutParams(new FrameLayout.LayoutParams(size,FrameLayout.LayoutParams.WRAP_CONTENT));
            convertView.findViewById(R.id.filter_item_layout).setLayoutParams(new LinearLayout.LayoutParams(size,size));
        }
        FilterHolder holder = new FilterHolder(convertView);
        // Registered here so dispose can recycle this holder's icon later.
        holders.add(holder);
        return holder;
    }

    public class FilterHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView icon;
        private View img_selected;
        private ImageView imgAdjsut;
        /**
         * The resource most recently bound to this holder. The async icon callback compares
         * against it.
         */
        private FilteredImageRes boundRes;

        public FilterHolder(@NonNull final View convertView) {
            super(convertView);
            imgAdjsut=convertView.findViewById(R.id.adjsut_item_image);
            icon = convertView.findViewById(R.id.list_item_image);
            name = convertView.findViewById(R.id.filter_item_name_text);
            img_selected = convertView.findViewById(R.id.bg_icon_image_mask);
            name.setTypeface(MyCollageApplication.TextFont);
        }

    }
}
