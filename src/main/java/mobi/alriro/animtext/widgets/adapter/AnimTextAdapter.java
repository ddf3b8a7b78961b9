/*
 * Shows the text-animation resources held by an AnimTextManager as a row of icon tiles, one per
 * resource. onCreateViewHolder inflates each tile and records its holder, and onBindViewHolder
 * fills the tile from manager.getRes and wires its click. A click reports the resource to the
 * listener, then moves the highlight through setSelectPos. The selected index is shared between
 * binding and clicks, and release frees the icon bitmaps of every holder created so far.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapUtils;

import mobi.alriro.animtext.R;
import mobi.alriro.animtext.UITextFont;
import mobi.alriro.animtext.resources.AnimTextManager;
import mobi.alriro.animtext.resources.AnimTextRes;

public class AnimTextAdapter extends RecyclerView.Adapter<AnimTextAdapter.AnimTextHolder> {
    private AnimTextManager manager;
    private Context context;

    public AnimTextAdapter(Context context, AnimTextManager manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public int getItemCount() {
        return manager.getCount();
    }

    /**
     * Holds every holder ever created, so release can reach their image views; holders are added
     * in onCreateViewHolder and leave only when release clears the list.
     */
    private List<AnimTextHolder> holders=new ArrayList<AnimTextHolder>();
    public void release(){
        for(AnimTextHolder holder:holders){
           BitmapUtils.recycleImageBitmap(holder.imageView);
        }
        holders.clear();
    }

    public interface OnClickAnimTextListener {
        void onClickItem(AnimTextRes res,boolean isLook);
    }

    private OnClickAnimTextListener listener;

    public void setListener(OnClickAnimTextListener listener) {
        this.listener = listener;
    }

    /**
     * Rebinds both the previously selected row and the newly selected row, so the old one drops
     * its mask and the new one gains it; passing the current index just rebinds that row twice.
     */
    public void setSelectPos(int selectPos) {
        int unselect = this.selectPos;
        this.selectPos = selectPos;
        notifyItemChanged(unselect);
        notifyItemChanged(this.selectPos);
    }

    /**
     * Starts at 0, so the first tile shows the mask before any click.
     */
    private int selectPos;

    @Override
    public void onBindViewHolder(@NonNull AnimTextHolder holder, int position) {
        // Holders are reused across positions, so the bitmap left from the earlier binding is
        // recycled before the new icon is set.
        BitmapUtils.recycleImageBitmap(holder.imageView);
        AnimTextRes res = (AnimTextRes) manager.getRes(position);
        holder.textView.setText(res.getName());
        holder.imageView.setImageBitmap(res.getIconBitmap());
        holder.imageView.setOnClickListener(v -> {
            // The boolean handed to the listener mirrors the buy material's isLook flag, and is
            // false when the resource has no buy material.
            if (res.getBuyMaterial() != null&&res.getBuyMaterial().isLook()) {
                listener.onClickItem(res,true);
            } else {
                listener.onClickItem(res,false);
            }
            setSelectPos(position);
        });
        if (selectPos == position) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.GONE);
        }
        // A resource with no buy material hides the badge with INVISIBLE rather than GONE, so
        // every tile keeps the same layout space.
        if(res.getBuyMaterial()!=null){
            holder.watchAd.setVisibility(View.VISIBLE);
            if(res.getBuyMaterial().isLook()){
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_icon));
            }else{
                holder.watchAd.setImageDrawable(context.getResources().getDrawable(R.mipmap.img_magoad_seen_icon));
            }
        }else{
            holder.watchAd.setVisibility(View.INVISIBLE);
        }
    }


    @NonNull
    @Override
    public AnimTextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_anim_text_list, null, true);
        AnimTextHolder holder = new AnimTextHolder(view);
        holders.add(holder);
        return holder;
    }

    public class AnimTextHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public View maskView;
        public ImageView watchAd;

        public AnimTextHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_view);
            textView = itemView.findViewById(R.id.text_view);
            maskView = itemView.findViewById(R.id.mask_view);
            watchAd = itemView.findViewById(R.id.lock_watch_ad);
            textView.setTypeface(UITextFont.UIFont);
            // Each tile is a fixed 85dp wide, and its height follows its content.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dpToPx(context, 85.0F), RecyclerView.LayoutParams.WRAP_CONTENT));
            // On screens narrower than 540dp the name label is dropped and only the icon shows.
            if (DensityUtil.getScreenWidthDp(context) < 540) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
