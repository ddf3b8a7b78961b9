/*
 * Shows frame images from the singleton FrameImageManager in a RecyclerView and marks one selected
 * position with a mask. Icons are set synchronously from each resource's icon bitmap. A click
 * updates the selection, hands the resource to an OnClickResListener and refreshes both affected
 * rows. Icon bitmaps are recycled when a row is recycled, and again for every created holder in
 * dispose. Unlike the filter list, dispose leaves the manager alone.
 */
package mobi.alriro.mycollage.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.lib.resource.WBRes;
import mobi.alriro.mycollage.R;
import mobi.alriro.mycollage.activity.SysConfig;
import mobi.alriro.mycollage.application.MyCollageApplication;
import mobi.alriro.mycollage.resource.manager.FrameImageManager;
import mobi.alriro.mycollage.resource.res.FrameImageRes;

public class FrameListAdapter extends RecyclerView.Adapter<FrameListAdapter.FrameListHolder> {
    private FrameImageManager frameImageManager;
    /**
     * Index of the highlighted item. It defaults to 0 and is set either by a click or by
     * setSelectRes.
     */
    private int selectpos=0;
    private OnClickResListener onItemClickListener;
    private Context mContext;
    private List<FrameListHolder> holders;

    public FrameListAdapter(Context context) {
        mContext=context;
        frameImageManager = FrameImageManager.getInstance(context);
        holders = new ArrayList<>();
    }
    public void dispose() {
        for (FrameListHolder holder : holders) {
            BitmapUtils.recycleImageBitmap(holder.icon);
        }
    }
    @Override
    public int getItemCount() {
        return frameImageManager.getCount();
    }
    public void setOnItemClickListener(OnClickResListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Only updates the index, with no notify call, so the highlight moves on the next bind. The
     * caller should refresh the list if rows are already on screen.
     */
    public void setSelectRes(FrameImageRes res){
        selectpos=frameImageManager.getIndexOf(res);
    }
    @Override
    public void onBindViewHolder(FrameListHolder holder, final int position) {
        final FrameImageRes res = (FrameImageRes) frameImageManager.getRes(position);
        // A bitmap is fetched fresh on every bind. This matters because onViewRecycled recycles
        // the previous one.
        holder.icon.setImageBitmap(res.getIconBitmap());
        holder.name.setText(res.getName());
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener, not even a selection change. The new index
                // is stored before the listener runs, so the listener sees the updated selection.
                // For example, clicking 4 while 1 is selected stores 4, reports the resource, then
                // rebinds rows 1 and 4.
                if (onItemClickListener != null) {
                    int oldPos=selectpos;
                    selectpos=position;
                    onItemClickListener.onClick(res);
                    notifyItemChanged(oldPos);
                    notifyItemChanged(position);
                }

            }
        });
        if(position == selectpos){
            holder.mask.setVisibility(View.VISIBLE);
        }else{
            holder.mask.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public FrameListHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater infalter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = null;
        // Small layouts are used when SysConfig.isNeedScaleBg is true. On minimum-size screens the
        // root is forced to 70dp wide and full height, with a 50dp square icon box.
        if(SysConfig.isNeedScaleBg()){
            convertView= infalter.inflate(R.layout.view_small_bg_image_item, viewGroup, false);
        }else{
            convertView = infalter.inflate(R.layout.view_bg_image_item, viewGroup, false);
        }

        if (SysConfig.isMinScreen()) {
            View root_layout = convertView.findViewById(R.id.root_layout);
            root_layout.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 70), -1));
            root_layout.setMinimumWidth(DensityUtil.dip2px(mContext, 70));

            int size = DensityUtil.dip2px(mContext, 50);
            convertView.findViewById(R.id.bg_item_top_rl).setLayoutParams(new FrameLayout.LayoutParams(size,FrameLayout.LayoutParams.WRAP_CONTENT));
            convertView.findViewById(R.id.bg_item_layout).setLayoutParams(new RelativeLayout.LayoutParams(size,size));
        }
        FrameListHolder holder = new FrameListHolder(convertView);
        // Kept so dispose can recycle each holder's icon. The list only grows.
        holders.add(holder);
        return holder;
    }

    public class FrameListHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private View mask;
        private TextView name;
        public FrameListHolder(View convertView) {
            super(convertView);
            icon = convertView.findViewById(R.id.bg_icon_image);
            mask = convertView.findViewById(R.id.bg_icon_image_mask);
            name = convertView.findViewById(R.id.bg_itme_name);
            name.setTypeface(MyCollageApplication.TextFont);
        }

    }
    /**
     * Receives the clicked resource itself rather than its position.
     */
    public interface OnClickResListener {
        void onClick(WBRes res);
    }
    /**
     * Recycles the bitmap shown in a row as soon as RecyclerView recycles it. The next
     * onBindViewHolder supplies a new bitmap from getIconBitmap.
     */
    @Override
    public void onViewRecycled(@NonNull FrameListHolder holder) {
        BitmapUtils.recycleImageBitmap(holder.icon);
    }
}
